/*
 * Passes a click on a member row's button to the owning adapter's select listener, together with
 * that row's member.
 */
package vulture.adapter;

import android.view.View;

import vulture.model.MemberItem;

class SelectMemberClickListener implements View.OnClickListener {

    final SelectMemberAdapter adapter;

    final MemberItem member;

    SelectMemberClickListener(SelectMemberAdapter adapter, MemberItem member) {
        this.adapter = adapter;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        // With a null listener the click has no effect.
        if (adapter.listener != null) {
            adapter.listener.onMemberSelected(member);
        }
    }
}
