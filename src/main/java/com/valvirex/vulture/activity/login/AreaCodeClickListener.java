/*
 * Opens CountryCodeActivity for a result with request code 1 on every click, so the chosen country
 * is delivered to the login activity's onActivityResult under that code.
 */
package com.valvirex.vulture.activity.login;

import android.content.Intent;
import android.view.View;

class AreaCodeClickListener implements View.OnClickListener {
	
	final LoginActivity activity;
	
	AreaCodeClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.activity, CountryCodeActivity.class);
		this.activity.startActivityForResult(intent, 1);
	}

}
