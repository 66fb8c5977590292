/*
 * Item-click handler for the invitation list. It fetches the clicked row's UserProfile from
 * InviteMsgActivity's adapter and asks the activity to toggle that user's invitation.
 */
package com.valvirex.vulture.activity.login;

import android.view.View;
import android.widget.AdapterView;

import rest.data.UserProfile;

class InviteItemClickListener implements AdapterView.OnItemClickListener {
	
	final InviteMsgActivity activity;
	
	InviteItemClickListener(InviteMsgActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// Negative positions are dropped before they reach getItem and the UserProfile cast.
		if (position >= 0) {
			UserProfile item = (UserProfile) this.activity.adapter.getItem(position);
			this.activity.toggleInvitation(item);
		}
	}
}
