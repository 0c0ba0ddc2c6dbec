/*
 * Builds a screen for writing and publishing a post: text with optional @-mentions and a chosen
 * place, plus either grid photos or one video. Media picked in the attach picker is copied into
 * photos and photoEntries, which drive the grid, or into photoEntryVideo, which drives the video
 * box. Publishing makes JPEG thumbnails, looks up the client's country by IP, fetches an upload
 * host, uploads each file and then its thumbnail, and posts the JSON bean once the count of
 * finished thumbnails matches mMapPhotos. A shared progress dialog spans the flow, and dismissing
 * it cancels every OkHttp call.
 */
package me.allator.ui.hui.friendscircle;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.jalriza.comm.net.api.ApiFactory;
import com.jalriza.comm.net.base.DataListener;
import com.jalriza.comm.net.bean.AtUserBean;
import com.jalriza.comm.net.bean.BResponse;
import com.jalriza.comm.net.bean.FcLikeBean;
import com.jalriza.comm.net.bean.FcReplyBean;
import com.jalriza.comm.net.bean.IPResponse;
import com.jalriza.comm.net.bean.ResponseFclistBean;
import com.jalriza.comm.net.bean.SingleValueBean;
import com.jalriza.comm.net.mvp.model.CommonFileModel;
import com.jalriza.comm.net.premission.PermissionManager;
import com.jalriza.comm.net.premission.observer.PermissionObserver;
import com.jalriza.comm.net.utils.FileUtils;
import com.jalriza.comm.net.utils.RxHelper;
import com.google.android.exoplayer2.util.Log;
import com.google.gson.Gson;
import com.socks.library.KLog;
import com.zhy.http.okhttp.OkHttpUtils;

