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
    // Only the member's id and name are forwarded to the activity.
    activity.onMemberSelected(member.getMemberId(), member.getMemberName());
  }

}
