/*
 * Shows one tab of paged buy and sell order records filtered by a status code. Each row shows the
 * counterparty's avatar and name, a status tag, the amount and the turnover. lazyLoadData requests
 * page 1, and the adapter requests later pages through loadData. getData sends a trans_record
 * request and parses the reply into OrderBean items. doData then matches counterparties to the
 * returned users on a worker thread and, back on the UI thread, merges them into mUserSortArray by
 * list position before appending the page. Order events and setType reload the list from page 1,
 * and a row tap opens the order's details only once users have been loaded.
 */
package me.allator.ui.hui.wallet.buyAndSell;

import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.util.List;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.ImageLocation;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.tgnet.ParamsUtil;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPC;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.AvatarDrawable;
import me.allator.ui.components.BackupImageView;
import me.allator.ui.components.LayoutHelper;
import me.allator.ui.components.RecyclerListView;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.constants.Constants;
import me.allator.ui.decoration.DefaultItemDecoration;
import me.allator.ui.fragments.BaseFmts;
import me.allator.ui.hui.adapter.pageAdapter.PageHolder;
import me.allator.ui.hui.adapter.pageAdapter.PageSelectionAdapter;
import me.allator.ui.hui.wallet.bean.OrderBean;
import me.allator.ui.hui.wallet.order.OrderDetailsActivity;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hviews.MryRoundButton;

public class BuyAndSellFragment extends BaseFmts implements Constants, Constants.OrderStatus, NotificationCenter.NotificationCenterDelegate {
    /**
     * Status codes are sent as the request's status filter and compared with each bean's status
     * while binding. STATUS_REQ_ALL sends null, so no status filter is applied.
     */
    static final int STATUS_REQ_ALL = -1;
    static final int STATUS_REQ_DONE = 2;
    static final int STATUS_REQ_CANCELED = 3;
    static final int STATUS_REQ_PAID = 4;
    static final int STATUS_REQ_NO_PAID = 5;
    static final int STATUS_REQ_APPREAR = 9;
    /**
     * Sent as transType with every request; changed through setType.
     */
    private int mType = BuyAndSellRecordsActivity.TYPE_ALL;
    private int mOrderStatusReq;
    private RecyclerListView mRv;
    private PageSelectionAdapter<OrderBean, PageHolder> mAdapter;
    /**
     * Created once and reused, with the payload rewritten by every getData call.
     */
    private TLRPCWallet.TL_paymentTrans mReq;
    /**
     * Users keyed by adapter position, filled by doData. It stays null until a page with users
     * arrives, and row clicks are ignored while it is null.
     */
    private SparseArray<TLRPC.User> mUserSortArray;
    /**
     * Worker started by doData; onDestroy interrupts it while mThreadIsRunning is set.
     */
    private Thread mThread;
    private boolean mThreadIsRunning;

