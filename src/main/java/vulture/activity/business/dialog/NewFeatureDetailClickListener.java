/*
 * Click handler for the check-detail button; it opens the feature detail page through
 * openFeatureDetail.
 */
package vulture.activity.business.dialog;

import android.view.View;

class NewFeatureDetailClickListener implements View.OnClickListener {
    final NewFeatureDialog dialog;

    NewFeatureDetailClickListener(NewFeatureDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.openFeatureDetail(v);
    }
}
