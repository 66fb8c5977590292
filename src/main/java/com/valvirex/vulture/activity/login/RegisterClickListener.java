/*
 * Opens RegisterActivity from the launch guide and finishes the guide, so Back from registration
 * does not reopen it.
 */
package com.valvirex.vulture.activity.login;

import android.content.Intent;
import android.view.View;

class RegisterClickListener implements View.OnClickListener {
	
	final LaunchUserGuideActivity activity;
	
	RegisterClickListener(LaunchUserGuideActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.activity, RegisterActivity.class);
		this.activity.startActivity(intent);
		this.activity.finish();
	}// onClick
}// RegisterClickListener
