/*
 * Swaps the left drawable of LoginActivity's email field between the focused and plain username
 * icons as focus changes. The three zeros clear the top, right and bottom drawables.
 */
package com.valvirex.vulture.activity.login;

import android.view.View;

import com.valvirex.vulture.R;

class EmailFocusListener implements View.OnFocusChangeListener {
	
	final LoginActivity activity;
	
	EmailFocusListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.activity.emailInput.setCompoundDrawablesWithIntrinsicBounds(
				hasFocus ? R.drawable.ic_login_username_focused : R.drawable.ic_login_username, 0, 0, 0);
	}
}
