/*
 * Lets the user pick either a whole month or a single day between the start of 2010 and now, and
 * hands the chosen range to a callback as start and end date strings when Done is tapped. The
 * constructor parses the incoming year-month string into mSelectedDate. createView builds the
 * action bar and calls initView, whose simulated click on the monthly button makes onClick set
 * mode 1 and call resetTimePicker. Each mode switch rebuilds the wheel picker inside the page's
 * container, and every wheel change updates mSelectedDate and the label. On Done, getSelectDate
 * turns mSelectedDate into start and end strings through getTime.
 */
package me.allator.ui.hui.wallet.billRecords;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.view.BasePickerView;
import com.blankj.utilcode.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.ActionBarMenu;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.hviews.MryRoundButton;

public class ChooseDataActivity extends BaseFragment implements View.OnClickListener {

    private TextView tvChoosedDate;
    private MryRoundButton btnMonthly;
    private MryRoundButton btnDayly;
    //月为1，日为2
    private int mSelectTimeType = -1;
    /**
     * Holds the current selection: first the constructor's parsed value, then each wheel change.
     * If it is still null when the picker is built, resetTimePicker fills it with the current
     * time.
     */
    private Date mSelectedDate;
    private View divider;
    private FrameLayout mTimePickerContainer;
    private TimePickerBuilder mTimePickerBuilder;
    private OnDateSelectedCallBack onDateSelectedCallBack;

    public ChooseDataActivity(String choosedDate, OnDateSelectedCallBack callback) {
        // The pattern has no day field, so the parsed date falls on the first of the month. A null
        // result is covered later by resetTimePicker.
        mSelectedDate = TimeUtils.string2Date(choosedDate, "yyyy-MM");
        onDateSelectedCallBack = callback;
    }

