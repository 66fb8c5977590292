/*
 * Runs once, keepAliveTimeout after a ping is sent. If no timely pong has cleared
 * awaitingKeepAlive, the socket is still marked connected and no call is active, it asks the push
 * module to reconnect.
 */
package vulture.module.push;

import android.os.Message;

import com.valvirex.shared.Msg;

import java.util.TimerTask;

import vulture.api.types.CallState;
import vulture.module.core.ModuleId;

class KeepAliveTask extends TimerTask {

    final PushModule pushModule;

    KeepAliveTask(PushModule pushModule) {
        this.pushModule = pushModule;
    }

    @Override
    public void run() {
        if (pushModule.awaitingKeepAlive && pushModule.connected.get()) {
            if (pushModule.callState == CallState.CALL_STATE_IDLE
                    || pushModule.callState == CallState.CALL_STATE_DISCONNECTED) {
                // Reconnect
                PushModule.LOGGER.info("websocket keep-alive timeout, reconnect");
                // The reconnect is posted as BS_WS_RE_CONNECT, so disconnect and tryConnect run on
                // the module handler rather than on the timer's thread.
                Message message = Message.obtain();
                message.what = Msg.Business.BS_WS_RE_CONNECT;
                pushModule.forwardToModule(ModuleId.PUSH_MODULE, message);
            }
        }

    }
}
