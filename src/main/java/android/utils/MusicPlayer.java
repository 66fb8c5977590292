/*
 * Plays one raw audio resource as soon as it is constructed and frees the player when done. The
 * constructor creates the player from the resource, routes it to the music stream, registers
 * itself for buffering, preparation and completion callbacks, applies looping and starts playback.
 * A non-looping player releases itself on completion, and stop releases it early. Both paths set
 * the public mediaPlayer field to null, which turns later stop calls into no-ops.
 */
package android.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.util.logging.Logger;

public class MusicPlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    private static final Logger LOGGER = Logger.getLogger(MusicPlayer.class
            .getSimpleName());
    /**
     * Public and set to null after release or failed creation, so code reading it directly must
     * check for null.
     */
    public MediaPlayer mediaPlayer; // 媒体播放器对象
    private boolean mLooping = false;
    private int mResID = 0;

    public MusicPlayer(Context context, int resid, boolean looping) {
        try {
            LOGGER.info("Homer MusicPlayer create Player");
            // MediaPlayer.create returns null on failure; the next call then throws
            // NullPointerException, which is caught below, leaving mediaPlayer null.
            mediaPlayer = MediaPlayer.create(context, resid);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setLooping(looping);
            mLooping = looping;
            mResID = resid;
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            LOGGER.info("Homer MusicPlayer exception at Player");
        }
    }

    // 当MediaPlayer与数据源绑定后，运行准备方法，准备完成后该方法即被执行，此方法里面开始真正播放。
    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        LOGGER.info("Homer MusicPlayer start after onPrepared end with ResID " + mResID);
    }

    // 缓冲进度回调，不做处理
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LOGGER.info("Homer MusicPlayer onCompletion mLooping " + mLooping);
        // Only a non-looping player is freed here; a looping one stays alive until stop is called.
        if(!mLooping){
            mp.reset();
            mp.release();
            mediaPlayer = null;
        }
        LOGGER.info("Homer MusicPlayer onCompletion exit");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LOGGER.info("Homer MusicPlayer onError what:" + what + " extra:" + extra);
        // Returning false marks the error as not handled here.
        return false;
    }

    public void stop(){
        if(mediaPlayer!=null){
            LOGGER.info("Homer MusicPlayer stop and release resoruces");
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            // Reset and release free the native player, and clearing the field makes a second stop
            // call do nothing.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer=null;
            LOGGER.info("Homer MusicPlayer stop finished");
        }
    }
}
