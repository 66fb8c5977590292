/*
 * On click, sends the contact's circle membership changes to the service. The contact is added as
 * a "user" member to every checked circle and removed from every unchecked one, with one remote
 * call per id.
 */
package vulture.activity.business;

import android.os.RemoteException;
import android.view.View;

import vulture.activity.ResourceIds;

class ContactDetailDeleteClickListener implements View.OnClickListener {

	final ContactDetailActivity activity;

	ContactDetailDeleteClickListener(ContactDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		long[] array = activity.nemoCircleAdapter.getCheckedIds();
		long[] array2 = activity.nemoCircleAdapter.getUncheckedIds();
		// pendingCount holds how many remote calls are about to be made. For example, 2 checked
		// and 1 unchecked ids give 3. The progress indicator appears only when that count is above
		// zero.
		activity.pendingCount = array.length + array2.length;
		if (activity.pendingCount > 0) {
			activity.showProgress(ResourceIds.StringIds.loading);
		}
		if (array.length > 0) {
			for (long l : array) {
				// Calls run in array order, and a RemoteException for one id is dropped so the
				// loop moves on to the rest.
				try {
					activity.getService().addNemoCircleMember(l,activity.contact.getId(),"user",null);
				} catch (RemoteException e) {
				}
			}
		}
		if (array2.length > 0) {
			for (long l : array2) {
				try {
					activity.getService().deleteNemoCircleMember(l,activity.contact.getId(),"user");
				} catch (RemoteException e) {
				}
			}
		}
	}

}
