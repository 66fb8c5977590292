/*
 * Click listener that opens a web page in WebPageActivity: AppConfig's integer id is turned into a
 * string and passed to Uris.getIpeibanWeb to build the URL, which is sent with a title string as
 * intent extras, started from the album fragment.
 */
package vulture.call;

import android.content.Intent;
import android.view.View;

import config.AppConfig;
import vulture.activity.ResourceIds;
import vulture.activity.business.WebPageActivity;
import vulture.api.types.Uris;

class OpenIpeibanWebListener implements View.OnClickListener{
	
	final AlbumFragment fragment;
	
	OpenIpeibanWebListener(AlbumFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		String id = Integer.toString(AppConfig.getIpeibanId());
		String url = Uris.getIpeibanWeb(id).toString();
		Intent intent = new Intent(fragment.getActivity(), WebPageActivity.class);
		intent.putExtra("webpageactivity.key.url", url);
		intent.putExtra("webpageactivity.key.title", fragment.getString(ResourceIds.StringIds.ipeiban));
		fragment.startActivity(intent);
	}
}
