/*
 * Click listener that, with exactly one circle and currentFamilyId equal to 1, calls openAddFriend
 * on that circle. Otherwise it starts AddMemberSelectNemoActivity.
 */
package vulture.activity.business.actions;

import android.content.Intent;
import android.view.View;

class MultiPlusAddMemberClickListener implements View.OnClickListener
{
    final MultiPlusActivity activity;

    MultiPlusAddMemberClickListener(MultiPlusActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // While circles is null the click is ignored, so get(0) is never reached on a missing
        // list.
        if (activity.circles != null)
        {
            if (activity.circles.size() == 1 && activity.currentFamilyId == 1)
            {
                activity.openAddFriend(activity.circles.get(0));
            }
            else
            {
                Intent intent = new Intent(activity, AddMemberSelectNemoActivity.class);
                activity.startActivity(intent);
            }
        }
    }
}
