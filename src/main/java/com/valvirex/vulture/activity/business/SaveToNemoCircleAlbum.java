/*
 * Lets the user save one key event to the circle album, either shared or saved only. onCreate
 * takes the event from the M_SHARE_DATA extra, closes at once when it is missing, restores the
 * last share choice from LocalConfigPreferences and shows the event thumbnail. Pressing save
 * counts the click, names the favourite by the event's start time and calls setFavorite on the
 * service, storing the choice for next time. The service replies with message 4044, which
 * onSetFavoriteResult turns into a toast and, for most statuses, closing the screen.
 */
package com.valvirex.vulture.activity.business;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.utils.image.ImageLoader;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import api.IServiceAIDL;
import util.uri.UriUtil;
import com.valvirex.android.prefs.LocalConfigPreferences;
import com.valvirex.android.rest.model.KeyNemoEvent;
import com.valvirex.android.rest.model.StatIncrease;
import com.valvirex.android.utils.CallToastHelper;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.uri.ServerUris;
import com.hwangjr.rxbus.RxBus;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SaveToNemoCircleAlbum extends BaseActivity {
    private ImageView mEventThumbnail;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private ImageView mSelectShare;
    private ImageView mSelectSaveOnly;
    /**
     * True means share, false means save only; changed by the two selector icons and sent as
     * setFavorite's last argument.
     */
    private Boolean mShareBoolean = true;
    private Button mSaveButton;
    private KeyNemoEvent mKeyEvent;
    public static final String M_SHARE_DATA = "m_sharedata";
    private LocalConfigPreferences localConfigPreference;
    private long m_userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saveto_nemocircle_album);
        localConfigPreference = new LocalConfigPreferences(this);
        // The user id from the intent, -1 when absent, is set on the preferences before
        // getRecordingMode is read below.
        m_userId = getIntent().getLongExtra("nemo_event_user_id", -1L);
        localConfigPreference.setUserId(m_userId);
        mKeyEvent = (KeyNemoEvent) getIntent().getParcelableExtra(M_SHARE_DATA);
        if (mKeyEvent == null) {
            finish();
            return;
        }
        mEventThumbnail = (ImageView) findViewById(R.id.key_event_thumbnail);
        mSelectShare = (ImageView) findViewById(R.id.select_share);
        mSelectSaveOnly = (ImageView) findViewById(R.id.select_save_only);
        mSelectShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two icons act as one radio choice: each click sets mShareBoolean, checks its
                // own icon and unchecks the other.
                mShareBoolean = true;
                mSelectShare.setImageResource(R.drawable.icon_nemo_circle_select_mem_check);
                mSelectSaveOnly.setImageResource(R.drawable.icon_nemo_circle_select_mem_uncheck);
            }
        });
        mSelectSaveOnly = (ImageView) findViewById(R.id.select_save_only);
        mSelectSaveOnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShareBoolean = false;
                mSelectShare.setImageResource(R.drawable.icon_nemo_circle_select_mem_uncheck);
                mSelectSaveOnly.setImageResource(R.drawable.icon_nemo_circle_select_mem_check);
            }
        });
        // Restores the stored mode; if it matches neither SHARE nor SAVE_ONLY, mShareBoolean stays
        // true and the icons keep their layout images.
        if (localConfigPreference.getRecordingMode() == LocalConfigPreferences.ShareAction.SHARE.getType()) {
            mShareBoolean = true;
            mSelectShare.setImageResource(R.drawable.icon_nemo_circle_select_mem_check);
            mSelectSaveOnly.setImageResource(R.drawable.icon_nemo_circle_select_mem_uncheck);
        } else if (localConfigPreference.getRecordingMode() == LocalConfigPreferences.ShareAction.SAVE_ONLY.getType()) {
            mShareBoolean = false;
            mSelectShare.setImageResource(R.drawable.icon_nemo_circle_select_mem_uncheck);
            mSelectSaveOnly.setImageResource(R.drawable.icon_nemo_circle_select_mem_check);
        }

        mSaveButton = (Button) findViewById(R.id.share_circle_button);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //增加按键计数
                RxBus.get().post(new StatIncrease("app_24_splendid_click_count"));
                // The favourite's name is the event start time formatted with the
                // vod_file_date_format pattern in Locale.US, so digits and month names do not
                // follow the device locale.
                SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.vod_file_date_format), Locale.US);
                String dateString = sdf.format(new Date(mKeyEvent.getStartTime()));
                SetFavorities(mKeyEvent, dateString);
            }
        });


        // With a thumbnail, its server URI is built from the thumbnail and the event id and loaded
        // with the small cell background as placeholder; without one, that background is shown
        // directly.
        if (mKeyEvent.getThumbnail() != null) {
            URI thumUri = UriUtil.buildUri(ServerUris.getThumbnailUri(mKeyEvent.getThumbnail(),
                    mKeyEvent.getId()), null);
            mImageLoader.display(thumUri.toString(), mEventThumbnail, R.drawable.bg_cell_state_small);
        } else {
            mEventThumbnail.setImageResource(R.drawable.bg_cell_state_small);
        }

    }

    private void SetFavorities(KeyNemoEvent key, String name) {
        // The current choice is saved as the recording mode before the call, so it is restored
        // next time even if setFavorite throws.
        localConfigPreference.setRecordingMode(mShareBoolean ? LocalConfigPreferences.ShareAction.SHARE.getType() : LocalConfigPreferences.ShareAction.SAVE_ONLY.getType());
        long eventId = key.getId();
        long deviceId = key.getDevice();

        try {
            // Both ids come from the event; the result arrives as message 4044.
            getAIDLService().setFavorite(deviceId, eventId, name, mShareBoolean);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onViewAndServiceReady(IServiceAIDL service) {
        super.onViewAndServiceReady(service);

    }

    @Override
    protected void onMessage(Message message) {
        if (message.what == 4044) {
            onSetFavoriteResult(message);
        }
        // Every message, including 4044, is still passed to the base class after local handling.
        super.onMessage(message);
    }

    private void onSetFavoriteResult(Message message) {
        // 200 saves and closes; 3900 and any status other than 200 or 40001 show the
        // already-shared toast and close; 40001 leaves the screen open with no toast.
        if (message.arg1 == 200) {
            CallToastHelper.showToast(R.string.save_success_to_album);
            finish();
        } else if (message.arg1 == 3900) {
            CallToastHelper.showToast(R.string.vod_already_shared);
            finish();// 已分享
        } else if (message.arg1 == 40001) {
            // 40001：不提示，停留在当前页面
        } else {
            CallToastHelper.showToast(R.string.vod_already_shared);
            finish();
        }

    }
}
