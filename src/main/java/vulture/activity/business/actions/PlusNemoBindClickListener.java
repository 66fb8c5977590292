/*
 * Click handler that starts the device-connect flow for the activity's loaded circle. A click that
 * comes before the circle is loaded is ignored without feedback.
 */
package vulture.activity.business.actions;

import android.view.View;

class PlusNemoBindClickListener implements android.view.View.OnClickListener {
    final NemoConnectNemoFromPlusActivity activity;

    PlusNemoBindClickListener(NemoConnectNemoFromPlusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // nemoCircle is null until refreshMembers has read the circle.
        if (activity.nemoCircle != null) {
            activity.startNemoConnect(activity.nemoCircle);
        }
    }

}
