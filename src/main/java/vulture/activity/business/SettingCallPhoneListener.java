/*
 * Prompt callback that starts a phone call to the number given at construction when its button is
 * pressed.
 */
package vulture.activity.business;

import android.content.Intent;
import android.net.Uri;

import vulture.activity.business.dialog.PromptDialogFragment;

class SettingCallPhoneListener implements PromptDialogFragment.PromptCallback {

    final String phoneNumber;
    final SettingActivity activity;

    SettingCallPhoneListener(SettingActivity activity, String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onButtonClicked() {
        Intent phoneCallIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://"
                + phoneNumber.replace("-", "")));
        activity.startActivity(phoneCallIntent);
    }

}
