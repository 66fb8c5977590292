/*
 * Starts CountryCodeActivity for a result, with the same behaviour as
 * LoginCountryCodeClickListener.
 */
package vulture.activity.login;

import android.content.Intent;
import android.view.View;

/**
 * Opens the country code picker from the login screen.
 */
class LoginCountryCodeClickListenerTwo implements View.OnClickListener {
    final LoginActivity activity;

    LoginCountryCodeClickListenerTwo(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent countryCodeIntent1 = new Intent(activity, CountryCodeActivity.class);
        // Shares LoginActivity.REQUEST_COUNTRY_CODE with the other listener, so both launches
        // return to the same onActivityResult case.
        activity.startActivityForResult(countryCodeIntent1, LoginActivity.REQUEST_COUNTRY_CODE);
    }
}
