/*
 * Shows a list of homeless VOD files passed in the fragment arguments and lets the user delete
 * one. A long press opens a popup through AlbumItemLongClickListener, and choosing its delete item
 * makes VodFileDeleteListener ask the service to delete the file. When the service later sends
 * BS_DELETE_HOMELESS_FILE_RESULT, the handler queries the full list again and refreshes the
 * adapter. onCreate runs before onCreateView, so the adapter is built with the parcelled list; it
 * only gets the service once the service is bound.
 */
package vulture.call;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valvirex.libra.web.api.rest.data.VodFile;
import com.valvirex.shared.Msg;

import java.util.ArrayList;

import vulture.activity.R;
import vulture.activity.base.ServiceFragment;
import vulture.adapter.VodListAdapter;
import vulture.api.CallService;
import vulture.util.PopupUpSelect;

public class CircleAlbumListFragment extends ServiceFragment implements Handler.Callback {

    private ListView listView;
    VodListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vodFiles = getArguments().getParcelableArrayList("vulture.fragment.CircleAlbumListProxyFragment.DATA");
    }

    private ArrayList<VodFile> vodFiles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_circle_album, container, false);
        // The empty-state view is hidden whether or not the list has files.
        view.findViewById(R.id.empty_list).setVisibility(View.GONE);
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnItemLongClickListener(new AlbumItemLongClickListener(this));
        View header = inflater.inflate(R.layout.homeless_header, listView, false);
        // The header shifts each row's list position one above its adapter index, which
        // AlbumItemLongClickListener undoes.
        listView.addHeaderView(header);
        adapter = new VodListAdapter(getActivity(), vodFiles);
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    protected void onServiceBound(CallService service) {
        super.onServiceBound(service);
        adapter.setCallService(service);
    }

    @Override
    protected Messenger createMessenger() {
        // Messages from the service arrive on this Handler and are routed to handleMessage below.
        return new Messenger( new Handler(this));
    }

    @Override
    public boolean handleMessage( Message msg ) {
        boolean handled = true;

        switch( msg.what ) {
        case Msg.Business.BS_DELETE_HOMELESS_FILE_RESULT:
            try {
                // The whole list is replaced with what the service now reports, rather than one
                // row being removed.
                vodFiles = (ArrayList<VodFile>) getService().queryHomelessVod();
                adapter.setVodFiles(vodFiles);
                adapter.notifyDataSetChanged();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            break;

        default:
            // Unknown codes return false, so the Handler treats them as not consumed.
            handled = false;
        }

        return handled;
    }


    protected void showDeleteDialog(final int position, final VodFile vodFile) {
        String[] actions = new String[] {
                PopupUpSelect.createItem(getString(R.string.vod_list_action_delete), 1L),
        };

        // The popup's only item carries id 1, the value VodFileDeleteListener checks before
        // deleting.
        new PopupUpSelect(getActivity(), actions, new VodFileDeleteListener( this, vodFile), "");

    }

}
