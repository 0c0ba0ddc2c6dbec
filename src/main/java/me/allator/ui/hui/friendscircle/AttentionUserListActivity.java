/*
 * Shows the current user's followed users in a paged list with pull-to-refresh and load-more, and
 * lets each row be followed or unfollowed again. initData builds the adapter and refresh listener
 * and requests the first page. getFcPageList asks for 20 rows at offset pageNo*20; on success
 * setData either replaces the list (pageNo 0) or appends to it, and only then does pageNo advance.
 * Row clicks go through onAttentionUserClick to doFocusUser or doCancelFocusUser, which update the
 * row's bean, broadcast the change, keep canceledFocusUser in step and update local storage. On
 * destroy the collected unfollowed ids are broadcast once and requests registered under TAG are
 * unsubscribed.
 */
package me.allator.ui.hui.friendscircle;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.comm.net.api.ApiFactory;
import com.jalriza.comm.net.bean.BResponse;
import com.jalriza.comm.net.bean.BResponseNoData;
import com.jalriza.comm.net.bean.ResponseFcAttentionUsertBean;
import com.jalriza.comm.net.utils.JsonCreateUtils;
import com.jalriza.comm.net.utils.RxHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

import me.allator.javaBean.fc.RequestFcListBean;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.hui.adapter.FriendsCiecleAttentionUserListAdapter;

import okhttp3.RequestBody;

