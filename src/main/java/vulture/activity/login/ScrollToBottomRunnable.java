package vulture.activity.login;

/**
 * Scrolls the login scroll view to its bottom.
 */
class ScrollToBottomRunnable implements Runnable {
    final LoginActivity activity;
    ScrollToBottomRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // getBottom is the view's bottom edge in its parent, not the content height.
        activity.scrollView.scrollTo(0, activity.scrollView.getBottom());
    }
}
