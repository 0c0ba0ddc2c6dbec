/*
 * Binds an Alipay, WeChat or UnionPay collection account (type 2, 3 or 4) from a payment QR image,
 * the account and the pay password, and sends it as a bind_user_bank request. A picked gallery
 * image is previewed and uploaded through FileLoader. When the FileDidUpload notification for that
 * same path arrives, the image is registered with a TL_saveIconInfo request, and success sets
 * isImageSaved. When a PayWayInfoBean is passed in, its account number and stored image are loaded
 * instead, and a successfully loaded image also sets isImageSaved. Confirm needs the saved image
 * and both fields, then asks for confirmation in a WalletDialog before the bind request is sent.
 */
package me.allator.ui.hui.wallet;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.FileLoader;
import me.allator.messenger.FileLog;
import me.allator.messenger.ImageLocation;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.messenger.UserConfig;
import me.allator.messenger.utils.GalleryUtil;
import me.allator.tgnet.ConnectionsManager;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPC;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.AlertDialog;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.BackupImageView;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.dialogs.WalletDialog;
import me.allator.ui.hui.wallet.bean.PayWayInfoBean;
import me.allator.ui.hui.wallet.bean.WalletConfigBean;
import me.allator.ui.hui.wallet.utils.AlignUtil;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hui.wallet.utils.WalletGuideUtil;
import me.allator.ui.utils.AesUtils;
import me.allator.ui.utils.picture.PictureUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App收款设置
 */
public class AppPaySettingActivity extends BaseWalletActivity implements View.OnClickListener, NotificationCenter.NotificationCenterDelegate {

    /**
     * Request code for the gallery pick; onActivityResultFragment ignores results carrying any
     * other code.
     */
    private static final int GALLERY_REQUEST_CODE = 2;

    private EditText mEtAccountId;
    private EditText mEtPayPassword;
    private TextView mTvConfirm;
    private TextView mTvAccountTitle;
    private TextView mTvPasswordTitle;
    private BackupImageView mIvPaymentQrCode;

    /**
     * 微信 支付宝 银联 哪一个
     */
    private String accountName;

    /**
     * 账号名称 微信账号
     */
    private String[] mLineName;

    /**
     * 记录是那种类型：2 支付宝，3 微信，4 银联
     */
    private int type;


    /**
     * Existing binding, given only by the second constructor; when it is null the account field
     * starts empty and no stored image is loaded.
     */
    private PayWayInfoBean info;

    /**
     * Only types 2, 3 and 4 get a title, row labels and hints; getTitle returns an empty string
     * for any other value.
     */
    public AppPaySettingActivity(int type) {
        this.type = type;
    }

    public AppPaySettingActivity(int type, PayWayInfoBean info) {
        this.type = type;
        this.info = info;
    }

    @Override
    protected String getTitle() {
        if (type == 2) {
            return LocaleController.getString("AliPaySettings", R.string.AliPaySettings);
        } else if (type == 3) {
            return LocaleController.getString("WXPaySettings", R.string.WXPaySettings);
        } else if (type == 4) {
            return LocaleController.getString("UnionPaySettings", R.string.UnionPaySettings);
        }
        return "";
    }

    @Override
    protected void onBecomeFullyVisible() {
        super.onBecomeFullyVisible();
        // When no pay password is set, the user is sent to the pay-password guide; its callback
        // finishes this fragment only while the current top fragment is a BaseWalletActivity.
        if (!WalletConfigBean.getInstance().hasSetPayPassword()) {
            WalletGuideUtil.goPayPasswordSetting(this, true, dialog -> {
                if (parentLayout.getCurrentFragment() instanceof BaseWalletActivity) {
                    finishFragment();
                }
            });
        }
    }

    @Override


