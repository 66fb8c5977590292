/*
 * Click handler that hides and resets the statistics view, then sends ACTION_CAMERA_OFF_A;
 * ShowSliderListener shows the view again.
 */
package vulture.activity.call;

import android.view.View;

class RecordStopListener implements View.OnClickListener {
    final Toolbar toolbar;

    RecordStopListener(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        toolbar.statisticsView.setVisibility(View.INVISIBLE);
        toolbar.statisticsView.reset();
        toolbar.listener.sendAction(ToolbarActionCodes.ACTION_CAMERA_OFF_A, null);
    }
}
