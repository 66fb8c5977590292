/*
 * Click handler that sends ACTION_EIGHT only while the switch-camera button is enabled.
 */
package vulture.activity.call;

import android.view.View;

class MuteButtonListener implements View.OnClickListener {
    final Toolbar toolbar;

    MuteButtonListener(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        if (toolbar.switchCameraButton.isEnabled()) {
            // Disabling first means further taps send nothing until the button is enabled again.
            toolbar.switchCameraButton.setEnabled(false);
            toolbar.listener.sendAction(ToolbarActionCodes.ACTION_EIGHT, null);
        }
    }
}
