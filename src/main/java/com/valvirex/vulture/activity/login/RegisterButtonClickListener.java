/*
 * Opens RegisterActivity from the login screen without finishing it, so Back from registration
 * returns to login.
 */
package com.valvirex.vulture.activity.login;

import android.content.Intent;
import android.view.View;

class RegisterButtonClickListener implements View.OnClickListener {
	
	final LoginActivity activity;
	
	RegisterButtonClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.activity, RegisterActivity.class);
		this.activity.startActivity(intent);
	}
}
