// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), which no package registry
// serves. Written from its callers in this tree.
package com.bigkoo.pickerview.view;

import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date/time wheels (platform NumberPickers) for the columns chosen with setType, kept inside the
 * range given with setRangDate (a first date outside it is moved to the nearer end). Every turn of a wheel updates the date and tells the
 * OnTimeSelectChangeListener; returnData() tells the OnTimeSelectListener.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar start;
    private final Calendar end;
    private Calendar current;

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? (Calendar) options.startDate.clone() : defaultBound(1900, 0, 1, 0, 0, 0);
        end = options.endDate != null ? (Calendar) options.endDate.clone() : defaultBound(2100, 11, 31, 23, 59, 59);
        current = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        if (current.before(start)) {
            current = (Calendar) start.clone();
        } else if (current.after(end)) {
            current = (Calendar) end.clone();
        }

        ViewGroup wheelHost = null;
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(options.layoutRes, contentContainer, false);
            contentContainer.addView(custom);
            if (options.customListener != null) {
                options.customListener.customLayout(custom);
            }
            View tagged = custom.findViewWithTag("timepicker");
            if (tagged instanceof ViewGroup) {
                wheelHost = (ViewGroup) tagged;
            }
        }
        if (wheelHost == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            contentContainer.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            wheelHost = row;
        }
        for (int i = 0; i < 6; i++) {
            if (!options.type[i]) {
                continue;
            }
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setWrapSelectorWheel(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                wheel.setTextColor(options.textColorCenter);
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        options.contentTextSize, context.getResources().getDisplayMetrics()));
            }
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
                update(true);
                if (options.timeSelectChangeListener != null) {
                    options.timeSelectChangeListener.onTimeSelectChanged(current.getTime());
                }
            });
            wheels[i] = wheel;
            wheelHost.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        update(false);
    }

    /** The date the wheels show now. */
    public Calendar getDate() {
        return (Calendar) current.clone();
    }

    /** Hands the date shown to the OnTimeSelectListener given to the builder. */
    public void returnData() {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(current.getTime(), clickView);
        }
    }

    /**
     * Rebuilds the date from the wheels when fromWheels, else from the current date (hidden
     * columns always keep their value), field by field from
     * the year down, limiting each field to what the range and the month allow, and resets every
     * wheel's range and value to match.
     */
    private void update(boolean fromWheels) {
        Calendar next = (Calendar) current.clone();
        next.clear();
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < 6; i++) {
            int field = FIELDS[i];
            int wanted = fromWheels && wheels[i] != null ? wheels[i].getValue() : current.get(field);
            int min = atStart ? start.get(field) : next.getActualMinimum(field);
            int max = atEnd ? end.get(field) : next.getActualMaximum(field);
            if (max < min) {
                max = min;
            }
            int value = Math.max(min, Math.min(max, wanted));
            next.set(field, value);
            atStart &= value == start.get(field);
            atEnd &= value == end.get(field);
            if (wheels[i] != null) {
                setWheel(wheels[i], min, max, value, field, options.labels[i]);
            }
        }
        current = next;
    }

    private static void setWheel(NumberPicker wheel, int min, int max, int value, int field, String label) {
        String[] shown = new String[max - min + 1];
        for (int v = min; v <= max; v++) {
            int number = field == Calendar.MONTH ? v + 1 : v;
            String text = field == Calendar.YEAR ? String.valueOf(number)
                    : String.format(Locale.ROOT, "%02d", number);
            shown[v - min] = label == null ? text : text + label;
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(max);
        wheel.setMinValue(min);
        wheel.setDisplayedValues(shown);
        wheel.setValue(value);
    }

    private static Calendar defaultBound(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, minute, second);
        return c;
    }
}
