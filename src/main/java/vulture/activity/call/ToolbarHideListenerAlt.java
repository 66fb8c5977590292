/*
 * Click handler that does the same as ToolbarHideListener: it sends ACTION_SEVEN and then calls
 * playCameraClick.
 */
package vulture.activity.call;

import android.view.View;

class ToolbarHideListenerAlt implements View.OnClickListener {
    final Toolbar toolbar;

    ToolbarHideListenerAlt(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        toolbar.listener.sendAction(ToolbarActionCodes.ACTION_SEVEN, null);
        toolbar.playCameraClick();
    }
}
