/*
 * Shows the thumbnail of a KeyNemoEvent passed in the intent and sends a favorite request for it
 * through the service. onCreate closes the screen at once if the extra is missing; otherwise it
 * attaches three click listeners and loads the thumbnail. setFavorite sends requestFavorities with
 * favoriteFlag. The BS_SET_FAVORITY_RESPONSE message then goes to onSaveResult, which shows a
 * toast and usually closes the screen.
 */
package vulture.activity.business;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.utils.MtaSDKWrapper;
import android.widget.Button;
import android.widget.ImageView;

import com.valvirex.libra.web.api.rest.data.KeyNemoEvent;
import com.valvirex.shared.Msg;

import java.net.URI;

import app.http.UrlBuilder;
import vulture.activity.ResourceIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.api.CallService;
import vulture.api.types.Uris;
import vulture.image.ImageLoader2;
import vulture.util.AlertUtil;

public class SaveToNemoCircleAlbum extends NemoBaseActivity {
    public static final String EXTRA_SHARE_DATA = "m_sharedata";

    private ImageView thumbnailView;

    KeyNemoEvent keyEvent;
    private Button shareCircleButton;
    ImageView saveOnlyView;
    ImageView shareView;

    private ImageLoader2 imageLoader = ImageLoader2.getInstance();
    /**
     * Sent as the last argument of requestFavorities. It starts as false, and the methods here
     * only read it.
     */
    Boolean favoriteFlag = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.activity_saveto_nemocircle_album);


        keyEvent = (KeyNemoEvent) getIntent().getParcelableExtra(EXTRA_SHARE_DATA);
        // Returning here is needed because every later step reads keyEvent.
        if (keyEvent == null) {
            finish();
            return;
        }

        thumbnailView = (ImageView) findViewById(ResourceIds.ViewIds.key_event_thumbnail);
        shareView = (ImageView) findViewById(ResourceIds.ViewIds.select_share);
        saveOnlyView = (ImageView) findViewById(ResourceIds.ViewIds.select_save_only);


        shareView.setOnClickListener(new SaveAlbumSelectCheckListener(this));

        saveOnlyView = (ImageView) findViewById(ResourceIds.ViewIds.select_save_only);
        saveOnlyView.setOnClickListener(new SaveAlbumSelectUncheckListener(this));

        shareCircleButton = (Button) findViewById(ResourceIds.ViewIds.share_circle_button);
        shareCircleButton.setOnClickListener(new SaveAlbumDateNameListener(this));

        // The thumbnail URI is built from the thumbnail value and the event id, then passed
        // through UrlBuilder.build with no extra parameters. Events with no thumbnail show the
        // placeholder drawable.
        if (keyEvent.getThumbnail() != null) {
            URI uri = Uris.getVodThumbnail(keyEvent.getThumbnail(), keyEvent.getId());
            URI mediaUri = null;
            mediaUri = UrlBuilder.build(uri, null);
            imageLoader.loadImage(mediaUri.toString(), thumbnailView,
                    ResourceIds.DrawableIds.bg_cell_state_small);
        } else {
            thumbnailView.setImageResource(ResourceIds.DrawableIds.bg_cell_state_small);
        }
    }

    //收藏
    void setFavorite(KeyNemoEvent model, String detail) {
        // The event's own id is sent as the second argument and its device as the first.
        long userId = model.getId();
        long deviceId = model.getDevice();
        try {
            getService().requestFavorities(deviceId, userId, detail, favoriteFlag);
            MtaSDKWrapper.trackCustomKVEvent("set_favority", "set_favority");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onServiceAvailable(final CallService callService) {
        super.onServiceAvailable(callService);

    }

    private void onSaveResult(Message msg) {
        // 200 shows the saved toast and closes the screen. 40001 leaves the screen open with no
        // toast. 3900 and every other code show the already-shared toast and close the screen.
        if (msg.arg1 == 200) {
            AlertUtil.toastText(ResourceIds.StringIds.save_success_to_album);
            finish();
        } else if (msg.arg1 == 3900) {
            AlertUtil.toastText(ResourceIds.StringIds.vod_already_shared);
            finish();
        } else if (msg.arg1 == 40001) {
        }else{
        	AlertUtil.toastText(ResourceIds.StringIds.vod_already_shared);
            finish();
        }
    }
   

    @Override
    protected void onMessageReceived(Message msg) {
        if (msg.what == Msg.Business.BS_SET_FAVORITY_RESPONSE) {
            onSaveResult(msg);

        }
        // The base class also receives every message, including the favorite response.
        super.onMessageReceived(msg);
    }

}
