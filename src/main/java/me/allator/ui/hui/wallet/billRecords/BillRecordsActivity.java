/*
 * Shows a paged list of wallet transaction records under sticky date headers, with a filter by
 * order type and a date-range picker. createView builds the action bar and the list, and the
 * adapter's page loads call getDatas. getDatas sends one reused TL_paymentTrans request; the
 * filter dialog and the date picker change its type and time fields before asking the adapter to
 * reload. On a background thread, doData flattens the returned date groups, copies group totals
 * onto each item and matches each item to a user. It then posts the rows and the position-to-user
 * map back to the UI thread. doError shows a full error view on the first page or ends load-more
 * on later pages, and it always shows a toast.
 */
package me.allator.ui.hui.wallet.billRecords;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.ImageLocation;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.messenger.UserConfig;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPC;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.ActionBarMenu;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.AvatarDrawable;
import me.allator.ui.components.BackupImageView;
import me.allator.ui.components.RecyclerListView;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.constants.Constants;
import me.allator.ui.hui.adapter.pageAdapter.PageHolder;
import me.allator.ui.hui.adapter.pageAdapter.PageStickerAdapter;
import me.allator.ui.hui.wallet.bean.BillRecordsListBean;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;

/**
 * <p>
 * 账单记录
 **/
public class BillRecordsActivity extends BaseFragment implements OnFilterListener<CheckTextItem>, Constants.OrderType {

    /**
     * Menu id of the custom filter view, handled in onItemClick next to the back button's -1.
     */
    private static final int ID_FILTER_IN_ACTION_BAR = 1;

    private RecyclerListView rv;
    private PageStickerAdapter<BillRecordsListBean.Item, PageHolder> mAdapter;
    private TextView tvFilter;
    /**
     * One request object is reused for every page, so the type and time filters persist across
     * pages. It is created lazily in getDatas, and initRv calls getDatas(0) early so that onFilter
     * and the date-picker callback can dereference it.
     */
    private TLRPCWallet.TL_paymentTrans<RequestBean> mReq;
    /**
     * Keys are absolute adapter positions, not positions within one response, so rows from later
     * pages must be stored at keys shifted by the rows already loaded.
     */
    private SparseArray<TLRPC.User> mUserSortArray;
    /**
     * Null until a sticky header is clicked; the empty view's select-time button then falls back
     * to the current year and month.
     */
    private String mSelectedDate;


    /**
     * Built on the first dialog open and then kept, so later openings pass the same item instances
     * to the dialog.
     */
    private List<CheckTextItem> mFilterData;

