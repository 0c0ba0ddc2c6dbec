/*
 * A wallet screen that either sets a first pay password or changes an existing one, chosen by the
 * constructor flag. The user taps the send button, and sendSms requests an SMS code and starts a
 * 60-second countdown on that button. Tapping confirm runs checkData, which checks the fields in a
 * fixed order and builds a request with encrypted passwords; setPayPassword then sends it. The
 * isSending and isRequesting flags make extra taps do nothing while a request is pending. On
 * success the screen posts payPasswordSetSuccess and closes, and a walletFindPasswordSuccess
 * notification also closes it.
 */
package me.allator.ui.hui.wallet;

import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.BuildVars;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.ActionBarMenu;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.hui.wallet.utils.AlignUtil;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.utils.AesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPasswordSettingActivity extends BaseWalletActivity implements View.OnClickListener, NotificationCenter.NotificationCenterDelegate {

    /**
     * Row labels by index: 0 is the code, 1 the new password, 2 the confirmation and 3 the old
     * password, which only exists in change mode.
     */
    private String[] mLineName;
    private TextView mTvCodeTitle;
    private TextView mTvUsedPasswordTitle;
    private TextView mTvNewPasswordTitle;
    private TextView mTvConfirmPasswordTitle;
    private EditText  mEtCode;
    private TextView mTvSendCode;
    private EditText  mEtUsedPassword;
    private EditText  mEtNewPassword;
    private EditText  mEtConfirmPassword;
    private TextView mTvConfirm;
    /**
     * Set when a send starts and cleared when the send fails or the countdown finishes, so a new
     * code cannot be requested while the countdown runs.
     */
    private boolean isSending;
    /**
     * Guards setPayPassword and is cleared after every response, whether it succeeded or failed.
     */
    private boolean isRequesting;

    /**
     * True means first-time setup: no old-password row, no menu item in the action bar, and
     * request type 0. False means change mode, which uses request type 1 and requires the old
     * password.
     */
    private final boolean isFirst;

    /**
     * Counts down 60000 ms in 1000 ms ticks, and each tick shows the whole seconds left, so 45000
     * ms left shows 45. It writes to mTvSendCode, so it must not start before initView has
     * assigned that view.
     */
    private CountDownTimer cdt = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mTvSendCode.setText(String.format(LocaleController.getString("ResendPhoneCode", R.string.ResendPhoneCode), millisUntilFinished / 1000));
            mTvSendCode.setBackgroundResource(R.drawable.shape_get_verification_code_bg_2);
            mTvSendCode.setTextColor(mContext.getResources().getColor(R.color.color_wallet_text_gray_B1B1B1));
        }

        // Restores the button's look and text. Only here does isSending go back to false after a
        // successful send.
        @Override
        public void onFinish() {
            mTvSendCode.setText(LocaleController.getString("GetPhoneCode", R.string.GetPhoneCode));
            mTvSendCode.setBackgroundResource(R.drawable.shape_get_verification_code_bg);
            mTvSendCode.setTextColor(mContext.getResources().getColor(R.color.color_wallet_text_blue_FF2189F5));
            isSending = false;
        }
    };

    public PayPasswordSettingActivity(boolean isFirst) {
        this.isFirst = isFirst;
    }

    @Override
    public boolean onFragmentCreate() {
        // onFragmentDestroy removes this observer, so the two calls must stay paired.
        getNotificationCenter().addObserver(this, NotificationCenter.walletFindPasswordSuccess);
        return super.onFragmentCreate();
    }

    @Override
    protected String getTitle() {
        // This returns the change-mode text in both modes. initActionBar sets the visible title by
        // mode.
        return LocaleController.getString("PayPasswordReset", R.string.PayPasswordReset);
    }

    @Override
    protected void initActionBar() {
        if (isFirst) {
            actionBar.setTitle(LocaleController.getString("PayPasswordSetting", R.string.PayPasswordSetting));
        } else {
            String title = LocaleController.getString("PayPasswordReset", R.string.PayPasswordReset);
            actionBar.setTitle(title);

            // The menu item with id 1 is only added in change mode. onItemClick below sends id 1
            // to FindBackPasswordActivity.
            ActionBarMenu menu = actionBar.createMenu();

            TextView view = new TextView(mContext);
            view.setTextColor(mContext.getResources().getColor(R.color.white));
            view.setGravity(Gravity.CENTER);
            view.setTextSize(12f);
            view.setText(LocaleController.getString("FindBackPassword", R.string.FindBackPassword));

            menu.addItemView(1, view);
        }
        actionBar.setTitleColor(mContext.getResources().getColor(R.color.white));
        actionBar.setItemsColor(mContext.getResources().getColor(R.color.white), false);
        actionBar.setBackButtonImage(R.mipmap.ic_back_white);
        actionBar.setCastShadows(false);
        actionBar.setBackgroundColor(Theme.getColor("walletDefaultBackground"));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // The code treats id -1 as the back button and closes the screen.
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    presentFragment(new FindBackPasswordActivity());
                }
            }
        });
    }

    @Override
    protected void initView() {

        LinearLayout ll_container = fragmentView.findViewById(R.id.ll_container);
        // The cast assumes the layout's divider drawable is a GradientDrawable. Any other drawable
        // type throws a ClassCastException here.
        GradientDrawable gradientDrawable = (GradientDrawable) ll_container.getDividerDrawable();
        gradientDrawable.setColor(Theme.getColor("windowBackgroundGray"));

        mTvCodeTitle = fragmentView.findViewById(R.id.tv_code_title);
        mTvUsedPasswordTitle = fragmentView.findViewById(R.id.tv_used_password_title);
        mTvNewPasswordTitle = fragmentView.findViewById(R.id.tv_new_password_title);
        mTvConfirmPasswordTitle = fragmentView.findViewById(R.id.tv_confirm_password_title);

        mEtCode = fragmentView.findViewById(R.id.et_code);
        mTvSendCode = fragmentView.findViewById(R.id.tv_send_code);

        mEtUsedPassword = fragmentView.findViewById(R.id.et_used_password);
        mEtNewPassword = fragmentView.findViewById(R.id.et_new_password);
        mEtConfirmPassword = fragmentView.findViewById(R.id.et_confirm_password);

        mTvConfirm = fragmentView.findViewById(R.id.tv_confirm);
        mTvConfirm.setBackground(Theme.createSimpleSelectorRoundRectDrawable(
                AndroidUtilities.dp(20), Theme.getColor("walletDefaultBackground"), Theme.getColor("walletHoloBlueLight"))
        );

        mTvConfirm.setText(LocaleController.getString("Confirm", R.string.Confirm));

        mTvSendCode.setText(LocaleController.getString("GetPhoneCode", R.string.GetPhoneCode));
        mEtCode.setHint(LocaleController.getString("EmptyPhoneCodeTips", R.string.EmptyPhoneCodeTips));
        mEtUsedPassword.setHint(LocaleController.getString("EmptyOldPayPasswordTips", R.string.EmptyOldPayPasswordTips));
        // The new and confirm hints use first-setup or change wording, following isFirst.
        mEtNewPassword.setHint(isFirst ? LocaleController.getString("EmptyPayPasswordTips", R.string.EmptyPayPasswordTips) : LocaleController.getString("EmptyNewPayPasswordTips", R.string.EmptyNewPayPasswordTips) );
        mEtConfirmPassword.setHint(isFirst ? LocaleController.getString("EmptyConfirmPayPasswordTips", R.string.EmptyConfirmPayPasswordTips) : LocaleController.getString("EmptyConfirmNewPayPasswordTips", R.string.EmptyConfirmNewPayPasswordTips));

        mTvSendCode.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (isFirst) {
            mLineName = new String[]{LocaleController.getString("PhoneCode", R.string.PhoneCode),
                    LocaleController.getString("YourPayPassword", R.string.YourPayPassword),
                    LocaleController.getString("ConfirmYourPayPassword", R.string.ConfirmYourPayPassword)};
        } else {
            mLineName = new String[]{LocaleController.getString("PhoneCode", R.string.PhoneCode),
                    LocaleController.getString("NewPayPassword", R.string.NewPayPassword),
                    LocaleController.getString("ConfirmNewPayPassword", R.string.ConfirmNewPayPassword),
                    LocaleController.getString("OldPayPassword", R.string.OldPayPassword)};
            // The old-password row is made visible only in change mode.
            fragmentView.findViewById(R.id.ll_old_password_line).setVisibility(View.VISIBLE);
        }
        // AlignUtil gets the label array, with the new-password label as reference, before any
        // label is set. Each title below therefore shows the array entry as it stands after
        // alignment.
        AlignUtil.alignEndWithSpace(mLineName, mLineName[1]);
        mTvCodeTitle.setText(mLineName[0]);
        mTvNewPasswordTitle.setText(mLineName[1]);
        mTvConfirmPasswordTitle.setText(mLineName[2]);
        // Index 3 only exists in change mode, so reading it in first-setup mode would go out of
        // bounds.
        if (!isFirst) mTvUsedPasswordTitle.setText(mLineName[3]);
    }

    @Override
    public void onClick(View v) {
        // Only the send and confirm views register this listener.
        switch (v.getId()) {
            case R.id.tv_send_code:
                sendSms();
                break;
            case R.id.tv_confirm:
                checkData();
                break;
            default:
                break;
        }
    }

    private void sendSms() {
        // The flag is set before the request goes out, so a double tap sends only one SMS request.
        if (isSending) return;
        isSending = true;
        TLRPCWallet.TL_paymentTrans payments = new TLRPCWallet.Builder()
                .setBusinessKeyAndId("send_sms")
                .addParam("type", 0)
                .build();

        // The callback arrives off the UI thread and is posted to it, because it changes views and
        // starts the timer.
        int reqToken = getConnectionsManager().sendRequest(payments, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                isSending = false;
                WalletErrorUtil.parseErrorToast(error.text);
                return;
            }

            if (response instanceof TLRPCWallet.TL_paymentTransResult) {
                TLApiModel model = TLJsonResolve.parse(response, null);
                if (model.isSuccess()) {

                    // The countdown starts only after a successful response, and isSending stays
                    // true until it finishes.
                    cdt.start();

                    // In debug builds the code field of the response JSON is shown as a toast
                    // instead of the plain success message.
                    if (BuildVars.DEBUG_VERSION) {
                        try {
                            String msg = null;
                            JSONObject jsonObject = new JSONObject(model.data);
                            if (jsonObject.has("code")) {
                                msg = jsonObject.getString("code");
                                ToastUtils.show(msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.show(R.string.SendSuccess);
                    }
                } else {
                    isSending = false;
                    WalletErrorUtil.parseErrorToast(LocaleController.getString("SendFail", R.string.SendFail), model.message);
                }
            }
        }));
        // Binds the request to this fragment's classGuid.
        getConnectionsManager().bindRequestToGuid(reqToken, classGuid);
    }

    /**
     * Checks fields in this order: code, old password (change mode only), new password,
     * confirmation, then whether the two match. The first failure shows its tip and stops, so an
     * empty code plus an empty new password shows only the code tip.
     */
    private void checkData() {
        String code = mEtCode.getText().toString().trim();
        String newPwd = mEtNewPassword.getText().toString().trim();
        String comfirm = mEtConfirmPassword.getText().toString().trim();
        String oldPwd = mEtUsedPassword.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(R.string.EmptyPhoneCodeTips);
            return;
        }
        if (!isFirst) {
            if (TextUtils.isEmpty(oldPwd)) {
                ToastUtils.show(R.string.EmptyOldPayPasswordTips);
                return;
            }
        }
        if (TextUtils.isEmpty(newPwd)) {
            if (isFirst) ToastUtils.show(R.string.EmptyPayPasswordTips);
            else ToastUtils.show(R.string.EmptyNewPayPasswordTips);
            return;
        }
        if (TextUtils.isEmpty(comfirm)) {
            if (isFirst) ToastUtils.show(R.string.EmptyConfirmPayPasswordTips);
            else ToastUtils.show(R.string.EmptyConfirmNewPayPasswordTips);
            return;
        }
        // Both values are trimmed before the comparison, so "1234 " and "1234" count as a match.
        if (!newPwd.equals(comfirm)) {
            ToastUtils.show(R.string.DiffNewPayPasswordTips);
            return;
        }
        AndroidUtilities.hideKeyboard(actionBar);
        // Names and values pair up by position, so both arrays must keep the same order and
        // length. Both new-password fields and the old password are AES-encrypted, while the code
        // is sent as typed. In first-setup mode the old password is an empty string and the type
        // is 0; in change mode the type is 1.
        TLRPCWallet.TL_paymentTrans payments = new TLRPCWallet.Builder()
                .setBusinessKeyAndId("set_pay_passWord")
                .addParams(
                        new String[]{"payPassWord", "confirmPayPassWord", "usedPayPassWord", "code", "type"},
                        new Object[]{
                                AesUtils.encrypt(newPwd),
                                AesUtils.encrypt(comfirm),
                                isFirst ? "" : AesUtils.encrypt(oldPwd),
                                code,
                                !isFirst ? 1 : 0
                        }
                )
                .build();

        setPayPassword(payments);
    }

    private void setPayPassword(final TLRPCWallet.TL_paymentTrans payments) {
        // A confirm tap while a request is pending is ignored.
        if (isRequesting) return;
        isRequesting = true;

        int reqToken = getConnectionsManager().sendRequest(payments, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                WalletErrorUtil.parseErrorToast(error.text);
            } else if (response instanceof TLRPCWallet.TL_paymentTransResult) {
                TLApiModel model = TLJsonResolve.parse(response, null);
                if (model.isSuccess()) {
                    // The notification is posted before the screen closes, so observers learn of
                    // the new password even though this screen goes away.
                    NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.payPasswordSetSuccess);
                    if (isFirst) {
                        ToastUtils.show(R.string.SetupSuccess);
                    } else {
                        ToastUtils.show(R.string.ModifySuccess);
                    }
                    finishFragment();
                } else {
                    if (isFirst)
                        WalletErrorUtil.parseErrorToast(LocaleController.getString("SetupFail", R.string.SetupFail), model.message);
                    else
                        WalletErrorUtil.parseErrorToast(LocaleController.getString("ModifyFail", R.string.ModifyFail), model.message);
                }
            }

            // Reached on every path in the callback, including errors, so the user can retry after
            // a failure.
            isRequesting = false;
        }));
        getConnectionsManager().bindRequestToGuid(reqToken, classGuid);
    }

    @Override
    public void onFragmentDestroy() {
        // Cancelling the countdown stops onTick and onFinish from touching the send button after
        // the screen is destroyed.
        getNotificationCenter().removeObserver(this, NotificationCenter.walletFindPasswordSuccess);
        super.onFragmentDestroy();
        if (cdt != null) cdt.cancel();
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.walletFindPasswordSuccess) {
            // Any walletFindPasswordSuccess post closes this screen, in either mode.
            finishFragment(false);
        }
    }

    @Override
    protected int getLayoutRes() {
        // This layout must hold every id looked up in initView and initData, including
        // ll_old_password_line and ll_container.
        return R.layout.activity_pay_password_setting;
    }
}
