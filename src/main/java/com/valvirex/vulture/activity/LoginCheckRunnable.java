/*
 * Splash-screen check that asks the bound service whether recording is active, then either flags
 * the activity to resume into the main screen or navigates on by login state.
 */
package com.valvirex.vulture.activity;

class LoginCheckRunnable implements Runnable {
    final SplashActivity splashActivity;

    LoginCheckRunnable(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void run() {
        boolean recording = false;

        // Any failure in the service call, including a null service, leaves recording false, so
        // the normal navigation path runs.
        try {
            recording = splashActivity.getAIDLService().isRecording();
        } catch (Exception e) {
        }

        if (recording) {
            splashActivity.resumeToMain = true;
        } else {
            splashActivity.navigateNext(splashActivity.loggedIn);
        }
    }
}
