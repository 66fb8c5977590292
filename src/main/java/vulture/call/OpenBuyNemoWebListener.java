/*
 * Click listener that opens the purchase page from Uris.getBuyNemoWeb in WebPageActivity, passing
 * the URL under the activity's url extra key and starting it from the album fragment.
 */
package vulture.call;

import android.content.Intent;
import android.view.View;

import vulture.activity.business.WebPageActivity;
import vulture.api.types.Uris;

class OpenBuyNemoWebListener implements View.OnClickListener{
	
	final AlbumFragment fragment;
	
	OpenBuyNemoWebListener(AlbumFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		String url = Uris.getBuyNemoWeb().toString();
		Intent intent = new Intent(fragment.getActivity(), WebPageActivity.class);
		intent.putExtra("webpageactivity.key.url", url);
		fragment.startActivity(intent);
	}
}
