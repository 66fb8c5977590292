/*
 * Lists the users passed in through the intent and lets the user toggle each one between state 4
 * (selected, the default) and state 1. finishInvitations calls removeFriend for every state-1 user
 * and deleteDevice for every state-4 user, then clears notifications. pendingCount tracks how many
 * deleteDevice replies are still expected. onMessage counts down each 4073 reply with arg1 200 and
 * opens the main activity once the count reaches zero.
 */
package com.valvirex.vulture.activity.login;

import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ListView;
import android.widget.Toast;

import api.ServiceInterface;

import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.adapter.InviteListAdapter;

import java.util.ArrayList;
import java.util.List;

import rest.data.RestMessage;
import rest.data.UserProfile;

public class InviteMsgActivity extends BaseActivity {
	private ListView memberList;

	private View nextButton;
	private Animation rotateAnimation;
	/**
	 * Replaced in onCreate by the intent's list. The KEY_INVITATION_LIST extra must be present, or
	 * markAllSelected fails on a null list.
	 */
	private List<UserProfile> invitations = new ArrayList<>();
	private List<UserProfile> selectedUsers = new ArrayList<>();
	private List<UserProfile> pendingUsers = new ArrayList<>();
	/**
	 * Starts at the number of state-4 users. It drops once for each deleteDevice call that throws
	 * and once for each successful 4073 reply.
	 */
	private int pendingCount = 0;
	public static final String KEY_INVITATION_LIST = "invitation_list";
	InviteListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_invite_select_memb);
		memberList = (ListView) findViewById(R.id.select_mem_list);
		nextButton = findViewById(R.id.next_button);
		nextButton.setOnClickListener(new NextClickListener(this));
		invitations = getIntent().getParcelableArrayListExtra(KEY_INVITATION_LIST);
		markAllSelected();
		adapter = new InviteListAdapter(this, invitations);
		memberList.setAdapter(adapter);
		memberList.setOnItemClickListener(new InviteItemClickListener(this));
		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
		LinearInterpolator lir = new LinearInterpolator();
		rotateAnimation.setInterpolator(lir);
		setTitle(R.string.new_invite_title);
	}

	/**
	 * Rebuilds both lists from the current states. A user in any state other than 4 or 1 goes into
	 * neither list. Example: states [4, 1, 4] give two selected users, one pending user, and a
	 * pendingCount of 2.
	 */
	private void classifyInvitations() {
		selectedUsers.clear();
		pendingUsers.clear();
		for (UserProfile userProfile : invitations) {
			if (userProfile.getState() == 4) {
				selectedUsers.add(userProfile);
			} else if (userProfile.getState() == 1) {
				pendingUsers.add(userProfile);
			}
		}
		pendingCount = selectedUsers.size();
	}

	/**
	 * If every deleteDevice call throws, pendingCount reaches 0 and the main activity opens at
	 * once without a dialog. Otherwise the loading dialog waits for the replies.
	 */
	final void finishInvitations() {
		classifyInvitations();
		for (UserProfile user : pendingUsers) {
			try {
				getAIDLService().removeFriend(user.getExtend());
			} catch (RemoteException error) {
				LogWriter.error("deleteUserNotification error", error);
			}
		}
		if (selectedUsers.isEmpty()) {
			goMainActivity();
		} else {
			for (UserProfile user : selectedUsers) {
				try
				{
					getAIDLService().deleteDevice(user.getId());
				}
				catch (RemoteException e) {
					e.printStackTrace();
					pendingCount--;
				}
			}
			try {
				getAIDLService().clearNotifications();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			if (pendingCount <= 0) {
				goMainActivity();
			} else {
				popupDialog(R.string.loading);
			}

		}
	}

	/**
	 * Runs before the adapter is built, so every row starts out selected.
	 */
	private void markAllSelected() {
		for (UserProfile userProfile : invitations) {
			userProfile.setState(4);
		}
	}

	/**
	 * Matches users by id rather than by reference and changes only the first match. A user whose
	 * state is neither 4 nor 1 stays unchanged, but the list is refreshed anyway.
	 */
	public void toggleInvitation(UserProfile userProfile) {
		for (UserProfile user : invitations) {
			if (user.getId() != userProfile.getId()) {
				continue;
			}
			if (user.getState() == 4) {
				user.setState(1);
			} else if (user.getState() == 1) {
				user.setState(4);
			}
			break;
		}
		adapter.notifyDataSetChanged();
	}

	public void refreshList() {
		adapter.setInvites(invitations);
	}

	@Override
	protected void onViewAndServiceReady(ServiceInterface aidlService) {

		refreshList();
	}

	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		// An Exception reply leaves for the main activity right away, whatever pendingCount is. A
		// 400 reply hides the dialog and stays on the screen. Example: with two selected users,
		// two 200 replies take pendingCount from 2 to 1 to 0, and only the second one navigates.
		if (4073 == msg.what) {

			if(msg.obj instanceof Exception){
				hideDialog();
				goMainActivity();
			} else if (msg.arg1 == 200) {
				pendingCount--;
				if(pendingCount <= 0){
					hideDialog();
					goMainActivity();
				}
			} else if (msg.arg1 == 400) {
				hideDialog();
				RestMessage restMessage = (RestMessage)msg.obj;
				switch (restMessage.getErrorCode()){
					case 7003:
						Toast.makeText(this, getString(R.string.error_7003),Toast.LENGTH_SHORT).show();
						break;
					default:
						Toast.makeText(this, getString(R.string.error_op), Toast.LENGTH_SHORT).show();
						break;
				}
			}else {
				hideDialog();
				Toast.makeText(this, getString(R.string.error_op),Toast.LENGTH_SHORT).show();
			}
		}

	}
}