    @Override
    public View createView(final Context context) {
        fragmentView = LayoutInflater.from(context).inflate(R.layout.activity_choose_date, null);
        mTimePickerContainer =  fragmentView.findViewById(R.id.timePickerContainer);
        actionBar = createActionBar(context);
        actionBar.setTitle(LocaleController.getString("SelectTime", R.string.SelectTime));
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                // -1 is the back button; 1 is the Done item added to the menu below.
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    // resetTimePicker normally fills mSelectedDate before Done can be tapped, so
                    // this guard only handles a missing selection.
                    if (mSelectedDate == null) {
                        ToastUtils.show(R.string.SelectTimeReminder);
                        return;
                    }
                    if (onDateSelectedCallBack != null) {
                        String[] date = getSelectDate();
                        // Type is 1 for monthly or 2 for daily, followed by the start and end
                        // strings built by getSelectDate.
                        onDateSelectedCallBack.onDataSelected(mSelectTimeType, date[0], date[1]);
                    }
                    finishFragment();
                }
            }
        });

        ActionBarMenu actionBarMenu = actionBar.createMenu();
        actionBarMenu.addItem(1, LocaleController.getString("Done", R.string.Done));

        initView();
        return fragmentView;
    }

    private void initView() {
        divider = fragmentView.findViewById(R.id.divider);
        divider.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlueButton));
        tvChoosedDate = fragmentView.findViewById(R.id.tvChoosedDate);
        tvChoosedDate.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlueButton));
        btnMonthly = (MryRoundButton) fragmentView.findViewById(R.id.btnMonthly);
        btnMonthly.setOnClickListener(this);
        // Both buttons are marked selected; onClick tells them apart by background colour and
        // stroke width.
        btnMonthly.setSelected(true);
        btnMonthly.setPrimaryRadiusAdjustBoundsFillStyle();
        btnMonthly.setText(LocaleController.getString("MonthlySelection", R.string.MonthlySelection));
        btnMonthly.setChangeAlphaWhenPress(false);
        btnDayly = (MryRoundButton) fragmentView.findViewById(R.id.btnDayly);
        btnDayly.setOnClickListener(this);
        btnDayly.setSelected(true);
        btnDayly.setPrimaryRadiusAdjustBoundsFillStyle();
        btnDayly.setText(LocaleController.getString("DailySelection", R.string.DailySelection));
        btnDayly.setChangeAlphaWhenPress(false);

        // Runs onClick for the monthly button, which sets type 1 and builds the first picker. The
        // label and container must already be looked up by this point, because resetTimePicker
        // uses them.
        btnMonthly.performClick();
    }

    /**
     * Rebuilds the wheel for the current mode. The allowed range runs from the start of 2010 to
     * this moment, and the wheel starts on mSelectedDate or, when that is null, on now.
     */
    private void resetTimePicker() {
        Calendar startDate = Calendar.getInstance(Locale.getDefault());
        // Calendar months are zero-based, so 0 is January.
        startDate.set(2010, 0, 1);
        //结束时间
        Calendar endDate = Calendar.getInstance(Locale.getDefault());

        Calendar thisDate = null;
        if (mSelectedDate != null) {
            thisDate = Calendar.getInstance(Locale.getDefault());
            thisDate.setTime(mSelectedDate);
        } else {
            // With no selection, the current time becomes the selection so the label and Done both
            // have a value.
            mSelectedDate = endDate.getTime();
        }

        tvChoosedDate.setText(getTime(mSelectedDate));

        // The builder and its listeners are created once. Later mode switches only change the
        // columns, start date and range.
        if (mTimePickerBuilder == null) {
            mTimePickerBuilder = new TimePickerBuilder(getParentActivity(), null);
            mTimePickerBuilder.setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                @Override
                public void onTimeSelectChanged(Date date) {
                    mSelectedDate = date;
                    tvChoosedDate.setText(getTime(date));
                }
            });
            mTimePickerBuilder.setLayoutRes(R.layout.fragment_time_picker, new CustomListener() {
                @Override
                public void customLayout(View v) {
                }
            });
            // Six empty unit labels, one per possible column, so no unit text appears next to the
            // numbers.
            mTimePickerBuilder.setLabel("", "", "", "", "", "");
            mTimePickerBuilder.setBgColor(Theme.getColor(Theme.key_windowBackgroundWhite));
            mTimePickerBuilder.setDividerColor(Theme.getColor(Theme.key_divider));
            mTimePickerBuilder.setTextColorCenter(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
            mTimePickerBuilder.setTextColorOut(Theme.getColor(Theme.key_windowBackgroundWhiteGrayText8));
            // The picker is drawn inside the page's container. With a transparent outside and
            // outside taps not cancelling, it acts as part of the page rather than a popup.
            mTimePickerBuilder.setDecorView(mTimePickerContainer);
            mTimePickerBuilder.setContentTextSize(16);
            mTimePickerBuilder.setOutSideColor(Color.TRANSPARENT);
            mTimePickerBuilder.setOutSideCancelable(false);
        }

        // The columns are year, month, day, hour, minute and second. The day column is shown only
        // in daily mode, so monthly mode shows just year and month wheels.
        mTimePickerBuilder.setType(new boolean[]{true,true, mSelectTimeType == 2,false,false,false});
        mTimePickerBuilder.setDate(thisDate == null ? endDate : thisDate);
        mTimePickerBuilder.setRangDate(startDate, endDate);
        BasePickerView timePickerView = mTimePickerBuilder.build();

        timePickerView.setKeyBackCancelable(false);
        // Removes the previously built picker view first; otherwise each mode switch would stack
        // another picker in the container.
        mTimePickerContainer.removeAllViews();
        timePickerView.show(mTimePickerContainer, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnDayly) {
            // Tapping the mode that is already active does nothing, which avoids rebuilding the
            // picker.
            if (mSelectTimeType == 2) return;
            mSelectTimeType = 2;
            btnMonthly.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhiteGrayIcon));
            btnMonthly.setStrokeWidth(1);
            btnDayly.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlueButton));
            btnDayly.setStrokeWidth(0);
            resetTimePicker();
        } else if (id == R.id.btnMonthly) {
            if (mSelectTimeType == 1) return;
            mSelectTimeType = 1;
            btnMonthly.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlueButton));
            btnMonthly.setStrokeWidth(0);
            btnDayly.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhiteGrayIcon));
            btnDayly.setStrokeWidth(1);
            resetTimePicker();
        }
    }

    /**
     * Formats as year-month in monthly mode and year-month-day in daily mode, so the label and the
     * callback strings follow the current mode.
     */
    private String getTime(Date date) {
        String f = "yyyy-MM";
        if (mSelectTimeType == 2) f = "yyyy-MM-dd";
        return new SimpleDateFormat(f, Locale.getDefault()).format(date);
    }

    /**
     * In daily mode both ends are the same full date. In monthly mode the start is the month with
     * "-01" added and the end is the month with its last day added; a month with 30 days ends in
     * "-30".
     */
    private String[] getSelectDate() {
        String[] result = new String[2];
        Calendar c = Calendar.getInstance(Locale.getDefault());
        c.setTime(mSelectedDate);
        // getActualMaximum gives the number of days in the selected month, including a leap-year
        // February.
        int a = c.getActualMaximum(Calendar.DATE);
        if (mSelectTimeType == 2) {
            result[0] = getTime(mSelectedDate);
            result[1] = result[0];
        } else {
            result[0] = getTime(mSelectedDate) + "-01";
            result[1] = getTime(mSelectedDate) + "-" + (a < 10 ? "0" + a : a);
        }
        return result;
    }

    /**
     * type is 1 for a month or 2 for a day. Both date strings carry a day part, formatted as
     * "yyyy-MM-dd".
     */
    public interface OnDateSelectedCallBack {
        void onDataSelected(int type, String startDate, String endDate);
    }
}
