package vulture.activity.business;

import vulture.adapter.SelectMemberAdapter;
import vulture.model.MemberItem;

class MemberSelectCallback implements SelectMemberAdapter.OnMemberSelectListener {

  final NemoCircleSelectMemberActivity activity;

  MemberSelectCallback(NemoCircleSelectMemberActivity context) {
    this.activity = context;
  }

  @Override
  public void onMemberSelected(MemberItem member) {
    // The picked user or device goes to the add-member screen.
    activity.openOperationDetail(member.getUser(), member.getDevice());
  }

}
