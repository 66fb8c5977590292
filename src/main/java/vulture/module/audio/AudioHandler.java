package vulture.module.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.log.LogWriter;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Message;

import com.valvirex.shared.Msg;

import vulture.api.prefs.DebugPreferences;
import vulture.module.audio.config.FeatureConfig;
import vulture.module.core.ModuleContainer;
import vulture.module.core.ModuleId;
import vulture.module.call.nativemedia.NativeOpenSLESInput;
import vulture.module.call.nativemedia.NativeOpenSLESOutput;

/**
 * Owns one capture path and one playback path, plus routing and focus. Each path is either
 * AudioCapture/AudioPlayer or native OpenSL ES, chosen from debug preferences when the stream
 * arrives.
 */
@SuppressLint("NewApi")
public class AudioHandler implements AudioFocusManager.FocusCallback, AudioRouteManager.HeadsetListener {
	public static final String AUDIO_BROADCAST_ACTION = "com.valvirex.vulture.broadcast.audio";
	private Context context = null;
	private ModuleContainer moduleContainer = null;
	private AudioCapture audioCapture = null;
	private AudioPlayer audioPlayer = null;
	private NativeOpenSLESInput openSLESInput = null;
	private NativeOpenSLESOutput openSLESOutput = null;
	private boolean micMuted = false;
	private boolean speakerMuted = false;
	/**
	 * Keeps the speaker mute from before a focus loss, so regaining focus does not unmute a
	 * speaker the user had muted.
	 */
	private boolean speakerMutedBeforeFocusLoss = false;
	private boolean focusLost = false;
	private boolean usingBuiltInAec = false;
	AudioManager audioManager = null;
	private AudioRouteManager audioRouteManager = null;
	private AudioFocusManager audioFocusManager = null;
	private int audioMode = AudioManager.MODE_NORMAL;
	private boolean preferCommunicationSource = FeatureConfig.isEnabled(FeatureConfig.COMMUNICATION_SOURCE);

	public AudioHandler(Context context, boolean usingBuiltInAec, ModuleContainer moduleContainer) {

		this.context = context;
		this.moduleContainer = moduleContainer;
		this.usingBuiltInAec = usingBuiltInAec;
		this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		LogWriter.info("AudioHandler Constructor: manufactor = " + Build.MANUFACTURER + ", model = " + Build.MODEL);

		DebugPreferences pref = new DebugPreferences(this.context);
		// Mode that resumeAudioState applies when Bluetooth is not connected.
		this.audioMode = pref.getAudioModeNormal() ? AudioManager.MODE_NORMAL
				: AudioManager.MODE_IN_COMMUNICATION;

		// Both managers are shared singletons. This handler becomes their listener, and release()
		// detaches it.
		if (audioRouteManager == null) {
			audioRouteManager = AudioRouteManager.getInstance(context);
			audioRouteManager.setHeadsetListener(this);
			audioRouteManager.register();
		}

		if (audioFocusManager == null) {
			audioFocusManager = AudioFocusManager.getInstance(context);
			audioFocusManager.setFocusCallback(this);
		}
	}

	/**
	 * Stops every stream and detaches from the route and focus managers. Focus is abandoned here
	 * as well as in handleAudioStreamRemoved.
	 */
	public void release() {
		if (audioCapture != null) {
			audioCapture.stopCapture();
			audioCapture = null;
		}

		if (audioPlayer != null) {
			audioPlayer.stopPlay();
			audioPlayer = null;
		}

		if (openSLESInput != null) {
			openSLESInput.stop();
			openSLESInput = null;
		}

		if (openSLESOutput != null) {
			openSLESOutput.stop();
			openSLESOutput = null;
		}

		if (audioRouteManager != null) {
			audioRouteManager.setBluetoothScoOn(false);
			audioRouteManager.unregister();
			audioRouteManager.setHeadsetListener(null);
			audioRouteManager = null;
		}

		if (audioFocusManager != null) {
			audioFocusManager.abandonFocus();
			focusLost = true;
			audioFocusManager.setFocusCallback(null);
		}
	}

