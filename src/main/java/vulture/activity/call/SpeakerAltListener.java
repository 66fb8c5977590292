/*
 * Click handler that sends ACTION_NINE; it matches SpeakerListener.
 */
package vulture.activity.call;

import android.view.View;

class SpeakerAltListener implements View.OnClickListener {
    final Toolbar toolbar;

    SpeakerAltListener(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        toolbar.listener.sendAction(ToolbarActionCodes.ACTION_NINE, null);
    }
}
