package vulture.stream;

/**
 * What the call screen hears from its camera stream.
 */
public interface CallStreamListener {
    /** No camera could be opened for the call. */
    void onCameraUnavailable();
}
