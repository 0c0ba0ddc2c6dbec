/*
 * Shows the user's verified identity record from the wallet service and offers two follow-up
 * actions, editing it or revoking it. initView labels the three rows and puts an empty view in its
 * loading state. initData then sends get_authenticate_info, and the reply either fills the name
 * and certificate number (partly hidden) or puts the empty view into an error state that retries
 * when tapped. Editing opens the modify screen at once. Revoking first asks the wallet controller
 * whether the account is frozen.
 */
package me.allator.ui.hui.wallet_public.realnameauth;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.hui.wallet.bean.AuthInfo;
import me.allator.ui.hui.wallet.utils.AlignUtil;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hui.wallet_public.BaseWalletPublicActivity;
import me.allator.ui.hui.wallet_public.WalletAccountBeenFrozenActivity;
import me.allator.ui.hui.wallet_public.controller.WalletController;
import me.allator.ui.hviews.MryEmptyView;
import me.allator.ui.hviews.MryTextView;
import me.allator.ui.utils.TextHideUtils;

/**
 * 已实名认证详情页
 */
public class RealNameAuthDetailsActivity extends BaseWalletPublicActivity {
    @BindView(R.id.tv_name_title)
    MryTextView mTvNameTitle;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_type_title)
    MryTextView mTvTypeTitle;
    @BindView(R.id.tv_type)
    TextView mTvType;
    @BindView(R.id.tv_number_title)
    MryTextView mTvNumberTitle;
    @BindView(R.id.tv_number)
    TextView mTvNumber;
    @BindView(R.id.tv_cancel_real_name)
    TextView mTvCancelRealName;
    @BindView(R.id.tv_modify_real_name)
    TextView mTvModifyRealName;

    /**
     * Covers the page while the request is pending or has failed; a tap on it reloads through
     * getApproveInfo.
     */
    private MryEmptyView mEmptyView;
    /**
     * Stays null until a successful reply, then is handed as-is to both the edit and the revoke
     * screens.
     */
    private AuthInfo authInfo;


    @Override
    protected String getTitle() {
        return LocaleController.getString(R.string.RealNameAuthDetails);
    }

    @Override
    protected void initView() {
        // The result has one string per resource id, in the same order, so indices 0, 1 and 2
        // belong to the name, type and number titles.
        String [] result = AlignUtil.alignEndWithSpace(mContext, new int[]{R.string.Name, R.string.CertificateType,R.string.CertificateNumberCaps});
        mTvNameTitle.setText(result[0]);
        mTvTypeTitle.setText(result[1]);
        mTvNumberTitle.setText(result[2]);

        mTvCancelRealName.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlueText));
        mTvModifyRealName.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlueText));

        // Starts in the loading state, so the detail rows stay hidden until getApproveInfo
        // answers.
        initEmptyView();
    }

    private void initEmptyView(){
        mEmptyView = new MryEmptyView(mContext);
        mEmptyView.attach(this);
        // A retry shows loading again before resending, so repeated failures cycle between loading
        // and error.
        mEmptyView.setOnEmptyClickListener(clicked->{
            mEmptyView.showLoading();
            getApproveInfo();
            return true;
        });
        mEmptyView.showLoading();
    }


    @Override
    protected void initData() {
        getApproveInfo();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_real_name_details;
    }

    @OnClick({R.id.tv_cancel_real_name, R.id.tv_modify_real_name})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel_real_name:
                //撤销认证
               checkWalletAccountIsForzen();
                break;
            case R.id.tv_modify_real_name:
                //编辑认证信息
                presentFragment(new ModifyOrCancelRealNameAuthActivity(8,authInfo));
                break;
        }
    }

    private void getApproveInfo() {
        TLRPCWallet.TL_paymentTrans req = new TLRPCWallet.Builder().setBusinessKeyAndId(
                "get_authenticate_info"
        ).build();
        // The callback runs off the UI thread, so the reply is moved to it before any view is
        // touched; the request is tied to this screen's classGuid.
        getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // A reply that is neither an error nor a TL_paymentTransResult changes nothing, and
            // the empty view stays in loading.
            if (error != null) {
                //错误信息
                mEmptyView.showError(WalletErrorUtil.getErrorDescription(error.text));
            } else if (response instanceof TLRPCWallet.TL_paymentTransResult) {
                TLApiModel apiModel = TLJsonResolve.parse(response, AuthInfo.class);
                if (apiModel.isSuccess()) {
                    //刚开始进入隐藏身份证号和姓名
                    authInfo = (AuthInfo) apiModel.model;
                    String name = ((AuthInfo) apiModel.model).getUsername();
                    String identidyNumber = ((AuthInfo) apiModel.model).getIdCard();
                    // Only the index range differs between the two calls: 0 to length-1 for the
                    // name, 2 to length-2 for the number, so an 18-character number passes 2 and
                    // 16.
                    mTvName.setText(TextHideUtils.hide(name,0,name.length()-1));
                    mTvNumber.setText(TextHideUtils.hide(identidyNumber,2,identidyNumber.length()-2));
                    mEmptyView.showContent();
                } else {
                    // A delivered reply with a failed business result shows the server message
                    // instead of the transport error text.
                    mEmptyView.showError(WalletErrorUtil.getErrorDescription(apiModel.message));
                }
            }
        })), classGuid);
    }
    /**
     * 检查钱包账户是否被冻结
     * 被冻结，进入钱包账户被冻结提示页面
     * 没有被冻结，进入撤销实名认证页
     */
    private void checkWalletAccountIsForzen() {
        // onAllSuccess does nothing; the route is chosen only in walletIsFrozen.
        getWalletController().refresh(this, new WalletController.CallBackSimple() {
            @Override
            public void onAllSuccess() {

            }

            @Override
            public boolean walletIsFrozen(boolean isFrozen) {
                if (isFrozen) {
                    // A frozen account goes to the frozen notice instead of the revoke screen.
                    presentFragment(new WalletAccountBeenFrozenActivity());
                } else {
                    //撤销实名认证
                  presentFragment(new ModifyOrCancelRealNameAuthActivity(9,authInfo));
                }
                return true;
            }
        });
    }


}
