/*
 * A click only calls the activity's goToMain. The clicked view is not used.
 */
package vulture.activity.business;

import android.view.View;

class ContactDetailEditClickListener implements View.OnClickListener {

	final ContactDetailActivity	activity;

	ContactDetailEditClickListener(ContactDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.goToMain();
	}

}
