package vulture.activity.login;

import android.text.TextUtils;
import android.widget.CompoundButton;

/**
 * Enables the next button when a phone number is entered and the agreement is checked.
 */
class RegisterAgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    final RegisterActivity activity;
    RegisterAgreementCheckListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the checkbox rather than isChecked, using the same rule as RegisterInputWatcher.
        activity.nextButton.setEnabled(
                !TextUtils.isEmpty(activity.phoneNumberView.getText()) && activity.agreementCheckBox.isChecked());
    }
}