	public void handleAudioStreamRequested(String sourceId) {
		DebugPreferences pref = new DebugPreferences(this.context);
		boolean usingOpenSLES = pref.getUsingOpenslesDefault();
		boolean audioMic = pref.getAudioInputMic();
		boolean audioCommu = pref.getAudioInputCommunication();
		// The communication-input preference wins over the mic preference, which wins over the
		// feature default.
		int audioSource = preferCommunicationSource ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.VOICE_RECOGNITION;

		if (audioMic) {
			audioSource = MediaRecorder.AudioSource.MIC;
		}

		if (audioCommu) {
			audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
		}

		LogWriter.info("AudioHandler handleAudioStreamRequested sourceId = " + sourceId + ", usingOpenSLES = " + usingOpenSLES
				+ ", audio input source = " + audioSource);

		// The previous capture is stopped before a new one opens, so two recorders never read at
		// once. A new AudioCapture is needed because a stopped one cannot start again.
		if (!usingOpenSLES) {
			// audio input with AudioRecord
			if (audioCapture != null) {
				audioCapture.stopCapture();
				audioCapture = null;
			}
			audioCapture = new AudioCapture(usingBuiltInAec, audioSource, this.context);
			audioCapture.setMuted(micMuted);
			audioCapture.startCapture(sourceId);
		} else {
			// audio input with native OpenSLES
			if (openSLESInput != null) {
				openSLESInput.stop();
			}

			openSLESInput = new NativeOpenSLESInput();
			openSLESInput.start(sourceId);
			openSLESInput.setMute(micMuted);
		}
	}

	public void handleAudioStreamReleased(String sourceId) {
		LogWriter.info("AudioHandler handleAudioStreamReleased sourceId = " + sourceId);
		if (audioCapture != null) {
			audioCapture.stopCapture();
			audioCapture = null;
		}

		if (openSLESInput != null) {
			openSLESInput.stop();
			openSLESInput = null;
		}
	}

	public void handleAudioStreamReceived(String sourceId) {
		DebugPreferences pref = new DebugPreferences(this.context);
		boolean usingOpenSLES = pref.getUsingOpenslesDefault();
		boolean useStreamMusic = pref.getAudioStreamMusic();
		LogWriter.info("AudioHandler handleAudioStreamReceived sourceId = " + sourceId + ", usingOpenSLES = " + usingOpenSLES);

		// Focus is requested before playback starts. focusLost is cleared so the next loss is
		// handled again.
		if (audioFocusManager != null) {
			audioFocusManager.requestFocus();
			focusLost = false;
		}

		if (!usingOpenSLES) {
			if (audioPlayer != null) {
				audioPlayer.stopPlay();
			}
			audioPlayer = new AudioPlayer(useStreamMusic);
			audioPlayer.setMuted(speakerMuted);
			audioPlayer.startPlay(sourceId);
		} else {
			if (openSLESOutput != null) {
				openSLESOutput.stop();
			}

			openSLESOutput = new NativeOpenSLESOutput();
			openSLESOutput.start(sourceId);
			openSLESOutput.setMute(speakerMuted);
		}
	}

	public void handleAudioStreamRemoved(String sourceId) {
		LogWriter.info("AudioHandler handleAudioStreamRemoved sourceId = " + sourceId);

		if (audioPlayer != null) {
			audioPlayer.stopPlay();
			audioPlayer = null;
		}
		if (openSLESOutput != null) {
			openSLESOutput.stop();
			openSLESOutput = null;
		}

		if (audioFocusManager != null) {
			audioFocusManager.abandonFocus();
			focusLost = true;
		}

		// The mode is reset to normal whenever a received stream is removed.
		audioManager.setMode(AudioManager.MODE_NORMAL);
	}

	/**
	 * Each change is reported to the call module with the same message code used for speaker and
	 * headset events.
	 */
	public boolean toggleMicMute() {
		micMuted = !micMuted;
		if (audioCapture != null) {
			audioCapture.setMuted(micMuted);
		}
		if (openSLESInput != null) {
			openSLESInput.setMute(micMuted);
		}

		String event = "microphone " + (micMuted ? "mute" : "unmute");
		Message message = Message.obtain();
		message.what = Msg.Call.CA_SET_AUDIO_EVENT;
		message.getData().putString("audioEvent", event);
		moduleContainer.sendMessage(ModuleId.AUDIO_MODULE, ModuleId.CALL_MODULE, message);

		return micMuted;
	}

	public boolean getMicMuted() {
		return micMuted;
	}

	public boolean toggleSpeakerMute() {
		speakerMuted = !speakerMuted;
		if (audioPlayer != null) {
			audioPlayer.setMuted(speakerMuted);
		}
		if (openSLESOutput != null) {
			openSLESOutput.setMute(speakerMuted);
		}

		String event = "speaker " + (speakerMuted ? "mute" : "unmute");
		Message message = Message.obtain();
		message.what = Msg.Call.CA_SET_AUDIO_EVENT;
		message.getData().putString("audioEvent", event);
		moduleContainer.sendMessage(ModuleId.AUDIO_MODULE, ModuleId.CALL_MODULE, message);

		return speakerMuted;
	}

