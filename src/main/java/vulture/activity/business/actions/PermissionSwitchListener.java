/*
 * Toggle listener that stores the switch state on the search activity and changes the permission
 * prompt text to match.
 */
package vulture.activity.business.actions;

import vulture.activity.ResourceIds;
import vulture.comp.SlipButton;

class PermissionSwitchListener implements SlipButton.OnToggleChangedListener {
    final SearchNotFoundActivity activity;

    PermissionSwitchListener(SearchNotFoundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggleChanged(boolean checked) {
        activity.permissionGranted = checked;
        // Checked shows the has-permission detail text; unchecked shows the no-permission detail
        // text.
        if (activity.permissionGranted) {
            activity.permissionPromptView.setText(ResourceIds.StringIds.prompt_has_permission_detail);
        } else {
            activity.permissionPromptView.setText(ResourceIds.StringIds.prompt_no_permission_detail);
        }
    }

}
