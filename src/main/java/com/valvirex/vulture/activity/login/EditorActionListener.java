/*
 * Editor-action handler that starts LoginActivity's validation and login when the action id is
 * R.id.login or IME_NULL, the id reported for an Enter key press.
 */
package com.valvirex.vulture.activity.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.valvirex.vulture.R;

class EditorActionListener implements TextView.OnEditorActionListener {
	
	final LoginActivity activity;
	
	EditorActionListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int id, KeyEvent event) {
		boolean res = false;
		if ((id == R.id.login) || (id == EditorInfo.IME_NULL)) {
			this.activity.validateAndLogin();
			res = true;
		}
		// Returning false for any other action leaves it to the system's default handling.
		return res;
	}

}
