package vulture.activity.call;

import android.view.View;

class ToolbarHangupListener implements View.OnClickListener {
    final Toolbar toolbar;

    ToolbarHangupListener(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        // While recording is active, the click calls startRecording instead of sending
        // ACTION_FOUR.
        if (toolbar.recordingActive) {
            toolbar.startRecording();
        } else {
            sendHangupAction();
        }
        // recordingButton is disabled on both branches, which blocks repeat clicks.
        toolbar.recordingButton.setEnabled(false);
    }

    private void sendHangupAction() {
        toolbar.listener.sendAction(ToolbarActionCodes.ACTION_FOUR, null);
    }
}
