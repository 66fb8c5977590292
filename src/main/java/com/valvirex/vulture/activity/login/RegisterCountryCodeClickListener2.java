/*
 * Opens CountryCodeActivity for a result with request code 1, which equals
 * RegisterActivity.REQUEST_COUNTRY_CODE, so the pick is handled in
 * RegisterActivity.onActivityResult.
 */
package com.valvirex.vulture.activity.login;

import android.content.Intent;
import android.view.View;

class RegisterCountryCodeClickListener2 implements View.OnClickListener {
	
	final RegisterActivity activity;
	
	RegisterCountryCodeClickListener2(RegisterActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, CountryCodeActivity.class);
        this.activity.startActivityForResult(intent, 1);

    }
}
