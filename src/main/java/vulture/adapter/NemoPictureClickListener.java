/*
 * Passes a click on a device picture in the circle grid to the adapter's callback as a member
 * click.
 */
package vulture.adapter;

import android.view.View;

import vulture.model.MemberItem;

class NemoPictureClickListener implements View.OnClickListener {
    final CircleGridAdapter adapter;

    final MemberItem member;

    NemoPictureClickListener(CircleGridAdapter adapter, MemberItem member) {
        this.adapter = adapter;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        // Checked on each click; if no listener is set, the click is dropped.
        if (adapter.listener != null) {
            adapter.listener.onMemberClick(member);
        }
    }
}
