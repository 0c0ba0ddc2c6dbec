/*
 * Runs a full-screen dialog in which the user picks gallery items from a three-column grid and
 * hands the choice to a delegate. The caller sets the delegate and limit, calls loadGalleryPhotos,
 * then calls init, which resets the selection and builds the views on first use. Taps go through
 * toggle, which keeps a map from path to entry and a list of paths in tap order in step. Both feed
 * the grid's order numbers and the send button's count. A shared flag blocks a new flash
 * cross-fade while one is running.
 */
package me.allator.ui.hui.friendscircle;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.MediaController;
import me.allator.messenger.R;
import me.allator.tgnet.TLRPC;
import me.allator.ui.PhotoAlbumPickerActivity;
import me.allator.ui.PhotoViewer;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.hui.CameraViewActivity.CameraView;
import me.allator.ui.components.LayoutHelper;

/**
 * The compose screen's picker: the gallery's photos and videos in a grid. Up to the set number of
 * photos, or one video, are picked in order; "Send" reports button 7 to the delegate, which then
 * reads getSelectedPhotos / getSelectedPhotosOrder. Above the grid, the camera area holds a
 * switch-camera button (flipped with an animation) and a flash toggle.
 */
public class ImageSelectorActivity extends Dialog {

    public interface ChatAttachViewDelegate {
        void didPressedButton(int button, boolean arg, boolean notify, int scheduleDate);

        void didSelectBot(TLRPC.User user);

        void onCameraOpened();

        View getRevealView();

        void needEnterComment();
    }

    private final Activity activity;
    /**
     * Maps each picked entry's path to its PhotoEntry; always the same key set as
     * selectedPhotosOrder.
     */
    private final HashMap<Object, Object> selectedPhotos = new HashMap<>();
    /**
     * Paths in the order they were picked; an item's index plus one is the number drawn on its
     * cell.
     */
    private final ArrayList<Object> selectedPhotosOrder = new ArrayList<>();
    private ArrayList<MediaController.PhotoEntry> gallery = new ArrayList<>();
    private ChatAttachViewDelegate delegate;
    /**
     * Cap on picked photos; a video is always picked alone, whatever this value is.
     */
    private int maxSelectedPhotos = 9;
    private GridView grid;
    private TextView sendButton;
    private CameraView cameraView; // a plain camera area (this picker opens no camera of its own)
    private ImageView switchCameraButton;
    private final ImageView[] flashModeButton = new ImageView[2];
    private PopupWindow sendPopupWindow;
    /**
     * True while a flash cross-fade is running; toggleFlash ignores taps until it is cleared, for
     * example through access$13102.
     */
    private boolean cameraAnimationInProgress;

