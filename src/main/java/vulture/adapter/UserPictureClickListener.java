/*
 * Passes a click on a circle-grid user picture to the adapter's callback as a member click, the
 * same callback device pictures use.
 */
package vulture.adapter;

import android.view.View;

import vulture.model.MemberItem;

class UserPictureClickListener implements View.OnClickListener {

    final CircleGridAdapter adapter;

    final MemberItem member;

    UserPictureClickListener(CircleGridAdapter adapter, MemberItem member) {
        this.adapter = adapter;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        // Ignored when no listener is set.
        if (adapter.listener != null) {
            adapter.listener.onMemberClick(member);
        }
    }
}
