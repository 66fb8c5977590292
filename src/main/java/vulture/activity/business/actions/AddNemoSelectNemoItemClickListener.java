/*
 * Starts connecting to the circle the user taps in AddNemoSelectNemoActivity's list.
 */
package vulture.activity.business.actions;

import android.view.View;
import android.widget.AdapterView;

import com.valvirex.libra.web.api.rest.data.NemoCircle;

/**
 * Nemo item click listener for AddNemoSelectNemoActivity.
 */
class AddNemoSelectNemoItemClickListener implements AdapterView.OnItemClickListener {
    final AddNemoSelectNemoActivity activity;

    AddNemoSelectNemoItemClickListener(AddNemoSelectNemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative positions are ignored.
        if (position >= 0) {
            // circleAdapter must hold NemoCircle items; any other item type makes this cast throw
            // ClassCastException.
            NemoCircle nemo = (NemoCircle) activity.circleAdapter.getItem(position);
            activity.startConnectNemo(nemo);
        }
    }
}
