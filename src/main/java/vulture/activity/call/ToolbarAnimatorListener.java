/*
 * Animator listener that shows the background view for one camera-pan button while its animation
 * runs and hides it when the animation ends.
 */
package vulture.activity.call;

import android.animation.Animator;
import android.view.View;
import android.widget.ImageButton;

class ToolbarAnimatorListener implements Animator.AnimatorListener {
    final Toolbar toolbar;
    final ImageButton button;

    ToolbarAnimatorListener(Toolbar toolbar, ImageButton button) {
        this.toolbar = toolbar;
        this.button = button;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The background is picked by comparing identity with feccLeftButton, so any other button
        // maps to the right-hand background.
        if (button == toolbar.feccLeftButton) {
            toolbar.feccBgLeftView.setVisibility(View.VISIBLE);
        } else {
            toolbar.feccBgRightView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    /**
     * No cleanup is needed here, because Animator calls onAnimationEnd after a cancel as well.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (button == toolbar.feccLeftButton) {
            toolbar.feccBgLeftView.setVisibility(View.GONE);
        } else {
            toolbar.feccBgRightView.setVisibility(View.GONE);
        }
    }
}
