package com.valvirex.android.utils;

import android.app.Activity;
import android.content.Intent;

import vulture.activity.business.WebPageActivity;

/**
 * Shows a help or settings page of the server in the app's web page screen.
 */
public class HelpDialogUtils {

    public static void showHelpDialog(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebPageActivity.class);
        intent.putExtra(WebPageActivity.EXTRA_URL, url);
        intent.putExtra(WebPageActivity.EXTRA_TITLE, title);
        activity.startActivity(intent);
    }
}
