/*
 * Opens the country-code list from the forgot-password screen and waits for the picked value to
 * come back as an activity result.
 */
package vulture.activity.login;

import android.content.Intent;
import android.view.View;

/**
 * 国家代码
 */
class ForgetPwdCountryCodeClickListener implements View.OnClickListener {

    final ForgetPwdActivity activity;

    ForgetPwdCountryCodeClickListener(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, CountryCodeActivity.class);
        // REQUEST_SELECT_COUNTRY lets the activity's result handler recognise this reply among
        // other results.
        activity.startActivityForResult(intent, ForgetPwdActivity.REQUEST_SELECT_COUNTRY);
    }
}
