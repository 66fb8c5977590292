/*
 * Finishes the key event activity on any click, closing that screen.
 */
package vulture.activity.business;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

  final KeyNemoEventActivity activity;

  CloseClickListener(KeyNemoEventActivity context) {
    this.activity = context;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }

}
