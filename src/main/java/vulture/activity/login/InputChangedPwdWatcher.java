/*
 * Keeps the change-password complete button enabled only while the watched field holds text.
 */
package vulture.activity.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 文本内容变化监听器，用于处理提交按钮的状态变化
 */
class InputChangedPwdWatcher implements TextWatcher {

    final InputChangedPwdActivity activity;

    InputChangedPwdWatcher(InputChangedPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // TextUtils.isEmpty is true for null or length zero. Clearing the field, for example from
        // "a" to "", disables the button immediately, and typing one character enables it again.
        activity.completeButton.setEnabled(!TextUtils.isEmpty(s));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
