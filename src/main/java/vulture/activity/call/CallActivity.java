/*
 * Runs the screen for one video call and any calls that arrive during it. onCreate reads the call
 * intent and builds the views; tryStartCall then waits until both the views and the bound service
 * are ready. Once both are, it places an outgoing call, joins a session that is already running,
 * or shows an incoming one. After that, MessageHandler turns service messages into state, layout,
 * recording and screenshot updates, and sendAction turns numbered toolbar actions into service
 * calls. The methods share callIndex, callIndexes, callMode, layoutMode, currentLayout and inCall,
 * and one handler holds the delayed hide and refresh tasks that releaseResources clears.
 */
package vulture.activity.call;

import android.animation.OpenGLFragmentAnimation;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.log.LogWriter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.utils.MtaSDKWrapper;
import android.utils.SafeHandler;
import android.utils.SysNotificationBuilder;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OpenGLFragmentAnimationView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvirex.libra.web.api.rest.data.UserConfig;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.libra.web.api.rest.data.VodStorageSpace;
import com.blueware.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.roundedimage.RoundedImageView;
import com.valvirex.shared.Msg;
import com.valvirex.vulture.activity.call.CallActionListener;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import config.DebugConfig;
import vulture.activity.base.VultureBaseActivity;
import vulture.activity.base.widget.CallRosterView;
import vulture.activity.base.widget.CallStatisticsView;
import vulture.activity.base.widget.VolumeBrightnessController;
import vulture.activity.base.widget.VolumeListener;
import vulture.activity.call.view.svc.VideoGroupView;
import vulture.api.CallService;
import vulture.api.config.CallConfig;
import vulture.api.mode.RenderMode;
import vulture.api.intent.CallIntent;
import com.valvirex.shared.LayoutVideoState;
import vulture.api.media.SDKLayoutInfo;
import vulture.api.types.CallInfo;
import vulture.api.types.CallMode;
import vulture.api.types.CallSession;
import vulture.api.types.CallState;
import vulture.api.types.FECCCommand;
import vulture.api.types.MakeCallResult;
import vulture.api.types.PeerType;
import vulture.api.types.RecordingState;
import vulture.api.types.RemoteUri;
import vulture.image.ImageLoader2;
import vulture.res.R;
import vulture.stream.CallStreamController;
import vulture.stream.CallStreamListener;
import vulture.util.AlertUtil;
import vulture.util.CommonUtils;
import vulture.util.dialog.NemoCaptureShareDialog;

