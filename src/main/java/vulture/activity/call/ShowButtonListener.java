/*
 * Click handler that makes the roster view visible and sends ACTION_CAMERA_OFF_B;
 * HideButtonListener reverses the visibility.
 */
package vulture.activity.call;

import android.view.View;

class ShowButtonListener implements View.OnClickListener {
    final Toolbar toolbar;

    ShowButtonListener(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        toolbar.rosterView.setVisibility(View.VISIBLE);
        toolbar.listener.sendAction(ToolbarActionCodes.ACTION_CAMERA_OFF_B, null);
    }
}
