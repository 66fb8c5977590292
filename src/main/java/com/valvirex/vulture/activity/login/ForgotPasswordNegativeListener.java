/*
 * Dialog callback whose button does what ForgetPasswordClickListener does: it opens
 * ForgetPwdActivity with the email field's current text as key_phone_number, leaving LoginActivity
 * running underneath.
 */
package com.valvirex.vulture.activity.login;

import android.content.Intent;

import com.valvirex.vulture.activity.business.dialog.NemoPromptDialog;

class ForgotPasswordNegativeListener implements NemoPromptDialog.DialogCallback {
	
	final LoginActivity activity;
	
	ForgotPasswordNegativeListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onButtonClicked() {
		Intent intent = new Intent(activity, ForgetPwdActivity.class);
		intent.putExtra("key_phone_number", this.activity.emailInput.getText().toString());
		this.activity.startActivity(intent);
	}
}
