/*
 * Starts ForgetPwdActivity with the current username text as key_phone_number. Then, if the login
 * activity has a pending request, it asks the service to cancel it.
 */
package vulture.activity.login;

import android.content.Intent;
import android.os.RemoteException;
import android.view.View;

/**
 * Opens the forget password screen and cancels the pending request.
 */
class OpenForgetPwdClickListener implements View.OnClickListener {
    final LoginActivity activity;
    OpenForgetPwdClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ForgetPwdActivity.class);
        intent.putExtra("key_phone_number", activity.usernameView.getText().toString());
        activity.startActivity(intent);
        try {
            // The null check skips the service call when no request is pending; a RemoteException
            // from cancelling is ignored, since the new screen has already been started.
            if (null != activity.pendingRequest) {
                activity.getService().cancelRequest(activity.pendingRequest);
            }
        } catch (RemoteException e) {
            // ignored
        }
    }

}
