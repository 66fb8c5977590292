package com.valvirex.vulture.activity.login;

import android.content.Intent;
import android.view.View;

class ForgetPwdCountryCodeListener implements View.OnClickListener {

    final ForgetPwdActivity activity;

    ForgetPwdCountryCodeListener(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, CountryCodeActivity.class);
        // The activity's onActivityResult receives request code 1, so any check there must use the
        // same value.
        activity.startActivityForResult(intent, 1);
    }
}