public class AttentionUserListActivity extends BaseFriendsCricleActivity implements
        FriendsCiecleAttentionUserListAdapter.AttentionUserListListener {
    /**
     * Key under which every request of this screen is registered with RxHelper, so
     * onFragmentDestroy can unsubscribe them together.
     */
    private static final String TAG = AttentionUserListActivity.class.getSimpleName();

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout smartRefreshLayout;

    private FriendsCiecleAttentionUserListAdapter mAdapter;

    private TextView txt_empty_view;                    // 空页面显示
    private LinearLayout lin_empty;

    RequestFcListBean mRequestFcListBean;
    /**
     * Count of pages already loaded. Zero means the next response replaces the list; refresh
     * resets it and only a successful response increments it.
     */
    private int pageNo = 0;

    //已取关的用户
    public ArrayList<Long> canceledFocusUser = new ArrayList<>();


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_fc_attention_user;
    }

    @Override
    protected int getTitleRes() {
        return R.string.fc_my_manage;
    }

    @Override
    protected void initActionBar() {
        // Replaces the base implementation entirely, so the white title, item colours, shadow and
        // background set there are not applied on this screen; only the title, back icon and back
        // handling (id -1) are set.
        actionBar.setTitle(LocaleController.getString("fc_my_manage",R.string.fc_my_manage));
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
    }

    @Override
    protected void initView() {
        lin_empty = (LinearLayout) fragmentView.findViewById(R.id.lin_empty);
        txt_empty_view = (TextView) fragmentView.findViewById(R.id.txt_empty_view);
        txt_empty_view.setText(LocaleController.getString("friendscircle_no_attention_person",R.string.friendscircle_no_attention_person));

        mRecyclerView = fragmentView.findViewById(R.id.rec);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        smartRefreshLayout = fragmentView.findViewById(R.id.smartRefreshLayout);

    }

    @Override
    protected void initData() {
        // The list stays hidden until a first page with at least one row arrives; setData switches
        // between it and the empty view.
        mRecyclerView.setVisibility(View.GONE);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        mRecyclerView.setItemAnimator(animator);
        // The adapter starts empty and this activity is passed in twice; because it implements
        // AttentionUserListListener, row taps come back to onAttentionUserClick.
        mAdapter = new FriendsCiecleAttentionUserListAdapter(new ArrayList<>(),
                R.layout.item_my_attention_user_list, this, this);
        mRecyclerView.setAdapter(mAdapter);

        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 0 makes setData treat the response as a first page and replace the
                // list instead of appending.
                pageNo = 0;
                getFcPageList();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // No change to pageNo here: after each successful load it already points at the
                // next page.
                getFcPageList();
            }
        });


        getFcPageList();
    }


    /**
     * 获取关注用户列表
     */
    private void getFcPageList() {
        // Limit每页条数，Offset偏移条数
        HashMap<String, String> mapParmas = new HashMap<String, String>();

        mapParmas.put("UserID", String.valueOf(getUserConfig().getCurrentUser().id));
        mapParmas.put("Limit", String.valueOf(20));
        // Offset is pages loaded times page size, e.g. pageNo 2 gives Offset 40, so rows 41 to 60
        // come back.
        mapParmas.put("Offset", String.valueOf(pageNo * 20));

        Observable<BResponse<ArrayList<ResponseFcAttentionUsertBean>>> fcAttentionUserList = ApiFactory.getInstance().getApiMomentForum().getFCAttentionUserList(
                mapParmas
        );

        RxHelper.getInstance().sendRequest(TAG, fcAttentionUserList,
                arrayListBResponse -> {
                    // Both indicators are stopped on every outcome, because the same method serves
                    // refresh and load-more and either one may be running.
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadMore();
                    if (arrayListBResponse != null) {
                        if (arrayListBResponse.isState() == true) {
                            setData(arrayListBResponse.Data);
                            // Advanced only after setData has run, since setData reads pageNo == 0
                            // to decide between replacing and appending.
                            pageNo++;
                        } else {
                            ToastUtils.show(arrayListBResponse.Message);
                        }
                    } else {
                        ToastUtils.show(R.string.friendscircle_home_request_fail);
                    }
                },
                e -> {
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadMore();
                    ToastUtils.show(R.string.friendscircle_home_request_fail);
                });
    }

    private void setData(ArrayList<ResponseFcAttentionUsertBean> eData) {
        if (eData == null) {
            return;
        }

        // First page: an empty result shows the empty view, anything else replaces the adapter's
        // rows. Later pages never show the empty view; an empty later page just turns load-more
        // off.
        if (pageNo == 0) {
            if (eData == null || eData.size() == 0) {
                lin_empty.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                lin_empty.setVisibility(View.GONE);

                mAdapter.refresh(eData);
                if (eData.size() < 20) {  //数据不足一页时，关闭加载更多
                    smartRefreshLayout.setEnableLoadMore(false);
                } else {
                    smartRefreshLayout.setEnableLoadMore(true);
                }
            }
        } else {
            // A short page means the server has no more rows, e.g. 20 rows keeps load-more on
            // while 7 rows turns it off.
            if (eData.size() < 20) {
                smartRefreshLayout.setEnableLoadMore(false);
            } else {
                smartRefreshLayout.setEnableLoadMore(true);
            }

            mAdapter.loadMore(eData);
        }
    }

    /**
     * focus true means the row is currently followed, so the tap unfollows; otherwise it follows
     * again.
     */
    @Override
    public void onAttentionUserClick(boolean focus, ResponseFcAttentionUsertBean userBean, int position) {
        if (focus) {
            doCancelFocusUser(position, userBean);
        } else {
            doFocusUser(position, userBean);
        }
    }

    /**
     * Posts UserID and FocusID as a JSON body. Only a response with state true changes the bean,
     * the list, the broadcast, canceledFocusUser and local storage; a false state just shows the
     * server message.
     */
    protected void doFocusUser(int position, ResponseFcAttentionUsertBean responseFcUserBean) {
        JsonCreateUtils.MapForJsonObject mapForJsonObject = JsonCreateUtils.build();
        mapForJsonObject.addParam("UserID", getUserConfig().getCurrentUser().id);
        mapForJsonObject.addParam("FocusID", responseFcUserBean.getFocusId());

        RequestBody httpBody = mapForJsonObject.getHttpBody();
        Observable<BResponseNoData> observable = ApiFactory.getInstance().getApiMomentForum().doFocusUser(
                httpBody
        );

        RxHelper.getInstance().sendRequestNoData(TAG, observable,
                data -> {
                    if (data != null) {
                        if (data.isState()) {
                            ToastUtils.show(data.Message);

                            // Updates the clicked item itself, and redraws its row only while the
                            // adapter still holds it at the position captured at click time.
                            // Enable 1 marks the row followed; unfollowing sets 0.
                            responseFcUserBean.setEnable(1);
                            if (position < mAdapter.getItemCount() && mAdapter.get(position) == responseFcUserBean) {
                                mAdapter.notifyItemChanged(position);
                            }

                            //通知关注状态变化
                            ArrayList<Long> tempIds = new ArrayList<>();
                            // Cast to long so the list holds Long values, the same type stored in
                            // canceledFocusUser.
                            tempIds.add((long) responseFcUserBean.getFocusId());
                            // Listeners receive the followed user's id plus true for followed.
                            NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.fcAboutFocusUser, tempIds, true);

                            //重新关注后从取关列表中移除
                            if (canceledFocusUser.contains((long) responseFcUserBean.getFocusId())) {
                                // The long cast makes this call ArrayList.remove(Object) with a
                                // boxed Long rather than remove(int index), so the id is removed
                                // by value.
                                canceledFocusUser.remove((long) responseFcUserBean.getFocusId());
                            }

                            // Writes the new followed state into the locally stored home data
                            // through the base class.
                            updateLocalFocusStatus(responseFcUserBean.getFocusId(), true);
                        } else {
                            ToastUtils.show(data.Message);
                        }
                    } else {
                        ToastUtils.show(R.string.friendscircle_attention_user_fail);

                    }
                },
                e -> {
                    ToastUtils.show(R.string.friendscircle_attention_user_fail);
                }

        );

    }

    /**
     * Mirror of doFocusUser: the same JSON body goes to the unfollow endpoint, and on success the
     * row gets enable 0, listeners get false, and the id is recorded in canceledFocusUser.
     */
    protected void doCancelFocusUser(int position, ResponseFcAttentionUsertBean responseFcUserBean) {

        JsonCreateUtils.MapForJsonObject mapForJsonObject = JsonCreateUtils.build();
        mapForJsonObject.addParam("UserID", getUserConfig().getCurrentUser().id);
        mapForJsonObject.addParam("FocusID", responseFcUserBean.getFocusId());

        RequestBody httpBody = mapForJsonObject.getHttpBody();
        Observable<BResponseNoData> observable = ApiFactory.getInstance().getApiMomentForum().doCancelFocusUser(
                httpBody
        );
        RxHelper.getInstance().sendRequestNoData(TAG, observable,
                data -> {
                    if (data != null) {
                        if (data.isState()) {

                            responseFcUserBean.setEnable(0);
                            // Same guard as when following: the row is redrawn only while the
                            // adapter still holds this bean at the tapped position.
                            if (position < mAdapter.getItemCount() && mAdapter.get(position) == responseFcUserBean) {
                                mAdapter.notifyItemChanged(position);
                            }

                            ToastUtils.show(data.Message);

                            //通知关注状态变化
                            ArrayList<Long> tempIds = new ArrayList<>();
                            tempIds.add((long) responseFcUserBean.getFocusId());
                            NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.fcAboutFocusUser, tempIds, false);

                            //记录已取关的用户
                            if (!canceledFocusUser.contains((long) responseFcUserBean.getFocusId())) {
                                // The contains check keeps each id at most once, even if the same
                                // user is unfollowed, followed and unfollowed again.
                                canceledFocusUser.add((long) responseFcUserBean.getFocusId());
                            }

                            updateLocalFocusStatus(responseFcUserBean.getFocusId(), false);
                        } else {
                            ToastUtils.show(data.Message);
                        }
                    } else {
                        ToastUtils.show(R.string.friendscircle_attention_user_cancel_fail);

                    }
                },
                e -> {
                    ToastUtils.show(R.string.friendscircle_attention_user_cancel_fail);
                }
        );


    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        //通知已取关的用户
        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.fcAboutFocusUser, canceledFocusUser);

        // Cancels requests still registered under TAG, so their callbacks don't run against this
        // screen after it is destroyed.
        RxHelper.getInstance().unSubscribeTask(TAG);
    }
}
