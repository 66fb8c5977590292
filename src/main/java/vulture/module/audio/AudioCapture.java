package vulture.module.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.log.LogWriter;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Build;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Records mono 16-bit PCM on its own thread. The recorder is created in the constructor and
 * released by stopCapture, which also nulls it, so an instance records at most once. Make a new
 * AudioCapture for each capture.
 */
@SuppressLint("NewApi")
public class AudioCapture {

	AudioRecord recorder = null;
	int bufferSize = 0;
	Thread recordingThread = null;
	AtomicBoolean isRecording = new AtomicBoolean(false);
	volatile boolean mute = false;
	private AcousticEchoCanceler ec = null;

	boolean usingBuiltInAec = false;
    private int mediaSource = MediaRecorder.AudioSource.MIC;
	/**
	 * Starts true so a capture that has not read yet is not reported as failing.
	 */
	private volatile boolean dataAvailable = true;
	private volatile boolean isMuted = false;
    private Context mContext = null;

    @SuppressLint("InlinedApi")
    public AudioCapture(boolean usingBuiltInAec, int aAudioSource, Context context) {
        LogWriter.info("AudioCapture constructor, usingBuildInAEC = " + usingBuiltInAec
                + ", audioSource = " + aAudioSource);
        mContext = context;
        mediaSource = aAudioSource;
        recorder = createAudioRecord();
        // With no recorder, usingBuiltInAec stays false and no echo canceler is made. startCapture
        // will then only broadcast the error.
        if (recorder == null) {
            LogWriter.info("AudioCapture getAudioRecord failed");
        } else {
            this.usingBuiltInAec = usingBuiltInAec;
            if (this.usingBuiltInAec) {
                initEchoCanceler(getAudioSessionId());
            }
        }
    }

	public boolean getMuted() {
		return mute;
	}

	public void setMuted(boolean isMuted) {
		LogWriter.info("Set AudioCapture Mute from " + this.mute + " to " + isMuted);
		this.mute = isMuted;
	}

	public int getAudioSessionId() {
		// AudioRecord.getAudioSessionId needs API 16. A result of -1 means no session, which
		// initEchoCanceler rejects as negative.
		if(Build.VERSION.SDK_INT >=16 && recorder != null){
            return recorder.getAudioSessionId();
		}else{
			return -1;
		}
	}

	public void startCapture(final String sourceId) {

		if(recorder == null){
			// create broadcast error
			sendAudioBroadcast();
            LogWriter.error("AudioCapture.startCapture failed: recorder is null");
			return;
		}
		LogWriter.info("AudioCapture.startCapture: sourceId: " + sourceId +
			", state: " + recorder.getState() +
			", sampleRate: " + recorder.getSampleRate() +
			", audioSource: " + recorder.getAudioSource());
		// Only the first call starts a thread. A repeated start while recording is logged and
		// ignored.
		if(!isRecording.compareAndSet(false, true)){
			LogWriter.warn("AudioCapture.startCapture: isRecording value is not expected");
			return;
		}

        recordingThread = new Thread(new RecordingTask(this, sourceId), "Audio Recorder");
		recordingThread.start();
	}

    /* package */final boolean onAudioRead(byte[] buffer, int ret) {

        // Any read result of zero or below, including the error codes, counts as no data. Each
        // such read broadcasts AUDIO_BROADCAST_ACTION again.
        boolean dataAvailable = (ret > 0);

        setDataAvailable(dataAvailable);

        if (!dataAvailable) {
            sendAudioBroadcast();
        }

        return dataAvailable;
    }

    /* package */final void sendAudioBroadcast() {

        Intent intent;
        intent = new Intent(AudioHandler.AUDIO_BROADCAST_ACTION);
        mContext.sendBroadcast(intent);
    }

    public void stopCapture(){
		LogWriter.info("AudioCapture.stopCapture enter");
		if(recorder == null){
            LogWriter.error("AudioCapture.stopCapture failed: recorder is null");
			return;
		}

		// Clearing the flag ends the recording loop, which stops the recorder on its own thread.
		// Release waits for join, so read is never called on a released recorder.
		isRecording.set(false);

		try {
			if (recordingThread != null) recordingThread.join();
		} catch (InterruptedException e) {
			LogWriter.error("AudioCapture.stopCapture: recordingThread join failed", e);
		} finally {
			recordingThread = null;
		}
		
		try{
			recorder.release();
		}catch(Exception e){
			LogWriter.error("AudioCapture.startCapture: release recoder failed", e);
		} finally {
			recorder = null;
		}

        // The canceler was created on this recorder's session, so it is released after the
        // recorder.
        releaseEchoCanceler();

		LogWriter.info("AudioCapture.stopCapture exit");
	}

