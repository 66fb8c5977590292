/*
 * Toggles the invitation state of a tapped user on the invite screen, using the profile held in
 * that row of the activity's adapter.
 */
package vulture.activity.login;

import android.view.View;
import android.widget.AdapterView;

import com.valvirex.libra.web.api.rest.data.UserProfile;

/**
 * 列表项点击监听器. 切换邀请的接受状态
 */
class InviteMsgItemClickListener implements AdapterView.OnItemClickListener {

    final InviteMsgActivity activity;

    InviteMsgItemClickListener(InviteMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative positions are skipped. The adapter item at the tapped position must be a
        // UserProfile, or the cast throws ClassCastException.
        if (position >= 0) {
            UserProfile user = (UserProfile) activity.adapter.getItem(position);
            activity.toggleProfile(user);
        }
    }
}
