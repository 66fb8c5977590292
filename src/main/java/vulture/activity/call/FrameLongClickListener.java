package vulture.activity.call;

import android.view.View;

/**
 * A long press on the video shows the call statistics.
 */
class FrameLongClickListener implements View.OnLongClickListener {
    final CallActivity activity;

    FrameLongClickListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.toolbar.getStatisticsView().setVisibility(View.VISIBLE);
        activity.showStatistics();
        return true;
    }
}
