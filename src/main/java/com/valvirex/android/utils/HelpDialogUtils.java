package com.valvirex.android.utils;

import android.app.Activity;
import android.content.Intent;

import vulture.activity.business.WebPageActivity;

/**
 * Opens a web page of the app's server in the app's web page screen, under a title. The screen
 * has no options, so the flags some callers pass change nothing.
 */
public final class HelpDialogUtils {

    private HelpDialogUtils() {
    }

    public static void openWebPage(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebPageActivity.class);
        intent.putExtra(WebPageActivity.EXTRA_URL, url);
        intent.putExtra(WebPageActivity.EXTRA_TITLE, title);
        activity.startActivity(intent);
    }

    public static void showHelpDialog(Activity activity, String url, String title) {
        openWebPage(activity, url, title);
    }

    public static void openWebPage(Activity activity, String url, String title, boolean flag) {
        openWebPage(activity, url, title);
    }

    public static void openWebPage(Activity activity, String url, String title, boolean flag, boolean secondFlag) {
        openWebPage(activity, url, title);
    }
}
