/*
 * Screen that verifies the user's real name and ID card number before setting (type 1) or
 * retrieving (type 3) a pay password. On start it fetches the stored auth info and shows the
 * server's name through TextHideUtils as the name hint. The Next button is enabled only while both
 * fields are non-empty. Pressing it sends both values for a check, keeps the safetyCode the server
 * returns and opens SetOrModifyPayPasswordActivity, which gets that code added to its request
 * builder. Each request is bound to classGuid, and cancelling its progress dialog cancels every
 * request under that guid.
 */
package me.allator.ui.hui.wallet_public.password;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;

import butterknife.BindView;

import com.google.gson.JsonObject;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.AlertDialog;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.hui.wallet.bean.AuthInfo;
import me.allator.ui.hui.wallet.utils.AlignUtil;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hui.wallet_public.BaseWalletPublicActivity;
import me.allator.ui.hui.wallet_public.controller.WalletController;
import me.allator.ui.hviews.MryEditText;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.hviews.MryTextView;
import me.allator.ui.utils.TextHideUtils;

public class PayPasswordStepOneEnterUserInfoActivity extends BaseWalletPublicActivity
    implements NotificationCenter.NotificationCenterDelegate {
  
  public PayPasswordStepOneEnterUserInfoActivity(int type) {
    this.mType = type;
  }

  /**
   * from is not used here; it is only passed on to the password screen.
   */
  public PayPasswordStepOneEnterUserInfoActivity(int type, BaseFragment from) {
    this.mType = type;
    this.from = from;
  }

  private int mType;
  private BaseFragment from;
  @Override
  public boolean onFragmentCreate() {
    // Registered here and removed in onFragmentDestroy.
    getNotificationCenter().addObserver(this, me.allator.messenger.NotificationCenter.payPasswordResetSuccess);
    return super.onFragmentCreate();
  }

  @Override
  protected String getTitle() {
    // Any type other than 1 or 3 gets an empty title.
    if (1 == mType) {
      return LocaleController.getString(R.string.SetPayPassword);
    }
    if (3 == mType) {
      return LocaleController.getString(R.string.RetrievePayPassword);
    }
    return "";
  }

  @BindView(R.id.tvTopTips)
  MryTextView tvTopTips;
  
  @BindView(R.id.tvNameTitle)
  MryTextView tvNameTitle;
  @BindView(R.id.etName)
  MryEditText etName;
  @BindView(R.id.tvIdCardNumberTitle)
  MryTextView tvIdCardNumberTitle;
  @BindView(R.id.etIdCardNumber)
  MryEditText etIdCardNumber;
  
  @BindView(R.id.btn)
  MryRoundButton btn;

  @Override
  protected void initView() {
    // Pads the two labels so their ends line up.
    String[] alignStrArr = AlignUtil.alignEndWithSpace(mContext, new int[]{R.string.Name, R.string.IDCardNumber});
    tvNameTitle.setText(alignStrArr[0]);
    tvIdCardNumberTitle.setText(alignStrArr[1]);

    tvTopTips.setTextColor("windowBackgroundWhiteGrayText6");
    tvTopTips.setMryText(R.string.PleaseInputRealNameAuthInfo);

    btn.setPrimaryRadiusAdjustBoundsFillStyle();
    btn.setText(R.string.Next);
    etName.setMryHint(R.string.EmptyNameTips);
    etIdCardNumber.setMryHint(R.string.EmptyIDCardNumTips);

    etName.setHintColor("dialogTextHint");
    etIdCardNumber.setHintColor("dialogTextHint");
    // The watchers are kept in fields so onFragmentDestroy can detach them.
    etName.addTextChangedListener(watcherEtName = new MyWatcher());
    etIdCardNumber.addTextChangedListener(watcherEtIdCardNumber = new MyWatcher());

    // The characters the ID field accepts come from this string resource.
    String etDigits = getParentActivity().getResources().getString(R.string.digitsIDCardNumber);
    etIdCardNumber.setFilters(new InputFilter[]{new NumberKeyListener() {
      @Override
      public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,  int dend) {
        // NumberKeyListener returns null only when every typed or pasted character is accepted; if
        // any is rejected the whole insertion is dropped, so pasting three characters with one bad
        // one adds nothing.
        if (super.filter(source, start, end, dest, dstart, dend) != null) 
          return "";
        // Created once and reused for later edits; accepted text is then upper-cased.
        if (null == allCapsFilter) {
          allCapsFilter = new InputFilter.AllCaps();
        }
        return allCapsFilter.filter(source, start, end, dest, dstart, dend);
      }

      @Override
      protected char[] getAcceptedChars() {
        char[] arrayDigits = new char[etDigits.length()];
        etDigits.getChars(0, etDigits.length(), arrayDigits, 0);
        return arrayDigits;
      }

      @Override
      public int getInputType() {
        return 8192;
      }
    }});

    btn.setOnClickListener(v -> {
      checkInputInfo();
    });
  }

  private InputFilter.AllCaps allCapsFilter;

  @Override
  protected void initData() {
    getApproveInfo();
  }
  
  private AuthInfo mAuthInfo;
  /**
   * Loads the auth info behind a cancellable progress dialog; a reply that is not a
   * TL_paymentTransResult is ignored without any message.
   */
  private void getApproveInfo() {
    TLRPCWallet.TL_paymentTrans req = new TLRPCWallet.Builder().setBusinessKeyAndId("get_authenticate_info").build();
    AlertDialog dialog = new AlertDialog(getParentActivity(), 3);
    dialog.setTag(WalletController.class.getName());
    dialog.setOnCancelListener(_call -> getConnectionsManager().cancelRequestsForGuid(classGuid));
    showDialog(dialog);
    getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(req, (response, error) ->
          AndroidUtilities.runOnUIThread(() -> {
            dialog.dismiss();
            if (error != null) {
              WalletErrorUtil.parseErrorToast(error.text);
            } else {
              if (response instanceof TLRPCWallet.TL_paymentTransResult) {
                TLApiModel<AuthInfo> transResult = TLJsonResolve.parse(response, AuthInfo.class);
                if (transResult.isSuccess()) {
                  mAuthInfo = transResult.model;
                  setViewData();
                } else {
                  WalletErrorUtil.parseErrorToast(transResult.message);
                }
              }
            }
          })
      ), classGuid);
  }

  /**
   * Both fields are trimmed before being sent; on success the returned safetyCode leads straight
   * to the password screen.
   */
  private void checkInputInfo() {
    TLRPCWallet.TL_paymentTrans req = new TLRPCWallet.Builder().setBusinessKeyAndId("check_authenticate")
        .addParam("idCard", etIdCardNumber.getText().toString().trim())
        .addParam("userName", etName.getText().toString().trim())
        .build();
    AlertDialog dialog = new AlertDialog(getParentActivity(), 3);
    dialog.setTag(WalletController.class.getName());
    dialog.setOnCancelListener(_call -> getConnectionsManager().cancelRequestsForGuid(classGuid));
    showDialog(dialog);
    getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(req, (response, error) ->
        AndroidUtilities.runOnUIThread(() -> {
          dialog.dismiss();
          if (error != null) {
            WalletErrorUtil.parseErrorToast(error.text);
          } else {
            if (response instanceof TLRPCWallet.TL_paymentTransResult) {
              TLApiModel<JsonObject> transResult = TLJsonResolve.parse(response, JsonObject.class);
              if (transResult.isSuccess()) {
                // Throws if the reply has no safetyCode field.
                safetyCode = transResult.model.get("safetyCode").getAsString();
                setPayPassword();
              } else {
                WalletErrorUtil.parseErrorToast(transResult.message);
              }
            }
          }
        })
    ), classGuid);
  }

  private String safetyCode;
  
  private void setViewData() {
    // Does nothing until getApproveInfo has stored the auth info.
    if (null == mAuthInfo) return;
    String userName = mAuthInfo.getUsername();
    // The name from the server is passed through TextHideUtils.hide over 0 to length minus 1, and
    // the tip text is appended to form the hint.
    etName.setHint(TextHideUtils.hide(userName, 0, userName.length() - 1) +
        LocaleController.getString(R.string.EnterFullNameTips));
  }
  
  private TextWatcher watcherEtName, watcherEtIdCardNumber;
  /**
   * Each change to either field re-evaluates the button through setBtnState.
   */
  private class MyWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      setBtnState();
    }

    @Override
    public void afterTextChanged(Editable s) { }
  }

  /**
   * Checks the raw text without trimming, so the button enables as soon as both fields hold any
   * characters.
   */
  private void setBtnState() {
    String name = etName.getText() + "";
    String idCardNumber = etIdCardNumber.getText() + "";
    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCardNumber)) {
      btn.setEnabled(false);
    } else {
      btn.setEnabled(true);
    }
  }

  private void setPayPassword() {
    SetOrModifyPayPasswordActivity activity = new SetOrModifyPayPasswordActivity(mType, from);
    // The lambda reads safetyCode at the time the next screen builds its request, and adds it to
    // that builder.
    activity.setInterceptorParams((builder, sub_type, requestType) -> {
      builder.addParam("safetyCode", safetyCode);
    });
    presentFragment(activity);
  }
  
  @Override
  public void didReceivedNotification(int id, int account, Object... args) {
    if (id == me.allator.messenger.NotificationCenter.payPasswordResetSuccess) {
    }
  }

  @Override
  public void onFragmentDestroy() {
    // The observer and both watchers are removed, and the watcher fields are nulled before the
    // base cleanup.
    getNotificationCenter().removeObserver(this, me.allator.messenger.NotificationCenter.payPasswordResetSuccess);
    if (etName != null && watcherEtName != null) {
      etName.removeTextChangedListener(watcherEtName);
      watcherEtName = null;
    }
    if (etIdCardNumber != null && watcherEtIdCardNumber != null) {
      etIdCardNumber.removeTextChangedListener(watcherEtIdCardNumber);
      watcherEtIdCardNumber = null;
    }
    mAuthInfo = null;
    super.onFragmentDestroy();
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.activity_wallet_reset_pay_password_step_one_enter_user_info;
  }
}
