/*
 * Dialog callback bound to a LoginActivity whose onButtonClicked body is empty, so its button
 * triggers nothing in the activity.
 */
package com.valvirex.vulture.activity.login;

import com.valvirex.vulture.activity.business.dialog.NemoPromptDialog;

class ForgotPasswordPositiveListener implements NemoPromptDialog.DialogCallback {
	
	final LoginActivity activity;
	
	ForgotPasswordPositiveListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onButtonClicked() {
			
	}// onButtonClicked
}
