/*
 * Turns edit mode off when the empty area of the circle grid is touched: clears the flag,
 * reapplies edit mode to the views, and returns true.
 */
package vulture.activity.business;

import vulture.comp.ExpandGridView;

class NemoCircleGridListener implements ExpandGridView.EmptyTouchListener {

  final NemoCircleActivity activity;

  NemoCircleGridListener(NemoCircleActivity context) {
    this.activity = context;
  }

  @Override
  public boolean onEmptyAreaTouched() {
    activity.editMode = false;
    activity.applyEditMode();
    return true;
  }

}
