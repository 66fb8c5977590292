package vulture.activity.call;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the status bar's hide fade: the bar is made invisible unless it was shown again meanwhile.
 */
class StatusBarHideAnimationListener implements Animation.AnimationListener {
    final VideoStatusBar bar;

    StatusBarHideAnimationListener(VideoStatusBar bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!bar.isBarVisible()) {
            bar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
