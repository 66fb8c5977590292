/*
 * Turns edit mode off when the grid's empty area is touched and redraws the member grid; the flag
 * is cleared before the refresh so the refresh sees it, and true is returned.
 */
package vulture.activity.business;

import vulture.comp.ExpandGridView;

class NemoCircleSettingGridListener implements ExpandGridView.EmptyTouchListener {

  final NemoCircleSettingActivity activity;

  NemoCircleSettingGridListener(NemoCircleSettingActivity context) {
    this.activity = context;
  }

  @Override
  public boolean onEmptyAreaTouched() {
    activity.editMode = false;
    activity.refreshMemberGrid();
    return true;
  }

}
