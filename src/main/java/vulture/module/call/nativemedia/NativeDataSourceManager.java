package vulture.module.call.nativemedia;

/**
 * Hands PCM audio between the Java audio path and the native call engine (library "callmodule",
 * loaded by the application).
 */
public class NativeDataSourceManager {

    private NativeDataSourceManager() {
    }

    /** Gives the engine one captured frame of the local source. */
    public static native void putAudioData(String sourceId, byte[] data, int length, int sampleRate, long timestampMs);

    /** Fills data with up to length bytes of the remote source's audio; returns the bytes written. */
    public static native int getAudioData(String sourceId, byte[] data, int length, int sampleRate);
}
