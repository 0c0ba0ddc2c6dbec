/*
 * Provides the shared behaviour behind friends-circle list screens. It builds three presenters
 * when the view is created and turns list actions (like, follow, delete, hide, privacy) into
 * presenter requests that carry the current user's id and the item's position. Each success or
 * failure callback becomes a toast plus a view-change hook that subclasses implement. Changing the
 * background image runs as a chain: camera or gallery supplies a path, updateFcBg looks up the IP
 * location, the presenter fetches upload addresses, the file goes to the first address, and the
 * returned server path is committed through changeFrontPage, then cached in shared preferences and
 * shown with setBG. The presenter fields stay null until createView runs, and onFragmentDestroy
 * drops their subscriptions.
 */
package me.allator.ui.hui.friendscircle;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.comm.net.api.ApiFactory;
import com.jalriza.comm.net.bean.FcBgBean;
import com.jalriza.comm.net.bean.FcIgnoreBean;
import com.jalriza.comm.net.bean.FcLikeBean;
import com.jalriza.comm.net.bean.IPResponse;
import com.jalriza.comm.net.bean.ResponseFclistBean;
import com.jalriza.comm.net.bean.SingleValueBean;
import com.jalriza.comm.net.mvp.contract.CommonFCContract;
import com.jalriza.comm.net.mvp.contract.CommonFileContract;
import com.jalriza.comm.net.mvp.presenter.CommonDownloadFilePresenter;
import com.jalriza.comm.net.mvp.presenter.CommonFCPresenter;
import com.jalriza.comm.net.mvp.presenter.CommonUploadFilePresenter;
import com.jalriza.comm.net.utils.FileUtils;
import com.jalriza.comm.net.utils.HttpUtils;
import com.jalriza.comm.net.utils.RxHelper;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;
import com.socks.library.KLog;

import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import me.allator.javaBean.fc.RequestFcListBean;
import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.ApplicationLoader;
import me.allator.messenger.FileLoader;
import me.allator.messenger.FileLog;
import me.allator.messenger.ImageLocation;
import me.allator.messenger.LocaleController;
import me.allator.messenger.MediaController;
import me.allator.messenger.R;
import me.allator.messenger.SendMessagesHelper;
import me.allator.messenger.Utilities;
import me.allator.messenger.VideoEditedInfo;
import me.allator.tgnet.TLRPC;
import me.allator.ui.LaunchActivity;
import me.allator.ui.PhotoAlbumPickerActivity;
import me.allator.ui.PhotoViewer;
import me.allator.ui.actionbar.BottomSheet;
import me.allator.ui.components.AvatarDrawable;
import me.allator.ui.components.BackupImageView;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.hui.friendscircle.fcHelper.DatabaseInstance;
import me.allator.ui.hui.friendscircle.fcHelper.TimeUtils;

/**
 * Subclasses must supply the four abstract view-change hooks and may override doitemPrivacyAfter,
 * doZanBack and setBG, which do nothing here. The class itself is the view for all three
 * presenters and the delegate of the crop screen.
 */
