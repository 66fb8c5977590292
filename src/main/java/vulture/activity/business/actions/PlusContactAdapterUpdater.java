/*
 * Runs on the UI thread after PhoneContactLoader posts it. It wraps the activity's phoneContacts
 * in a ContactListAdapter, stores it in remoteService and attaches it to searchPhoneView.
 */
package vulture.activity.business.actions;

import vulture.adapter.ContactListAdapter;

/**
  AddFriendFromPlusActivity加载通讯录
 */
 class PlusContactAdapterUpdater implements Runnable {
    final PhoneContactLoader loader;

    PlusContactAdapterUpdater(PhoneContactLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        // If the list is null, the activity keeps whatever adapter it had.
        if (loader.activity.phoneContacts != null) {
            loader.activity.remoteService = new ContactListAdapter(loader.activity, loader.activity.phoneContacts);
            loader.activity.searchPhoneView.setAdapter(loader.activity.remoteService);
        }
    }
}
