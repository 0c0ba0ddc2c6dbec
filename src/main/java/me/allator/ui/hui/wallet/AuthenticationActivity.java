/*
 * Shows the wallet authentication hub with real-name, advanced and face rows, each with a state
 * label and a description. initData registers for authInfoUploadSuccess and sends
 * get_approve_info. The empty view shows loading until the reply arrives, then either the content
 * filled in by fillData or an error with a retry that repeats the request. Tapping the real-name
 * or advanced row opens its own screen, unless fillData has made that row unclickable because its
 * status is pending or verified. Each authInfoUploadSuccess notification fetches the statuses
 * again.
 */
package me.allator.ui.hui.wallet;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.hui.wallet.bean.AuthInfo;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hviews.MryEmptyView;

/**
 * 认证  包含 实名认证、高级认证、人脸识别
 */
public class AuthenticationActivity extends BaseWalletActivity implements View.OnClickListener, NotificationCenter.NotificationCenterDelegate {

    /**
     * 实名认证
     */
    private RelativeLayout mRlRealNameAuth;

    /**
     * 实名认证标题
     */
    private TextView mTvRealNameAuthTitle;

    /**
     * 高级认证
     */
    private RelativeLayout mRlAdvanceAuth;

    /**
     * 人脸识别
     */
    private RelativeLayout mRlFaceAuth;
    /**
     * 认证状态
     */
    private TextView mTvRealNameAuthState;

    /**
     * 认证状态
     */
    private TextView mTvAdvanceAuthState;

    /**
     * 认证状态
     */
    private TextView mTvFaceAuthState;

    /**
     * 实名认证说明
     */
    private TextView mTvRealNameInfo;
    /**
     * 高级认证说明
     */
    private TextView mTvAdvanceInfo;

    /**
     * 人脸识别说明
     */
    private TextView mTvFaceInfo;

    private MryEmptyView mEmptyView;

    @Override
    public boolean onFragmentCreate() {
        return super.onFragmentCreate();
    }

    @Override
    protected String getTitle() {
        return LocaleController.getString("Authentication", R.string.Authentication);
    }

    @Override
    protected void initView() {
        LinearLayout llContainer = fragmentView.findViewById(R.id.ll_container);
        // The cast requires the container's divider to be a GradientDrawable; it is recolored to
        // the gray window background.
        GradientDrawable divideDrawable = (GradientDrawable) llContainer.getDividerDrawable();
        divideDrawable.setColor(Theme.getColor(Theme.key_windowBackgroundGray));
        mRlRealNameAuth = fragmentView.findViewById(R.id.rl_real_name_auth);
        mTvRealNameAuthTitle = fragmentView.findViewById(R.id.tv_real_name_auth_title);
        mRlAdvanceAuth = fragmentView.findViewById(R.id.rl_advance_auth);
        mRlFaceAuth = fragmentView.findViewById(R.id.rl_face_auth);
        mTvRealNameAuthState = fragmentView.findViewById(R.id.tv_real_name_auth_state);
        mTvAdvanceAuthState = fragmentView.findViewById(R.id.tv_advance_auth_state);
        mTvFaceAuthState = fragmentView.findViewById(R.id.tv_face_auth_state);
        mTvRealNameInfo = fragmentView.findViewById(R.id.tv_real_name_info);
        mTvAdvanceInfo = fragmentView.findViewById(R.id.tv_advance_info);
        mTvFaceInfo = fragmentView.findViewById(R.id.tv_face_info);

        mTvRealNameAuthTitle.setText(LocaleController.getString("RealNameAuth", R.string.RealNameAuth));

        mRlRealNameAuth.setOnClickListener(this);
        mRlAdvanceAuth.setOnClickListener(this);
        // 人脸识别暂未启用，点击不做处理
        mRlFaceAuth.setOnClickListener(this);

        // The empty view is attached to this fragment and starts in loading state; its retry click
        // runs getApproveInfo again and returns true.
        mEmptyView = new MryEmptyView(mContext);
        mEmptyView.attach(this);
        mEmptyView.setOnEmptyClickListener(v -> {
                getApproveInfo();
                return true;
                }
        );
        mEmptyView.showLoading();
    }

