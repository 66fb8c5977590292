/*
 * Opens the web page activity on the service license URL, passed as a string under the
 * webpageactivity.key.url extra, with no title extra.
 */
package vulture.activity.business;

import android.content.Intent;
import android.view.View;

import vulture.api.types.Uris;

class SettingServiceLicenseListener implements View.OnClickListener {

    final SettingActivity activity;

    SettingServiceLicenseListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String url = Uris.getServiceLicense().toString();
        Intent intent = new Intent(activity, WebPageActivity.class);
        intent.putExtra("webpageactivity.key.url", url);
        activity.startActivity(intent);
    }

}
