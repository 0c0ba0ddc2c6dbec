/*
 * A process-wide singleton that holds one lazily built ExoPlayer and moves it between
 * AbsVideoPlayerView cards. start asks the card for a fresh TextureView and returns the previously
 * playing card to its thumbnail. stop and release undo this, and release also drops the player so
 * the next start builds a new one. The volume is stored apart from the player, so it still applies
 * after a release.
 */
package me.allator.ui.hui.friendscircle.player.player;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;

import me.allator.messenger.ApplicationLoader;
import me.allator.ui.hui.friendscircle.player.view.AbsVideoPlayerView;

/** The one player of the card videos: one card plays at a time. */
public class VideoPlayerManager {
    private static final VideoPlayerManager instance = new VideoPlayerManager();

    private ExoPlayer player;
    private AbsVideoPlayerView current;
    private float volume = 1f;

    public static VideoPlayerManager getInstance() {
        return instance;
    }

    /** 0 (mute) to 100. */
    public void setVolume(int volume) {
        // Example: 50 gives 0.5. The value is stored even when there is no player yet, and start
        // applies it when it builds one.
        this.volume = volume / 100f;
        if (player != null) {
            player.setVolume(this.volume);
        }
    }

    /** Starts view's video, stopping the card that played before. */
    public void start(AbsVideoPlayerView view) {
        // Only a different card is reset. Restarting the same card goes straight to attachTexture,
        // which replaces that card's surface itself.
        if (current != null && current != view) {
            current.showThumb();
        }
        current = view;
        if (player == null) {
            player = new ExoPlayer.Builder(ApplicationLoader.applicationContext).build();
            // A newly built player takes the stored volume, so a setVolume before the first start
            // still counts.
            player.setVolume(volume);
        }
        player.setVideoTextureView(view.attachTexture());
        player.setMediaItem(MediaItem.fromUri(view.getUrl()));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    public void play() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void resume() {
        // Unlike play, this does nothing after stop has cleared the current card.
        if (player != null && current != null) {
            player.setPlayWhenReady(true);
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
        if (current != null) {
            current.showThumb();
            current = null;
        }
    }

    public void release() {
        stop();
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
