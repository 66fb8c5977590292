/*
 * Shows who is being called, loops a ringback sound while the screen is in front, and sends action
 * 2 to the hosting activity when the cancel button is tapped. The player is prepared in onAttach,
 * started in onResume, paused in onPause and released in onDestroy. Caller data from setArguments
 * fills the label and avatar. After the CallService is bound, a contact or device with no avatar
 * but a number triggers a lookup, and OutgoingHandler applies any BS_QUERY_NUMBER_RESPONSE. RxBus
 * events show or hide a delay message and, on disconnect, stop the sound and cover the screen with
 * the default background and mask.
 */
package com.valvirex.vulture.activity.call;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.utils.SafeHandler;
import android.utils.image.ImageOptions;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.CallUrlInfoRestData;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.android.utils.AppUtil;
import com.valvirex.shared.Msg;
import com.valvirex.shared.RxNullArgs;
import com.valvirex.vulture.R;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.logging.Logger;

import vulture.activity.base.ServiceFragment;
import vulture.api.CallService;
import vulture.image.BitmapLoadAdapter;
import vulture.image.ImageLoader;
import vulture.image.ImageLoader2;

public class CallOutgoingFragment extends ServiceFragment {

    public ImageLoader imageLoader;
    private ImageOptions imageOptions;
    private TextView dialToText;
    private UserProfile contactProfile;
    private ImageView userCapture;
    private ImageView nemoIcon;
    private UserDevice device;
    private ImageView nemoIconMask;
    private View cancelButton;
    private CallActionListener callListener;
    private static final Logger LOGGER = Logger.getLogger(CallOutgoingFragment.class.getSimpleName());
    /**
     * Prepared once in onAttach and reused across every resume and pause; it becomes null only in
     * onDestroy.
     */
    private MediaPlayer ringPlayer;
    private TextView delayToast;
    private View defaultBackground;
    private View defaultMask;

    @Override
    protected Messenger createMessenger() {
        return new Messenger(new OutgoingHandler(this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        imageLoader = ImageLoader2.getInstance();
        imageOptions = ImageOptions.getInstance();

        // The hosting activity must implement CallActionListener, or this cast fails.
        callListener = (CallActionListener) activity;

        AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.ring_new);  // 有来电声音片段的语音地址
        ringPlayer = new MediaPlayer();
        // Plays on the ring stream and loops until it is paused, stopped or released.
        ringPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        ringPlayer.setLooping(true);
        try {
            ringPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            ringPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; this lets both @Subscribe methods receive events.
        RxBus.get().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.calloutgoing_fragment, container, false);
        cancelButton = fragmentView.findViewById(R.id.conn_mt_cancelcall_btn);
        userCapture = (ImageView) fragmentView.findViewById(R.id.user_capture);
        nemoIcon = (ImageView) fragmentView.findViewById(R.id.nemo_icon);
        nemoIconMask = (ImageView) fragmentView.findViewById(R.id.nemo_icon_mask);

        delayToast = (TextView) fragmentView.findViewById(R.id.call_delay_toast);
        cancelButton.setOnClickListener(new View.OnClickListener() {

           @Override
            public void onClick(View v) {
                // Each tap sends action 2 with a null second argument. The sound keeps playing
                // until the screen pauses or a disconnect event arrives.
                callListener.performAction(2, null);
            }
        });
        dialToText = (TextView) fragmentView.findViewById(R.id.conn_mt_dial_to_text);

        // Here a device takes precedence over a contact for the name, and a contact's picture is
        // loaded only when no device is set.
        String displayName = "";
        if (device != null) {

            displayName = device.getDisplayName();
        } else if (contactProfile != null){
            displayName = contactProfile.getDisplayName();
            loadAvatar(contactProfile.getProfilePicture());
        }
        dialToText.setText(displayName);

        if (device != null) {
            dialToText.setText(displayName);
            // A device switches the picture area from profile_pic to nemo_pic.
            fragmentView.findViewById(R.id.profile_pic).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.nemo_pic).setVisibility(View.VISIBLE);

            loadAvatar(device.getAvatar());

        }

        defaultBackground = fragmentView.findViewById(R.id.call_default_bg);
        defaultMask = fragmentView.findViewById(R.id.call_default_mask);

        return fragmentView;
    }

