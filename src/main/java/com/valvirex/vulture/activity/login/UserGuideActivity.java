/*
 * User guide screen that wires four views to guide click listeners and adds a Skip menu item that
 * goes to the main activity. The home button is turned off.
 */
package com.valvirex.vulture.activity.login;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;

public class UserGuideActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_guide);
		
		enableHomeButton(false);
		
		findViewById(R.id.bind_nemo).setOnClickListener(new UserGuideScanQrClickListener(this));
		findViewById(R.id.ic_user_guide_nemo).setOnClickListener(new UserGuideScanQrButtonListener(this));
		findViewById(R.id.ic_user_guide_phone).setOnClickListener(new UserGuideAddFriendClickListener(this));
		findViewById(R.id.see_others_nemo).setOnClickListener(new UserGuideBindNemoClickListener(this));
	}// onCreate
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// IF_ROOM with WITH_TEXT shows Skip with its label in the action bar when it fits,
		// otherwise in the overflow menu.
		menu.add(R.string.skip).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item has no id, so it is recognised by its title. Both sides read R.string.skip,
		// which keeps them matching in any locale.
		if (getResources().getString(R.string.skip).equals(item.getTitle())) {
			goMainActivity();			
		}
		// Super still runs for every item, including Skip after goMainActivity.
		return super.onOptionsItemSelected(item);
	}
}
