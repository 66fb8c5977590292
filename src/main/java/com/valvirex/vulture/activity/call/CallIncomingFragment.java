/*
 * Shows who is calling, plays and vibrates for the call, and forwards the chosen action to the
 * hosting activity through CallActionListener. Caller data arrives through setArguments before the
 * view is built. onCreateView then fills in the name and avatar, registers the headset and
 * ringer-mode receivers, and starts ringing. Once the CallService is bound, a missing avatar is
 * looked up by number, and IncomingHandler applies the reply to both the screen and the stored
 * CallRecord. Every button path ends in performAction, which lets only the first action through
 * and tears down ringing and vibration, while a CA_CALL_DISCONNECT event on the RxBus stops the
 * ring and swaps the buttons for a mask.
 */
package com.valvirex.vulture.activity.call;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.log.LogWriter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.Vibrator;
import android.text.TextUtils;
import android.utils.RingUtil;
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
import com.valvirex.vulture.api.business.CallRecord;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import vulture.activity.base.ServiceFragment;
import vulture.api.CallService;
import vulture.api.prefs.DebugPreferences;
import vulture.image.BitmapLoadAdapter;
import vulture.image.ImageLoader;
import vulture.image.ImageLoader2;

/**
 * Incoming-call screen. It shows the caller, rings and vibrates according to the ringer mode, and
 * hands the user's choice to the hosting activity. When the debug setting to answer calls by
 * itself is on, it answers at once with action 1. In that case no listeners are set, nothing rings and audioManager
 * stays null.
 */
public class CallIncomingFragment extends ServiceFragment implements AudioManager.OnAudioFocusChangeListener {

    public ImageLoader imageLoader;
    private ImageOptions imageOptions;
    private TextView dialFromText;
    /**
     * Caller data taken from the arguments, and either may be null. A contact takes precedence
     * over a device for the name and for which image view loadAvatar fills.
     */
    private UserProfile contactProfile;
    private UserDevice device;
    private ImageView userCapture;
    private ImageView nemoIcon;
    private ImageView nemoIconMask;
    private View endCallButton;
    private View answerButton;
    private View voiceAnswerButton;
    private CallActionListener callListener;
    /**
     * Created in beginToRing and set back to null by releaseRingtone and onDestroy. A null value
     * is what stops onResume and the ringer receiver from ringing again.
     */
    private MediaPlayer mMediaPlayer;
    private VibrationHelper vibrationHelper;
    /**
     * Set by the first performAction call and never reset, so any later action is dropped.
     */
    private volatile boolean answered;
    /**
     * The receivers, onResume and the end-call button all check this for null before using it.
     */
    private AudioManager audioManager;
    private BroadcastReceiver headsetReceiver;
    private RingerModeReceiver ringerModeReceiver;
    private View defaultMask;
    private View callButtonArea;

