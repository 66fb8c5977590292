/*
 * Closes AddNemoActivity by calling finish() each time the attached view is clicked.
 */
package vulture.activity.business.actions;

import android.view.View;

/**
 * Close click listener for AddNemoActivity.
 */
class AddNemoCloseClickListener implements View.OnClickListener {
    final AddNemoActivity activity;

    AddNemoCloseClickListener(AddNemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
