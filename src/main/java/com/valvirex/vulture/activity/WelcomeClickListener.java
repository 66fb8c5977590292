/*
 * Handles a click on the splash welcome content by logging a consumed event with the operation id,
 * cancelling the pending skip callback so it cannot fire, then opening the web page.
 */
package com.valvirex.vulture.activity;

import android.view.View;

class WelcomeClickListener implements View.OnClickListener {
    final SplashActivity splashActivity;

    WelcomeClickListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onClick(View view) {
        splashActivity.recordEvent("consumed", splashActivity.welcomeOperation.getOperationId());
        splashActivity.handler.removeCallbacks(splashActivity.skipRunnable);
        splashActivity.openWebPage(view);
    }
}
