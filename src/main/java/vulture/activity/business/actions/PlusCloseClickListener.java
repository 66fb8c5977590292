/*
 * Finishes AddFriendFromPlusActivity each time the attached view is clicked.
 */
package vulture.activity.business.actions;

import android.view.View;

/**
 * Close listener for AddFriendFromPlusActivity.
 */
class PlusCloseClickListener implements View.OnClickListener {
    final AddFriendFromPlusActivity activity;

    PlusCloseClickListener(AddFriendFromPlusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
