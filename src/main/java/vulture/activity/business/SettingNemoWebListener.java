/*
 * Opens the in-app web page activity on the nemo web address, passed as a string under the
 * webpageactivity.key.url extra, with no title extra.
 */
package vulture.activity.business;

import android.content.Intent;
import android.view.View;

import vulture.api.types.Uris;

class SettingNemoWebListener implements View.OnClickListener {

    final SettingActivity activity;

    SettingNemoWebListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String url = Uris.getNemoWeb().toString();
        Intent intent = new Intent(activity, WebPageActivity.class);
        intent.putExtra("webpageactivity.key.url", url);
        activity.startActivity(intent);
    }

}
