/*
 * Handles the privacy slip button on the operation detail screen. It stores the new state on the
 * activity and swaps the permission prompt text. When hideButton is set, it also passes the state
 * to addUserToCircle as a one-element PRIVACY rule array.
 */
package vulture.activity.business;

import com.valvirex.libra.web.api.rest.data.po.CommunityRules;

import vulture.activity.ResourceIds;
import vulture.comp.SlipButton;

class OperationDetailPrivacyListener implements SlipButton.OnToggleChangedListener {

    final OperationDetailActivity activity;

    OperationDetailPrivacyListener(OperationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggleChanged(boolean checked) {
        activity.privacyFlag = checked;
        if (checked) {
            activity.permissionPromptText
                    .setText(ResourceIds.StringIds.prompt_has_permission_detail);
        } else {
            activity.permissionPromptText
                    .setText(ResourceIds.StringIds.prompt_no_permission_detail);
        }
        // Without hideButton, the state is only kept on the activity and no rule is sent.
        if (activity.hideButton) {// 已添加
            CommunityRules rules[] = new CommunityRules[1];
            rules[0] = new CommunityRules();
            rules[0].setAuthName("PRIVACY");
            // Reads the flag stored above, so the rule's value equals checked.
            rules[0].setAuthValue(activity.privacyFlag);
            // Request type 6 sends the nemo device id with kind "nemo"; every other type sends the
            // user profile id with kind "user"; both go under requestNemo's id.
            if (activity.requestType == 6) {
                activity.addUserToCircle(activity.requestNemo.getId(), "nemo",
                        activity.nemoDevice.getId(), rules);
            } else {
                activity.addUserToCircle(activity.requestNemo.getId(), "user",
                        activity.userProfile.getId(), rules);
            }
        }
    }

}
