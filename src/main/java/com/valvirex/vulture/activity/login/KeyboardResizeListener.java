/*
 * Reacts to ResizeLayout's keyboard-visibility signal by showing or hiding targetView, then asks
 * LoginActivity to scroll to the bottom.
 */
package com.valvirex.vulture.activity.login;

import android.view.View;

import com.valvirex.android.activity.base.widget.ResizeLayout;

class KeyboardResizeListener implements ResizeLayout.SizeChangeListener {
	
	final LoginActivity  loginActivity;
	
	final View targetView;
	
	KeyboardResizeListener(LoginActivity activity, View targetView) {
		this.loginActivity = activity;
		this.targetView    = targetView;
	}

	@Override
	public void onSizeChanged(boolean visible) {
		if (visible) {
			this.targetView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the view's space in the layout, so hiding it does
			// not shift neighbouring views.
			this.targetView.setVisibility(View.INVISIBLE);
		}
		loginActivity.scrollToBottom();
	}
}// KeyboardResizeListener
