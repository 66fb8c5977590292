/*
 * Text watcher that keeps the activation-code screen's next-step button enabled only while the
 * watched field holds at least one character. It reaches the button through the activity's
 * package-visible field.
 */
package com.valvirex.vulture.activity.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class ActivationCodeWatcher implements TextWatcher {
	
	final ActivationCodeInputActivity activity;
	
	ActivationCodeWatcher(ActivationCodeInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// TextUtils.isEmpty treats null and zero length alike, so clearing the field disables the
		// button again.
		this.activity.nextStepButton.setEnabled(!TextUtils.isEmpty(s));

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
