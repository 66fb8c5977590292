package vulture.activity.business.actions;

import android.utils.MtaSDKWrapper;
import android.view.View;

import vulture.activity.ResourceIds;

/**
 * Records the event, then fills the body with the inviter's name and sends it to the activity's
 * phone field.
 */
class SearchInviteBySmsClickListener implements View.OnClickListener {

    final SearchNotFoundActivity activity;

    SearchInviteBySmsClickListener(SearchNotFoundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MtaSDKWrapper.trackCustomKVEvent("invite_by_sms", "invite_friend");

        String body = activity.getResources().getString(ResourceIds.StringIds.invit_body, activity.userName);
        activity.sendSms(activity.phone, body);
    }

}
