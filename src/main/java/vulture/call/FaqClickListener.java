/*
 * Opens the help and feedback page in the in-app web view. The FAQ address is built from the app
 * id, the device maker and model joined with no separator, and the OS release string.
 */
package vulture.call;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import config.AppConfig;
import vulture.activity.ResourceIds.StringIds;
import vulture.activity.business.BBSWebPageActivity;
import vulture.api.types.Uris;

class FaqClickListener implements View.OnClickListener {

    FaqClickListener(AlbumFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        final String appId = Integer.toString(AppConfig.getAppId());
        final String handset = Build.MANUFACTURER + Build.MODEL;
        final String osVersion = Build.VERSION.RELEASE;
        // Uris.getFAQUrl takes all three values, and its result is turned into the string the web
        // page activity loads.
        String url = Uris.getFAQUrl(appId, handset, osVersion).toString();

        Intent in = new Intent(owner.getActivity(), BBSWebPageActivity.class);
        in.putExtra("bbs.key.url", url);
        // The page title comes from the help string resource rather than from the web page.
        in.putExtra("bbs.key.title", owner.getString(StringIds.nemo_help_feedback));
        owner.startActivity(in);
    }

    final AlbumFragment owner;
}
