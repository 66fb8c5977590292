package vulture.module.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.valvirex.shared.Msg;

/**
 * Hears that audio capture gets no data (AudioHandler.AUDIO_BROADCAST_ACTION) and has the module
 * report it (3034).
 */
class AudioBroadcastReceiver extends BroadcastReceiver {

    final AudioModule module;

    AudioBroadcastReceiver(AudioModule module) {
        this.module = module;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioHandler.AUDIO_BROADCAST_ACTION.equals(intent.getAction())) {
            Message msg = Message.obtain();
            msg.what = Msg.Call.CA_AUDIO_DISABLED;
            module.handler.sendMessage(msg);
        }
    }
}
