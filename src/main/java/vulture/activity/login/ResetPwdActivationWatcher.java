package vulture.activity.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 验证码的watcher.
 */
class ResetPwdActivationWatcher implements TextWatcher {
    final ResetPwdActivity activity;
    ResetPwdActivationWatcher(ResetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Submit is enabled only when both code and password are non-empty.
        // ResetPwdPasswordWatcher mirrors this, and submitNewPassword still validates the password.
        activity.submitButton.setEnabled(!TextUtils.isEmpty(s) && !TextUtils.isEmpty(
                activity.newPwdView.getText()));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
