/*
 * Returns the key event player from landscape full screen to portrait on a click, acting only
 * while the requested orientation is landscape. It hides the full-screen controls and separators,
 * clears the full-screen window, requests portrait, and restores the switch button, title bar,
 * help and control bar. It then sizes the video view back to the activity's stored surface size
 * and refits the video to its aspect ratio.
 */
package vulture.activity.business;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;

class ExitFullscreenClickListener implements View.OnClickListener {

  final KeyNemoEventActivity activity;

  ExitFullscreenClickListener(KeyNemoEventActivity context) {
    this.activity = context;
  }

  @Override
  public void onClick(View v) {
    // A click while already in portrait does nothing, so the steps are never applied twice.
    if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
      activity.isFullScreen = false;
      activity.controlBarFs.setVisibility(View.GONE);

      // disable action bar for fullscreen
      activity.actionBarFs.setVisibility(View.GONE);
      activity.backFromScreen.setVisibility(View.GONE);
      activity.fullScreenUpSep.setVisibility(View.GONE);
      activity.fullScreenDownSep.setVisibility(View.GONE);

      activity.setFullScreenWindow(false);
      activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      activity.switchToFullScreen.setVisibility(View.VISIBLE);
      activity.titleBarLayout.setVisibility(View.VISIBLE);
      activity.titleBar.setVisibility(View.VISIBLE);
      activity.autoRecordHelp.setVisibility(View.VISIBLE);
      activity.controlBar.setVisibility(View.VISIBLE);

      // switch to portrait.
      ViewGroup.LayoutParams layoutParams = activity.videoPlayerView.getLayoutParams();
      // The stored surfaceWidth and surfaceHeight are used instead of display metrics, so they
      // must hold the portrait size when this runs.
      layoutParams.width = activity.surfaceWidth;
      layoutParams.height = activity.surfaceHeight;
      activity.videoPlayerView.setLayoutParams(layoutParams);

      activity.videoWidth = activity.surfaceWidth;
      activity.videoHeight = activity.surfaceHeight;
      activity.adjustVideoSize(activity.videoWidth, activity.videoHeight, activity.aspectRatio);
    }
  }

}
