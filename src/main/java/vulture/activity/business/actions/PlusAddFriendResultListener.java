/*
 * Selection callback that turns a picked member into the operation detail screen by passing its
 * user and device to the activity's openOperationDetail.
 */
package vulture.activity.business.actions;

import vulture.adapter.SelectUserMemberAdapter;
import vulture.model.MemberItem;

class PlusAddFriendResultListener implements SelectUserMemberAdapter.OnUserSelectListener {
    final WarppedAddFriendFromPlusActivity activity;

    PlusAddFriendResultListener(WarppedAddFriendFromPlusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserSelected(MemberItem member) {
        activity.openOperationDetail(member.getUser(), member.getNemo());
    }
}
