/*
 * Implements TextWatcher with all three callbacks empty, so typing in the attached search field
 * does nothing here.
 */
package vulture.activity.business.actions;

import android.text.Editable;
import android.text.TextWatcher;

/**
 *  Plus search text watcher for AddFriendFromPlusActivity.
 */
class PlusTextWatcher implements TextWatcher {
    final AddFriendFromPlusActivity activity;

    PlusTextWatcher(AddFriendFromPlusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Called after every edit, but takes no action.
     */
    @Override
    public void afterTextChanged(Editable editable) {
    }
}
