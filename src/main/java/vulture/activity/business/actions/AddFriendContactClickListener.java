package vulture.activity.business.actions;

import android.view.View;
import android.widget.AdapterView;

import vulture.business.po.UserPhoneContactModel;

/**
 * Contact item click listener for AddFriendActivity.
 */
class AddFriendContactClickListener implements AdapterView.OnItemClickListener {
    final AddFriendActivity activity;

    AddFriendContactClickListener(AddFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null contact at this position leaves the search field and dialog untouched.
        UserPhoneContactModel contactModel = activity.remoteService.getContact(position);
        if (contactModel != null) {
            activity.searchPhoneView.setText(contactModel.getPhone());
            // Moves the cursor to the end of the inserted phone number before searchByPhone runs.
            activity.searchPhoneView.setSelection(activity.searchPhoneView.getText().length());
            activity.searchByPhone();
        }
    }
}
