/*
 * Lists the circles owned by the current user and opens the add-friend screen for the circle the
 * user taps. The adapter starts with an empty list in onCreate and gets its data only in
 * onServiceAvailable, once the service is available. openAddFriend passes just the circle id,
 * using the key that AddFriendFromPlusActivity also reads.
 */
package vulture.activity.business.actions;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.ListView;

import com.valvirex.libra.web.api.rest.data.NemoCircle;

import java.util.ArrayList;
import java.util.List;

import vulture.adapter.NemoCircleAdapter;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.api.CallService;

public class AddMemberSelectNemoActivity extends NemoBaseActivity {
	
	NemoCircleAdapter nemoCircleAdapter;
	
	private ListView nemoListView;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_add_member_select_nemo);
		ArrayList<NemoCircle> circles = new ArrayList<NemoCircle>();
		nemoCircleAdapter = new NemoCircleAdapter(this, circles);
		nemoListView = (ListView) findViewById(ViewIds.nemo_circle_list);
		//设置监听事件
		nemoListView.setOnItemClickListener(new AddMemberSelectNemoItemClickListener(this));
		nemoListView.setAdapter(nemoCircleAdapter);
	}
	
	/**
	 * Only the circle id is sent; the next screen loads the circle itself from that id.
	 */
	void openAddFriend(NemoCircle nemoCircle){
		Intent intent = new Intent(this, WarppedAddFriendFromPlusActivity.class);
		intent.putExtra(AddFriendActivity.CIRCLE_ID_EXTRA, nemoCircle.getId());
		startActivity(intent);
	}
	
	@Override
	protected void onServiceAvailable(CallService service) {
		loadOwnedCircles(); 
	}
	
	private void loadOwnedCircles() {
		List<NemoCircle> circles = null;
		try {
			circles = getService().getOwnedCircles();
		} catch (RemoteException e) {
		}
		// If getOwnedCircles throws, circles is still null and null is passed to the adapter.
		nemoCircleAdapter.setCircles(circles);
	}
	
}
