package vulture.activity.business.actions;

import android.view.KeyEvent;
import android.view.View;

/**
 * Enter key listener for AddNemoByNemoIdActivity.
 */
class AddNemoByNemoIdKeyListener implements View.OnKeyListener {
    final AddNemoByNemoIdActivity activity;

    AddNemoByNemoIdKeyListener(AddNemoByNemoIdActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only Enter's ACTION_DOWN triggers submitNemoNumber, once per press. Everything else
        // returns false, so default handling continues.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            activity.submitNemoNumber();
            return true;
        }
        return false;
    }
}
