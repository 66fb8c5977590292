/*
 * Status listener tied to a call activity; onStatusChanged takes no action, so status updates have
 * no effect here.
 */
package vulture.activity.call;

import vulture.core.StatusListener;

class CallStatusListener implements StatusListener {
    final CallActivity activity;

    CallStatusListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatusChanged(int status) {
    }
}
