package vulture.activity.business.recording;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the player bar once its fade-out has run, so isControlsVisible reports it hidden until
 * setControlsVisible(true) shows it again.
 */
class FadeOutListener implements Animation.AnimationListener {
    final PlayerControlBar playerBar;

    FadeOutListener(PlayerControlBar playerBar) {
        this.playerBar = playerBar;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        playerBar.rootView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
