/*
 * Plays a looping call ring through one shared static SoundPool: intiRing releases any earlier
 * pool, loads the sample and starts playback once loading completes, and stopRing stops that
 * stream and frees the pool.
 */
package me.allator.ui.hui.visualcall;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import me.allator.messenger.R;

public class RingUtils {
    private static SoundPool soundPool;
    private static int spConnectingId;
    private static int spStreamId;

    public static void intiRing(Context context){
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = new SoundPool(1, AudioManager.STREAM_VOICE_CALL, 0);
        spConnectingId = soundPool.load(context, R.raw.visual_call_receive, 1);
        // Start looping the ring as soon as the sample has been loaded
        soundPool.setOnLoadCompleteListener(((soundPool, sampleId, status) -> {
            // A loop count of -1 repeats the sample until stopRing stops the stream.
            spStreamId = soundPool.play(spConnectingId, 1, 1, 0, -1, 1);
        }));

    }

    public static void stopRing(){
        // A zero sample id marks that no ring is set up, so repeated stopRing calls do nothing.
        if (spConnectingId != 0 && soundPool != null){
            soundPool.stop(spStreamId);
            soundPool.release();
            soundPool = null;
            spConnectingId = 0;
        }
    }

}
