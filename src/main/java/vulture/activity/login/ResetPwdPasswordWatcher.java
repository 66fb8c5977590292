/*
 * Mirror of ResetPwdActivationWatcher for the new password field. On each change, submit is
 * enabled only when this field and the activation code field both hold text, so the state is
 * decided by whichever field changed last.
 */
package vulture.activity.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 密码的watcher.
 */
class ResetPwdPasswordWatcher implements TextWatcher {

    final ResetPwdActivity activity;

    ResetPwdPasswordWatcher(ResetPwdActivity activity) {
        this.activity = activity;
    }

    /**
         * {@inheritDoc}
         */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
         * {@inheritDoc}
         */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: with the code "1234", clearing the password from "a" to "" disables submit, and
        // typing again enables it; password rules are checked only in submitNewPassword.
        activity.submitButton.setEnabled(!TextUtils.isEmpty(s) && !TextUtils.isEmpty(
                activity.activationCodeView.getText()));
    }

    /**
         * {@inheritDoc}
         */
    @Override
    public void afterTextChanged(Editable s) {
    }
}
