/*
 * Click handler that hides the roster view and then sends ACTION_CAMERA_OFF_C with no Bundle.
 */
package vulture.activity.call;

import android.view.View;

class HideButtonListener implements View.OnClickListener {
    final Toolbar toolbar;

    HideButtonListener(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        toolbar.rosterView.setVisibility(View.INVISIBLE);
        toolbar.listener.sendAction(ToolbarActionCodes.ACTION_CAMERA_OFF_C, null);
    }
}
