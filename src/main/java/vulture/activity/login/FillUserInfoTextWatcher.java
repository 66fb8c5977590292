/*
 * Watches the first input field of the fill-user-info screen and asks the activity to re-check its
 * submit button whenever the text changes.
 */
package vulture.activity.login;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框输入监听器，文本改变后更新提交按钮的状态
 */
class FillUserInfoTextWatcher implements TextWatcher {

    final FillUserInfoActivity activity;

    FillUserInfoTextWatcher(FillUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires for each edit. The two other callbacks are empty, so this is the only place the
        // refresh is triggered.
        activity.updateSubmitState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
