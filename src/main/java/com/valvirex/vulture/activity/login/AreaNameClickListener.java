/*
 * Opens CountryCodeActivity for a result with request code 1 exactly as AreaCodeClickListener
 * does, so both views lead to the same picker and the same result handling.
 */
package com.valvirex.vulture.activity.login;

import android.content.Intent;
import android.view.View;

class AreaNameClickListener implements View.OnClickListener {
	
	final LoginActivity activity;
	
	AreaNameClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.activity, CountryCodeActivity.class);
		this.activity.startActivityForResult(intent, 1);

	}
}
