/*
 * Resets the event player, then opens the auto-record help page in WebPageActivity, passing the
 * help URL as a string and a localized title under the webpageactivity extra keys.
 */
package vulture.activity.business;

import android.content.Intent;
import android.view.View;

import vulture.activity.ResourceIds.StringIds;
import vulture.api.types.Uris;

class HelpClickListener implements View.OnClickListener {

  final KeyNemoEventActivity activity;

  HelpClickListener(KeyNemoEventActivity context) {
    this.activity = context;
  }

  @Override
  public void onClick(View v) {
    activity.resetPlayer();
    Intent intent = new Intent(activity, WebPageActivity.class);
    // The URL is turned into a string because the extra is passed as text.
    intent.putExtra("webpageactivity.key.url", Uris.getNemoConfigHelpPageUrl().toString());
    intent.putExtra("webpageactivity.key.title",
        activity.getString(StringIds.keyevent_auto_record_help));
    activity.startActivity(intent);
  }

}
