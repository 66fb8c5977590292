package vulture.call;

import android.os.AsyncTask;

/**
 * Reads the contacts, circles and unread count from the service off the UI thread, then shows
 * them in the contacts tab.
 */
class FetchContactsTask extends AsyncTask<Void, Void, Void> {

    private final ContactListFragment fragment;

    FetchContactsTask(ContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        fragment.loadContactData();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        fragment.refreshContactList();
    }
}
