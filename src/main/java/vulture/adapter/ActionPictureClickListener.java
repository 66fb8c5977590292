/*
 * Passes a click on an action picture in the circle grid to the adapter's callback as an action
 * click.
 */
package vulture.adapter;

import android.view.View;

import vulture.model.MemberItem;

class ActionPictureClickListener implements View.OnClickListener {

    final CircleGridAdapter adapter;

    final MemberItem member;

    ActionPictureClickListener(CircleGridAdapter adapter, MemberItem member) {
        this.adapter = adapter;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        // The listener is read when the click happens, so a later setListener call still takes
        // effect.
        if (adapter.listener != null) {
            adapter.listener.onActionClick(member);
        }
    }
}
