/*
 * Watches the second input field of the fill-user-info screen and has the activity re-check its
 * submit button on every text change.
 */
package vulture.activity.login;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 另一个输入框输入监听器，文本改变后更新提交按钮的状态
 */
class FillUserInfoSecondTextWatcher implements TextWatcher {

    final FillUserInfoActivity activity;

    FillUserInfoSecondTextWatcher(FillUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs once for each keystroke, deletion or paste. The before and after callbacks are
        // empty, so the refresh happens exactly once per change.
        activity.updateSubmitState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
