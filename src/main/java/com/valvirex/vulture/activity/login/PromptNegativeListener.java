/*
 * Dialog callback bound to a LoginActivity whose onButtonClicked is empty, so its button causes no
 * action in the activity.
 */
package com.valvirex.vulture.activity.login;

import com.valvirex.vulture.activity.business.dialog.NemoPromptDialog;

class PromptNegativeListener implements NemoPromptDialog.DialogCallback {
	
	final LoginActivity activity;
	
	PromptNegativeListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onButtonClicked() {

	}
}
