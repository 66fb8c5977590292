/*
 * Click listener that starts AddOrScanNemoActivity on every click. It passes no extras and checks
 * none of the activity's state.
 */
package vulture.activity.business.actions;

import android.content.Intent;
import android.view.View;

class MultiPlusAddOrScanNemoClickListener implements View.OnClickListener
{
    final MultiPlusActivity activity;

    MultiPlusAddOrScanNemoClickListener(MultiPlusActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity, AddOrScanNemoActivity.class);
        activity.startActivity(intent);
    }

}
