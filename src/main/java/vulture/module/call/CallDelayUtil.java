package vulture.module.call;

import android.os.Message;
import android.utils.JsonUtil;

import com.valvirex.shared.Msg;

import java.util.HashMap;
import java.util.Map;

import vulture.api.types.CallMode;
import vulture.module.core.ModuleContainer;
import vulture.module.core.ModuleId;

/**
 * Asks a device, over the push channel (generic category), whether it can take a call now or
 * wants it delayed; its answer comes back as a business notification.
 */
class CallDelayUtil {

    private CallDelayUtil() {
    }

    static void sendAskDelayMessage(ModuleContainer container, long deviceId, CallMode callMode) {
        Map<String, Object> ask = new HashMap<String, Object>();
        ask.put("type", "ASK_CALL_DELAY");
        ask.put("deviceId", deviceId);
        ask.put("callMode", callMode == null ? null : callMode.name());
        Message msg = Message.obtain();
        msg.what = Msg.Business.BS_ECHO;
        msg.obj = JsonUtil.toJson(ask);
        container.sendMessage(ModuleId.CALL_MODULE, ModuleId.PUSH_MODULE, msg);
    }
}
