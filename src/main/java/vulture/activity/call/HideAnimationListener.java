package vulture.activity.call;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the toolbar's hide fade: once transparent, the toolbar is made invisible so its buttons no
 * longer take touches. A show that started meanwhile keeps it visible.
 */
class HideAnimationListener implements Animation.AnimationListener {
    final Toolbar toolbar;

    HideAnimationListener(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!toolbar.toolbarVisible) {
            toolbar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
