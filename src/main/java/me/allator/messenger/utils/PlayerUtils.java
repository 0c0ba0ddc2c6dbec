/*
 * Wraps one ExoPlayer in a view whose TextureView moves between an inline container and a
 * fullscreen container the delegate owns. loadVideo creates the player once and points it at each
 * new url, and the player's listener reports buffering, play state, size and errors back to the
 * delegate. setTextureViewContainer records the inline frame, enterFullscreen and exitFullscreen
 * detach the picture and progress bar and ask the delegate to switch, and release frees the
 * player.
 */
package me.allator.messenger.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.video.VideoSize;

/**
 * One video player (ExoPlayer) whose picture (a TextureView) the screens move between a card's
 * frame and their fullscreen container; the screen does the moving in its delegate.
 */
public class PlayerUtils extends FrameLayout {

    public interface WebPlayerViewDelegate {
        void onInitFailed();

        TextureView onSwitchToFullscreen(View controlsView, boolean fullscreen, float aspectRatio, int rotation, boolean byButton);

        TextureView onSwitchInlineMode(View controlsView, boolean inline, float aspectRatio, int rotation, boolean animated);

        void onInlineSurfaceTextureReady();

        void prepareToSwitchInlineMode(boolean inline, Runnable switchInlineModeRunnable, float aspectRatio, boolean animated);

        void onSharePressed();

        void onPlayStateChanged(PlayerUtils playerView, boolean playing, int playbackState);

        void onVideoSizeChanged(float aspectRatio, int rotation);

        ViewGroup getTextureViewContainer();

        boolean checkInlinePermissions();
    }

    private final WebPlayerViewDelegate delegate;
    private final TextureView textureView;
    private final ProgressBar progressView;
    private final FrameLayout controlsView;
    private ExoPlayer player;
    private FrameLayout inlineContainer;
    private boolean inFullscreen;
    /**
     * Width over height, 16:9 until the first video size arrives; passed to the delegate on each
     * fullscreen switch.
     */
    private float aspectRatio = 16f / 9f;

    public static PlayerUtils getPlayer(Context context, WebPlayerViewDelegate delegate) {
        return new PlayerUtils(context, delegate);
    }

    public PlayerUtils(Context context, WebPlayerViewDelegate delegate) {
        super(context);
        this.delegate = delegate;
        textureView = new TextureView(context);
        progressView = new ProgressBar(context);
        progressView.setVisibility(GONE);
        controlsView = new FrameLayout(context);
        // A tap toggles playWhenReady, pausing or resuming; before loadVideo has built the player
        // it does nothing.
        controlsView.setOnClickListener(v -> {
            if (player != null) player.setPlayWhenReady(!player.getPlayWhenReady());
        });
        // Only the controls become a child here; textureView and progressView start without a
        // parent and are placed by attach or by the delegate.
        addView(controlsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Plays url (the three nulls stand for a thumbnail, a parent object and an original url). */
    public boolean loadVideo(String url, Object thumb, Object parentObject, String originalUrl, boolean autoplay) {
        if (url == null) {
            return false;
        }
        // Player and listener are built once; later calls reuse them and only swap the media item.
        if (player == null) {
            player = new ExoPlayer.Builder(getContext()).build();
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    // The progress bar shows only while buffering.
                    progressView.setVisibility(state == Player.STATE_BUFFERING ? VISIBLE : GONE);
                    // Reports the requested state (playWhenReady); onIsPlayingChanged below
                    // reports whether playback is actually running.
                    delegate.onPlayStateChanged(PlayerUtils.this, player.getPlayWhenReady(), state);
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    delegate.onPlayStateChanged(PlayerUtils.this, isPlaying, player.getPlaybackState());
                }

                @Override
                public void onVideoSizeChanged(VideoSize size) {
                    if (size.height > 0) {
                        // Applies the pixel aspect ratio: e.g. 1440x1080 with ratio 1.333 gives
                        // about 1920/1080 = 1.78; zero height is skipped to avoid dividing by
                        // zero.
                        aspectRatio = size.width * size.pixelWidthHeightRatio / size.height;
                        delegate.onVideoSizeChanged(aspectRatio, size.unappliedRotationDegrees);
                    }
                }

                @Override
                public void onPlayerError(com.google.android.exoplayer2.PlaybackException error) {
                    // Any playback error, not only a failed start, reaches onInitFailed.
                    delegate.onInitFailed();
                }
            });
        }
        player.setVideoTextureView(textureView);
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        // With autoplay false the video is prepared but waits for a tap or a later call to play.
        player.setPlayWhenReady(autoplay);
        return true;
    }

    /** Moves the picture into the card's frame. */
    public void setTextureViewContainer(FrameLayout container) {
        // Remembered even in fullscreen so exitFullscreen can put the picture back here.
        inlineContainer = container;
        if (!inFullscreen) {
            attach(container);
        }
    }

    private void attach(FrameLayout container) {
        // A view can have only one parent, so the texture leaves its current one first.
        detach(textureView);
        if (container != null) {
            // Index 0 places the picture beneath the container's other children.
            container.addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** The delegate puts the picture and the progress into its fullscreen container. */
    public void enterFullscreen() {
        if (inFullscreen) {
            return;
        }
        // Set first so setTextureViewContainer only records, and does not attach, while in
        // fullscreen.
        inFullscreen = true;
        detach(textureView);
        detach(progressView);
        // The returned TextureView is ignored; the delegate places getTextureView() and
        // getProgressView() in its own container.
        delegate.onSwitchToFullscreen(controlsView, true, aspectRatio, 0, true);
    }

    public void exitFullscreen() {
        if (!inFullscreen) {
            return;
        }
        inFullscreen = false;
        detach(textureView);
        detach(progressView);
        delegate.onSwitchToFullscreen(controlsView, false, aspectRatio, 0, true);
        // Returns the picture to the last inline container; with none recorded it stays detached.
        attach(inlineContainer);
    }

    public boolean isInFullscreen() {
        return inFullscreen;
    }

    public boolean isPlaying() {
        // Play is requested and the player is neither idle nor ended, so buffering counts as
        // playing.
        return player != null && player.getPlayWhenReady() && player.getPlaybackState() != Player.STATE_ENDED
                && player.getPlaybackState() != Player.STATE_IDLE;
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public View getProgressView() {
        return progressView;
    }

    public View getControlsView() {
        return controlsView;
    }

    /** Frees the player; the screen calls this when it is destroyed (this view is never attached). */
    public void release() {
        // Nulling the field lets a later loadVideo build a fresh player.
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
