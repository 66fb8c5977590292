/*
 * Hides the key event player's controls when run.
 */
package vulture.activity.business;

class ResetControlsRunnable implements Runnable {

  final KeyNemoEventActivity activity;

  ResetControlsRunnable(KeyNemoEventActivity context) {
    this.activity = context;
  }

  @Override
  public void run() {
    activity.setControlsVisible(false);
  }

}
