/*
 * A click only calls the activity's showVerificationDialog. The clicked view is not used.
 */
package vulture.activity.business;

import android.view.View;

class ContactDetailThirdClickListener implements View.OnClickListener {

	final ContactDetailActivity activity;

	ContactDetailThirdClickListener(ContactDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.showVerificationDialog();
	}

}
