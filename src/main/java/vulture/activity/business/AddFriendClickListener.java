/*
 * Opens AddFriendActivity on a click, handing it the device held by the member-selection activity
 * and the circle id that activity was itself started with.
 */
package vulture.activity.business;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import vulture.activity.business.actions.AddFriendActivity;

class AddFriendClickListener implements View.OnClickListener {

  final NemoCircleSelectMemberActivity activity;

  AddFriendClickListener(NemoCircleSelectMemberActivity context) {
    this.activity = context;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(activity, AddFriendActivity.class);
    // The cast selects the Parcelable overload of putExtra, so requestNemo must be Parcelable at
    // run time or a ClassCastException is thrown.
    intent.putExtra("m_nemoDevice", (Parcelable) activity.requestNemo);
    // The id is read under m_circle_id but passed on under m_circleId; a missing id becomes 0.
    intent.putExtra("m_circleId",
        activity.getIntent().getLongExtra("m_circle_id", 0L));
    activity.startActivity(intent);
  }

}
