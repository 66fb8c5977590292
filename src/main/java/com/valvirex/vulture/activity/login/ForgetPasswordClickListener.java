/*
 * Opens ForgetPwdActivity with the login email field's current text under key_phone_number. The
 * login screen is not finished, so Back from the reset flow returns to it.
 */
package com.valvirex.vulture.activity.login;

import android.content.Intent;
import android.view.View;

class ForgetPasswordClickListener implements View.OnClickListener {
	
	final LoginActivity activity;
	
	ForgetPasswordClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.activity, ForgetPwdActivity.class);
		intent.putExtra("key_phone_number", this.activity.emailInput.getText().toString());
		this.activity.startActivity(intent);		
	}
}
