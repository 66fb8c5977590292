/*
 * Click listener that, with exactly one circle and currentFamilyId equal to 1, calls
 * openConnectNemo on that circle. Otherwise it starts AddNemoSelectNemoActivity.
 */
package vulture.activity.business.actions;

import android.content.Intent;
import android.view.View;

class MultiPlusAddNemoClickListener implements View.OnClickListener
{
    final MultiPlusActivity activity;

    MultiPlusAddNemoClickListener(MultiPlusActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // While circles is null the click does nothing, so get(0) is only reached on a loaded
        // list.
        if (activity.circles != null)
        {
            if (activity.circles.size() == 1 && activity.currentFamilyId == 1)
            {
                activity.openConnectNemo(activity.circles.get(0));
            }
            else
            {
                Intent intent = new Intent(activity, AddNemoSelectNemoActivity.class);
                activity.startActivity(intent);
            }
        }
    }

}
