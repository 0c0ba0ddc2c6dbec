/*
 * Shows the QR code image for one pay way and lets the user save it to the device's image folder.
 * The constructor keeps a PayWayInfoBean. initView sizes the image frame from the screen height
 * and the pay way type. initData downloads the picture by its file id behind a cancellable
 * progress dialog, then keeps both the raw bytes and the scaled bitmap. The save button writes
 * those stored bytes to a new jpg file, so it only has an image to save after a successful
 * download.
 */
package me.allator.ui.hui.wallet.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.FileIOUtils;

import java.io.File;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.FileLoader;
import me.allator.messenger.LocaleController;
import me.allator.messenger.MediaController;
import me.allator.messenger.R;
import me.allator.messenger.UserConfig;
import me.allator.messenger.utils.status.StatusBarUtils;
import me.allator.tgnet.ConnectionsManager;
import me.allator.ui.actionbar.AlertDialog;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.BackupImageView;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.constants.Constants;
import me.allator.ui.hui.wallet.BaseWalletActivity;
import me.allator.ui.hui.wallet.bean.PayWayInfoBean;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.utils.picture.PictureUtil;

public class OrderPayQrCodeActivity extends BaseWalletActivity implements Constants.PayWay {

    private PayWayInfoBean payWayInfoBean;

    public OrderPayQrCodeActivity(PayWayInfoBean payWayInfoBean) {
        this.payWayInfoBean = payWayInfoBean;
    }

    @Override
    protected String getTitle() {
        return LocaleController.getString("QRCode", R.string.QRCode);
    }

    private BackupImageView iv;
    private View ivParent;
    private MryRoundButton btn;
    /**
     * Raw bytes of the downloaded picture, set only in the success branch of the load callback;
     * saving writes them unchanged, not the scaled bitmap shown in the view.
     */
    private byte[] mPictureSourceData;

    @Override
    @SuppressLint("NewApi")
    protected void initView() {

        ivParent = fragmentView.findViewById(R.id.ivParent);
        iv = fragmentView.findViewById(R.id.iv);
        btn = fragmentView.findViewById(R.id.btn);
        btn.setPrimaryRadiusAdjustBoundsFillStyle();

        // In dark themes only the frame behind the image is tinted; light themes instead recolor
        // the button and give the whole page a light grey background.
        if (Theme.getCurrentTheme().isDark()) {
            ivParent.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
            ivParent.setBackgroundTintList(ColorStateList.valueOf(Theme.getColor("windowBackgroundWhiteBlueText")));
        } else {
            btn.setBackgroundColor(Theme.getColor("walletDefaultBackground"));
            fragmentView.setBackgroundColor(Color.parseColor("#F7F7F7"));
        }

        initImageView();

        btn.setOnClickListener(view -> tryToSaveToGallery());
    }


    @Override
    protected void initData() {
        if (payWayInfoBean == null) return;
        PayWayInfoBean.BankUrl bankUrl = payWayInfoBean.getBankUrl();
        if (bankUrl == null) return;
        if (getParentActivity() == null) return;
        AlertDialog dialog = new AlertDialog(getParentActivity(), 3);
        // Cancelling the dialog cancels every request tagged with this screen's classGuid, the
        // same guid passed to the picture load below, so backing out stops the download.
        dialog.setOnCancelListener(dialogInterface -> ConnectionsManager.getInstance(UserConfig.selectedAccount).cancelRequestsForGuid(this.classGuid));
        dialog.show();
        PictureUtil.loadPictureByFileId(this.classGuid, bankUrl.fileId, bankUrl.fileHash, bankUrl.fileSize, (success, data, bZoomImgBitmap, filePath) -> {
            // On failure the image view stays empty and no bytes are stored, but the dialog is
            // still dismissed.
            if (success) {
                this.mPictureSourceData = data;
                iv.setImageBitmap(bZoomImgBitmap);
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        });
    }

    private void initImageView() {
        if (payWayInfoBean == null) {
            return;
        }
        // Height takes the free space below the action bar; width depends on the pay way type
        int minSize = getScreenHeight() - StatusBarUtils.getStatusBarHeight(getParentActivity()) - actionBar.getMeasuredHeight() - AndroidUtilities.dp(180);
        int size = 0;
        // Width is a fraction of the available height, e.g. with 1000 px free, type 2 gives 700
        // and type 3 gives 640; any other type leaves the width at 0.
        switch (payWayInfoBean.getType()) {
            case 2:
                size = (int) (minSize * 0.7d);
                break;
            case 3:
                size = (int) (minSize * 0.64d);
                break;
            case 4:
                size = (int) (minSize * 0.658f);
                break;
        }
        ViewGroup.LayoutParams layoutParams = ivParent.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = minSize;
        ivParent.setLayoutParams(layoutParams);

    }

    private void tryToSaveToGallery() {
        // On API 23 and above, without storage permission it asks for it with request code 4 and
        // returns without writing, so the save only happens on a later tap.
        if (Build.VERSION.SDK_INT >= 23 && getParentActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            getParentActivity().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
            return;
        }
        // A millisecond timestamp name gives each save its own file instead of overwriting an
        // earlier one.
        final File newPath = new File(FileLoader.getDirectory(FileLoader.MEDIA_DIR_IMAGE), System.currentTimeMillis() + ".jpg");
        boolean success = FileIOUtils.writeFileFromBytesByStream(newPath, mPictureSourceData);
        if (!success) {
            ToastUtils.show(R.string.SaveFailed);
            return;
        }
        if (newPath.exists()) {
            // The written file is handed to MediaController.saveFile before the success toast is
            // shown.
            MediaController.saveFile(newPath.toString(), getParentActivity(), 0, null, null);
            ToastUtils.show(R.string.SaveSuccessfully);
        } else {
            // If the write reported success but the file is absent, the picture is loaded again
            // rather than reporting a save.
            initData();
        }
    }

    private int getScreenHeight() {
        Display defaultDisplay = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        int height = defaultDisplay.getHeight();
        // For XIAOMI brand devices where the global setting force_fsg_nav_bar is nonzero, the real
        // display size replaces getHeight, which may leave out part of the screen.
        boolean flag = Build.VERSION.SDK_INT >= 17 && Build.BRAND.equalsIgnoreCase("XIAOMI") && Settings.Global.getInt(this.mContext.getContentResolver(), "force_fsg_nav_bar", 0) != 0;
        if (flag) {
            Point p = new Point();
            defaultDisplay.getRealSize(p);
            height = p.y;
        }
        return height;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_order_pay_qr_code;
    }
}
