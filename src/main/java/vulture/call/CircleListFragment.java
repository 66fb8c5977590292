package vulture.call;

import android.log.LogWriter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.utils.SafeHandler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valvirex.libra.web.api.rest.data.NemoCircle;
import com.valvirex.libra.web.api.rest.data.VodFile;
import com.valvirex.shared.Msg;

import java.util.ArrayList;
import java.util.List;

import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.base.ServiceFragment;
import vulture.adapter.CircleListAdapter;
import vulture.adapter.CircleListData;
import vulture.api.CallService;

/**
 * The album tab: one row per circle (its album, with the count of unseen shares) and a last row
 * for the recordings that belong to no circle. Rows open CircleAlbumActivity or
 * HomelessVodActivity through CircleItemClickListener.
 */
public class CircleListFragment extends ServiceFragment {

    CircleListAdapter circleAdapter;
    /** The recordings that belong to no circle, handed to the homeless-recordings screen. */
    ArrayList<VodFile> homelessVods = new ArrayList<VodFile>();
    private CircleListData circleListData;
    private View loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        circleAdapter = new CircleListAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogWriter.info("MainActivity CircleListFragment onCreateView.");
        View rootView = inflater.inflate(LayoutIds.fragment_album_circle_list, container, false);
        loadingView = rootView.findViewById(ViewIds.data_loading);
        ListView listView = (ListView) rootView.findViewById(vulture.activity.R.id.circle_album_list);
        // The footer sits at position getCount(), after the last circle.
        listView.addFooterView(inflater.inflate(LayoutIds.homeless_circle_item, listView, false));
        listView.setAdapter(circleAdapter);
        listView.setOnItemClickListener(new CircleItemClickListener(this));
        return rootView;
    }

    /** The data on screen; null until the first load has finished. */
    public CircleListData getCircleListData() {
        return circleListData;
    }

    @Override
    protected void onServiceBound(CallService service) {
        super.onServiceBound(service);
        loadCircles();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from an album: its shares have been seen, so the counts change.
        if (getService() != null) {
            loadCircles();
        }
    }

    /**
     * Reads the circles, their unseen counts and the recordings outside circles off the UI thread,
     * then shows them.
     */
    void loadCircles() {
        final CallService service = getService();
        if (service == null) {
            return;
        }
        new AsyncTask<Void, Void, CircleListData>() {
            private ArrayList<VodFile> homeless;

            @Override
            protected CircleListData doInBackground(Void... params) {
                CircleListData data = new CircleListData();
                try {
                    List<VodFile> vods = service.queryHomelessVod();
                    homeless = vods != null ? new ArrayList<VodFile>(vods) : new ArrayList<VodFile>();
                    List<NemoCircle> list = service.getCircles();
                    data.circles = list != null ? list : new ArrayList<NemoCircle>();
                    for (NemoCircle circle : data.circles) {
                        long nemoId = circle.getNemo().getId();
                        data.unreadCounts.put(nemoId, service.countUnreadShare(nemoId));
                    }
                } catch (RemoteException e) {
                    LogWriter.error("CircleListFragment load circles failed", e);
                    return null;
                }
                return data;
            }

            @Override
            protected void onPostExecute(CircleListData data) {
                if (data == null || !isAdded()) {
                    return;
                }
                circleListData = data;
                homelessVods = homeless;
                circleAdapter.setData(data);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    @Override
    protected Messenger createMessenger() {
        return new Messenger(new CircleMessageHandler(this));
    }

    /** Reloads when the circles change (4120) or their albums get new shares (4054, 4055, 4200). */
    private static final class CircleMessageHandler extends SafeHandler {
        private CircleMessageHandler(CircleListFragment fragment) {
            super(fragment);
        }

        @Override
        public void handleMessage(Object fragment, Message msg) {
            switch (msg.what) {
                case Msg.Business.BS_NEMO_CIRCLE_LOADED:
                case Msg.Business.BS_ADD_RECORD_TO_ALBUM:
                case Msg.Business.BS_ADD_FAVORITE_VOD_RESPONSE:
                case Msg.Business.BS_NEMO_ALBUM_LOADED:
                    ((CircleListFragment) fragment).loadCircles();
                    break;
                default:
                    break;
            }
        }
    }
}
