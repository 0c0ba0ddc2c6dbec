/*
 * Lets a user reset the wallet pay password by entering a name, an 18-digit ID card number, an SMS
 * code and the new password twice. Tapping the send-code button sends a "send_sms" request with
 * type 1; on success, a 60-second countdown runs on that button. Tapping confirm checks the fields
 * in order and then sends a "reset_word" request with both passwords passed through
 * AesUtils.encrypt. A successful reset posts walletFindPasswordSuccess and closes the screen. The
 * isSend and isRequesting flags block repeat taps while the matching request, or the countdown, is
 * still active.
 */
package me.allator.ui.hui.wallet;

import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.BuildVars;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.hui.wallet.bean.WalletConfigBean;
import me.allator.ui.hui.wallet.utils.AlignUtil;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hui.wallet.utils.WalletGuideUtil;
import me.allator.ui.utils.AesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FindBackPasswordActivity extends BaseWalletActivity implements View.OnClickListener {

    /**
     * True from a send-code tap until the request fails or the countdown's onFinish runs, so only
     * one SMS request or countdown is active at a time.
     */
    private boolean isSend;
    /**
     * True while a reset request is in flight, which stops repeated confirm taps from sending
     * duplicate requests.
     */
    private boolean isRequesting;

    private TextView mTvNameTitle;
    private EditText mEtName;
    private TextView mTvNumberTitle;
    private EditText mEtIDCardNumber;
    private TextView mTvCodeTitle;
    private EditText mEtCode;
    private TextView mTvSendCode;
    private TextView mTvNewPasswordTitle;
    private EditText mEtNewPassword;
    private TextView mTvConfirmPasswordTitle;
    private EditText mEtConfirmPassword;
    private TextView mTvConfirm;

    @Override
    protected String getTitle() {
        return LocaleController.getString("FindBackPassword", R.string.FindBackPassword);
    }

    @Override
    protected void initView() {
        LinearLayout llContainer = (LinearLayout) fragmentView.findViewById(R.id.ll_container);
        // The container's divider must be a GradientDrawable, or this cast throws when the view is
        // built.
        GradientDrawable drawable = (GradientDrawable) llContainer.getDividerDrawable();
        drawable.setColor(Theme.getColor("windowBackgroundGray"));
        mTvNameTitle = (TextView) fragmentView.findViewById(R.id.tv_name_title);
        mTvNumberTitle = (TextView) fragmentView.findViewById(R.id.tv_number_title);
        mTvCodeTitle = (TextView) fragmentView.findViewById(R.id.tv_code_title);
        mTvNewPasswordTitle = (TextView) fragmentView.findViewById(R.id.tv_new_password_title);
        mTvConfirmPasswordTitle = (TextView) fragmentView.findViewById(R.id.tv_confirm_password_title);
        mEtName = (EditText) fragmentView.findViewById(R.id.et_name);
        mEtIDCardNumber = (EditText) fragmentView.findViewById(R.id.et_id_card_number);
        mEtCode = (EditText) fragmentView.findViewById(R.id.et_code);
        mTvSendCode = (TextView) fragmentView.findViewById(R.id.tv_send_code);
        mEtNewPassword = (EditText) fragmentView.findViewById(R.id.et_new_password);
        mEtConfirmPassword = (EditText) fragmentView.findViewById(R.id.et_confirm_password);
        mTvConfirm = (TextView) fragmentView.findViewById(R.id.tv_confirm);
        // Rounded selector background with a 20dp radius, built from two theme colours.
        mTvConfirm.setBackground(Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(20f), Theme.getColor("walletDefaultBackground"), Theme.getColor("walletHoloBlueLight")));
        mTvConfirm.setText(LocaleController.getString("Confirm", R.string.Confirm));
        mTvSendCode.setText(LocaleController.getString("GetPhoneCode", R.string.GetPhoneCode));
        mEtName.setHint(LocaleController.getString("EmptyNameTips", R.string.EmptyNameTips));
        mEtIDCardNumber.setHint(LocaleController.getString("EmptyIDCardNumTips", R.string.EmptyIDCardNumTips));
        mEtCode.setHint(LocaleController.getString("EmptyPhoneCodeTips", R.string.EmptyPhoneCodeTips));
        mEtNewPassword.setHint(LocaleController.getString("EmptyNewPayPasswordTips", R.string.EmptyNewPayPasswordTips));
        mEtConfirmPassword.setHint(LocaleController.getString("EmptyConfirmNewPayPasswordTips", R.string.EmptyConfirmNewPayPasswordTips));

        mTvSendCode.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    @Override
    protected void onBecomeFullyVisible() {
        super.onBecomeFullyVisible();
        // Without a pay password there is nothing to reset, so the user is sent to the setting
        // guide. The dismiss callback closes this screen only while the top fragment is a
        // BaseWalletActivity.
        if (!WalletConfigBean.getInstance().hasSetPayPassword()) {
            WalletGuideUtil.goAuthSetting(this, true, dialog -> {
                if (parentLayout.getCurrentFragment() instanceof BaseWalletActivity) {
                    finishFragment();
                }
            });
        }
    }

    @Override
    protected void initData() {
        String name = LocaleController.getString("Name", R.string.Name);
        String idCardNumber = LocaleController.getString("IDCardNumber", R.string.IDCardNumber);
        String phoneCode = LocaleController.getString("PhoneCode", R.string.PhoneCode);
        String newPassword = LocaleController.getString("NewPayPassword", R.string.NewPayPassword);
        String confirmPassword = LocaleController.getString("ConfirmNewPayPassword", R.string.ConfirmNewPayPassword);

        // Indices 0 to 4 below must follow this order, because the titles are read back from the
        // array after alignEndWithSpace. That call receives the ID card label as its reference.
        String[] array = new String[]{name, idCardNumber, phoneCode, newPassword, confirmPassword};
        AlignUtil.alignEndWithSpace(array, idCardNumber);

        mTvNameTitle.setText(array[0]);
        mTvNumberTitle.setText(array[1]);
        mTvCodeTitle.setText(array[2]);
        mTvNewPasswordTitle.setText(array[3]);
        mTvConfirmPasswordTitle.setText(array[4]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                checkParams();
                break;
            case R.id.tv_send_code:
                sendSms();
                break;
        }
    }

    private void sendSms() {
        if (isSend) {
            return;
        }
        // Set before the request goes out, so a second tap during the network round trip returns
        // early.
        isSend = true;
        TLRPCWallet.TL_paymentTrans tl_paymentTrans = new TLRPCWallet.Builder()
                .setBusinessKeyAndId("send_sms")
                .addParam("type", 1)
                .build();
        // The callback is posted to the UI thread because it updates views and starts the timer.
        // The request id is bound to this screen's classGuid.
        getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(tl_paymentTrans, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                // Clearing the flag on error lets the user tap send-code again straight away.
                isSend = false;
                WalletErrorUtil.parseErrorToast(error.text);
            } else {
                if (response instanceof TLRPCWallet.TL_paymentTransResult) {
                    TLApiModel model = TLJsonResolve.parse(response, null);
                    if (model.isSuccess()) {
                        // The flag stays true on success; only the countdown's onFinish re-enables
                        // sending.
                        cdt.start();
                        // Debug builds show the "code" field from the response data as a toast
                        // instead of the success message.
                        if (BuildVars.DEBUG_VERSION) {
                            try {
                                JSONObject jsonObject = new JSONObject(model.data);
                                if (jsonObject.has("code")) {
                                    String code = jsonObject.getString("code");
                                    ToastUtils.show(code);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.show(R.string.SendSuccess);
                        }
                    } else {
                        // A server-side failure also re-enables the button, with the server
                        // message shown alongside SendFail.
                        isSend = false;
                        WalletErrorUtil.parseErrorToast(LocaleController.getString("SendFail", R.string.SendFail), model.message);
                    }
                }
            }
        })), classGuid);
    }

    private void checkParams() {
        String name = mEtName.getText().toString().trim();
        String id = mEtIDCardNumber.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        String newPassword = mEtNewPassword.getText().toString().trim();
        String confirmPassword = mEtConfirmPassword.getText().toString().trim();

        // Checks run in this order, and only the first failure shows its hint. For example, an
        // empty name with every other field filled shows only EmptyNameTips.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(R.string.EmptyNameTips);
            return;
        }
        if (TextUtils.isEmpty(id)) {
            ToastUtils.show(R.string.EmptyIDCardNumTips);
            return;
        }
        // Only the 18-character ID card format passes; a 15-digit number is rejected here.
        if (!RegexUtils.isIDCard18(id)) {
            ToastUtils.show(R.string.InvalidIDCardNumTips);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(R.string.EmptyPhoneCodeTips);
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.show(R.string.EmptyNewPayPasswordTips);
            return;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtils.show(R.string.EmptyConfirmNewPayPasswordTips);
            return;
        }
        // Both values are already trimmed, so "1234 " and "1234" count as equal.
        if (!newPassword.equals(confirmPassword)) {
            ToastUtils.show(R.string.DiffNewPayPasswordTips);
            return;
        }
        // The two passwords are encrypted separately and sent under the parameter names the server
        // expects.
        TLRPCWallet.TL_paymentTrans tl_paymentTrans = new TLRPCWallet.Builder()
                .setBusinessKeyAndId("reset_word")
                .addParams(new String[]{"userName", "idCad", "code", "payPassWord", "confirmPayPassWord"}, new Object[]{name, id, code, AesUtils.encrypt(newPassword), AesUtils.encrypt(confirmPassword)})
                .build();
        resetPassword(tl_paymentTrans);
    }

    private void resetPassword(TLRPCWallet.TL_paymentTrans tl_paymentTrans) {
        // A second confirm tap while a request is pending is dropped silently; the params were
        // already built and are discarded.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(tl_paymentTrans, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                WalletErrorUtil.parseErrorToast(error.text);
            } else {
                if (response instanceof TLRPCWallet.TL_paymentTransResult) {
                    TLApiModel model = TLJsonResolve.parse(response, null);
                    if (model.isSuccess()) {
                        ToastUtils.show(R.string.ModifySuccess);
                        getNotificationCenter().postNotificationName(NotificationCenter.walletFindPasswordSuccess);
                        finishFragment();
                    } else {
                        WalletErrorUtil.parseErrorToast(LocaleController.getString("ModifyFail", R.string.ModifyFail), model.message);
                    }
                }
            }
            // Cleared after every outcome of the response, so the user can retry after an error or
            // a failed reset.
            isRequesting = false;
        })), classGuid);
    }

    /**
     * Runs for 60000 ms with a tick each 1000 ms. onTick shows the whole seconds left, for example
     * 45300 ms left gives 45, and greys out the button.
     */
    private CountDownTimer cdt = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            mTvSendCode.setText(String.format(LocaleController.getString("ResendPhoneCode", R.string.ResendPhoneCode), millisUntilFinished / 1000));
            mTvSendCode.setBackgroundResource(R.drawable.shape_get_verification_code_bg_2);
            mTvSendCode.setTextColor(mContext.getResources().getColor(R.color.color_wallet_text_gray_B1B1B1));
        }

        @Override
        public void onFinish() {
            mTvSendCode.setText(LocaleController.getString("GetPhoneCode", R.string.GetPhoneCode));
            mTvSendCode.setBackgroundResource(R.drawable.shape_get_verification_code_bg);
            mTvSendCode.setTextColor(mContext.getResources().getColor(R.color.color_wallet_text_blue_FF2189F5));
            isSend = false;
        }
    };

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Cancelling stops pending ticks from touching the views after the screen is gone.
        if (cdt != null) {
            cdt.cancel();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_find_back_password;
    }
}
