/*
 * A FrameLayout that stacks a thumbnail, an optional TextureView and a play button. A click hands
 * the view to VideoPlayerManager. The manager then calls attachTexture to get a surface, and calls
 * showThumb when another card takes over or playback stops. The url and title come from bind. A
 * ratio above zero makes onMeasure derive the height from the width.
 */
package me.allator.ui.hui.friendscircle.player.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.R;
import me.allator.ui.hui.friendscircle.player.player.VideoPlayerManager;

/** A card's video: its thumbnail with a play button; tapping it plays the video in place. */
public class AbsVideoPlayerView extends FrameLayout {
    private final ImageView thumb;
    private final ImageView playButton;
    private TextureView texture;
    private String url;
    private String title;
    /**
     * Zero means no ratio, and onMeasure then measures like a plain FrameLayout.
     */
    private float ratio;

    public AbsVideoPlayerView(Context context) {
        this(context, null);
    }

    public AbsVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playButton = new ImageView(context);
        playButton.setImageResource(R.drawable.fc_play_button);
        addView(playButton, new LayoutParams(AndroidUtilities.dp(40), AndroidUtilities.dp(40), Gravity.CENTER));
        // Tapping anywhere on the card starts it, not only the play button.
        setOnClickListener(v -> newStartplay());
    }

    public void bind(String url, String title) {
        this.url = url;
        this.title = title;
        // Binding a new video drops any surface left over from the previous one.
        showThumb();
    }

    public String getUrl() {
        return url;
    }

    public ImageView getThumbImageView() {
        return thumb;
    }

    /** Width over height; the view keeps its width and takes the height from it. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void newStartplay() {
        // With no bound url a tap does nothing, so the manager is never given a null uri.
        if (url != null) {
            VideoPlayerManager.getInstance().start(this);
        }
    }

    /** Puts a fresh picture surface over the thumbnail for the player. */
    public TextureView attachTexture() {
        if (texture != null) {
            removeView(texture);
        }
        texture = new TextureView(getContext());
        // Index 1 places the surface above the thumbnail (index 0) and below the play button,
        // which is then hidden.
        addView(texture, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playButton.setVisibility(GONE);
        return texture;
    }

    /** Back to the thumbnail and the play button. */
    public void showThumb() {
        if (texture != null) {
            removeView(texture);
            texture = null;
        }
        playButton.setVisibility(VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width has no usable size, so the ratio applies only under EXACTLY or
        // AT_MOST. Example: width 720 with ratio 1.6 gives an exact height of 450 px; the int cast
        // truncates any fraction.
        if (ratio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
