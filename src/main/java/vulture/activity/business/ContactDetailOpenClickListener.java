/*
 * A click only calls the activity's agreeFriendRequest. The clicked view is not used.
 */
package vulture.activity.business;

import android.view.View;

class ContactDetailOpenClickListener implements View.OnClickListener {

	final ContactDetailActivity activity;

	ContactDetailOpenClickListener(ContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.agreeFriendRequest();
	}

}
