/*
 * Shows one circle, with its device's name and number and a grid of members, and lets the manager
 * open member details, add members and delete them. onServiceAvailable loads the current profile,
 * then reloadCircle builds the members list, which is shared with CircleGridAdapter and passed
 * back to it after each change. Add, delete and update requests go out through the service, and
 * their results return as messages; onMessageReceived then reloads the circle, edits the list in
 * place, or toasts a failure. Options item 1 opens DeviceDetailActivity for the circle's device.
 */
package vulture.activity.business;

import android.app.Activity;
import android.content.Intent;
import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.utils.JsonUtil;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.DeviceNemoCircle;
import com.valvirex.libra.web.api.rest.data.NemoCircle;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserNemoCircle;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.shared.Msg;

import java.util.ArrayList;
import java.util.HashMap;

import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.StringIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.adapter.CircleGridAdapter;
import vulture.adapter.CircleGridAdapter.OnCircleActionListener;
import vulture.api.CallService;
import vulture.comp.ExpandGridView;
import vulture.model.MemberItem;
import vulture.model.MemberItem.ItemType;
import vulture.util.AlertUtil;

public class NemoCircleActivity extends NemoBaseActivity implements
		OnCircleActionListener { 

	/**
	 * Intent extra carrying the circle id; it reads as 0 when absent.
	 */
	public static final String NEMO_CIRCLE_ID_KEY = "key_nemo_circle_id";

	private TextView nameView;
	private TextView numberView;
	private ExpandGridView memberGrid;
	ScrollView scrollView;

	private CircleGridAdapter memberAdapter;

	private long circleId;
	/**
	 * Order is the manager, then other users, then other nemos, and, for a manager, the ADD and
	 * DELETE action items last; the BS_NEMO_CIRCLE_SAVE_RESULT branch inserts before those last
	 * two.
	 */
	private ArrayList<MemberItem> members;
	/**
	 * Toggled by the DELETE action item and copied onto every member item by applyEditMode.
	 */
	boolean editMode = false;
	private boolean isManager = false;
	/**
	 * Filled from the picker's result and cleared once the batch save answers.
	 */
	private ArrayList<MemberItem> selectedMembers = new ArrayList<MemberItem>();
	/**
	 * The list entry whose deletion is in flight; the delete result removes this exact object from
	 * members.
	 */
	private MemberItem selectedMember = null;

	/**
	 * Number of add results still awaited before the progress is hidden.
	 */
	private int pendingCount = 0;

	private UserProfile profile = null;

	public static final String SELECT_RESULT_KEY = "key_nemo_select_result";
	/**
	 * Request code for NemoCircleSelectMemberActivity; its result carries a MemberItem list under
	 * SELECT_RESULT_KEY.
	 */
	public static final int REQUEST_SELECT_MEMBERS = 1;

	private NemoCircle circle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.activity_nemo_circle);
		memberGrid = (ExpandGridView) findViewById(ViewIds.gridview);
		scrollView = (ScrollView) findViewById(ViewIds.parent_scrollview);

		nameView = (TextView) findViewById(ViewIds.nemo_circle_name);
		numberView = (TextView) findViewById(ViewIds.nemo_circle_number);

		Intent intent = getIntent();
		circleId = intent.getLongExtra(NEMO_CIRCLE_ID_KEY, 0);

		members = new ArrayList<MemberItem>();
		memberAdapter = new CircleGridAdapter(NemoCircleActivity.this, members);
		memberAdapter.setListener(this);
		memberGrid.setAdapter(memberAdapter);
		memberGrid.setEmptyTouchListener(new NemoCircleGridListener(this));
	}

	/**
	 * Reloads the circle and rebuilds members: manager first, then other users, then other nemos,
	 * then ADD and DELETE for the manager. Needs profile from onServiceAvailable and finishes when the
	 * circle can't be fetched.
	 */
	public void reloadCircle() {
		try {
			circle = getService().getCircle(circleId);
		} catch (RemoteException e) {
		}

		if (circle == null) {
			finish();
		} else {
			
		    // isManager is set to true only here and is never cleared afterwards.
		    if (profile.getId() == circle.getManager().getId()) {
				isManager = true;
			}

			String name = circle.getNemo().getDisplayName();
			nameView.setText(name);
			String number = circle.getNemo().getNemoNumber();
			numberView.setText(getString(
					StringIds.prompt_nemo_number_show, number));

			members.clear();
			// fill in the manager item
			members.add(new MemberItem(ItemType.USER, circle.getManager(),
					true, false));
			// fill in the common user items
			for (UserNemoCircle up : circle.getUsers()) {

				if (up.getUser() == null) {
					LogWriter.error("up.getUser() is null !, up:"
							+ up.toString());
					continue;
				}

				// The manager is already first, so any user with the manager's id is skipped. A
				// non-manager gets privacy false on each item, while a manager sees each entry's
				// own privacy flag.
				if (up.getUser().getId() != circle.getManager().getId()) {
					if(!isManager){
						members.add(new MemberItem(ItemType.USER, up
								.getUser(), false));
					}else{
						members.add(new MemberItem(ItemType.USER, up
								.getUser(), up.getPrivacy()));
					}
				}
			}
			// fill in the nemo items
			for (DeviceNemoCircle dp : circle.getNemos()) {

				if (dp.getDevice() == null) {
					LogWriter.error("dp is null !, dp:" + dp.toString());
					continue;
				}

				// The circle's own device is left out of the nemo items.
				if (dp.getDevice().getId() != circle.getNemo().getId()) {
					if(!isManager){
						members.add(new MemberItem(ItemType.NEMO, dp
								.getDevice(), false));
					}else{
						members.add(new MemberItem(ItemType.NEMO, dp
								.getDevice(), dp.getPrivacy()));
					}
				}
			}
			// add action items
			if (isManager) {
				members.add(new MemberItem(ItemType.ACTION,
						MemberItem.ActionType.ADD));
				members.add(new MemberItem(ItemType.ACTION,
						MemberItem.ActionType.DELETE));
			}
			// update the member view
			memberAdapter.setMembers(members);
			// Posted to the view's queue so the scroll back to the top runs after the current
			// message, once the grid has the new list.
			scrollView.post(new ScrollToTopRunnable(this));
		}
	}

	/**
	 * Copies editMode onto every item, including action items, and passes the list back so the
	 * adapter redraws.
	 */
	final void applyEditMode() {
		for (MemberItem item : members) {
			item.setEditMode(editMode);
		}
		memberAdapter.setMembers(members);
	}

	/**
	 * Profile must be set before reloadCircle, which compares its id with the manager's.
	 */
	@Override
	protected void onServiceAvailable(CallService service) {
		// If this throws, profile keeps its earlier value (null on the first call), and
		// reloadCircle still runs.
		try {
			profile = service.getCurrentProfile();
		} catch (RemoteException e) {

			e.printStackTrace();
		}
		reloadCircle();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the picker with at least one item starts an add, and it replaces
		// any earlier selection.
		if (requestCode == REQUEST_SELECT_MEMBERS
				&& resultCode == Activity.RESULT_OK) {
			ArrayList<MemberItem> result = data
					.getParcelableArrayListExtra(SELECT_RESULT_KEY);

			if ((result != null) && (result.size() > 0)) {
				selectedMembers.clear();
				selectedMembers.addAll(result);
				addSelectedMembers();
			}
		}
	}

	/**
	 * One selected member sends a single addNemoCircleMember call. Several are sent as one JSON
	 * update with pendingCount set to the selection size, and the 4122 branch counts it down.
	 */
	private void addSelectedMembers() {
		if (selectedMembers.size() == 1) {
			pendingCount = selectedMembers.size();
			showProgress(StringIds.loading);
			for (MemberItem item : selectedMembers) {
				try {
					getService().addNemoCircleMember(circle.getNemo()
							.getId(), item.getId(), item.getTypeName(), null);
				} catch (RemoteException e) {
				}
			}
		} else if (selectedMembers.size() > 1) {
			pendingCount = selectedMembers.size();

			ArrayList<Long> users = new ArrayList<Long>();
			ArrayList<Long> nemos = new ArrayList<Long>();
			for (MemberItem item : selectedMembers) {
				if (item.getTypeName().equalsIgnoreCase("USER")) {
					users.add(item.getId());
				} else if (item.getTypeName().equalsIgnoreCase("NEMO")) {
					nemos.add(item.getId());
				}
			}
			// The update lists the new selection plus every current USER or NEMO item, so it
			// carries the whole member set, while action items match neither type and are left
			// out. For example, with the manager and one user present and two nemos selected,
			// users holds 2 ids and nemos holds 2 ids.
			for (MemberItem item : members) {
				if (item.getTypeName().equalsIgnoreCase("USER")) {
					users.add(item.getId());
				} else if (item.getTypeName().equalsIgnoreCase("NEMO")) {
					nemos.add(item.getId());
				}
			}

			HashMap<String, Object> openinfo = new HashMap<String, Object>();
			// The nemo and manager ids go in as strings, while users and nemos go in as lists of
			// Long.
			openinfo.put("nemo", Long.toString(circle.getNemo().getId()));
			openinfo.put("manager", Long.toString(circle.getManager().getId()));
			openinfo.put("users", users);
			openinfo.put("nemos", nemos);

			String json = JsonUtil.toJson(openinfo);

			try {
				getService().updateNemoCircle(circle.getNemo().getId(),
						json);
			} catch (RemoteException e) {
			}
			// Progress is shown after the call; the answer arrives as BS_NEMO_CIRCLE_SAVE_RESULT.
			showProgress(StringIds.loading);
		}
	}

	@Override
	public void onRemoveClick(MemberItem me) {

		selectedMember = null;

		for (MemberItem item : members) {
			if (item.getId() == me.getId()) {
				selectedMember = item;
				break;
			}
		}

		if (selectedMember != null) {
			showProgress(StringIds.loading);
			try {
				getService().deleteNemoCircleMember(
						circle.getNemo().getId(), selectedMember.getId(),
						selectedMember.getTypeName());
			} catch (RemoteException e) {
			}
		}
	}

	private void openUserDetail(UserProfile user) {
		Intent intent = new Intent(this, OperationDetailActivity.class);
		intent.putExtra("m_user", (Parcelable) user);
		intent.putExtra("m_requestType", 5);//USER
		intent.putExtra("m_requestNemo", (Parcelable) circle.getNemo());
		intent.putExtra("m_circleId", circleId);
		startActivity(intent);
	}

	private void openDeviceDetail(UserDevice device) {
		Intent intent = new Intent(this, OperationDetailActivity.class);
		intent.putExtra("m_nemo", (Parcelable) device);
		intent.putExtra("m_requestType", 6);//NEMO
		intent.putExtra("m_requestNemo", (Parcelable) circle.getNemo());
		intent.putExtra("m_circleId", circleId);
		startActivity(intent);
	}

	@Override
	public void onMemberClick(MemberItem me) {

		if (isManager) {

			if (me.getType() == ItemType.USER) {

				if (me.getUser().getId() != circle.getManager().getId()) {
					openUserDetail(me.getUser());
				}
			} else if (me.getType() == ItemType.NEMO) {
				openDeviceDetail(me.getDevice());
			}
		}
	}

	/**
	 * Finishes instead of opening settings when the circle or its device is missing.
	 */
	private void openCircleSettings() {
		if(circle == null){
			finish();
		}else{
			UserDevice device = circle.getNemo();
		    if(device == null){
			finish();
		    }else{
				Intent intent = new Intent(this, DeviceDetailActivity.class);
				intent.putExtra(DeviceDetailActivity.DEVICE_KEY, (Parcelable) device);
				startActivity(intent);
		    }
        }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case 1: {
			openCircleSettings();
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Rebuilds the single settings item with id 1 every time the menu is prepared, and returns the
	 * result of the base onCreateOptionsMenu.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		MenuItem menuItem01 = menu.add(0, 1, 0,
				getString(StringIds.action_settings));
		menuItem01.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onActionClick(MemberItem me) {

        if (me.getActionType() == MemberItem.ActionType.ADD) {

		Intent intent = new Intent(this, NemoCircleSelectMemberActivity.class);
		ArrayList<MemberItem> data = new ArrayList<MemberItem>(members);
		data.add(new MemberItem(ItemType.NEMO, circle.getNemo(), me.isPrivacy()));
		intent.putParcelableArrayListExtra("key_data_list", data);
		intent.putExtra("m_requester_id", circle.getNemo().getId());
		intent.putExtra("m_nemo_device", (Parcelable)circle.getNemo());
		intent.putExtra("m_circle_id", circle.getId());
		startActivityForResult(intent, REQUEST_SELECT_MEMBERS);
        
        editMode = false;
		applyEditMode();

        } else if (me.getActionType() == MemberItem.ActionType.DELETE) {
            editMode = !editMode;
            applyEditMode();

        }
}

	@Override
	protected void onMessageReceived(Message msg) {
		// Base handling runs first here, before the branches below.
		super.onMessageReceived(msg);
		if (msg.what == Msg.Business.BS_DELETE_CIRCLE_MEMBER_RESULT) 
		{
			if (msg.arg1 == 200) {
				if (selectedMember != null) {
					members.remove(selectedMember);
					memberAdapter.setMembers(members);
				}
			} 
			else {
				AlertUtil.toastText(StringIds.delete_members_failed);
			}
			hideProgress();
		} else if (msg.what == Msg.Business.BS_ADD_CIRCLE_MEMBER_RESULT) {
			// Each successful add result rebuilds the whole list from the service.
			if (msg.arg1 == 200) {
				reloadCircle();
			} else {
				AlertUtil.toastText(StringIds.add_members_failed);
			}

			// hide the progress once the last pending request has answered
			if (pendingCount > 1) {
				pendingCount--;
			} else {
				hideProgress();
			}
		} else if (msg.what == Msg.Business.BS_RELOAD_CONTACT_AND_DEVICE) {
			reloadCircle();
		} else if (msg.what == Msg.Business.BS_NEMO_CIRCLE_SAVE_RESULT) {
			if (msg.arg1 == 200) {
			    // This insert expects the list to end with the two action items; for example, with
			    // 5 items the new members go in at index 3.
			    members.addAll(members.size() - 2, selectedMembers);
			    memberAdapter.setMembers(members);
				selectedMembers.clear();
				hideProgress();
			
			} else {
				selectedMembers.clear();
				hideProgress();
				AlertUtil.toastText(StringIds.add_members_failed);
			}
		} else if (msg.what == Msg.Business.BS_OPT_CIRCLE_MEMBER_AUTH) {
			reloadCircle();
		} else if (msg.what == Msg.Business.BS_ADD_NEMO_BY_NUMBER) {
			if (msg.arg1 == 200) {
				reloadCircle();
			} else {
				AlertUtil.toastText(StringIds.add_members_failed);
			}
		}
	}
}
