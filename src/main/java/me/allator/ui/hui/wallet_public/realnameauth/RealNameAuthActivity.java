/*
 * Runs a form that takes a name, an 18-character ID-card number and three photos, and submits the
 * name and number to the wallet backend. Each photo goes through these steps: a tap opens a
 * camera-or-gallery dialog (with a permission request first), then onActivityResultFragment
 * resolves a file path, size-checks it and stores it in uploadPhotoPath. uploadFile then registers
 * for upload notifications and starts a FileLoader upload, didReceivedNotification matches the
 * path, and uploadImage sends the resulting InputFile to the server. The confirm button runs
 * checkParams and then authOrModify, which leads through phone verification and pay-password
 * setup, or straight to a result page, depending on the constructor's type. uploadPhotoType and
 * uploadPhotoPath carry state between these asynchronous steps, and every request shows a progress
 * dialog that its callback dismisses.
 */
package me.allator.ui.hui.wallet_public.realnameauth;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.RegexUtils;
import com.wildma.idcardcamera.camera.IDCardCamera;

import java.io.File;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.FileLoader;
import me.allator.messenger.ImageLocation;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.messenger.utils.GalleryUtil;
import me.allator.tgnet.ParamsUtil;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPC;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.AlertDialog;
import me.allator.ui.components.BackupImageView;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.dialogs.BottomDialog;
import me.allator.ui.hui.wallet.utils.AlignUtil;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hui.wallet_public.BaseWalletPublicActivity;
import me.allator.ui.hui.wallet_public.WalletMainActivity;
import me.allator.ui.hui.wallet_public.WalletManageActivity;
import me.allator.ui.hui.wallet_public.WalletResultStatusActivity;
import me.allator.ui.hui.wallet_public.password.SetOrModifyPayPasswordActivity;
import me.allator.ui.hui.wallet_public.verifyphonecode.VerifyPhoneCodeActivity;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.hviews.MryTextView;

/**
 * 实名认证
 */
@Deprecated
public class RealNameAuthActivity extends BaseWalletPublicActivity implements NotificationCenter.NotificationCenterDelegate {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResultFragment.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int GALLERY_REQUEST_CODE = 2;
    /**
     * Permission request code; a grant in onRequestPermissionsResultFragment resumes with
     * goGallery.
     */
    private static final int REQUEST_WRITE_STORAGE_PERMISSION = 4;
    /**
     * Photo slot values kept in uploadPhotoType and sent as "type" with the uploaded image;
     * AVATAR_PHOTO_TYPE's value 7 is also compared against the screen-mode field type.
     */
    private static final int HOLD_PHOTO_TYPE = 5;
    private static final int NATIONAL_PHOTO_TYPE = 6;
    private static final int AVATAR_PHOTO_TYPE = 7;
    /**
     * Permission request code; a grant resumes with goCamera.
     */
    private static final int REQUEST_CAMERA_ACCESS_PERMISSION = 19;

