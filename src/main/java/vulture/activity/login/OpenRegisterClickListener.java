/*
 * Starts RegisterActivity, then asks the service to cancel the login activity's pending request if
 * there is one.
 */
package vulture.activity.login;

import android.content.Intent;
import android.os.RemoteException;
import android.view.View;

/**
 * Opens the register screen and cancels the pending request.
 */
class OpenRegisterClickListener implements View.OnClickListener {
    final LoginActivity activity;
    OpenRegisterClickListener(LoginActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void onClick(View v) {
        Intent registerIntent = new Intent(activity, RegisterActivity.class);
        // The screen is started before the cancel, so a failed cancel, whose RemoteException is
        // ignored, does not stop navigation.
        activity.startActivity(registerIntent);
        try {
            if (null != activity.pendingRequest) {
                activity.getService().cancelRequest(activity.pendingRequest);
            }
        } catch (RemoteException e) {
            // ignored
        }
    }
}
