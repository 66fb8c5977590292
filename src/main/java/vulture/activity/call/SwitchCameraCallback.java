package vulture.activity.call;

import vulture.stream.CallStreamController;

/**
 * The other camera is on: the switch button, disabled while switching, works again.
 */
class SwitchCameraCallback implements CallStreamController.SwitchCallback {
    final CallActivity activity;

    SwitchCameraCallback(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraSwitched() {
        activity.toolbar.enableSwitchCamera();
    }
}
