/*
 * Opens the add-friend flow for the circle the user taps in the activity's nemo circle list.
 */
package vulture.activity.business.actions;

import android.view.View;
import android.widget.AdapterView;

import com.valvirex.libra.web.api.rest.data.NemoCircle;

/**
 * Nemo item click listener for AddMemberSelectNemoActivity.
 */
class AddMemberSelectNemoItemClickListener implements AdapterView.OnItemClickListener {
    final AddMemberSelectNemoActivity activity;

    AddMemberSelectNemoItemClickListener(AddMemberSelectNemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative positions are skipped.
        if (position >= 0) {
            // The cast expects nemoCircleAdapter to hold NemoCircle items; any other item type
            // throws ClassCastException here.
            NemoCircle nemo = (NemoCircle) activity.nemoCircleAdapter.getItem(position);
            activity.openAddFriend(nemo);
        }
    }
}
