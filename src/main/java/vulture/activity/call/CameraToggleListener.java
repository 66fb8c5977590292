/*
 * Click handler that forwards ACTION_TEN with no Bundle to the toolbar's action listener.
 */
package vulture.activity.call;

import android.view.View;

class CameraToggleListener implements View.OnClickListener {
    final Toolbar toolbar;

    CameraToggleListener(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        toolbar.listener.sendAction(ToolbarActionCodes.ACTION_TEN, null);
    }
}
