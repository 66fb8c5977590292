/*
 * Opens the activity that handles the implicit action intent.nemo.login.activity and finishes the
 * launch guide, so Back from login does not return here.
 */
package com.valvirex.vulture.activity.login;

import android.content.Intent;
import android.view.View;

class LoginClickListener implements View.OnClickListener {
	
	final LaunchUserGuideActivity activity;
	
	LoginClickListener(LaunchUserGuideActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent("intent.nemo.login.activity");
		this.activity.startActivity(intent);
		this.activity.finish();
	}// onClick
}// LoginClickListener
