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
        // Acts only on Enter's ACTION_DOWN, so submitNemoNumber fires once per press. Returning
        // true consumes that event.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            activity.submitNemoNumber();
            return true;
        }
        return false;
    }
}
