/*
 * Opens CountryCodeActivity for a result when its view is clicked on the register screen.
 */
package vulture.activity.login;

import android.content.Intent;
import android.view.View;

/**
* Opens the country code picker from the register screen.
*/
class RegisterCountryCodeClickListener implements View.OnClickListener {
   final RegisterActivity activity;

   RegisterCountryCodeClickListener(RegisterActivity activity) {
       this.activity = activity;
   }

   @Override
   public void onClick(View v) {
       Intent countryCodeIntent = new Intent(activity, CountryCodeActivity.class);
       // The picked code returns through RegisterActivity's onActivityResult under
       // REQUEST_COUNTRY_CODE, the request code that links the reply to this launch.
       activity.startActivityForResult(countryCodeIntent, RegisterActivity.REQUEST_COUNTRY_CODE);
   }
}
