/*
 * Keeps the forgot-password next button enabled only while the watched field holds at least one
 * character.
 */
package vulture.activity.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 内容改变监听器，用于处理下一步按钮的状态变化
 */
class ForgetPwdInputWatcher implements TextWatcher {

    final ForgetPwdActivity activity;

    ForgetPwdInputWatcher(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // TextUtils.isEmpty treats null and a zero-length sequence alike. Deleting the last digit,
        // for example from "1" to "", disables the button at once.
        activity.nextButton.setEnabled(!TextUtils.isEmpty(s));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
