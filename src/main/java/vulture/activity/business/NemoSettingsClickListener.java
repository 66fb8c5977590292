/*
 * Opens the device settings web page in WebPageActivity on a click, building the URL from the id
 * of the circle's device and passing a localized title.
 */
package vulture.activity.business;

import android.content.Intent;
import android.view.View;

import vulture.activity.ResourceIds.StringIds;
import vulture.api.types.Uris;

class NemoSettingsClickListener implements View.OnClickListener {

  final NemoCircleSettingActivity activity;

  NemoSettingsClickListener(NemoCircleSettingActivity context) {
    this.activity = context;
  }

  @Override
  public void onClick(View v) {
    Intent i = new Intent(activity, WebPageActivity.class);
    // nemoCircle and its device must be set by the time of the click, since getNemo().getId() is
    // called with no null check.
    i.putExtra("webpageactivity.key.url",
        Uris.getNemoConfigPageUrl(activity.nemoCircle.getNemo().getId()).toString());
    i.putExtra("webpageactivity.key.title", activity.getString(StringIds.device_detail_nemo_setting));
    activity.startActivity(i);
  }

}
