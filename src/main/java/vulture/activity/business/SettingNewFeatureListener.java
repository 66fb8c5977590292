/*
 * Opens the web page activity on the new-feature URL, passing the URL and a title from the
 * newfeature string resource as extras.
 */
package vulture.activity.business;

import android.content.Intent;
import android.view.View;

import vulture.activity.ResourceIds;
import vulture.api.types.Uris;

class SettingNewFeatureListener implements View.OnClickListener {

    final SettingActivity activity;

    SettingNewFeatureListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String url = Uris.getNewFeatureUrl().toString();
        Intent intent = new Intent(activity, WebPageActivity.class);
        intent.putExtra("webpageactivity.key.url", url);
        // Unlike the license and nemo web listeners, this one also sets a title.
        intent.putExtra("webpageactivity.key.title", activity.getString(ResourceIds.StringIds.newfeature));
        activity.startActivity(intent);
    }

}
