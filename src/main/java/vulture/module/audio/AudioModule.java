package vulture.module.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.log.LogWriter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.utils.SafeHandler;

import com.valvirex.shared.Msg;

import vulture.api.prefs.DebugPreferences;
import vulture.module.audio.config.FeatureConfig;
import vulture.module.core.Module;
import vulture.module.core.ModuleContainer;
import vulture.module.core.ModuleId;

/**
 * All commands run through the handler. The AudioHandler exists from message 3009 until message
 * 3010 releases it.
 */
public class AudioModule implements Module {
    private boolean usingBuiltInAec = FeatureConfig.isEnabled(FeatureConfig.BUILT_IN_AEC);
    private Context context;
    private ModuleContainer moduleContainer;
    private AudioHandler audioHandler;
    private BroadcastReceiver audioBroadcastReceiver = new AudioBroadcastReceiver(this);
    Handler handler = new MessageHandler(this);

    public AudioModule(Context context) {
        this.context = context;
    }

    @Override
    public ModuleId getModuleTag() {
        return ModuleId.AUDIO_MODULE;
    }

    @Override
    public void onMessage(ModuleId fromId, Message msg) {
        // Messages are queued to the handler and processed in arrival order, not on the caller's
        // thread.
        handler.sendMessage(msg);
    }

    /**
     * Announces the feature value to the call module, then registers for capture failure
     * broadcasts.
     */
    @Override
    public void setContainer(ModuleContainer moduleContainer) {
        this.moduleContainer = moduleContainer;
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_SET_AUDIO_FEATURES;
        msg.getData().putInt("audioFeature", computeAudioFeatures());
        moduleContainer.sendMessage(getModuleTag(), ModuleId.CALL_MODULE, msg);

        registerAudioReceiver();
    }

    private void registerAudioReceiver() {
        IntentFilter aFilter = new IntentFilter();
        aFilter.addAction(AudioHandler.AUDIO_BROADCAST_ACTION);
        context.registerReceiver(audioBroadcastReceiver, aFilter);
    }

    @Override
    public void destroy() {
        // Only unregisters the receiver; a running AudioHandler is not released here.
        context.unregisterReceiver(audioBroadcastReceiver);
    }

    public boolean toggleMicMute() {
        if (audioHandler != null) {
            return audioHandler.toggleMicMute();
        } else {
            return false;
        }
    }

    public boolean toggleSpeakerMute() {
        if (audioHandler != null) {
            return audioHandler.toggleSpeakerMute();
        } else {
            return false;
        }
    }

    public void setSpeakerMute(boolean speakerMute) {

        if (audioHandler != null) {

            // Toggles only on a mismatch, so no duplicate mute event is sent.
            if (speakerMute == audioHandler.getSpeakerMuted()) {

            } else {
                LogWriter.info("AudioModule, setSpeakerMute:" + speakerMute);
                audioHandler.toggleSpeakerMute();
            }
        }

    }

    public void setMicMute(boolean micMute) {

        if (audioHandler != null) {

            if (micMute == audioHandler.getMicMuted()) {

            } else {
                audioHandler.toggleMicMute();
            }
        }

    }

    public void resumeAudioState() {

        if (audioHandler != null) {
            audioHandler.resumeAudioState();
        }
    }

    /**
     * With no handler there is no AudioRecord capture, which counts as capturing, as in
     * AudioHandler.
     */
    public boolean isCapturingData() {
        if (audioHandler != null) {
            return audioHandler.isCapturingData();
        }

        return true;
    }

    private int computeAudioFeatures() {
        // Base value 110, or 111 when the software AEC preference is on and built-in AEC is off.
        // Howling detection ORs in 0x10, for example 110 | 0x10 = 126 and 111 | 0x10 = 127.
        int audioFeatures = 110;

        DebugPreferences pref = new DebugPreferences(context);
        if (!usingBuiltInAec && pref.getEnableAec()) {
            audioFeatures = 111;
        }

        return pref.isEnableHowlingDetect() ? audioFeatures | 0x10 : audioFeatures;
    }

    protected void startAudio() {
        if (audioHandler == null) {
            audioHandler = new AudioHandler(context, usingBuiltInAec, moduleContainer);
            if (audioHandler != null) {
                Message msg = Message.obtain();
                msg.what = Msg.Call.CA_AUDIO_READY;
                moduleContainer.sendMessage(getModuleTag(), ModuleId.ACTIVITY_PROXY_MODULE, msg);
            }
        }
    }

    protected void stopAudio() {
        if (audioHandler != null) {
            audioHandler.release();
            audioHandler = null;
            Message msg = Message.obtain();
            msg.what = Msg.Call.CA_AUDIO_DESTROY;
            moduleContainer.sendMessage(getModuleTag(), ModuleId.ACTIVITY_PROXY_MODULE, msg);
        }
    }

    private static final class MessageHandler extends SafeHandler {
        @Override
        public void handleMessage(Object owner, Message msg) {
            dispatchMessage((AudioModule) owner, msg);
        }


        private MessageHandler(AudioModule module) {
            super(module);
        }

        public void dispatchMessage(AudioModule module, Message msg) {
            switch (msg.what) {
                // startAudio creates the handler only if absent. A repeated request reuses it, and
                // handleAudioStreamRequested replaces the capture.
                case Msg.Call.CA_AUDIO_STREAM_REQUESTED: {
                    module.startAudio();
                    Bundle bundle = msg.getData();
                    module.audioHandler.handleAudioStreamRequested(bundle.getString("sourceId"));

                    break;
                }
                case Msg.Call.CA_AUDIO_STREAM_RELEASED:

                    if (module.audioHandler != null) {
                        Bundle bundle = msg.getData();
                        module.audioHandler.handleAudioStreamReleased(bundle.getString("sourceId"));
                        // The stream is released first, then stopAudio releases the handler and
                        // sends 3023.
                        module.stopAudio();
                    }
                    break;
                case Msg.Call.CA_AUDIO_STREAM_RECEIVED:
                    if (module.audioHandler != null) {
                        Bundle bundle = msg.getData();
                        module.audioHandler.handleAudioStreamReceived(bundle.getString("sourceId"));
                    }
                    break;
                case Msg.Call.CA_AUDIO_STREAM_REMOVED:
                    if (module.audioHandler != null) {
                        Bundle bundle = msg.getData();
                        module.audioHandler.handleAudioStreamRemoved(bundle.getString("sourceId"));
                    }
                    break;
                case Msg.Call.CA_HOWLING_DETECTED:
                    if (module.audioHandler != null) {
                    }
                    break;
                case Msg.Call.CA_AUDIO_DISABLED:
                    // A fresh Message is sent rather than forwarding the one being dispatched.
                    Message message = Message.obtain();
                    message.what = Msg.Call.CA_AUDIO_DISABLED;
                    module.moduleContainer.sendMessage(module.getModuleTag(),
                            ModuleId.BUSINESS_MODULE, message);
                    break;
                default:
                    break;
            }
        }
    }

}
