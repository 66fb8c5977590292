/*
 * Click handler that does the same as HideVideoListener: it sends ACTION_EIGHTEEN and collapses
 * the top area to GONE.
 */
package vulture.activity.call;

import android.view.View;

class HideVideoRetryListener implements View.OnClickListener {
    final Toolbar toolbar;

    HideVideoRetryListener(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        toolbar.listener.sendAction(ToolbarActionCodes.ACTION_EIGHTEEN, null);
        toolbar.topAreaLayout.setVisibility(View.GONE);
    }
}
