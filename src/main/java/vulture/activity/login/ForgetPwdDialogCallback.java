/*
 * When the prompt's button is pressed, starts ForgetPwdActivity and passes the login screen's
 * current username text as the key_phone_number extra, so the next screen receives whatever number
 * was typed.
 */
package vulture.activity.login;

import android.content.Intent;

import vulture.activity.business.dialog.PromptDialogFragment.PromptCallback;

/**
 * Opens the forget password screen with the entered phone number.
 */
class ForgetPwdDialogCallback implements PromptCallback {
    final LoginActivity activity;
    ForgetPwdDialogCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClicked() {
        Intent intent = new Intent(activity, ForgetPwdActivity.class);
        intent.putExtra("key_phone_number", activity.usernameView.getText().toString());
        activity.startActivity(intent);
    }

}