    @BindView(R.id.tv_name_title)
    MryTextView mTvNameTitle;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.tv_number_title)
    MryTextView mTvNumberTitle;
    @BindView(R.id.et_id_card_number)
    EditText mEtIdCardNumber;
    @BindView(R.id.iv_photo_national)
    BackupImageView mIvPhotoNational;
    @BindView(R.id.iv_photo_avatar)
    BackupImageView mIvPhotoAvatar;
    @BindView(R.id.iv_photo_hold)
    BackupImageView mIvPhotoHold;
    @BindView(R.id.btn_confirm)
    MryRoundButton mBtnConfirm;
    @BindView(R.id.tv_upload_tips_1)
    TextView mTvUploadTips1;
    @BindView(R.id.tv_upload_tips_2)
    TextView mTvUploadTips2;
    @BindView(R.id.tv_upload_tips_3)
    TextView mTvUploadTips3;

    /**
     * Screen mode from the constructor. Mode 7 gets the RealNameAuth title, sends request type 1
     * and continues to phone verification. Mode 8 gets the ModifyRealNameAuth title, sends 0 and
     * goes straight to the result page. Any other value gets an empty title and no navigation on
     * success.
     */
    private int type;
    /**
     * Slot the current pick belongs to. It is set when a dialog item is tapped and read again when
     * the server accepts the upload, so starting a new pick before an upload finishes retargets
     * that upload's result.
     */
    private int uploadPhotoType;
    /**
     * Each flag is set true when the server accepts the upload for its slot.
     */
    private boolean isHoldPhotoSaved;
    private boolean isNationalPhotoSaved;
    private boolean isAvatarPhotoSaved;
    /**
     * Local path of the image currently uploading. didReceivedNotification ignores events for any
     * other path, and it is reset to null once the server answers, so later events are ignored
     * until the next pick.
     */
    private String uploadPhotoPath;
    /**
     * Kept so onFragmentDestroy removes the same listener instances that initView added.
     */
    private MyWatcher mNameWatcher;
    private MyWatcher mNumberWatcher;
    //拍照获取图片的保存路径
    private File cameraSavePath;
    /**
     * Uri given to the capture intent as EXTRA_OUTPUT; below Android N its path is read back as
     * the saved file's path.
     */
    private Uri uri;

    public RealNameAuthActivity(int type) {
        this.type = type;
    }

    /**
     * Removes both watchers and both upload observers before the parent teardown; this covers a
     * screen closed while an upload is still pending.
     */
    @Override
    public void onFragmentDestroy() {
        mEtName.removeTextChangedListener(mNameWatcher);
        mEtIdCardNumber.removeTextChangedListener(mNumberWatcher);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.FileDidUpload);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.FileDidFailUpload);
        super.onFragmentDestroy();
    }

    @Override
    protected String getTitle() {
        // Compares against the mode values 7 and 8 described on the type field.
        if (type == AVATAR_PHOTO_TYPE) {
            return LocaleController.getString(R.string.RealNameAuth);
        } else if (type == 8) {
            return LocaleController.getString(R.string.ModifyRealNameAuth);
        }

        return "";
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Pads both labels with trailing spaces to a common width so the two input rows line up.
        String[] text = AlignUtil.alignEndWithSpace(mContext, new int[]{R.string.Name, R.string.IDCardNumber});
        mTvNameTitle.setText(text[0]);
        mTvNumberTitle.setText(text[1]);
        mEtName.setHint(LocaleController.getString(R.string.EmptyNameTips));
        mEtIdCardNumber.setHint(LocaleController.getString(R.string.EmptyIDCardNumTips));
        // The tip strings contain HTML markup, so they are rendered through Html.fromHtml.
        mTvUploadTips1.setText(Html.fromHtml(LocaleController.getString(R.string.UploadPhotoNational)));
        mTvUploadTips2.setText(Html.fromHtml(LocaleController.getString(R.string.UploadPhotoAvatar)));
        mTvUploadTips3.setText(Html.fromHtml(LocaleController.getString(R.string.UploadPhotoHold)));

        mIvPhotoNational.setRoundRadius(AndroidUtilities.dp(3f));
        mIvPhotoAvatar.setRoundRadius(AndroidUtilities.dp(3f));
        mIvPhotoHold.setRoundRadius(AndroidUtilities.dp(3f));
        mBtnConfirm.setPrimaryRadiusAdjustBoundsFillStyle();

        // Either field's edits re-run setBtnState; the button's state before the first edit comes
        // from the layout.
        mNameWatcher = new MyWatcher();
        mNumberWatcher = new MyWatcher();
        mEtName.addTextChangedListener(mNameWatcher);
        mEtIdCardNumber.addTextChangedListener(mNumberWatcher);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_new_real_name_auth;
    }

    @OnClick({R.id.iv_photo_national, R.id.iv_photo_avatar, R.id.iv_photo_hold, R.id.btn_confirm})
    public void onViewClicked(View view) {
        // The three photo views open the source dialog for their own slot; the confirm button
        // validates and submits.
        switch (view.getId()) {
            case R.id.iv_photo_national:
                goCameraOrGallery(NATIONAL_PHOTO_TYPE);
                break;
            case R.id.iv_photo_avatar:
                goCameraOrGallery(AVATAR_PHOTO_TYPE);
                break;
            case R.id.iv_photo_hold:
                goCameraOrGallery(HOLD_PHOTO_TYPE);
                break;
            case R.id.btn_confirm:
                checkParams();
                break;
        }
    }

    /**
     * 进入相机或相册
     * @param type 选择相机后上传图片的类型
     */
    private void goCameraOrGallery(final int type) {
        BottomDialog mBottomDialog = new BottomDialog(mContext);
        mBottomDialog.addDialogItem(new BottomDialog.NormalTextItem(0, LocaleController.getString(R.string.FromCamera), true));
        mBottomDialog.addDialogItem(new BottomDialog.NormalTextItem(1, LocaleController.getString(R.string.Gallery), false));
        mBottomDialog.setOnItemClickListener((position, view) -> {
            // Stored before any permission check, so a goCamera or goGallery reached through the
            // permission callback still targets this slot.
            uploadPhotoType = type;
            if (position == 0) {
                // Runtime permissions exist only from API 23. When the permission is missing it is
                // requested, and the flow continues in onRequestPermissionsResultFragment.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getParentActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        getParentActivity().requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_ACCESS_PERMISSION);
                    } else {
                        goCamera();
                    }
                } else {
                    goCamera();
                }
            } else if (position == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getParentActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        getParentActivity().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE_PERMISSION);
                    } else {
                        goGallery();
                    }
                } else {
                    goGallery();
                }
            }
            // Runs after either choice, including when a permission request is pending.
            dismissCurrentDialog();
        });
        showDialog(mBottomDialog);
    }

    private void goCamera() {
        // The national and avatar slots use the IDCardCamera library; their result is read with
        // IDCardCamera.getImagePath in the resultCode 17 branch.
        if (uploadPhotoType == NATIONAL_PHOTO_TYPE) {
            IDCardCamera.create(getParentActivity()).openCamera(2);
        } else if (uploadPhotoType == AVATAR_PHOTO_TYPE) {
            IDCardCamera.create(getParentActivity()).openCamera(1);
        } else if (uploadPhotoType == HOLD_PHOTO_TYPE) {
            // The hold-photo slot uses the system camera and writes to a millisecond-timestamped
            // .jpg in this folder, creating it and any missing parents first.
            File fileDirectory = new File(Environment.getExternalStorageDirectory().getPath() + "/AllaTor/Image");
            if (!fileDirectory.exists() || !fileDirectory.isDirectory()) {
                fileDirectory.mkdirs();
            }
            cameraSavePath = new File(fileDirectory, System.currentTimeMillis() + ".jpg");

            Intent holdIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(mContext,
                        mContext.getPackageName() + ".provider", cameraSavePath);
                holdIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(cameraSavePath);
            }
            holdIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(holdIntent, CAMERA_REQUEST_CODE);
        }
    }

    /**
     * Picks any image type; the result arrives under GALLERY_REQUEST_CODE.
     */
    private void goGallery() {
        Intent intentAlbum = new Intent();
        intentAlbum.setAction(Intent.ACTION_PICK);
        intentAlbum.setType("image/*");
        startActivityForResult(intentAlbum, GALLERY_REQUEST_CODE);
    }

    /**
     * 检查提交的数据是否合法
     */
    private void checkParams() {
        // Inputs are trimmed so whitespace-only text counts as empty. The checks run in order and
        // the first failure shows its toast and stops.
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
        // Format check with RegexUtils.isIDCard18; only input that passes is submitted.
        if (!RegexUtils.isIDCard18(idCardNumber)) {
            ToastUtils.show(R.string.InvalidIDCardNumTips);
            return;
        }
        authOrModify(name, idCardNumber);
    }

    /**
     * 身份认证或者修改个人信息
     *
     * @param name         姓名
     * @param idCardNumber 身份证号
     */
    private void authOrModify(String name, String idCardNumber) {
        showProgressDialog();
        // Sends business key save_authenticate with userName, idCard and type. For example, mode 7
        // sends type 1 and mode 8 sends 0.
        TLRPCWallet.TL_paymentTrans request = new TLRPCWallet.Builder().setBusinessKeyAndId("save_authenticate")
                .addParams(new String[]{"userName", "idCard", "type"},
                        new Object[]{name, idCardNumber, type == AVATAR_PHOTO_TYPE ? 1 : 0})
                .build();

        // The callback arrives off the UI thread, so handling is posted to it. The progress dialog
        // is dismissed on every path, including a response of an unexpected class.
        int requestId = getConnectionsManager().sendRequest(request, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                WalletErrorUtil.parseErrorToast(error.text);
            } else if (response instanceof TLRPCWallet.TL_paymentTransResult) {
                TLApiModel result = TLJsonResolve.parse(response, null);
                if (result.isSuccess()) {
                    if (type == AVATAR_PHOTO_TYPE) {
                        goPhoneVerify();
                    } else if (type == 8) {
                        goComplete(8);
                    }
                } else {
                    // Server-side rejection: shows the CommitFail text together with the server's
                    // message.
                    WalletErrorUtil.parseErrorToast(LocaleController.getString("CommitFail", R.string.CommitFail), result.message);
                }
            }
            dismissCurrentDialog();
        }));
        getConnectionsManager().bindRequestToGuid(requestId, classGuid);
    }

    /**
     * 去验证手机号码
     */
    private void goPhoneVerify() {
        // Chains three screens: phone-code verification in mode 7, then pay-password setup in mode
        // 7 once verification succeeds, then goComplete(7) once the password succeeds. A failure
        // at either step stops the chain there.
        VerifyPhoneCodeActivity verifyPhoneCodeActivity = new VerifyPhoneCodeActivity(7);
        verifyPhoneCodeActivity.setCallBack(new VerifyPhoneCodeActivity.SimpleDoneCallBack() {
            @Override
            public void onVerifyPhoneCodeResult(boolean success, VerifyPhoneCodeActivity activity, String code, String message) {
                super.onVerifyPhoneCodeResult(success, activity, code, message);
                if (success) {
                    SetOrModifyPayPasswordActivity activityCompletePage = new SetOrModifyPayPasswordActivity(7);
                    activityCompletePage.setCallBack(new SetOrModifyPayPasswordActivity.CallBack() {
                        @Override
                        public boolean onDone(SetOrModifyPayPasswordActivity activity, String password, int type, int step) {
                            return false;
                        }

                        @Override
                        public void onResult(boolean success, SetOrModifyPayPasswordActivity activity, String errorText, String payPassword) {
                            if (success) {
                                goComplete(7);
                            }
                        }
                    });
                    presentFragment(activityCompletePage, true);
                }
            }

            @Override
            public boolean onDone(VerifyPhoneCodeActivity activity, String code) {
                return false;
            }
        });
        presentFragment(verifyPhoneCodeActivity);
    }

    /**
     * 完成页面
     * @param type 显示相应提示
     */
    private void goComplete(final int type) {
        // The done listener reads the parameter type, which shadows the field. For 7 it posts
        // realNameAuthSuccess and finishes back to WalletMainActivity. For 8 it posts
        // realNameModifySuccess and returns to WalletManageActivity.
        WalletResultStatusActivity activityCompletePage = new WalletResultStatusActivity(type);
        activityCompletePage.setOnDoneClickListener(() -> {
            if (type == 7) {
                NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.realNameAuthSuccess);
                finishFragment(WalletMainActivity.class.getName());
            } else if (type == 8) {
                NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.realNameModifySuccess);
                finishFragment(WalletManageActivity.class.getName());
            }
        });
        presentFragment(activityCompletePage, true);
    }

    /**
     * Re-evaluates the confirm button on every text change; the other two callbacks are empty.
     */
    private class MyWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            setBtnState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * 先上传图片
     */
    private void uploadImage(TLRPC.InputFile file) {
        // Second step of a photo upload: sends the InputFile from FileLoader with a "type"
        // parameter of uploadPhotoType built by ParamsUtil.toJson.
        TLRPCWallet.TL_saveIconInfo request = new TLRPCWallet.TL_saveIconInfo();
        request.file = file;
        request.data.data = ParamsUtil.toJson(new String[]{"type"}, uploadPhotoType);

        int requestId = getConnectionsManager().sendRequest(request, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                WalletErrorUtil.parseErrorToast(error.text);
            } else if (response instanceof TLRPCWallet.TL_IconDetail) {
                TLApiModel result = TLJsonResolve.parse(response, null);
                if (result.isSuccess()) {
                    // On success, marks the slot's flag and shows its thumbnail; the thumbnail
                    // also clears uploadPhotoPath.
                    if (uploadPhotoType == NATIONAL_PHOTO_TYPE) {
                        isNationalPhotoSaved = true;
                        setThumb(mIvPhotoNational);
                    } else if (uploadPhotoType == AVATAR_PHOTO_TYPE) {
                        isAvatarPhotoSaved = true;
                        setThumb(mIvPhotoAvatar);
                    } else if (uploadPhotoType == HOLD_PHOTO_TYPE) {
                        isHoldPhotoSaved = true;
                        setThumb(mIvPhotoHold);
                    }
                    setBtnState();
                } else {
                    // On rejection, clears the path so no thumbnail is drawn and late upload
                    // events for it are ignored.
                    uploadPhotoPath = null;
                    WalletErrorUtil.parseErrorToast(result.message);
                }
            }
            dismissCurrentDialog();
        }));
        getConnectionsManager().bindRequestToGuid(requestId, classGuid);
    }

    private void setThumb(BackupImageView backupImageView) {
        // Shows the local file at 120_120 only when a path is present, then always clears the
        // path.
        if (!TextUtils.isEmpty(uploadPhotoPath)) {
            backupImageView.setImage(ImageLocation.getForPath(uploadPhotoPath), "120_120", null, null, null);
        }
        uploadPhotoPath = null;
    }

    /**
     * 设置确认按钮状态
     */
    private void setBtnState() {
        // Enabled only when both trimmed fields are non-empty. Photos do not affect it, and the ID
        // format is checked later in checkParams.
        String name = mEtName.getText().toString().trim();
        String idCardNumber = mEtIdCardNumber.getText().toString().trim();
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idCardNumber)) {
            mBtnConfirm.setEnabled(true);
        } else {
            mBtnConfirm.setEnabled(false);
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // args[0] is the uploaded file's path. Events for other uploads on the same account, or
        // arriving after the path was cleared, are ignored.
        if (uploadPhotoPath == null || args.length == 0 || !uploadPhotoPath.equals(args[0])) {
            return;
        }
        if (id == NotificationCenter.FileDidUpload) {
            // Both observers are removed on either outcome, so each upload is handled once. On
            // success args[1] carries the InputFile passed to uploadImage.
            NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.FileDidUpload);
            NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.FileDidFailUpload);
            TLRPC.InputFile file = (TLRPC.InputFile) args[1];
            uploadImage(file);
        } else if (id == NotificationCenter.FileDidFailUpload) {
            NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.FileDidUpload);
            NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.FileDidFailUpload);
            ToastUtils.show(R.string.UploadPhotoFailTips);
            // Closes the progress dialog shown by uploadFile, since no server request follows.
            dismissCurrentDialog();
        }
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        // Handles three sources: the resultCode 17 branch for IDCardCamera photos, and RESULT_OK
        // (-1) for the gallery and the system camera. Each path is size-checked before it becomes
        // uploadPhotoPath.
        if (resultCode == 17) {
            String imagePath = IDCardCamera.getImagePath(data);
            if (!TextUtils.isEmpty(imagePath)) {
                //判断一下图片大小小于20M才能上传
                if (new File(imagePath).length() > 20 * 1024 * 1024) {
                    ToastUtils.show(LocaleController.getString(R.string.PhotoSizeTooLargeTips));
                    return;
                }
                uploadPhotoPath = imagePath;
                uploadFile(imagePath);
            }
        } else if (resultCode == -1) {
            String path = null;
            if (requestCode == GALLERY_REQUEST_CODE) {
                //打开相册
                Uri uri = data.getData();
                if (uri != null) {
                    // Resolves the picked content Uri to a file path with GalleryUtil so its size
                    // can be read and FileLoader can upload it.
                    path = GalleryUtil.getRealPathFromUri(mContext, uri);
                    //判断一下图片大小小于20M才能上传
                    if (new File(path).length() > 20 * 1024 * 1024) {
                        ToastUtils.show(LocaleController.getString(R.string.PhotoSizeTooLargeTips));
                        return;
                    }
                    uploadPhotoPath = path;
                    uploadFile(path);
                }
            } else if (requestCode == CAMERA_REQUEST_CODE) {
                //打开照相机
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From N, uri is a FileProvider content Uri, so the path comes from the File;
                    // String.valueOf returns File.toString, which is its path.
                    path = String.valueOf(cameraSavePath);
                } else {
                    path = uri.getEncodedPath();
                }
                //判断一下图片大小小于20M才能上传
                if (new File(path).length() > 20 * 1024 * 1024) {
                    ToastUtils.show(LocaleController.getString(R.string.PhotoSizeTooLargeTips));
                    return;
                }
                uploadPhotoPath = path;
                uploadFile(path);
            }
        }
    }

    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        // Only one permission is requested each time, so only the first result is checked; a
        // denial does nothing.
        if (requestCode == REQUEST_WRITE_STORAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                goGallery();
            }
        } else if (requestCode == REQUEST_CAMERA_ACCESS_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                goCamera();
            }
        }
    }

    private void uploadFile(String path) {
        // Shows the progress dialog, which uploadImage's callback or the failure notification
        // dismisses.
        showProgressDialog();
        FileLoader fileLoader = FileLoader.getInstance(currentAccount);
        // Observers are registered before the upload starts so a fast completion is not missed.
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.FileDidUpload);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.FileDidFailUpload);
        fileLoader.uploadFile(path, false, true, 16777216);
    }

    private void showProgressDialog() {
        // Closes any open dialog first so only one dialog is shown; this progress dialog cannot be
        // cancelled by the user.
        dismissCurrentDialog();
        AlertDialog progressDialog = new AlertDialog(mContext, 3);
        progressDialog.setCanCancel(false);
        showDialog(progressDialog);
    }
}