public class CallActivity extends VultureBaseActivity implements EventListener,
        VolumeBrightnessController.Listener, VolumeListener,
        ToolbarActionCodes, MediaController.MediaListener,
        VideoGroupView.BGCellLayoutInfoListener,
        VideoGroupView.ForceLayoutListener, CallActionListener {

    private static final String LOG_TAG = "[DX_LOG]";
    /**
     * Delay between refreshes of the open statistics or roster panel, reposted by showStatistics
     * and showRoster.
     */
    private static final int SHOW_DELAY_MS = 2000;
    private static final int HIDE_DELAY_MS = 2000;

    private static final String EVENT_EMOTICON = "CALL_EVENT_EMOTICON";
    /**
     * Event name passed with every buzzer click that sendBuzzer sends to the service.
     */
    private static final String EVENT_BUZZER = "CALL_EVENT_BUZZER";

    /**
     * Chosen in onCreate from the remote's render type and the call mode, and later in
     * applyOngoingSession and handleLayoutChanged. setLayoutMode pushes it to the video view and
     * toolbar, and every value except OBSERVER clears the observer avatar row.
     */
    public static enum CallLayout {
        LOCAL,
        P2P_NO_HARD,
        SVC_OR_HARD,
        OBSERVER
    }

    private ViewGroup fragmentContainer;
    /**
     * Draws the buzzer animation over the call; playBuzzerAnimation drives it and onDestroy
     * destroys it.
     */
    private OpenGLFragmentAnimation animation;

    /**
     * Picks the tryStartCall branch: "out_call" places or joins a call, "incoming_call" handles an
     * incoming one, and any other action starts nothing.
     */
    private String intentAction;
    private CallLayout layoutMode;
    private VolumeBrightnessController volumeController;
    LinearLayout observersLayout;
    /**
     * Sizes for observer avatars in dp; showObserverIcons multiplies each by the screen density,
     * truncated to an int, to get pixels.
     */
    private final int iconMarginDp = 5;
    private final int iconSizeDp = 40;
    private final int strokeWidthDp = 1;
    private ImageLoader2 imageLoader;

    /**
     * Set as the last step of onCreate, once every view that tryStartCall touches exists.
     */
    private AtomicBoolean viewReady = new AtomicBoolean(false);
    /**
     * Set in onServiceBound; tryStartCall proceeds only when this and viewReady are both true, so
     * whichever event comes second starts the call.
     */
    private AtomicBoolean serviceReady = new AtomicBoolean(false);
    /**
     * True between applyConnectedState and a drop or disconnect; it gates the volume keys and
     * gestures and the in-call notification posted in onPause.
     */
    private AtomicBoolean inCall = new AtomicBoolean(false);

    /**
     * Comes from the "callFromBg" extra; disconnectWithDelay uses it to return to the home screen
     * when the call times out or is cancelled.
     */
    private volatile boolean fromBackground = false;
    /**
     * Guards disconnectWithDelay so its teardown runs at most once, even when a disconnect message
     * and a user hang-up overlap.
     */
    private volatile boolean disconnecting = false;
    private CallMode callMode;

    /**
     * Index of the main call. State changes for this index end or connect the screen, while
     * changes for any other index only concern extra incoming calls.
     */
    private int callIndex;
    private Handler handler = new Handler();
    /**
     * Holds every call index this screen knows, with each index stored as both key and value.
     * dropCall hangs up each entry, and acceptCall answers the entry at position 0, which is the
     * smallest index because SparseIntArray keeps its keys sorted.
     */
    private SparseIntArray callIndexes = new SparseIntArray();

    private MediaController mediaController;

    /**
     * Renders every video cell; it calls back into onChanged, setForceLayout and the volume
     * listener methods.
     */
    VideoGroupView videoGroupView;
    private RecordingBar recordingBar;
    Toolbar toolbar;
    VideoStatusBar videoStatusBar;

    private UserProfile localProfile = null;
    private NotificationManager notificationManager = null;
    /**
     * Remote id passed to startRecording, kept so stopRecording targets the same remote even after
     * currentLayout changes; while null, stopRecording does nothing.
     */
    private String recordingRemoteId = null;
    /**
     * Remote id of the called device; in observer mode handleLayoutChanged hangs up as soon as no
     * layout entry carries this id.
     */
    private String calleeUri = null;

    /**
     * Starts at -1, which matches no orientation constant, so the first setOrientation call always
     * applies.
     */
    private int orientation = -1;

    /**
     * The cell the video view reports as current through onChanged. FECC, recording, buzzer and
     * screenshot all target it, and they refuse or do nothing while it is null.
     */
    private SDKLayoutInfo currentLayout = null;

    private FragmentSwitcher fragmentSwitcher;
    private CallStreamController streamController;
    /**
     * Kept apart from handler: releaseResources clears only handler, so the idle task posted in
     * onPause outlives that clearing and is removed only in onResume.
     */
    private Handler idleHandler = new Handler();
    private Runnable idleTask = new IdleTask(this);
    private CallStreamListener streamListener = new CallStreamHandler(this);

    /**
     * reference to those incoming call dialog, which is created and shown due to new incoming call;
     */
    SparseArray<AlertDialog> incomingDialogs = new SparseArray<AlertDialog>();

    /** Set once the camera-disabled message is shown: it shows once per screen. */
    boolean cameraDisabledShown = false;
    /**
     * Registered in onResume for the camera broadcast action and unregistered in onPause, so it
     * listens only while the screen is in front.
     */
    private CameraDisabledReceiver cameraDisabledReceiver = new CameraDisabledReceiver(this);

    /**
     * Caches picture URLs by numeric remote uri: remotePictures for other participants in observer
     * mode, observerPictures for observing participants in other modes. A null URL is cached as
     * well, so a failed profile lookup is not retried for that uri.
     */
    private Map<Long, String> remotePictures = new HashMap<Long, String>();
    private Map<Long, String> observerPictures = new HashMap<Long, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window w = getWindow();
        // These window flags let the call screen show over the lock screen, wake the display and
        // keep it on for the whole call.
        w.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        w.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // hides the notification bar at top of screen

        Intent intent = getIntent();

        intentAction = intent.getAction();
        callMode = CallIntent.getCallMode(intent);
        // Read before any view is built; disconnectWithDelay needs it later to decide whether to
        // go home.
        fromBackground = intent.getExtras().getBoolean("callFromBg");
        LogWriter.info(String.format("%s CallActivity->onCreate, action is: %s isfrombg %b", LOG_TAG, intentAction, fromBackground));

        // The layout must be set before any findViewById call. The toolbar and video view must
        // exist before setLayoutMode below, which calls into both.
        setContentView(R.layout.conversation_svc);
        initToolbar();
        initFragments();
        observersLayout = (LinearLayout) findViewById(R.id.other_observers);
        imageLoader = ImageLoader2.getInstance();
        videoGroupView = (VideoGroupView) findViewById(R.id.render_bg);
        videoGroupView.setVolumeListener(this);
        videoGroupView.setForceLayoutListener(this);
        videoGroupView.setBGCellLayoutInfoListener(this);

        OpenGLFragmentAnimationView animationView = (OpenGLFragmentAnimationView) findViewById(R.id.call_animation_view);
        animation = new OpenGLFragmentAnimation(animationView);

        // Stream events from the controller come back through streamListener; capture is started
        // and stopped by makeCall, acceptCall, applyOngoingSession and setVideoMuted.
        streamController = new CallStreamController(this, streamListener);
        volumeController = new VolumeBrightnessController(this, findViewById(R.id.operation_volume_brightness), 0);
        volumeController.setListener(this);
        mediaController = new MediaController(this);
        mediaController.addListener(this);
        RemoteUri remoteUri = CallIntent.getRemoteUri(intent);
        // Without a remote uri the screen finishes and viewReady stays false, so tryStartCall
        // never proceeds even if the service binds later.
        if (remoteUri == null) {
            LogWriter.error("CallActivity, RemoteUri is NULL!!");
            finish();
        } else {
            calleeUri = remoteUri.getUri();
            // A SOFT remote gets the P2P_NO_HARD layout. Otherwise observer mode gets OBSERVER and
            // every other mode gets SVC_OR_HARD.
            if (remoteUri.getRemoteType() == RenderMode.SOFT) {
                setLayoutMode(CallLayout.P2P_NO_HARD);
            } else {
                setLayoutMode(callMode == CallMode.CallMode_Observer ? CallLayout.OBSERVER : CallLayout.SVC_OR_HARD);
            }

            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            viewReady.set(true);
            tryStartCall();
        }
    }

    /**
     * On the first call layoutMode is still null, so a new call does not show and auto-hide the
     * controls. Each later switch shows them and schedules hiding after HIDE_CONTROLS_DELAY_MS.
     */
    public void setLayoutMode(CallLayout mode) {
        // if it's a new call, don't auto hide controls
        if (layoutMode != null) {
            setControlsVisible(true);
            scheduleHideControls();
        }

        layoutMode = mode;

        videoGroupView.setLayoutStatus(layoutMode);
        toolbar.setLayoutMode(layoutMode);
        // remove all observer avatar when switch to non-watch device layout
        if (layoutMode != CallLayout.OBSERVER) {
            observersLayout.removeAllViews();
        }
    }

    /**
     * Acts only when the orientation really changes, so repeated layout messages with the same
     * orientation do not reset the window or the stream controller.
     */
    protected void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            setRequestedOrientation(orientation);
            streamController.onOrientationChanged();
        }
    }

    @Override
    protected void onDestroy() {
        LogWriter.info(String.format("%s CallActivity->onDestroy method called.", LOG_TAG));
        MtaSDKWrapper.trackCustomEndKVEvent("Horizontal_observer");
        releaseResources();
        cancelNotifications();

        mediaController.removeListener(this);

        stopBuzzerAnimation();
        animation.destroy();

        super.onDestroy();
    }

    /**
     * Can run more than once for one screen: from disconnectWithDelay or exitCall and again from
     * onDestroy. Passing null to removeCallbacksAndMessages drops every pending task and message
     * on handler, including hide and refresh timers.
     */
    private void releaseResources() {
        LogWriter.info(String.format("%s CallActivity->releaseResources method called.", LOG_TAG));
        if (streamController != null) {
            streamController.release();
        }
        if (videoGroupView != null) {
            videoGroupView.destroy();
        }
        fragmentSwitcher.clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Capture starts before the service is asked to dial. A failed result ends the screen with
     * reason "result_is_null", which never triggers goHome. On success the returned index becomes
     * the main call and the video fragment opens with the intent extras. A RemoteException leaves
     * the screen as it is.
     */
    private void makeCall() {
        Intent intent = getIntent();
        RemoteUri remoteUri = CallIntent.getRemoteUri(intent);
        String remoteDisplay = CallIntent.getRemotePhone(intent);
        try {
            streamController.startCapture();
            MakeCallResult result = getService().makeCall(remoteUri, PeerType.PeerType_Peer, callMode, remoteDisplay);
            LogWriter.info("CallActivity, makeCall, uri:" + remoteUri + ", callmode:" + callMode + ", result:" + result.toString());
            if (!result.isSucceed()) {
                disconnectWithDelay(getString(R.string.call_not_ready), "result_is_null");
            } else {
                callIndex = result.getCallIndex();
                callIndexes.put(result.getCallIndex(), result.getCallIndex());
                fragmentSwitcher.showVideo(getIntent().getExtras());
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * Synchronized and guarded by disconnecting, so only the first caller tears down. The screen
     * finishes at once, and the text is only written to the log.
     */
    private synchronized void disconnectWithDelay(String text, String reason) {
        if (!disconnecting) {
            disconnecting = true;
            LogWriter.info(String.format(Locale.US, "%s CallActivity->disconnectingWithDelay method called. toastMsg:%s", LOG_TAG, text));
            releaseResources();
            if (toolbar != null) {
                toolbar.hideToolbar();
            }
            observersLayout.removeAllViews();
            // Returns home only for a screen started from the background whose call ended with
            // reason "time_out" or "cancel", compared ignoring case; "hangup" from dropCall never
            // goes home.
            if ((reason.equalsIgnoreCase("time_out") || reason.equalsIgnoreCase("cancel")) && fromBackground) {
                goHome();
            }
            finish();
        }
    }

    /**
     * Starts the launcher home screen in a new task, so leaving the call does not return to
     * whatever lay under this activity.
     */
    private void goHome() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }

    /**
     * Called when the service binds; the call may still wait here for viewReady.
     */
    @Override
    protected void onServiceBound(CallService service) {
        serviceReady.set(true);
        tryStartCall();
    }

    /**
     * Starts or joins the call once both the views and the service are ready.
     */
    private void tryStartCall() {
        if (viewReady.get() && serviceReady.get()) {
            try {
                // The profile must be fetched before localPreviewLayout, which reads its display
                // name and picture.
                localProfile = getService().getCurrentProfile();
                //本地的layout
                videoGroupView.setLocalLayoutInfo(localPreviewLayout());
            } catch (RemoteException e) {
            }
            LogWriter.info(String.format("%s CallActivity->onViewAndServiceReady", LOG_TAG));
            // An outgoing intent joins the service's current session if there is one, instead of
            // placing a second call.
            if ("intent.action.call.out_call".equals(intentAction)) {
                try {
                    CallSession session = getService().getCurrentSession();
                    if (session == null) {
                        makeCall();
                    } else {
                        applyOngoingSession(session);
                    }
                } catch (RemoteException e) {
                }
            } else if ("intent.action.call.incoming_call".equals(intentAction)) {
                try {
                    // For an incoming intent, the index from the intent becomes the main call. If
                    // the service is no longer in a call, the screen goes through the normal
                    // disconnect path with an empty reason, so it finishes.
                    boolean callAlive = getService().isInCall();
                    callIndex = CallIntent.getCallIndex(getIntent());
                    callIndexes.put(callIndex, callIndex);
                    if (!callAlive) {
                        handleCallStateChanged(callIndex, CallState.CALL_STATE_DISCONNECTED, "");
                    } else {
                        fragmentSwitcher.showCall(getIntent().getExtras());
                    }
                } catch (RemoteException e) {
                    LogWriter.error("aidl error", e);
                }
            }
        }
    }

    /**
     * Joins a running session. A session in observer mode is switched to audio-video on the
     * service when this screen asked for audio-video; otherwise the user stays an observer with
     * the mic muted. Any other session gets SVC_OR_HARD with capture started and the mic unmuted.
     * It then marks the call connected, forces landscape and applies the session's layouts as
     * landscape.
     */
    private void applyOngoingSession(CallSession callSession) {
        LogWriter.info("CallActivity, applyOnGoingCallSession, callsession:" + callSession);
        callIndex = callSession.getCallIndex();
        callIndexes.put(callIndex, callIndex);
        CallLayout layoutMode = CallLayout.SVC_OR_HARD;
        if (callSession.getCallMode() == CallMode.CallMode_Observer) {
            // sync the user's call mode back to the service
            if (this.callMode == CallMode.CallMode_AudioVideo) {
                try {
                    getService().setCallModeById(callIndex, this.callMode);
                } catch (RemoteException ignored) {
                }
            } else {
                // user joins as an observer
                layoutMode = CallLayout.OBSERVER;
            }
        }

        if (layoutMode == CallLayout.SVC_OR_HARD) {
            setLayoutMode(CallLayout.SVC_OR_HARD);
            streamController.startCapture();
            try {
                getService().setMicMute(false);
            } catch (RemoteException ignored) {
            }
        } else if (layoutMode == CallLayout.OBSERVER) {
            MtaSDKWrapper.trackCustomBeginKVEvent("Horizontal_observer");
            setLayoutMode(CallLayout.OBSERVER);
            try {
                getService().setMicMute(true);
            } catch (RemoteException ignored) {
            }
        }

        applyConnectedState();
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        handleLayoutChanged(true, callSession.getLayoutInfos());
    }

    @Override
    protected Messenger createMessenger() {
        // Messages the service sends to this messenger reach MessageHandler, which passes them to
        // this activity.
        return new Messenger(new MessageHandler(this));
    }

    /**
     * A static nested handler; SafeHandler hands the owner given at construction back to
     * handleMessage, and dispatchMessage casts it to the activity.
     */
    private static final class MessageHandler extends SafeHandler {

        private MessageHandler(CallActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Object owner, Message msg) {
            dispatchMessage((CallActivity) owner, msg);
        }

        /**
         * Routes each message code to an activity method, reading arguments from the message
         * bundle by fixed keys; unknown codes are only logged. An inactive or kicked-out push
         * connection drops every call.
         */
        public void dispatchMessage(CallActivity activity, Message msg) {
            LogWriter.info(String.format(Locale.US, "%s CallActivity->handleMessage, msg.what:%d, msg.obj:%s", LOG_TAG, msg.what, String.valueOf(msg.obj)));
            switch (msg.what) {
                case Msg.Push.WS_INACTIVE:
                case Msg.Push.WS_KICKED_OUT:
                    activity.dropCall();
                    break;
                case Msg.Call.CA_CALL_STATE_CHANGED:
                    Bundle b = msg.getData();
                    CallState callstate = (CallState) b.getSerializable("state");
                    activity.handleCallStateChanged(b.getInt("callIndex"), callstate, b.getString("reason"));
                    break;
                case Msg.Call.CA_RECORDING_STATE_CHANGED:
                    Bundle bundle = msg.getData();
                    RecordingState recordingState = (RecordingState) bundle.getSerializable("state");
                    String reason = bundle.getString("reason");
                    // The recording state goes to both the toolbar button and the recording bar;
                    // only the bar also receives the reason.
                    activity.toolbar.setRecordingState(recordingState);
                    activity.recordingBar.setRecordingState(recordingState, reason);
                    break;
                case Msg.Call.CA_VIDEO_STREAM_REQUESTED:
                    activity.handleStreamRequested(msg.getData());
                    break;
                case Msg.Call.CA_ADDING_CALL:
                    Bundle bundle1 = msg.getData();
                    CallInfo callInfo = (CallInfo) bundle1.getSerializable("callInfo");
                    activity.showIncomingCall(bundle1.getInt("callIndex"), callInfo);
                    break;
                case Msg.Call.CA_AUDIO_READY:
                    // Sent once audio is ready, so the mic matches the current call mode.
                    activity.syncObserverState();
                    break;
                case Msg.Call.CA_LAYOUT_CHANGED:
                    Bundle layoutBundle = msg.getData();
                    ArrayList<SDKLayoutInfo> layouts = layoutBundle.getParcelableArrayList("layoutInfos");
                    activity.handleLayoutChanged(layoutBundle.getBoolean("isLandscape"), layouts);
                    break;
                case Msg.Call.CA_HOWLING_DETECTED:
                    activity.handleHowling(msg.getData().getBoolean("howlingDetected"));
                    break;
                case Msg.Call.CA_TAKE_SHOT:
                    // Screenshot bytes arrive in msg.obj rather than in the bundle, and may be
                    // null or empty.
                    activity.onCaptureReady((byte[]) msg.obj);
                    break;
                case Msg.Call.CA_VIDEO_STATUS_CHANGE:
                    activity.updateVideoStatus(msg.getData().getInt("videoStatus"));
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * The mic is muted exactly when this screen is in observer mode.
     */
    private void syncObserverState() {
        try {
            getService().setMicMute(this.callMode == CallMode.CallMode_Observer);
        } catch (RemoteException ignored) {
        }
    }

    /**
     * Only a true flag is handled. In audio-video mode howling mutes both mic and speaker, and in
     * every mode the volume controller is told and the controls are shown so the user sees the
     * change. A false flag does nothing.
     */
    private void handleHowling(Boolean howlingDetected) {
        try {
            if (howlingDetected) {
                if (this.callMode == CallMode.CallMode_AudioVideo) {
                    setAudioMuted(true);
                    getService().setSpeakerMute(true);
                }
                volumeController.onHowlingDetected();
                toolbar.setTopAreaVisible(true);
                setControlsVisible(true);
            }
        } catch (RemoteException ignored) {
        }
    }

    /**
     * when video status changed, we need save video status, then make video status bar show/hide
     */
    private void updateVideoStatus(int status) {
        // Any status above VIDEO_STATUS_NORMAL counts as abnormal. A new abnormal status arriving
        // while the bar is hidden and the toolbar is shown schedules the bar to hide after 5 s. A
        // return to normal cancels a pending hide.
        if (status > VideoStatusBar.VideoStatus.VIDEO_STATUS_NORMAL.getStatus()) {
            // if videoStatusBar not visible, and non-immersive, need schedule to hide videoStatusBar
            if (!videoStatusBar.isBarVisible() && !!toolbar.isToolbarVisible()) {
                scheduleHideStatus();
            }
        } else if (videoStatusBar.isBarVisible()) {
            // video status return to normal, no need to show the videoStatusBar;
            cancelHideStatus();
        }
        videoStatusBar.setStatus(status);
    }

    /**
     * Closes and forgets the dialog for that index, if one is still shown.
     */
    private void dismissIncomingDialog(int callIndex) {
        AlertDialog dialog = incomingDialogs.get(callIndex);
        if (dialog != null) {
            dialog.dismiss();
            incomingDialogs.delete(callIndex);
        }
    }

    /**
     * Fills in a picture URL for each non-HARD entry, asking the service for a profile only the
     * first time a uri is seen. HARD entries are left without a picture.
     */
    private void resolveRemotePictures(ArrayList<SDKLayoutInfo> layouts) {
        for (SDKLayoutInfo info : layouts) {
            if (info.getRemoteType() != RenderMode.HARD) {
                long uri = RemoteUri.getUriValue(info.getRemoteID());
                if (!remotePictures.containsKey(uri)) {
                    UserProfile profile = null;
                    try {
                        profile = getService().getUserProfile(uri);
                    } catch (RemoteException ignored) {
                    }
                    String picUrl = profile != null ? CommonUtils.getImageHttpUri(profile.getProfilePicture())
                            : null;
                    remotePictures.put(uri, picUrl);
                }
                info.setRemotePicture(remotePictures.get(uri));
            }
        }
    }

    /**
     * Rebuilds the avatar row from scratch on every layout change. For example, at density 2.75
     * the factor is truncated to 2, giving a 10 px margin, an 80 px icon and a 2 px border. HARD
     * participants get a fixed icon, and others get a round avatar loaded from their picture URL
     * with a placeholder.
     */
    private void showObserverIcons(ArrayList<SDKLayoutInfo> layouts) {
        LinearLayout observerLayout = observersLayout;
        observerLayout.removeAllViews();

        Context context = observerLayout.getContext();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int iconMargin = (int) dm.density * iconMarginDp;
        int iconSize = (int) dm.density * iconSizeDp;
        int strokeWidth = (int) dm.density * strokeWidthDp;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
        params.setMargins(iconMargin, iconMargin, 0, iconMargin);
        for (SDKLayoutInfo layoutInfo : layouts) {
            if (layoutInfo.getRemoteType() == RenderMode.HARD) {
                ImageView nemoView = new ImageView(context);
                nemoView.setImageResource(R.drawable.ic_nemo_circle_nemo);
                observerLayout.addView(nemoView, params);
            } else {
                RoundedImageView imageView = new RoundedImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setTag(layoutInfo);
                imageView.setBorderColor(Color.WHITE);
                imageView.setBorderWidth(strokeWidth);
                imageView.setOval(true);

                imageLoader.loadImage(layoutInfo.getRemotePicture(), imageView, R.drawable.ic_contact_user_capture_sqlare);
                observerLayout.addView(imageView, params);
            }

            // Keeps the row hidden while the toolbar is hidden; with an empty list the loop never
            // runs and the visibility stays as it was.
            if (!toolbar.isToolbarVisible()) {
                observerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null list is ignored. Orientation follows the message first. In observer mode the watched
     * device must still appear by remote id, or every call is dropped. The first entry is the main
     * video, and each later one becomes an avatar: three entries give two icons.
     */
    private void handleLayoutChanged(boolean isLandscape, ArrayList<SDKLayoutInfo> layoutInfos) {
        if (layoutInfos != null) {
            LogWriter.warn("CallActivity, handleLayoutChanged, isLandScape:" + isLandscape);
            setOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            if (this.callMode == CallMode.CallMode_Observer) {
                // watch device not in this event any more, hang up.
                boolean inCall = false;
                for (SDKLayoutInfo layoutInfo : layoutInfos) {
                    if (calleeUri.equals(layoutInfo.getRemoteID())) {
                        inCall = true;
                        break;
                    }
                }
                if (!inCall) {
                    LogWriter.warn("CallActivity, Watch device not in call, will hangup this call.calleeUri:" + calleeUri);
                    dropCall();
                    return;
                }

                videoGroupView.setLayoutInfo(layoutInfos);
                //handle icons
                ArrayList<SDKLayoutInfo> tempList = new ArrayList<SDKLayoutInfo>();
                if (layoutInfos.size() > 1) {
                    for (int i = 1; i < layoutInfos.size(); i++) {
                        SDKLayoutInfo info = layoutInfos.get(i);
                        tempList.add(info);
                    }
                }
                resolveRemotePictures(tempList);
                showObserverIcons(tempList);
            } else {
                // Outside observer mode, landscape maps to SVC_OR_HARD and portrait to
                // P2P_NO_HARD, but a screen already in OBSERVER layout is never switched away
                // here.
                CallLayout targetLayout = isLandscape ? CallLayout.SVC_OR_HARD : CallLayout.P2P_NO_HARD;

                // find remote pictures of the observing participants
                for (SDKLayoutInfo layoutInfo : layoutInfos) {
                    // Only non-HARD participants in the observing state get a picture, so the
                    // video view can show an avatar for them.
                    if (layoutInfo.getRemoteType() != RenderMode.HARD
                            && layoutInfo.getLayoutVideoState() == LayoutVideoState.kLayoutStateObserving) {
                        long uri = RemoteUri.getUriValue(layoutInfo.getRemoteID());
                        if (!observerPictures.containsKey(uri)) {
                            UserProfile profile = null;
                            try {
                                profile = getService().getUserProfile(uri);
                            } catch (RemoteException ignored) {
                            }
                            String picUrl = profile != null ? CommonUtils.getImageHttpUri(profile.getProfilePicture())
                                    : null;
                            observerPictures.put(uri, picUrl);
                        }
                        layoutInfo.setRemotePicture(observerPictures.get(uri));
                    }
                }

                if (targetLayout != layoutMode && layoutMode != CallLayout.OBSERVER) {
                    setLayoutMode(targetLayout);
                }

                videoGroupView.setLayoutInfo(layoutInfos);
            }
        }
    }

    /**
     * Only connected and disconnected states are handled. A disconnect of the main call ends the
     * screen, while a disconnect of any other index just closes its incoming dialog and forgets
     * the index.
     */
    private void handleCallStateChanged(int callIndex, CallState callState, String reason) {
        LogWriter.info(String.format(Locale.US, "%s CallActivity->handleCallStateChanged, callIndex:%d, callState is: %s", LOG_TAG, callIndex, String.valueOf(callState)));

        switch (callState) {
            case CALL_STATE_CONNECTED:
                if (this.callIndex == callIndex) {
                    applyConnectedState();
                }
                break;
            case CALL_STATE_DISCONNECTED:
                if (this.callIndex == callIndex) {
                    String toastMsg = getString(R.string.call_disconnected);
                    disconnectWithDelay(toastMsg, reason);
                    inCall.set(false);
                } else {
                    dismissIncomingDialog(callIndex);
                    callIndexes.delete(callIndex);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The index is registered first, so dropCall hangs it up too. With auto-answer on, it is
     * answered in audio-video mode using the peer type and uri from this screen's intent, and no
     * dialog is shown; a RemoteException there falls through to the dialog. The shown name is the
     * profile's display name, else the device's display name, else the remote name from callInfo.
     */
    private void showIncomingCall(final int callIndex, final CallInfo callInfo) {
        callIndexes.put(callIndex, callIndex);
        CallConfig callConfig = new CallConfig(CallActivity.this);
        if (callConfig.isAutoAnswer()) {
            try {
                Intent intent = getIntent();
                PeerType peerType = CallIntent.getPeerType(intent);
                RemoteUri remoteUri = CallIntent.getRemoteUri(intent);
                getService().answerCall(callIndex, remoteUri, peerType, CallMode.CallMode_AudioVideo);
                return;
            } catch (RemoteException e) {
            }
        }
        String incomingUser = callInfo.getRemoteName();
        try {
            RemoteUri remoteUri = new RemoteUri(callInfo.getRemoteURI());
            UserProfile profile = getService().getUserProfile(remoteUri.getUriValue());
            if (profile != null) {
                incomingUser = profile.getDisplayName();
            } else {
                UserDevice uDevice = getService().getUserDevice(remoteUri.getUriValue());
                if (uDevice != null)
                    incomingUser = uDevice.getDisplayName();
            }
        } catch (RemoteException e) {
        }

        AlertDialog newDialog = new AlertDialog.Builder(CallActivity.this)
                .setTitle(R.string.title_new_call)
                .setMessage(getResources().getString(R.string.prompt_new_call, incomingUser))
                .setPositiveButton(R.string.button_text_accept, new RedialDialogListener(this, callIndex))
                .setNegativeButton(R.string.button_text_reject, new DeleteCallDialogListener(this, callIndex))
                .create();
        // Touching outside does not close the dialog, so the user must accept or reject; it is
        // kept by index so a later disconnect of that call can dismiss it.
        newDialog.setCanceledOnTouchOutside(false);
        newDialog.show();
        incomingDialogs.append(callIndex, newDialog);
    }

    /**
     * The requested float frame rate is truncated for the renderer, for example 14.9 becomes 14,
     * and the full bundle goes to the stream controller.
     */
    private void handleStreamRequested(Bundle bundle) {
        int newFramerate = Float.valueOf(bundle.getFloat("framerate")).intValue();
        videoGroupView.setRequestRenderFramerate(newFramerate);
        streamController.onStreamRequested(bundle);
        LogWriter.info("CallActivity, handleStreamRequested, callmode is:" + this.callMode);
    }

    /**
     * Cell click, long-click and double-tap handlers are attached only once the call connects, and
     * the service restores its audio state at that point.
     */
    protected void applyConnectedState() {
        inCall.set(true);
        fragmentSwitcher.close();
        setControlsVisible(true);
        scheduleHideControls();

        videoGroupView.setFrameCellClickListener(frameClickListener);
        videoGroupView.setFrameCellLongClickListener(frameLongClickListener);
        videoGroupView.setFrameCellDoubleTapListener(frameDoubleTapListener);
        try {
            getService().resumeAudioState();
        } catch (RemoteException ignored) {
        }
    }

    /**
     * The local preview is described as a SOFT cell with the fixed source id "LocalPreviewID";
     * localProfile must be set first.
     */
    private SDKLayoutInfo localPreviewLayout() {
        SDKLayoutInfo sdkLayoutInfo = new SDKLayoutInfo();
        sdkLayoutInfo.setLayoutVideoState(LayoutVideoState.kLayoutStateReceived);
        sdkLayoutInfo.setDataSourceID("LocalPreviewID");
        sdkLayoutInfo.setRemoteName(localProfile.getDisplayName());
        sdkLayoutInfo.setRemotePicture(CommonUtils.getImageHttpUri(localProfile.getProfilePicture()));
        sdkLayoutInfo.setRemoteType(RenderMode.SOFT);
        return sdkLayoutInfo;
    }

    @Override
    public void sendAction(int nActionType, Bundle args) {

        LogWriter.debug("CallActivity, onUserAction, nAction:" + nActionType + ", args:" + args);
        switch (nActionType) {
            case 0:
                rejectCall();
                break;
            case 1:
                acceptCall();
                break;
            case 2:
                cancelCall();
                break;
            case 3:
                hangUp();
                break;
            case 4:
                startRecording();
                break;
            case 5:
                stopRecording();
                break;
            case 6:
                toggleAudioMute();
                break;
            case 7:
                captureFrame();
                break;
            case 8:
                switchCamera();
                break;
            case 9:
                toggleVideoMute();
                break;
            case 10:
                exitCall();
                break;
            case 11:
                switchToAudioVideo();
                break;
            case 12:
                sendFecc(FECCCommand.FECC_TURN_LEFT);
                break;
            case 13:
                sendFecc(FECCCommand.FECC_TURN_RIGHT);
                break;
            case 14:
                sendFecc(FECCCommand.FECC_TURN_STOP);
                break;

            case 15:
                sendFecc(FECCCommand.FECC_STEP_LEFT);
                break;
            case 16:
                sendFecc(FECCCommand.FECC_STEP_RIGHT);
                break;
            case 17:
                sendBuzzer();
                break;
            case 18:
                enableVoice();
                break;
            case 101:
                showStatistics();
                break;
            case 102:
                hideStatistics();
                break;
            case 103:
                showRoster();
                break;
            case 104:
                hideRoster();
                break;
            case 105:
                startBackgroundTask();
                break;
            default:
                break;
        }
    }

    /** The call fragments hand on the user's choice as the toolbar action of the same code. */
    @Override
    public void performAction(int action, Bundle args) {
        sendAction(action, args);
    }

    /** Shows a message over the call, in a dialog the user closes. */
    void showMessage(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.dialog_alert_Known, null).show();
    }

    /**
     * Needs a current cell; each command goes to that cell's participant with a fixed parameter of
     * 10.
     */
    private void sendFecc(FECCCommand fecc) {
        if (getService() != null && currentLayout != null) {
            try {
                getService().sendFeccCommand(currentLayout.getParticipantId(), fecc, 10);
            } catch (RemoteException e) {
                LogWriter.error("aidl error", e);
            }
        }
    }

    /**
     * Click the back key or the close icon, exit this activity.
     */
    private void exitCall() {
        if (toolbar.isRecording()) {
            stopRecording();
        }
        releaseResources();
        finish();
    }

    /**
     * Order matters: the service gets the new mode and an unmuted mic before the layout switches.
     * The toolbar then takes the recording bar's state, since it was hidden in observer layout.
     * Capture starts before the call is resumed.
     */
    private void switchToAudioVideo() {
        this.callMode = CallMode.CallMode_AudioVideo;
        try {
            getService().setCallModeById(callIndex, callMode);
            getService().setMicMute(false);
        } catch (RemoteException e) {
        }
        setLayoutMode(CallLayout.SVC_OR_HARD);
        // apply the current recording state to the toolbar
        toolbar.setRecordingState(recordingBar.getRecordingState());

        streamController.startCapture();
        try {
            getService().resumeCall();
        } catch (RemoteException e) {
        }

        MtaSDKWrapper.trackCustomEndKVEvent("Horizontal_observer");
        MtaSDKWrapper.trackCustomEndKVEvent("call_mode", "dail_out_from_H");
    }

    /**
     * 显示端统计
     **/
    final void showStatistics() {
        // Nothing is shown or scheduled when the service is missing or returns no statistics.
        if (getService() != null) {
            Map<String, Object> statistics = null;
            try {
                statistics = getService().getStatistics();
            } catch (RemoteException e) {
            }
            if (statistics != null) {
                toolbar.getStatisticsView().update(statistics);

                // The statistics are read again every SHOW_DELAY_MS (2000 ms) while their view is
                // open; closing it (hideStatistics) removes the task.
                handler.removeCallbacks(refreshStatisticsTask);
                handler.postDelayed(refreshStatisticsTask, SHOW_DELAY_MS);
            }
        }
    }

    /**
     * Removes only the statistics refresh; the panel's own visibility is left to the toolbar.
     */
    private void hideStatistics() {
        if (getService() != null) {
            handler.removeCallbacks(refreshStatisticsTask);
        }
    }

    final void showRoster() {
        Map<String, Object> statistics = null;
        if (getService() != null) {
            try {
                statistics = getService().getStatistics();
            } catch (RemoteException e) {
            }
        }
        // The roster is updated even when statistics are null or the service is absent. Its timer
        // is refreshRosterTask.
        toolbar.getRosterView().showStatistics(statistics);
        handler.removeCallbacks(refreshRosterTask);
        handler.postDelayed(refreshRosterTask, SHOW_DELAY_MS);
    }

    private void hideRoster() {
        if (getService() != null) {
            handler.removeCallbacks(refreshRosterTask);
        }
    }

    private Runnable refreshStatisticsTask = new HideObserverInfoTask(this);
    private Runnable refreshRosterTask = new HideRosterTask(this);

    /**
     * Recording needs a current cell with a remote id of HARD type and free storage; each refusal
     * shows its own toast. The allowance converts minutes to milliseconds, for example 100 minutes
     * gives 6,000,000, and recording is refused once used storage reaches it. A RemoteException
     * here allows recording.
     */
    private Boolean checkRecordingAllowed() {
        if (currentLayout == null) {
            AlertUtil.toastText(R.string.recording_text_stopped_not_nemo);
            return false;
        }
        String remoteId = currentLayout.getRemoteID();
        if (remoteId == null) {
            AlertUtil.toastText(R.string.recording_text_stopped_local);
            return false;
        }
        RemoteUri remoteUri = new RemoteUri(remoteId);
        // only the hard call can be recorded
        if (remoteUri.getRemoteType() != RenderMode.HARD) {
            AlertUtil.toastText(R.string.recording_text_stopped_not_nemo);
            return false;
        }
        try {
            VodStorageSpace vodStorageSpace = getService().getVodStorage();
            UserConfig userConfig = getService().getUserConfig();
            if (vodStorageSpace != null && userConfig != null) {
                long avail = userConfig.getStorageInMinutes() * 60L * 1000L;
                if (vodStorageSpace.getUsed() >= avail) {
                    RecordingState recordingState = RecordingState.RECORDING_STATE_IDLE;
                    toolbar.setRecordingState(recordingState);
                    recordingBar.setRecordingState(recordingState, "RECORD_REASON_ACCOUNT_NO_SPACE");
                    return false;
                }
            }
        } catch (RemoteException e) {
        }
        return true;
    }

    /**
     * The remote id is stored before the request, so stopRecording can address the same remote.
     */
    private void startRecording() {
        if (checkRecordingAllowed() && getService() != null) {
            String remoteId = currentLayout.getRemoteID();
            try {
                recordingRemoteId = remoteId;
                getService().startRecording(callIndex, recordingRemoteId);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * The bar is set idle before the service is asked to stop, and the stored remote id is kept
     * afterwards.
     */
    private void stopRecording() {
        if (getService() != null && recordingRemoteId != null) {
            recordingBar.setRecordingState(RecordingState.RECORDING_STATE_IDLE, null);
            try {
                getService().stopRecording(callIndex, recordingRemoteId);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * The service flips the mic and returns the new state, which is then copied to the call, the
     * toolbar and the local cell; unmuting also hides the top area.
     */
    private void toggleAudioMute() {
        if (getService() != null) {
            try {
                boolean muted = getService().toggleMicMute();
                getService().setMuted(callIndex, muted);
                toolbar.setMicMuted(muted);
                videoGroupView.setMuteLocalAudio(muted);
                if (!muted)
                    toolbar.setTopAreaVisible(false);
                if (muted) {
                    MtaSDKWrapper.trackCustomKVEvent("audio_mute_click", "audio_mute");
                }
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Sets an explicit state rather than toggling, so howling handling can force a mute whatever
     * the current state.
     */
    private void setAudioMuted(Boolean muted) {
        if (getService() != null) {
            try {
                getService().setMicMute(muted);
                getService().setMuted(callIndex, muted);
                toolbar.setMicMuted(muted);
                videoGroupView.setMuteLocalAudio(muted);
                if (muted)
                    MtaSDKWrapper.trackCustomKVEvent("audio_mute_click", "audio_mute");
            } catch (RemoteException ignored) {
            }
        }
    }

    /**
     * The toolbar's camera flag is the source of truth: it is flipped first and the new value is
     * pushed to the service, capture and local cell.
     */
    private void toggleVideoMute() {
        if (getService() != null) {
            boolean videoMuted = toolbar.isCameraMuted();
            toolbar.setCameraMuted(!videoMuted);
            setVideoMuted(!videoMuted);
            videoGroupView.setMuteLocalVideo(!videoMuted);
            if (!videoMuted) {
                MtaSDKWrapper.trackCustomKVEvent("video_mute_click", "video_mute");
            }
        }
    }

    // true mutes the local video and stops the capture, false resumes it
    private void setVideoMuted(boolean muted) {
        // Observers send no video, so this does nothing in observer mode; onResume and onPause
        // also use it to stop and restart capture.
        if (getService() != null && this.callMode != CallMode.CallMode_Observer) {
            try {
                getService().muteVideo(callIndex, muted);
                if (muted)
                    streamController.stopCapture();
                else
                    streamController.startCapture();
            } catch (RemoteException ignored) {
            }
        }
    }

    private void sendBuzzer() {
        if (getService() != null && this.callMode != CallMode.CallMode_Observer) {
            // Only a HARD remote takes the buzzer. The toolbar flag flips on each press, while the
            // service is always sent true.
            if (currentLayout.getRemoteType() != RenderMode.HARD) {
                AlertUtil.toastText(R.string.call_buzzer_failed);
            } else {
                String remoteId = currentLayout.getRemoteID();
                boolean isBuzzerActive = toolbar.isBuzzerOn();
                toolbar.setBuzzerOn(!isBuzzerActive);
                playBuzzerAnimation();

                try {
                    getService().clickBuzzer(callIndex, true, remoteId, EVENT_BUZZER, null);
                } catch (RemoteException ignored) {
                }
            }
        }
    }

    private void playBuzzerAnimation() {
        if (animation != null) {
            // Stopping first means a press during a running animation restarts it with the region,
            // frame rate, cells and loop count set here.
            animation.stop();
            animation.setRegion(-0.25f, 0.25f, 0.25f, 0.25f, -0.25f, -0.25f, 0.25f, -0.25f);
            animation.setFrameRate(12);
            animation.setCells(4, 4, 12);
            animation.setLoopCount(3);
            animation.setDrawable(R.drawable.buzzer_animation);
            animation.start();
        }
    }

    private void stopBuzzerAnimation() {
        if (animation != null) {
            animation.stop();
        }
    }

    /**
     * Only requests the shot; the bytes come back later as a CA_TAKE_SHOT message to
     * onCaptureReady.
     */
    private void captureFrame() {
        LogWriter.info(String.format(LOG_TAG + " CallActivity->onUserCapture"));
        if (currentLayout != null && currentLayout.getDataSourceID() != null) {
            try {
                getService().takeVideoCellScreenShot(currentLayout.getDataSourceID());
            } catch (RemoteException ignored) {
            }
        } else {
            AlertUtil.toastText(R.string.capture_failed);
        }
    }

    private void switchCamera() {
        if (getService() != null) {
            streamController.switchCamera(new SwitchCameraCallback(this));
            MtaSDKWrapper.trackCustomKVEvent("switch_camera_click", "switch_camera");
        }
    }

    private void acceptCall() {
        LogWriter.info(String.format(LOG_TAG + " CallActivity->onUserAccept"));
        Intent intent = getIntent();
        PeerType peerType = CallIntent.getPeerType(intent);
        RemoteUri remoteUri = CallIntent.getRemoteUri(intent);
        if (getService() != null) {
            try {
                streamController.startCapture();
                // Answers the smallest known index rather than callIndex, in the mode this screen
                // was opened with, after starting capture.
                getService().answerCall(callIndexes.valueAt(0), remoteUri, peerType, callMode);
            } catch (RemoteException e) {
            }
        }
    }

    private void rejectCall() {
        LogWriter.info(String.format(LOG_TAG + " CallActivity->onUserReject"));
        dropCall();
    }

    /**
     * cancel an outGoing call
     */
    private void cancelCall() {
        LogWriter.info(String.format(LOG_TAG + " CallActivity->onUserCancel"));
        dropCall();
    }

    /**
     * inCall is cleared first. Each known index is then hung up, and the screen ends only if every
     * drop call returns without a RemoteException. Without a service, nothing beyond clearing
     * inCall happens.
     */
    final void dropCall() {
        inCall.set(false);
        LogWriter.info(String.format("CallActivity->dropCall"));
        if (getService() != null) {
            String toastMsg = getString(R.string.call_disconnected);
            try {
                for (int i = 0; i < callIndexes.size(); i++) {
                    getService().dropCall(callIndexes.valueAt(i), toastMsg);
                }
                disconnectWithDelay(toastMsg, "hangup");
            } catch (RemoteException e) {
            }
        }
    }

    private void hangUp() {
        LogWriter.info(String.format(LOG_TAG + " CallActivity->onUserHangup"));
        dropCall();
    }

    /**
     * In audio-video mode this toggles the mic instead of forcing it on; the volume controller is
     * told in every mode.
     */
    private void enableVoice() {
        LogWriter.info(String.format("%s CallActivity->onUserEnableVoice", LOG_TAG));
        if (this.callMode == CallMode.CallMode_AudioVideo && getService() != null) {
            try {
                boolean isMuted = getService().toggleMicMute();
                getService().setMuted(callIndex, isMuted);
                toolbar.setMicMuted(isMuted);
                videoGroupView.setMuteLocalAudio(isMuted);
            } catch (RemoteException ignored) {
            }
        }
        volumeController.onVoiceEnabled();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.conversation_toolbar);
        toolbar.setListener(this);

        // The toolbar keeps these panels; showStatistics and showRoster fill them through it.
        CallStatisticsView statisticsView = (CallStatisticsView) findViewById(R.id.conversation_statics);
        toolbar.setStatisticsView(statisticsView);

        CallRosterView rosterView = (CallRosterView) findViewById(R.id.conversation_roster);
        toolbar.setRosterView(rosterView);

        initRecordingBar();
        initVideoStatusBar();
    }

    private void initRecordingBar() {
        recordingBar = (RecordingBar) findViewById(R.id.conversation_recordingbar);
        recordingBar.setBarVisible(false);
    }

    private void initVideoStatusBar() {
        videoStatusBar = (VideoStatusBar) findViewById(R.id.conversation_videostatus_bar);
        videoStatusBar.setBarVisible(false);
    }

    private void initFragments() {
        fragmentContainer = (ViewGroup) findViewById(R.id.fragment_container);
        fragmentSwitcher = new FragmentSwitcher(fragmentContainer, getFragmentManager());
    }

    @Override
    protected void onResume() {
        // Coming back to the front restarts rendering, listens for the camera broadcast, clears
        // call notifications and cancels the idle task. Video resumes unless the user muted the
        // camera, and fresh layout info is requested.
        super.onResume();
        videoGroupView.onResume();
        fragmentSwitcher.resume();
        registerReceiver(cameraDisabledReceiver, new IntentFilter("com.valvirex.vulture.broadcast.camera"));
        cancelNotifications();
        idleHandler.removeCallbacks(idleTask);
        if (!toolbar.isCameraMuted()) {
            setVideoMuted(false);
        }
        LogWriter.info("CallActivity onResume");

        refreshState();
    }

    private void cancelNotifications() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoGroupView.onPause();
        fragmentSwitcher.pause();
        unregisterReceiver(cameraDisabledReceiver);
        // Only an audio-video call in progress posts the in-call notification, which reopens the
        // screen with the incoming-call action.
        if (inCall.get() && callMode == CallMode.CallMode_AudioVideo) {
            SysNotificationBuilder.build(this, null, getResources().getString(R.string.state_in_call), 0L, false, DebugConfig.getNotificationActivity(), "intent.action.call.incoming_call");
        }
        setVideoMuted(true);
        // Local video stops while paused; the idle task runs after 3 * 60 * 1000 = 180000 ms
        // unless onResume removes it first.
        idleHandler.postDelayed(idleTask, 3 * 60 * 1000L);
    }

    private GestureDetector.OnDoubleTapListener frameDoubleTapListener = new FrameDoubleTapListener(this);

    private View.OnClickListener frameClickListener = new FrameClickListener(this);

    private View.OnLongClickListener frameLongClickListener = new FrameLongClickListener(this);

    /**
     * Turns a double-tap into a FECC step whose size grows with the tap's distance from the screen
     * centre. tan(PI/4) is 1, so the angle is atan(|delta| / halfWidth). For a width of 1080, a
     * tap at x = 810 gives atan(0.5) = 26 degrees, a step factor of about 1.069 and a right step
     * of 27; a tap at the edge gives 45 degrees and 40.
     */
    void handleDoubleTapFecc(MotionEvent e) {
        float windowCenterX = getWindowManager().getDefaultDisplay().getWidth() / 2;
        float delta = e.getX() - windowCenterX;
        float deltaDegree = (float) Math.atan(Math.abs(delta) // delta X
                        / (windowCenterX / Math.tan((float) Math.PI / 2  // the view angle of half window width
                        / 2)));
        FECCCommand command = FECCCommand.FECC_STEP_LEFT;
        // A tap exactly at the centre has delta 0 and sends a left step with parameter 0.
        if (delta > 0) {
            command = FECCCommand.FECC_STEP_RIGHT;
        }
        int deltaDegreeInt = (int) (deltaDegree * 180 / Math.PI);

        float step = (float) (1.3 - 0.008888888888888889 * deltaDegreeInt);

        int paramStep = (int) (deltaDegreeInt * step);
        if (getService() != null && currentLayout != null) {
            try {
                getService().sendFeccCommand(currentLayout.getParticipantId(), command, paramStep);
            } catch (RemoteException e1) {
                LogWriter.error("aidl error", e1);
            }

            MtaSDKWrapper.trackCustomKVEvent("double_click_fecc", "fecc");
        }
    }

    /**
     * Showing the controls shows the status bar only for an abnormal status and cancels its
     * pending hide if it is already visible; hiding them hides the bar and cancels its timer.
     */
    void setControlsVisible(boolean visible) {
        if (visible) {
            if (videoStatusBar.isBarVisible()) {
                cancelHideStatus();
            } else {
                videoStatusBar.setBarVisible(videoStatusBar.getStatus() > VideoStatusBar.VideoStatus.VIDEO_STATUS_NORMAL.getStatus());
            }
        } else {
            videoStatusBar.setBarVisible(false);
            cancelHideStatus();
        }
        toolbar.setToolbarVisible(visible);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event is passed on to the views first, and every event is then reported as consumed.
        // Lifting or cancelling a touch restarts the 7 s hide timer, and any other action cancels
        // it so controls stay up while touched.
        super.dispatchTouchEvent(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LogWriter.info("CallActivity dispatchTouchEvent up");
                scheduleHideControls();
                break;
            default:
                cancelHideControls();
        }
        return true;
    }

    private static final int HIDE_CONTROLS_DELAY_MS = 7 * 1000;

    private void scheduleHideControls() {
        // Removing before posting keeps at most one pending hide, so each new touch restarts the
        // full 7 s.
        handler.removeCallbacks(hideControlsTask);
        handler.postDelayed(hideControlsTask, HIDE_CONTROLS_DELAY_MS);
    }

    private void cancelHideControls() {
        handler.removeCallbacks(hideControlsTask);
    }

    private void scheduleHideStatus() {
        handler.removeCallbacks(hideVideoStatusTask);
        // The video status bar hides 5 s after being scheduled unless cancelled first.
        handler.postDelayed(hideVideoStatusTask, 5 * 1000);
    }

    private void cancelHideStatus() {
        handler.removeCallbacks(hideVideoStatusTask);
    }

    private Runnable hideControlsTask = new HideControlsTask(this);
    private Runnable hideVideoStatusTask = new HideVideoStatusTask(this);

    @Override
    public void onVolumeChanged(float percent) {
        // Volume and brightness gestures only act while a call is connected.
        if (inCall.get()) {
            volumeController.adjustVolume(percent);
        }
    }

    @Override
    public void onBrightnessChanged() {
        if (inCall.get()) {
            volumeController.updateBrightness();
        }
    }

    @Override
    public void onAudioRouteChanged(boolean enabled) {
        try {
            // The route flag is passed to the service as the speaker mute state, and the top area
            // is hidden when it is false.
            getService().setSpeakerMute(enabled);
            if (!enabled) {
                toolbar.setTopAreaVisible(false);
            }
        } catch (RemoteException e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed only during a call; otherwise they fall through to the default
        // handling. The back key is always consumed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (inCall.get()) {
                    volumeController.volumeUp();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (inCall.get()) {
                    volumeController.volumeDown();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                // the back key only leaves an observer call
                if (this.callMode == CallMode.CallMode_Observer) {
                    exitCall();
                }
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void refreshState() {
        // The service answers with a CA_LAYOUT_CHANGED message, which handleLayoutChanged applies.
        if (getService() != null) {
            try {
                getService().requestLayoutInfo();
            } catch (RemoteException ignored) {
            }
        }
    }

    /**
     * An ordinary phone call mutes the mic in audio-video mode, through the toggle, only if it is
     * not muted already; onPhoneCallStop does not unmute.
     */
    @Override
    public void onPhoneCallStart() {
        LogWriter.info("CallActivity onPhoneCallStart");
        if (getService() != null && callMode == CallMode.CallMode_AudioVideo) {
            if (!toolbar.isMicMuted()) {
                toggleAudioMute();
            }
        }
    }

    @Override
    public void onPhoneCallStop() {
        LogWriter.info("CallActivity onPhoneCallStop");
    }

    private void startBackgroundTask() {
        new MediaDebugDumpThread(this).start();
    }

    /**
     * Copies in 1 KB chunks until read reports end of stream, replacing any existing target. It
     * returns 0 on success and -1 after printing the stack trace of any exception.
     */
    final int copyFile(String old, String newer) {
        try {
            int byteread;
            InputStream inStream = new FileInputStream(old);
            OutputStream outStream = new FileOutputStream(newer);
            byte[] buffer = new byte[1024];
            while ((byteread = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, byteread);
            }
            inStream.close();
            outStream.close();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public void setForceLayout(int participantId) {
        // Asks the service to pin the given participant as the layout target.
        if (getService() != null) {
            try {
                getService().setLayoutForceTarget(participantId);
            } catch (RemoteException e) {
            }
        }
    }


    /**
     * FECC, recording and buzzer buttons are enabled only while the current cell is HARD; a null
     * cell disables all three.
     */
    @Override
    public void onChanged(SDKLayoutInfo currentLayoutInfo) {
        currentLayout = currentLayoutInfo;
        toolbar.setFeccVisible((currentLayout != null && currentLayout.getRemoteType() == RenderMode.HARD));
        toolbar.setRecordingEnabled((currentLayout != null && currentLayout.getRemoteType() == RenderMode.HARD));
        toolbar.setBuzzerEnabled((currentLayout != null && currentLayout.getRemoteType() == RenderMode.HARD));
    }

    /**
     * A null or empty buffer only shows the failure toast. Otherwise the success toast comes
     * first, then the image is decoded, watermarked, saved to the gallery and offered in a share
     * dialog.
     */
    public void onCaptureReady(byte[] buffer) {
        if (buffer == null || buffer.length == 0) {
            AlertUtil.toastText(R.string.capture_failed);
            return;
        }
        AlertUtil.toastText(R.string.capture_saved);
        Bitmap bmp = BitmapFactoryInstrumentation.decodeByteArray(buffer, 0, buffer.length);
        bmp = addWatermark(bmp);
        CommonUtils.writeBitmapToGallery(getApplicationContext(), bmp);
        NemoCaptureShareDialog.newInstance(getFragmentManager(), bmp);
    }

    /**
     * Both the stamp and the source bitmap are recycled after composing, so callers must use only
     * the returned bitmap afterwards.
     */
    private Bitmap addWatermark(Bitmap source) {
        Bitmap stampBmp = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.water_mark_360);
        Bitmap bmp = CommonUtils.toConformBitmap(source, stampBmp, false);

        stampBmp.recycle();
        source.recycle();

        return bmp;
    }

}