    @SuppressLint("InflateParams")
    @Override
    public View createView(Context context) {
        fragmentView = LayoutInflater.from(context).inflate(R.layout.activity_bill_records, null, false);
        actionBar = createActionBar(context);
        actionBar.setTitle(LocaleController.getString("bill_records", R.string.bill_records));
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                switch (id) {
                    case -1:
                        finishFragment();
                        break;
                    case ID_FILTER_IN_ACTION_BAR:
                        showFilterDialog();
                        break;
                    default:
                        break;
                }
            }
        });
        initActionMenu();
        initRv();
        return fragmentView;
    }

    @SuppressLint("InflateParams")
    private void initActionMenu() {
        ActionBarMenu menu = actionBar.createMenu();
        // The custom view is inflated from a tab item layout. setMinimumWidth(0) clears any
        // minimum width the layout sets, so the action bar sizes it to its content.
        ViewGroup group = (ViewGroup) LayoutInflater.from(fragmentView.getContext()).inflate(R.layout.tab_item_buy_and_sell_records, null, false);
        group.setMinimumWidth(0);
        ImageView iv = group.findViewById(R.id.iv);
        iv.setVisibility(View.VISIBLE);
        // MULTIPLY tints the filter icon with the theme's submenu icon colour so it matches the
        // label text.
        iv.setColorFilter(new PorterDuffColorFilter(Theme.getColor("actionBarDefaultSubmenuItemIcon"), PorterDuff.Mode.MULTIPLY));
        tvFilter = group.findViewById(R.id.tv);
        tvFilter.setText(LocaleController.getString("filter", R.string.filter));
        tvFilter.setTextColor(Theme.getColor("actionBarDefaultSubmenuItem"));
        menu.addItemView(ID_FILTER_IN_ACTION_BAR, group);
    }

    private void initRv() {
        rv = fragmentView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(parentLayout.getContext()));
        // getItem can return null for a position without a record, so a click there does nothing;
        // otherwise the record id is passed as a string to the detail screen.
        rv.setOnItemClickListener((view, position) -> {
            BillRecordsListBean.Item item = mAdapter.getItem(position);
            if (item == null) {
                return;
            }

            presentFragment(new BillRecordsDetailActivity("" + item.getId()));
        });

        mAdapter = new PageStickerAdapter<BillRecordsListBean.Item, PageHolder>(fragmentView.getContext()) {

            @Override
            protected String getStickerName(int position, BillRecordsListBean.Item item) {
                // Consecutive items with the same group date share one sticky header; doData
                // copies this value from the enclosing group's date.
                return item.getStickerGroupDate();
            }

            @SuppressLint("InflateParams")
            @Override
            protected View getStickerHeader(int position, BillRecordsListBean.Item item) {
                return LayoutInflater.from(getParentActivity()).inflate(R.layout.item_bill_records_section_header, null);
            }

            @Override
            protected void onBindStickerHeaderHolder(PageHolder holder, int position, BillRecordsListBean.Item item) {
                // The header background uses a different theme key in dark and light themes so it
                // stands apart from the rows.
                if (Theme.getCurrentTheme().isDark()) {
                    holder.setBackgroundColor(holder.itemView, Theme.getColor("windowBackgroundGray"));
                } else {
                    holder.setBackgroundColor(holder.itemView, Theme.getColor("themeCheckBoxDisabled"));
                }

                holder.setText(R.id.tvSelectTime, item.getStickerGroupDate());
                holder.setTextColorThemeBlack(R.id.tvSelectTime);

                holder.setTextColorThemeGray(R.id.tvSpendAll);
                holder.setTextColorThemeGray(R.id.tvIncomeAll);

                holder.setImageColorFilter(R.id.ivArrowDown, Theme.getColor("windowBackgroundWhiteBlackText"));

                // Any item of a group carries that group's totals, because doData copied them onto
                // every item, so the header can be bound from whichever item it receives.
                holder.setText(R.id.tvSpendAll, LocaleController.formatString("Expenditure", R.string.Expenditure, item.getAllPayMoneyFormat()));
                holder.setText(R.id.tvIncomeAll, LocaleController.formatString("Income", R.string.Income, item.getAllInMoneyFormat()));
            }

            @Override
            public void onClick(int position, int type) {
                super.onClick(position, type);
                // The clicked header's date is remembered and used as the starting point of the
                // date picker.
                mSelectedDate = getData().get(position).getStickerGroupDate();
                toSelectDatePage(mSelectedDate);
            }

            @Override
            public PageHolder onCreateViewHolderForChild(ViewGroup parent, int viewType) {
                return new PageHolder<>(LayoutInflater.from(getParentActivity()).inflate(R.layout.item_bill_records, parent, false));
            }

            @Override
            public void onBindViewHolderForChild(PageHolder holder, int position, BillRecordsListBean.Item item) {
                holder.setText(R.id.tvSelectTime, item.getCreateTimeStandard());

                holder.setTextColor(R.id.tvMoney, Theme.getColor("walletDefaultBackground"));
                holder.setTextColor(R.id.tvTime, Theme.getColor("windowBackgroundWhiteGrayText2"));
                holder.setTextBold(R.id.tvMoney);

                holder.setText(R.id.tvTime, item.getCreateTimeFormatMonthAndDay());

                // The user is looked up by the same adapter position that doData used as the key.
                // A row with no matched user gets null here, which gives a grey circle for type
                // "0" and is passed on to getTitleDescription.
                TLRPC.User user = null;
                if (mUserSortArray != null) {
                    user = mUserSortArray.get(position);
                }

                BackupImageView iv = (BackupImageView) holder.getView(R.id.ivAvatar);
                iv.setRoundRadius(AndroidUtilities.dp(45));

                // These order-type codes are the same ones onFilter sends as the request type; for
                // example, "1" selects the red-packet icon and is also the code for the red-packet
                // filter. An unlisted code leaves the image view as it is.
                if (item.getOrderType() != null) {
                    switch (item.getOrderType()) {
                        case "0":
                            if (user != null) {
                                AvatarDrawable avatarDrawable = new AvatarDrawable();
                                avatarDrawable.setTextSize(AndroidUtilities.dp(16));
                                avatarDrawable.setInfo(user);
                                iv.setImage(ImageLocation.getForUser(user, false), "45_45", avatarDrawable, user);
                            } else {
                                iv.setImageResource(R.drawable.round_grey);
                            }
                            break;
                        case "1":
                            iv.setImageResource(R.mipmap.ic_order_type_red_package_personal);
                            break;
                        case "2":
                        case "3":
                            iv.setImageResource(R.mipmap.ic_order_type_trade);
                            break;
                        case "4":
                            iv.setImageResource(R.mipmap.ic_order_type_trade);
                            break;
                        case "5":
                            iv.setImageResource(R.mipmap.ic_order_type_qrcode_pay_or_receive_money);
                            break;
                        case "6":
                            iv.setImageResource(R.mipmap.ic_order_type_game);
                            break;
                        default:
                            break;
                    }
                }

                holder.setText(R.id.tvTitle, item.getTitleDescription(user));
                // Incoming money uses the wallet colour and other amounts use the theme's black
                // text colour; this overrides the colour set at the start of binding.
                if (item.accountIsInMoney()) {
                    holder.setTextColor(R.id.tvMoney, Theme.getColor("walletDefaultBackground"));
                } else {
                    holder.setTextColorThemeBlack(R.id.tvMoney);
                }

                holder.setText(R.id.tvMoney, item.getTransferMoney());
                // The refund note is hidden unless showRefundExplain is true; its text is set
                // either way.
                holder.setGone(R.id.tvDescription, !item.showRefundExplain());
                holder.setText(R.id.tvDescription, LocaleController.getString("Refunded", R.string.Refunded));
            }

            @Override
            public void loadData(int page) {
                super.loadData(page);
                getDatas(page);
            }

            @SuppressLint("SimpleDateFormat")
            @Override
            public boolean onEmptyViewButtonClick(boolean isCheckIn) {
                if (isCheckIn) {
                    if (mSelectedDate == null) {
                        // Defaults to the current month as "yyyy-MM" when no header date has been
                        // chosen yet.
                        mSelectedDate = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM"));
                    }

                    toSelectDatePage(mSelectedDate);
                } else {
                    loadData(getPage());
                }
                return isCheckIn;
            }

        };
        // Height of the sticky header, passed straight to the adapter.
        mAdapter.setStickerHeight(50);
        mAdapter.emptyAttachView((ViewGroup) fragmentView);
        mAdapter.setEmptyViewEmptyButtonText(LocaleController.getString("SelectTime", R.string.SelectTime));
        mAdapter.setEmptyViewEmptyText(LocaleController.getString("NoDataInThisPeriod", R.string.NoDataInThisPeriod));
        // The loading state shows before the first request returns; addData or showError later
        // replaces it.
        mAdapter.showLoading();
        rv.setAdapter(mAdapter);

        // Starts the first load directly with page 0, without going through the adapter's
        // loadData.
        getDatas(0);
    }

    private void getDatas(int page) {
        if (mReq == null) {
            mReq = new TLRPCWallet.TL_paymentTrans<>();
            mReq.requestModel = new RequestBean();
        }

        // Only the page number changes between calls; type and time range keep whatever the filter
        // and picker last set.
        mReq.requestModel.page = page;
        // The callback is moved onto the UI thread. A response takes priority over an error, and
        // if both are null nothing happens, so the adapter stays in its loading state.
        int reqId = getConnectionsManager().sendRequest(mReq, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (response != null) {
                TLRPCWallet.TL_paymentTransResult res = (TLRPCWallet.TL_paymentTransResult) response;
                TLApiModel<List<BillRecordsListBean>> tlApiModel = TLJsonResolve.parse(res, BillRecordsListBean.class);
                if (tlApiModel.isSuccess()) {
                    doData(res.users, tlApiModel.modelList);
                } else {
                    doError(tlApiModel.message);
                }
            } else if (error != null) {
                doError(error.text);
            }
        }));
        // Binding the request to classGuid ties it to this fragment's lifetime in the connections
        // manager.
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    /**
     * Set and cleared by the worker thread; onFragmentDestroy reads it to decide whether to
     * interrupt.
     */
    private boolean mThreadIsRunning;
    private Thread mThread;

    /**
     * The lock covers only the setup here; the flattening runs on a new thread after this method
     * returns.
     */
    private synchronized void doData(List<TLRPC.User> users, List<BillRecordsListBean> lists) {
        // An empty list is still handed to the adapter so it can leave its loading or load-more
        // state. A null user list is treated as no data even when records exist.
        if (lists == null || lists.size() == 0 || users == null) {
            mAdapter.addData(new ArrayList<>());
            return;
        }

        if (mUserSortArray == null) {
            mUserSortArray = new SparseArray<>();
        }
        // On pages after the first, new rows follow the existing ones. For example, with 20 rows
        // loaded the third new item gets key 20 + 3 - 1 = 22, which is the adapter position it
        // will occupy after addData.
        int offset = mAdapter.getPage() > 1 ? mAdapter.getData().size() : 0;
        mThread = new Thread(() -> {
            try {
                mThreadIsRunning = true;
                List<BillRecordsListBean.Item> allDatas = new ArrayList<>();
                SparseArray<TLRPC.User> found = new SparseArray<>();
                for (int index = 0; index < lists.size(); index++) {
                    BillRecordsListBean bean = lists.get(index);
                    if (bean != null) {
                        List<BillRecordsListBean.Item> list = bean.getList();
                        // Each group's list is read without a null check; an exception here is
                        // caught below and reported through doError.
                        for (int x = 0; x < list.size(); x++) {
                            BillRecordsListBean.Item item = list.get(x);

                            // Group totals and the date are copied onto every item so that header
                            // binding and sticky grouping can read them from any single item.
                            item.setAllInMoney(bean.getIncomeMoney());
                            item.setAllPayMoney(bean.getPayMoney());
                            item.setStickerGroupDate(bean.getDate());

                            allDatas.add(item);

                            // Linear scan per item. The first user whose id, as a string, equals
                            // the item's effect sync account wins. The key is the item's absolute
                            // position: offset plus its index in allDatas.
                            for (TLRPC.User user : users) {
                                if (("" + user.id).equals(item.getEffectSyncAccount())) {
                                    found.put(offset + allDatas.size() - 1, user);
                                    break;
                                }
                            }
                        }
                    }
                }

                AndroidUtilities.runOnUIThread(() -> {
                    // The fragment may have closed while the worker ran, so the results are
                    // dropped.
                    if (isFinishing() || mAdapter == null) {
                        return;
                    }

                    // A fresh load (offset 0) clears the old map so that positions from a previous
                    // filter or range do not attach users to the wrong rows.
                    if (offset == 0) {
                        mUserSortArray.clear();
                    }
                    for (int i = 0; i < found.size(); i++) {
                        mUserSortArray.put(found.keyAt(i), found.valueAt(i));
                    }
                    mAdapter.addData(allDatas);
                });
            } catch (Exception e) {
                // Parsing failures are reported like network errors; doError moves to the UI
                // thread itself.
                doError(e.getMessage());
            }
            mThreadIsRunning = false;
        });
        mThread.start();
    }

    private void doError(String msg) {
        AndroidUtilities.runOnUIThread(() -> {
            if (!isFinishing()) {
                if (mAdapter != null) {
                    // A failure on the first page replaces the list with an error view; on later
                    // pages only the load-more spinner is stopped, so the rows already loaded stay
                    // visible.
                    if (mAdapter.getPage() == 1) {
                        mAdapter.showError(WalletErrorUtil.getErrorDescription(msg));
                    } else {
                        mAdapter.loadMoreFinish();
                    }
                }
            }
            // The raw message is shown as a toast even when the fragment is finishing.
            ToastUtils.show(msg);
        });
    }

    /**
     * 过滤类型
     */
    private void showFilterDialog() {
        if (isFinishing()) {
            return;
        }

        if (mFilterData == null) {
            // The order of these six entries must match the position switch in onFilter, because
            // the dialog reports the index of the chosen entry.
            mFilterData = new ArrayList<>(6);
            mFilterData.add(new CheckTextItem(LocaleController.getString("All", R.string.All), true));
            mFilterData.add(new CheckTextItem(LocaleController.getString("BuyToSell", R.string.BuyToSell)));
            mFilterData.add(new CheckTextItem(LocaleController.getString("RedPacket", R.string.RedPacket)));
            mFilterData.add(new CheckTextItem(LocaleController.getString("Transfer", R.string.Transfer)));
            mFilterData.add(new CheckTextItem(LocaleController.getString("ScanCodeToPayment", R.string.ScanCodeToPayment)));
            mFilterData.add(new CheckTextItem(LocaleController.getString("Game", R.string.Game)));
        }

        BillRecordsFilterDialog<CheckTextItem> mDialog = new BillRecordsFilterDialog<>(getParentActivity(), false, 1);
        mDialog.setData(mFilterData);
        mDialog.setOnFilterListener(this);
        this.showDialog(mDialog);
    }

    @Override
    public void onFilter(Dialog dialog, View view, int pos, CheckTextItem data) {
        if (dialog != null) {
            dialog.dismiss();
        }

        // The action-bar label shows the chosen filter's text.
        tvFilter.setText(data.text);
        // Maps the dialog position to an order-type code. For example, position 2 (red packet)
        // sends "1", and position 0 clears the type so that all types are returned. An unknown
        // position keeps the previous type.
        switch (pos) {
            case 0:
                mReq.requestModel.type = null;
                break;
            case 1:
                mReq.requestModel.type = "3";
                break;
            case 2:
                mReq.requestModel.type = "1";
                break;
            case 3:
                mReq.requestModel.type = "0";
                break;
            case 4:
                mReq.requestModel.type = "5";
                break;
            case 5:
                mReq.requestModel.type = "6";
                break;
            default:
                break;
        }

        if (mAdapter != null) {
            // Reloading goes back through the adapter's loadData, so the new type applies from the
            // first page.
            mAdapter.reLoadData();
        }
    }

    /**
     * 选择日期
     */
    private void toSelectDatePage(String selectedDate) {
        // The picker's callback writes the time type and range into the shared request, then
        // reloads the list with them.
        presentFragment(new ChooseDataActivity(selectedDate, (timeType, startDay, endDay) -> {
            mReq.requestModel.timeType = timeType;
            mReq.requestModel.startTime = startDay;
            mReq.requestModel.endTime = endDay;
            mAdapter.reLoadData();
        }));
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Only a thread still marked as running is interrupted.
        if (mThread != null && mThreadIsRunning) {
            mThread.interrupt();
            mThread = null;
        }
    }

    /**
     * Holds the request fields; a new instance defaults the range to the whole current month.
     */
    private static class RequestBean implements Constants {
        public RequestBean() {
            // The month is not zero-padded while the day is. For example, in a 30-day fourth month
            // this gives year-4-01 to year-4-30.
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            startTime = year + "-" + month + "-" + "01";
            endTime = year + "-" + month + "-" + "" + maxDay;
        }

        /**
         * Captured once when the bean is built, from the account selected at that moment.
         */
        String userId = "" + UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();
        int page;
        int timeType = 1;
        String startTime;
        /**
         * Page size sent with every request.
         */
        int size = 20;
        String endTime;
        String businessKey = "trade_log_list";
        String version = "0.0.1";
        String type;

    }
}
