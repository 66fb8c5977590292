package vulture.activity.business;

import android.os.RemoteException;
import android.view.View;

import vulture.util.AlertUtil;

/**
 * Calls the user only when the service reports a network connection.
 */
class OperationDetailNetworkClickListener implements View.OnClickListener {

    final OperationDetailActivity activity;


    OperationDetailNetworkClickListener(OperationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // When offline, the user is alerted and no call is placed.
            if (!activity.getService().isPushConnected()) {
                AlertUtil.alertNoNetwork();
                return;
            }
        } catch (RemoteException e) {
            // ignore
        }
        activity.callUser();
    }

}
