/*
 * Selection callback that opens the operation detail for a picked member, passing its user and
 * device to the activity.
 */
package vulture.activity.business.actions;

import vulture.adapter.SelectNemoMemberAdapter;
import vulture.model.MemberItem;

class PlusNemoResultListener implements SelectNemoMemberAdapter.OnNemoSelectListener {
    final NemoConnectNemoFromPlusActivity activity;

    PlusNemoResultListener(NemoConnectNemoFromPlusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNemoSelected(MemberItem nemo) {
        activity.openOperationDetail(nemo.getUser(), nemo.getDevice());
    }

}
