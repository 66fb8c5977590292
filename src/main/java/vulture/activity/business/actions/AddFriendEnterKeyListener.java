/*
 * Key listener for the add-friend screen that turns an Enter press in the field into one phone
 * search.
 */
package vulture.activity.business.actions;

import android.view.KeyEvent;
import android.view.View;

/**
 * Runs the activity's searchByPhone when Enter is pressed in the field.
 */
class AddFriendEnterKeyListener implements View.OnKeyListener
{
    final AddFriendActivity activity;

    AddFriendEnterKeyListener(AddFriendActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        boolean handled = false;

        // Only the key-down event counts, so one press searches once. Returning true consumes
        // Enter, and other keys pass on.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            activity.searchByPhone();
            handled = true;
        }

        return handled;
    }

}
