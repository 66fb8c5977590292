/*
 * When NonScrollScrollView reports the end of a scroll, LoginActivity hides the soft keyboard, so
 * scrolling the login form dismisses it.
 */
package com.valvirex.vulture.activity.login;

import com.valvirex.android.activity.base.widget.NonScrollScrollView;

class ScrollStateListener implements NonScrollScrollView.ScrollEndListener {
	
	final LoginActivity activity;
	
	ScrollStateListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onScrollEnd() {
		this.activity.hideKeyboard();
	}
}// ScrollStateListener
