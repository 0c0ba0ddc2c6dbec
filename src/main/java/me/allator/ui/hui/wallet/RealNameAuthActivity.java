/*
 * Collects a name and an ID card number, checks them locally and submits them to the wallet
 * backend with the business key "advanced". initData pads the two field labels to equal width.
 * Tapping confirm runs checkParams, which stops at the first failing check with a toast and calls
 * auth only when all checks pass. On success it posts authInfoUploadSuccess and closes the screen;
 * any failure shows a toast and leaves the form for another try.
 */
package me.allator.ui.hui.wallet;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.hui.wallet.utils.AlignUtil;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;

/**
 * 实名认证
 */
public class RealNameAuthActivity extends BaseWalletActivity implements View.OnClickListener {

    private TextView mTvNameTitle;
    private TextView mTvNumberTitle;
    private EditText mEtName;
    private EditText mEtIdCardNumber;
    private ImageView mIvCamera;
    private TextView mTvConfirm;

    private String[] mLineName;//统一名称文本长度

    /**
     * Stops repeated taps from sending a second request while one is pending; the reply callback
     * clears it whatever the outcome.
     */
    private boolean isRequesting = false;

    @Override
    public boolean onFragmentCreate() {
        return super.onFragmentCreate();
    }

    @Override
    protected String getTitle() {
        return LocaleController.getString("RealNameAuth", R.string.RealNameAuth);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_real_name_auth;
    }

    @Override
    protected void initView() {
        mTvNameTitle = (TextView) fragmentView.findViewById(R.id.tv_name_title);
        mTvNumberTitle = (TextView) fragmentView.findViewById(R.id.tv_number_title);
        mEtName = (EditText) fragmentView.findViewById(R.id.et_name);
        mEtIdCardNumber = (EditText) fragmentView.findViewById(R.id.et_id_card_number);
        mIvCamera = (ImageView) fragmentView.findViewById(R.id.iv_camera);
        mTvConfirm = (TextView) fragmentView.findViewById(R.id.tv_confirm);
        mTvConfirm.setBackground(Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(20), Theme.getColor("walletDefaultBackground")
                , Theme.getColor("walletHoloBlueLight")));

        mTvConfirm.setText(LocaleController.getString("CommitAuthentication", R.string.CommitAuthentication));
        mEtName.setHint(LocaleController.getString("EmptyNameTips", R.string.EmptyNameTips));
        mEtIdCardNumber.setHint(LocaleController.getString("EmptyIDCardNumTips", R.string.EmptyIDCardNumTips));

        mIvCamera.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Index 0 feeds the name label and index 1 the ID number label, both after padding.
        mLineName = new String[]{
                LocaleController.getString("Name", R.string.Name),
                LocaleController.getString("IDCardNumber", R.string.IDCardNumber)
        };
        //对齐文本
        AlignUtil.alignEndWithSpace(mLineName);
        mTvNameTitle.setText(mLineName[0]);
        mTvNumberTitle.setText(mLineName[1]);
    }


    //检查参数
    private void checkParams() {
        // Trimming makes input of only spaces count as empty.
        String name = mEtName.getText().toString().trim();
        String idCardNumber = mEtIdCardNumber.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(R.string.EmptyNameTips);
            return;
        }
        if (TextUtils.isEmpty(idCardNumber)) {
            ToastUtils.show(R.string.EmptyIDCardNumTips);
            return;
        }
        // Checks the 18-character ID card format with RegexUtils from blankj utilcode.
        if (!RegexUtils.isIDCard18(idCardNumber)) {
            ToastUtils.show(R.string.InvalidIDCardNumTips);
            return;
        }
        auth(name, idCardNumber);
    }

    //认证
    private void auth(String name, String idCardNumber) {
        if (isRequesting)
            return;
        isRequesting = true;
        // Parameter names and values are paired by position in the two arrays.
        TLRPCWallet.TL_paymentTrans paymentTrans = new TLRPCWallet.Builder().setBusinessKeyAndId("advanced")
                .addParams(new String[]{"userName", "idCad"}, new Object[]{name, idCardNumber}).build();
        getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(paymentTrans, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                WalletErrorUtil.parseErrorToast(error.text);
            } else if (response instanceof TLRPCWallet.TL_paymentTransResult) {
                // No model class is passed, because only the success flag and message of the reply
                // are used.
                TLApiModel model = TLJsonResolve.parse(response, null);
                if (model.isSuccess()) {
                    ToastUtils.show(R.string.CommitSuccess);
                    NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.authInfoUploadSuccess);
                    finishFragment();
                } else {
                    WalletErrorUtil.parseErrorToast(LocaleController.getString("CommitFail", R.string.CommitFail), model.message);
                }
            }
            // Reached for errors, successes and failures alike, so the screen can submit again.
            isRequesting = false;
        })), classGuid);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                checkParams();
                break;
        }
    }
}
