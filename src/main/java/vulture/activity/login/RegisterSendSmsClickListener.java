package vulture.activity.login;

import android.view.View;

/**
 * Requests an activation code by SMS for the entered phone number.
 */
class RegisterSendSmsClickListener implements View.OnClickListener {
    final RegisterActivity activity;
    RegisterSendSmsClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Set before the request: area 86 and number 12345 give "+86-12345".
        activity.fullPhoneNumber = "+" + activity.areaCode + "-" + activity.phoneNumberView.getText().toString();
        activity.requestActivationCode("sms");
    }
}
