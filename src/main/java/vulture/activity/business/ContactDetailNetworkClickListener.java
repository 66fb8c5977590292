/*
 * Before calling the contact, asks the service whether push is connected, and if not shows the
 * no-network alert and stops.
 */
package vulture.activity.business;

import android.os.RemoteException;
import android.view.View;

import vulture.util.AlertUtil;

class ContactDetailNetworkClickListener implements View.OnClickListener {

	final ContactDetailActivity activity;

	ContactDetailNetworkClickListener(ContactDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		try {
			if (!activity.getService().isPushConnected()) {
				AlertUtil.alertNoNetwork();
				return;
			}
		} catch (RemoteException e) {
		}
		activity.callContact();
	}

}
