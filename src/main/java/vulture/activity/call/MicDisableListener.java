/*
 * Click handler that disables the end-call button before sending ACTION_THREE, so taps are ignored
 * while the button stays disabled.
 */
package vulture.activity.call;

import android.view.View;

class MicDisableListener implements View.OnClickListener {
    final Toolbar toolbar;

    MicDisableListener(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        toolbar.endCallButton.setEnabled(false);
        toolbar.listener.sendAction(ToolbarActionCodes.ACTION_THREE, null);
    }
}
