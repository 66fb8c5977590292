package vulture.activity.call;

import vulture.res.R;
import vulture.stream.CallStreamListener;
import vulture.util.AlertUtil;

/**
 * Tells the user when the camera cannot be used for the call.
 */
class CallStreamHandler implements CallStreamListener {
    final CallActivity activity;

    CallStreamHandler(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraUnavailable() {
        AlertUtil.toastText(R.string.camera_disabled);
    }
}
