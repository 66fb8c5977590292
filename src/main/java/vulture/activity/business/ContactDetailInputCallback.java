/*
 * When the input dialog returns text, closes the activity's dialog first. It then submits an
 * invite for the current contact with that text and the device adapter's checked ids.
 */
package vulture.activity.business;

import vulture.activity.business.dialog.InputDialogFragment;

class ContactDetailInputCallback implements InputDialogFragment.InputCallback {

	final ContactDetailActivity	activity;

	ContactDetailInputCallback(ContactDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onInputEntered(String inputStr) {
		activity.dialog.dismiss();
		activity.submitInvite(activity.contact.getId(),inputStr,activity.deviceAdapter.getCheckedIds(),null);

	}

}
