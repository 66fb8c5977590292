/*
 * Click listener that starts UserProfileActivity from the album fragment's activity, with no
 * extras.
 */
package vulture.call;

import android.content.Intent;
import android.view.View;

import vulture.activity.business.actions.UserProfileActivity;

class OpenUserProfileListener implements View.OnClickListener{
	
	final AlbumFragment fragment;
	
	OpenUserProfileListener(AlbumFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(fragment.getActivity(), UserProfileActivity.class);
		fragment.startActivity(intent);
	}
}
