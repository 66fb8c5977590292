package vulture.module.call.nativemedia;

/**
 * Audio capture done by the native call engine through OpenSL ES.
 */
public class NativeOpenSLESInput {

    public void start(String sourceId) {
        nativeStart(sourceId);
    }

    public void stop() {
        nativeStop();
    }

    public void setMute(boolean mute) {
        nativeSetMute(mute);
    }

    private static native void nativeStart(String sourceId);

    private static native void nativeStop();

    private static native void nativeSetMute(boolean mute);
}
