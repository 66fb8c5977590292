/*
 * Handles clicks in the share popup by first dismissing the popup and then reporting the chosen
 * target to the owner's callback as state 6, with the matching ShareType ordinal as the extra
 * value.
 */
package vulture.activity.business.recording;

import android.view.View;

import vulture.activity.ResourceIds;
import vulture.util.dialog.ShareSelectDialog.ShareType;

class ShareClickListener2 implements View.OnClickListener {
    final PlayerControlBar owner;

    ShareClickListener2(PlayerControlBar owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.dismissSharePopup();
        // A view whose id matches none of the three buttons only dismisses the popup.
        if (v.getId() == ResourceIds.ViewIds.button_select_friend) {
            this.owner.callback.onStateChange(6, ShareType.WEIXIN_FRIEND.ordinal());
        } else if (v.getId() == ResourceIds.ViewIds.button_select_circle) {
            this.owner.callback.onStateChange(6, ShareType.WEIXIN_CIRCLE.ordinal());
        } else if (v.getId() == ResourceIds.ViewIds.button_select_weibo) {
            this.owner.callback.onStateChange(6, ShareType.SINA_WEIBO.ordinal());
        }
    }
}
