/*
 * Starts CountryCodeActivity for a result from the register screen, with the same behaviour as
 * RegisterCountryCodeClickListener.
 */
package vulture.activity.login;

import android.content.Intent;
import android.view.View;

/**
 * Opens the country code picker from the register screen.
 */
class RegisterCountryCodeClickListenerTwo implements View.OnClickListener {
    final RegisterActivity activity;

    RegisterCountryCodeClickListenerTwo(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent countryCodeIntent1 = new Intent(activity, CountryCodeActivity.class);
        // Uses the same RegisterActivity.REQUEST_COUNTRY_CODE as the other listener, so both
        // launches are handled by one onActivityResult case.
        activity.startActivityForResult(countryCodeIntent1, RegisterActivity.REQUEST_COUNTRY_CODE);
    }
}
