package vulture.activity.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Enables the next button when a phone number is entered and the agreement is checked.
 */
class RegisterInputWatcher implements TextWatcher {
    final RegisterActivity activity;
    RegisterInputWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Next is enabled only with a non-empty number and a checked agreement.
        // RegisterAgreementCheckListener applies the same rule, so whichever changes last decides.
        activity.nextButton.setEnabled(!TextUtils.isEmpty(s) && activity.agreementCheckBox.isChecked());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
