/*
 * Routes a click to the activity's onBackPressed, so the view behaves like the system back key.
 */
package vulture.activity.business;

import android.view.View;

class ContactDetailBackClickListener implements View.OnClickListener {

	final ContactDetailActivity activity;

	ContactDetailBackClickListener(ContactDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}

}
