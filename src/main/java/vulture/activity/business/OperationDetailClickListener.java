/*
 * Ignores which view was clicked and hands every click to the activity's submitRequest.
 */
package vulture.activity.business;

import android.view.View;

class OperationDetailClickListener implements View.OnClickListener {

    final OperationDetailActivity activity;

    OperationDetailClickListener(OperationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitRequest();
    }

}