    /**
     * Does nothing for an empty URL or when no caller is set. Otherwise a contact's picture goes
     * to userCapture; failing that, a device picture goes to nemoIcon behind the framed mask, set
     * from the load callback.
     */
    private void loadAvatar(String url) {
        if (!TextUtils.isEmpty(url)) {

            if (contactProfile != null || device != null) {

                if (contactProfile != null) {

                    imageLoader.loadImage(AppUtil.buildImageUrl(url), userCapture, 0);
                } else if (device != null) {
                    if (android.text.TextUtils.isEmpty(AppUtil.buildImageUrl(url))) {
                        nemoIcon.setImageResource(0);
                        nemoIconMask.setImageResource(R.drawable.icon_nemo_default_header);
                    } else {
                        nemoIconMask.setImageResource(R.drawable.icon_nemo_default_header_pic);
                        imageLoader.loadImage(AppUtil.buildImageUrl(url), nemoIcon, 0,
                                new BitmapLoadAdapter<View>() {
                                    @Override
                                    public void onBitmapLoaded(String url, View view, Bitmap bitmap) {
                                        setBitmap(url, (ImageView) view, bitmap);
                                    }

                                    public void setBitmap(String url, ImageView imageView, Bitmap bitmap) {
                                        imageView.setImageBitmap(bitmap);
                                    }
                                });
                    }
                }
            }
        }
    }

    @Override
    protected void onServiceBound(CallService service) {
        super.onServiceBound(service);
        try {
            if (contactProfile != null) {
                if (TextUtils.isEmpty(contactProfile.getProfilePicture()) && !TextUtils.isEmpty(contactProfile.getCellPhone())) {
                    service.requestCallUrlInfo(contactProfile.getCellPhone());
                }

            } else if (device != null) {
                if (TextUtils.isEmpty(device.getAvatar()) && !TextUtils.isEmpty(device.getNemoNumber())) {
                    service.requestCallUrlInfo(device.getNemoNumber());
                }

            }
        } catch (Exception e) {

        }

    }

    private static final class OutgoingHandler extends SafeHandler {

        private OutgoingHandler(CallOutgoingFragment target) {
            super(target);
        }

        @Override
        public void handleMessage(Object target, Message msg) {
            handleResult((CallOutgoingFragment) target, msg);
        }

        public void handleResult(CallOutgoingFragment fragment, Message msg) {
            // call URL info result
            if (Msg.Business.BS_QUERY_NUMBER_RESPONSE == msg.what) {
                if (msg.arg1 == 200) {
                    CallUrlInfoRestData data = (CallUrlInfoRestData) msg.obj;
                    String url = null;
                    // Any ADMIN-owned avatar is dropped, whatever the number type, and the empty
                    // URL makes loadAvatar do nothing.
                    if ("ADMIN".equals(data.getAvatarOwner())) {
                        url = "";
                    } else {
                        url = data.getAvatar();
                    }
                    fragment.loadAvatar(url);
                }
            }
        }
    }

    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
        // The bundle must not be null, and this must run before onCreateView, which reads both
        // fields.
        contactProfile = (UserProfile) arguments.get("key_contact");
        device = (UserDevice) arguments.get("key_device");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts or resumes the looping sound each time the screen comes to the front.
        if (ringPlayer != null) {
            ringPlayer.start();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (ringPlayer != null) {
            ringPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the player, then resets and releases it. The null field keeps later calls from
        // touching the freed player.
        stopRingtone();
        if (ringPlayer != null) {
            ringPlayer.reset();
            ringPlayer.release();
            ringPlayer = null;
        }
        RxBus.get().unregister(this);

    }

    private void stopRingtone() {
        if (ringPlayer != null) {
            if (ringPlayer.isPlaying()) {
                ringPlayer.stop();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        // The sound is already paused by onPause, which runs before onStop; the player itself is
        // freed only in onDestroy.
        super.onStop();
    }


    @Subscribe(
            tags = {
                    @Tag("call_delay_toast")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void callDelayToast(String msg) {
        // The label is null when an event arrives before onCreateView. An empty or null message
        // hides it with INVISIBLE, which keeps its space in the layout.
        if (delayToast != null) {
            if (TextUtils.isEmpty(msg)) {
                delayToast.setVisibility(View.INVISIBLE);
            } else {
                delayToast.setVisibility(View.VISIBLE);
                delayToast.setText(msg);
            }
        }
    }

    @Subscribe(
            tags = {
                    @Tag("CA_CALL_DISCONNECT")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void callDisconnect(RxNullArgs args) {
        // The player is stopped but kept. The views are null-checked because an event can arrive
        // before onCreateView sets them.
        stopRingtone();

        if(defaultBackground != null){
            defaultBackground.setVisibility(View.VISIBLE);
        }

        if(defaultMask != null){
            defaultMask.setVisibility(View.VISIBLE);
        }

        if(cancelButton != null){
            cancelButton.setVisibility(View.GONE);
        }

    }
}
