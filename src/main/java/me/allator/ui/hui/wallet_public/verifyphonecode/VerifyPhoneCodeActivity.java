/*
 * Sends an SMS code to the user's phone and submits the typed code to the wallet backend, with
 * mType choosing the title, tip text, button label and the numeric type sent in each request.
 * initData asks for a code at once; tvSendCode asks again and btn submits, each request showing a
 * cancelable progress dialog and bound to classGuid. An optional CallBack can take over the
 * submit, add request parameters and receive both results. A successful send starts a 60 second
 * countdown that keeps tvSendCode disabled, and destroying the fragment removes the observers and
 * the watcher and stops that countdown.
 */
package me.allator.ui.hui.wallet_public.verifyphonecode;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.BuildVars;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.phoneformat.PhoneFormat;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.AlertDialog;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hui.wallet_public.BaseWalletPublicActivity;
import me.allator.ui.hui.wallet_public.controller.WalletController;
import me.allator.ui.hui.wallet_public.password.SetOrModifyPayPasswordActivity;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.hviews.MryTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 验证手机号码
 */
public class VerifyPhoneCodeActivity extends BaseWalletPublicActivity implements NotificationCenter.NotificationCenterDelegate {

    @BindView(R.id.tvReceivedPhone)
    MryTextView tvReceivedPhone;

    @BindView(R.id.tvTips)
    MryTextView tvTips;

    @BindView(R.id.containerVerifyPhoneCode)
    View containerVerifyPhoneCode;

    @BindView(R.id.tvVerifyCode)
    MryTextView tvVerifyCode;

    @BindView(R.id.etVerifyCode)
    EditText etVerifyCode;

    @BindView(R.id.tvSendCode)
    MryTextView tvSendCode;

    @BindView(R.id.btn)
    MryRoundButton btn;

    /**
     * Mode of the screen; the values handled are 1, 2, 3, 5, 7, 8 and 9, and any other value gets
     * the generic title, no tip text and type -1 in both requests.
     */
    private int mType;

    /**
     * Number shown in the header; when null the current user's phone is shown with a "+" put in
     * front, while a number given here is formatted exactly as passed.
     */
    private String mPhoneNumber;
    /**
     * Running countdown, or null when none was started or stopCountDownTimer has cleared it.
     */
    private CountDownTimer cdt;
    /**
     * Set after the first successful send, so the countdown's finish shows the Resend label
     * instead of the first-time label.
     */
    private boolean mHadGetVerifyCode;

    /**
     * Written by the text watcher (true only for exactly 5 characters) and read by finishFragment
     * to choose where back navigation goes.
     */
    private boolean mDone;

    public VerifyPhoneCodeActivity(int type) {
        this.mType = type;
    }

    /**
     * Same as the one-argument constructor, but the header shows phoneNumber instead of the
     * account's phone.
     */
    public VerifyPhoneCodeActivity(int type, String phoneNumber) {
        this.mType = type;
        this.mPhoneNumber = phoneNumber;
    }

    @Override
    public boolean onFragmentCreate() {
        // These five notifications are removed again in onFragmentDestroy.
        getNotificationCenter().addObserver(this, NotificationCenter.realNameAuthSuccess);
        getNotificationCenter().addObserver(this, NotificationCenter.realNameModifySuccess);
        getNotificationCenter().addObserver(this, NotificationCenter.payPasswordSetSuccess);
        getNotificationCenter().addObserver(this, NotificationCenter.payPasswordResetSuccess);
        getNotificationCenter().addObserver(this, NotificationCenter.bindBankCardSuccess);
        return super.onFragmentCreate();
    }

