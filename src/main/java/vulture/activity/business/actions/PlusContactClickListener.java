package vulture.activity.business.actions;

import android.view.View;
import android.widget.AdapterView;

import vulture.business.po.UserPhoneContactModel;

/**
 - Plus contact item click listener for AddFriendFromPlusActivity.
 */
class PlusContactClickListener implements AdapterView.OnItemClickListener {
    final AddFriendFromPlusActivity activity;

    PlusContactClickListener(AddFriendFromPlusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // remoteService is the ContactListAdapter set by PlusContactAdapterUpdater. A null contact
        // makes the click do nothing.
        UserPhoneContactModel contactModel = activity.remoteService.getContact(position);
        if (contactModel != null) {
            activity.searchPhoneView.setText(contactModel.getPhone());
            // Places the cursor after the last character of the phone number before searchByPhone
            // runs.
            activity.searchPhoneView.setSelection(activity.searchPhoneView.getText().length());
            activity.searchByPhone();
        }
    }
}
