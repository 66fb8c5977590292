/*
 * Click handler that sends ACTION_SHARE (105) with no Bundle to the toolbar's action listener.
 */
package vulture.activity.call;

import android.view.View;

class SendCallStartListener implements View.OnClickListener {
    final Toolbar toolbar;

    SendCallStartListener(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        toolbar.listener.sendAction(ToolbarActionCodes.ACTION_SHARE, null);
    }
}