    @Override
    protected Messenger createMessenger() {
        // The handler wraps this fragment, so messages sent to this Messenger reach
        // IncomingHandler.handleResult with the fragment as target.
        return new Messenger(new IncomingHandler(this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        imageLoader = ImageLoader2.getInstance();
        imageOptions = ImageOptions.getInstance();

        // The hosting activity must implement CallActionListener, otherwise this cast throws
        // ClassCastException.
        callListener = (CallActionListener) activity;
        // Created here, before onCreateView, so the auto-answer path inside onCreateView can
        // already cancel vibration through it.
        vibrationHelper = new VibrationHelper((Vibrator) activity.getApplication().getSystemService(Context.VIBRATOR_SERVICE));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets callDisconnect receive CA_CALL_DISCONNECT events; it is undone in
        // onDestroy.
        RxBus.get().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.callincoming_fragment, container, false);
        answerButton = fragmentView.findViewById(R.id.conn_mt_answer_btn);
        voiceAnswerButton =  fragmentView.findViewById(R.id.conn_mt_voice_answer_btn);
        endCallButton = fragmentView.findViewById(R.id.conn_mt_endcall_btn);
        userCapture = (ImageView) fragmentView.findViewById(R.id.user_capture);
        nemoIcon = (ImageView) fragmentView.findViewById(R.id.nemo_icon);
        nemoIconMask = (ImageView) fragmentView.findViewById(R.id.nemo_icon_mask);
        // Both receivers are registered on every view creation, auto-answer included, and are
        // unregistered in onDestroyView.
        registerHeadsetReceiver();
        registerRingerModeReceiver();
        dialFromText = (TextView) fragmentView.findViewById(R.id.conn_mt_dial_from_text);
        defaultMask = fragmentView.findViewById(R.id.call_default_mask);
        callButtonArea = fragmentView.findViewById(R.id.call_button_area);

        // A contact wins over a device for the name; with neither set, the label stays empty.
        String displayName="";
        if (contactProfile != null) {
            displayName = contactProfile.getDisplayName();

            loadAvatar(contactProfile.getProfilePicture());
        } else if (device != null){
            displayName = device.getDisplayName();
        }
        dialFromText.setText(displayName);

        // A device caller switches the picture area from profile_pic to nemo_pic. If a contact is
        // also set, loadAvatar still sends this image to userCapture, because it checks
        // contactProfile first.
        if (device != null) {
            dialFromText.setText(displayName);
            fragmentView.findViewById(R.id.profile_pic).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.nemo_pic).setVisibility(View.VISIBLE);

            loadAvatar(device.getAvatar());
        }

        final DebugPreferences debugPreferences = new DebugPreferences(getActivity());
        boolean autoAnswer = debugPreferences.getAutoAnswer();

        // Auto-answer skips the button listeners and beginToRing, so performAction's cleanup finds
        // no player to release.
        if (autoAnswer) {
            performAction(1);
        } else {
            // Each button passes its own action code to the same guarded performAction, so
            // whichever is tapped first wins and the others are ignored.
            answerButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    performAction(1);
                }
            });
            voiceAnswerButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    performAction(35);
                }
            });

            endCallButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only the end-call path gives up audio focus here; the answer paths keep it
                    // until onDestroyView.
                    if(audioManager != null) {
                       audioManager.abandonAudioFocus(CallIncomingFragment.this);
                    }
                    performAction(0);
                }
            });

            AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.ring_new);  // 有来电声音片段的语音地址
            // audioManager must be set before beginToRing, which uses it without a null check.
            audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            beginToRing(afd);
        }

        return fragmentView;
    }

    /**
     * Does nothing for an empty URL or when neither caller field is set. A contact's picture loads
     * straight into userCapture. For a device, the mask gets the framed drawable and the bitmap is
     * set on nemoIcon from the load callback. IncomingHandler passes an empty string to skip
     * loading entirely.
     */
    private void loadAvatar(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (contactProfile != null || device != null) {
                if (contactProfile != null) {

                    imageLoader.loadImage(AppUtil.buildImageUrl(url), userCapture, 0);
                } else if (device != null){
                    if (android.text.TextUtils.isEmpty(AppUtil.buildImageUrl(url))) {
                        nemoIcon.setImageResource(0);
                        nemoIconMask.setImageResource(R.drawable.icon_nemo_default_header);
                    } else {
                        nemoIconMask.setImageResource(R.drawable.icon_nemo_default_header_pic);
                        imageLoader.loadImage(AppUtil.buildImageUrl(url), nemoIcon, 0,
                                new BitmapLoadAdapter<View>() {
                                    @Override
                                    public void onBitmapLoaded(String url, View view, Bitmap bitmap) {
                                        setBitmap(url, (ImageView)view, bitmap);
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
                } else if (!TextUtils.isEmpty(contactProfile.getProfilePicture()) && !TextUtils.isEmpty(contactProfile.getCellPhone())) {
                    updateCallRecordAvatar(contactProfile.getCellPhone(), contactProfile.getProfilePicture());
                }

            } else if (device != null) {
                if (TextUtils.isEmpty(device.getAvatar()) && !TextUtils.isEmpty(device.getNemoNumber())) {
                    service.requestCallUrlInfo(device.getNemoNumber());
                } else  if (!TextUtils.isEmpty(device.getAvatar()) && !TextUtils.isEmpty(device.getNemoNumber())) {
                    updateCallRecordAvatar(device.getNemoNumber(),device.getAvatar());
                }

            }
        } catch (Exception e) {

        }

    }

    /**
     * Focus changes are ignored; the listener only gives requestAudioFocus and abandonAudioFocus
     * this fragment as the focus owner.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    /**
     * Static, so it holds no implicit reference to the fragment; SafeHandler hands the target back
     * to handleMessage.
     */
    private static final class IncomingHandler extends SafeHandler {

        private IncomingHandler(CallIncomingFragment target) {
            super(target);
        }

        @Override
        public void handleMessage(Object target, Message msg) {
            handleResult((CallIncomingFragment) target, msg);
        }

        public void handleResult(CallIncomingFragment fragment, Message msg) {
            // call URL info result
            if (Msg.Business.BS_QUERY_NUMBER_RESPONSE == msg.what) {
                // Only a response whose arg1 equals 200 is applied; any other response is ignored.
                if (msg.arg1 == 200) {
                    CallUrlInfoRestData data = (CallUrlInfoRestData) msg.obj;
                    String url = null;
                    // An ADMIN-owned avatar on a NEMO number is blanked, with the type compared
                    // case-insensitively, so loadAvatar skips it and the default image stays. For
                    // example, owner "ADMIN" with type "nemo" gives url "".
                    if ("ADMIN".equals(data.getAvatarOwner()) && data.getNumberType().equalsIgnoreCase("NEMO")) {
                        url = "";
                    } else {
                        url = data.getAvatar();
                    }
                    fragment.loadAvatar(url);
                    // The record is keyed by the dial number in the response, not by the caller
                    // fields.
                    fragment.updateCallRecord(data.getDialNumber(), data);
                }
            }
        }
    }

    /**
     * Fetches or creates the CallRecord for dialNumber and saves the avatar from the response.
     * Here the picture is blanked for any NEMO-type number whose owner is not exactly "NEMO":
     * owner "ADMIN" with type "NEMO" saves "", owner "NEMO" saves the avatar, and a non-NEMO type
     * always saves the avatar. Remote errors are logged, not rethrown.
     */
    private void updateCallRecord(String dialNumber, CallUrlInfoRestData data) {
        CallService serviceAIDL = getService();
        try {
            if (serviceAIDL != null) {
                CallRecord callRecord = getService().getCallRecord(dialNumber);

                // A missing record is created with the response's dial number before it is saved.
                if (callRecord == null) {
                    callRecord = new CallRecord();
                    callRecord.setDailNumber(data.getDialNumber());
                }
                if (data.getNumberType().equalsIgnoreCase("NEMO") && !"NEMO".equals(data.getAvatarOwner())) {
                    callRecord.setUserPictureUrl("");

                } else {
                    callRecord.setUserPictureUrl(data.getAvatar());
                }
                getService().saveCallRecord(callRecord);
            }
        } catch (RemoteException e) {
            LogWriter.error("aidl error", e);
        }
    }

    /**
     * Uses the same fetch-or-create as updateCallRecord, but saves the given avatar without any
     * owner rule. It is skipped while no service is bound.
     */
    private void updateCallRecordAvatar(String number, String avatar) {
        if (getService() != null) {
            try {
                CallRecord callRecord = getService().getCallRecord(number);

                if (callRecord == null) {
                    callRecord = new CallRecord();
                    callRecord.setDailNumber(number);
                }

                callRecord.setUserPictureUrl(avatar);
                getService().saveCallRecord(callRecord);
            } catch (RemoteException e) {
                LogWriter.error("aidl error", e);
            }
        }
    }

    /**
     * The synchronized lock plus the answered flag make this run once. The first call disables the
     * buttons, stops vibration, releases the player and notifies the listener with a null second
     * argument; later calls return at once.
     */
    private synchronized void performAction(int action) {
        if (!answered) {
            answered = true;
        } else {
            return;
        }

        disableButtons();
        vibrationHelper.cancelVibrating();
        // Releasing sets mMediaPlayer to null, so neither onResume nor a later ringer-mode change
        // restarts the ring.
        releaseRingtone();
        callListener.performAction(action, null);
    }

    private void disableButtons() {
        endCallButton.setEnabled(false);
        answerButton.setEnabled(false);
        voiceAnswerButton.setEnabled(false);
    }

    /**
     * Reads the caller from the bundle, which must not be null. Because onCreateView reads these
     * fields, this must run before the view is created.
     */
    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
        contactProfile = (UserProfile) arguments.get("key_contact");
        device = (UserDevice) arguments.get("key_device");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing keeps the player, so onResume can start it again.
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
        if(vibrationHelper != null) {
            vibrationHelper.cancelVibrating();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
        if(vibrationHelper != null) {
            // Vibration resumes unless the ringer is silent. When audioManager is null, nothing
            // resumes.
            if(audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT){
                vibrationHelper.startVibrating();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is stopped, reset and released here in case no action released it first.
        stopRingtone();
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        RxBus.get().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Undoes the audio focus request from beginToRing and the receiver registrations from
        // onCreateView before the view goes away.
        if(audioManager != null) {
            audioManager.abandonAudioFocus(CallIncomingFragment.this);
        }

        if(headsetReceiver != null) {
            getActivity().unregisterReceiver(headsetReceiver);
        }
        if(ringerModeReceiver != null) {
            getActivity().unregisterReceiver(ringerModeReceiver);
        }

        super.onDestroyView();
    }

    @Override
    public void onStop() {
        // Leaving the screen frees the player for good, so coming back does not play the ring
        // again.
        releaseRingtone();
        vibrationHelper.cancelVibrating();
        super.onStop();
    }

    /**
     * Requests transient focus, routes sound to the speaker unless a wired headset is on, and
     * creates the ring player. It then acts on the current ringer mode: normal rings and vibrates,
     * vibrate only vibrates, and silent does neither. Any other mode leaves the new player
     * unstarted.
     */
    protected void beginToRing(AssetFileDescriptor afd) {

        LogWriter.debug("CallIncomingFragment, beginToRing.");

        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if(audioManager.isWiredHeadsetOn()){
            audioManager.setSpeakerphoneOn(false);
        } else {
            audioManager.setSpeakerphoneOn(true);
        }
        // MediaPlayer.create returns a prepared player or null, hence the null checks in the
        // silent and vibrate cases.
        mMediaPlayer = MediaPlayer.create(getActivity(), R.raw.ring_new);

        int ringerMode = audioManager.getRingerMode();
        LogWriter.info("CallIncomingFragment,beginToRing, ringMode:" + ringerMode);
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_NORMAL:
                RingUtil.playRing(mMediaPlayer);
                vibrationHelper.startVibrating();
                break;
            case AudioManager.RINGER_MODE_SILENT:
                if(mMediaPlayer != null) {
                    mMediaPlayer.stop();
                }
                if(vibrationHelper != null) {
                    vibrationHelper.cancelVibrating();
                }
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if(mMediaPlayer != null) {
                    mMediaPlayer.stop();
                }
                vibrationHelper.startVibrating();
                break;
        }
    }

    /**
     * Stops without releasing, unlike releaseRingtone, so the field stays set.
     */
    private void stopRingtone() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
        }
    }

    /**
     * After RingUtil frees the player the field is nulled, which every other ring path treats as
     * having no player.
     */
    protected void releaseRingtone() {
        LogWriter.info("CallIncomingFragment, releaseRingtone.");
        if (mMediaPlayer != null) {
            LogWriter.debug("CallIncomingFragment, releaseRingtone. mMediaPlayer not null.");
            RingUtil.releaseRingtone(mMediaPlayer);
            mMediaPlayer = null;
        }
    }

    private void registerHeadsetReceiver() {
        headsetReceiver = new HeadsetPlugReceiver();
        IntentFilter intf = new IntentFilter();
        intf.addAction(Intent.ACTION_HEADSET_PLUG);
        // Registered on the activity, so it must be unregistered on the activity in onDestroyView.
        getActivity().registerReceiver(headsetReceiver, intf);
    }

    private void registerRingerModeReceiver() {
        ringerModeReceiver = new RingerModeReceiver();
        IntentFilter intf = new IntentFilter();
        intf.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        getActivity().registerReceiver(ringerModeReceiver, intf);
    }

    /**
     * Re-applies the ringer mode while the call screen is up. Switching to normal rebuilds and
     * starts the player only if one exists and is not playing. A released, null player is not
     * recreated, so after an action only vibration comes back.
     */
    private class RingerModeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Ringer changes are ignored while audioManager is null.
            if(AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action) && audioManager != null) {
                int ringerMode = audioManager.getRingerMode();
                LogWriter.info("CallIncomingFragment ringChange,mode:" + ringerMode);
                switch (ringerMode) {
                    case AudioManager.RINGER_MODE_NORMAL:
                        if(mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                            // A stopped MediaPlayer cannot be started again without preparing it,
                            // so it is reset and replaced with a fresh one from the raw resource.
                            mMediaPlayer.reset();
                            mMediaPlayer = MediaPlayer.create(getActivity(), R.raw.ring_new);
                            mMediaPlayer.start();
                        }
                        if(vibrationHelper != null) {
                            vibrationHelper.startVibrating();
                        }
                        break;
                    case AudioManager.RINGER_MODE_SILENT:
                        if(mMediaPlayer != null) {
                            mMediaPlayer.stop();
                        }
                        if(vibrationHelper != null) {
                            vibrationHelper.cancelVibrating();
                        }
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        if(mMediaPlayer != null) {
                            mMediaPlayer.stop();
                        }
                        if(vibrationHelper != null) {
                            vibrationHelper.startVibrating();
                        }
                        break;
                }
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
       // Runs on the main thread for CA_CALL_DISCONNECT. The player is stopped but kept, and the
       // null checks cover an event that arrives before onCreateView has set the views.
       stopRingtone();

        if(vibrationHelper != null) {
            vibrationHelper.cancelVibrating();
        }

        if(defaultMask != null){
            defaultMask.setVisibility(View.VISIBLE);
        }

        if(callButtonArea != null){
            callButtonArea.setVisibility(View.GONE);
        }
    }

    private static class VibrationHelper {

        private Vibrator vibrator;

        public VibrationHelper(Vibrator vibrator) {
            this.vibrator = vibrator;
        }

        /**
         * start vibrate as regular 在此vibrate pattern为，静音1s，震动2s
         */
        public void startVibrating() {
            // Devices without a vibrator are skipped. A repeat index of 1 makes the vibrator keep
            // cycling the pattern from its second entry until cancel() is called.
            if (vibrator.hasVibrator()) {
                long[] pattern = {1000, 2000, 1000, 2000, 1000, 2000}; // OFF/ON/OFF/ON...
                vibrator.vibrate(pattern, 1);
            }
        }

        /**
         *cancle vibrate
         */
        public void cancelVibrating() {
            vibrator.cancel();
        }
    }
    
    private class HeadsetPlugReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                // A broadcast without a state extra changes nothing, and neither does any
                // broadcast while audioManager is null. States other than 0 and 1 are ignored.
                if (intent.hasExtra("state") && audioManager != null) {
                    int state = intent.getIntExtra("state", 0);
                    if (state == 1) { //headset plugged in
                        audioManager.setSpeakerphoneOn(false);
                    } else if (state == 0) { //headset plugged out
                        audioManager.setSpeakerphoneOn(true);
                    }
                }
            }
        }
    }
}
