/*
 * Scrolls the fill-user-info scroll view to x 0 and to a y equal to its own getBottom position.
 */
package vulture.activity.login;

/**
 * 滚动到底部
 */
class ScrollToBottomTask implements Runnable {

    final FillUserInfoActivity activity;

    ScrollToBottomTask(FillUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollView.scrollTo(0, activity.scrollView.getBottom());
    }
}
