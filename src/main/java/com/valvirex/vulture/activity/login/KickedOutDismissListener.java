/*
 * Toast dismiss callback bound to a LoginActivity; onDismiss is empty, so the dismissal triggers
 * nothing.
 */
package com.valvirex.vulture.activity.login;

import com.valvirex.android.utils.ToastUtils;

class KickedOutDismissListener implements ToastUtils.DismissCallback {
	
	final LoginActivity activity;
	
	KickedOutDismissListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDismiss() {

	}

}
