/*
 * Click handler on the no-results search screen that records a Weixin invite event and sends an
 * invite text built from the search keyword.
 */
package vulture.activity.business.actions;

import android.utils.MtaSDKWrapper;
import android.view.View;

import vulture.activity.ResourceIds;

class InviteByWeixinClickListener implements View.OnClickListener {
    final SearchNotFoundActivity activity;

    InviteByWeixinClickListener(SearchNotFoundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MtaSDKWrapper.trackCustomKVEvent("invite_by_weixin", "invite_friend");

        // The activity's current keyword fills the placeholder in the invite template.
        String body = activity.getResources().getString(ResourceIds.StringIds.invit_body, activity.keyword);
        activity.sendWeixinInvite(false, body);
    }

}
