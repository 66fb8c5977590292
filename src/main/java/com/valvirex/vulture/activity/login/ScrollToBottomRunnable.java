/*
 * Scrolls LoginActivity's scroll view down to y equal to the view's own bottom edge; being a
 * Runnable, it can be posted to run later.
 */
package com.valvirex.vulture.activity.login;

class ScrollToBottomRunnable implements Runnable {
	
	final LoginActivity activity;
	
	ScrollToBottomRunnable(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		this.activity.scrollView.scrollTo(0, this.activity.scrollView.getBottom());
	}
}
