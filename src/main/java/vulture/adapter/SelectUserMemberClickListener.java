/*
 * Passes a click on a row's button in the user-member selection list to that adapter's listener,
 * together with the row's member.
 */
package vulture.adapter;

import android.view.View;

import vulture.model.MemberItem;

class SelectUserMemberClickListener implements View.OnClickListener {

    final SelectUserMemberAdapter adapter;

    final MemberItem member;

    SelectUserMemberClickListener(SelectUserMemberAdapter adapter, MemberItem member) {
        this.adapter = adapter;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        // Skipped when the adapter holds no listener.
        if (adapter.listener != null) {
            adapter.listener.onUserSelected(member);
        }
    }
}