import io.reactivex.Observable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.allator.javaBean.fc.FriendsCirclePublishBean;
import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.FileLoader;
import me.allator.messenger.ImageLoader;
import me.allator.messenger.LocaleController;
import me.allator.messenger.MediaController;
import me.allator.messenger.R;
import me.allator.messenger.SendMessagesHelper;
import me.allator.messenger.UserObject;
import me.allator.messenger.utils.ImageUtils;
import me.allator.messenger.utils.TaskQueue;
import me.allator.tgnet.TLRPC;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.ActionBarMenu;
import me.allator.ui.actionbar.AlertDialog;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.hui.friendscircle.fcHelper.FcDialogUtil;
import me.allator.ui.hui.friendscircle.fcInterface.FcChooseLocationListener;
import me.allator.ui.hui.friendscircle.fcInterface.FcPublishListener;
import me.allator.ui.hui.friendscircle.view.edittext.RichEditBuilder;
import me.allator.ui.hui.friendscircle.view.edittext.RichEditText;
import me.allator.ui.hui.friendscircle.view.edittext.listener.OnEditTextUtilJumpListener;
import me.allator.ui.hviews.dialogs.XDialog;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PublishActivity extends BaseFragment implements FcChooseLocationListener, ChooseAtContactsActivity.ContactsActivityDelegate, PermissionObserver {

    /**
     * Menu item id. It is registered with addRightItemView in createView and matched in the action
     * bar click handler. The -1 branch of that handler deals with leaving the screen.
     */
    private byte PUBLISH_BUTTON = 1;

    /**
     * Attachment kind kept in mbytAttachType. It is sent as every media item's URLType, and
     * getUploadAddr uses it to choose between the video and photo upload paths.
     */
    private byte ATTACH_TYPE_NONE = 0; //不带附件
    private byte ATTACH_TYPE_IMAGE = 1; //有附件 图片
    private byte ATTACH_TYPE_VIDEO = 2; //有附件 视频

    Context context;
    ActionBarMenu menu;

    private ImageSelectorActivity chatAttachAlert;

    @BindView(R.id.tv_choose_location)
    TextView tvChooseLocation;
    @BindView(R.id.et_content)
    RichEditText etContent;
    @BindView(R.id.gv_photo)
    GridView gvPhoto;

    private PhotosListAdapter adapter = null;

    ArrayList<SendMessagesHelper.SendingMediaInfo> photos = new ArrayList<>();
    ArrayList<MediaController.PhotoEntry> photoEntries = new ArrayList<>();
    MediaController.PhotoEntry photoEntryVideo = null;

    @BindView(R.id.biv_video)
    ImageView bivVideo;
    @BindView(R.id.biv_video_h)
    ImageView bivVideoH;
    @BindView(R.id.rl_container)
    RelativeLayout rlContainer;

    /**
     * Side length in pixels of each grid cell. It is computed once, after the grid's first layout,
     * and is zero before then.
     */
    private int iwidth; // 照片宽度
    private byte THREAD_MAX_COUNT = 3;
    private int miTFinishCount = 0;
    private int miThreadCount = 0;

    /**
     * Holds the trimmed real text from the editor, or null when the visible text is blank, so
     * sendDataToServer leaves content unset for posts that only carry attachments.
     */
    private String mStrContent = null; //发布内容

    private byte mbytAttachType = ATTACH_TYPE_NONE;

    /**
     * Upload plan. For photos it maps the saved full-size JPEG path to its thumbnail path; for a
     * video it maps the video path to its thumbnail path. Its size is the number of thumbnail
     * uploads thumbUpload waits for before posting.
     */
    Map<String, String> mMapPhotos = new HashMap<>(); //用来保存缩略图
    TaskQueue<String[]> mTaskQueue = new TaskQueue(); //任务队列
    Map<String, String> mMapFinish = new HashMap<>();
    TaskQueue<String[]> mFailQueue = new TaskQueue(); //失败队列

    private int miVideoWidth;
    private int miVideoHeight;

    /**
     * Place returned by the location picker. sendDataToServer uses it only if it has a name and
     * non-zero coordinates.
     */
    private PoiInfo locationInfo;

    private FcPublishListener mFcPublishListener;

    /**
     * Set when the final post request starts. It is cleared on a rejected or failed post, and
     * while it is set, publish taps are ignored.
     */
    private boolean isPublishing = false;

    /**
     * Passed to RichEditBuilder as the editor's user models for @-mentions.
     */
    private List<AtUserBean> nameList = new ArrayList<>();

    /**
     * Static, so every instance of this fragment shares one dialog, which is created lazily and
     * then reused. Every upload callback dismisses it on failure.
     */
    static AlertDialog progressDialog;

    /**
     * Number of thumbnail uploads finished in the current attempt. Each publish tap resets it to
     * zero.
     */
    private int currentUploadIndex = 0;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment.
     * processPhotos posts to it from its worker thread.
     */
    PublishHandler mHandler = new PublishHandler(this);

    private static final String TAG = PublishActivity.class.getSimpleName(); //标签

    /**
     * Permissions requested through PermissionManager before the place picker is opened.
     */
    private static final String[] NEEDED_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private static final int REQUEST_LOCATION_PERMISSIONS = 1;

    /**
     * Upload host taken from getUploadAddr. Every file and thumbnail upload URL is built from it.
     */
    private String addr;

    private CommonFileModel commonFileModel;
    /**
     * Uploaded media, each entry pairing a file URL with a thumbnail URL. Entries are added in the
     * order the thumbnail uploads complete.
     */
    List<FriendsCirclePublishBean.MediasBean> mMediasList = new ArrayList<>();

    /**
     * Sets up the action bar with a dimmed publish item, inflates the layout, binds the views and
     * installs the listeners, then colours the editor for the theme. initView must run before
     * initListenter and the theme block, because both read the bound etContent.
     */
    @Override
    public View createView(Context context) {
        this.context = context;

        actionBar.setTitle(LocaleController.getString("friendscircle_publish_title", R.string.friendscircle_publish_title));
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        if (AndroidUtilities.isTablet()) {
            actionBar.setOccupyStatusBar(false);
        }

        actionBar.setAllowOverlayTitle(true);

        menu = actionBar.createMenu();
        menu.addRightItemView(PUBLISH_BUTTON, LocaleController.getString("frienscircle_publish", R.string.frienscircle_publish));
        // The item starts dimmed at 0.3. setPublishButtonAlpha raises it to 1 once there is text
        // or media, and both back handlers read this alpha to decide whether to ask before
        // leaving.
        menu.setAlpha(0.3f);

        fragmentView = LayoutInflater.from(context).inflate(R.layout.activity_friendscircle_publish, null, false);

        initView(context);
        initListenter();

        // A dark theme gets white text and hint; any other theme gets the near-black colour.
        if (Theme.getCurrentTheme().isDark()) {
            etContent.setTextColor(context.getResources().getColor(R.color.white));
            etContent.setHintTextColor(context.getResources().getColor(R.color.white));
        } else {
            etContent.setTextColor(context.getResources().getColor(R.color.color_text_black_222222));
            etContent.setHintTextColor(context.getResources().getColor(R.color.color_text_black_222222));
        }

        // 配置文本编辑框相关
        new RichEditBuilder().setEditText(etContent)
                .setUserModels(nameList)
                .setColorAtUser("#5080B5")
                .setEditTextAtUtilJumpListener(new OnEditTextUtilJumpListener() {
                    @Override
                    public void notifyAt() {
                    }

                    @Override
                    public void notifyTopic() {
                    }
                }).builder();
        return fragmentView;
    }

    public void initListenter() {
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // With content present (alpha exactly 1f, as set by setPublishButtonAlpha) leaving
                // asks for confirmation; otherwise the fragment closes at once.
                if (id == -1) {
                    if(menu.getAlpha() == 1){
                        exitProcess();
                    }else{
                        finishFragment();
                    }

                } else if (id == PUBLISH_BUTTON) {
                    // While the final post request is in flight, further taps do nothing.
                    if (isPublishing)
                        return;

                    // Rejects a post that has no video, no photos and only whitespace text. The
                    // video counts as absent when photoEntryVideo is null or its path is empty.
                    if((photoEntryVideo == null || photoEntryVideo.path.equals("")) && photoEntries.size() == 0 &&
                         TextUtils.isEmpty(etContent.getText().toString().trim())){
                        ToastUtils.show("发布内容不能为空");
                        return;
                    }
                    // Drops the previous attempt's upload plan and results, cancels uploads tagged
                    // "upload" and zeroes the counter, so a retry starts from a clean count.
                    mMapPhotos.clear();
                    mMediasList.clear();
                    OkHttpUtils.getInstance().cancelTag("upload");
                    currentUploadIndex = 0;
                    // Checked only after the old state is cleared, so an offline tap still cancels
                    // earlier uploads.
                    if(!isNetworkConnected(context)){
                        ToastUtils.show("当前网络不可用");
                        return;
                    }

                    if(TextUtils.isEmpty(etContent.getText().toString().trim())
                            && (photoEntryVideo == null  || photoEntryVideo.path.equals(""))
                            && photoEntries.size() <= 0){
                        return;
                    }

                    mStrContent = null;
                    // The emptiness test uses the visible text, but the stored content comes from
                    // getRealText().
                    if(!TextUtils.isEmpty(etContent.getText().toString().trim())){
                        mStrContent = etContent.getRealText().trim();
                    }

                    // A video takes priority over photos. Its thumbnail is made synchronously on
                    // this thread, and the upload chain starts only if the thumbnail was produced.
                    if (photoEntryVideo != null  && !photoEntryVideo.path.equals("")) {
                        try {
                            if (progressDialog == null)
                                progressDialog = new AlertDialog(getParentActivity(), 3);
                            progressDialog.show();
                            // Any dismissal of this dialog, including those in the error paths
                            // below, cancels every queued or running call on the shared OkHttp
                            // client.
                            progressDialog.setOnDismissListener(dialog -> {
                                OkHttpUtils.getInstance().getOkHttpClient().dispatcher().cancelAll();
                            });

                        } catch (Exception e) {

                        }
                        mbytAttachType = ATTACH_TYPE_VIDEO;

                        processVideo();  //视频
                        // Here mMapPhotos can hold only the video's entry. If it is empty the
                        // thumbnail could not be made, so publishing stops with the error dialog.
                        if (mMapPhotos.size() > 0) {
                            mTaskQueue.inputQueue(new String[]{
                                    photoEntryVideo.path,
                                    mMapPhotos.get(photoEntryVideo.path)});
                            miTFinishCount = 0;
                            miThreadCount = 1;
                            getIpLocation();
                        } else {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            FcDialogUtil.publishError(PublishActivity.this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }, null);
                        }
                    } else if (photoEntries.size() > 0 ) {
                        try {
                            if (progressDialog == null)
                                progressDialog = new AlertDialog(getParentActivity(), 3);
                            progressDialog.show();
                            progressDialog.setOnDismissListener(dialog -> {
                                OkHttpUtils.getInstance().getOkHttpClient().dispatcher().cancelAll();
                            });

                        } catch (Exception e) {

                        }

                        mbytAttachType = ATTACH_TYPE_IMAGE;

                        // Thumbnails are made on a worker thread. The flow resumes in
                        // PublishHandler when message 1 arrives and goes on to getIpLocation.
                        processPhotos(mMapPhotos);  //照片

                    } else { //纯文本
                        // Text-only posts skip every upload. mMediasList is still empty from the
                        // clear above, so the bean is sent with an empty media list.
                        if(TextUtils.isEmpty(etContent.getText().toString().trim())){
                            ToastUtils.show("发布内容不能为空");
                            return;
                        }
                        try {
                            if (progressDialog == null)
                                progressDialog = new AlertDialog(getParentActivity(), 3);
                            progressDialog.show();
                            progressDialog.setOnDismissListener(dialog -> {
                                OkHttpUtils.getInstance().getOkHttpClient().dispatcher().cancelAll();
                            });

                        } catch (Exception e) {

                        }
                        mbytAttachType = ATTACH_TYPE_NONE;
                        sendDataToServer();
                    }
                }
            }
        });

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-evaluates the publish item's alpha, and with it whether leaving
                // asks for confirmation.
                setPublishButtonAlpha();
            }
        });

    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Stops any upload still running through commonFileModel once the fragment is destroyed.
        if(commonFileModel != null)
            commonFileModel.unSubscribeTask();
    }

    /**
     * 提交数据给服务器
     */
    private void sendDataToServer() {
        // Reached directly for text-only posts, or from thumbUpload after the last thumbnail. It
        // builds the bean from the editor, the place and the uploaded media, then posts it as
        // JSON.
        isPublishing = true;
        FriendsCirclePublishBean model = new FriendsCirclePublishBean();

        model.setContentType(1);
        model.setUserID(getUserConfig().getCurrentUser().id);
        model.setRight(1);
        if (!TextUtils.isEmpty(mStrContent))
            model.setContent(mStrContent);

        // Mentions come from the editor's tracked user list and are attached only when that list
        // is non-empty.
        ArrayList<AtUserBean> atUserBeans = etContent.getRealUserList();
        if(atUserBeans != null && atUserBeans.size() > 0) {
            model.setEntitys(atUserBeans);
        }

        if(locationInfo != null){
            LatLng latLng = locationInfo.getLocation();
            String name = locationInfo.getName();
            // A place is attached only when its name is non-empty and both coordinates are
            // non-zero. For example, latitude 0 with longitude 116.4 is left out. The address
            // falls back to the city when it is empty.
            if(!TextUtils.isEmpty(name) && latLng != null && latLng.latitude != 0 && latLng.longitude != 0){
                model.setLatitude(latLng.latitude);
                model.setLongitude(latLng.longitude);
                String city = locationInfo.getCity();
                String address = locationInfo.getAddress();
                model.setLocationName(name);
                model.setLocationAddress(TextUtils.isEmpty(address) ? city : address);
            }
        }

        List<FriendsCirclePublishBean.MediasBean> mediaList = new ArrayList<FriendsCirclePublishBean.MediasBean>();
        // Each index follows mMediasList order, which is the order the thumbnails finished. If
        // three photos finish in the order B, A, C, they get indexes B=0, A=1, C=2.
        for (int i = 0; i < mMediasList.size(); i++) {
            FriendsCirclePublishBean.MediasBean mediasBean = new FriendsCirclePublishBean.MediasBean();
            mediasBean.setIndex(i);
            mediasBean.setThum(mMediasList.get(i).getThum());
            mediasBean.setURL(mMediasList.get(i).getURL());
            mediasBean.setURLType(mbytAttachType);
            // Only videos carry dimensions. They come from showVideo and are 0 when the video was
            // not edited.
            if (mbytAttachType ==  ATTACH_TYPE_VIDEO) {
                mediasBean.setVideoWidth(miVideoWidth);
                mediasBean.setVideoHeight(miVideoHeight);
            }
            mediaList.add(mediasBean);
        }
        model.setMedias(mediaList);

        Gson gson = new Gson();
        String json = gson.toJson(model);
        //创建requestBody
        Log.d("publish","json ："+json);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),json);
        Observable<BResponse<ResponseFclistBean>> observable = ApiFactory.getInstance().getApiMomentForum().publishFC(requestBody);
        // On success the dialog closes first. A true state with data hands the new post to the
        // listener and closes the screen; a true state without data shows the error dialog; a
        // false state shows the server's message in a dialog.
        RxHelper.getInstance().sendRequest(TAG, observable, response -> {
            try{
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                XDialog.Builder builder = new XDialog.Builder(getParentActivity());
                builder.setTitle(LocaleController.getString("image_select_tip", R.string.image_select_tip));
                builder.setOutSideCancel(false);
                if (response.isState()) {
                    ResponseFclistBean fcBean = response.Data;
                    if (fcBean != null) {
                        if(fcBean.getMedias() != null && fcBean.getMedias().size() != 0){
                            // When media came back, the first item gets the local video size, and
                            // replies and likes start as empty lists, so the listener gets
                            // non-null collections.
                            fcBean.getMedias().get(0).setVideoHeight(miVideoHeight);
                            fcBean.getMedias().get(0).setVideoWidth(miVideoWidth);

                            ArrayList<FcReplyBean> fcReplyBeanList = new ArrayList<FcReplyBean>();
                            ArrayList<FcLikeBean> fcLikeBeanList = new ArrayList<FcLikeBean>();
                            fcBean.setReplys(fcReplyBeanList);
                            fcBean.setLikeds(fcLikeBeanList);
                        }
                        setPublishBack(fcBean);
                        ToastUtils.show(R.string.friendscircle_publish_success);
                        finishFragment();
                    } else {
                        isPublishing = false;
                        FcDialogUtil.publishError(PublishActivity.this,new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        },null);
                    }
                } else {
                    builder.setMessage(response.Message);
                    builder.setNegativeButton(LocaleController.getString("OK", R.string.OK), (dialogInterface, i) -> {});
                    showDialog(builder.create());
                    isPublishing = false;
                }
            }catch (Exception e){
                // Any exception while handling the response returns the state to idle and shows
                // the error dialog.
                e.printStackTrace();
                resetData();
                FcDialogUtil.publishError(PublishActivity.this,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                },null);
            }
        }, e -> {
            // A request failure closes the dialog if it is showing, resets state and shows the
            // error dialog.
            Dialog busyDialog = progressDialog;
            if (busyDialog != null && busyDialog.isShowing())
                progressDialog.dismiss();
            resetData();
            FcDialogUtil.publishError(PublishActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            },null);
        });
    }

    public void setFcPublishListener(FcPublishListener fcPublishListener){
        mFcPublishListener = fcPublishListener;
    }

    /**
     * Stamps the current user as owner before calling the listener. Nothing happens when no
     * listener was set.
     */
    private void setPublishBack(ResponseFclistBean fcBean){
        if(mFcPublishListener != null){
            fcBean.setOwnerUserID(getUserConfig().getCurrentUser().id);
            mFcPublishListener.doAfterPublishSuccess(fcBean);
        }
    }

    /**
     * Returns the publish state to idle. mMediasList and currentUploadIndex are not cleared here;
     * the publish tap resets them instead.
     */
    private void resetData(){
        isPublishing = false;
        mbytAttachType = ATTACH_TYPE_NONE;

        mFailQueue.cleanQueue();
        mTaskQueue.cleanQueue();
        mMapFinish.clear();
        miThreadCount = 0;
        miTFinishCount = 0;
        mMapPhotos.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lookup is called with false on resume and with true on pause, so its state follows
        // the fragment's resume and pause.
        getLocationController().startLocationLookupForPeopleNearby(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        getLocationController().startLocationLookupForPeopleNearby(true);
    }

    /**
     * On a new thread, for each picked photo: decodes it, saves a 500x500 thumbnail and a
     * full-size copy, and records the full-size path mapped to the thumbnail path in mapPhotos. It
     * then posts message 1 to mHandler, and the map is read only after that message is handled.
     */
    protected void processPhotos(final Map<String, String> mapPhotos) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < photoEntries.size(); i++) {
                    String strPath = photoEntries.get(i).path;
                    Bitmap bmPhoto = null;
                    // Decodes at the standard photo size first, and retries at 800x800 if that
                    // returns null.
                    bmPhoto = ImageLoader.loadBitmap(strPath, null, AndroidUtilities.getPhotoSize(), AndroidUtilities.getPhotoSize(), true);
                    if (bmPhoto == null) {
                        bmPhoto = ImageLoader.loadBitmap(strPath, null, 800, 800, true);
                    }
                    TLRPC.PhotoSize sizeFull = ImageLoader.scaleAndSaveImage(bmPhoto, 500, 500, 80, true); //缩略图
                    TLRPC.PhotoSize sizeFull1;
                    String strSource = "";
                    //缩略图
                    if (sizeFull != null) {
                        // The path follows where the loader saved the file: the image directory,
                        // or the cache directory when volume_id is Integer.MIN_VALUE, then
                        // volume_id_local_id.jpg. It stays empty if the save returned null.
                        strSource = (sizeFull.location.volume_id != Integer.MIN_VALUE ? FileLoader.getDirectory(FileLoader.MEDIA_DIR_IMAGE) : FileLoader.getDirectory(FileLoader.MEDIA_DIR_CACHE)) + "/" + sizeFull.location.volume_id + "_" + sizeFull.location.local_id + ".jpg";
                    }
                    //原图,上传原图
                    sizeFull1 = ImageLoader.scaleAndSaveImage(bmPhoto, AndroidUtilities.getPhotoSize(), AndroidUtilities.getPhotoSize(), 80, false, 101, 101);
                    // The full-size copy is saved from the same bitmap, and its path becomes the
                    // map key and the file that is uploaded.
                    String strKey = "";
                    if (sizeFull1 != null) {
                        strKey = (sizeFull1.location.volume_id != Integer.MIN_VALUE ? FileLoader.getDirectory(FileLoader.MEDIA_DIR_IMAGE) : FileLoader.getDirectory(FileLoader.MEDIA_DIR_CACHE)) + "/" + sizeFull1.location.volume_id + "_" + sizeFull1.location.local_id + ".jpg";
                    }
                    // A photo whose full-size save failed is skipped, so the map can end up
                    // smaller than photoEntries. The upload count follows the map, not the list.
                    if (!strKey.equals(""))
                        mapPhotos.put(strKey, strSource);
                    // Recycled only after both saves, because both use this bitmap.
                    if(bmPhoto != null){
                        bmPhoto.recycle();
                    }
                }
                Message message =  Message.obtain();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        }).start();
    }

    @Override
    public void doAfterChooseLocationSuccess(PoiInfo info) {
        // The place is kept even without a name; only the label needs a non-empty name to change.
        if (info != null) {
            locationInfo = info;
            String name = info.getName();
            if(!TextUtils.isEmpty(name)){
                tvChooseLocation.setText(name);
                tvChooseLocation.setSelected(true);
            }
        }
    }

    @Override
    public void didSelectContact(TLRPC.User user) {
        if (user != null) {
            // Builds a mention bean from the user's display name, id and access hash, and inserts
            // it at the editor's pending @.
            AtUserBean bean = new AtUserBean(UserObject.getUserName(user), user.id,user.access_hash);
            etContent.resolveAtResultByEnterAt(bean);
        }
    }

    /**
     * 处理视频对象
     */
    private void processVideo() {
        // Runs on the caller's thread. A MINI_KIND frame is scaled into a 500x500 JPEG at quality
        // 90, and on success mMapPhotos maps the video path to that file. Any failure leaves the
        // map empty, and the caller reports that as an error.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(photoEntryVideo.path, MediaStore.Video.Thumbnails.MINI_KIND);

        if (bitmap != null) {
            TLRPC.PhotoSize sizeFilm = ImageLoader.scaleAndSaveImage(bitmap, 500, 500, 90, true);
            if (sizeFilm != null) {
                String strVideoThumPath = (sizeFilm.location.volume_id != Integer.MIN_VALUE ? FileLoader.getDirectory(FileLoader.MEDIA_DIR_IMAGE) : FileLoader.getDirectory(FileLoader.MEDIA_DIR_CACHE)).getPath();
                mMapPhotos.put(photoEntryVideo.path, strVideoThumPath + "/" + sizeFilm.location.volume_id + "_" + sizeFilm.location.local_id + ".jpg");
                KLog.d(photoEntryVideo.path+"----缩略图----"+strVideoThumPath + "/" + sizeFilm.location.volume_id + "_" + sizeFilm.location.local_id + ".jpg");
            }
            bitmap.recycle(); //释放内存
        }
    }

    public void initView(Context context) {
        useButterKnife();
        //获取元素View大小
        gvPhoto.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Three cells share the width after a 10dp allowance. For example, a 1080px grid
                // where 10dp is 30px gives (1080 - 30) / 3 = 350px cells.
                iwidth = (gvPhoto.getWidth() - AndroidUtilities.dp(10)) / 3;
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                // The listener removes itself, so the cell size is computed only once.
                gvPhoto.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        gvPhoto.setAdapter(adapter = new PhotosListAdapter(context));

        etContent.setHint(LocaleController.getString("friendscircle_publish_content_tip", R.string.friendscircle_publish_content_tip));
        // Created here and used by newUpload and thumbUpload; onFragmentDestroy unsubscribes it.
        commonFileModel = new CommonFileModel();
    }

    private void openAttachMenu() {
        if (getParentActivity() == null) {
            return;
        }
        createChatAttachView();
        chatAttachAlert.loadGalleryPhotos();
        // The picker may only add enough photos to reach nine. With four already picked, it allows
        // up to five more.
        chatAttachAlert.setMaxSelectedPhotos(9 - photos.size(), true);
        chatAttachAlert.init();
        chatAttachAlert.setCancelable(false);

        showDialog(chatAttachAlert);
    }

    private void setPublishButtonAlpha() {

        // Unlike the publish check, this test does not trim the text, so whitespace-only text
        // already gives alpha 1.
        if(TextUtils.isEmpty(etContent.getText().toString())
                && (photoEntryVideo == null || photoEntryVideo.path.equals(""))
                && photoEntries.size() <= 0){
            menu.setAlpha(0.3f);
        } else {
            menu.setAlpha(1f);
        }
    }

    /**
     * The picker is built once and reused, together with its selections, on later openings.
     */
    private void createChatAttachView() {

        if (getParentActivity() == null) {
            return;
        }
        if (chatAttachAlert == null) {
            chatAttachAlert = new ImageSelectorActivity(getParentActivity(), this) {
                @Override
                public void dismissInternal() {
                    if (chatAttachAlert.isShowing()) {
                        AndroidUtilities.requestAdjustResize(PublishActivity.this.getParentActivity(), PublishActivity.this.classGuid);
                        // If any picked entry is a video, the picker closes without changing
                        // visibility, so the video box that showVideo revealed stays.
                        for (int i = 0; i < photoEntries.size(); i++) {
                            if (photoEntries.get(i).isVideo) {
                                super.dismissInternal();
                                return;
                            }
                        }
                        if (!photos.isEmpty()) {
                            setPublishButtonAlpha();
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // When no video is involved, the grid is shown and the video box hidden before
                    // closing.
                    gvPhoto.setVisibility(View.VISIBLE);
                    rlContainer.setVisibility(View.GONE);
                    super.dismissInternal();
                }
            };
            chatAttachAlert.setDelegate(new ImageSelectorActivity.ChatAttachViewDelegate() {
                @Override
                public void didPressedButton(final int button, boolean arg, boolean notify, int scheduleDate) {
                    if (getParentActivity() == null || chatAttachAlert == null) {
                        return;
                    }
                    // Buttons 8 and 7 always import the selection, and 4 does so only when
                    // something is selected; 8 imports without closing the picker. Any other
                    // button goes to dismissWithButtonClick.
                    if (button == 8 || button == 7 || (button == 4 && !chatAttachAlert.getSelectedPhotos().isEmpty())) {
                        if (button != 8) {
                            chatAttachAlert.dismiss();
                        }
                        HashMap<Object, Object> selectedPhotos = chatAttachAlert.getSelectedPhotos();
                        ArrayList<Object> selectedPhotosOrder = chatAttachAlert.getSelectedPhotosOrder();
                        if (!selectedPhotos.isEmpty()) {

                            // Selections are walked in the order they were picked, so grid
                            // positions follow that order.
                            for (int a = 0; a < selectedPhotosOrder.size(); a++) {
                                MediaController.PhotoEntry photoEntry = (MediaController.PhotoEntry) selectedPhotos.get(selectedPhotosOrder.get(a));
                                SendMessagesHelper.SendingMediaInfo info = new SendMessagesHelper.SendingMediaInfo();

                                // A copy is stored because the picker's own entry is reset after
                                // import.
                                MediaController.PhotoEntry photoEntryTemp = new MediaController.PhotoEntry(photoEntry.bucketId, photoEntry.imageId, photoEntry.dateTaken, photoEntry.path, photoEntry.orientation, photoEntry.isVideo);
                                // An available imagePath is preferred, and then orientation is
                                // zeroed for the copy; otherwise the original path is used.
                                if (photoEntry.imagePath != null) {
                                    photoEntryTemp.orientation = 0;  //压缩过了
                                    info.path = photoEntry.imagePath;
                                } else if (photoEntry.path != null) {
                                    info.path = photoEntry.path;
                                }
                                photoEntryTemp.path = info.path;
                                info.isVideo = photoEntry.isVideo;

                                // A video entry also fills photoEntryVideo and switches the screen
                                // to the video box.
                                if (info.isVideo)
                                    showVideo(photoEntry);

                                info.caption = photoEntry.caption != null ? photoEntry.caption.toString() : null;
                                info.entities = photoEntry.entities;
                                // Stickers are copied into a new list, or left null when there are
                                // none.
                                info.masks = !photoEntry.stickers.isEmpty() ? new ArrayList<>(photoEntry.stickers) : null;
                                info.ttl = photoEntry.ttl;
                                info.videoEditedInfo = photoEntry.editedInfo;
                                info.canDeleteAfter = photoEntry.canDeleteAfter;

                                photos.add(info);
                                photoEntries.add(photoEntryTemp);

                                photoEntry.reset();
                            }
                        }
                    } else {
                        chatAttachAlert.dismissWithButtonClick(button);
                    }

                }

                @Override
                public void didSelectBot(TLRPC.User user) {

                }

                @Override
                public void onCameraOpened() {

                }

                @Override
                public View getRevealView() {
                    return null;
                }

                @Override
                public void needEnterComment() {
                    AndroidUtilities.setAdjustResizeToNothing(getParentActivity(), classGuid);
                    fragmentView.requestLayout();
                }

            });
        }
    }

    /**
     * Switches the screen from the grid to the video box, records the video's path and display
     * size, sizes the box by aspect ratio, loads a preview image into it and refreshes the publish
     * item.
     */
    private void showVideo(MediaController.PhotoEntry photoEntry) {
        gvPhoto.setVisibility(View.INVISIBLE);
        rlContainer.setVisibility(View.VISIBLE);
        // The holder object is created from the first video only. Later videos reuse it and only
        // replace its path below.
        if (photoEntryVideo == null) {
            photoEntryVideo = new MediaController.PhotoEntry(photoEntry.bucketId, photoEntry.imageId, photoEntry.dateTaken, photoEntry.path, photoEntry.orientation, photoEntry.isVideo);
        }
        if (photoEntry.editedInfo != null) {  //视频编辑过了
            // A 90 or 270 rotation swaps the sides. For example, resultWidth 1920 and resultHeight
            // 1080 become a width of 1080 and a height of 1920.
            if(photoEntry.editedInfo.rotationValue == 90 || photoEntry.editedInfo.rotationValue == 270){
                // 视频是竖屏，需要宽高对调
                miVideoWidth = photoEntry.editedInfo.resultHeight;
                miVideoHeight = photoEntry.editedInfo.resultWidth;
            }else{
                miVideoWidth = photoEntry.editedInfo.resultWidth;
                miVideoHeight = photoEntry.editedInfo.resultHeight;
            }
            // For an edited video the upload path is the editedInfo originalPath.
            photoEntryVideo.path = photoEntry.editedInfo.originalPath;
        } else {
            photoEntryVideo.path = photoEntry.path;
            // Without edit info the size is 0, so the sizing block below is skipped and the box
            // keeps its current layout.
            miVideoWidth = 0;
            miVideoHeight = 0;
        }
        // 适配三种尺寸的视频(横屏,正方形,竖屏)
        if (miVideoWidth != 0) {
            // A ratio above 1 uses the 239x180dp landscape box; otherwise the 213x300dp box is
            // used. For example, 1920x1080 gives 1.78, so it gets the landscape box.
            if (miVideoWidth * 1.0f / miVideoHeight > 1.0f) { // 横屏
                RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) rlContainer.getLayoutParams();
                relativeLayout.width = AndroidUtilities.dp(239);
                relativeLayout.height = AndroidUtilities.dp(180);
                bivVideo.setVisibility(View.GONE);
                bivVideoH.setVisibility(View.VISIBLE);
                ImageUtils.LoadNormalImg(getParentActivity(), bivVideoH, photoEntryVideo.path, true);
            } else { // 竖屏或者正方形
                RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) rlContainer.getLayoutParams();
                relativeLayout.width = AndroidUtilities.dp(213);
                relativeLayout.height = AndroidUtilities.dp(300);
                bivVideo.setVisibility(View.VISIBLE);
                bivVideoH.setVisibility(View.GONE);
                ImageUtils.LoadNormalImg(getParentActivity(), bivVideo, photoEntryVideo.path, true);
            }
        }
        setPublishButtonAlpha();
    }

    /**
     * 退出处理操作
     */
    private void exitProcess() {
        // The fragment closes only from the dialog's confirm button; the other action is null.
        FcDialogUtil.exitPublish(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        }, null);
    }

    @Override
    public boolean onBackPressed() {
        // With content present, the confirmation dialog decides instead of the normal back
        // handling.
        if(menu.getAlpha() == 1){
            exitProcess();
            return false;
        }
        return super.onBackPressed();
    }

    /**
     * Adapter for the photo grid. It shows one cell per picked photo, plus a trailing add cell
     * while there are fewer than nine.
     */
    public class PhotosListAdapter extends BaseAdapter {
        private Context context;

        public PhotosListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Three photos give four cells; nine photos give nine cells and no add cell.
            if (photos.size() < 9)
                return photos.size() + 1;
            else
                return photos.size();
        }

        @Override
        public Object getItem(int i) {
            // The trailing add cell has no item and returns null.
            if (i < photos.size()) {
                return photos.get(i);
            } else
                return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_friendscircle_publish, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Every cell is made square from iwidth, which is 0 until the first layout has run.
            RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) holder.rlParent.getLayoutParams();
            relativeLayout.width = iwidth;
            relativeLayout.height = iwidth;
            if (i < photos.size()) {
                ImageUtils.LoadNormalImg(context, holder.ivPhoto, photos.get(i).path, true);
                holder.ivClose.setVisibility(View.VISIBLE);
                // The position is stored on the close icon, so a delete reads the current position
                // even in a recycled view.
                holder.ivClose.setTag(i);//这样写的好处：在gridview出现滚动的时候TAG值永远都不会错，确保与ivClose在一个整体上的删除也不会出现错误；
                holder.llTakePhoto.setVisibility(View.GONE);
                holder.ivPhoto.setVisibility(View.VISIBLE);

                holder.rlTakePhotos.setTag(i);
            } else {
                holder.ivClose.setVisibility(View.GONE);
                holder.llTakePhoto.setVisibility(View.VISIBLE);
                holder.ivPhoto.setVisibility(View.GONE);
            }
            // Listeners are set again on every getView call, replacing those left on recycled
            // views.
            holder.llTakePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAttachMenu();
                }
            });
            holder.ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FcDialogUtil.isDeleteThisPic(PublishActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The index is read from the close icon's tag when the deletion is
                            // confirmed, and it is bounds-checked before removal.
                            int index = Integer.valueOf(String.valueOf(view.getTag()));
                            if (index < photos.size()) {
                                photos.remove(index);
                                // Both lists are removed at the same index, so photos and
                                // photoEntries stay aligned.
                                photoEntries.remove(index);
                                adapter.notifyDataSetChanged();
                            }
                            setPublishButtonAlpha();
                        }
                    }, null);
                }
            });

            holder.rlTakePhotos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Preview needs the picker to exist, because the picker performs it. The tag
                    // holds a photo position, and the add cell never receives one.
                    if (chatAttachAlert != null) {
                        if (view.getTag() != null)
                            chatAttachAlert.previewSelectedPhotos(Integer.valueOf(String.valueOf(view.getTag())), (ArrayList) photoEntries);
                    }
                }
            });

            return view;
        }

        /**
         * Holder for the five views of each cell, filled through ButterKnife when a new cell is
         * inflated.
         */
        class ViewHolder {
            @BindView(R.id.ll_take_photo)
            LinearLayout llTakePhoto;
            @BindView(R.id.iv_photo)
            ImageView ivPhoto;
            @BindView(R.id.iv_close)
            ImageView ivClose;
            @BindView(R.id.rl_take_photos)
            RelativeLayout rlTakePhotos;
            @BindView(R.id.rl_parent)
            RelativeLayout rlParent;

            ViewHolder(View rootView) {
                ButterKnife.bind(this, rootView);
            }
        }

    }

    @OnClick({R.id.biv_video, R.id.biv_video_h, R.id.iv_close, R.id.tv_choose_location})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.biv_video:
            case R.id.biv_video_h:
                // Preview needs the picker, which exists only after the attach menu has been
                // opened.
                if (chatAttachAlert != null) {
                    gotoPreview();
                }
                break;
            case R.id.iv_close:
                FcDialogUtil.isDeleteThisVideo(PublishActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing the video also clears both photo lists and shows the empty grid
                        // again.
                        photos.clear();
                        photoEntries.clear();
                        adapter.notifyDataSetChanged();
                        rlContainer.setVisibility(View.GONE) ;
                        gvPhoto.setVisibility(View.VISIBLE);

                        // An empty path is what the publish and alpha checks treat as no video;
                        // the holder object itself is kept.
                        photoEntryVideo.path = "";
                        setPublishButtonAlpha();
                    }
                }, null);
                break;
            case R.id.tv_choose_location:
                checkPermission();
                break;
            default:
                break;
        }
    }

    /**
     * Replaces photoEntries with the single video entry, so the preview shows only the video at
     * position 0.
     */
    private void gotoPreview(){
        photoEntries.clear();
        photoEntries.add(photoEntryVideo);
        chatAttachAlert.previewSelectedPhotos(0, (ArrayList) photoEntries);
    }

    private void checkPermission() {
        // On success, onRequestPermissionSuccess opens the place picker; a failure does nothing.
        PermissionManager.getInstance(context).requestPermission(this, REQUEST_LOCATION_PERMISSIONS, NEEDED_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionSuccess(int requestCode) {
        switch (requestCode) {
            case REQUEST_LOCATION_PERMISSIONS: {
                // This fragment listens for the choice, which comes back through
                // doAfterChooseLocationSuccess.
                FriendsCircleChooseLocationActivity activity = new FriendsCircleChooseLocationActivity();
                activity.setFcChooseLocationListener(this);
                presentFragment(activity);
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionFail(int requestCode) {

    }

    /**
     * Returns false for a null context, for no active network, and for an active network reported
     * as unavailable.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager cm =
                    (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    int getIpLocationIndex = 0;

    /**
     * Holds the fragment weakly, so a pending message does not keep the fragment in memory.
     */
    static class PublishHandler extends Handler{
        private final WeakReference<PublishActivity> mActivity;
        public PublishHandler(PublishActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int type = msg.what;
            // Message 1 means processPhotos has finished. An empty map means no photo could be
            // saved, so publishing stops with the error dialog.
            if (type == 1) {// 缩略图
                if (mActivity.get().mMapPhotos.size() > 0) {
                    mActivity.get().miTFinishCount = 0;
                    mActivity.get().getIpLocation();
                } else {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    FcDialogUtil.publishError(mActivity.get(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, null);
                }
            }
        }
    }

    /**
     * First network step for media posts. It asks a public IP lookup service for the client's
     * country and continues to getUploadAddr only when the status is success. Each failure shows a
     * toast and dismisses the dialog, which also cancels pending calls.
     */
    private void getIpLocation() {
        Observable<IPResponse> observable = ApiFactory.getInstance().getApiMomentSetting().getIpLocation("http://ip-api.com/json/");
        RxHelper.getInstance().sendCommRequest(TAG, observable, data -> {
            if (data != null){
                if (TextUtils.equals(data.status, "success")) {
                    // Country code "CN" selects 0; any other code selects 1.
                    if(TextUtils.equals(data.countryCode, "CN")){
                        location = 0;
                    }else{
                        location = 1;
                    }
                    getUploadAddr(location);
                } else {
                    ToastUtils.show("当前网络繁忙，请稍后重试");
                    getIpLocationIndex++;
                    if(progressDialog != null){
                        progressDialog.dismiss();
                    }
                }
            }else{
                ToastUtils.show("当前网络繁忙，请稍后重试");
                getIpLocationIndex++;
                if(progressDialog != null){
                    progressDialog.dismiss();
                }
            }
        }, e -> {
            ToastUtils.show(RxHelper.getInstance().getErrorInfo(e));
            getIpLocationIndex++;
            if(progressDialog != null){
                progressDialog.dismiss();
            }
        });
    }


    /**
     * Region code passed to getUploadAddr. The parameter there shadows this field.
     */
    int location = 0; //0-china，1-oversea
    /**
     * Fetches the upload hosts for the region, keeps the first one in addr and starts the file
     * uploads. An empty list closes the dialog without a message.
     */
    private void getUploadAddr(int location) {
        Observable<BResponse<ArrayList<String>>> observable = ApiFactory.getInstance().getApiMomentSetting().getUploadAddr(location);
        RxHelper.getInstance().sendRequest(TAG, observable, data -> {
            if (data != null){
                if (data.isState()) {
                    ArrayList<String> list  = data.Data;
                    if(list != null && list.size() > 0){
                        addr = list.get(0);
                        // A video uploads only its own file. Photos upload every entry in the map.
                        if(mbytAttachType == ATTACH_TYPE_VIDEO){
                            String key = photoEntryVideo.path;
                            newUpload(key, mMapPhotos.get(key));
                        }else{
                            KLog.d("-----------上"+mMapPhotos.size());
                            // All photo uploads start at once and may finish in any order, which
                            // sets the order of mMediasList.
                            for (Map.Entry<String, String> entry : mMapPhotos.entrySet()) {
                                newUpload(entry.getKey(), entry.getValue());
                            }
                        }
                    }else{
                        if(progressDialog != null){
                            progressDialog.dismiss();
                        }
                    }
                } else {
                    ToastUtils.show("当前网络繁忙，请稍后重试");
                    if(progressDialog != null){
                        progressDialog.dismiss();
                    }
                }

            }else{
                ToastUtils.show("当前网络繁忙，请稍后重试");
                if(progressDialog != null){
                    progressDialog.dismiss();
                }
            }
        }, e -> {
            ToastUtils.show(RxHelper.getInstance().getErrorInfo(e));
            if(progressDialog != null){
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 上传文件
     * @param key
     * @param strSource
     */
    private void newUpload(String key, String strSource) {
        //上传图片
        KLog.d("--------addr" + addr + "  sourcePath--》"+key);
        // Uploads the full file, then on success chains thumbUpload with a bean carrying the file
        // URL. Each media item therefore makes two requests, one after the other.
        File uploadFile = new File(key);
        commonFileModel.uploadFile(addr + "/momentupload/uploadfile", "file",
                FileUtils.getInstance().getPicName(uploadFile), uploadFile,
                new DataListener<BResponse<SingleValueBean>>() {
                    @Override
                    public void onResponse(BResponse<SingleValueBean> bResponse) {
                        try {
                            if (bResponse != null && bResponse.isState()) {
                                // 上传好后保存，服务器上地址
                                FriendsCirclePublishBean.MediasBean mediasBean= new FriendsCirclePublishBean.MediasBean();
                                // The server returns the stored file's URL as the single value.
                                mediasBean.setURL((String) bResponse.Data.getValue());
                                thumbUpload(strSource,mediasBean);

                            }else{
                                ToastUtils.show("当前网络繁忙，请稍后重试");
                                if(progressDialog != null){
                                    progressDialog.dismiss();
                                }
                            }
                        } catch (Exception e2) {
                           e2.printStackTrace();
                            ToastUtils.show(RxHelper.getInstance().getErrorInfo(e2));
                            if(progressDialog != null){
                                progressDialog.dismiss();
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.show(RxHelper.getInstance().getErrorInfo(throwable));
                        if(progressDialog != null){
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Uploads a thumbnail and completes its media bean. The post is sent only when the number of
     * finished thumbnails equals the size of the upload plan.
     */
    private void thumbUpload(String thumbPath, FriendsCirclePublishBean.MediasBean mediasBean){
        File uploadFile = new File(thumbPath);
        commonFileModel.uploadFile(addr + "/momentupload/uploadfile", "file",
                FileUtils.getInstance().getPicName(uploadFile), uploadFile,
                new DataListener<BResponse<SingleValueBean>>() {
                    @Override
                    public void onResponse(BResponse<SingleValueBean> bResponse) {

                        try {
                            if (bResponse != null && bResponse.isState()) {
                                // For three photos, the third successful thumbnail brings the
                                // counter to 3, which equals mMapPhotos.size(), and that triggers
                                // sendDataToServer.
                                currentUploadIndex++;
                                String url = (String) bResponse.Data.getValue();
                                // 初始化保存对象
                                mediasBean.setThum(url);
                                mMediasList.add(mediasBean);
                                if(mMapPhotos.size() == currentUploadIndex){
                                    sendDataToServer();
                                }
                            }else{
                                ToastUtils.show("当前网络繁忙，请稍后重试");
                                if(progressDialog != null){
                                    progressDialog.dismiss();
                                }
                            }
                        } catch (Exception e2) {

                            e2.printStackTrace();
                            ToastUtils.show(RxHelper.getInstance().getErrorInfo(e2));
                            if(progressDialog != null){
                                progressDialog.dismiss();
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.show(RxHelper.getInstance().getErrorInfo(throwable));
                        if(progressDialog != null){
                            progressDialog.dismiss();
                        }
                    }
                });
    }

}
