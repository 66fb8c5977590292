package vulture.call;

import android.log.LogWriter;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.valvirex.libra.web.api.rest.data.NemoCircle;

import java.util.List;

/**
 * Reads the joined circles from the service off the UI thread, then shows them in the contacts
 * tab. A failed read leaves the circles shown as they were.
 */
class LoadCirclesTask extends AsyncTask<Void, Void, List<NemoCircle>> {

    private final ContactListFragment fragment;

    LoadCirclesTask(ContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected List<NemoCircle> doInBackground(Void... params) {
        if (fragment.getService() == null) {
            return null;
        }
        try {
            return fragment.getService().getJoinedCircles();
        } catch (RemoteException e) {
            LogWriter.error("LoadCirclesTask, service remote exception", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<NemoCircle> circles) {
        if (circles != null) {
            fragment.contactData.setCircles(fragment.buildCircles(circles));
            fragment.refreshContactList();
        }
    }
}
