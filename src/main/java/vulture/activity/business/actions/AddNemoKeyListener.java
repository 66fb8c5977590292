package vulture.activity.business.actions;

import android.view.KeyEvent;
import android.view.View;

/**
 * Enter key listener for AddNemoActivity.
 */
class AddNemoKeyListener implements View.OnKeyListener {
    final AddNemoActivity activity;

    AddNemoKeyListener(AddNemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts only on Enter's ACTION_DOWN, so onDetailOpened fires once per press. Returning true
        // consumes that event.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            activity.onDetailOpened();
            return true;
        }
        return false;
    }
}
