/*
 * Passes a click on a circle-grid remove badge to the adapter's callback as a remove click.
 */
package vulture.adapter;

import android.view.View;

import vulture.model.MemberItem;

class RemoveClickListener implements View.OnClickListener {

    final CircleGridAdapter adapter;

    final MemberItem member;

    RemoveClickListener(CircleGridAdapter adapter, MemberItem member) {
        this.adapter = adapter;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        // If no listener is set, the click does nothing.
        if (adapter.listener != null) {
            adapter.listener.onRemoveClick(member);
        }
    }
}
