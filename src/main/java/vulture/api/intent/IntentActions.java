package vulture.api.intent;

/**
 * Groups the action strings used by Intents in this SDK into nested holders by target: service,
 * activity, broadcast receiver, call events and binding.
 */
public class IntentActions {

    /**
     * The private constructors here and in each nested class keep these holders from being
     * created; only their constants are read.
     */
    private IntentActions() {
    }

    /**
     * Nemo SDK内使用的Service的动作
     */
    public static final class Service {
        private Service() {
        }

        public static final String VULTURE_SERVICE = "intent.nemo.service.start";

    }

    /**
     * Nemo SDK内使用的Activity的动作
     */
    public static final class Activity {
        private Activity() {

        }

        /**
         * The same string as the platform's main launcher action, so a filter for it matches the
         * launcher entry.
         */
        public static final String SPLASH_ACTIVITY = "android.intent.action.MAIN";

        public static final String LOGIN_ACTIVITY = "intent.nemo.login.activity";

        public static final String UNBOUND_ACTIVITY = "itent.nemo.unbound.activity";
        
        public static final String MAIN_ACTIVITY = "intent.nemo.main.activity";
        
        public static final String NEW_MSG_ACTIVITY = "intent.nemo.activity.newmsg";
        
        public static final String CIRCLE_ALBUM_ACTIVITY = "intent.nemo.activity.circlealbum";
    }

    /**
     * 广播接收器的动作
     */
    public static final class Receiver {
        private Receiver() {
        }

        public static String START_AUTOTEST = "nemo.intent.action.StartAutoTest";
    }

    public static final class Call {
        private Call() {
        }

        /**
         * The three call actions share a prefix and differ only by suffix; receivers must match
         * the full string.
         */
        public static final String OUTGOING = "intent.action.call.out_call";

        public static final String INCOMING = "intent.action.call.incoming_call";
        
        public static final String CONNECTED = "intent.action.call.connected";
    }

    public static final class NemoAction {
        private NemoAction() {
        }

        public static final String BIND_NEMO_SUCCESS = "intent.nemo.bind.success";
        
    }

}
