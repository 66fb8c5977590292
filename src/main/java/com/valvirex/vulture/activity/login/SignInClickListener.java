/*
 * A click runs LoginActivity.validateAndLogin, the same entry point EditorActionListener uses for
 * the keyboard action.
 */
package com.valvirex.vulture.activity.login;

import android.view.View;

class SignInClickListener implements View.OnClickListener {
	
	final LoginActivity activity;
	
	SignInClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.validateAndLogin();
	}

}
