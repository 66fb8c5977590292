/*
 * Handles the reply to the video URL request. On status 200 the body becomes the play URL and,
 * unless playback is paused, a message with arg1 100 goes to the activity's messageHandler, which
 * KeyNemoEventHandler treats as player setup. Other codes are ignored, and exceptions are only
 * logged.
 */
package vulture.activity.business;

import android.log.LogWriter;
import android.os.Message;

import java.nio.ByteBuffer;

import app.http.HttpRequest;
import app.http.response.HttpResponse;

class VodUrlCallback implements HttpRequest.Callback {

  final KeyNemoEventActivity activity;

  VodUrlCallback(KeyNemoEventActivity context) {
    this.activity = context;
  }

  @Override
  public void onDone(HttpResponse response) {
    if (response.getCode() == 200) {
      ByteBuffer responseData = response.getData();
      activity.playUrl = new String(responseData.array());
      // When paused, the URL is kept but the player is not set up.
      if (activity.playState != KeyNemoEventActivity.PlayState.Paused) {
        Message message = Message.obtain();
        message.arg1 = 100;
        activity.messageHandler.sendMessage(message);
      }
    }
  }

  @Override
  public void onException(Exception exc) {
    LogWriter.error("get vod url error.", exc.getMessage());
  }

}
