/*
 * When run, moves the event list to the stored index and marks that row as checked.
 */
package vulture.activity.business;

class SelectItemRunnable implements Runnable {

  final KeyNemoEventActivity activity;

  final int index;

  SelectItemRunnable(KeyNemoEventActivity context, int index) {
    this.activity = context;
    this.index = index;
  }

  @Override
  public void run() {
    activity.eventList.setSelection(index);
    activity.eventList.setItemChecked(index, true);
  }

}
