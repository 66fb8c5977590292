/*
 * Scrolls the outer settings scroll view, reached through the held ScrollHolder, back to its
 * top-left corner when run.
 */
package vulture.activity.business;

class InnerScrollToTopRunnable implements Runnable {

  final NemoCircleSettingActivity.ScrollHolder holder;

  InnerScrollToTopRunnable(NemoCircleSettingActivity.ScrollHolder context) {
    this.holder = context;
  }

  @Override
  public void run() {
    holder.outer.scrollView.scrollTo(0, 0);
  }

}