    @Override
    protected String getTitle() {
        // Types 1, 3, 7, 8 and 9 get their own title; 2, 5 and any other value fall through to the
        // generic phone verification title.
        if (1 == mType) {
            return LocaleController.getString(R.string.SetPayPassword);
        } else if (7 == mType) {
            return LocaleController.getString(R.string.RealNameAuth);
        } else if (8 == mType) {
            return LocaleController.getString(R.string.ModifyRealNameAuth);
        } else if (9 == mType) {
            return LocaleController.getString(R.string.CancelRealNameAuth);
        } else if (3 == mType) {
            return LocaleController.getString(R.string.RetrievePayPassword);
        }
        return LocaleController.getString(R.string.VerifyPhoneNumber);
    }

    @Override
    protected void initView() {
        AndroidUtilities.requestAdjustResize(getParentActivity(), classGuid);

        if (null == mPhoneNumber) {
            tvReceivedPhone.setText(LocaleController.formatString("ReceivedPhoneNumberAndExtraData", R.string.ReceivedPhoneNumberAndExtraData, PhoneFormat.getInstance().format("+" + getUserConfig().getCurrentUser().phone)));
        } else {
            tvReceivedPhone.setText(LocaleController.formatString("ReceivedPhoneNumberAndExtraData", R.string.ReceivedPhoneNumberAndExtraData, PhoneFormat.getInstance().format(mPhoneNumber)));
        }
        btn.setPrimaryRadiusAdjustBoundsFillStyle();

        tvVerifyCode.setMryText(R.string.Code);

        containerVerifyPhoneCode.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        tvTips.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText6"));
        etVerifyCode.setTextColor(Theme.getColor("dialogTextBlack"));
        etVerifyCode.setHintTextColor(Theme.getColor("dialogTextHint"));
        etVerifyCode.setHint(LocaleController.getString(R.string.PleaseInputVerifyCode));

        // Tip and button label follow mType; an unmatched type leaves both as the layout defines
        // them.
        if (1 == mType) {
            tvTips.setMryText(R.string.SetPayPasswordNeedVerifyPhoneCode);
            btn.setText(LocaleController.getString(R.string.Done));
        } else if (3 == mType) {
            tvTips.setMryText(R.string.RetrievePayPasswordNeedVerifyPhoneCode);
            btn.setText(LocaleController.getString(R.string.Next));
        } else if (2 == mType) {
            tvTips.setMryText(R.string.ModifyPayPasswordNeedVerifyPhoneCode);
            btn.setText(LocaleController.getString(R.string.Next));
        } else if (5 == mType) {
            tvTips.setMryText(R.string.BindBankCardNeedVerifyPhoneCode);
            btn.setText(LocaleController.getString(R.string.Bind));
        } else if (8 == mType) {
            tvTips.setMryText(R.string.RealNameAuthModifyNeedsVerifyPhoneCodeTips);
            btn.setText(LocaleController.getString(R.string.Next));
        } else if (7 == mType) {
            tvTips.setMryText(R.string.RealNameAuthNeedsVerifyPhoneCodeTips);
            btn.setText(LocaleController.getString(R.string.Next));
        } else if (9 == mType) {
            tvTips.setMryText(R.string.RealNameAuthCancelNeedsVerifyPhoneCodeTips);
            btn.setText(LocaleController.getString(R.string.LogOut));
        }

        // From here on every edit re-evaluates whether btn is enabled.
        etVerifyCode.addTextChangedListener(watcher);

        tvSendCode.setMryText(R.string.GetPhoneCode);
        tvSendCode.setTextColor(Theme.getColor("windowBackgroundWhiteBlueText"));
    }