public abstract class CommonFcListActivity extends BaseFriendsCricleActivity implements FcPhotoCropActivity.PhotoEditActivityDelegate,
        CommonFCContract.ICommView, CommonFileContract.IDownloadFileView, CommonFileContract.IUploadFileView {

    /**
     * Passed to RxHelper as the request tag for the IP lookup in getIpLocation.
     */
    private static final String TAG = CommonFcListActivity.class.getSimpleName();
    RecyclerView.LayoutManager layoutManager;
    RequestFcListBean mRequestListBean;
    private CommonFCPresenter mPresenter;
    private CommonDownloadFilePresenter mCommonDownloadFilePresenter;
    private CommonUploadFilePresenter mCommonUploadFilePresenter;
    /**
     * Absolute path of the file the camera app writes to. openCamera sets it before the capture
     * intent starts, the handler for request code 133 reads it, and then sets it back to null.
     */
    public String currentPicturePath;
    PhotoAlbumPickerActivity fragment;

    /**
     * super.createView runs first so fragmentView exists, then each presenter is built with this
     * class as its view. Every request method below goes through these presenters, so none of them
     * may run before createView.
     */
    @Override
    public View createView(Context context) {
        super.createView(context);
        mPresenter = new CommonFCPresenter(this);
        mCommonDownloadFilePresenter = new CommonDownloadFilePresenter(this);
        mCommonUploadFilePresenter = new CommonUploadFilePresenter(this);
        return fragmentView;
    }

    /**
     * The null checks cover a fragment that is destroyed before createView has built the
     * presenters.
     */
    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        if (mPresenter != null)
            mPresenter.unSubscribeTask();
        if (mCommonDownloadFilePresenter != null)
            mCommonDownloadFilePresenter.unSubscribeTask();
        if (mCommonUploadFilePresenter != null)
            mCommonUploadFilePresenter.unSubscribeTask();
    }

    private void refreshAllAttentionStatus() {

    }

    /**
     * Called after a like succeeds (liked true, with the forum id from the server's response) or
     * an unlike succeeds (liked false, forum id 0), to update the row at pos.
     */
    protected abstract void doZanAfterViewChange(int pos, boolean liked, long forumID);

    /**
     * Called with true after a follow succeeds and with false after an unfollow succeeds.
     */
    protected abstract void doFocusAfterViewChange(int pos, boolean isFocused);

    /**
     * Called with success true after a delete or a hide succeeds, so the row at pos can be
     * removed.
     */
    protected abstract void doDeleteItemAfterViewChange(int pos, boolean success);

    /**
     * Called after every cached post of userId has been marked with isPrivacy 1 in the local
     * database.
     */
    protected abstract void doPrivacyAfterViewChange(long userId);

    /**
     * Hook for setFcItemPrivateSucc, receiving the privacy value the server returned; empty by
     * default.
     */
    protected void doitemPrivacyAfter(int pos, int privacy) {
    }

    /**
     * Runs on every like and unlike result, success or failure, before any other handling; empty
     * by default.
     */
    protected void doZanBack(int pos) {

    }

    /**
     * Receives the full background URL, or an empty string when the server has none; empty by
     * default.
     */
    protected void setBG(String bgUrl) {

    }

    /**
     * 弹框选择图片
     */
    protected void showBottomSheet() {
        BottomSheet.Builder builder = new BottomSheet.Builder(getParentActivity());
        builder.setTitle(LocaleController.getString("fc_change_bg", R.string.fc_change_bg));
        // Index 0 opens the camera and index 1 opens the gallery; both branches eventually reach
        // updateFcBg.
        builder.setItems(new CharSequence[]{
                "拍一张", "从手机相册选择"},(dialog, which) -> {
                    if (which == 0) {
                        openCamera();
                    } else if (which == 1) {
                        openGallery();
                    }
                });
        showDialog(builder.create());
    }

    /**
     * 跳转图库选择照片
     */
    public void openGallery() {
        // On API 23 and above without storage read permission, this requests it with code 4 and
        // returns, so the picker is not opened in this call.
        if (Build.VERSION.SDK_INT >= 23) {
            if (getParentActivity() != null && getParentActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                getParentActivity().requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
                return;
            }
        }
        // Only the first selected photo is read in the callback below.
        fragment = new PhotoAlbumPickerActivity(1, false, false, null, true);
        fragment.setDelegate(new PhotoAlbumPickerActivity.PhotoAlbumPickerActivityDelegate() {
            @Override
            public void didSelectPhotos(ArrayList<SendMessagesHelper.SendingMediaInfo> photos, boolean notify, int scheduleDate) {
                // A null first entry leaves the background unchanged.
                if (photos.get(0) != null) {
                    KLog.d("-------相册的背景图-" + photos.get(0).path);
                    updateFcBg(photos.get(0).path);
                }
            }

            @Override
            public void startPhotoSelectActivity() {
            }
        });
        presentFragment(fragment);
    }

    /**
     * 呼起拍照
     */
    public void openCamera() {
        // Without an activity there is nothing to check permissions against or to build the
        // FileProvider URI with.
        if (getParentActivity() == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                // Without camera permission, this requests it with code 19 and returns before any
                // file is created.
                if (getParentActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    getParentActivity().requestPermissions(new String[]{Manifest.permission.CAMERA}, 19);
                    return;
                }
            }
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File image = AndroidUtilities.generatePicturePath();
            if (image != null) {
                // On API 24 and above the file is shared as a content URI from the FileProvider
                // under the given authority, with read and write grants for the camera app. Older
                // versions pass a plain file URI.
                if (Build.VERSION.SDK_INT >= 24) {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getParentActivity(), "me.allator.messenger.provider", image));
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
                }
                // The path is stored only when a file was generated, yet the intent still starts
                // when none was; the code-133 result handler reads this field.
                currentPicturePath = image.getAbsolutePath();
            }
            // Request code 133 is the value onActivityResultFragment matches.
            startActivityForResult(takePictureIntent, 133);
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    /**
     * Opens FcPhotoCropActivity with this class as its delegate; the cropped bitmap comes back
     * through didFinishEdit. A non-null path takes precedence over the uri, and with both null the
     * bundle is empty. The cast throws if the parent is not a LaunchActivity, and the catch logs
     * that.
     */
    protected void startCrop(String path, Uri uri) {
        try {
            LaunchActivity parentActivity = (LaunchActivity) getParentActivity();
            if (parentActivity == null) {
                return;
            }
            Bundle args = new Bundle();
            if (path != null)
                args.putString("photoPath", path);
            else if (uri != null)
                args.putParcelable("photoUri", uri);
            FcPhotoCropActivity photoCropActivity = new FcPhotoCropActivity(args);
            photoCropActivity.setDelegate(this);
            parentActivity.presentFragment(photoCropActivity);
        } catch (Exception e) {
            FileLog.e(e);
        }
    }


    /**
     * 下载图片到本地相册
     */
    @Override
    protected void downloadPicToLocal(String path) {
        // path is relative and is appended to the base file URL. The file is saved in the album
        // directory, named with the current time plus ".jpg", and onDownloadFileSucc then
        // registers it with the gallery.
        BottomSheet.Builder builder = new BottomSheet.Builder(getParentActivity());
        builder.setItems(new CharSequence[]{
                LocaleController.getString("save_pic", R.string.save_pic), LocaleController.getString("Cancel", R.string.Cancel)
        }, (dialog, which) -> {
            if (which == 0) {
                mCommonDownloadFilePresenter.downloadFile(HttpUtils.getInstance().getBaseFileUrl() + path, AndroidUtilities.getAlbumDir(false).getAbsolutePath(), TimeUtils.getCurrentTime() + ".jpg");
            }
        });
        showDialog(builder.create());
    }

    /**
     * Searches for a JPEG quality whose encoded size is at most maxLength KiB, writes the bitmap
     * at that quality to a new file in the media cache directory, and returns its path. The size
     * check uses integer division, so 500 KiB plus 1023 bytes still counts as 500 and passes a
     * maxLength of 500.
     */
    public static String qualityCompress(Bitmap bm, int maxLength) {
        Bitmap bitmap = bm;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        //计算出压缩起始比例：
        int quality = 95;
        // Each pass encodes at the current quality and only then lowers it by 5, so the file is
        // written one step below the size last measured. If quality 100 already fits, the loop
        // never runs and the file uses 95. If 95 is the first to fit, the loop exits holding 90.
        // At quality 5 the loop breaks whatever the size.
        while (byteArrayOutputStream.toByteArray().length / 1024 > maxLength) {
            byteArrayOutputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            if (quality <= 5) {
                break;
            }
            quality -= 5;
        }
        SimpleDateFormat imageDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date date = new Date();
        // A random offset of 1 to 1000 ms is added to the current time, so calls made in the same
        // millisecond are unlikely to get the same millisecond-precision file name.
        date.setTime(System.currentTimeMillis() + Utilities.random.nextInt(1000) + 1);
        SimpleDateFormat storageDir = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US);
        String imageName = storageDir.format(date) + ".jpg";
        File imageFile = new File(FileLoader.getDirectory(FileLoader.MEDIA_DIR_CACHE), imageName);
        // Creates the parent directories when the file does not exist yet; otherwise deletes the
        // existing file with that name first.
        if (!imageFile.exists()) {

            File dir = imageFile.getParentFile();
            dir.mkdirs();

        } else {
            imageFile.delete();
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(imageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
        try {
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imageFile.getPath();
    }

    /**
     * Runs the same quality search as qualityCompress and writes to a cache file with a time-based
     * name. If writing fails, the exception is printed and the path is still returned.
     */
    private static String scaleAndSaveImageInternal(Bitmap bitmap, int maxLength) {

        Date date = new Date();
        date.setTime(System.currentTimeMillis() + Utilities.random.nextInt(1000) + 1);
        SimpleDateFormat storageDir = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US);
        String imageName = storageDir.format(date) + ".jpg";

        File imageFile = new File(FileLoader.getDirectory(FileLoader.MEDIA_DIR_CACHE), imageName);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 95;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        while (baos.toByteArray().length / 1024 > maxLength) {  //循环判断如果压缩后图片是否大于maxLength kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中
            if (quality <= 5) {
                break;
            }
            quality -= 5;
        }
        try {
            FileOutputStream stream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap != bitmap) {
            bitmap.recycle();
        }
        return imageFile.getAbsolutePath();
    }

    @Override
    public void didFinishEdit(Bitmap bitmap) {
        // The cropped bitmap is compressed to at most 500 KiB, and the resulting cache file starts
        // the upload chain.
        String scaledPhotoPath = scaleAndSaveImageInternal(bitmap,500);
        updateFcBg(scaledPhotoPath);
    }

    protected void doFocusUser(int pos, ResponseFclistBean fcListBean) {
        // Sends a follow request from the current user to the post's owner; pos comes back in
        // doFocusUserSucc.
        mPresenter.doFocusUser(getUserConfig().getCurrentUser().id, fcListBean.getOwnerUserID(), pos);
    }

    protected void doCancelFocusUser(int pos, ResponseFclistBean fcListBean) {
        mPresenter.doCancelFocusUser(getUserConfig().getCurrentUser().id, fcListBean.getOwnerUserID(), pos);
    }

    protected void setHeadImg(BackupImageView avatarImageView, long serverId) {
        // The user is looked up in the messages controller by the id narrowed to int. If no user
        // is found, the view is left unchanged; otherwise it shows the user's avatar at "50_50"
        // with an AvatarDrawable placeholder.
        TLRPC.User user = getAccountInstance().getMessagesController().getUser((int) serverId);
        KLog.d("---------用户" + (user == null));
        FileLog.d("头像不显示 " + (user == null));
        if (user != null) {
            AvatarDrawable avatarDrawable = new AvatarDrawable(user, true);
            avatarImageView.setImage(ImageLocation.getForUser(user, false), "50_50", avatarDrawable, user);
        }
    }

    protected void doCancelLikeFc(int pos, ResponseFclistBean fcListBean) {
        // The forum id is passed twice. pos comes back in both the success and the failure
        // callbacks, and the success callback also gets the forum id.
        mPresenter.doCancelLikeFc(getUserConfig().getCurrentUser().id, fcListBean.getContentType(),
                fcListBean.getForumID(), fcListBean.getOwnerUserID(), fcListBean.getForumID(), pos);
    }

    protected void doLikeFc(int pos, ResponseFclistBean fcListBean) {
        mPresenter.doLikeFc(getUserConfig().getCurrentUser().id, fcListBean.getContentType(),
                fcListBean.getForumID(), fcListBean.getOwnerUserID(), fcListBean.getForumID(), pos);
    }

    protected void doDeleteFc(int pos, ResponseFclistBean fcListBean) {
        // Delete and hide send the user ids as strings, while like and follow send them as longs.
        mPresenter.doDeleteFc(String.valueOf(getUserConfig().getCurrentUser().id), fcListBean.getForumID(), String.valueOf(fcListBean.getOwnerUserID()), pos);
    }

    protected void doHideFcItem(int pos, ResponseFclistBean fcListBean) {
        mPresenter.doHideFc(String.valueOf(getUserConfig().getCurrentUser().id), fcListBean.getForumID(), String.valueOf(fcListBean.getOwnerUserID()), pos);
    }

    protected void setFcItemPrivate(ResponseFclistBean fcListBean, int isPrivate, int pos) {
        // Passes the current user id for both user arguments, together with the forum id, the
        // privacy value and pos.
        mPresenter.setFcItemPrivate(getUserConfig().getCurrentUser().id, getUserConfig().getCurrentUser().id, fcListBean.getForumID(), isPrivate, pos);
    }

    protected void getFcBg(long uid) {
        // Guarded because the presenter may not exist yet before createView.
        if (mPresenter != null)
            mPresenter.getFCBg(String.valueOf(uid));
    }

    /**
     * Written by getIpLocation before each upload-address request and kept between calls.
     */
    int location = 0;  //0中国 1其它

    /**
     * 1 检查ip 确定是否为国内 再调用上传文件
     * @param path
     */
    private void getIpLocation(String path) {
        // Step one of the upload chain. The chain continues only on a non-null response whose
        // status is "success"; countryCode "CN" maps to 0 and any other code to 1. A null
        // response, any other status, or a request error shows the same toast and ends the chain.
        Observable<IPResponse> rxObservable = ApiFactory.getInstance().getApiMomentSetting().getIpLocation("http://ip-api.com/json/");
        RxHelper.getInstance().sendCommRequest(TAG, rxObservable, response -> {
            if (response != null) {
                if (TextUtils.equals(response.status, "success")) {
                    if (TextUtils.equals(response.countryCode, "CN"))
                        location = 0;
                    else
                        location = 1;
                    getUploadAddr(location,path);
                } else {
                    ToastUtils.show("ip判断失败，请稍后重试");
                }
            } else {
                ToastUtils.show("ip判断失败，请稍后重试");
            }
        }, throwable -> {
            ToastUtils.show("ip判断失败，请稍后重试");
        });
    }

    /**
     * 2 获取上传地址
     * @param location
     */
    private void getUploadAddr(int location,String path) {
        // The presenter answers with getUploadAddrSucc or getUploadAddrFailed, carrying path along
        // unchanged.
        mPresenter.getUploadAddr(location,path);
    }

    /**
     * 原生上传
     * @param path
     */
    protected void updateFcBg(String path) {
        // Entry point for every background change from gallery, camera or crop. It only starts the
        // IP lookup; the upload happens asynchronously afterwards.
        getIpLocation(path);
    }

    /**
     * 三端服务上传
     * @param uploadAddr
     */
    protected void updateFcBgV2(String uploadAddr,String path) {
        // Uploads the file as the form field "file" to the chosen address plus a fixed suffix,
        // naming it with FileUtils.getPicName. onUploadFileSucc then commits the server path it
        // returns.
        File newFile = new File(path);
        mCommonUploadFilePresenter.uploadFile(uploadAddr + "/momentupload/uploadfile","file", FileUtils.getInstance().getPicName(newFile), newFile);
    }

    protected void saveBg(String bgUrl) {
        // Caches the full URL in the "systemConfig" preferences under "fc_bg" plus the current
        // user id, so each account has its own key, which getBG reads. commit writes
        // synchronously.
        ApplicationLoader.applicationContext.getSharedPreferences("systemConfig", Activity.MODE_PRIVATE).edit().putString("fc_bg" + getUserConfig().getCurrentUser().id, bgUrl).commit();
    }

    /**
     * With isSelf true, this always fetches the current user's background from the server. With
     * isSelf false, the current user's id uses the cached URL and fetches only when the cache is
     * empty, while any other id always fetches.
     */
    protected void getBG(long selfid, boolean isSelf) {
        if (!isSelf) {  //点击跳转个人主页 如果是自己从本地取缓存 知否则请求数据
            if (getUserConfig().getCurrentUser().id == selfid) {
                String bg = ApplicationLoader.applicationContext.getSharedPreferences("systemConfig", Activity.MODE_PRIVATE).getString("fc_bg" + getUserConfig().getCurrentUser().id, "");
                KLog.d("-------getBG    " + bg + "   ' fc_bg" + getUserConfig().getCurrentUser().id);
                if (TextUtils.isEmpty(bg)) {
                    getFcBg(getUserConfig().getCurrentUser().id);
                } else {
                    setBG(bg);
                }
            } else {
                getFcBg(selfid);
            }
        } else {
            getFcBg(getUserConfig().getCurrentUser().id);
        }
    }

    protected void setOtherUserPrivacy(long id) {
        mPresenter.setOtherUserPrivacy(String.valueOf(getUserConfig().getCurrentUser().id), id);
    }

    private void doSetPrivacy(long id, int position) {
        // position is the ignore-record id from setOtherUserPrivacySucc, or 0 after that lookup
        // failed; the trailing 0, 1, 2 are fixed arguments.
        mPresenter.doSetPrivacy(getUserConfig().getCurrentUser().id, id,
                position, 0, 1, 2);
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        // Only successful results with request code 133, the camera capture, are handled. The EXIF
        // orientation tag maps to 90, 180 or 270 degrees; any other tag, or a failure to read the
        // file, leaves 0.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 133) {
                PhotoViewer.getInstance().setParentActivity(getParentActivity());

                int orientation = 0;
                try {
                    ExifInterface ei = new ExifInterface(currentPicturePath);
                    int exif = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    switch (exif) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            orientation = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            orientation = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            orientation = 270;
                            break;
                    }
                } catch (Exception e) {
                    FileLog.e(e);
                }

                // Wraps the capture as a single photo entry and opens the viewer in select mode
                // with the friends-circle crop flag set. On send, the edited imagePath is used if
                // the viewer set one, otherwise the original path, and updateFcBg starts.
                ArrayList<Object> arrayList = new ArrayList<>();
                arrayList.add(new MediaController.PhotoEntry(0, 0, 0, currentPicturePath, orientation, false));
                PhotoViewer.getInstance().setIsFcCrop(true);
                PhotoViewer.getInstance().openPhotoForSelect(arrayList, 0, 1, new PhotoViewer.EmptyPhotoViewerProvider() {
                    @Override
                    public void sendButtonPressed(int index, VideoEditedInfo videoEditedInfo, boolean notify, int scheduleDate) {
                        Object entry = arrayList.get(0);
                        String path = ((MediaController.PhotoEntry) entry).imagePath;
                        if (path == null) {
                            path = ((MediaController.PhotoEntry) entry).path;
                        }
                        KLog.d("-------拍照的背景图-" + path);
                        updateFcBg(path);
                    }

                    @Override
                    public boolean allowCaption() {
                        return false;
                    }

                    @Override
                    public boolean canScrollAway() {
                        return false;
                    }
                }, null);
                // The capture is added to the gallery and the field cleared right away; the send
                // callback reads the path from the entry, not from this field.
                AndroidUtilities.addMediaToGallery(currentPicturePath);
                currentPicturePath = null;
            }
        }
    }

    @Override
    public void getFCBgSucc(FcBgBean fcBgBean) {
        // An empty page URL clears the background with an empty string. Otherwise the relative
        // path is prefixed with the base file URL and shown, and it is cached only when the result
        // belongs to the current user, so another user's background never replaces the cache.
        if (fcBgBean != null) {
            if (TextUtils.isEmpty(fcBgBean.getPageURL())) {
                setBG("");
            } else {
                setBG(HttpUtils.getInstance().getBaseFileUrl() + fcBgBean.getPageURL());
                if (getUserConfig().getCurrentUser().id == fcBgBean.getUserID()) {
                    saveBg(HttpUtils.getInstance().getBaseFileUrl() + fcBgBean.getPageURL());
                }
            }
        }
    }

    @Override
    public void doFocusUserSucc(int pos, String msg) {
        ToastUtils.show(R.string.friendscircle_attention_user_succ);
        doFocusAfterViewChange(pos, true);
    }

    @Override
    public void doFocusUserFailed(String msg) {
        ToastUtils.show(R.string.friendscircle_attention_user_fail);
    }

    @Override
    public void doCancelFocusUserSucc(int pos, String msg) {
        // Unlike the follow callbacks, this shows the server's message rather than a fixed string.
        ToastUtils.show(msg);
        doFocusAfterViewChange(pos, false);
    }

    @Override
    public void doCancelFocusUserFailed(String msg) {
        ToastUtils.show(R.string.friendscircle_attention_user_cancel_fail);
    }

    @Override
    public void doLikeFcSucc(FcLikeBean fcLikeBean, long forumId, int pos, String msg) {
        // Order: doZanBack, the toast, the view hook with the forum id from the response, then
        // updateLocalZanStatus with the requested forum id and the response bean.
        doZanBack(pos);
        ToastUtils.show(msg);
        doZanAfterViewChange(pos, true, fcLikeBean.getForumID());
        updateLocalZanStatus(forumId, true, fcLikeBean);
    }

    @Override
    public void doLikeFcFailed(int pos, String msg) {
        // A null message falls back to the generic request-failure string resource.
        ToastUtils.show(msg == null ? R.string.friendscircle_home_request_fail : msg);
        doZanBack(pos);
    }

    @Override
    public void doCancelLikeFcSucc(FcLikeBean fcLikeBean, long forumId, int pos, String msg) {
        // The unlike path does not update the local like status, unlike doLikeFcSucc.
        doZanBack(pos);
        ToastUtils.show(msg);
        doZanAfterViewChange(pos, false, 0);
    }

    @Override
    public void doCancelLikeFcFailed(int pos, String msg) {
        ToastUtils.show(msg == null ? R.string.friendscircle_home_request_fail : msg);
        doZanBack(pos);
    }

    @Override
    public void doDeleteFcSucc(long forumId, int pos, String msg) {
        doDeleteItemAfterViewChange(pos, true);
        ToastUtils.show(msg);
    }

    @Override
    public void doDeleteFcFailed(String msg) {
        ToastUtils.show(msg == null ? R.string.friendscircle_delete_data_fail : msg);
    }

    @Override
    public void doHideFcSucc(long forumId, int pos, String msg) {
        // Updates the cached item's home privacy in the database before removing the row, and
        // shows a fixed string instead of msg.
        DatabaseInstance.updateItemHomePrivacy(forumId);
        doDeleteItemAfterViewChange(pos, true);
        ToastUtils.show(R.string.friendscircle_hide_dynamic_success);
    }

    @Override
    public void doHideFcFailed(String msg) {
        ToastUtils.show(msg == null ? R.string.friendscircle_hide_dynamic_fail : msg);
    }

    @Override
    public void setFcItemPrivateSucc(int privacy, int pos, String msg) {
        ToastUtils.show(msg);
        doitemPrivacyAfter(pos, privacy);
    }

    @Override
    public void setFcItemPrivateFailed(String msg) {
        ToastUtils.show(msg == null ? R.string.friendscircle_set_fail : msg);
    }

    @Override
    public void getUploadAddrSucc(ArrayList<String> addrs,String path) {
        // Only the first address is used; a null or empty list ends the chain with a toast.
        if (addrs != null && addrs.size() > 0) {
            String addr = addrs.get(0);
            updateFcBgV2(addr,path);
        } else {
            ToastUtils.show("地址获取失败");
        }
    }

    @Override
    public void getUploadAddrFailed(String msg) {
        ToastUtils.show(msg == null ? "地址获取失败" : msg);
    }

    @Override
    public void setOtherUserPrivacySucc(FcIgnoreBean ignoreBean, long id) {
        if (ignoreBean != null) {
            // Continues only when the returned record matches both the requested friend id and the
            // current user; the record's id, narrowed to int, becomes the position argument. A
            // null bean or a mismatch does nothing.
            if (ignoreBean.getFriendID() == id && ignoreBean.getUserID() == getUserConfig().getCurrentUser().id) {
                doSetPrivacy(id, (int) ignoreBean.getID());
            }
        }
    }

    @Override
    public void setOtherUserPrivacyFailed(long id, String msg) {
        // The privacy request is still sent after a failed lookup, with position 0.
        doSetPrivacy(id, 0);
    }

    @Override
    public void doSetPrivacySucc(long id, FcIgnoreBean ignoreBean, String msg) {
        ToastUtils.show(msg);
        // Every cached post of that user gets isPrivacy set to 1 in a single update using the Fail
        // conflict algorithm, and then the view hook runs.
        ArrayList<ResponseFclistBean> fcListBeans = DatabaseInstance.queryFcHomeListByUserId(id);
        HashMap<String, Object> data = new HashMap<>();
        data.put("isPrivacy", 1);
        ColumnsValue columnsValue = new ColumnsValue(data);
        DatabaseInstance.getLiteOrm().update(fcListBeans, columnsValue, ConflictAlgorithm.Fail);
        doPrivacyAfterViewChange(id);
    }

    @Override
    public void onError(String msg) {
        ToastUtils.show(msg == null ? R.string.friendscircle_attention_user_fail : msg);
    }

    @Override
    public void changeFrontPageSucc(String filePath,String msg) {
        ToastUtils.show(msg);
        // Last step of the upload chain: the full URL, built from the base file URL and the server
        // path, is cached first and then shown.
        saveBg(HttpUtils.getInstance().getBaseFileUrl() + filePath);
        setBG(HttpUtils.getInstance().getBaseFileUrl() + filePath);
    }

    @Override
    public void changeFrontPageFailed(String msg) {
        ToastUtils.show(msg == null ? R.string.friendscircle_bg_set_fail : msg);
    }

    @Override
    public void onDownloadFileSucc(File file) {
        // Registers the downloaded file with the media gallery so it shows up in photo apps.
        AndroidUtilities.addMediaToGallery(Uri.fromFile(file));
        ToastUtils.show(R.string.save_pic_success);
    }

    @Override
    public void onDownloadFileError(String msg) {
        ToastUtils.show(R.string.save_pic_error);
    }

    @Override
    public void onUploadFileSucc(SingleValueBean t, String msg) {
        // The bean's value is cast to String as the server file path. A null bean or an empty path
        // shows the failure string and stops the chain; otherwise changeFrontPage commits it for
        // the current user.
        if (t != null) {
            String filePath = (String) t.getValue();
            if (!TextUtils.isEmpty(filePath)) {
                mPresenter.changeFrontPage(getUserConfig().getCurrentUser().id, filePath);
            } else {
                ToastUtils.show(R.string.friendscircle_bg_set_fail);
            }
        } else {
            ToastUtils.show(R.string.friendscircle_bg_set_fail);
        }
    }

    @Override
    public void onUploadFileError(String msg) {
        ToastUtils.show(R.string.friendscircle_bg_set_fail);
    }

}
