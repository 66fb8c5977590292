package vulture.call;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.media.MediaFile;
import com.valvirex.shared.Msg;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import vulture.activity.MultipleImageChooserActivity;
import vulture.activity.R;
import vulture.activity.base.ServiceFragment;
import vulture.adapter.CircleShareAdapter;
import vulture.api.CallService;
import vulture.util.PopupUpSelect;

/**
 * The album of one circle: the recordings saved to it, the photo albums of its device and the
 * user's own photo uploads, newest first, as the service lists them. The header adds photos from
 * the camera or the gallery; a long press offers to delete an item; a failed upload is retried from
 * its status line. The list is read again whenever the service reports a change.
 */
public class CircleAlbumFragment extends ServiceFragment implements Handler.Callback {

    public static final String NEMO_ID = "vulture.fragment.CircleAlbumFragment.nemoId";
    public static final String CIRCLE_NAME = "vulture.fragment.CircleAlbumFragment.circleName";

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    CircleShareAdapter uploadAdapter;
    private ListView listView;
    private View emptyView;
    private long nemoId;
    private String circleName;
    private File photoFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nemoId = getArguments().getLong(NEMO_ID);
        circleName = getArguments().getString(CIRCLE_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle_album, container, false);
        emptyView = view.findViewById(R.id.empty_list);
        listView = (ListView) view.findViewById(R.id.listview);
        // The header is list row 0, so list rows run one ahead of adapter items.
        View header = inflater.inflate(R.layout.circle_header, listView, false);
        ((TextView) header.findViewById(R.id.circle_name)).setText(circleName);
        header.findViewById(R.id.choose_photo).setOnClickListener(new AddPhotoClickListener(this));
        listView.addHeaderView(header);
        listView.setOnItemLongClickListener(new ContactItemLongClickListener(this));
        uploadAdapter = new CircleShareAdapter(getActivity(), new ReuploadClickListener(this));
        uploadAdapter.setItems(new ArrayList<MediaFile>());
        listView.setAdapter(uploadAdapter);
        if (getService() != null) {
            onServiceBound(getService());
        }
        return view;
    }

    @Override
    protected void onServiceBound(CallService service) {
        super.onServiceBound(service);
        // The rows need the signed-in profile and the service before they are drawn.
        if (uploadAdapter == null) {
            return;
        }
        try {
            uploadAdapter.setUserProfile(service.getCurrentProfile());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        uploadAdapter.setVodApi(service);
        refresh();
    }

    @Override
    protected Messenger createMessenger() {
        return new Messenger(new Handler(this));
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case Msg.Business.BS_DELETE_RECORD_FILE_RESULT: // a recording was deleted
            case Msg.Business.BS_ADD_RECORD_TO_ALBUM: // a photo album arrived
            case Msg.Business.BS_ADD_FAVORITE_VOD_RESPONSE: // a recording was saved to an album
            case Msg.Business.BS_REMOVE_FAVORITE_VOD: // a recording was taken out of an album
            case Msg.Business.BS_DELETE_UPLOAD_FILE: // an upload was removed
            case Msg.Business.BS_NEMO_ALBUM_LOADED: // the albums were synchronised
            case Msg.Business.BS_UPLOAD_ALBUM_RESPONSE: // an upload ended
            case Msg.Business.BS_DELETE_ALBUM_FROM_NEMO: // a photo album was deleted
            case Msg.Business.BS_NEMO_ALBUM_LOADEDING: // an upload started
                refresh();
                return true;
            default:
                return false;
        }
    }

    /** Reads the circle's items from the service again and redraws the list. */
    final void refresh() {
        CallService service = getService();
        if (service == null || uploadAdapter == null) {
            return;
        }
        List<MediaFile> shares = null;
        try {
            shares = service.getMediaFiles(nemoId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        uploadAdapter.setItems(shares != null ? shares : new ArrayList<MediaFile>());
        uploadAdapter.notifyDataSetChanged();
        emptyView.setVisibility(uploadAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /** Offers to delete the item at the given adapter position; UploadItemSelectListener acts on 1. */
    final void showItemMenu(int position, MediaFile upload) {
        String[] items = new String[] {
                PopupUpSelect.createItem(getString(R.string.vod_list_action_delete), 1L),
        };
        new PopupUpSelect(getActivity(), items, new UploadItemSelectListener(this, upload, position), "");
    }

    final void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Each capture gets its own file in the external cache directory.
            photoFile = new File(getActivity().getExternalCacheDir(), UUID.randomUUID().toString());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    final void openImageChooser() {
        startActivityForResult(new Intent(getActivity(), MultipleImageChooserActivity.class), REQUEST_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CallService service = getService();
        if (resultCode != Activity.RESULT_OK || service == null) {
            return;
        }
        try {
            if (requestCode == REQUEST_CAMERA && photoFile != null) {
                // Uploads the file the camera was asked to write.
                service.uploadOneImage(nemoId, photoFile.getAbsolutePath());
            } else if (requestCode == REQUEST_GALLERY && data != null) {
                // The gallery ids picked in MultipleImageChooserActivity.
                service.uploadImages(nemoId, data.getIntArrayExtra(MultipleImageChooserActivity.DATA));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
