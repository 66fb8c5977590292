/*
 * Switches the key event player to landscape full screen on a click, acting only while the
 * requested orientation is portrait. It hides the portrait title bar, help, switch button and
 * control bar, turns on the full-screen window, requests landscape, and shows the full-screen
 * controls and separators. It then stretches the video view to the display size and refits the
 * video to the stored aspect ratio. ExitFullscreenClickListener undoes these steps in reverse.
 */
package vulture.activity.business;

import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

class EnterFullscreenClickListener implements View.OnClickListener {

  final KeyNemoEventActivity activity;

  EnterFullscreenClickListener(KeyNemoEventActivity context) {
    this.activity = context;
  }

  @Override
  public void onClick(View v) {
    // The orientation check makes a click while already in landscape do nothing, so the steps are
    // never applied twice.
    if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
      activity.isFullScreen = true;
      activity.titleBarLayout.setVisibility(View.GONE);
      activity.titleBar.setVisibility(View.GONE);
      activity.autoRecordHelp.setVisibility(View.GONE);
      activity.switchToFullScreen.setVisibility(View.GONE);
      activity.controlBar.setVisibility(View.GONE);
      activity.setFullScreenWindow(true);
      activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      activity.controlBarFs.setVisibility(View.VISIBLE);
      // enable action bar for fullscreen
      activity.actionBarFs.setVisibility(View.VISIBLE);
      activity.backFromScreen.setVisibility(View.VISIBLE);
      activity.fullScreenUpSep.setVisibility(View.VISIBLE);
      activity.fullScreenDownSep.setVisibility(View.VISIBLE);

      // video layout full screen
      ViewGroup.LayoutParams layoutParams = activity.videoPlayerView.getLayoutParams();
      // Display metrics give the full screen size in pixels that the video view is stretched to.
      DisplayMetrics metrics = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      layoutParams.width = metrics.widthPixels;
      layoutParams.height = metrics.heightPixels;
      activity.videoPlayerView.setLayoutParams(layoutParams);

      // videoWidth and videoHeight hold the size passed to adjustVideoSize; for example, a
      // 1920x1080 display passes 1920 and 1080 with the current aspectRatio.
      activity.videoWidth = metrics.widthPixels;
      activity.videoHeight = metrics.heightPixels;
      activity.adjustVideoSize(activity.videoWidth, activity.videoHeight, activity.aspectRatio);
    }
  }

}
