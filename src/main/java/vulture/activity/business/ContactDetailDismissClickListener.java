/*
 * A click only calls the activity's agreeNemoRequest. The clicked view is not used.
 */
package vulture.activity.business;

import android.view.View;

class ContactDetailDismissClickListener implements View.OnClickListener {

	final ContactDetailActivity activity;

	ContactDetailDismissClickListener(ContactDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.agreeNemoRequest();
	}

}
