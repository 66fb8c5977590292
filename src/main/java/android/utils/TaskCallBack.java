package android.utils;

/**
 * Result of a background zip or upload task: "succeed" or a failure text for a zip, the server's
 * answer or null for an upload.
 */
public interface TaskCallBack {
    void onFinished(String result);
}
