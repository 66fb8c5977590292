/*
 * Copies the shared contact list from PhoneContactUtil into the activity, then posts
 * PlusContactAdapterUpdater to the UI thread.
 */
package vulture.activity.business.actions;

import com.valvirex.vulture.business.utils.PhoneContactUtil;

// Loads the phone contacts for AddFriendFromPlusActivity.
class PhoneContactLoader implements Runnable {
    final AddFriendFromPlusActivity activity;

    PhoneContactLoader(AddFriendFromPlusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The list is assigned before the updater is posted, so the updater sees it.
        activity.phoneContacts = PhoneContactUtil.userPhoneContact;
        activity.runOnUiThread(new PlusContactAdapterUpdater(this));
    }
}