	/**
	 * Tries 16000, 8000 and 44100 Hz in that order, each first with the requested source and then
	 * DEFAULT. Returns the first recorder that reaches STATE_INITIALIZED, or null if none does.
	 * bufferSize is left at the 20 ms frame size of the rate that succeeded, and RecordingTask
	 * reads with it.
	 */
	private AudioRecord createAudioRecord() {
        AudioRecord audioRecord = null;
        int [] sampleRates = {16000, 8000, 44100};
        int [] mediaSources = {mediaSource, MediaRecorder.AudioSource.DEFAULT};
		for (int sampleRate : sampleRates) {
            for (int source : mediaSources) {
				try {

                    int minBufferSize = AudioRecord.getMinBufferSize(sampleRate,
                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                    if (minBufferSize == AudioRecord.ERROR_BAD_VALUE) {
                        LogWriter.warn("AudioRecord.getAudioRecord: getMinBufferSize failed, sampleRate = " + sampleRate);
				        continue;
				    }

				    int bitsPerSample = 16;
				    //20ms audio data
				    bufferSize = (sampleRate * bitsPerSample * 20)/(8 * 1000);
                    int bufferSizeInBytes;
                    // The record buffer holds the minimum plus one frame, or twice the minimum
                    // when a frame is not larger than the minimum.
                    if(bufferSize > minBufferSize)
                        bufferSizeInBytes = minBufferSize + bufferSize;
                    else
                        bufferSizeInBytes = minBufferSize * 2;
                    audioRecord = new AudioRecord(source, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
                    if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                        LogWriter.info("AudioCapture.getAudioRecord successful, sampleRate = "
                                + sampleRate + ", audioSource = " + source + ", bufferSize = " + bufferSizeInBytes);
                        recorder = audioRecord;
                        return audioRecord;
                    } else {
                        LogWriter.warn("AudioRecord.getAudioRecord: try audioSource (" + source
                                + "),  sampleRate (" + sampleRate + ") failed.");
                        // A recorder that failed to initialize is released before the next rate or
                        // source is tried.
                        audioRecord.release();
                        audioRecord = null;
                    }
				} catch (Exception e) {
                    LogWriter.warn("AudioCapture.getAudioRecord failed, sampleRate = "
                            + sampleRate + ", audioSource = " + source + ", error: " + e.getMessage());
					audioRecord = null;
				}
            }
		}
        return null;
	}

	private boolean initEchoCanceler(int audioSession) {

		boolean result = false;

		// The do/while(false) lets each failed check break to the single return of false.
		do {
			if (ec != null) {
                LogWriter.warn("VoiceProcessing.initAEC: aec has inited");
				break;
			}

			if (audioSession < 0) {
                LogWriter.warn("VoiceProcessing.initAEC: bad audioSession " + audioSession);
				break;
			}

			if (!AcousticEchoCanceler.isAvailable()) {
                LogWriter.warn("VoiceProcessing.initAEC: AcousticEchoCanceler.isAvailable() false");
				break;
			}

			try {
				ec = AcousticEchoCanceler.create(audioSession);
			} catch (Exception e) {
                LogWriter.warn("VoiceProcessing.initAEC: create aec exception, "  + e.getMessage());
				break;
			}

			if (ec == null) {
                LogWriter.warn("VoiceProcessing.initAEC: canceler create fail");
				break;
			}

			ec.setEnabled(true);

            LogWriter.info("VoiceProcessing.initAEC: canceler Enabled = " + ec.getEnabled());

			// Reports whether the effect actually ended up enabled, not just whether it was
			// created.
			result = ec.getEnabled();

		} while (false);

		return result;
	}

	/**
	 * Returns true only if a canceler existed. A second call does nothing and returns false.
	 */
	private boolean releaseEchoCanceler() {

        boolean result = false;

        if (null != ec) {
            ec.setEnabled(false);
            ec.release();
            ec = null;
            result = true;
        }

        return result;
    }

    public boolean getDataAvailable() {
        return dataAvailable;
    }

    public void setDataAvailable(boolean available){
        dataAvailable = available;
    }

}
