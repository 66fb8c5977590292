/*
 * Builds the contact list adapter from the phone contacts held by the owner's activity and
 * attaches it to that activity's search field. When phoneContacts is null, no adapter is built and
 * any existing adapter stays in place.
 */
package vulture.activity.business.actions;

import vulture.adapter.ContactListAdapter;

/**
 * Adapter updater for AddFriendActivity.
 */
class AddFriendContactAdapterUpdater implements Runnable {
    final PhoneContactLoadTask owner;

    AddFriendContactAdapterUpdater(PhoneContactLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.activity.phoneContacts != null) {
            owner.activity.remoteService = new ContactListAdapter(owner.activity, owner.activity.phoneContacts);
            owner.activity.searchPhoneView.setAdapter(owner.activity.remoteService);
        }
    }
}
