/*
 * Click listener that starts WarppedSettingActivity from the album fragment's activity, with no
 * extras.
 */
package vulture.call;

import android.content.Intent;
import android.view.View;

import vulture.activity.business.actions.WarppedSettingActivity;

class OpenSettingListener implements View.OnClickListener{
	
	final AlbumFragment fragment;
	
	OpenSettingListener(AlbumFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(fragment.getActivity(), WarppedSettingActivity.class);
		fragment.startActivity(intent);
	}
}