    @Override
    protected void initData() {
        // Registered before the first request so that an upload finishing on another screen
        // triggers a refresh; it is removed in onFragmentDestroy.
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.authInfoUploadSuccess);
        getApproveInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_real_name_auth:
                presentFragment(new RealNameAuthActivity());
                break;
            case R.id.rl_advance_auth:
                presentFragment(new AdvanceAuthActivity());
                break;
            case R.id.rl_face_auth:
                break;
        }
    }

    /**
     * 获取实名认证相关信息
     */
    private void getApproveInfo() {
        TLRPCWallet.TL_paymentTrans trans = new TLRPCWallet.Builder()
                .setBusinessKeyAndId("get_approve_info")
                .build();
        // The callback moves to the UI thread before touching views. An error or an unsuccessful
        // result shows its description in the empty view, and success fills the rows and reveals
        // the content.
        int reqId =  getConnectionsManager().sendRequest(trans, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                mEmptyView.showError(WalletErrorUtil.getErrorDescription(error.text));
            } else if (response instanceof TLRPCWallet.TL_paymentTransResult) {
                // The model is parsed as AuthInfo, which is the type fillData expects in the cast
                // below.
                TLApiModel result = TLJsonResolve.parse(response, AuthInfo.class);
                if (result.isSuccess()) {
                    fillData((AuthInfo)result.model);
                    mEmptyView.showContent();
                } else {
                    mEmptyView.showError(WalletErrorUtil.getErrorDescription(result.message));
                }
            }
        }));
        // Bound to classGuid so it can be cancelled together with this fragment's other requests.
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    private void fillData(AuthInfo info) {
        String basicsState, seniorState;
        // An empty basics status shows the not-verified label, and the info text keeps its value
        // from the layout.
        if (TextUtils.isEmpty(info.getBasicsStatus())) {
            basicsState = "未认证";
        } else {
            String basicsInfo = LocaleController.getString("RealNameAuthTips", R.string.RealNameAuthTips);
            // The status must be a numeric string, since Integer.valueOf throws
            // NumberFormatException otherwise. Example: "1" sets the info to the user name, a
            // space and the ID, shows the verified label and disables the row.
            int statuss = Integer.valueOf(info.getBasicsStatus());
            switch (statuss) {
                case 0: // 待审核
                    // Pending and verified rows stop being clickable so the real-name screen
                    // cannot be opened again; failed (2) leaves the row clickable so the user can
                    // resubmit.
                    mRlRealNameAuth.setClickable(false);
                    basicsState = "待审核";
                    break;
                case 1: // 已认证
                    basicsInfo = info.getUsername() + " " + info.getIdCad();
                    mRlRealNameAuth.setClickable(false);
                    basicsState = "已认证";
                    break;
                case 2: // 认证失败，需重新认证
                    basicsInfo = "认证失败！请重新进行认证！";
                    basicsState = "审核失败";
                    break;
                default:
                    // Any other number shows the not-verified label, with the generic real-name
                    // tip as the info text.
                    basicsState = "未认证";
                    break;
            }
            mTvRealNameInfo.setText(basicsInfo);
        }
        mTvRealNameAuthState.setText(basicsState);

        // The advanced status uses the same codes, but its info text changes only on failure (2).
        if (TextUtils.isEmpty(info.getSeniorStatus())) {
            seniorState = "未认证";
        } else {
            int seniorStatus = Integer.valueOf(info.getSeniorStatus());
            switch (seniorStatus) {
                case 0: // 待审核
                    mRlAdvanceAuth.setClickable(false);
                    seniorState = "待审核";
                    break;
                case 1: // 已认证
                    mRlAdvanceAuth.setClickable(false);
                    seniorState = "已认证";
                    break;
                case 2: // 认证失败，需重新认证
                    seniorState = "审核失败";
                    mTvAdvanceInfo.setText("认证失败！请重新进行认证！");
                    break;
                default:
                    seniorState = "未认证";
                    break;
            }
        }
        mTvAdvanceAuthState.setText(seniorState);
    }

    /**
     * Only authInfoUploadSuccess is observed, so every call here reloads the statuses.
     */
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // 一定成功，去更新数据
        getApproveInfo();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.authInfoUploadSuccess);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_authentication;
    }
}
