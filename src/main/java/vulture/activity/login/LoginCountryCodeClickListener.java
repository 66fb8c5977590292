/*
 * Opens CountryCodeActivity for a result when its view is clicked on the login screen.
 */
package vulture.activity.login;

import android.content.Intent;
import android.view.View;

/**
 * Opens the country code picker from the login screen.
 */
class LoginCountryCodeClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginCountryCodeClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent countryCodeIntent = new Intent(activity, CountryCodeActivity.class);
        // The picked code comes back through the login activity's onActivityResult with
        // REQUEST_COUNTRY_CODE as the request code, so that constant is what ties the reply to
        // this launch.
        activity.startActivityForResult(countryCodeIntent, LoginActivity.REQUEST_COUNTRY_CODE);
    }
}
