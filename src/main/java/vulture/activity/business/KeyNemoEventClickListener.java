/*
 * Play and pause toggle for key event playback: a started event is paused, a paused one resumes,
 * and a stopped or failed one is replayed from the current event through playEvent. Any other
 * state is left alone.
 */
package vulture.activity.business;

import android.view.View;

class KeyNemoEventClickListener implements View.OnClickListener {

    final KeyNemoEventActivity activity;

    KeyNemoEventClickListener(KeyNemoEventActivity keyNemoEventActivity) {
        this.activity = keyNemoEventActivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.playState == KeyNemoEventActivity.PlayState.Started) {
            activity.pausePlayback();
        } else if (activity.playState == KeyNemoEventActivity.PlayState.Paused) {
            activity.startPlayback();
        } else if (activity.playState == KeyNemoEventActivity.PlayState.Stopped || activity.playState == KeyNemoEventActivity.PlayState.Error) {
            activity.playEvent(activity.currentEvent);
        }
    }
}
