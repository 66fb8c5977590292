/*
 * Passes a click on a row's button in the device-member selection list to that adapter's listener,
 * together with the row's member.
 */
package vulture.adapter;

import android.view.View;

import vulture.model.MemberItem;

class SelectNemoMemberClickListener implements View.OnClickListener {

    final SelectNemoMemberAdapter adapter;

    final MemberItem member;

    SelectNemoMemberClickListener(SelectNemoMemberAdapter adapter, MemberItem member) {
        this.adapter = adapter;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        // Skipped when the adapter was given no listener.
        if (adapter.listener != null) {
            adapter.listener.onNemoSelected(member);
        }
    }
}
