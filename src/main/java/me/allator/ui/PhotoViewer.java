package me.allator.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import me.allator.messenger.LocaleController;
import me.allator.messenger.MediaController;
import me.allator.messenger.R;
import me.allator.messenger.VideoEditedInfo;
import me.allator.ui.components.LayoutHelper;

/** Shows a picked or taken picture full screen; for a pick, "Send" hands it to the provider. */
public class PhotoViewer {
    private static final PhotoViewer instance = new PhotoViewer();

    /** What a caller of openPhotoForSelect answers; every method has a plain default. */
    public static class EmptyPhotoViewerProvider {
        public void sendButtonPressed(int index, VideoEditedInfo videoEditedInfo, boolean notify, int scheduleDate) {
        }

        public boolean allowCaption() {
            return true;
        }

        public boolean canScrollAway() {
            return true;
        }
    }

    private Activity parentActivity;

    public static PhotoViewer getInstance() {
        return instance;
    }

    public void setParentActivity(Activity activity) {
        parentActivity = activity;
    }

    /** The friends-circle cover: the picture is sent as taken, with no caption, as every picture is. */
    public void setIsFcCrop(boolean fcCrop) {
    }

    /** Shows entries[index] (MediaController.PhotoEntry) with a "Send" button that calls the provider. */
    public void openPhotoForSelect(ArrayList<Object> entries, int index, int type, EmptyPhotoViewerProvider provider, Object chatActivity) {
        show(parentActivity, ((MediaController.PhotoEntry) entries.get(index)).path, () -> {
            if (provider != null) {
                provider.sendButtonPressed(index, null, true, 0);
            }
        });
    }

    /** A black full-screen dialog with the picture at path (a video shows its frame); tap to close. */
    public static Dialog show(Activity activity, String path, Runnable send) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout frame = new FrameLayout(activity);
        frame.setBackgroundColor(Color.BLACK);
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(activity).load(path == null ? null : new File(path)).into(image);
        image.setOnClickListener(v -> dialog.dismiss());
        frame.addView(image, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        if (send != null) {
            Button button = new Button(activity);
            button.setText(LocaleController.getString("fc_send", R.string.fc_send));
            button.setOnClickListener(v -> {
                dialog.dismiss();
                send.run();
            });
            frame.addView(button, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 16, 16));
        }
        dialog.setContentView(frame);
        dialog.show();
        return dialog;
    }
}
