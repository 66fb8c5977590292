/*
 * Keeps the activity's privacy flag and its permission prompt text in step with a slip button.
 * Checked sets the flag and shows the has-permission text; unchecked clears it and shows the
 * no-permission text.
 */
package vulture.activity.business;

import vulture.activity.ResourceIds;
import vulture.comp.SlipButton;

class NotificationDetailPermissionListener implements SlipButton.OnToggleChangedListener {

    final NotificationDetailActivity activity;

    NotificationDetailPermissionListener(NotificationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggleChanged(boolean checked) {
        activity.privacyEnabled = checked;
        if (checked) {
            activity.permissionPrompt
                    .setText(ResourceIds.StringIds.prompt_has_permission_detail);
        } else {
            activity.permissionPrompt
                    .setText(ResourceIds.StringIds.prompt_no_permission_detail);
        }

    }

}
