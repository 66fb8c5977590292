/*
 * Turns the message code in arg1 into a player action: 100 sets up the video player, 101 pauses
 * playback, and any other value is ignored.
 */
package vulture.activity.business;

import android.os.Handler;
import android.os.Message;

class KeyNemoEventHandler extends Handler {

  final KeyNemoEventActivity activity;

  KeyNemoEventHandler(KeyNemoEventActivity context) {
    this.activity = context;
  }

  @Override
  public void handleMessage(Message msg) {
    // VodUrlCallback sends code 100 once the play URL has been fetched.
    if (msg.arg1 == 100) {
      activity.initVideoPlayer();
    } else if (msg.arg1 == 101) {
      activity.pausePlayback();
    }
  }

}
