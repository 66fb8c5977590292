/*
 * Keeps RegisterActivity's next-step button enabled only while the phone field is non-empty and
 * the license checkbox is checked, checking again on every text change.
 */
package com.valvirex.vulture.activity.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class RegisterTextWatcher implements TextWatcher {
	
	final RegisterActivity activity;
	
	RegisterTextWatcher(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The checkbox is read only at edit time, so ticking it after typing does not re-enable
		// the button through this watcher.
		this.activity.nextStepButton.setEnabled(!TextUtils.isEmpty(s)&& this.activity.acceptLicenseCheckBox.isChecked());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
