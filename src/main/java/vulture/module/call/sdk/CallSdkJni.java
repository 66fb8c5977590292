package vulture.module.call.sdk;

/**
 * JNI bridge to the native call module ("callmodule", loaded by the Application): every SDK
 * command goes down by name with its JSON argument, and the engine's events come back up by name
 * to the listener.
 */
public class CallSdkJni {

    /** Receives the engine's events: the function name and its JSON argument. */
    public interface JniListener {
        String onJniMessage(String function, String input);
    }

    private static volatile JniListener listener;

    private CallSdkJni() {
    }

    public static void setListener(JniListener jniListener) {
        listener = jniListener;
    }

    /** Called by the native engine for each event; null when no listener is set. */
    static String onJniMessage(String function, String input) {
        JniListener l = listener;
        return l == null ? null : l.onJniMessage(function, input);
    }

    public static native String invokeSdk(String name, String args);

    /** A JPEG of the current picture of the given video source. */
    public static native byte[] takePictureBySourceId(String sourceId);
}
