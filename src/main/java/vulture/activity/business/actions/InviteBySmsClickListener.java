/*
 * Click handler that records an SMS invite event and asks the activity to send a share message by
 * SMS.
 */
package vulture.activity.business.actions;

import android.utils.MtaSDKWrapper;
import android.view.View;

import vulture.activity.ResourceIds;

class InviteBySmsClickListener implements View.OnClickListener {
    final RecommendDownloadActivity activity;

    InviteBySmsClickListener(RecommendDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MtaSDKWrapper.trackCustomKVEvent("invite_by_sms", "invite_friend");

        String body = activity.getResources().getString(ResourceIds.StringIds.app_share_to_msg);
        // The recipient is an empty string, so no number is supplied from here.
        activity.sendSms("", body);
    }

}
