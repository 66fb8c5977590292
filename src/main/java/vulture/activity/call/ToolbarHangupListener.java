package vulture.activity.call;

import android.view.View;

class ToolbarHangupListener implements View.OnClickListener {
    final Toolbar toolbar;

    ToolbarHangupListener(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        // While recording is active, the click stops it; otherwise it sends ACTION_FOUR, which
        // starts one.
        if (toolbar.recordingActive) {
            toolbar.stopRecording();
        } else {
            startRecording();
        }
        // recordingButton is disabled on both branches, which blocks repeat clicks.
        toolbar.recordingButton.setEnabled(false);
    }

    private void startRecording() {
        toolbar.listener.sendAction(ToolbarActionCodes.ACTION_FOUR, null);
    }
}
