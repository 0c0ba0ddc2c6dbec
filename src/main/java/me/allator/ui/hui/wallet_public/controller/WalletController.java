/*
 * Keeps one controller per account slot that loads the user's wallet account from the server,
 * creates the account when the server reports none, stores the result in WalletConfigBean and
 * posts notifications. refresh is the guarded entry: it skips overlapping or too-rapid calls
 * through isRefreshing and a 500 ms throttle, may show a progress dialog, then runs
 * getAccountInfo, which leads either to createAccount or straight to setAccountData. The host must
 * be a BaseFragment or BaseFmts; its class guid is bound to every request, and its activity hosts
 * the dialogs. CallBack methods that return true take over a default step such as an error dialog,
 * creating the account or closing the page.
 */
package me.allator.ui.hui.wallet_public.controller;

import android.content.Context;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.messenger.UserConfig;
import me.allator.tgnet.ConnectionsManager;
import me.allator.tgnet.ParamsUtil;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.AlertDialog;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.constants.Constants;
import me.allator.ui.fragments.BaseFmts;
import me.allator.ui.hui.mine.AboutAllaTorActivity;
import me.allator.ui.hui.wallet.BaseWalletActivity;
import me.allator.ui.hui.wallet.bean.WalletAccountInfo;
import me.allator.ui.hui.wallet.bean.WalletConfigBean;
import me.allator.ui.hui.wallet.utils.WalletDialogUtil;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;

public class WalletController implements Constants {
  
  /**
   * One slot per account index, filled lazily under the class lock; an index outside 0..2 throws
   * ArrayIndexOutOfBoundsException.
   */
  private static volatile WalletController[] Instance = new WalletController[3];
  public static WalletController getInstance() {
    return getInstance(UserConfig.selectedAccount);
  }
  
  public static WalletController getInstance(int num) {
    WalletController localInstance = Instance[num];
    if (localInstance == null) {
      synchronized (WalletController.class) {
        localInstance = Instance[num];
        if (localInstance == null) {
          Instance[num] = localInstance = new WalletController(num);
        }
      }
    }
    return localInstance;
  }
  
  private int currentAccount;
  /**
   * Server time of the last refresh that passed the guard, used for the 500 ms throttle.
   */
  private long mLastRequestTime;
  private boolean isRefreshing;
  /**
   * Host that started the refresh in flight, checked again by the next refresh call.
   */
  private Object refreshingHost;
  
  private WalletController(int currentAccount) {
    this.currentAccount = currentAccount;
  }

  public void refresh(Object hostObj, CallBack callBack) {
    refresh(hostObj, true, callBack);
  }
  
  public void refresh(Object hostObj, boolean showLoadingDialog, CallBack callBack) {
    final long time = this.getConnectionsManager().getCurrentTimeMillis();
    // A host left mid-refresh took its request with it (cancelled by its guid), so no callback clears the flag.
    if (isRefreshing && checkHost(refreshingHost) == null) {
      isRefreshing = false;
    }
    // Example: a refresh accepted at time 10000 makes a call at 10300 return silently because the
    // gap of 300 is under 500, while a call at 10600 proceeds; Math.abs also throttles when the
    // clock has moved backwards.
    if (isRefreshing || Math.abs(time - mLastRequestTime) < 500) {
      return;
    } else {
      isRefreshing = true;
      refreshingHost = hostObj;
    }
    mLastRequestTime = this.getConnectionsManager().getCurrentTimeMillis();

    // checkHost throws for any other host type; a host with no parent activity clears the flag and
    // aborts without any callback.
    Context parentActivity = checkHost(hostObj);
    if (parentActivity == null) {
      isRefreshing = false;
      return;
    }
    
    // The host's own dialog is closed first so it does not stack under the progress dialog.
    dismissCurrentDialog(hostObj);

    if (showLoadingDialog) {
      // accountDialog is shared by all hosts of this account, so a dialog already showing is
      // reused rather than opened twice.
      if (accountDialog == null || !accountDialog.isShowing()) {
        accountDialog = new AlertDialog(parentActivity, 3);
        accountDialog.setTag(WalletController.class.getName());
        // If the callback returns true the page stays open, otherwise a BaseFragment host is
        // finished; in both cases the flag is cleared so a new refresh can start, while the
        // request already sent is left running.
        accountDialog.setOnCancelListener(dialog -> {
          if (callBack != null && callBack.onProgressDialogCancel()) {
            //不finish页面
          } else {
            finishPage(hostObj);
          }
          isRefreshing = false;
        });
        accountDialog.show();
      }
    }
 
    getAccountInfo(hostObj, callBack);
  }

