package vulture.activity.business.actions;

import android.view.KeyEvent;
import android.view.View;

/**
 * Enter key listener for AddFriendFromPlusActivity.
 */
class AddFriendFromPlusKeyListener implements View.OnKeyListener {
    final AddFriendFromPlusActivity activity;

    AddFriendFromPlusKeyListener(AddFriendFromPlusActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only Enter's ACTION_DOWN is consumed, so searchByPhone fires once per press. Other keys
        // return false and pass on.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            activity.searchByPhone();
            return true;
        }
        return false;
    }
}
