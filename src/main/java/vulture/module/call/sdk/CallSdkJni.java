package vulture.module.call.sdk;

/**
 * JNI bridge to the native call module ("callmodule", loaded by the Application): every SDK
 * command goes down by name with its JSON argument.
 */
public class CallSdkJni {

    private CallSdkJni() {
    }

    public static native String invokeSdk(String name, String args);
}
