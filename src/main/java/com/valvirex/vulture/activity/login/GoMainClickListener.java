/*
 * Leaves the launch guide for the main screen by starting whatever activity handles the implicit
 * action intent.nemo.main.activity, then finishing the guide.
 */
package com.valvirex.vulture.activity.login;

import android.content.Intent;
import android.view.View;

class GoMainClickListener implements View.OnClickListener {
	
	final LaunchUserGuideActivity activity;
	
	GoMainClickListener(LaunchUserGuideActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent("intent.nemo.main.activity");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		this.activity.startActivity(intent);
		// Finishing here removes the guide from the back stack, so Back from the main screen does
		// not return to it.
		this.activity.finish();
	}// onClick
}// GoMainClickListener