  /**
   * Can be called directly, which skips the throttle and the progress dialog; checkHost here only
   * checks the host type and throws on a wrong one.
   */
  public void getAccountInfo(Object hostObj, CallBack callBack) {
    checkHost(hostObj);
    
    TLRPCWallet.TL_getPaymentAccountInfo req = new TLRPCWallet.TL_getPaymentAccountInfo();

    // The response is handled on the UI thread, and binding to the host's guid ties the request to
    // that host.
    getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(req, (response, error) -> {
      AndroidUtilities.runOnUIThread(() -> {
        if (error != null) {
          dismissAccountDialog();
  
          WalletDialogUtil.showSingleBtnWalletDialog(hostObj, WalletErrorUtil.getErrorDescription(error.text), false, v -> finishPage(hostObj));
          if (callBack != null) callBack.onAllError(error.text + "");
          isRefreshing = false;
        } else {
          // A wallet that does not exist yet is created automatically unless the callback returns
          // true to handle it, in which case the flow stops here.
          if (response instanceof TLRPCWallet.TL_paymentAccountInfoNotExist) {//未开通钱包服务
            if (callBack == null || !callBack.errorOfAccountNotExists()) {
              createAccount(hostObj, callBack);
            } else {
              dismissAccountDialog();
              isRefreshing = false;
            }
          } else {
            // Any other successful response is cast to TL_paymentAccountInfo.
            setAccountData(hostObj, (TLRPCWallet.TL_paymentAccountInfo) response, callBack);
          }
        }
      });
    }), getClassGuid(hostObj));
  }

  
  /**
   * Sends the phone and user id of this controller's account and feeds a successful reply into
   * setAccountData, as getAccountInfo does.
   */
  public void createAccount(Object hostObj, CallBack callBack) {
    checkHost(hostObj);
    TLRPCWallet.TL_createAccount req = new TLRPCWallet.TL_createAccount();
    // Phone and user id come from this controller's currentAccount.
    req.data.data = ParamsUtil.toJson(
        new String[]{"phone", "userId", "version"},
        UserConfig.getInstance(currentAccount).getCurrentUser().phone,
        UserConfig.getInstance(currentAccount).getClientUserId(),
        "0.0.1"
    );

    ConnectionsManager connectionsManager = getConnectionsManager();
    connectionsManager.bindRequestToGuid(getConnectionsManager().sendRequest(req, (response, error) ->
            AndroidUtilities.runOnUIThread(() -> {
              if (error != null) {
                dismissAccountDialog();
                
                // Returning true from errorOfCreateAccount suppresses both the error dialog and
                // onAllError; isRefreshing is cleared either way.
                if (callBack == null || !callBack.errorOfCreateAccount(error.text + "")) {
                  WalletDialogUtil.showSingleBtnWalletDialog(hostObj, WalletErrorUtil.getErrorDescription(error.text), false, v -> finishPage(hostObj));
                  if (callBack != null) callBack.onAllError(error.text + "");
                }
                isRefreshing = false;
              } else {
                setAccountData(hostObj, (TLRPCWallet.TL_paymentAccountInfo) response, callBack);
              }
            })
    ), getClassGuid(hostObj));
  }

  
  /**
   * Parses the JSON reply into WalletAccountInfo, then stores the account and its risk list as
   * global wallet config before notifying the callback and observers.
   */
  public void setAccountData(Object hostObj, TLRPCWallet.TL_paymentAccountInfo response, CallBack callBack) {
    TLApiModel<WalletAccountInfo> res = TLJsonResolve.parse(response, WalletAccountInfo.class);
    if (res.isSuccess()) {

      WalletConfigBean.setWalletAccountInfo(res.model);
      WalletConfigBean.setConfigValue(res.model.getRiskList());

      // A stored status of 0 is treated as frozen.
      boolean isFreeze = WalletConfigBean.getInstance().getStatus() == 0;
      dismissAccountDialog();
      // The frozen dialog appears only when a callback is given and walletIsFrozen returns false;
      // with a null callback no dialog is shown.
      if (callBack != null && !callBack.walletIsFrozen(isFreeze)) {
        if (isFreeze) {
          WalletDialogUtil.showWalletDialog(hostObj,
              LocaleController.getString(R.string.AppName),
              LocaleController.getString(R.string.PleaseContractServerToFindPayPasswordOrTryIt24HoursLater),
              LocaleController.getString(R.string.OK),
              LocaleController.getString(R.string.ContactCustomerService),
              true,
              null,
              v -> {
                // The second button opens AboutAllaTorActivity from the host.
                presentFragment(hostObj, new AboutAllaTorActivity());
              }, null
          );
        }
      }
      
      // The success callbacks run even when the wallet is frozen.
      if (callBack != null) {
        callBack.getWalletAccountInfoSuccess();
        callBack.onAllSuccess();
      }
      isRefreshing = false;
      // Both notifications go out on this account's NotificationCenter; the config one is also
      // posted by getWalletRiskInfo.
      getNotificationCenter().postNotificationName(me.allator.messenger.NotificationCenter.getAccountInfoSuccess);
      getNotificationCenter().postNotificationName(me.allator.messenger.NotificationCenter.getAccountConfigSuccess);
    } else {
      dismissAccountDialog();

      WalletDialogUtil.showSingleBtnWalletDialog(hostObj, WalletErrorUtil.getErrorDescription(res.message), false, v -> finishPage(hostObj));
      if (callBack != null) callBack.onAllError(res.message);
      isRefreshing = false;
    }
  }

  /**
   * Refreshes only the risk config: it does not check the host or pass the throttle, yet it still
   * clears isRefreshing once the reply arrives.
   */
  public void getWalletRiskInfo(Object hostObj, CallBack callBack) {
    TLRPCWallet.TL_paymentTrans req = new TLRPCWallet.Builder().setBusinessKeyAndId("risk_info").build();
    ConnectionsManager connectionsManager = getConnectionsManager();
    connectionsManager.bindRequestToGuid(connectionsManager.sendRequest(req, (response, error) ->
          AndroidUtilities.runOnUIThread(() -> {
            // A non-null response is handled before error, so error is read only when there is no
            // response.
            if (response != null) {
              TLApiModel<WalletConfigBean.Bean> transResult = TLJsonResolve.parse(response, WalletConfigBean.Bean.class);
              if (transResult.isSuccess()) {
                dismissAccountDialog();

                WalletConfigBean.setConfigValue(transResult.modelList);
                getNotificationCenter().postNotificationName(me.allator.messenger.NotificationCenter.getAccountConfigSuccess);
                if (callBack != null) callBack.onAllSuccess();
              } else {
                dismissAccountDialog();
                if (callBack != null) {
                  callBack.errorOfGetWalletConfig(transResult.message + "");
                  callBack.onAllError(transResult.message + "");
                }
              }
            } else if (error != null) {
              dismissAccountDialog();
              if (callBack != null) {
                callBack.errorOfGetWalletConfig(error.text + "");
                callBack.onAllError(error.text + "");
              }
            }
            // Runs on every reply, including one with neither response nor error.
            isRefreshing = false;
          })
      ), getClassGuid(hostObj));
  }

  /**
   * Boolean methods return true when the caller handles that case itself and the default dialog or
   * action should be skipped.
   */
  public interface CallBack {
    void getWalletAccountInfoSuccess();
    boolean errorOfAccountNotExists();
    boolean errorOfCreateAccount(String errorMsg);
    boolean walletIsFrozen(boolean isFreeze);
    void errorOfGetWalletConfig(String errorMsg);
    void onAllSuccess();
    void onAllError(String errorMsg);
    boolean onProgressDialogCancel();
  }
  
  /**
   * Default no-op handlers that return false and keep the default behaviour; only onAllSuccess is
   * left for subclasses to implement.
   */
  public static abstract class CallBackSimple implements CallBack {
    @Override public void getWalletAccountInfoSuccess() {}
    @Override public boolean errorOfAccountNotExists() { return false; }
    @Override public boolean errorOfCreateAccount(String errorMsg) { return false; }
    @Override public boolean walletIsFrozen(boolean isFreeze) { return false; }
    @Override public void errorOfGetWalletConfig(String errorMsg) {}
    @Override public void onAllError(String errorMsg) {}
    @Override public boolean onProgressDialogCancel() { return false; }
  }
  
  /**
   * Clears isRefreshing before throwing so a rejected host does not leave the controller stuck;
   * the returned activity may be null.
   */
  private Context checkHost(Object hostObj) {
    if (!(hostObj instanceof BaseFragment) && !(hostObj instanceof BaseFmts)) {
      isRefreshing = false;
      throw new RuntimeException("The host of param must be one of the BaseFragment or BaseFmts");
    }
    return hostObj instanceof BaseFmts ? ((BaseFmts) hostObj).getParentActivity() : ((BaseFragment) hostObj).getParentActivity();
  }
  
  private ConnectionsManager getConnectionsManager() { return ConnectionsManager.getInstance(currentAccount); }
  
  private NotificationCenter getNotificationCenter() { return NotificationCenter.getInstance(currentAccount);}

  /**
   * Anything that is not a BaseFmts is cast to BaseFragment.
   */
  private int getClassGuid(Object hostObj) {
    return hostObj instanceof BaseFmts ? ((BaseFmts) hostObj).getClassGuid() : ((BaseFragment) hostObj).getClassGuid();
  }

  /**
   * Only a BaseFragment host can be finished; a BaseFmts host stays open.
   */
  private void finishPage(Object hostObj) {
    if (!(hostObj instanceof BaseFragment)) return;
    ((BaseFragment) hostObj).finishFragment();
  }

  /**
   * BaseWalletActivity is tested before the BaseFragment fallback so its own dismissCurrentDialog
   * is called.
   */
  private void dismissCurrentDialog(Object hostObj) {
    if (hostObj instanceof BaseFmts) {
      ((BaseFmts) hostObj).dismissCurrentDialog();
    } else if (hostObj instanceof BaseWalletActivity) {
      ((BaseWalletActivity) hostObj).dismissCurrentDialog();
    } else {
      ((BaseFragment) hostObj).dismissCurrentDialog();
    }
  }
  
  /**
   * Set to null after dismissal so the next refresh builds a new dialog.
   */
  private AlertDialog accountDialog;
  private void dismissAccountDialog() {
    if (accountDialog != null) {
      accountDialog.dismiss();
      accountDialog = null;
    }
  }

  private void presentFragment(Object hostObj, BaseFragment fragment) {
    presentFragment(hostObj, fragment, false);
  }

  private void presentFragment(Object hostObj, BaseFragment fragment, boolean remove) {
    if (hostObj instanceof BaseFmts) {
      ((BaseFmts) hostObj).presentFragment(fragment, remove);
    } else {
      ((BaseFragment) hostObj).presentFragment(fragment, remove);
    }
  }
  
  private static class AccountInfo {
    private int status;
    private String userName;
    private String bindBankStatus;
    private String basicsStatus;
    private String seniorStatus;
    private String isSetPayWord;
    private Integer type;
    private double otherAmount;
    private double freezeOthers;
  }
  
}
