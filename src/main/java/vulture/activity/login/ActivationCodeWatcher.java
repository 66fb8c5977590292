/*
 * Keeps the activity's next button in step with the activation code field: on every text change
 * the button is enabled only while the field holds text.
 */
package vulture.activity.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 验证码的watcher.
 */
class ActivationCodeWatcher implements TextWatcher {

    private final ActivationCodeInputActivity activity;

    ActivationCodeWatcher(ActivationCodeInputActivity activity) {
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
        // TextUtils.isEmpty treats null and zero-length text alike, so deleting the last
        // character, e.g. going from "1" to "", disables the button again.
        activity.nextButton.setEnabled(!TextUtils.isEmpty(s));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
