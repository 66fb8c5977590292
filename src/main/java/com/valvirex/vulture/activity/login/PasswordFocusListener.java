/*
 * Swaps the left drawable of LoginActivity's password field between the focused and plain password
 * icons on focus change. The zeros clear the other three sides.
 */
package com.valvirex.vulture.activity.login;

import android.view.View;

import com.valvirex.vulture.R;

class PasswordFocusListener implements View.OnFocusChangeListener {
	
	final LoginActivity activity;
	
	PasswordFocusListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.activity.passwordInput.setCompoundDrawablesWithIntrinsicBounds(
				hasFocus ? R.drawable.ic_login_pwd_focused : R.drawable.ic_login_pwd, 0, 0, 0);

	}
}