    public BuyAndSellFragment(int status) {
        this.mOrderStatusReq = status;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = new FrameLayout(context);
        fragmentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fragmentView.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundGray));
        initRv();
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.orderCancelSuccessful);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.orderConfirmPaySuccessful);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.orderPutCoinsSuccessful);
    }

    private void initRv() {
        mRv = new RecyclerListView(context);
        mRv.setLayoutManager(new LinearLayoutManager(context));
        mRv.addItemDecoration(new DefaultItemDecoration(Theme.getColor(Theme.key_windowBackgroundGray), AndroidUtilities.dp(10), AndroidUtilities.dp(10), true, true));
        ((FrameLayout) fragmentView).addView(mRv, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        mAdapter = new PageSelectionAdapter<OrderBean, PageHolder>(context) {
            @Override
            public PageHolder onCreateViewHolderForChild(ViewGroup parent, int viewType) {
                return new PageHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_buy_and_sell_records, parent, false));
            }

            @Override
            public void onBindViewHolderForChild(PageHolder holder, int position, OrderBean bean) {
                holder.setTextColorThemeHint(R.id.tvTime);
                holder.setTextColorThemeBlack(R.id.tvUserName);
                holder.setTextBold(R.id.tvDescription);
                ImageView ivStatus = (ImageView) holder.getView(R.id.ivStatus);
                // The tag is hidden first so that an unknown status leaves it hidden. Done orders
                // show the completion time; every other status shows the creation time.
                holder.setGone(ivStatus, true);
                switch (bean.getStatus()) {
                    case STATUS_REQ_NO_PAID:
                        holder.setGone(ivStatus, false);
                        ivStatus.setImageResource(R.mipmap.ic_buy_tag_unpaid);
                        holder.setText(R.id.tvTime, TimeUtils.getFriendlyTimeSpanByNow(bean.getCreated()));
                        break;
                    case STATUS_REQ_PAID:
                        holder.setGone(ivStatus, false);
                        ivStatus.setImageResource(R.mipmap.ic_buy_tag_paid);
                        holder.setText(R.id.tvTime, TimeUtils.getFriendlyTimeSpanByNow(bean.getCreated()));
                        break;
                    case STATUS_REQ_DONE:
                        holder.setGone(ivStatus, false);
                        ivStatus.setImageResource(R.mipmap.ic_buy_tag_done);
                        holder.setText(R.id.tvTime, TimeUtils.getFriendlyTimeSpanByNow(bean.getCompleteTime()));
                        break;
                    case STATUS_REQ_CANCELED:
                        holder.setGone(ivStatus, false);
                        ivStatus.setImageResource(R.mipmap.ic_cancelled);
                        holder.setText(R.id.tvTime, TimeUtils.getFriendlyTimeSpanByNow(bean.getCreated()));
                        break;
                    default:
                        holder.setText(R.id.tvTime, TimeUtils.getFriendlyTimeSpanByNow(bean.getCreated()));
                        break;
                }
                holder.setTextColorThemeBlack(R.id.tvCount);
                holder.setTextColorThemePrimary(R.id.tvDescription);

                // TransType
                switch (bean.getTransType()) {
                    case 0:
                        holder.setText(R.id.tvDescription, LocaleController.getString("BuyCG",R.string.BuyCG));
                        break;
                    case 1:
                        holder.setText(R.id.tvDescription, LocaleController.getString("SellCG",R.string.SellCG));
                        break;
                    default:
                        break;
                }
                //balance
                TextView tvCount = (TextView) holder.getView(R.id.tvCount);
                holder.setTextBold(tvCount);
                // Builds two spans: the label in theme black text, then the value in red.
                SpanUtils utils = SpanUtils.with(tvCount);
                utils.append(LocaleController.getString("NumberWithcolon",R.string.NumberWithcolon));
                utils.setForegroundColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
                utils.append(bean.getTransAmount() + "CG");
                utils.setForegroundColor(Color.parseColor("#ff5654"));
                utils.create();
                //money
                TextView tvMoney = (TextView) holder.getView(R.id.tvMoney);
                holder.setTextBold(tvMoney);
                SpanUtils utils2 = SpanUtils.with(tvMoney);
                utils2.append(LocaleController.getString("TurnoverWithcolon",R.string.TurnoverWithcolon));
                utils2.setForegroundColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
                // Appending an empty string turns the value into text.
                utils2.append(bean.getTransMoneyFormatYuan() + "");
                utils2.setForegroundColor(Color.parseColor("#ff5654"));
                utils2.create();

                MryRoundButton btn = (MryRoundButton) holder.getView(R.id.btn);
                btn.setPrimaryRadiusAdjustBoundsStrokeStyle();
                btn.setChangeAlphaWhenPress(false);

                BackupImageView ivAvatar = (BackupImageView) holder.getView(R.id.ivAvatar);
                // Cleared first so that a recycled row does not keep an earlier user's name when
                // no user matches.
                holder.setText(R.id.tvUserName, "");
                if (mUserSortArray != null) {
                    // Looks the user up by adapter position, which is the same key doData stores
                    // (page offset plus index within the page).
                    TLRPC.User user = mUserSortArray.get(position);
                    if (user != null) {
                        holder.setTextColorThemeBlack(R.id.tvUserName);
                        String txt = "";
                        // The shown name is the username, then the first name, then the last name,
                        // then an "unknown" string.
                        if (user.username != null) {
                            txt = user.username;
                        } else if (user.first_name != null) {
                            txt = user.first_name;
                        } else if (user.last_name != null) {
                            txt = user.last_name;
                        } else {
                            txt = LocaleController.getString("NumberUnknown",R.string.NumberUnknown);
                        }
                        holder.setText(R.id.tvUserName, txt);

                        AvatarDrawable drawable = new AvatarDrawable();
                        drawable.setTextSize(AndroidUtilities.dp(16));
                        drawable.setInfo(user);
                        ivAvatar.setRoundRadius(AndroidUtilities.dp(50));
                        ivAvatar.setImage(ImageLocation.getForUser(user, false),
                                "50_50",
                                drawable, user);
                        // Returns early so the grey placeholder below is only set when no user
                        // matched.
                        return;
                    }
                }
                ivAvatar.setImageResource(R.drawable.round_grey);
            }

            @Override
            public void loadData(int page) {
                super.loadData(page);
                // Adapter paging calls back into the fragment with the page number to load.
                BuyAndSellFragment.this.getData(page);
            }
        }.emptyAttachView((ViewGroup) fragmentView);
        // Shows the loading state until the first page or an error arrives.
        mAdapter.showLoading();
        mRv.setOnItemClickListener((view, position) -> {
            // prevent enter Fragment while data no loaded.
            if (mUserSortArray != null) {
                OrderBean bean = mAdapter.getItem(position);
                if (bean != null) {
                    presentFragment(new OrderDetailsActivity(bean.getOrderId()));
                }
            }
        });
        mRv.setAdapter(mAdapter);
    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        if (mOrderStatusReq == STATUS_REQ_ALL) {
            // The all-status tab waits 200 ms before its first request; every other status
            // requests at once.
            fragmentView.postDelayed(() -> getData(1), 200);
        } else {
            getData(1);
        }
    }

    private void getData(int page) {
        if (mReq == null) {
            mReq = new TLRPCWallet.TL_paymentTrans();
        }
        // The payload uses a page size of 20 and sends the page number as offset, with a null
        // status when all statuses are wanted.
        mReq.data.data = ParamsUtil.toUserIdJson("trans_record",
                new String[]{"transType", "limit", "offset", "status"},
                new Object[]{mType, 20, page, (mOrderStatusReq == STATUS_REQ_ALL ? null :mOrderStatusReq)});
        // The reply is handled on the UI thread. A successful parse goes to doData, a failed parse
        // passes the model's message to doError, and a transport error passes its text to doError.
        int reqId = getConnectionsManager().sendRequest(mReq, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (response != null) {
                TLRPCWallet.TL_paymentTransResult resp = (TLRPCWallet.TL_paymentTransResult) response;
                TLApiModel model = TLJsonResolve.parse(resp, OrderBean.class);
                if (model.isSuccess()) {
                    doData(resp.users, model.modelList);
                } else {
                    doError(model.message);
                }
            } else if (error != null) {
                doError(error.text);
            }
        }));
        // Binds the request to this fragment's classGuid so it can be cancelled together with the
        // fragment's other requests.
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    /**
     * Matches each order's counterparty to a user on a worker thread, then adds the page on the UI
     * thread. Map keys are list positions: indexes within this dataList plus the page's start.
     */
    private synchronized void doData(List<TLRPC.User> userList, List<OrderBean> dataList) {
        if (dataList != null && userList != null) {
            if (mUserSortArray == null) mUserSortArray = new SparseArray<>();
            // Position of the page's first row, assuming 20 rows per page: page 3 gives (3 - 1) *
            // 20 = 40, so index 5 on that page becomes key 45.
            final int offset = (mAdapter.getPage() - 1) * 20;
            // 过滤数据用子线程
            mThread = new Thread(() -> {
                try {
                    mThreadIsRunning = true;
                    SparseArray<TLRPC.User> pageUsers = new SparseArray<>();
                    for (int i = 0; i < dataList.size(); i++) {
                        for (TLRPC.User user : userList) {
                            // The first user with a matching id is used; an order with no match
                            // gets no entry, and its row shows the placeholder.
                            if (dataList.get(i).getCounterParty() == user.id) {
                                pageUsers.put(offset + i, user);
                                break;
                            }
                        }
                    }
                    AndroidUtilities.runOnUIThread(() -> {
                        if (isAdded() && mAdapter != null) {
                            // Page 1 clears the users from any earlier load so a reload doesn't
                            // keep stale positions.
                            if (offset == 0) {
                                mUserSortArray.clear();
                            }
                            for (int j = 0; j < pageUsers.size(); j++) {
                                mUserSortArray.put(pageUsers.keyAt(j), pageUsers.valueAt(j));
                            }
                            // Rows are added only after their users are merged, so binding can
                            // already find them.
                            mAdapter.addData(dataList);
                        }
                    });
                } catch (Exception e) {
                    // doError moves to the UI thread itself, so it can be called from this worker.
                    doError(e.getMessage());
                }
                mThreadIsRunning = false;
            });
            mThread.start();
        } else {
            // Without a data list or a user list, the rows are added directly and no users are
            // matched.
            mAdapter.addData(dataList);
        }
    }

    private void doError(String msg) {
        AndroidUtilities.runOnUIThread(() -> {
            if (isAdded() && mAdapter != null) {
                // An error on page 1 replaces the list with an error view; on later pages it only
                // ends the load-more state.
                if (mAdapter.getPage() == 1) {
                    mAdapter.showError(WalletErrorUtil.getErrorDescription(msg));
                } else {
                    mAdapter.loadMoreFinish();
                }
            }
            ToastUtils.show(msg);
        });
    }

    /**
     * If the adapter exists, the list reloads with the new type; otherwise the first load picks it
     * up.
     */
    public void setType(int type) {
        this.mType = type;
        if (mAdapter != null) {
            mAdapter.reLoadData();
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Any of the three order events reloads the list from page 1 so that changed statuses are
        // shown.
        if (id == NotificationCenter.orderCancelSuccessful) {
            mAdapter.reLoadData();
        } else if (id == NotificationCenter.orderConfirmPaySuccessful) {
            mAdapter.reLoadData();
        } else if (id == NotificationCenter.orderPutCoinsSuccessful) {
            mAdapter.reLoadData();
        }
    }

    @Override
    public void onDestroy() {
        // Removes the three observers registered in onActivityCreated.
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.orderCancelSuccessful);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.orderConfirmPaySuccessful);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.orderPutCoinsSuccessful);
        super.onDestroy();
        // The worker is interrupted only while it is still marked as running.
        if (mThread != null && mThreadIsRunning) {
            mThread.interrupt();
            mThread = null;
        }
    }
}
