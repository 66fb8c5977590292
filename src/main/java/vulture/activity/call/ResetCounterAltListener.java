/*
 * Click handler that clears the toolbar's long-press counter and sends ACTION_SIX; it matches
 * ResetCounterListener.
 */
package vulture.activity.call;

import android.view.View;

class ResetCounterAltListener implements View.OnClickListener {
    final Toolbar toolbar;

    ResetCounterAltListener(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        toolbar.longPressCount = 0;
        toolbar.listener.sendAction(ToolbarActionCodes.ACTION_SIX, null);
    }
}