    protected void initView() {
        mTvAccountTitle = fragmentView.findViewById(R.id.tv_account_title);
        mTvPasswordTitle = fragmentView.findViewById(R.id.tv_password_title);

        mIvPaymentQrCode = fragmentView.findViewById(R.id.iv_payment_qr_code);
        mEtAccountId = fragmentView.findViewById(R.id.et_account_id);
        mEtPayPassword = fragmentView.findViewById(R.id.et_pay_password);
        mTvConfirm = fragmentView.findViewById(R.id.tv_confirm);
        TextView tvUploadTips = fragmentView.findViewById(R.id.tv_upload_tips);

        mTvConfirm.setBackground(Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(20),
                Theme.getColor("walletDefaultBackground"),
                Theme.getColor("walletHoloBlueLight")));
        mTvConfirm.setText(LocaleController.getString("Confirm",R.string.Confirm));
        mEtPayPassword.setHint(LocaleController.getString("EmptyCGPayPasswordTips",R.string.EmptyCGPayPasswordTips));
        tvUploadTips.setText(LocaleController.getString("PaymentCodeUploadTips",R.string.PaymentCodeUploadTips));

        // Both clicks go through onClick by view id: the image opens the gallery, and confirm runs
        // checkParams.
        mIvPaymentQrCode.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // For each type this picks the account row label, the pay-password row label, and the
        // payment name used in the hint and the dialog texts.
        if (type == 2) {
            mLineName = new String[]{LocaleController.getString("AlipayAccount",R.string.AlipayAccount), LocaleController.getString("PayPassword",R.string.PayPassword)};
            accountName = LocaleController.getString("Alipay",R.string.Alipay);
        } else if (type == 3) {
            mLineName = new String[]{LocaleController.getString("WeChatAccount",R.string.WeChatAccount), LocaleController.getString("PayPassword",R.string.PayPassword)};
            accountName = LocaleController.getString("WeChatPay",R.string.WeChatPay);
        } else if (type == 4) {
            mLineName = new String[]{LocaleController.getString("UnionAccount",R.string.UnionAccount), LocaleController.getString("PayPassword",R.string.PayPassword)};
            accountName = LocaleController.getString("UnionPay",R.string.UnionPay);
        }
        // The labels pass through AlignUtil before they are set on the two title views below.
        AlignUtil.alignEndWithSpace(mLineName);

        // The bind confirmation texts are formatted once here with the payment name and reused by
        // every checkParams call.
        dialogTitle = String.format(LocaleController.getString("BankBindTipsTitle",R.string.BankBindTipsTitle), accountName);
        dialogContent = String.format(LocaleController.getString("BankBindTipsContent",R.string.BankBindTipsContent), accountName);

        mTvAccountTitle.setText(mLineName[0]);
        mTvPasswordTitle.setText(mLineName[1]);
        mEtAccountId.setHint(String.format(LocaleController.getString("EmptyAccountHint",R.string.EmptyAccountHint), accountName));

        // The account is prefilled only when editing an existing binding whose bank number is not
        // empty.
        if (info != null && !TextUtils.isEmpty(info.getBankNumber())) {
            mEtAccountId.setText(info.getBankNumber());
        }

