/*
 * Lists the bound devices that can still be added to the circle named in the intent, and offers
 * connecting by number or by scan. onCreate sets up an adapter over candidateList and reads the
 * circle context. Once the service is available, and again on every BS_NEMO_CIRCLE_LOADED message,
 * refreshMembers reloads the circle and rebuilds candidateList. startNemoConnect and
 * openOperationDetail are package-private entry points that launch the next screens.
 */
package vulture.activity.business.actions;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.widget.ListView;

import com.valvirex.libra.web.api.rest.data.DeviceNemoCircle;
import com.valvirex.libra.web.api.rest.data.NemoCircle;
import com.valvirex.libra.web.api.rest.data.Notification;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.shared.Msg;

import java.util.ArrayList;
import java.util.List;

import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.activity.business.OperationDetailActivity;
import vulture.adapter.SelectNemoMemberAdapter;
import vulture.api.CallService;
import vulture.model.MemberItem;

/**
 * 通过在加号界面打开"连接Nemo"界面
 * 
 * 
 */
public class NemoConnectNemoFromPlusActivity extends NemoBaseActivity{
	private long circleId;
	private String codeType;
	private UserDevice requestNemo;
	private ListView memberList;
	private SelectNemoMemberAdapter memberAdapter;

	/**
	 * The same list object is handed to the adapter, so refreshMembers clears and refills it in
	 * place.
	 */
	private ArrayList<MemberItem> candidateList;

	/**
	 * Current circle members plus the circle's own nemo, used only to exclude them from the
	 * candidates.
	 */
	private ArrayList<MemberItem> memberItems;
	
	NemoCircle nemoCircle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_nemo_connect_nemo_from_plus);

		memberList = (ListView) findViewById(ViewIds.select_nemo_member_list);
		candidateList = new ArrayList<MemberItem>();
		memberAdapter = new SelectNemoMemberAdapter(this, candidateList, new PlusNemoResultListener(this));
		memberList.setAdapter(memberAdapter);

		circleId = getIntent().getLongExtra("m_circle_id", 0);
		codeType = getIntent().getStringExtra("m_code_type");
		requestNemo = getIntent().getParcelableExtra("m_nemo_device");

		findViewById(ViewIds.nemo_connent_nemo_by_nemo_number).setOnClickListener(new PlusNemoBindClickListener(this));
		findViewById(ViewIds.nemo_connent_nemo_by_scan).setOnClickListener(new AddNemoByScanClickListener(this));
	}

	@Override
	protected void onServiceAvailable(CallService service) {

		refreshMembers();
	}

	/**
	 * These extra keys must match the ones read in
	 * NemoConnectNemoByNumberFromPlusActivity.onCreate. The circle's own nemo id is sent as the
	 * requester. Does nothing while the circle is not loaded.
	 */
	void startNemoConnect(NemoCircle currentCircle) {
		if (currentCircle == null) {
			return;
		}
		Intent intent = new Intent(this, NemoConnectNemoByNumberFromPlusActivity.class);
		intent.putExtra("m_requester_id", currentCircle.getNemo().getId());
		intent.putExtra("m_request_type", Notification.NemoRequestType.DEVICEID.getType());
		intent.putExtra("m_circle_id", currentCircle.getId());
		intent.putExtra("m_code_type", "nemoid");
		intent.putExtra("m_nemo_device", (Parcelable) currentCircle.getNemo());
		startActivity(intent);
	}

	/**
	 * Opens the detail screen with request type 1 for the chosen user and nemo within this circle.
	 */
	void openOperationDetail(UserProfile user, UserDevice nemo) {
		Intent intent = new Intent(this, OperationDetailActivity.class);
		intent.putExtra("m_user", (Parcelable) user);
		intent.putExtra("m_nemo", (Parcelable) nemo);
		intent.putExtra("m_requestNemo", (Parcelable) requestNemo);
		intent.putExtra("m_requestType", 1);
		intent.putExtra("m_circleId", circleId);
		startActivity(intent);
	}
	
	public void refreshMembers() {
		try {
			// A remote failure keeps the previous nemoCircle; if there is none, the method returns
			// early and the shown candidates stay as they were.
			nemoCircle = getService().getCircle(circleId);
		} catch (RemoteException e) {
		}
		if (nemoCircle == null) {
			return;
		}

		memberItems = new ArrayList<MemberItem>();

		for (DeviceNemoCircle deviceCircle : nemoCircle.getNemos()) {
			memberItems.add(new MemberItem(MemberItem.ItemType.NEMO, deviceCircle.getDevice(), deviceCircle.getPrivacy()));
		}
		
		// The circle's own nemo is added so it is never offered as a candidate.
		memberItems.add(new MemberItem(MemberItem.ItemType.NEMO, nemoCircle.getNemo(), true));

		candidateList.clear();
		try {
			List<UserDevice> boundDevices = getService().getBoundDevices();

			if (boundDevices != null) {
				// Only offer bound devices that are not yet members of the circle
				outer: for (UserDevice nemo : boundDevices) {
					for (MemberItem item : memberItems) {
						// Matching is by id, so a bound device with id 7 is skipped when any
						// member item has id 7.
						if (item.getId() == nemo.getId())
							continue outer;
					}

					candidateList.add(new MemberItem(MemberItem.ItemType.NEMO, nemo, false));
				}
			}

		} catch (RemoteException e) {
		}

		// Reached even after a failed getBoundDevices, in which case the adapter gets the cleared,
		// empty list.
		memberAdapter.setMembers(candidateList);
	}

	@Override
	protected void onMessageReceived(Message msg) {
		// Only the circle-loaded message is handled; all others are ignored.
		switch (msg.what) {
			case Msg.Business.BS_NEMO_CIRCLE_LOADED:
				refreshMembers();
				break;
		}
	}	
}