    @Override
    protected void initData() {
        // The first code is requested as soon as data loads, without waiting for a tap.
        sendSms();
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.tvSendCode, R.id.btn})
    void onClick(View view) {
        // The callback gets the first chance at the trimmed code; doBtnClickFunction runs only
        // when there is no callback or onDone returns false, so returning true replaces the
        // built-in request entirely.
        if (view.getId() == R.id.btn) {
            if (null == callBack || !callBack.onDone(this, etVerifyCode.getText().toString().trim())) {
                doBtnClickFunction();
            }

        } else {
            // 获取验证码
            sendSms();
        }
    }

    /**
     * 获取验证码
     */
    private void sendSms() {
        // 根据当前环境去判断请求哪个接口
        int type;
        // The send_sms type uses its own numbering, not mType: for example mType 3 sends 0 and
        // mType 1 sends 6, and unknown modes send -1.
        if (3 == mType) {
            type = 0;
        } else if (8 == mType) {
            type = 1;
        } else if (7 == mType) {
            type = 2;
        } else if (9 == mType) {
            type = 3;
        } else if (5 == mType) {
            type = 4;
        } else if (2 == mType) {
            type = 5;
        } else if (1 == mType) {
            type = 6;
        } else {
            type = -1;
        }

        TLRPCWallet.Builder builder = new TLRPCWallet.Builder().setBusinessKeyAndId("send_sms")
                .addParam("type", type);

        // The callback may add or change parameters after type is set and before the request is
        // built.
        if (null != callBack) {
            callBack.interceptSendSMSParams(builder);
        }
        // Stays disabled until the request fails, the dialog is cancelled or the countdown
        // finishes, so two sends cannot overlap.
        tvSendCode.setEnabled(false);

        AlertDialog progressDialog = new AlertDialog(getParentActivity(), 3);
        progressDialog.setTag(WalletController.class.getName());
        // Cancelling the dialog cancels every request bound to classGuid and allows sending again.
        progressDialog.setOnCancelListener(dialog1 -> {
            getConnectionsManager().cancelRequestsForGuid(classGuid);
            tvSendCode.setEnabled(true);
        });
        showDialog(progressDialog);

        // The reply arrives off the UI thread, so all handling is posted back to it; binding the
        // request id to classGuid lets the cancel listener above reach it.
        getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(builder.build(), (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            progressDialog.dismiss();
            // Transport error: allow sending again, toast the error and report failure with its
            // description to the callback.
            if (error != null) {
                tvSendCode.setEnabled(true);
                WalletErrorUtil.parseErrorToast(error.text);

                if (null != callBack) {
                    callBack.onSendSMSResult(false, this, WalletErrorUtil.getErrorDescription(error.text));
                }
            } else {
                // Only a TL_paymentTransResult reply is parsed and reported to the callback.
                if (response instanceof TLRPCWallet.TL_paymentTransResult) {
                    TLApiModel apiModel = TLJsonResolve.parse(response, null);
                    if (apiModel.isSuccess()) {
                        startCountDownTimer();
                        mHadGetVerifyCode = true;
                        // Debug builds toast the code read from the "code" key of the data JSON
                        // instead of the success message; a JSON parse failure is only logged.
                        if (BuildVars.DEBUG_VERSION) {
                            try {
                                JSONObject json = new JSONObject(apiModel.data);
                                if (json.has("code")) {
                                    ToastUtils.show(json.getString("code"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.show(R.string.SendSuccess);
                        }
                    } else {
                        // No countdown started on a failed send, so sending is allowed again
                        // straight away.
                        tvSendCode.setEnabled(true);
                        // 处理错误提示, 如无需特殊处理, 则走默认的错误提示样式
                        if (!WalletErrorUtil.parsePayPasswordErrorDialog(this, apiModel.message)) {
                            WalletErrorUtil.parseErrorToast(LocaleController.getString("SendFail", R.string.SendFail), apiModel.message);
                        }
                    }
                    // The callback hears the outcome either way, with an empty description on
                    // success.
                    if (null != callBack) {
                        callBack.onSendSMSResult(apiModel.isSuccess(), this, !apiModel.isSuccess() ? WalletErrorUtil.getErrorDescription(apiModel.message) : "");
                    }
                }
            }
        })), classGuid);
    }

    /**
     * 下一步提交验证码
     */
    private void doBtnClickFunction() {
        // Mode 5 uses the bind-bank business key and every other mode the generic one; only the
        // real-name modes carry a real type, mode 8 sending 0, mode 7 sending 1 and mode 9 sending
        // 2.
        TLRPCWallet.Builder builder = new TLRPCWallet.Builder();
        // 业务操作子枚举
        String sonEnum = mType == 5 ? "sms_bind_bank" : "sms_authenticate";

        // 根据当前环境去判断请求哪个接口
        int type;
        if (mType == 8) {
            type = 0; // 修改认证
        } else if (mType == 7) {
            type = 1; // 实名认证
        } else if (mType == 9) {
            type = 2; // 注销认证
        } else {
            type = -1; // 不做实名操作
        }

        // The same trimmed code goes to the server, the interceptor and the result callback, so
        // surrounding spaces never reach any of them.
        String code = etVerifyCode.getText().toString().trim();
        builder.setBusinessKeyAndId(sonEnum)
                .addParam("type", type)
                .addParam("code", code);
        if (null != callBack) {
            callBack.interceptVerifyPhoneCode(builder, code);
        }
        // Re-enabled only on error, cancel or an unsuccessful reply; after a success it stays off
        // and the callback decides what follows.
        btn.setEnabled(false);

        AlertDialog progressDialog = new AlertDialog(getParentActivity(), 3);
        progressDialog.setTag(WalletController.class.getName());
        progressDialog.setOnCancelListener(dialog1 -> {
            getConnectionsManager().cancelRequestsForGuid(classGuid);
            btn.setEnabled(true);
        });
        showDialog(progressDialog);

        getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(builder.build(), (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            progressDialog.dismiss();
            if (error != null) {
                btn.setEnabled(true);
                WalletErrorUtil.parseErrorToast(error.text);
                if (null != callBack) {
                    callBack.onVerifyPhoneCodeResult(false, this, code, WalletErrorUtil.getErrorDescription(error.text));
                }
            } else {
                // Unlike sendSms, any reply type is parsed here.
                TLApiModel apiModel = TLJsonResolve.parse(response, null);
                if (!apiModel.isSuccess()) {
                    btn.setEnabled(true);
                    WalletErrorUtil.parseErrorToast(apiModel.message);
                    // An expired-code message ends the countdown early, and stopCountDownTimer's
                    // onFinish call re-enables tvSendCode so a new code can be requested at once.
                    if (null != apiModel.message && apiModel.message.contains("SYSTEM_VERIFICATION_CODE_EXPIRED_SMS_COCE")) {
                        // 如果验证码过期, 则停止倒计时
                        stopCountDownTimer();
                    }
                }
                // On success the description is null, whereas sendSms passes an empty string.
                if (null != callBack) {
                    callBack.onVerifyPhoneCodeResult(apiModel.isSuccess(), this, code, !apiModel.isSuccess() ? WalletErrorUtil.getErrorDescription(apiModel.message) : null);
                }
            }
        })), classGuid);
    }

    /**
     * 返回事件
     */
    @Override
    public void finishFragment() {
        // In mode 1 without a complete 5 character code, back navigation passes the class name of
        // SetOrModifyPayPasswordActivity to finishFragment(String) instead of the plain finish;
        // every other case finishes normally.
        if (!mDone) {
            if (1 == mType) {
                finishFragment(SetOrModifyPayPasswordActivity.class.getName());
                return;
            }
        }
        super.finishFragment();
    }

    /**
     * Optional hooks; null means the screen runs its own requests and only shows toasts.
     */
    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Result hooks run on the UI thread after each reply; the intercept hooks run before the
     * request builder is built.
     */
    public interface CallBack {
        /**
         * 验证按钮点击事件
         * 需要拦截这个方法, 并且返回true才有效
         *
         * @return true Activity不会处理按钮的业务逻辑
         */
        boolean onDone(VerifyPhoneCodeActivity activity, String code);

        /**
         * 拦截检验验证码请求参数的方法
         */
        void interceptVerifyPhoneCode(TLRPCWallet.Builder builder, String code);

        /**
         * 检验验证码结果回调
         */
        void onVerifyPhoneCodeResult(boolean isSuccess, VerifyPhoneCodeActivity activity, String code, String errorDesc);

        /**
         * 拦截重新发送验证码请求参数的方法
         */
        void interceptSendSMSParams(TLRPCWallet.Builder builder);

        /**
         * 重新发送验证码结果回调
         */
        void onSendSMSResult(boolean isSuccess, VerifyPhoneCodeActivity activity, String errorDesc);
    }

    /**
     * Base for callers that only need onDone: every other hook does nothing.
     */
    public static abstract class SimpleDoneCallBack implements CallBack {
        @Override
        public void interceptVerifyPhoneCode(TLRPCWallet.Builder builder, String code) {

        }

        @Override
        public void onVerifyPhoneCodeResult(boolean isSuccess, VerifyPhoneCodeActivity activity, String code, String errorDesc) {

        }

        @Override
        public void interceptSendSMSParams(TLRPCWallet.Builder builder) {

        }

        @Override
        public void onSendSMSResult(boolean isSuccess, VerifyPhoneCodeActivity activity, String errorDesc) {

        }
    }


    private void startCountDownTimer() {
        // Sixty seconds with a tick each second; each tick shows whole seconds left by integer
        // division, so a tick at 42700 ms shows 42, and keeps sending disabled.
        cdt = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millis) {
                // The view fields may already be null after the binding is released, so the label
                // is touched only while tvSendCode exists.
                if (null != tvSendCode) {
                    tvSendCode.setText(String.format(LocaleController.getString("ResendPhoneCode", R.string.ResendPhoneCode), (millis / 1000)));
                    tvSendCode.setEnabled(false);
                }
            }

            @Override
            public void onFinish() {
                if (null != tvSendCode) {
                    if (mHadGetVerifyCode) {
                        tvSendCode.setText(LocaleController.getString("Resend", R.string.Resend));
                    } else {
                        tvSendCode.setText(LocaleController.getString("GetPhoneCode", R.string.GetPhoneCode));
                    }
                    tvSendCode.setEnabled(true);
                }
            }

        };

        cdt.start();
    }

    /**
     * cancel alone would not run onFinish, so it is called by hand to restore the send label and
     * enable the link; with no timer running this does nothing.
     */
    private void stopCountDownTimer() {
        if (null != cdt) {
            cdt.cancel();
            cdt.onFinish();
            cdt = null;
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // 注册的通知在此不做处理
    }

    /**
     * 监听验证码输入框
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Raw length counts: exactly 5 characters enables submission and sets mDone, while 4
            // or 6 disable it and clear mDone.
            if (null != s && null != btn) {
                mDone = s.length() == 5;
                btn.setEnabled(s.length() == 5);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onFragmentDestroy() {
        // Tear-down mirrors onFragmentCreate's observers, detaches the watcher from the input and
        // stops the countdown so it no longer updates tvSendCode.
        getNotificationCenter().removeObserver(this, NotificationCenter.realNameAuthSuccess);
        getNotificationCenter().removeObserver(this, NotificationCenter.realNameModifySuccess);
        getNotificationCenter().removeObserver(this, NotificationCenter.payPasswordSetSuccess);
        getNotificationCenter().removeObserver(this, NotificationCenter.payPasswordResetSuccess);
        getNotificationCenter().removeObserver(this, NotificationCenter.bindBankCardSuccess);
        if (null != watcher && null != etVerifyCode) {
            etVerifyCode.removeTextChangedListener(watcher);
            watcher = null;
        }
        stopCountDownTimer();
        super.onFragmentDestroy();
    }

    @Override
    protected int getLayoutRes() {
        // The layout must contain every id bound in VerifyPhoneCodeActivity_ViewBinding, since
        // each lookup there is required.
        return R.layout.activity_wallet_verify_phone_code;
    }
}
