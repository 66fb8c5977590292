package vulture.module.audio;

import android.log.LogWriter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Plays a source through an AudioTrack on its own thread. stopPlay releases and nulls the track,
 * so an instance plays at most once.
 */
public class AudioPlayer{

	AudioTrack audioTrack = null;
	int sampleRate = 44100;
	int channelConfig = 2;
	int frameDurationMs = 20;
	Thread playbackThread = null;
	AtomicBoolean playing = new AtomicBoolean(false);
	volatile boolean mute = false;

	public AudioPlayer(boolean isAudioStreamMUSIC){
		int streamType;
		LogWriter.info("AudioPlay construct: isAudioStreamMUSIC = " + isAudioStreamMUSIC);
		if(isAudioStreamMUSIC){
			streamType = AudioManager.STREAM_MUSIC;
		} else{
			streamType = AudioManager.STREAM_VOICE_CALL;
		}

		// If track creation throws, audioTrack stays null, and startPlay and stopPlay only log.
		int bufferSize = AudioTrack.getMinBufferSize(
			sampleRate,
			AudioFormat.CHANNEL_OUT_MONO,
			AudioFormat.ENCODING_PCM_16BIT);	

		try{
			audioTrack = new AudioTrack(
				streamType,
				sampleRate,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT,
				bufferSize,
				AudioTrack.MODE_STREAM);
			LogWriter.info("AudioPlay construct: minBufferSize = " + bufferSize
				+ ", sampleRate = " + audioTrack.getSampleRate());
		}catch(Exception e){
			LogWriter.error("AudioPlay construct: create audio tracker failed, ", e);
		}
	}

	public void startPlay(final String sourceId){
		if(audioTrack == null){
            LogWriter.error("AudioPlay.startPlay: audioTracker is null");
			return;
		}
		LogWriter.info("AudioPlay.startPlay: sourceId: " + sourceId +
			", sampleRate: " + audioTrack.getSampleRate());

		// Only the first call starts a thread; a repeated start is logged and ignored.
		if(!playing.compareAndSet(false, true)){
			LogWriter.warn("AudioPlay.startPlay: isAudioTracking value is not expected");
			return;
		}

        playbackThread = new Thread(new PlaybackTask(this, sourceId), "Audio Tracker");
		playbackThread.start();
	}

	public void stopPlay(){

		LogWriter.info("AudioPlay.stopPlay: stop play");
		if(audioTrack == null){
			LogWriter.info("AudioPlay.stopPlay: stop play failed, audioTracker is null");
			return;
		}

		// Clearing the flag ends the playback loop. The track is released only after join, once
		// that thread has finished.
		playing.set(false);
		try{
			playbackThread.join();
		} catch (InterruptedException e) {
			LogWriter.error("AudioPlay.stopPlay: audioTrackingThread join failed", e);
		} finally{
			playbackThread = null;
		}

		try{
			audioTrack.release();
		} catch (Exception e) {
			LogWriter.error("AudioPlay.startPlay: audioTracker release failed", e);
		} finally {
			audioTrack = null;
		}
	}

	/**
	 * mute is volatile so the playback thread sees the change. isMuted must not be null because it
	 * is unboxed.
	 */
	public void setMuted(Boolean isMuted){
		LogWriter.info("AudioPlay.setMute: change mute from " + mute + " to " + isMuted);
		mute = isMuted;
	}
}
