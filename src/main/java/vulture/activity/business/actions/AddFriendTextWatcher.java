/*
 * Implements TextWatcher with all three callbacks empty, so edits in any field it is attached to
 * do nothing here.
 */
package vulture.activity.business.actions;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Search text watcher for AddFriendActivity.
 */
class AddFriendTextWatcher implements TextWatcher {
    final AddFriendActivity activity;

    AddFriendTextWatcher(AddFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Runs after each edit to the text, but does nothing.
     */
    @Override
    public void afterTextChanged(Editable editable) {
    }
}