	/**
	 * Toggles only on a mismatch, so passing the current state sends no event. mute must not be
	 * null because it is unboxed for the comparison.
	 */
	public void syncSpeakerMute(Boolean mute) {

		if (mute != speakerMuted) {
			toggleSpeakerMute();
		}

	}

	public boolean getSpeakerMuted() {
		return speakerMuted;
	}

	/**
	 * Synchronized so routing from headset callbacks, focus callbacks and module calls is applied
	 * one at a time.
	 */
	public synchronized void resumeAudioState() {

		LogWriter.info("resumeAudioState: bluetooth: " + audioRouteManager.isBluetoothConnected() + ", a2dp: " + audioRouteManager.isA2dpConnected()
				+ ", wired headset: " + audioRouteManager.isWiredHeadsetConnected());

		// With Bluetooth, it sets normal mode, turns speakerphone off, then turns SCO on.
		// Otherwise it turns SCO off, uses speakerphone only without a wired headset, and sets the
		// configured mode last.
		if (audioRouteManager.isBluetoothConnected()) {
			// bluetooth handling
			LogWriter.info("resumeAudioState: before setMode, mode: " + audioManager.getMode());
			audioManager.setMode(AudioManager.MODE_NORMAL);
			LogWriter.info("resumeAudioState: before setSpeakerphoneOn, speakerOn: " + audioManager.isSpeakerphoneOn());
			audioManager.setSpeakerphoneOn(false);

			LogWriter.info("resumeAudioState: before setBluetoothOn, bluetoothScoOn: " + audioManager.isBluetoothScoOn());
			audioRouteManager.setBluetoothScoOn(true);
		} else {
			// normal handling
			audioRouteManager.setBluetoothScoOn(false);

			LogWriter.info("resumeAudioState: before setSpeakerphoneOn, speakerOn: " + audioManager.isSpeakerphoneOn());
			if (audioRouteManager.isWiredHeadsetConnected()) {
				audioManager.setSpeakerphoneOn(false);
			} else {
				audioManager.setSpeakerphoneOn(true);
			}

			LogWriter.info("resumeAudioState: before setMode, mode: " + audioManager.getMode());
			audioManager.setMode(audioMode);
		}

		LogWriter.info("resumeAudioState: mode: " + audioManager.getMode());
	}

	public boolean isCapturingData() {

		// no AudioRecord capture (e.g. OpenSLES input) counts as capturing
		return audioCapture == null || audioCapture.getDataAvailable();
	}

	@Override
	public void onHeadsetStateChanged(int id, int state) {

		LogWriter.info("onHeadsetStateChanged id: " + id + ", state: " + state);

		// Only id 0 produces an event: state 0 reports the speaker, any other state reports the
		// headset. Routing is reapplied for every id.
		if (id == 0) {
			String event = (state == 0 ? "speaker on" : "headset on");
			Message message = Message.obtain();
			message.what = Msg.Call.CA_SET_AUDIO_EVENT;
			message.getData().putString("audioEvent", event);
			moduleContainer.sendMessage(ModuleId.AUDIO_MODULE, ModuleId.CALL_MODULE, message);
		}

		resumeAudioState();

	}

	@Override
	public void onFocusChanged(int focusChange) {

		// Transient and permanent loss each mute the speaker once and record the earlier state.
		// Ducking is ignored, and only AUDIOFOCUS_GAIN restores.
		if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
			LogWriter.info("onAudioFocusChange: loss transient!");

			if (!focusLost) {
				focusLost = true;
				speakerMutedBeforeFocusLoss = getSpeakerMuted();

				syncSpeakerMute(true);

			}

		} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {

			LogWriter.info("onAudioFocusChange: loss transient can duck! do nothing");

		} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {

			LogWriter.info("onAudioFocusChange: gain focus!");

			if (focusLost) {
				focusLost = false;

				if (!speakerMutedBeforeFocusLoss) {
					syncSpeakerMute(false);
				}

				this.resumeAudioState();

			}

		} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
			LogWriter.info("onAudioFocusChange: loss focus!");
			if (!focusLost) {
				focusLost = true;

				speakerMutedBeforeFocusLoss = getSpeakerMuted();

				syncSpeakerMute(true);
			}
		}

		LogWriter.info("onAudioFocusChange: done!");
	}
}
