/*
 * Click handler for the toolbar's recording button that stops an active recording or sends action
 * code 4 to start one.
 */
package vulture.activity.call;

import android.view.View;

class RecordingButtonClickListener implements View.OnClickListener {
    final Toolbar toolbar;

    RecordingButtonClickListener(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        if (this.toolbar.recordingActive) {
            toolbar.stopRecording();
        } else {
            startRecording();
        }
        // stopRecording leaves recordingActive set, so a stop click normally ends with the button
        // disabled until Toolbar.setRecordingState re-enables it.
        if (this.toolbar.recordingActive) {
            this.toolbar.recordingButton.setEnabled(false);
        }
    }

    private void startRecording() {
        this.toolbar.listener.sendAction(4, null);
    }
}
