/*
 * Click handler that sends ACTION_SEVEN with no Bundle, then calls playCameraClick on the toolbar.
 */
package vulture.activity.call;

import android.view.View;

class ToolbarHideListener implements View.OnClickListener {
    final Toolbar toolbar;

    ToolbarHideListener(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        toolbar.listener.sendAction(ToolbarActionCodes.ACTION_SEVEN, null);
        toolbar.playCameraClick();
    }
}
