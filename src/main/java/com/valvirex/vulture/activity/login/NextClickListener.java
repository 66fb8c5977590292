/*
 * Click listener that calls InviteMsgActivity.finishInvitations, leaving all completion logic to
 * the activity.
 */
package com.valvirex.vulture.activity.login;

import android.view.View;

class NextClickListener implements View.OnClickListener {
	
	final InviteMsgActivity activity;
	
	NextClickListener(InviteMsgActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.finishInvitations();
	}
}
