/*
 * A click only calls the activity's showBindNemoDialog. The clicked view is not used.
 */
package vulture.activity.business;

import android.view.View;

class ContactDetailSecondClickListener implements View.OnClickListener {

	final ContactDetailActivity activity;

	ContactDetailSecondClickListener(ContactDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.showBindNemoDialog();
	}

}
