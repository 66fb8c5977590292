/*
 * Plays a looping ringtone from an asset file descriptor through a player first created from a
 * resource. init creates the player, resets it and stores the descriptor in a static field shared
 * by all callers. playRing loads that descriptor, prepares on the ring stream and starts.
 * releaseRingtone stops and frees the player.
 */
package android.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.util.logging.Logger;

public final class RingUtil {

    private static final Logger LOGGER = Logger.getLogger(RingUtil.class.getName());
    private static AssetFileDescriptor ringfd = null;

    public static MediaPlayer init(Context mContext, AssetFileDescriptor fd,int ring_id) {
        MediaPlayer mp = MediaPlayer.create(mContext, ring_id);
        if (mp != null) {
            // Reset returns the player to the idle state that setDataSource in playRing requires.
            mp.reset();
        }

        ringfd = fd;
        if (mp == null) {
            return null;
        }
         return mp;
    }

     public static void playRing(MediaPlayer mp) {
         if (mp == null) {
            return;
        }
        mp.setLooping(true);
        try {
            mp.setDataSource(ringfd.getFileDescriptor(),ringfd.getStartOffset(),ringfd.getLength());
            mp.setAudioStreamType(AudioManager.STREAM_RING);
            mp.prepare();
        } catch (Exception e) {
            LOGGER.severe(e.toString());
        }
        mp.start();
    }

    public static void releaseRingtone(MediaPlayer mp) {
        if (mp == null) {
            return;
        }
        if (mp.isPlaying()) {
            mp.stop();
        }
        mp.release();
    }
}
