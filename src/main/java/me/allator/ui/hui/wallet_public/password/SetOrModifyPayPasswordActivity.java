/*
 * Walks the user through entering a payment password across up to three screens, each a new
 * instance of this fragment that carries the step number, the type and the passwords entered so
 * far. Step one either captures a new password, or checks the current one against the server with
 * check_password. Later steps confirm the new password, then either go through phone-code
 * verification or send set_password directly. Each server call shows a progress dialog and is
 * bound to classGuid, and cancelling that dialog cancels the requests for that guid. Outcomes go
 * to an optional CallBack, and an optional InterceptorParams can add fields to set and reset
 * requests.
 */
package me.allator.ui.hui.wallet_public.password;

import android.text.TextUtils;

import butterknife.BindView;

import com.blankj.utilcode.util.KeyboardUtils;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.messenger.UserConfig;
import me.allator.tgnet.ConnectionsManager;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.AlertDialog;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.hui.wallet.BaseWalletActivity;
import me.allator.ui.hui.wallet.bean.WalletConfigBean;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hui.wallet_public.BaseWalletPublicActivity;
import me.allator.ui.hui.wallet_public.WalletMainActivity;
import me.allator.ui.hui.wallet_public.bankcard.BankCardActivity;
import me.allator.ui.hui.wallet_public.verifyphonecode.VerifyPhoneCodeActivity;
import me.allator.ui.hviews.MryTextView;
import me.allator.ui.hviews.PasswordEditText;
import me.allator.ui.utils.AesUtils;

public class SetOrModifyPayPasswordActivity extends BaseWalletPublicActivity implements NotificationCenter.NotificationCenterDelegate {


    /**
     * Step numbers. An instance built through a public constructor starts at STEP_ONE, and the
     * flow moves forward only by presenting a new instance with a higher step.
     */
    public static final int STEP_ONE = 1;
    public static final int STEP_TWO = 2;
    public static final int STEP_THREE = 3;
    /**
     * The value 0 is resolved in onFragmentCreate. The type picks the title, the prompts and the
     * request: 1 sends set_password after a phone code, 2 sends modify_password, 3 sends
     * reset_password, and 7 sends set_password without a phone code.
     */
    private int mType;//设置or修改 1/2
    private int mStep;
    /**
     * The passwords are held as typed and are encrypted with AesUtils.encrypt only when they are
     * put into a request.
     */
    private String mOldPayPassword;//旧的支付密码
    private String mNewPayPassword;//新的支付密码
    private String mNewPayPasswordAgain;//新的支付密码 再次输入确认

    @BindView(R.id.tvDescText)
    MryTextView tvDescText;
    @BindView(R.id.tvDescTextSub)
    MryTextView tvDescTextSub;
    @BindView(R.id.etPayPassword)
    PasswordEditText etPayPassword;

    /**
     * Leaves mType and mStep at 0.
     */
    private SetOrModifyPayPasswordActivity() {

    }

    /**
     * Public entry point with no passwords yet; a type of 0 is resolved later.
     */
    public SetOrModifyPayPasswordActivity(int type) {
        this.mType = type;
        mStep = STEP_ONE;
    }

    /**
     * Same as the single-argument constructor, but also hands baseFragment to the superclass.
     */
    public SetOrModifyPayPasswordActivity(int type, BaseFragment baseFragment) {
        super(baseFragment);
        this.mType = type;
        mStep = STEP_ONE;
    }

    /**
     * Builds the third step of the modify flow, so the old password travels with the first new
     * entry until the modify request.
     */
    private SetOrModifyPayPasswordActivity(int type, int step, String oldPayPassword, String newPayPassword, CallBack callBack) {
        this.mType = type;
        this.mStep = step;
        this.mOldPayPassword = oldPayPassword;
        this.mNewPayPassword = newPayPassword;
        this.callBack = callBack;

    }