        // A null path means: show the image already stored on the server for an existing binding,
        // if there is one.
        showReceiveMoneyIfExits(null);
    }

    /**
     * 显示收款码
     */
    private void showReceiveMoneyIfExits(String path) {
        // Callers such as the gallery result can arrive while the screen is closing, so no view
        // work is done then.
        if (isFinishing() || getParentActivity() == null) {
            return;
        }

        // A local path is a freshly picked image and is only previewed here; isImageSaved keeps
        // its value until the upload and save requests succeed.
        if (path != null) {
            ImageLocation imageLocation = ImageLocation.getForPath(path);
            mIvPaymentQrCode.setImage(imageLocation, "90_90", null, null, null);
            return;
        }

        if (info == null || info.getBankUrl() == null) {
            return;
        }

        PayWayInfoBean.BankUrl bankUrl = info.getBankUrl();
        if (bankUrl == null || getParentActivity() == null) {
            return;
        }
        // 先设置个默认的  然后加载然后替换
        Drawable drawable = ContextCompat.getDrawable(getParentActivity(), R.drawable.nophotos);
        mIvPaymentQrCode.setImageDrawable(drawable);

        long fileId = bankUrl.fileId;
        long fileHash = bankUrl.fileHash;
        int fileSize = bankUrl.fileSize;
        // Cancelling this progress dialog cancels every request bound to classGuid, the same id
        // handed to loadPictureByFileId.
        AlertDialog dialog = new AlertDialog(getParentActivity(), 3);
        dialog.setOnCancelListener(
                dialog1 -> ConnectionsManager.getInstance(UserConfig.selectedAccount).cancelRequestsForGuid(classGuid)
        );
        dialog.show();
        // isSave is copied into isImageSaved, so a stored picture that fails to load makes the
        // user upload a new image before confirming.
        PictureUtil.loadPictureByFileId(classGuid, fileId, fileHash, fileSize, (isSave, resPartPath, bitmap, url) -> {
            isImageSaved = isSave;
            if (isSave) {
                mIvPaymentQrCode.setImageBitmap(bitmap);
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 是否保存了收款码图片 如果成功了 才有之后的逻辑
     */
    private boolean isImageSaved;
    /**
     * Blocks a second bind request while one is pending; it is cleared inside the response
     * callback.
     */
    private boolean isRequesting;
    /**
     * Local path of the image being uploaded; didReceivedNotification ignores upload notifications
     * whose first argument is a different path.
     */
    private String uploadingPath;
    private String dialogTitle;
    private String dialogContent;


    private void checkParams() {
        // The checks run in the order image, account, password, and only the first failing one
        // shows a toast.
        if (!isImageSaved) {
            ToastUtils.show(R.string.PleaseUploadReceiveMoneyQrCodePicture);
            return;
        }

        String accountId = mEtAccountId.getText().toString().trim();
        String password = mEtPayPassword.getText().toString().trim();
        // Example: type 3 with a blank account shows the WeChat-specific empty-account tip; input
        // made only of spaces counts as blank because of trim().
        if (TextUtils.isEmpty(accountId)) {
            String content = "";
            if (type == 2) {
                content = LocaleController.getString("EmptyAliPayAccountTips",R.string.EmptyAliPayAccountTips);
            } else if (type == 3) {
                content = LocaleController.getString("EmptyWeChatAccountTips",R.string.EmptyWeChatAccountTips);
            } else if (type == 4) {
                content = LocaleController.getString("EmptyUnionAccountTips",R.string.EmptyUnionAccountTips);
            }
            ToastUtils.show(content);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.show(R.string.EmptyPayPasswordTips);
        } else {
            // The request carries the type, the trimmed account and the AES-encrypted password. It
            // is built before the dialog, so the confirm lambda sends the values as they were when
            // Confirm was tapped.
            TLRPCWallet.TL_paymentTrans trans = new TLRPCWallet.Builder()
                    .setBusinessKeyAndId("bind_user_bank")
                    .addParams(new String[]{"type", "bankNumber", "payPassWord"},
                            new Object[]{type, accountId, AesUtils.encrypt(password)})
                    .build();

            WalletDialog dialog = new WalletDialog(mContext);
            dialog.setTitle(dialogTitle);
            dialog.setContent(dialogContent);
            // Binding happens only on the dialog's confirm button; the cancel button is given a
            // null listener.
            dialog.setOnConfirmClickListener(LocaleController.getString("ConfirmSubmission",R.string.ConfirmSubmission), v -> {
                bindBankAccount(trans);
            });
            dialog.setOnCancelClickListener(LocaleController.getString("ThinkAgain",R.string.ThinkAgain), null);
            showDialog(dialog);
        }

    }

    /**
     * 绑定银行账户 类型 可以是 微信 支付宝 和 银联
     */
    private void bindBankAccount(TLRPCWallet.TL_paymentTrans trans) {
        // Repeated confirmations are dropped while a bind request is pending.
        if (isRequesting){
            return;
        }
        isRequesting = true;
        AlertDialog dialog = new AlertDialog(getParentActivity(), 3);
        dialog.setOnCancelListener(dialog1 -> getConnectionsManager().cancelRequestsForGuid(classGuid));
        dialog.show();
        int reqId;
        try {
            // The callback moves to the UI thread. On success it posts bindBankSuccess for other
            // screens, shows a toast and closes this one, and every callback run ends by clearing
            // isRequesting.
            reqId = getConnectionsManager().sendRequest(trans, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                if (error != null) {
                    WalletErrorUtil.parseErrorToast(error.text);
                } else if (response instanceof TLRPCWallet.TL_paymentTransResult) {
                    // The reply is parsed into a TLApiModel; on failure the server message is
                    // shown together with the BindFail text.
                    TLApiModel result = TLJsonResolve.parse(response, TLApiModel.class);
                    if (result.isSuccess()) {
                        NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.bindBankSuccess);
                        ToastUtils.show(R.string.BindSuccess);
                        finishFragment();
                    } else {
                        WalletErrorUtil.parseErrorToast(LocaleController.getString("BindFail",R.string.BindFail), result.message);
                    }
                }
                isRequesting = false;
            }));
            // Binding reqId to classGuid lets the dialog's cancel listener cancel it through
            // cancelRequestsForGuid.
            getConnectionsManager().bindRequestToGuid(reqId, classGuid);
        } catch (Exception e) {
            FileLog.e(e);
        } finally {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_payment_qr_code:
                goGallery();
                break;
            case R.id.tv_confirm:
                checkParams();
                break;
        }
    }

    /**
     * 去相册
     */
    private void goGallery() {
        // On API 23 and above, missing storage permission is requested first, and this call then
        // returns without opening the picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getParentActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            getParentActivity().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
        } else {
            Intent photoPickerIntent = new Intent();
            photoPickerIntent.setAction(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, GALLERY_REQUEST_CODE);
        }
    }


    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

        // -1 is Activity.RESULT_OK, so cancelled picks are ignored, as are other request codes.
        if (resultCode == -1 && requestCode == GALLERY_REQUEST_CODE) {
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            // The content Uri is turned into a file path because both the preview and
            // FileLoader.uploadFile take a path; an empty result stops here.
            String realPath = GalleryUtil.getRealPathFromUri(mContext, uri);
            if (TextUtils.isEmpty(realPath)) {
                return;
            }
            showReceiveMoneyIfExits(realPath);
            // 上传
            FileLoader fileLoader = FileLoader.getInstance(currentAccount);
            // Observers are registered before uploadFile starts so neither outcome notification is
            // missed; didReceivedNotification and onFragmentDestroy remove them again.
            NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.FileDidUpload);
            NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.FileDidFailUpload);
            uploadingPath = realPath;
            fileLoader.uploadFile(realPath, false, true, ConnectionsManager.FileTypePhoto );
        }
    }


    private void uploadImage(TLRPC.InputFile file) {
        // This progress dialog cannot be cancelled and is shown while the icon save request is
        // sent.
        AlertDialog dialog = new AlertDialog(mContext, 3);
        dialog.setCanCancel(false);
        dialog.show();
        try {
            // Tells the server which payment type the uploaded file belongs to; for example, data
            // becomes {"type":3} for WeChat.
            TLRPCWallet.TL_saveIconInfo info = new TLRPCWallet.TL_saveIconInfo();
            info.file = file;
            info.data = new TLRPC.TL_dataJSON();
            JSONObject object = new JSONObject();
            object.put("type", type);
            info.data.data = object.toString();
            // Success sets isImageSaved to true, which lets checkParams go on; an error or a
            // failed result only shows a toast and leaves the flag unchanged.
            int reqId = getConnectionsManager().sendRequest(info, (response, error) -> {
                if (error != null) {
                    WalletErrorUtil.parseErrorToast(error.text);
                } else if (response instanceof TLRPCWallet.TL_IconDetail) {
                    TLApiModel result = TLJsonResolve.parse(response, null);
                    if (result.isSuccess()) {
                        isImageSaved = true;
                    } else {
                        WalletErrorUtil.parseErrorToast(result.message);
                    }
                }
            });
            getConnectionsManager().bindRequestToGuid(reqId, classGuid);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            dialog.dismiss();
        }

    }


    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // args[0] is the path of the uploaded file; notifications for other files, or with no
        // arguments, are ignored.
        if (uploadingPath == null || args.length == 0 || !uploadingPath.equals(args[0])) {
            return;
        }
        // Either outcome removes both observers, so the next gallery pick registers them again; on
        // success args[1] is the InputFile passed to uploadImage.
        if (id == NotificationCenter.FileDidUpload) {
            NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.FileDidUpload);
            NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.FileDidFailUpload);
            TLRPC.InputFile file = (TLRPC.InputFile) args[1];
            uploadImage(file);
        } else if (id == NotificationCenter.FileDidFailUpload) {
            NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.FileDidUpload);
            NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.FileDidFailUpload);
        }
    }

    @Override
    public void onFragmentDestroy() {
        // Removes the observers in case the screen closes while an upload is still pending.
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.FileDidUpload);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.FileDidFailUpload);
        super.onFragmentDestroy();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_app_pay_setting;
    }
}
