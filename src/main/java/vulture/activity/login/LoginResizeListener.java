package vulture.activity.login;

import android.view.View;

import vulture.activity.base.widget.ResizeLayout;

/**
 * Shows or hides a view when the login layout is resized.
 */
class LoginResizeListener implements ResizeLayout.ResizeLayoutListener {
    /**
     * INVISIBLE keeps the view's space in the layout, unlike GONE.
     */
    final LoginActivity activity;
    final View view;
    LoginResizeListener(LoginActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onResize(boolean shown) {
        view.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        // The activity is notified after the visibility change.
        activity.onLayoutResized();
    }

}
