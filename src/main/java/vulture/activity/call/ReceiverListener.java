/*
 * Click handler that sends ACTION_SEVENTEEN with no Bundle to the toolbar's action listener.
 */
package vulture.activity.call;

import android.view.View;

class ReceiverListener implements View.OnClickListener {
    final Toolbar toolbar;

    ReceiverListener(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        toolbar.listener.sendAction(ToolbarActionCodes.ACTION_SEVENTEEN, null);
    }
}
