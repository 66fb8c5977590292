/*
 * A click only calls the debugging activity's openFeedback. The clicked view is not used.
 */
package vulture.activity.business;

import android.view.View;

class DebuggingRefreshClickListener implements View.OnClickListener {

	final DebuggingActivity	activity;

	DebuggingRefreshClickListener(DebuggingActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.openFeedback();

	}

}
