/*
 * Forwards a tap on the invite screen's send button to the activity. The listener keeps no state
 * besides that activity reference.
 */
package vulture.activity.login;

import android.view.View;

/**
 * 发送按钮
 */
class InviteMsgClickListener implements View.OnClickListener {

    final InviteMsgActivity activity;

    InviteMsgClickListener(InviteMsgActivity activity) {
        this.activity = activity;
    }

    /**
     * All invite logic lives in submitInvitations.
     */
    @Override
    public void onClick(View v) {
        activity.submitInvitations();
    }
}
