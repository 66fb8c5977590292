/*
 * Click handler that opens the add-friend flow for the activity's current circle. Clicks before
 * the circle is loaded do nothing and give no feedback.
 */
package vulture.activity.business.actions;

import android.view.View;

class PlusAddFriendClickListener implements android.view.View.OnClickListener {
    final WarppedAddFriendFromPlusActivity activity;

    PlusAddFriendClickListener(WarppedAddFriendFromPlusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // circle is null until reloadCandidates has read it.
        if (activity.circle != null) {
            activity.openAddFriend(activity.circle);
        }
    }

}
