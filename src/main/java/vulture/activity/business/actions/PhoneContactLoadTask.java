/*
 * Runnable that copies the loaded phone contacts into the add-friend activity, then posts an
 * adapter update.
 */
package vulture.activity.business.actions;

import com.valvirex.vulture.business.utils.PhoneContactUtil;

class PhoneContactLoadTask implements Runnable {
    final AddFriendActivity activity;

    PhoneContactLoadTask(AddFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.phoneContacts = PhoneContactUtil.userPhoneContact;
        // Views must be updated on the UI thread, so the refresh is posted there rather than run
        // inline.
        activity.runOnUiThread(new AddFriendContactAdapterUpdater(this));
    }

}
