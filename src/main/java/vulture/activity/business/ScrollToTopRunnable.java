/*
 * Scrolls the circle screen's scroll view back to its top when run.
 */
package vulture.activity.business;

class ScrollToTopRunnable implements Runnable {

  final NemoCircleActivity activity;

  ScrollToTopRunnable(NemoCircleActivity context) {
    this.activity = context;
  }

  @Override
  public void run() {
    activity.scrollView.scrollTo(0, 0);
  }

}
