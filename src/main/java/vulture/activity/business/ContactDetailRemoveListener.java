/*
 * When the prompt's button is pressed, shows the loading progress and then asks the service to
 * remove the friend with the current contact's id.
 */
package vulture.activity.business;

import android.os.RemoteException;

import vulture.activity.ResourceIds;
import vulture.activity.business.dialog.PromptDialogFragment;

class ContactDetailRemoveListener implements PromptDialogFragment.PromptCallback {

	final ContactDetailActivity activity;

	ContactDetailRemoveListener(ContactDetailActivity activity) {
	    this.activity = activity;
	}

	@Override
	public void onButtonClicked() {
	    try{
	        // Progress is shown before the remote call. A RemoteException from removeFriend is
	        // caught and dropped.
	        activity.showProgress(ResourceIds.StringIds.loading);
	        activity.getService().removeFriend(activity.contact.getId());
	    }catch(RemoteException localRemoteException){
	    }
	}

}
