/*
 * Broadcast receiver that shows the camera-disabled message on the call activity at most once
 * while its cameraDisabledShown flag stays set.
 */
package vulture.activity.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import vulture.res.ResourceIds;

class CameraDisabledReceiver extends BroadcastReceiver {
    final CallActivity activity;

    CameraDisabledReceiver(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both conditions must hold: the broadcast action must match and the flag must be unset.
        if (intent.getAction().equals("com.valvirex.vulture.broadcast.camera") && !this.activity.cameraDisabledShown) {
            // The flag is set before the message is shown, so repeated broadcasts add no more
            // messages.
            this.activity.cameraDisabledShown = true;
            this.activity.showMessage(this.activity.getResources().getString(ResourceIds.String.camera_disabled));
        }
    }
}
