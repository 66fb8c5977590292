/*
 * Opens the service license in WebPageActivity: the URI from Uris.getServiceLicense is turned into
 * a string and passed in the intent.
 */
package vulture.activity.login;

import android.content.Intent;
import android.view.View;

import vulture.activity.business.WebPageActivity;
import vulture.api.types.Uris;

/**
* Shows the service license in a web page.
*/
class ServiceLicenseClickListener implements View.OnClickListener {
    final RegisterActivity activity;
    ServiceLicenseClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String url = Uris.getServiceLicense().toString();
        Intent webIntent = new Intent(activity, WebPageActivity.class);
        // The address is passed as a String extra under the webpageactivity.key.url key.
        webIntent.putExtra("webpageactivity.key.url", url);
        activity.startActivity(webIntent);
    }
}
