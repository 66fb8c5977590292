/*
 * Passes the scroll view's intercepted-scroll notification straight to
 * LoginActivity.handleScrollIntercepted, with no logic or state of its own.
 */
package vulture.activity.login;

import vulture.activity.base.widget.NonScrollScrollView;

/**
 * Forwards scroll view events to the login screen.
 */
class LoginScrollListener implements NonScrollScrollView.NonScrollScrollViewListener {
    final LoginActivity activity;

    LoginScrollListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollIntercepted() {
        activity.handleScrollIntercepted();
    }

}
