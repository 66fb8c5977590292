/*
 * A click only calls the storage activity's onGetMoreStorageClicked. The clicked view is not used.
 */
package vulture.activity.business;

import android.view.View;

class StorageRefreshClickListener implements View.OnClickListener {

	final StorageSpaceActivity	activity;

	StorageRefreshClickListener(StorageSpaceActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.onGetMoreStorageClicked();
	}

}