    public ImageSelectorActivity(Activity activity, BaseFragment parentFragment) {
        super(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        this.activity = activity;
    }

    /**
     * Static accessors for other classes in this package: three read the camera view, switch
     * button and send popup, and access$13102 sets the animation flag and returns the value set.
     */
    static CameraView access$8200(ImageSelectorActivity a) {
        return a.cameraView;
    }

    static ImageView access$7800(ImageSelectorActivity a) {
        return a.switchCameraButton;
    }

    static boolean access$13102(ImageSelectorActivity a, boolean value) {
        return a.cameraAnimationInProgress = value;
    }

    static PopupWindow access$3500(ImageSelectorActivity a) {
        return a.sendPopupWindow;
    }

    public void setDelegate(ChatAttachViewDelegate delegate) {
        this.delegate = delegate;
    }

    public void loadGalleryPhotos() {
        // Replaces the list the grid reads; call before init, which installs a fresh adapter over
        // whatever list is current.
        gallery = PhotoAlbumPickerActivity.loadGallery(activity, true);
    }

    public void setMaxSelectedPhotos(int max, boolean allowOrder) {
        maxSelectedPhotos = max;
    }

    /** Starts a new pick: nothing selected, the grid over the loaded gallery. */
    public void init() {
        selectedPhotos.clear();
        selectedPhotosOrder.clear();
        // The views are built only on the first call; later calls only clear the selection, rebind
        // the adapter and refresh the button.
        if (grid == null) {
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            FrameLayout bar = new FrameLayout(activity);
            TextView cancel = barText(LocaleController.getString("Cancel", R.string.Cancel));
            cancel.setOnClickListener(v -> dismiss());
            bar.addView(cancel, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.LEFT));
            TextView title = barText(LocaleController.getString("image_select_tip", R.string.image_select_tip));
            bar.addView(title, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER));
            sendButton = barText("");
            sendButton.setOnClickListener(v -> {
                // Taps with nothing picked are ignored; the delegate reads the picks afterward
                // through the two getters.
                if (delegate != null && !selectedPhotos.isEmpty()) {
                    delegate.didPressedButton(7, true, true, 0);
                }
            });
            bar.addView(sendButton, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.RIGHT));
            layout.addView(bar, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, AndroidUtilities.dp(48)));
            cameraView = new CameraView(activity);
            switchCameraButton = new ImageView(activity);
            switchCameraButton.setImageResource(R.drawable.camera_revert2);
            switchCameraButton.setOnClickListener(v -> {
                cameraView.switchCamera();
                // Shrinks the button's width to zero in 100 ms after switching; the listener gets
                // this dialog to carry on the flip.
                ObjectAnimator animator = ObjectAnimator.ofFloat(switchCameraButton, View.SCALE_X, 0.0f).setDuration(100);
                animator.addListener(new CameraRevertAnimatorListener(this));
                animator.start();
            });
            cameraView.addView(switchCameraButton, LayoutHelper.createFrame(48, 48, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 16, 16));
            // Two flash buttons stacked at the same corner: index 0, flash off, starts visible,
            // and index 1, flash on, starts hidden; a tap cross-fades between them.
            for (int a = 0; a < 2; a++) {
                flashModeButton[a] = new ImageView(activity);
                flashModeButton[a].setImageResource(a == 0 ? R.drawable.flash_off : R.drawable.flash_on);
                flashModeButton[a].setVisibility(a == 0 ? View.VISIBLE : View.INVISIBLE);
                flashModeButton[a].setOnClickListener(this::toggleFlash);
                cameraView.addView(flashModeButton[a], LayoutHelper.createFrame(48, 48, Gravity.TOP | Gravity.RIGHT, 0, 16, 16, 0));
            }
            layout.addView(cameraView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 160));
            grid = new GridView(activity);
            grid.setNumColumns(3);
            // The grid position indexes gallery directly, because the adapter serves gallery in
            // the same order.
            grid.setOnItemClickListener((parent, view, position, id) -> toggle(gallery.get(position)));
            layout.addView(grid, new LinearLayout.LayoutParams(LayoutHelper.MATCH_PARENT, 0, 1f));
            setContentView(layout);
        }
        grid.setAdapter(new GalleryAdapter());
        updateSendButton();
    }

    private void toggleFlash(View currentImage) {
        if (cameraAnimationInProgress) {
            return;
        }
        cameraAnimationInProgress = true;
        // Picks the button that is not the tapped one; then both alpha animations run together for
        // 200 ms, the tapped one fading out and the other fading in.
        ImageView nextImage = flashModeButton[0] == currentImage ? flashModeButton[1] : flashModeButton[0];
        nextImage.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(currentImage, View.ALPHA, 1.0f, 0.0f),
                ObjectAnimator.ofFloat(nextImage, View.ALPHA, 0.0f, 1.0f));
        animatorSet.setDuration(200);
        animatorSet.addListener(new ImageSwapAnimatorListener(this, currentImage, nextImage));
        animatorSet.start();
    }

    private TextView barText(String text) {
        TextView view = new TextView(activity);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        view.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        view.setText(text);
        return view;
    }

    /** A video is picked alone; photos up to the maximum. */
    private void toggle(MediaController.PhotoEntry entry) {
        // Entries are keyed by path, so two entries with the same path count as one pick.
        Object key = entry.path;
        // A tap on a picked item unpicks it, and later items move up one number; for example,
        // removing b from [a, b, c] makes c number 2.
        if (selectedPhotos.remove(key) != null) {
            selectedPhotosOrder.remove(key);
        } else {
            // Since a video is only ever picked alone, checking the first picked entry is enough
            // to know whether the selection is a video.
            boolean hasVideo = !selectedPhotos.isEmpty() && ((MediaController.PhotoEntry) selectedPhotos.values().iterator().next()).isVideo;
            // Picking a video, or picking anything while a video is picked, drops the earlier
            // selection first, so the result is one item.
            if (entry.isVideo || hasVideo) {
                selectedPhotos.clear();
                selectedPhotosOrder.clear();
            } else if (selectedPhotos.size() >= maxSelectedPhotos) {
                return;
            }
            selectedPhotos.put(key, entry);
            selectedPhotosOrder.add(key);
        }
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
        updateSendButton();
    }

    private void updateSendButton() {
        int count = selectedPhotos.size();
        sendButton.setText(count == 0 ? LocaleController.getString("fc_send", R.string.fc_send)
                : LocaleController.formatString("fc_send_count", R.string.fc_send_count, count));
        // Dimmed to 0.4 opacity when nothing is picked, matching the click handler that ignores
        // taps then.
        sendButton.setAlpha(count == 0 ? 0.4f : 1f);
    }

    /**
     * Returns the live map itself, so changes made by a caller alter the dialog's selection.
     */
    public HashMap<Object, Object> getSelectedPhotos() {
        return selectedPhotos;
    }

    public ArrayList<Object> getSelectedPhotosOrder() {
        return selectedPhotosOrder;
    }

    /** Shows the picked entry at index full screen (a video by its frame). */
    public void previewSelectedPhotos(int index, ArrayList<Object> entries) {
        // Indexes outside the list do nothing; the entries must be PhotoEntry objects, since each
        // is cast to one.
        if (index >= 0 && index < entries.size()) {
            PhotoViewer.show(activity, ((MediaController.PhotoEntry) entries.get(index)).path, null);
        }
    }

    /**
     * Closes the dialog; the button code does not change what happens.
     */
    public void dismissWithButtonClick(int button) {
        dismiss();
    }

    @Override
    public void dismiss() {
        // Both dismiss and dismissInternal end in the platform dismiss.
        dismissInternal();
    }

    public void dismissInternal() {
        super.dismiss();
    }

    private class GalleryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return gallery.size();
        }

        @Override
        public Object getItem(int position) {
            return gallery.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when the grid gives one; child 0 is the image and child 1 the
            // mark, which the lines below rely on.
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(activity);
                cell.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(110)));
                ImageView image = new ImageView(activity);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
                TextView mark = new TextView(activity);
                mark.setTextColor(Color.WHITE);
                mark.setShadowLayer(2, 0, 0, Color.BLACK);
                mark.setPadding(AndroidUtilities.dp(6), AndroidUtilities.dp(4), AndroidUtilities.dp(6), AndroidUtilities.dp(4));
                cell.addView(mark, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
            }
            MediaController.PhotoEntry entry = gallery.get(position);
            Glide.with(cell).load(new File(entry.path)).into((ImageView) cell.getChildAt(0));
            // A path's index in the pick order; -1 means not picked, and then only the video
            // marker, if any, is shown.
            int order = selectedPhotosOrder.indexOf(entry.path);
            ((TextView) cell.getChildAt(1)).setText((entry.isVideo ? "\u25B6 " : "") + (order >= 0 ? String.valueOf(order + 1) : ""));
            return cell;
        }
    }
}