    /**
     * Builds step two of the set-style flows, carrying the first entry so the repeat can be
     * compared against it.
     */
    private SetOrModifyPayPasswordActivity(int type, int step, String newPayPassword, CallBack callBack) {
        this.mType = type;
        this.mStep = step;
        this.mNewPayPassword = newPayPassword;
        this.callBack = callBack;

    }


    @Override
    public boolean onFragmentCreate() {
        // These observers are removed in onFragmentDestroy, and didReceivedNotification takes no
        // action for any of them.
        getNotificationCenter().addObserver(this, NotificationCenter.payPasswordSetSuccess);
        getNotificationCenter().addObserver(this, NotificationCenter.payPasswordResetSuccess);
        getNotificationCenter().addObserver(this, NotificationCenter.payPasswordModifySuccess);
        // Type 0 becomes 2 when the wallet config reports a password already set, and becomes 1
        // otherwise; this happens before super.onFragmentCreate is called.
        if (mType == 0) {
            if (WalletConfigBean.getInstance().hasSetPayPassword()) {
                mType = 2;
            } else {
                mType = 1;
            }
        }
        return super.onFragmentCreate();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_wallet_set_or_modify_pay_password;
    }

    @Override
    protected String getTitle() {

        // Types 1 and 7 share the set title, and any value not listed falls back to the verify
        // title.
        if (1 == mType || 7 == mType) {
            return LocaleController.getString(R.string.SetPayPassword);
        } else if (3 == mType) {
            return LocaleController.getString(R.string.PayPasswordReset);
        } else if (2 == mType) {
            return LocaleController.getString(R.string.ModifyPayPassword);
        } else if (6 == mType) {
            return LocaleController.getString(R.string.Unbind);
        } else if (8 == mType) {
            return LocaleController.getString(R.string.ModifyRealNameAuth);
        } else if (9 == mType) {
            return LocaleController.getString(R.string.CancelRealNameAuth);
        } else {
            return LocaleController.getString(R.string.VerifyPayPassword);
        }
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        AndroidUtilities.requestAdjustResize(getParentActivity(), classGuid);
        // On the first screen of type 7, swipe-back is disabled and the action bar back item (id
        // -1) goes through backFromOrMainFragment, which also posts payPasswordInterrupt;
        // onBackPressed does the same for the back key.
        if (STEP_ONE == mStep && 7 == mType) {
            swipeBackEnabled = false;
            actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
                @Override
                public void onItemClick(int id) {
                    if (id == -1) {
                        backFromOrMainFragment();
                    }
                }
            });
        }
        // Set-style types 1, 3 and 7 ask for a new password in step one and add a repeat prompt in
        // step two. Other types ask for the current password in step one. Type 2 asks for the new
        // password in step two, and step three asks to repeat it.
        if (STEP_ONE == mStep) {
            if (1 == mType || 7 == mType || 3 == mType) {
                tvDescText.setMryText(R.string.SetPayPasswordTips);
            } else {
                tvDescText.setMryText(R.string.PleaseInputPayPasswordToVerfiyIdentity);
            }
        } else if (STEP_TWO == mStep) {
            if (1 == mType || 7 == mType || 3 == mType) {
                tvDescText.setMryText(R.string.SetPayPasswordTips);
                tvDescTextSub.setMryText(R.string.SetPayPasswordTipsAgain);
            } else if (2 == mType) {
                tvDescText.setMryText(R.string.SetPayPasswordTips);
            }
        } else if (STEP_THREE == mStep) {
            tvDescText.setMryText(R.string.SetPayPasswordTips);
            tvDescTextSub.setMryText(R.string.SetPayPasswordTipsAgain);
        }


        // Each finished entry is processed and the field is cleared at once, so the same screen
        // can take another attempt after an error.
        etPayPassword.setComparePassword(new PasswordEditText.OnPasswordListenerSimple() {
            @Override
            public void inputFinished(String content) {
                nextInputPayPasswordCompleted(content);
                etPayPassword.cleanPsd();
            }
        });
        etPayPassword.requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the keyboard on every resume, including when the user returns from a later step.
        KeyboardUtils.showSoftInput(etPayPassword);
    }


    //密码输入完成，进入下一步
    private void nextInputPayPasswordCompleted(String payPassword) {
        // For set-style types, step one stores the entry and pushes a STEP_TWO instance carrying
        // it, passing on the interceptor and from. Example: type 1 with entry A gives an instance
        // (1, step 2, A). There, entry B is compared with A; a match goes to phone verification,
        // and a mismatch shows a toast and closes step two.
        if (STEP_ONE == mStep) {
            if (1 == mType || 3 == mType || 7 == mType) {
                mNewPayPassword = payPassword;
                SetOrModifyPayPasswordActivity fragment = null;
                if (7 == mType) {
                    fragment = new SetOrModifyPayPasswordActivity(7, STEP_TWO, payPassword, callBack);
                } else {
                    fragment = new SetOrModifyPayPasswordActivity(mType, STEP_TWO, payPassword, callBack);
                }
                if (interceptorParams != null) {
                    fragment.setInterceptorParams(interceptorParams);
                }
                if (from != null) {
                    fragment.setFrom(from);
                }
                presentFragment(fragment);
                etPayPassword.cleanPsd();
            } else if (2 == mType || 6 == mType || 8 == mType || 9 == mType) {
                if (2 == mType) {
                    mOldPayPassword = payPassword;
                }
                if (callBack == null || !callBack.onDone(this, payPassword, mType, mStep)) {
                    checkPayPasswordCorrect(payPassword);
                }
            }
        } else if (STEP_TWO == mStep) {
            if (1 == mType || 3 == mType || 7 == mType) {
                // A mismatch closes this step, so the user is back on step one and must enter both
                // copies again.
                if (!payPassword.equals(mNewPayPassword)) {
                    ToastUtils.show(R.string.DiffNewPayPasswordTips);
                    finishFragment();
                } else {
                    mNewPayPasswordAgain = payPassword;
                    // Type 7 skips phone verification and sets the password with validate type 0
                    // and no code; types 1 and 3 go to phone verification first.
                    if (1 == mType) {
                        goPhoneVerify();
                    } else if (7 == mType) {
                        setPayPassword(0, null);
                    } else if (3 == mType) {
                        goPhoneVerify();
                    }
                }
            } else if (2 == mType) {
                // In the modify flow, step two's entry is the first new password, and the next
                // instance gets both the old and the new one.
                mNewPayPassword = payPassword;
                SetOrModifyPayPasswordActivity fragment = new SetOrModifyPayPasswordActivity(mType, STEP_THREE, mOldPayPassword, payPassword, callBack);
                if (interceptorParams != null) {
                    fragment.setInterceptorParams(interceptorParams);
                }
                presentFragment(fragment);
            }

        } else if (STEP_THREE == mStep) {
            // Only type 2 reaches step three. On a match, the modify request is sent after the
            // phone code is verified.
            mNewPayPasswordAgain = payPassword;
            if (!payPassword.equals(mNewPayPassword)) {
                ToastUtils.show(R.string.DiffNewPayPasswordTips);
                finishFragment();
            } else {
                goPhoneVerify();
            }
        }
    }

    private void checkPayPasswordCorrect(String payPassword) {
        // Empty input sends nothing and leaves the screen as it is.
        if (TextUtils.isEmpty(payPassword)) {
            return;
        }
        // The check_password business key selects the server operation, and the password goes
        // encrypted under payPassWord.
        TLRPCWallet.TL_paymentTrans req = new TLRPCWallet.Builder()
                .setBusinessKeyAndId("check_password")
                .addParam("payPassWord", AesUtils.encrypt(payPassword))
                .build();

        AlertDialog dialog = new AlertDialog(getParentActivity(), 3);
        // Cancelling the progress dialog cancels every request bound to this classGuid, including
        // the one sent below.
        dialog.setOnCancelListener(dialog1 -> getConnectionsManager().cancelRequestsForGuid(classGuid));
        dialog.show();

        ConnectionsManager manager = getConnectionsManager();
        // The reply is handled on the UI thread. Transport errors and unsuccessful replies both
        // clear the field and report false with an error description to callBack, while success
        // reports true with an empty error text.
        int reqId = manager.sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            dialog.dismiss();
            if (error != null) {
                etPayPassword.cleanPsd();
                WalletErrorUtil.parseErrorToast(error.text);
                if (callBack != null) {
                    callBack.onResult(false, this, WalletErrorUtil.getErrorDescription(error.text), payPassword);
                }
            } else {
                TLApiModel model = TLJsonResolve.parse(response, null);
                if (callBack != null) {
                    callBack.onResult(model.isSuccess(), this, model.isSuccess() ? "" : WalletErrorUtil.getErrorDescription(model.message), payPassword);
                }
                if (model.isSuccess()) {
                    // For type 2, a verified old password opens a STEP_TWO instance that carries
                    // the old password but no callback.
                    if (2 == mType) {
                        SetOrModifyPayPasswordActivity fragment = new SetOrModifyPayPasswordActivity(mType, STEP_TWO, mOldPayPassword, null, null);
                        presentFragment(fragment);
                    }
                } else {
                    etPayPassword.cleanPsd();
                    WalletErrorUtil.parsePayPasswordErrorDialog(this, model.message);
                }

            }
        }));
        // Binding the request to classGuid lets the dialog's cancel listener reach it through
        // cancelRequestsForGuid.
        manager.bindRequestToGuid(reqId, classGuid);
    }

    private void goPhoneVerify() {
        // VerifyPhoneCodeActivity receives mType. Its done callback sends the request that matches
        // the type, with the entered code, and returns true only for types 1, 2 and 3, the types
        // that have such a request.
        VerifyPhoneCodeActivity fragment = new VerifyPhoneCodeActivity(mType);
        fragment.setCallBack(new VerifyPhoneCodeActivity.SimpleDoneCallBack() {
            @Override
            public boolean onDone(VerifyPhoneCodeActivity activity, String code) {
                if (1 == mType) {
                    setPayPassword(1, code);
                } else if (2 == mType) {
                    modifyPayPassword(code);
                } else if (3 == mType) {
                    resetPayPassword(code);
                }
                return 1 == mType || 2 == mType || 3 == mType;
            }
        });
        presentFragment(fragment);
    }

    private void modifyPayPassword(String code) {
        // Sends the old password, the new password and its confirmation, each encrypted, together
        // with the phone code.
        TLRPCWallet.TL_paymentTrans req = new TLRPCWallet.Builder()
                .setBusinessKeyAndId("modify_password")
                .addParam("oldPayPassWord", AesUtils.encrypt(mOldPayPassword))
                .addParam("payPassWord", AesUtils.encrypt(mNewPayPassword))
                .addParam("confirmPayPassWord", AesUtils.encrypt(mNewPayPasswordAgain))
                .addParam("code", code)
                .build();

        AlertDialog dialog = new AlertDialog(getParentActivity(), 3);
        dialog.setOnCancelListener(dialog1 -> getConnectionsManager().cancelRequestsForGuid(classGuid));
        dialog.show();

        ConnectionsManager manager = getConnectionsManager();
        int reqId = manager.sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            dialog.dismiss();
            if (error != null) {
                etPayPassword.cleanPsd();
                WalletErrorUtil.parseErrorToast(error.text);
                if (callBack != null) {
                    callBack.onResult(false, this, WalletErrorUtil.getErrorDescription(error.text), mNewPayPassword);
                }
            } else {

                TLApiModel model = TLJsonResolve.parse(response, null);
                if (callBack != null) {
                    callBack.onResult(model.isSuccess(), this, model.isSuccess() ? "" : WalletErrorUtil.getErrorDescription(model.message), mNewPayPassword);
                }
                // On success, posts payPasswordModifySuccess and calls finishFragment with the
                // WalletMainActivity class name.
                if (model.isSuccess()) {
                    ToastUtils.show(R.string.PayPasswordModifySuccess);
                    getNotificationCenter().postNotificationName(NotificationCenter.payPasswordModifySuccess);
                    finishFragment(WalletMainActivity.class.getName());
                } else {
                    etPayPassword.cleanPsd();
                    WalletErrorUtil.parseErrorToast(model.message);
                }

            }
        }));
        manager.bindRequestToGuid(reqId, classGuid);
    }

    private void setPayPassword(int validateType, String code) {
        // validateType is 1 with a phone code for type 1, and 0 with a null code for type 7.
        TLRPCWallet.Builder builder = new TLRPCWallet.Builder()
                .setBusinessKeyAndId("set_password")
                .addParam("payPassWord", AesUtils.encrypt(mNewPayPassword))
                .addParam("confirmPayPassWord", AesUtils.encrypt(mNewPayPasswordAgain))
                .addParam("type", validateType)
                .addParam("code", code);
        // The interceptor runs after the standard params have been added and before build, so it
        // can put extra params on the request with the current type and step.
        if (interceptorParams != null) {
            interceptorParams.paramsIntercept(builder, mType, mStep);
        }
        TLRPCWallet.TL_paymentTrans req = builder.build();

        AlertDialog dialog = new AlertDialog(getParentActivity(), 3);
        dialog.setOnCancelListener(dialog1 -> getConnectionsManager().cancelRequestsForGuid(classGuid));
        dialog.show();

        ConnectionsManager manager = getConnectionsManager();
        int reqId = manager.sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            dialog.dismiss();
            if (error != null) {
                etPayPassword.cleanPsd();
                WalletErrorUtil.parseErrorToast(error.text);
                if (callBack != null) {
                    callBack.onResult(false, this, WalletErrorUtil.getErrorDescription(error.text), mNewPayPassword);
                }
            } else {
                TLApiModel model = TLJsonResolve.parse(response, null);
                if (callBack != null) {
                    callBack.onResult(model.isSuccess(), this, model.isSuccess() ? "" : WalletErrorUtil.getErrorDescription(model.message), mNewPayPassword);
                }
                if (model.isSuccess()) {
                    ToastUtils.show(R.string.PayPasswordSetSuccess);
                    // Type 1 leaves through backFromOrMainFragment. Type 7 returns to from when it
                    // is a BaseWalletActivity, clears the stack for any other from, and with no
                    // from finishes toward WalletMainActivity while passing a new
                    // BankCardActivity.
                    if (1 == mType) {
                        backFromOrMainFragment();
                    } else if (7 == mType) {
                        if (from != null) {
                            if (from instanceof BaseWalletActivity) {
                                finishFragment(from.getClass().getName());
                            } else {
                                finishStack();
                            }
                        } else {
                            finishFragment(WalletMainActivity.class.getName(), true, new BankCardActivity());
                        }
                    }
                    // Posted on the selected account's NotificationCenter after the success
                    // navigation above.
                    NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.payPasswordSetSuccess);
                } else {
                    etPayPassword.cleanPsd();
                    WalletErrorUtil.parseErrorToast(model.message);

                }
            }
        }));
        manager.bindRequestToGuid(reqId, classGuid);
    }

    private void resetPayPassword(String code) {
        // Sends the new password and its confirmation, encrypted, with the phone code, and lets
        // the interceptor add params as in setPayPassword.
        TLRPCWallet.Builder builder = new TLRPCWallet.Builder()
                .setBusinessKeyAndId("reset_password")
                .addParam("payPassWord", AesUtils.encrypt(mNewPayPassword))
                .addParam("confirmPayPassWord", AesUtils.encrypt(mNewPayPasswordAgain))
                .addParam("code", code);
        if (interceptorParams != null) {
            interceptorParams.paramsIntercept(builder, mType, mStep);
        }
        TLRPCWallet.TL_paymentTrans req = builder.build();

        AlertDialog dialog = new AlertDialog(getParentActivity(), 3);
        dialog.setOnCancelListener(dialog1 -> getConnectionsManager().cancelRequestsForGuid(classGuid));
        dialog.show();

        ConnectionsManager manager = getConnectionsManager();
        int reqId = manager.sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            dialog.dismiss();
            // A transport error here shows a toast and tells callBack, but leaves the field as it
            // is.
            if (error != null) {
                WalletErrorUtil.parseErrorToast(error.text);
                if (callBack != null) {
                    callBack.onResult(false, this, WalletErrorUtil.getErrorDescription(error.text), mNewPayPassword);
                }
            } else {

                TLApiModel model = TLJsonResolve.parse(response, null);

                if (model.isSuccess()) {
                    ToastUtils.show(R.string.PayPasswordResetSuccess);
                    getNotificationCenter().postNotificationName(NotificationCenter.payPasswordResetSuccess);
                    backFromOrMainFragment();
                } else {
                    etPayPassword.cleanPsd();
                    WalletErrorUtil.parseErrorToast(model.message);
                }
                // Unlike set and modify, callBack is told only after the success toast and
                // navigation, or after the error toast.
                if (callBack != null) {
                    callBack.onResult(model.isSuccess(), this, model.isSuccess() ? "" : WalletErrorUtil.getErrorDescription(model.message), mNewPayPassword);
                }
            }
        }));
        manager.bindRequestToGuid(reqId, classGuid);
    }

    /**
     * Handed to each new step instance in most paths, and set to null in onFragmentDestroy.
     */
    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Lets the caller take over handling an entry and observe the outcome of the server calls made
     * on this screen.
     */
    public interface CallBack {

        //新增密码或修改密码，密码校验结果
        void onResult(boolean success, SetOrModifyPayPasswordActivity instance, String errorText, String payPassword);


        //输入完成，是否自行进行业务逻辑
        //return true 代表自行业务逻辑，false不进行业务处理
        boolean onDone(SetOrModifyPayPasswordActivity instance, String payPassword, int type, int step);
    }

    private InterceptorParams interceptorParams;

    public void setInterceptorParams(InterceptorParams interceptorParams) {
        this.interceptorParams = interceptorParams;
    }

    /**
     * Receives the request builder together with the type and step, so the caller can add params
     * to set and reset requests. It is passed on to step two in the set flows and to step three in
     * the modify flow.
     */
    public interface InterceptorParams {
        void paramsIntercept(TLRPCWallet.Builder builder, int type, int step);
    }

    @Override
    public boolean onBackPressed() {
        // After navigating by itself, returns false instead of running the default back handling.
        if (STEP_ONE == mStep && 7 == mType) {
            backFromOrMainFragment();
            return false;
        }
        return super.onBackPressed();
    }

    private void backFromOrMainFragment() {
        // payPasswordInterrupt is posted only when leaving the first screen of a type 7 flow.
        if (STEP_ONE == mStep && 7 == mType) {
            getNotificationCenter().postNotificationName(NotificationCenter.payPasswordInterrupt);
        }
        // A from that is a BaseWalletActivity is returned to by class name, any other from clears
        // the whole stack, and with no from the flow finishes toward WalletMainActivity.
        if (from != null) {
            if (from instanceof BaseWalletActivity) {
                finishFragment(from.getClass().getName());
            } else {
                finishStack();
            }
        } else {
            finishFragment(WalletMainActivity.class.getName());
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // All three branches are empty, so these notifications cause no action on this screen.
        if (id == NotificationCenter.payPasswordSetSuccess) {
        } else if (id == NotificationCenter.payPasswordResetSuccess) {
        } else if (id == NotificationCenter.payPasswordModifySuccess) {
        }
    }

    @Override
    public void onFragmentDestroy() {
        getNotificationCenter().removeObserver(this, NotificationCenter.payPasswordSetSuccess);
        getNotificationCenter().removeObserver(this, NotificationCenter.payPasswordResetSuccess);
        getNotificationCenter().removeObserver(this, NotificationCenter.payPasswordModifySuccess);
        // Drops the caller's callback and interceptor before the superclass teardown.
        callBack = null;
        interceptorParams = null;
        super.onFragmentDestroy();
    }
}
