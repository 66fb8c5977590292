/*
 * Click listener for BindNemoActivity whose onClick is empty, so a view that carries it reacts to
 * clicks with no effect.
 */
package vulture.activity.business;

import android.view.View;

class BindNemoNoOpClickListener implements View.OnClickListener {

	final BindNemoActivity	activity;

	BindNemoNoOpClickListener(BindNemoActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		
	}

}
