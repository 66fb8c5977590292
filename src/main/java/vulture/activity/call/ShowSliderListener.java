/*
 * Click handler that makes the statistics view visible and sends ACTION_CAMERA_ON;
 * RecordStopListener hides it again.
 */
package vulture.activity.call;

import android.view.View;

class ShowSliderListener implements View.OnClickListener {
    final Toolbar toolbar;

    ShowSliderListener(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        toolbar.statisticsView.setVisibility(View.VISIBLE);
        toolbar.listener.sendAction(ToolbarActionCodes.ACTION_CAMERA_ON, null);
    }
}
