/*
 * A deprecated group customisation screen with two rows: one opens the group name setting screen,
 * the other opens a bottom dialog to choose a wallpaper from the camera, the gallery or the
 * built-in list. For the camera, goCamera keeps the target file and its Uri in fields.
 * onActivityResultFragment later reads them back to decode the photo and open a WallpaperActivity
 * preview. Gallery picks go through a WallpaperUpdater created in initData. Results for any
 * request code other than the camera's are forwarded to it, and its delegate opens the same
 * preview.
 */
package me.allator.ui.hui.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import java.io.File;

import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.WallpaperActivity;
import me.allator.ui.WallpapersListActivity;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.components.WallpaperUpdater;
import me.allator.ui.dialogs.BottomDialog;

@Deprecated
public class GroupCustomActivity extends BaseFragment implements View.OnClickListener {

    private Context mContext;

    /**
     * Request code that onActivityResultFragment uses to tell camera results apart from the
     * updater's.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    /**
     * Kept between goCamera and the activity result, because below Android 7.0 the photo path is
     * recovered from it.
     */
    private Uri uri;
    private File cameraSavePath;
    private String photoPath;
    private WallpaperUpdater updater;

    @Override
    public View createView(Context context) {
        mContext = context;
        fragmentView = LayoutInflater.from(mContext).inflate(R.layout.activity_group_custom, null);
        // The root consumes every touch that reaches it, so touches are not handled by views
        // underneath.
        fragmentView.setOnTouchListener((v, event) -> true);
        initActionBar();
        initView();
        initData();
        return fragmentView;
    }

    private void initActionBar() {
        actionBar.setTitle(LocaleController.getString("GroupCustom", R.string.GroupCustom));
        actionBar.setCastShadows(false);
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // An id of -1 is the back button set above.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
    }

    private void initData() {
        updater = new WallpaperUpdater(getParentActivity(), this, new WallpaperUpdater.WallpaperUpdaterDelegate() {
            @Override
            public void didSelectWallpaper(File file, Bitmap bitmap, boolean gallery) {
                // A file-backed wallpaper with id -1 is passed to the preview, together with the
                // decoded bitmap.
                presentFragment(new WallpaperActivity(new WallpapersListActivity.FileWallpaper(-1L, file, file), bitmap), gallery);
            }

            @Override
            public void needOpenColorPicker() {
                //ignore
            }
        });
    }

    private void initView() {
        RelativeLayout groupNameSettingLayout = (RelativeLayout) fragmentView.findViewById(R.id.rl_group_name_setting);
        RelativeLayout selectWallpaperLayout = (RelativeLayout) fragmentView.findViewById(R.id.rl_select_group_wallpaper);
        groupNameSettingLayout.setOnClickListener(this);
        selectWallpaperLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_group_name_setting:
                presentFragment(new GroupNameSettingActivity());
                break;
            case R.id.rl_select_group_wallpaper:
                alertDialog();
                break;
        }
    }

    private void alertDialog() {
        BottomDialog dialog = new BottomDialog(mContext);
        dialog.setDialogTextColor(mContext.getResources().getColor(R.color.color_wallet_blue_2EBAFF));
        // The item ids 0, 1 and 2 match the positions handled in the click listener below.
        dialog.addDialogItem(new BottomDialog.NormalTextItem(0, mContext.getResources().getText(R.string.FromCamera), true));
        dialog.addDialogItem(new BottomDialog.NormalTextItem(1, mContext.getResources().getText(R.string.FromGallery), true));
        dialog.addDialogItem(new BottomDialog.NormalTextItem(2, mContext.getResources().getText(R.string.FromWallpaper), false));
        dialog.setOnItemClickListener((position, view) -> {
            switch (position) {
                case 0:
                    goCamera();
                    break;
                case 1:
                    updater.openGallery();
                    break;
                case 2:
                    presentFragment(new SelectWallpaperActivity());
                    break;
            }
        });
        dialog.show();
    }

    private void goCamera() {
        // Each capture gets a new file named by the current millisecond time in the external
        // storage root.
        cameraSavePath = new File(Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 版本判断:7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", cameraSavePath);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(cameraSavePath);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On Android 7.0 and later the Uri is a content Uri, so the path comes from
                    // the kept File instead.
                    photoPath = String.valueOf(cameraSavePath);
                } else {
                    photoPath = uri.getEncodedPath();
                }
                // The photo was written to the file given in EXTRA_OUTPUT, so it is decoded from
                // disk rather than from the result intent.
                Bitmap selectedImage = BitmapFactory.decodeFile(photoPath);
                presentFragment(new WallpaperActivity(new WallpapersListActivity.FileWallpaper(-1L, photoPath), selectedImage), true);
            }
        } else {
            // Results that are not from the camera, such as gallery picks, go to WallpaperUpdater
            // to handle.
            updater.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onFragmentDestroy() {
        updater.cleanup();
        super.onFragmentDestroy();
    }
}
