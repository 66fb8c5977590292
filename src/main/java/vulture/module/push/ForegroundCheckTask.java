package vulture.module.push;

import android.os.Message;

import com.valvirex.shared.Msg;

import java.util.TimerTask;

import vulture.api.types.CallState;
import vulture.module.core.ModuleId;

/**
 * Runs on foregroundCheckTimer's thread. It sends 4006 to this module through the container, so
 * the ping is sent on the module handler's thread.
 */
class ForegroundCheckTask extends TimerTask {

    final PushModule pushModule;
    ForegroundCheckTask(PushModule pushModule) {
        this.pushModule = pushModule;
    }

    @Override
    public void run() {
        if (pushModule.isAppInForeground()) {
            if (pushModule.callState == CallState.CALL_STATE_IDLE
                    || pushModule.callState == CallState.CALL_STATE_DISCONNECTED) {
                // Ask the push module to send a ping
                Message message = Message.obtain();
                message.what = Msg.Business.BS_WS_PING;
                pushModule.forwardToModule(ModuleId.PUSH_MODULE, message);
            }
        }
    }
}
