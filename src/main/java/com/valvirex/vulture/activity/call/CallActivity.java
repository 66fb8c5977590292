/*
 * Runs the in-call screen for outgoing, incoming and observer calls, acting as the UI side of a
 * call service reached through getAIDLService(). Call progress arrives as Messages in the nested
 * MessageHandler, which routes each msg.what code to a handler method that updates the layout,
 * toolbar, dialogs and call records. User taps come back through onUserAction, which turns action
 * codes into service calls. Setup waits for both onCreate (viewReady) and onServiceConnected
 * (serviceReady) before it dials, re-attaches or shows the incoming screen. Shared fields such as
 * callIndex, callIndexes, layoutInfos and mainCellInfo tie the handlers together, and uiHandler
 * timers hide the toolbar and poll statistics.
 */
package com.valvirex.vulture.activity.call;

import android.animation.OpenGLFragmentAnimation;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.log.L;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.utils.RingUtil;
import android.utils.SafeHandler;
import android.utils.SysNotificationBuilder;
import android.utils.ValueUtils;
import android.utils.image.ImageLoader;
import android.utils.image.ImageOptions;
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

import com.valvirex.android.activity.base.widget.CallRosterView;
import com.valvirex.android.activity.base.widget.CallStatisticsView;
import com.valvirex.android.activity.base.widget.VolumeBrightnessView;
import com.valvirex.android.share.ShareDialogFragment;
import com.valvirex.android.intent.CallIntent;
import com.valvirex.android.rest.model.DeviceNemoCircle;
import com.valvirex.android.rest.model.NemoCircle;
import com.valvirex.android.rest.model.NemoVersion;
import com.valvirex.android.rest.model.RemoteCameraStatus;
import com.valvirex.android.rest.model.StatEvent;
import com.valvirex.android.rest.model.StatIncrease;
import com.valvirex.android.rest.model.UserDevice;
import com.valvirex.android.rest.model.UserProfile;
import com.valvirex.android.utils.AlertDialogUtil;
import com.valvirex.android.utils.CallToastHelper;
import com.valvirex.android.utils.ChargePromptDialog;
import com.valvirex.android.utils.ImageUtils;
import com.valvirex.android.utils.NotificationHelper;
import com.valvirex.android.view.RoundedImageView;
import com.valvirex.shared.DeviceType;
import com.valvirex.shared.LayoutVideoState;
import com.valvirex.shared.SDKLayoutInfo;
import com.valvirex.shared.call.CallEventType;
import com.valvirex.shared.call.CallInfo;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallSession;
import com.valvirex.shared.call.CallState;
import com.valvirex.shared.call.CalleeStateInfo;
import com.valvirex.shared.call.ContentState;
import com.valvirex.shared.call.FECCCommand;
import com.valvirex.shared.call.MakeCallResult;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.RecordingState;
import com.valvirex.shared.call.RemoteUri;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.base.BaseActivity;
import com.valvirex.vulture.activity.business.MultipleChooseImageActivity;
import com.valvirex.vulture.activity.call.view.content.ContentFrame;
import com.valvirex.vulture.activity.call.view.content.ContentRxProcessor;
import com.valvirex.vulture.activity.call.view.content.ContentTxProcessor;
import com.valvirex.vulture.activity.call.view.svc.VideoGroupView;
import com.valvirex.vulture.activity.call.whiteboard.WhiteBoardCell;
import com.valvirex.vulture.api.business.CallRecord;
import com.valvirex.vulture.business.ImageParams;
import com.valvirex.vulture.utils.NemoCompat;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.nemo.libvncclient.RemoteControllingUtil;

import api.IServiceAIDL;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import vulture.helper.CallStateHelper;
import vulture.module.call.CallSessionManager;
import vulture.module.call.camera.CameraHelper;
import vulture.module.call.camera.CameraOrientationChangeListener;
import vulture.sharing.wb.view.WhiteBoardTextureView;

public class CallActivity extends BaseActivity implements VolumeBrightnessView.Listener, OrientationHelper.Listener,
		CallActionListener, ContentRxProcessor.CRXListener, VideoGroupView.BGCellLayoutInfoListener,
		VideoGroupView.ContentModeListener, VideoGroupView.ForceLayoutListener, VideoGroupView.VideoGroupListener,
		WhiteBoardCell.Listener, EventListener, WhiteBoardTextureView.WhiteBoardListener {

	/**
	 * Boolean extra checked first in onNewIntent; when it is true the toolbar leaves sharing mode
	 * and no images are read from that intent.
	 */
	public static final String KEY_CONTENT_SHARE_CANCEL = "content_share_cancell_flag";

	/**
	 * Bundle keys under which onUserAction cases 200 and 203 read the lists of callee URIs to add
	 * or to cancel.
	 */
	public static final String KEY_ADD_OTHER = "CALL_EVENT_ADDOTHER";
	public static final String KEY_CANCEL_ADD_OTHER = "CALL_EVENT_CANCEL_ADDOTHER";

	/**
	 * Extra read by onNewIntent as a parcelable list of ImageParams to share as content; a missing
	 * list is treated as empty.
	 */
	public static final String KEY_CONTENT_SEND_IMAGES = "ContentSendImages.DATA";

	private static final String LOG_TAG = "[DX_LOG]";

	/**
	 * Event name sent with sendCallEvent when the buzzer is triggered on a hard device in the main
	 * cell.
	 */
	private static final String BUZZER_EVENT = "CALL_EVENT_BUZZER";

	/**
	 * Milliseconds between statistics refreshes; startStatisticsUpdate reposts statisticsRunnable
	 * with this delay.
	 */
	private static final int STATISTICS_INTERVAL = 2000;

	/**
	 * Milliseconds between roster refreshes; startRosterUpdate reposts rosterRunnable with this
	 * delay whether or not statistics came back.
	 */
	private static final int ROSTER_INTERVAL = 2000;

	private static final String ACTION_HEADSET_CONNECTION_STATE_CHANGED = "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED";

	private Logger logger = Logger.getLogger("CallActivity");

	/**
	 * Thumbnail sizes in dp for the observer strip; showOtherObservers scales each by the display
	 * density truncated to an int.
	 */
	private final int marginDp = 5;

	private final int thumbnailSizeDp = 40;

	private final int borderWidthDp = 1;

	private ViewGroup fragmentContainer;

	/**
	 * Shows the outgoing, incoming, public-device calling and connected fragments inside
	 * fragmentContainer, and is released in onDestroy.
	 */
	private CallFragmentHelper fragmentHelper;

	// conference: microphone muted by the chairman
	private boolean muteDisabled;

	// conference: far end camera control disabled
	private boolean feccDisabled;

	// conference: content sharing disabled
	private boolean contentDisabled;

	private ContentRxProcessor contentRxProcessor;

	private ContentTxProcessor contentTxProcessor;

	private OrientationHelper orientationHelper;

	/**
	 * Plays the buzzer animation; startBuzzerAnimation configures it afresh each time and
	 * onDestroy destroys it.
	 */
	private OpenGLFragmentAnimation animation;

	/**
	 * Intent action saved in onCreate; initCallWhenReady compares it with the out-call and
	 * incoming-call strings to choose a path.
	 */
	private String action;

	/**
	 * Current layout mode, changed through setLayoutStatus so the video view and the toolbar stay
	 * in step.
	 */
	private LayoutStatus layoutStatus;

	private CameraHelper cameraHelper;

	private VolumeBrightnessView volumeBrightnessView;

	/**
	 * Index of the call this screen treats as primary; state changes for other indexes are handled
	 * as side calls.
	 */
	private int callIndex;

	/**
	 * Taken from the connected-state message; requestSpeak sends it only when it is non-empty.
	 */
	private String remoteSpeakerUri;

	/**
	 * Loaded from the service at setup and reloaded when the add-other list opens; used to resolve
	 * device numbers and remote-control eligibility.
	 */
	private List<NemoCircle> nemoCircles;

	private VideoGroupView videoGroupView;

	private Toolbar toolbar;

	private AddOther addOtherView;

	private AddOtherConference addOtherConferenceView;

	private RecordingBar recordingBar;

	private VideoStatusBar videoStatusBar;

	// other devices shown while observing
	private LinearLayout otherObserversLayout;

	private ImageLoader avatarLoader;

	private ImageOptions deviceImageLoader;

	private CallMode callMode;

	private String remoteName;

	private RemoteUri calleeUri;

	private String callerNumber;

	/**
	 * Last applied remote layout list, including add-other placeholder cells; null until the first
	 * layout message or add-other request.
	 */
	private ArrayList<SDKLayoutInfo> layoutInfos;

	/**
	 * Receives service messages through getMessenger and also carries the delayed dropCallRunnable
	 * posted in onPause.
	 */
	private Handler messageHandler;

	/**
	 * Player created by the latest playRingtone call; finishCall stops and releases it.
	 */
	private MediaPlayer player;

	/**
	 * Last FECC command reported to statistics, so repeating the same command posts only one
	 * event.
	 */
	private FECCCommand lastFeccCommand;

	/**
	 * viewReady and serviceReady gate initCallWhenReady; each is set once, and whichever of
	 * onCreate or onServiceConnected finishes second starts the call flow.
	 */
	private AtomicBoolean viewReady = new AtomicBoolean(false);

	private AtomicBoolean serviceReady = new AtomicBoolean(false);

	/**
	 * True between a connection and a drop; decides the background notification, the delayed drop
	 * on pause and whether volume keys go to the volume view.
	 */
	private AtomicBoolean inCall = new AtomicBoolean(false);

	/**
	 * -1 means no orientation has been requested yet, so the first setOrientation call always
	 * applies.
	 */
	private int screenOrientation = -1;

	/**
	 * Set from the intent's device in initToolbar; an outgoing call to such a device shows the
	 * public calling screen in landscape instead of the normal outgoing fragment.
	 */
	private boolean publicNemoDevice = false;

	private boolean virtualConference = false;

	private String virtualConferenceName = null;

	/**
	 * Per-uid picture URL caches for soft and hard participants; a null entry records a lookup
	 * that found nothing, so it is not asked again.
	 */
	private Map<Long, String> remoteProfilePictures = new HashMap<Long, String>();

	private Map<Long, String> remoteDevicePictures = new HashMap<Long, String>();

	/**
	 * URI of the caller offered in the add-other conference panel; a disconnect of that URI on a
	 * side call hides the panel, and cases 201 and 202 clear it.
	 */
	private String pendingAddOtherUri = null;

	private ContentState contentState = ContentState.CONTENT_STATE_IDLE;

	/**
	 * Images queued for content sharing together with imageIndex, the position of the image being
	 * sent; switchImage moves through the list and stopContentSending clears both.
	 */
	private ArrayList<ImageParams> pendingImages = new ArrayList<ImageParams>();

	private int imageIndex = 0;

	// launched from the background
	private volatile boolean fromBackground = false;

	/**
	 * One-shot guard so disconnectCall tears down only once, even when dropCall and a disconnected
	 * state both reach it.
	 */
	private volatile boolean disconnecting = false;

	/**
	 * Main-thread handler for the toolbar, status bar, statistics and roster timers; finishCall
	 * removes all its callbacks.
	 */
	private Handler uiHandler = new Handler();

	/**
	 * Set of active call indexes, each stored as both key and value; dropCall drops every one and
	 * acceptCall answers the lowest key.
	 */
	private SparseIntArray callIndexes = new SparseIntArray();

	/**
	 * Picture URLs for soft participants in non-observer layouts, refreshed from the service on
	 * every layout change.
	 */
	private Map<Long, String> layoutPictures = new HashMap<Long, String>();

	private UserProfile localProfile = null;

	private NotificationManager notificationManager = null;

	private String remoteUriString = null;

	private String recordingUri = null;

	/**
	 * Layout info of the cell in the main position, set by onChanged; recording, FECC, buzzer,
	 * capture and remote volume all target it.
	 */
	private SDKLayoutInfo mainCellInfo = null;

	/**
	 * Each disabled-state alert is shown at most once while this activity lives.
	 */
	private boolean audioDisabledToastShown = false;

	private boolean cameraDisabledToastShown = false;

	// whether the far end camera may be controlled
	private boolean controlCamera = true;

	// whether the ring reminder is enabled
	private boolean ringReminder = true;

	/**
	 * Together with callConnected decides whether a disconnect writes a missed-call record:
	 * incomingCall still true and callConnected still false.
	 */
	private AtomicBoolean incomingCall = new AtomicBoolean(false);

	private AtomicBoolean callConnected = new AtomicBoolean(false);

	/**
	 * Whether the last layout asked for content; chairman mode and the whiteboard stop content
	 * sending while it is true.
	 */
	private boolean showContent = false;

	/**
	 * Posted three minutes after an audio-video call is paused and removed on resume, so a call
	 * left in the background ends.
	 */
	private Runnable dropCallRunnable = new Runnable() {
		@Override
		public void run() {
			dropCall();
		}
	};

	private float batteryLevel = 0.0F;

	/**
	 * Registered in onResume and unregistered in onPause; reacts to the camera-disabled broadcast
	 * and to battery changes.
	 */
	private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.valvirex.android.broadcast.camera")) {
				if (!cameraDisabledToastShown) {
					cameraDisabledToastShown = true;
					showAlertDialog(getResources().getString(R.string.camera_disabled));
				}
			} else if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				int level = intent.getIntExtra("level", -1);
				int scale = intent.getIntExtra("scale", -1);
				// Battery fraction from the broadcast extras, for example level 45 over scale 100
				// gives 0.45.
				float percent = (float) level / scale;
				updateBatteryLevel(percent);
			}
		}
	};

	/**
	 * Passed to CameraHelper; orientation changes reported to it are ignored.
	 */
	private CameraOrientationChangeListener orientationListener = new CameraOrientationChangeListener() {
		@Override
		public void onChanged(int currentOrientation) {
		}
	};

	/**
	 * Incoming-call dialogs keyed by call index, so a later disconnect of that index can dismiss
	 * the matching dialog.
	 */
	private SparseArray<AlertDialog> dialogs = new SparseArray<AlertDialog>();

	/**
	 * Each run fetches statistics again and reposts itself, forming the polling loop that
	 * stopStatisticsUpdate breaks.
	 */
	private Runnable statisticsRunnable = new Runnable() {
		@Override
		public void run() {
			startStatisticsUpdate();
		}
	};

	private Runnable rosterRunnable = new Runnable() {
		@Override
		public void run() {
			startRosterUpdate();
		}
	};

	/**
	 * Posted by scheduleHideStatusBar to hide the video status bar after five seconds.
	 */
	private Runnable hideStatusBarRunnable = new Runnable() {
		@Override
		public void run() {
			videoStatusBar.setVisible(false);
		}
	};

	/**
	 * Fires seven seconds after the last touch or toolbar show; hides the toolbar without
	 * animation and brings back the observer strip.
	 */
	private Runnable hideToolbarRunnable = new Runnable() {
		@Override
		public void run() {
			setToolbarVisible(false, true);
			otherObserversLayout.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * A tap first closes an open add-other panel and shows the toolbar; otherwise it toggles the
	 * toolbar. The observer strip is visible only while the toolbar is hidden.
	 */
	private View.OnClickListener frameClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (addOtherView.isShowing()) {
				addOtherView.setVisible(false);
				showToolbar(true);
				otherObserversLayout.setVisibility(!toolbar.isShowing() ? View.VISIBLE : View.GONE);
			} else {
				showToolbar(!toolbar.isShowing());
				otherObserversLayout.setVisibility(!toolbar.isShowing() ? View.VISIBLE : View.GONE);
			}
		}
	};

	/**
	 * Toggles the toolbar like a tap and also returns thumbnail cells to their original positions.
	 */
	private View.OnLongClickListener frameLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			showToolbar(!toolbar.isShowing());
			otherObserversLayout.setVisibility(toolbar.isShowing() ? View.GONE : View.VISIBLE);
			videoGroupView.moveThumbCellsToOriginal();
			return false;
		}
	};

	/**
	 * Only the double tap is acted on, forwarding to handleDoubleTap for a timed camera step;
	 * every method returns false.
	 */
	private GestureDetector.OnDoubleTapListener frameDoubleTapListener = new GestureDetector.OnDoubleTapListener() {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent motionEvent) {
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent motionEvent) {
			handleDoubleTap(motionEvent);
			return false;
		}
	};

	/**
	 * True when the call was accepted as voice, so the connected state applies the voice-answer
	 * toolbar mode.
	 */
	private boolean answeredByUser = false;

	/**
	 * Used by CallEventHelper.dispatch for delayed calls: messages become toasts on the bus, and
	 * readiness either dials again with the delay flag off or ends the call with the not-ready
	 * text.
	 */
	private CallEventHelper.Callback delayCallCallback = new CallEventHelper.Callback() {
		@Override
		public void onDelayMessage(String message, int type) {
			RxBus.get().post("call_delay_toast", message);
		}

		@Override
		public void onDelayCallReady(boolean ready) {
			if (ready) {
				dialOutCall(false);
			} else {
				disconnectCall(getString(R.string.call_not_ready), "result_is_null");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// Window flags let the call screen appear over the lock screen, wake the display and keep
		// it on during the call.
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		// Marks a call as active for the remote-controlling helper; onDestroy clears the mark.
		RemoteControllingUtil.setInCalling(true);

		RxBus.get().register(this);

		// Created before any service message can arrive, since getMessenger wraps this handler.
		messageHandler = new MessageHandler(this);
		action = getIntent().getAction();
		callMode = CallIntent.getCallMode(getIntent());
		cameraHelper = new CameraHelper(this, orientationListener);
		// Observer out-calls, and audio-video out-calls flagged as observer connections, start in
		// landscape before the layout is built.
		if ("intent.action.call.out_call".equals(action) && (callMode == CallMode.CallMode_Observer
				|| callMode == CallMode.CallMode_AudioVideo
						&& getIntent().getBooleanExtra("key_observer_connect", false))) {
			setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// The enter-count statistic counts every call mode except observer.
		if (callMode != CallMode.CallMode_Observer) {
			RxBus.get().post(new StatIncrease("call_activity_enter_count"));
		}

		fromBackground = getIntent().getBooleanExtra("callFromBg", false);
		controlCamera = getIntent().getBooleanExtra("key_control_camera", true);
		ringReminder = getIntent().getBooleanExtra("key_ring_reminder", true);
		remoteName = getIntent().getStringExtra("remoteName");

		boolean isSvcOrHard = getIntent().getBooleanExtra("isSvcOrHard", false);
		virtualConference = getIntent().getBooleanExtra("isVirtualConference", false);
		virtualConferenceName = getIntent().getStringExtra("virtualConferenceName");

		L.i(String.format("%s CallActivity->onCreate, action is: %s isfrombg %b", LOG_TAG, action, fromBackground));

		// Views must be inflated before the init helpers below, which look them up by id.
		setContentView(R.layout.conversation_svc);

		initToolbar();
		initAddOther();
		initAddOtherConference();
		initFragmentHelper();

		otherObserversLayout = (LinearLayout) findViewById(R.id.other_observers);

		avatarLoader = ImageLoader.getInstance();
		deviceImageLoader = ImageOptions.getInstance();

		videoGroupView = (VideoGroupView) findViewById(R.id.render_bg);
		videoGroupView.setListener(this);
		videoGroupView.setForceLayoutListener(this);
		videoGroupView.setBGCellLayoutInfoListener(this);
		videoGroupView.setActionListener(this);
		videoGroupView.setContext(this);
		videoGroupView.setContentModeListener(this);
		videoGroupView.init();
		if (getIntent().getBooleanExtra("key_video_connect", false)) {
			videoGroupView.setMaxLostFrame(0);
		}

		OpenGLFragmentAnimationView animationView = (OpenGLFragmentAnimationView) findViewById(R.id.call_animation_view);
		animation = new OpenGLFragmentAnimation(animationView);

		volumeBrightnessView = new VolumeBrightnessView(this, findViewById(R.id.operation_volume_brightness), 0);
		volumeBrightnessView.setListener(this);
		orientationHelper = new OrientationHelper(this);
		orientationHelper.addListener(this);

		contentRxProcessor = new ContentRxProcessor(this);
		contentTxProcessor = new ContentTxProcessor(this, this);

		RemoteUri remoteUri = CallIntent.getRemoteUri(getIntent());
		// Without a remote URI the activity finishes and viewReady stays false, so
		// initCallWhenReady never proceeds.
		if (remoteUri == null) {
			L.e("CallActivity, RemoteUri is NULL!!");
			finish();
		} else {
			remoteUriString = remoteUri.getUri();
			if ("intent.action.call.out_call".equals(action)) {
				// Stores the callee URI for outgoing calls; onDestroy sets it back to null after
				// super.onDestroy.
				CallSessionManager.setOutgoingCalleeUri(remoteUriString);
			}
			// Initial layout: the SVC/hard flag wins; otherwise a soft remote gives the P2P
			// layout, and any other remote gives observer or SVC layout depending on the call
			// mode.
			if (isSvcOrHard) {
				setLayoutStatus(LayoutStatus.SVC_OR_HARD);
			} else if (remoteUri.getRemoteType() == DeviceType.SOFT) {
				// P2P
				setLayoutStatus(LayoutStatus.P2P_NO_HARD);
			} else {
				setLayoutStatus(callMode == CallMode.CallMode_Observer ? LayoutStatus.OBSERVER : LayoutStatus.SVC_OR_HARD);
			}
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			// Set only after every view and processor exists; if the service connected earlier,
			// the initCallWhenReady call below starts the flow.
			viewReady.set(true);
			videoGroupView.setWhiteBoardListener(this);
			videoGroupView.setWhiteBoardCellListener(this);
			initCallWhenReady();
		}
	}

	private void showAlertDialog(String message) {
		AlertDialogUtil.show(getFragmentManager(), message, R.string.dialog_alert_Known);
	}

	/**
	 * The first call, with layoutStatus still null, skips the toolbar flash; later changes show
	 * the toolbar and restart its seven second hide timer.
	 */
	public void setLayoutStatus(LayoutStatus status) {
		if (layoutStatus != null) {
			showToolbar(true);
			scheduleHideToolbar();
		}
		this.layoutStatus = status;
		videoGroupView.setLayoutStatus(status);
		toolbar.setLayoutStatus(status);
		if (status != LayoutStatus.OBSERVER) {
			// clear the observed device list
			otherObserversLayout.removeAllViews();
		}
	}

	/**
	 * Requests the orientation and realigns the camera only on a real change, so repeated layout
	 * messages with the same orientation do nothing.
	 */
	protected void setOrientation(int orientation) {
		if (screenOrientation != orientation) {
			screenOrientation = orientation;
			setRequestedOrientation(screenOrientation);
			cameraHelper.setCameraOrientation();
		}
	}

	/**
	 * Teardown order: remote-controlling flag, bus registration, camera and video views,
	 * notifications, animation, content processor and whiteboard; the outgoing callee URI is
	 * cleared after super.onDestroy.
	 */
	@Override
	protected void onDestroy() {
		RemoteControllingUtil.setInCalling(false);
		RxBus.get().unregister(this);
		L.i(String.format("%s CallActivity->onDestroy method called.", LOG_TAG));
		releaseResources();
		cancelNotifications();

		orientationHelper.removeListener(this);

		stopBuzzerAnimation();

		animation.destroy();

		contentRxProcessor.destroy();
		if (videoGroupView != null) {
			videoGroupView.stopWhiteBoard();
		}
		CallEventHelper.reset();
		super.onDestroy();

		CallSessionManager.setOutgoingCalleeUri(null);
	}

	/**
	 * An IllegalStateException from releasing the fragments is printed and swallowed, so the rest
	 * of onDestroy still runs.
	 */
	private void releaseResources() {
		L.i(String.format("%s CallActivity->releaseResources method called.", LOG_TAG));
		if (cameraHelper != null) {
			cameraHelper.destroy();
		}

		if (videoGroupView != null) {
			videoGroupView.destroy();
		}
		try {
			fragmentHelper.release();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	private void dialOutCallFromIntent() {
		dialOutCall(getIntent().getBooleanExtra("key_call_delay", false));
	}

	/**
	 * Rebuilds the target from the intent and asks the service to dial it as a peer call in the
	 * current mode; localProfile must already be loaded by initCallWhenReady. The outcome returns
	 * later as a message handled by onMakeCallResult.
	 */
	private void dialOutCall(boolean callDelay) {
		RemoteUri remoteUri = CallIntent.getRemoteUri(getIntent());
		String remotePhone = CallIntent.getRemotePhone(getIntent());
		String localType = CallIntent.getLocalType(getIntent());
		try {
			getAIDLService().makeCall(false, remoteUri, PeerType.PeerType_Peer, callMode, remotePhone,
					localProfile.getCellPhone(), localType, "", callDelay);
		} catch (RemoteException e) {
			// ignore
		}
	}

	/**
	 * Synchronized with the disconnecting flag so only the first caller tears down. A timeout or
	 * cancel on a call launched from the background goes to the home screen first; a hangup closes
	 * quietly; any other reason shows an error toast for that reason. Every path ends in
	 * finishCall.
	 */
	private synchronized void disconnectCall(String toastMsg, String reason) {
		if (disconnecting) {
			return;
		}
		disconnecting = true;
		L.i(String.format(Locale.US, "%s CallActivity->disconnectCall method called. reason:%s toastMsg:%s", LOG_TAG,
				reason, toastMsg));

		if (toolbar != null) {
			toolbar.onDisconnected();
		}

		otherObserversLayout.removeAllViews();

		if ((reason.equalsIgnoreCase("time_out") || reason.equalsIgnoreCase("cancel")) && fromBackground) {
			goHome();
			finishCall();
		} else if (reason.equalsIgnoreCase("hangup") || reason.equalsIgnoreCase("hangup")) {
			finishCall();
		} else {
			CallToastHelper.showCallError(reason);
			finishCall();
		}
	}

	/**
	 * Stops and releases the ringtone and clears every pending uiHandler callback before
	 * finishing, so no timer runs against a closing activity.
	 */
	private void finishCall() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
		}
		finish();
	}

	/**
	 * Starts the launcher home screen in a new task.
	 */
	private void goHome() {
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		home.addCategory(Intent.CATEGORY_HOME);
		startActivity(home);
	}

	@Override
	protected void onServiceConnected(IServiceAIDL service) {
		serviceReady.set(true);
		refreshCallInfo();
		initCallWhenReady();
	}

	/**
	 * Runs only when both readiness flags are true. It loads the login user for the local preview
	 * cell and content processors, then branches on action: outgoing calls show the calling
	 * fragment and either dial or re-attach to a session the service already holds; incoming calls
	 * record the call index and show the incoming fragment.
	 */
	private void initCallWhenReady() {
		if (viewReady.get() && serviceReady.get()) {
			try {
				localProfile = getAIDLService().getLoginUser();
				videoGroupView.setLocalLayoutInfo(createLocalLayoutInfo());
			} catch (RemoteException e) {
				// ignore
			}
			contentRxProcessor.setUserId(localProfile.getId());
			contentTxProcessor.setUserId(localProfile.getId());
			videoGroupView.setWhiteBoardUrl(RemoteUri.generateUri(
					String.valueOf(localProfile.getId()), DeviceType.SOFT));
			try {
				nemoCircles = getAIDLService().getNemoCircles();
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			L.i(String.format("%s CallActivity->onViewAndServiceReady", LOG_TAG));

			if ("intent.action.call.out_call".equals(action)) {
				if (publicNemoDevice) {
					setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					fragmentHelper.showPublicNemoCalling();
				} else {
					cameraHelper.requestCamera();
					DeviceType remoteType = RemoteUri.getRemoteTypeByUri(remoteUriString);
					if (remoteType != DeviceType.HARD && remoteType != DeviceType.NEMONO
							&& remoteType == DeviceType.CONFNO) {
					}
					fragmentHelper.showOutgoing(getIntent().getExtras());
				}

				// An existing session means the call was placed before this activity started, so
				// it is re-attached instead of being dialed again.
				try {
					CallSession callsession = getAIDLService().getCallSession();
					if (callsession == null) {
						dialOutCallFromIntent();
					} else {
						applyOngoingCall(callsession);
					}
				} catch (RemoteException e) {
				}
			} else if ("intent.action.call.incoming_call".equals(action)) {
				try {
					Bundle extras = getIntent().getExtras();

					boolean hasIncomingCall = getAIDLService().hasIncomingCall();
					int callIndex = CallIntent.getCallIndex(getIntent());
					calleeUri = new RemoteUri(remoteUriString);
					callerNumber = ValueUtils.valueOrDefault((Object) getIntent().getStringExtra("caller_number"), "");
					this.callIndex = callIndex;
					callIndexes.put(callIndex, callIndex);

					// The incoming call ended before setup finished; it goes through the normal
					// disconnected handling, so the missed-call record is written and the screen
					// closes.
					if (!hasIncomingCall) {
						handleCallStateChanged(this.callIndex, CallState.CALL_STATE_DISCONNECTED, "",
								calleeUri.getUri(), null);
					} else {
						incomingCall.set(true);
						callConnected.set(false);
						fragmentHelper.showIncoming(extras);
					}
				} catch (RemoteException e) {
					L.e("aidl error", e);
				}
			}
		}
	}

	/**
	 * Re-attaches to a session: marks it connected, adopts its call index and picks the layout. An
	 * observer session joined in audio-video mode is switched to audio-video and keeps the SVC
	 * layout with the camera and an unmuted mic; an observer session in observer mode keeps the
	 * observer layout with the mic muted. Layout infos are applied in landscape.
	 */
	private void applyOngoingCall(CallSession callsession) {
		L.i("CallActivity, applyOnGoingCallSession, callsession:" + callsession);
		onCallConnected();
		callIndex = callsession.getCallIndex();
		callIndexes.put(callIndex, callIndex);
		LayoutStatus status = LayoutStatus.SVC_OR_HARD;
		if (callsession.getCallMode() == CallMode.CallMode_Observer) {
			if (callMode == CallMode.CallMode_AudioVideo) {
				try {
					getAIDLService().switchCallMode(callIndex, callMode);
				} catch (RemoteException e1) {
				}
			} else {
				status = LayoutStatus.OBSERVER;
			}
		}
		if (status == LayoutStatus.SVC_OR_HARD) {
			setLayoutStatus(LayoutStatus.SVC_OR_HARD);
			cameraHelper.requestCamera();
			try {
				getAIDLService().muteMic(false);
			} catch (RemoteException e1) {
			}
		} else if (status == LayoutStatus.OBSERVER) {
			setLayoutStatus(LayoutStatus.OBSERVER);
			try {
				getAIDLService().muteMic(true);
			} catch (RemoteException e1) {
			}
		}
		handleLayoutChanged(true, false, callsession.getLayoutInfos());
	}

	/**
	 * Wraps messageHandler, so every message sent through this Messenger reaches
	 * MessageHandler.handleActivityMessage.
	 */
	@Override
	protected Messenger getMessenger() {
		return new Messenger(messageHandler);
	}

	public void onBundleReceived(Bundle bundle) {
	}

	/**
	 * The mic is muted exactly when the call mode is observer.
	 */
	private void syncObserverMode() {
		try {
			getAIDLService().muteMic(callMode == CallMode.CallMode_Observer);
		} catch (RemoteException e) {
		}
	}

	public void showAudioDisabled() {
		if (!audioDisabledToastShown) {
			audioDisabledToastShown = true;
			showAlertDialog(getResources().getString(R.string.audio_disabled));
		}
	}

	/**
	 * A failed dial ends the call with the not-ready text; a successful one records the index so
	 * later state changes for it are treated as the primary call.
	 */
	public void onMakeCallResult(MakeCallResult result) {
		L.i("CallActivity, makeCall result:" + result.toString());
		if (!result.isSucceed()) {
			disconnectCall(getString(R.string.call_not_ready), "result_is_null");
		} else {
			callIndex = result.getCallIndex();
			callIndexes.put(result.getCallIndex(), result.getCallIndex());
		}
	}

	/**
	 * Acts only when howling is detected: in audio-video mode the mic is muted on the call and the
	 * speaker muted, and in every mode the volume view and toolbar warn and the toolbar is shown.
	 */
	private void handleMuteRequest(Boolean howlingDetected) {
		try {
			if (howlingDetected) {
				if (callMode == CallMode.CallMode_AudioVideo) {
					setMicMuted(Boolean.valueOf(true), true);
					getAIDLService().muteSpeaker(true);
				}
				volumeBrightnessView.onHowlingDetected();
				toolbar.setHowlingWarning(true);
				showToolbar(true);
			}
		} catch (RemoteException e) {
		}
	}

	/**
	 * A status above normal schedules the status bar to hide after five seconds when neither bar
	 * is on screen; a normal or lower status cancels that hide if the bar shows. The bar is then
	 * redrawn below the toolbar height.
	 */
	private void updateVideoStatus(int videoStatus) {
		if (videoStatus > VideoStatusBar.VideoStatus.VIDEO_STATUS_NORMAL.getStatus()) {
			if (!videoStatusBar.isShowing() && !toolbar.isShowing()) {
				scheduleHideStatusBar();
			}
		} else {
			if (videoStatusBar.isShowing()) {
				cancelHideStatusBar();
			}
		}
		videoStatusBar.update(videoStatus, toolbar.getBarHeight());
	}

	/**
	 * Dismisses and forgets the incoming-call dialog of a given index, if one exists.
	 */
	private void dismissDialog(int callIndex) {
		AlertDialog dialog = dialogs.get(callIndex);
		if (dialog != null) {
			dialog.dismiss();
			dialogs.delete(callIndex);
		}
	}

	/**
	 * Fills the picture of every non-hard entry from the profile cache, asking the service only
	 * for uids not yet cached. A URI value that does not parse becomes uid -1, so all such entries
	 * share one cache slot.
	 */
	private void loadProfilePictures(ArrayList<SDKLayoutInfo> layoutInfos) {
		for (SDKLayoutInfo layoutInfo : layoutInfos) {
			if (layoutInfo.getRemoteType() != DeviceType.HARD) {
				long uid = ValueUtils.parseLong(RemoteUri.getUriValue(layoutInfo.getRemoteID()), -1L);
				if (!remoteProfilePictures.containsKey(uid)) {
					UserProfile userProfile = null;
					try {
						userProfile = getAIDLService().getUserProfile(uid);
					} catch (RemoteException e) {
					}
					String imageUri = userProfile != null ? ImageUtils.getImageUrl(userProfile.getProfilePicture()) : null;
					remoteProfilePictures.put(uid, imageUri);
				}
				layoutInfo.setRemotePicture(remoteProfilePictures.get(uid));
			}
		}
	}

	/**
	 * Same caching as loadProfilePictures but for hard entries and device avatars; a missing
	 * device or an empty avatar is cached as null.
	 */
	private void loadDevicePictures(ArrayList<SDKLayoutInfo> layoutInfos) {
		for (SDKLayoutInfo layoutInfo : layoutInfos) {
			if (layoutInfo.getRemoteType() == DeviceType.HARD) {
				long uid = ValueUtils.parseLong(RemoteUri.getUriValue(layoutInfo.getRemoteID()), -1L);
				if (!remoteDevicePictures.containsKey(uid)) {
					UserDevice userDevice = null;
					try {
						userDevice = getAIDLService().getUserDevice(uid);
					} catch (RemoteException e) {
						// ignore
					}
					String imageUri;
					if (userDevice == null || ValueUtils.isEmpty(userDevice.getAvatar())) {
						imageUri = null;
					} else {
						imageUri = ImageUtils.getImageUrl(userDevice.getAvatar());
					}
					remoteDevicePictures.put(uid, imageUri);
				}
				layoutInfo.setRemotePicture(remoteDevicePictures.get(uid));
			}
		}
	}

	/**
	 * Rebuilds the observer strip: hard devices get a square device image, others a round avatar
	 * with a white border. The density is truncated before scaling, so density 2.75 gives 2, a 40
	 * dp thumbnail of 80 px and a 5 dp margin of 10 px. One LayoutParams object is shared by every
	 * child.
	 */
	private void showOtherObservers(ArrayList<SDKLayoutInfo> observerLayoutInfos) {
		LinearLayout linearLayout = otherObserversLayout;
		linearLayout.removeAllViews();
		Context context = linearLayout.getContext();
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int margin = (int) displayMetrics.density * marginDp;
		int thumbnailSize = (int) displayMetrics.density * thumbnailSizeDp;
		int strokeWidth = (int) displayMetrics.density * borderWidthDp;
		LinearLayout.LayoutParams sizeLayout = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
		sizeLayout.setMargins(margin, margin, 0, margin);

		for (SDKLayoutInfo layoutInfo : observerLayoutInfos) {
			if (layoutInfo.getRemoteType() == DeviceType.HARD) {
				ImageView imageView = new ImageView(context);
				deviceImageLoader.displayImage(context, layoutInfo.getRemotePicture(), imageView,
						R.drawable.ic_nemo_circle_nemo, R.drawable.ic_nemo_circle_nemo);
				linearLayout.addView(imageView, sizeLayout);
			} else {
				RoundedImageView imageView = new RoundedImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setTag(layoutInfo);
				imageView.setBorderColor(-1);
				imageView.setBorderWidth(strokeWidth);
				imageView.setOval(true);
				avatarLoader.displayImage(layoutInfo.getRemotePicture(), imageView,
						R.drawable.ic_contact_user_capture_sqlare);
				linearLayout.addView(imageView, sizeLayout);
			}
			// The strip is hidden while the toolbar is on screen.
			if (toolbar.isShowing()) {
				linearLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Ignores null lists. Sets the orientation from isLandscape and fills device pictures. In
	 * observer mode the call continues only if the observed device's URI is in the list, and
	 * otherwise the call is dropped. Other modes fill soft participants' pictures and switch
	 * between SVC and P2P layouts by orientation, unless the observer layout is active.
	 */
	private void handleLayoutChanged(boolean isLandscape, boolean showContent, ArrayList<SDKLayoutInfo> layoutInfos) {
		if (layoutInfos == null) {
			return;
		}
		L.i("CallActivity, handleLayoutChanged, showcontent:" + showContent);
		setOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.showContent = showContent;
		loadDevicePictures(layoutInfos);
		if (callMode == CallMode.CallMode_Observer) {
			boolean observerInCall = false;
			for (SDKLayoutInfo layoutInfo : layoutInfos) {
				if (remoteUriString.equals(layoutInfo.getRemoteID())) {
					observerInCall = true;
					break;
				}
			}
			if (observerInCall) {
				videoGroupView.setLayoutInfo(layoutInfos, showContent);
				// show the other observed devices
				ArrayList<SDKLayoutInfo> observerLayoutInfos = new ArrayList<SDKLayoutInfo>();
				// Entries after the first become the other-observer strip, so a list of three
				// gives two thumbnails and a list of one gives none.
				if (layoutInfos.size() > 1) {
					for (int i = 1; i < layoutInfos.size(); i++) {
						observerLayoutInfos.add(layoutInfos.get(i));
					}
				}
				loadProfilePictures(observerLayoutInfos);
				loadDevicePictures(observerLayoutInfos);
				showOtherObservers(observerLayoutInfos);
			} else {
				L.w("CallActivity, Watch device not in call, will hangup this call.calleeUri:" + remoteUriString);
				dropCall();
			}
		} else {
			// Landscape maps to the SVC layout and portrait to P2P.
			LayoutStatus status = isLandscape ? LayoutStatus.SVC_OR_HARD : LayoutStatus.P2P_NO_HARD;
			for (SDKLayoutInfo layoutInfo : layoutInfos) {
				if (layoutInfo.getRemoteType() == DeviceType.HARD) {
					continue;
				}

				// Profiles are fetched on every layout change; a failed lookup leaves any URL
				// already stored for that uid in place.
				long uid = ValueUtils.parseLong(RemoteUri.getUriValue(layoutInfo.getRemoteID()), -1L);
				UserProfile userProfile = null;
				try {
					userProfile = getAIDLService().getUserProfile(uid);
				} catch (RemoteException e) {
				}
				if (userProfile != null) {
					String imageUri = ImageUtils.getImageUrl(userProfile.getProfilePicture());
					layoutPictures.put(uid, imageUri);
				}
				layoutInfo.setRemotePicture(layoutPictures.get(uid));
			}

			if (status != this.layoutStatus && this.layoutStatus != LayoutStatus.OBSERVER) {
				setLayoutStatus(status);
			}
			applyLayoutInfos(layoutInfos, showContent);
		}
	}

	/**
	 * Carries over add-other placeholders: any placeholder in the previous list whose remote ID,
	 * compared ignoring case, is absent from the new list is appended to it. If the old list held
	 * placeholder B and the new list is A, the applied list becomes A, B. The incoming list is
	 * changed in place, then passed to the video view and the add-other panel.
	 */
	private void applyLayoutInfos(ArrayList<SDKLayoutInfo> layoutInfos, boolean showContent) {
		// keep the pending add-other cells of the previous layout
		if (this.layoutInfos != null) {
			for (SDKLayoutInfo sdkLayoutInfo : this.layoutInfos) {
				if (sdkLayoutInfo.getLayoutVideoState() == LayoutVideoState.kLayoutStateAddother) {
					boolean findItem = false;
					for (SDKLayoutInfo layoutInfo : layoutInfos) {
						if (layoutInfo.getRemoteID().equalsIgnoreCase(sdkLayoutInfo.getRemoteID())) {
							findItem = true;
							break;
						}
					}
					if (!findItem) {
						layoutInfos.add(sdkLayoutInfo);
					}
				}
			}
		}
		this.layoutInfos = layoutInfos;
		videoGroupView.setLayoutInfo(this.layoutInfos, showContent);
		addOtherView.setLayoutInfos(this.layoutInfos);
	}

	/**
	 * Only CONNECTED and DISCONNECTED are handled. For the primary callIndex, connected forces
	 * landscape, plays the connect tone and runs onCallConnected, and disconnected ends the
	 * screen. For any other index, disconnected dismisses its dialog, hides the add-other panel if
	 * it belonged to the pending caller and forgets the index. The hang-up tone plays for every
	 * disconnect.
	 */
	private void handleCallStateChanged(int callIndex, CallState callState, String reason, String calleeUri,
			String speakerUri) {

		L.i(String.format(Locale.US, "%s CallActivity->handleCallStateChanged, callIndex:%d, callState is: %s",
				LOG_TAG, callIndex, String.valueOf(callState)));

		switch (callState) {
			case CALL_STATE_CONNECTED:
				remoteSpeakerUri = speakerUri;
				if (this.callIndex == callIndex) {
					setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					playRingtone(R.raw.connect_success);
					onCallConnected();
					callConnected.set(true);
					if (answeredByUser && toolbar != null) {
						toolbar.applyVoiceAnswer();
					}
				}
				break;
			case CALL_STATE_DISCONNECTED:
				playRingtone(R.raw.connect_hang_up);
				if (this.callIndex == callIndex) {
					// The remote-controlling reason carries the callee URI after a percent sign
					// into the error toast.
					if (reason.equalsIgnoreCase("IN_REMOTE_CONTROLLING")) {
						reason += "%" + calleeUri;
					}
					disconnectCall(getString(R.string.call_disconnected), reason);
					// An incoming call that never connected and was not cancelled by a fork is
					// saved as a missed call; the remote URI value must be numeric for
					// Long.valueOf to give the device id.
					if (incomingCall.get() && !callConnected.get() && !reason.equalsIgnoreCase("FORK_CANCEL")) {
						CallRecord callRecord = new CallRecord();
						callRecord.setRoompwd(null);
						callRecord.setDailNumber(this.calleeUri.getUriValue());
						callRecord.setDeviceId(Long.valueOf(this.calleeUri.getUriValue()));
						callRecord.setRemoteUrl(this.calleeUri.getUri());
						callRecord.setHasRead(1);
						callRecord.setDailNumber(callerNumber);
						DeviceType remoteType = this.calleeUri.getRemoteType();
						if (remoteType == DeviceType.SOFT) {
							callRecord.setCallType(2);
							callRecord.setCallStatus(3);
						} else if (remoteType == DeviceType.HARD) {
							callRecord.setCallType(1);
							callRecord.setCallStatus(6);
						} else if (remoteType == DeviceType.NEMONO) {
							callRecord.setCallType(3);
							callRecord.setCallStatus(9);
						}
						if (remoteName != null) {
							callRecord.setDisplayName(remoteName);
						}
						callRecord.setStartTime(System.currentTimeMillis());
						saveCallRecord(callRecord);
					}
					inCall.set(false);
					// When isVisibility() reports false, dropCall also asks the service to drop
					// any remaining indexes.
					if (!isVisibility()) {
						dropCall();
					}
				} else {
					dismissDialog(callIndex);

					if (pendingAddOtherUri != null && calleeUri != null
							&& calleeUri.equalsIgnoreCase(pendingAddOtherUri)) {
						addOtherConferenceView.setVisible(false);
					}
					callIndexes.delete(callIndex);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * A further incoming call during this one. With auto-answer it is answered as audio-video at
	 * once, and if that throws the dialog is shown instead. The dialog names the caller by
	 * profile, then device, then the CallInfo name, and its buttons answer or drop that index.
	 */
	private void showIncomingCall(final int callIndex, CallInfo callInfo) {
		callIndexes.put(callIndex, callIndex);
		if (new CallStateHelper(this).isAutoAnswer()) {
			try {
				Intent intent = getIntent();
				PeerType peerType = CallIntent.getPeerType(intent);
				RemoteUri remoteUri = CallIntent.getRemoteUri(intent);
				getAIDLService().answerCall(false, callIndex, remoteUri, peerType, CallMode.CallMode_AudioVideo, false);
				return;
			} catch (RemoteException e) {
			}
		}

		String remoteName = callInfo.getRemoteName();
		try {
			RemoteUri remoteUri = new RemoteUri(callInfo.getRemoteURI());
			UserProfile userProfile = getAIDLService().getUserProfile(ValueUtils.parseLong(remoteUri.getUriValue(), -1L));
			if (userProfile != null) {
				remoteName = userProfile.getDisplayName();
			} else {
				UserDevice userDevice = getAIDLService().getUserDevice(ValueUtils.parseLong(remoteUri.getUriValue(), -1L));
				if (userDevice != null) {
					remoteName = userDevice.getDisplayName();
				}
			}
		} catch (RemoteException e) {
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(R.string.title_new_call)
				.setMessage(getResources().getString(R.string.prompt_new_call, remoteName))
				.setPositiveButton(R.string.button_text_accept, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Intent intent = getIntent();
							PeerType peerType = CallIntent.getPeerType(intent);
							RemoteUri remoteUri = CallIntent.getRemoteUri(intent);
							getAIDLService().answerCall(false, callIndex, remoteUri, peerType,
									CallMode.CallMode_AudioVideo, false);
						} catch (RemoteException e) {
						}
						dialog.dismiss();
						dialogs.delete(callIndex);
					}
				})
				.setNegativeButton(R.string.button_text_reject, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							getAIDLService().dropCall(callIndex, "");
						} catch (RemoteException e) {
						}
						dialog.dismiss();
						dialogs.delete(callIndex);
					}
				});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialogs.append(callIndex, dialog);
	}

	/**
	 * Fills the add-other conference panel with the caller's profile, device and call details
	 * under the keys that onUserAction cases 201 and 202 read back, then shows it.
	 */
	private void showAddOtherConference(int callIndex, CallInfo callInfo) {
		try {
			RemoteUri remoteUri = new RemoteUri(callInfo.getRemoteURI());
			pendingAddOtherUri = remoteUri.getUri();

			callerNumber = ValueUtils.valueOrDefault((Object) callInfo.getCallerNumber(), "");

			UserProfile userProfile = getAIDLService().getUserProfile(ValueUtils.parseLong(remoteUri.getUriValue(), -1L));
			UserDevice userDevice = getAIDLService().getUserDevice(ValueUtils.parseLong(remoteUri.getUriValue(), -1L));
			Bundle argument = new Bundle();
			argument.putParcelable("key_contact", userProfile);
			argument.putParcelable("key_device", userDevice);
			argument.putInt("key_callIdex", callIndex);
			argument.putParcelable("key_callmode", callInfo.getCallMode());
			argument.putParcelable("key_remote_uri", remoteUri);
			argument.putParcelable("key_peer_type", callInfo.getPeerType());
			argument.putString("key_caller_name", callInfo.getRemoteName());
			addOtherConferenceView.setCallData(argument);
			addOtherConferenceView.refresh();
			addOtherConferenceView.setVisible(true);
		} catch (RemoteException e) {
		}
	}

	/**
	 * Moves the primary call to a new index and mode, forgetting the old index and clearing the
	 * observer strip.
	 */
	private void switchCall(int callIndex, int oldCallIndex, CallMode callMode, String meetingId, String remoteUrl) {
		callIndexes.delete(oldCallIndex);
		this.callIndex = callIndex;
		callIndexes.put(this.callIndex, this.callIndex);
		this.callMode = callMode;
		otherObserversLayout.removeAllViews();
	}

	/**
	 * Removes the placeholder for the reporting callee. The loop breaks right after remove, which
	 * avoids a ConcurrentModificationException from the for-each iterator. Failure marks the info
	 * failed, removes its cell and toasts the reason; success removes the placeholder cell.
	 */
	private void onCalleeStateChanged(CalleeStateInfo calleeState) {
		boolean isSuccess = calleeState.getIsSuccess();
		for (SDKLayoutInfo layoutInfo : layoutInfos) {
			if (layoutInfo.getRemoteID().equalsIgnoreCase(calleeState.getRemoteURI())) {
				layoutInfos.remove(layoutInfo);
				if (!isSuccess) {
					videoGroupView.removeAddotherByLayoutInfo(layoutInfo);
					layoutInfo.setLayoutVideoState(LayoutVideoState.kLayoutStateAddotherFailed);
					CallToastHelper.showAddMoreFailed(layoutInfo.getRemoteName(), calleeState.getReason());
				} else {
					videoGroupView.removeAddotherCell(layoutInfo);
				}
				break;
			}
		}
	}

	/**
	 * The frame rate is truncated, so 15.7 becomes 15, and the whole bundle is also passed to the
	 * camera helper.
	 */
	private void handleStreamRequested(Bundle data) {
		int frameRate = Float.valueOf(data.getFloat("framerate")).intValue();
		videoGroupView.setRequestRenderFramerate(frameRate);
		cameraHelper.handleStreamRequested(data);
		L.i("CallActivity, handleStreamRequested, callmode is:" + callMode);
	}

	/**
	 * Frame cell click, long click and double-tap listeners are attached here, so the video cells
	 * respond to touch only once a call connects.
	 */
	protected void onCallConnected() {
		inCall.set(true);
		fragmentHelper.showConnected();

		showToolbar(true);
		scheduleHideToolbar();
		videoGroupView.setFrameCellClickListener(frameClickListener);
		videoGroupView.setFrameCellLongClickListener(frameLongClickListener);
		videoGroupView.setFrameCellDoubleTapListener(frameDoubleTapListener);
		try {
			getAIDLService().notifyCallConnected();
		} catch (RemoteException e) {
		}
		try {
			if (!getAIDLService().isAudioEnabled()) {
				showAudioDisabled();
			}
		} catch (RemoteException e) {
		}
		if (virtualConference && virtualConferenceName != null) {
			CallToastHelper.showToast(getResources().getString(R.string.welcom_enter_conference,
					virtualConferenceName));
		}
	}

	/**
	 * Local preview cell identified by the LocalPreviewID data source and filled from the login
	 * profile, which must already be loaded.
	 */
	private SDKLayoutInfo createLocalLayoutInfo() {
		SDKLayoutInfo localLayoutInfo = new SDKLayoutInfo();
		localLayoutInfo.setLayoutVideoState(LayoutVideoState.kLayoutStateReceived);
		localLayoutInfo.setDataSourceID("LocalPreviewID");
		localLayoutInfo.setRemoteName(localProfile.getDisplayName());
		localLayoutInfo.setRemotePicture(ImageUtils.getImageUrl(localProfile.getProfilePicture()));
		localLayoutInfo.setRemoteType(DeviceType.SOFT);
		return localLayoutInfo;
	}

	/**
	 * Builds one placeholder per soft, hard or NEMONO callee; other types add nothing but still
	 * advance j so it tracks the list position. For NEMONO callees the cell's remote ID becomes a
	 * hard URI of the device id, and the callee list entry is replaced with a NEMONO URI built
	 * from the device's number, so the caller's list changes in place.
	 */
	private ArrayList<SDKLayoutInfo> createAddOtherInfos(ArrayList<String> calleeUris) {
		ArrayList<SDKLayoutInfo> addotherInfos = new ArrayList<SDKLayoutInfo>();
		int j = 0;
		for (String calleeUri : calleeUris) {
			DeviceType remoteType = RemoteUri.getRemoteTypeByUri(calleeUri);
			if (remoteType == DeviceType.SOFT) {
				long uid = ValueUtils.parseLong(RemoteUri.getUriValue(calleeUri), -1L);
				UserProfile userProfile = null;
				try {
					userProfile = getAIDLService().getUserProfile(uid);
				} catch (RemoteException e) {
				}
				SDKLayoutInfo layoutInfo = new SDKLayoutInfo();
				layoutInfo.setLayoutVideoState(LayoutVideoState.kLayoutStateAddother);
				layoutInfo.setDataSourceID("");
				layoutInfo.setRemoteID(calleeUri);
				layoutInfo.setRemoteName(userProfile != null ? userProfile.getDisplayName() : null);
				layoutInfo.setRemotePicture(userProfile != null ? ImageUtils.getImageUrl(userProfile.getProfilePicture()) : null);
				layoutInfo.setRemoteType(DeviceType.SOFT);
				addotherInfos.add(layoutInfo);
			} else if (remoteType == DeviceType.HARD) {
				long uid = ValueUtils.parseLong(RemoteUri.getUriValue(calleeUri), -1L);
				UserDevice userDevice = null;
				try {
					userDevice = getAIDLService().getUserDevice(uid);
				} catch (RemoteException e) {
				}

				SDKLayoutInfo layoutInfo = new SDKLayoutInfo();
				layoutInfo.setLayoutVideoState(LayoutVideoState.kLayoutStateAddother);
				layoutInfo.setDataSourceID("");
				layoutInfo.setRemoteID(calleeUri);
				layoutInfo.setRemoteName(userDevice != null ? userDevice.getDisplayName() : null);
				layoutInfo.setRemotePicture(null);
				layoutInfo.setRemoteType(DeviceType.HARD);
				addotherInfos.add(layoutInfo);
			} else if (remoteType == DeviceType.NEMONO) {
				long uid = ValueUtils.parseLong(RemoteUri.getUriValue(calleeUri), -1L);
				String nemoNumber = null;

				UserDevice userDevice = null;
				try {
					userDevice = getAIDLService().getUserDevice(uid);
				} catch (RemoteException e) {
				}

				SDKLayoutInfo layoutInfo = new SDKLayoutInfo();
				layoutInfo.setLayoutVideoState(LayoutVideoState.kLayoutStateAddother);
				layoutInfo.setDataSourceID("");

				// The inner break ends only the current circle's scan; a later circle holding the
				// same device overwrites nemoNumber, and it stays null when none match.
				for (NemoCircle nemoCircle : nemoCircles) {
					for (DeviceNemoCircle deviceNemoCircle : nemoCircle.getNemos()) {
						if (deviceNemoCircle.getDevice().getId() == uid) {
							nemoNumber = deviceNemoCircle.getNemoNumber();
							break;
						}
					}
				}
				layoutInfo.setRemoteID(RemoteUri.generateUri(String.valueOf(uid), DeviceType.HARD));
				calleeUris.set(j, RemoteUri.generateUri(nemoNumber, DeviceType.NEMONO));

				layoutInfo.setRemoteName(userDevice != null ? userDevice.getDisplayName() : null);
				layoutInfo.setRemotePicture(null);
				layoutInfo.setRemoteType(DeviceType.NEMONO);
				addotherInfos.add(layoutInfo);
			}
			j++;
		}
		return addotherInfos;
	}

	/**
	 * Maps action codes from the toolbar and panels to call operations. Codes 0, 1 and 35 reject,
	 * answer or voice-answer the incoming call and clear incomingCall; 12 to 16 and 20 to 24 send
	 * pan and tilt commands; 101 to 104 start and stop polling; 200 to 203 handle add-other
	 * requests from args; 204 and 205 set the main cell's remote volume to zero or to the given
	 * value.
	 */
	@Override
	public void onUserAction(int nAction, Bundle args) {
		L.d("CallActivity, onUserAction, nAction:" + nAction + ", args:" + args);
		switch (nAction) {
			case 0:
				RxBus.get().post(new StatIncrease("incoming_call_hang_up"));
				rejectCall();
				incomingCall.set(false);
				break;
			case 1:
				RxBus.get().post(new StatIncrease("incoming_call_answer"));
				acceptCall(false);
				incomingCall.set(false);
				break;
			case 2:
				cancelCall();
				break;
			case 3:
				playRingtone(R.raw.connect_hang_up);
				hangupCall();
				break;
			case 4:
				startRecording();
				break;
			case 5:
				stopRecording();
				break;
			case 6:
				toggleMute(false);
				break;
			case 7:
				captureSnapshot();
				break;
			case 8:
				switchCamera();
				break;
			case 9:
				toggleVideo();
				break;
			case 10:
				endCall();
				break;
			case 11:
				switchToAudioVideo();
				break;
			case 12:
				sendFeccCommand(FECCCommand.FECC_TURN_LEFT);
				break;
			case 13:
				sendFeccCommand(FECCCommand.FECC_TURN_RIGHT);
				break;
			case 14:
				sendFeccCommand(FECCCommand.FECC_TURN_STOP);
				break;
			case 15:
				sendFeccCommand(FECCCommand.FECC_STEP_LEFT);
				break;
			case 16:
				sendFeccCommand(FECCCommand.FECC_STEP_RIGHT);
				break;
			case 17:
				sendBuzzer();
				break;
			case 18:
				enableVoice();
				break;
			case 19:
				showAddOtherList();
				break;
			case 20:
				sendFeccCommand(FECCCommand.TILT_CAMERA_TURN_UP);
				break;
			case 21:
				sendFeccCommand(FECCCommand.TILT_CAMERA_TURN_DOWN);
				break;
			case 22:
				sendFeccCommand(FECCCommand.TILT_CAMERA_STEP_UP);
				break;
			case 23:
				sendFeccCommand(FECCCommand.TILT_CAMERA_STEP_DOWN);
				break;
			case 24:
				sendFeccCommand(FECCCommand.TILT_CAMERA_TURN_STOP);
				break;
			case 25:
				setAudioOnlyMode(args.getBoolean("key_call_audio_only_flag", true));
				break;
			case 26:
				setSpeakerMode(args.getBoolean("key_call_speaker_mode_flag", true));
				break;
			case 27: {
				// Image sharing starts only while the chairman has not disabled content.
				boolean shareImage = args.getBoolean("key_call_share_image_flag");
				if (!contentDisabled) {
					toolbar.setSharing(shareImage);
					chooseImages();
				}
				break;
			}
			case 28:
				switchImage(1);
				break;
			case 29:
				switchImage(-1);
				break;
			case 30:
				stopContentSending();
				break;
			case 31:
				startWhiteboard();
				break;
			case 32:
				stopWhiteboard();
				break;
			case 33:
				requestSpeak();
				break;
			case 35:
				RxBus.get().post(new StatIncrease("incoming_call_voice_answer"));
				acceptCall(true);
				incomingCall.set(false);
				break;
			case 101:
				startStatisticsUpdate();
				break;
			case 102:
				stopStatisticsUpdate();
				break;
			case 103:
				startRosterUpdate();
				break;
			case 104:
				stopRosterUpdate();
				break;
			case 105:
				resetConferenceState();
				break;
			case 200:
				if (args != null) {
					ArrayList<String> callees = args.getStringArrayList(KEY_ADD_OTHER);
					addOtherUsers(callIndex, callees);
				}
				break;
			case 201:
				if (args != null) {
					int rejectIndex = args.getInt("key_callIdex", -1);
					pendingAddOtherUri = null;
					rejectAddOtherBusy(rejectIndex);
				}
				break;
			case 202:
				if (args != null) {
					int acceptIndex = args.getInt("key_callIdex", -1);
					CallMode acceptMode = (CallMode) args.getParcelable("key_callmode");
					RemoteUri remoteUri = (RemoteUri) args.getParcelable("key_remote_uri");
					PeerType peerType = (PeerType) args.getParcelable("key_peer_type");
					pendingAddOtherUri = null;
					acceptAddOther(acceptIndex, remoteUri, peerType, acceptMode);
				}
				break;
			case 203:
				if (args != null) {
					ArrayList<String> callees = args.getStringArrayList(KEY_CANCEL_ADD_OTHER);
					cancelAddOtherUsers(callIndex, callees);
				}
				break;
			// Any exception from setting the remote volume is printed and ignored.
			case 204:
				try {
					getAIDLService().setRemoteVolume(mainCellInfo.getRemoteDeviceId(), 0.0F, false, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 205:
				try {
					getAIDLService().setRemoteVolume(mainCellInfo.getRemoteDeviceId(), args.getFloat("volume"), true,
							false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Sends the command for the main cell's participant with a duration argument of 10 when a
	 * service and main cell exist. A statistics event is posted only when the command differs from
	 * the previous one, so a repeated direction is logged once.
	 */
	private void sendFeccCommand(FECCCommand command) {
		if (getAIDLService() != null && mainCellInfo != null) {
			try {
				getAIDLService().sendFeccCommand(mainCellInfo.getParticipantId(), command, 10);
			} catch (RemoteException e) {
				L.e("aidl error", e);
			}
		}
		if (command != lastFeccCommand) {
			lastFeccCommand = command;
			RxBus.get().post(new StatEvent("call_fecc_command_event", new String[]{command.name()}));
		}
	}

	/**
	 * Stops an active recording first, then closes the screen through finishCall.
	 */
	private void endCall() {
		if (toolbar.isRecording()) {
			stopRecording();
		}
		finishCall();
	}

	/**
	 * Leaves observer or audio-only mode: switches the call to audio-video, unmutes the mic, uses
	 * the SVC layout, restores the recording state on the toolbar and requests the camera and
	 * video.
	 */
	private void switchToAudioVideo() {
		callMode = CallMode.CallMode_AudioVideo;
		try {
			getAIDLService().switchCallMode(callIndex, callMode);
			getAIDLService().muteMic(false);
		} catch (RemoteException e) {
		}
		setLayoutStatus(LayoutStatus.SVC_OR_HARD);
		toolbar.setRecordingState(recordingBar.getRecordingState());
		cameraHelper.requestCamera();
		try {
			getAIDLService().requestVideo();
		} catch (RemoteException e) {
		}
	}

	/**
	 * The repost happens only when statistics come back, so a null result or an exception ends the
	 * polling loop until it is started again. Removing before posting keeps a single pending run.
	 */
	private void startStatisticsUpdate() {
		if (getAIDLService() != null) {
			Map info = null;
			try {
				info = getAIDLService().getStatistics();
			} catch (RemoteException e) {
				// ignore
			}
			if (info != null) {
				toolbar.getStatisticsView().update(info);
				uiHandler.removeCallbacks(statisticsRunnable);
				uiHandler.postDelayed(statisticsRunnable, STATISTICS_INTERVAL);
			}
		}
	}

	private void stopStatisticsUpdate() {
		if (getAIDLService() != null) {
			uiHandler.removeCallbacks(statisticsRunnable);
		}
	}

	/**
	 * Unlike statistics, the roster reposts even with null data, so polling goes on until
	 * stopRosterUpdate.
	 */
	private void startRosterUpdate() {
		Map info = null;
		if (getAIDLService() != null) {
			try {
				info = getAIDLService().getStatistics();
			} catch (RemoteException e) {
				// ignore
			}
		}
		toolbar.getRosterView().update(info);
		uiHandler.removeCallbacks(rosterRunnable);
		uiHandler.postDelayed(rosterRunnable, ROSTER_INTERVAL);
	}

	private void stopRosterUpdate() {
		if (getAIDLService() != null) {
			uiHandler.removeCallbacks(rosterRunnable);
		}
	}

	/**
	 * Recording needs a main cell whose remote ID is a hard-device URI; each failing case shows
	 * its own toast and returns false.
	 */
	private Boolean checkRecordable() {
		Boolean rc = true;
		if (mainCellInfo == null) {
			CallToastHelper.showToast(R.string.recording_text_stopped_not_nemo);
			rc = false;
		} else {
			String remoteID = mainCellInfo.getRemoteID();
			if (remoteID == null) {
				CallToastHelper.showToast(R.string.recording_text_stopped_local);
				rc = false;
			} else if (new RemoteUri(remoteID).getRemoteType() != DeviceType.HARD) {
				CallToastHelper.showToast(R.string.recording_text_stopped_not_nemo);
				rc = false;
			}
		}
		return rc;
	}

	/**
	 * recordingUri remembers the target so stopRecording stops the same device even after the main
	 * cell changes.
	 */
	private void startRecording() {
		if (checkRecordable() && getAIDLService() != null) {
			String remoteID = mainCellInfo.getRemoteID();
			try {
				recordingUri = remoteID;
				getAIDLService().startRecording(callIndex, recordingUri, true);
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * Resets the recording bar and stops the recording only when a recording target was saved.
	 */
	private void stopRecording() {
		if (getAIDLService() != null && recordingUri != null) {
			recordingBar.setState(RecordingState.RECORDING_STATE_IDLE, null);
			try {
				getAIDLService().stopRecording(callIndex, recordingUri);
			} catch (RemoteException e) {
			}
		}
	}

	private void requestSpeak() {
		if (remoteSpeakerUri != null && !remoteSpeakerUri.isEmpty()) {
			try {
				getAIDLService().requestSpeak(remoteSpeakerUri);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			CallToastHelper.showToast(R.string.speak_request_sent);
		}
	}

	/**
	 * The service's toggleMic returns the new mute state, which is applied to the call, the
	 * toolbar and the local cell. phoneCalling suppresses the statistics event for mutes caused by
	 * a phone call. Unmuting clears the howling warning.
	 */
	private void toggleMute(boolean phoneCalling) {
		IServiceAIDL service = getAIDLService();
		try {
			if (service != null) {
				boolean on = service.toggleMic();
				service.setAudioMuted(callIndex, on);
				if (!phoneCalling) {
					RxBus.get().post(new StatEvent("talking_click_mute", new String[]{on ? "yes" : "no"}));
				}
				toolbar.setMuted(on);
				videoGroupView.setMuteLocalAudio(on);
				if (!on) {
					toolbar.setHowlingWarning(false);
				}
			}
		} catch (RemoteException e) {
		}
	}

	/**
	 * A mute or unmute operation always changes the local mic, not the call, with a toast. The
	 * disable flags are replaced only when parseChairmanMode is set: disabled mute locks the mute
	 * button and shows request-to-speak, disabled FECC turns FECC off, and disabled content stops
	 * content or the whiteboard and disables both buttons. muteOperation must be non-null.
	 */
	private void handleChairmanMode(int callIndex, String muteOperation, boolean parseChairmanMode,
			boolean chairmanMode, boolean muteDisabled, boolean feccDisabled, boolean contentDisabled) {
		if (muteOperation.equalsIgnoreCase("mute")) {
			setMicMuted(Boolean.valueOf(true), false);
			CallToastHelper.showCallError(CallToastHelper.mutedByConfManager);
		} else if (muteOperation.equalsIgnoreCase("unmute")) {
			setMicMuted(Boolean.valueOf(false), false);
			CallToastHelper.showCallError(CallToastHelper.unmutedByConfManager);
		}
		if (parseChairmanMode) {
			this.muteDisabled = muteDisabled;
			this.feccDisabled = feccDisabled;
			this.contentDisabled = contentDisabled;
			if (this.muteDisabled) {
				toolbar.setMuteButtonEnabled(false);
				toolbar.setRequestSpeakVisible(true);
				if (muteOperation.equalsIgnoreCase("mute")) {
					CallToastHelper.showToast(getString(R.string.meeting_management_charimanmode_forcemute_tip));
				} else if (muteOperation.equalsIgnoreCase("unmute")) {
					CallToastHelper.showToast(getString(R.string.meeting_management_charimanmode_handup_accepted));
				}
			} else {
				toolbar.setMuteButtonEnabled(true);
				toolbar.setRequestSpeakVisible(false);
			}
			if (this.feccDisabled) {
				toolbar.setFeccEnabled(false);
			}
			if (this.contentDisabled) {
				if (showContent) {
					stopContentSending();
				}
				if (VideoGroupView.isShowWhiteBoard()) {
					stopWhiteboard();
				}
				toolbar.setShareEnabled(false);
				toolbar.setWhiteboardEnabled(false);
			} else {
				toolbar.setShareEnabled(true);
				toolbar.setWhiteboardEnabled(true);
			}
		}
	}

	/**
	 * Mutes the local mic, optionally the call's audio as well, and mirrors the state on the
	 * toolbar and the local cell.
	 */
	private void setMicMuted(Boolean muted, boolean applyToCall) {
		if (getAIDLService() != null) {
			try {
				getAIDLService().muteMic(muted.booleanValue());
				if (applyToCall) {
					getAIDLService().setAudioMuted(callIndex, muted.booleanValue());
				}
				toolbar.setMuted(muted);
				videoGroupView.setMuteLocalAudio(muted);
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * Flips the toolbar's video state and applies the new value to the call, the camera and the
	 * local cell.
	 */
	private void toggleVideo() {
		if (getAIDLService() != null) {
			boolean videoMuted = toolbar.isVideoMuted();
			toolbar.setVideoMuted(!videoMuted);
			muteVideo(!videoMuted);
			videoGroupView.setMuteLocalVideo(!videoMuted, SDKLayoutInfo.MuteReason.MuteByUser);
		}
	}

	/**
	 * Observer calls never mute or unmute video; otherwise the camera is released on mute and
	 * requested again on unmute.
	 */
	private void muteVideo(boolean mute) {
		if (getAIDLService() != null && callMode != CallMode.CallMode_Observer) {
			try {
				getAIDLService().muteVideo(callIndex, mute);
				if (mute) {
					cameraHelper.releaseCamera();
				} else {
					cameraHelper.requestCamera();
				}
			} catch (RemoteException e) {
			}
		}
	}

	private void switchCameraState(boolean release) {
		if (release) {
			cameraHelper.releaseCamera();
		} else {
			cameraHelper.requestCamera();
		}
	}

	private void setSpeakerOn(boolean speakerOn) {
		L.i("speaker on = " + speakerOn);
		try {
			getAIDLService().setSpeakerOn(speakerOn);
		} catch (RemoteException e) {
		}
	}

	/**
	 * Only a hard main cell can be buzzed; the toolbar toggle flips, the animation restarts and
	 * the event goes to that device on the current call.
	 */
	private void sendBuzzer() {
		if (getAIDLService() != null) {
			if (mainCellInfo.getRemoteType() != DeviceType.HARD) {
				CallToastHelper.showToast(R.string.call_buzzer_failed);
			} else {
				String remoteID = mainCellInfo.getRemoteID();
				boolean isBuzzerOn = toolbar.isBuzzerOn();
				toolbar.setBuzzerOn(!isBuzzerOn);
				startBuzzerAnimation();
				try {
					getAIDLService().sendCallEvent(callIndex, true, remoteID, BUZZER_EVENT, null);
				} catch (RemoteException e) {
				}
			}
		}
	}

	/**
	 * Audio-only releases the camera, disables FECC, camera control, camera switching and capture,
	 * switches the call mode on the service and asks for fresh call info; leaving it reverses each
	 * step.
	 */
	private void setAudioOnlyMode(boolean audioOnly) {
		if (getAIDLService() != null) {
			if (audioOnly) {
				CallToastHelper.showToast(R.string.button_enter_audio_only_mode);
			}
			switchCameraState(audioOnly);
			callMode = audioOnly ? CallMode.CallMode_AudioOnly : CallMode.CallMode_AudioVideo;
			toolbar.setFeccEnabled(!audioOnly);
			toolbar.setCameraControlEnabled(!audioOnly);
			toolbar.setSwitchCameraEnabled(!audioOnly);
			toolbar.setCaptureEnabled(!audioOnly);
			videoGroupView.setAudioOnlyMode(audioOnly);
			try {
				getAIDLService().switchCallMode(callIndex, callMode);
			} catch (RemoteException e) {
			}
			refreshCallInfo();
			toolbar.setAudioOnlyButtonEnabled(true);
		}
	}

	private void setSpeakerMode(boolean speakerMode) {
		if (getAIDLService() != null) {
			if (!speakerMode) {
				CallToastHelper.showToast(R.string.button_enter_headphone_mode);
			}
			setSpeakerOn(speakerMode);
			toolbar.setSpeakerButtonEnabled(true);
		}
	}

	/**
	 * Refreshes circles and the login id, then resets the add-other panel with the current layout
	 * so it can mark who is already present.
	 */
	private void showAddOtherList() {
		if (getAIDLService() != null && callMode == CallMode.CallMode_AudioVideo
				|| callMode == CallMode.CallMode_AudioOnly) {
			long selfUid = -1L;
			try {
				nemoCircles = getAIDLService().getNemoCircles();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			try {
				selfUid = getAIDLService().getLoginUser().getId();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			addOtherView.setNemoCircles(nemoCircles);
			addOtherView.reset();
			addOtherView.setSelfId(selfUid);
			addOtherView.setLayoutInfos(layoutInfos);
			addOtherView.setVisible(true);
		}
	}

	/**
	 * Stopping first lets a second buzzer restart the animation from the beginning; it then plays
	 * three loops.
	 */
	private void startBuzzerAnimation() {
		if (animation != null) {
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
	 * The captured bytes come back later as a message handled by onCapturedImage.
	 */
	private void captureSnapshot() {
		L.i(String.format("%s CallActivity->onUserCapture", LOG_TAG));
		if (mainCellInfo != null && mainCellInfo.getDataSourceID() != null) {
			try {
				getAIDLService().captureFrame(mainCellInfo.getDataSourceID());
			} catch (RemoteException e) {
			}
		} else {
			CallToastHelper.showToast(R.string.capture_failed);
		}
	}

	private void switchCamera() {
		if (getAIDLService() != null) {
			// The toolbar update is posted to the UI thread from the camera-open callback.
			cameraHelper.switchCamera(new CameraHelper.CameraSwitchCallback() {
				@Override
				public void onCameraOpen() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							toolbar.onCameraSwitched();
						}
					});
				}
			});
		}
	}

	private void startContentShare() {
		if (getAIDLService() != null) {
			try {
				getAIDLService().startContent(callIndex);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resets the image queue and position before asking the service to stop content on the current
	 * call.
	 */
	private void stopContentSending() {
		imageIndex = 0;
		if (pendingImages != null) {
			pendingImages.clear();
		}
		if (getAIDLService() != null) {
			try {
				getAIDLService().stopContent(callIndex);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Moves one image forward or back only while sending. With three images and imageIndex 2,
	 * offset 1 targets 3, which is out of range, so nothing happens; offset -1 targets 1, sends it
	 * and sets imageIndex to 1.
	 */
	private void switchImage(int offset) {
		if (contentState == ContentState.CONTENT_STATE_SENDING) {
			if (offset == 1) {
				int target = imageIndex + offset;
				if (target >= 0 && target < pendingImages.size()) {
					contentTxProcessor.prepareSendImage(pendingImages.get(target));
					imageIndex++;
				}
			} else if (offset == -1) {
				int target = imageIndex + offset;
				if (target >= 0 && target < pendingImages.size()) {
					contentTxProcessor.prepareSendImage(pendingImages.get(target));
					imageIndex--;
				}
			}
		}
	}

	/**
	 * Writes an answered call record before answering; its status codes differ from the ones
	 * rejectCall writes. The camera is requested, then the answer goes to callIndexes.valueAt(0),
	 * the lowest stored index since SparseIntArray keeps keys sorted.
	 */
	private void acceptCall(boolean acceptedAsVoice) {
		answeredByUser = acceptedAsVoice;
		L.i(String.format("%s CallActivity->onUserAccept", LOG_TAG));
		Intent intent = getIntent();
		PeerType peerType = CallIntent.getPeerType(intent);
		RemoteUri remoteUri = CallIntent.getRemoteUri(intent);
		CallRecord callRecord = new CallRecord();
		callRecord.setRoompwd(null);
		callRecord.setDeviceId(Long.valueOf(remoteUri.getUriValue()));
		callRecord.setRemoteUrl(remoteUri.getUri());
		callRecord.setDailNumber(callerNumber);
		DeviceType remoteType = remoteUri.getRemoteType();
		if (remoteType == DeviceType.SOFT) {
			callRecord.setCallType(2);
			callRecord.setCallStatus(2);
		} else if (remoteType == DeviceType.HARD) {
			callRecord.setCallType(1);
			callRecord.setCallStatus(5);
		} else if (remoteType == DeviceType.NEMONO) {
			callRecord.setCallType(3);
			callRecord.setCallStatus(8);
		}
		callRecord.setDisplayName(remoteName);
		callRecord.setStartTime(System.currentTimeMillis());
		saveCallRecord(callRecord);
		if (getAIDLService() != null) {
			try {
				cameraHelper.requestCamera();
				getAIDLService().answerCall(false, callIndexes.valueAt(0), remoteUri, peerType, callMode, false);
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * Writes a record with the same type and status pairs as a missed call, then drops every call.
	 */
	private void rejectCall() {
		L.i(String.format("%s CallActivity->onUserReject", LOG_TAG));
		RemoteUri remoteUri = CallIntent.getRemoteUri(getIntent());
		CallRecord callRecord = new CallRecord();
		callRecord.setRoompwd(null);
		callRecord.setDailNumber(callerNumber);
		callRecord.setDeviceId(Long.valueOf(remoteUri.getUriValue()));
		callRecord.setRemoteUrl(remoteUri.getUri());
		DeviceType remoteType = remoteUri.getRemoteType();
		if (remoteType == DeviceType.SOFT) {
			callRecord.setCallType(2);
			callRecord.setCallStatus(3);
		} else if (remoteType == DeviceType.HARD) {
			callRecord.setCallType(1);
			callRecord.setCallStatus(6);
		} else if (remoteType == DeviceType.NEMONO) {
			callRecord.setCallType(3);
			callRecord.setCallStatus(9);
		}
		callRecord.setDisplayName(remoteName);
		callRecord.setStartTime(System.currentTimeMillis());
		saveCallRecord(callRecord);
		dropCall();
	}

	private void cancelCall() {
		L.i(String.format("%s CallActivity->onUserCancel", LOG_TAG));
		dropCall();
	}

	/**
	 * Cancels the pending background drop, drops every stored index with the disconnected text and
	 * tears down through disconnectCall with the hangup reason. Without a service it resets local
	 * state only and does not finish.
	 */
	private void dropCall() {
		L.i(String.format("CallActivity->dropCall " + inCall.get()));
		messageHandler.removeCallbacks(dropCallRunnable);
		inCall.set(false);
		CallEventHelper.reset();
		if (getAIDLService() != null) {
			String reason = getString(R.string.call_disconnected);
			try {
				for (int i = 0; i < callIndexes.size(); i++) {
					getAIDLService().dropCall(callIndexes.valueAt(i), reason);
				}
				disconnectCall(reason, "hangup");
			} catch (RemoteException e) {
			}
		}
	}

	private void hangupCall() {
		L.i(String.format("%s CallActivity->onUserHangup", LOG_TAG));
		dropCall();
	}

	/**
	 * Toggles the mic like toggleMute but only in audio-video or audio-only mode and without a
	 * statistics event; the volume view is told in every mode.
	 */
	private void enableVoice() {
		L.i(String.format("%s CallActivity->onUserEnableVoice", LOG_TAG));
		if ((callMode == CallMode.CallMode_AudioVideo || callMode == CallMode.CallMode_AudioOnly)
				&& getAIDLService() != null) {
			try {
				boolean on = getAIDLService().toggleMic();
				getAIDLService().setAudioMuted(callIndex, on);
				toolbar.setMuted(on);
				videoGroupView.setMuteLocalAudio(on);
			} catch (RemoteException e) {
			}
		}
		volumeBrightnessView.onVoiceEnabled();
	}

	/**
	 * Binds the toolbar to the statistics and roster views and reads whether the intent's device
	 * is a public one.
	 */
	private void initToolbar() {
		toolbar = (Toolbar) findViewById(R.id.conversation_toolbar);
		toolbar.setListener(this);
		CallStatisticsView callStatisticsView = (CallStatisticsView) findViewById(R.id.conversation_statics);
		toolbar.setStatisticsView(callStatisticsView);
		CallRosterView callRosterView = (CallRosterView) findViewById(R.id.conversation_roster);
		toolbar.setRosterView(callRosterView);

		initRecordingBar();
		initVideoStatusBar();
		UserDevice device = CallIntent.getDevice(getIntent());
		if (device != null) {
			toolbar.setPublicNemo(device.isPublicNemo());
			publicNemoDevice = device.isPublicNemo();
		}
	}

	private void initAddOther() {
		addOtherView = (AddOther) findViewById(R.id.conversation_add_other);
		addOtherView.setVisible(false);
		addOtherView.setListener(this);
	}

	private void initAddOtherConference() {
		addOtherConferenceView = (AddOtherConference) findViewById(R.id.conversation_addother_conference);
		addOtherConferenceView.setVisible(false);
		addOtherConferenceView.setListener(this);
	}

	private void initRecordingBar() {
		recordingBar = (RecordingBar) findViewById(R.id.conversation_recordingbar);
		recordingBar.setVisible(false);
	}

	private void initVideoStatusBar() {
		videoStatusBar = (VideoStatusBar) findViewById(R.id.conversation_videostatus_bar);
		videoStatusBar.setVisible(false);
	}

	private void initFragmentHelper() {
		fragmentContainer = (ViewGroup) findViewById(R.id.fragment_container);
		fragmentHelper = new CallFragmentHelper(fragmentContainer, getFragmentManager());
	}

	/**
	 * Uploading runs on the calling thread while the view switch is posted to the UI thread, so
	 * the upload can start before the content view is shown.
	 */
	@Override
	public void onContentBitmapReady(ContentFrame contentFrame, Bitmap[][] tiles) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				L.i("onContentBitmapReady");
				videoGroupView.showCRXView();
			}
		});
		videoGroupView.uploadBitmap(contentFrame, tiles);
	}

	@Override
	public void onContentTypeUnkown() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Cancels the background drop posted by onPause and turns video back on unless the user muted
	 * it or the call is audio-only.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valvirex.android.broadcast.camera");
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(statusReceiver, filter);

		videoGroupView.onResume();
		fragmentHelper.onResume();
		cancelNotifications();

		messageHandler.removeCallbacks(dropCallRunnable);
		if (!toolbar.isVideoMuted() && callMode != CallMode.CallMode_AudioOnly) {
			muteVideo(false);
		}
		L.i("CallActivity onResume");
	}

	/**
	 * A cancel flag ends sharing on the toolbar. Otherwise the new image list replaces
	 * pendingImages; a non-empty list starts content sharing unless already sending, and an empty
	 * one ends sharing on the toolbar.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		if (intent.getBooleanExtra(KEY_CONTENT_SHARE_CANCEL, false)) {
			toolbar.setSharing(false);
		} else {
			pendingImages = intent.getParcelableArrayListExtra(KEY_CONTENT_SEND_IMAGES);
			if (pendingImages == null) {
				pendingImages = new ArrayList<ImageParams>();
			}
			if (pendingImages != null && !pendingImages.isEmpty()) {
				if (contentState != ContentState.CONTENT_STATE_SENDING) {
					startContentShare();
				}
				super.onNewIntent(intent);
			} else {
				toolbar.setSharing(false);
			}
		}
	}

	private void cancelNotifications() {
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
	}

	/**
	 * In an audio-video or audio-only call a system notification shows that a call is in progress.
	 * Audio-video calls also stop sending video and post dropCallRunnable after 180000 ms, three
	 * minutes, which onResume cancels.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		L.i("CallActivity onPause " + inCall.get());

		unregisterReceiver(statusReceiver);

		videoGroupView.onPause();
		fragmentHelper.onPause();

		if (inCall.get() && (callMode == CallMode.CallMode_AudioVideo || callMode == CallMode.CallMode_AudioOnly)) {
			SysNotificationBuilder.build(this, getString(R.string.app_name),
					getResources().getString(R.string.state_in_call), 0L, false,
					NotificationHelper.getNotificationId(), R.drawable.ic_launcher, R.raw.notification_new,
					"intent.action.call.incoming_call");
		}

		if (inCall.get() && callMode == CallMode.CallMode_AudioVideo) {
			muteVideo(true);
			messageHandler.postDelayed(dropCallRunnable, 180000L);
		}
	}

	/**
	 * Steps the remote camera toward the tapped side for a time that grows with the tap's angle
	 * from centre. On a 1080 px display centerX is 540; a tap at x 1080 gives atan(540/540) = 45
	 * degrees and time 45 × (1.3 − 45/112.5) = 40.5, truncated to 40. A tap at x 810 gives about
	 * 26 degrees and time 27.
	 */
	private void handleDoubleTap(MotionEvent ev) {
		if (!feccDisabled) {
			float centerX = getWindowManager().getDefaultDisplay().getWidth() / 2;
			float distance = ev.getX() - centerX;
			// angle from the screen centre, assuming a 90 degree horizontal field of view
			float horizontalAngle = (float) Math.atan(Math.abs(distance) / (centerX / Math.tan(1.5707964F / 2.0F)));
			FECCCommand cmd = FECCCommand.FECC_STEP_LEFT;
			if (distance > 0.0F) {
				cmd = FECCCommand.FECC_STEP_RIGHT;
			}
			int horizontalAngleInDegree = (int) (horizontalAngle * 180.0F / Math.PI);
			int time = (int) ((float) horizontalAngleInDegree
					* (float) (1.3 - horizontalAngleInDegree * 0.008888888888888889));
			if (getAIDLService() != null && mainCellInfo != null) {
				try {
					getAIDLService().sendFeccCommand(mainCellInfo.getParticipantId(), cmd, time);
				} catch (RemoteException e) {
					L.e("aidl error", e);
				}
			}
		}
	}

	/**
	 * Shows or hides the toolbar with animation.
	 */
	private void showToolbar(boolean show) {
		setToolbarVisible(show, false);
	}

	/**
	 * Showing the toolbar keeps a visible status bar up and pushes the battery level, or redraws
	 * the status bar in its current status. Hiding the toolbar also hides the status bar and
	 * cancels its timer.
	 */
	private void setToolbarVisible(boolean visible, boolean immediately) {
		if (visible) {
			if (videoStatusBar.isShowing()) {
				cancelHideStatusBar();
				toolbar.setBatteryLevel(batteryLevel);
			} else {
				videoStatusBar.update(videoStatusBar.getStatus(), toolbar.getBarHeight());
			}
		} else {
			videoStatusBar.setVisible(false);
			cancelHideStatusBar();
		}
		toolbar.setVisible(visible, immediately);
		videoGroupView.setToolbarShow(visible);
	}

	/**
	 * Always passes the event on and consumes it. A finger lifting or a cancel starts the seven
	 * second toolbar hide; any other action cancels it, so the toolbar stays while the screen is
	 * touched.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				L.i("CallActivity dispatchTouchEvent up");
				scheduleHideToolbar();
				break;
			default:
				cancelHideToolbar();
				break;
		}
		return true;
	}

	/**
	 * Removing before posting keeps a single pending hide, so each call restarts the seven second
	 * delay.
	 */
	private void scheduleHideToolbar() {
		uiHandler.removeCallbacks(hideToolbarRunnable);
		uiHandler.postDelayed(hideToolbarRunnable, 7000L);
	}

	private void cancelHideToolbar() {
		uiHandler.removeCallbacks(hideToolbarRunnable);
	}

	private void scheduleHideStatusBar() {
		uiHandler.removeCallbacks(hideStatusBarRunnable);
		uiHandler.postDelayed(hideStatusBarRunnable, 5000L);
	}

	private void cancelHideStatusBar() {
		uiHandler.removeCallbacks(hideStatusBarRunnable);
	}

	/**
	 * Mutes or unmutes the speaker; unmuting also clears the howling warning.
	 */
	@Override
	public void setMute(boolean muted) {
		try {
			getAIDLService().muteSpeaker(muted);
			if (!muted) {
				toolbar.setHowlingWarning(false);
			}
		} catch (RemoteException e) {
		}
	}

	/**
	 * Back is always consumed: it drops the call while participating or closes an observer screen.
	 * Volume keys drive the volume view only during a call and otherwise fall through to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (toolbar.isParticipating()) {
					dropCall();
				} else if (callMode == CallMode.CallMode_Observer) {
					endCall();
				}
				return true;
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (inCall.get()) {
					volumeBrightnessView.volumeUp();
					return true;
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (inCall.get()) {
					volumeBrightnessView.volumeDown();
					return true;
				}
				break;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Asks the service to send call info again; onServiceConnected and the audio-only switch both
	 * call it.
	 */
	private void refreshCallInfo() {
		if (getAIDLService() != null) {
			try {
				getAIDLService().requestCallInfo();
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * A phone call starting mutes the mic once, and only in an audio-video or audio-only call that
	 * is not already muted.
	 */
	@Override
	public void onPhoneCallStart() {
		L.i("CallActivity onPhoneCallStart");
		if (getAIDLService() != null
				&& (callMode == CallMode.CallMode_AudioVideo || callMode == CallMode.CallMode_AudioOnly)
				&& !toolbar.isMuted()) {
			toggleMute(true);
		}
	}

	@Override
	public void onPhoneCallStop() {
		L.i("CallActivity onPhoneCallStop");
	}

	/**
	 * Copies the picture URL from a stored record with the same dial number, when present, before
	 * saving the new record.
	 */
	private void saveCallRecord(CallRecord callRecord) {
		if (getAIDLService() != null) {
			try {
				CallRecord call = getAIDLService().getCallRecord(callRecord.getDailNumber());
				if (call != null && !TextUtils.isEmpty(call.getUserPictureUrl())) {
					callRecord.setUserPictureUrl(call.getUserPictureUrl());
				}
				getAIDLService().saveCallRecord(callRecord);
			} catch (RemoteException e) {
				L.e("aidl error", e);
			}
		}
	}

	/**
	 * Placeholders are created and applied before the service call, and createAddOtherInfos may
	 * rewrite NEMONO entries of callees, so the service receives the rewritten URIs.
	 */
	private void addOtherUsers(int callIndex, ArrayList<String> callees) {
		if (getAIDLService() != null && callees != null) {
			ArrayList<SDKLayoutInfo> addotherInfos = createAddOtherInfos(callees);
			if (layoutInfos == null) {
				layoutInfos = new ArrayList<SDKLayoutInfo>();
			}
			layoutInfos.addAll(addotherInfos);
			applyLayoutInfos(layoutInfos, showContent);
			try {
				getAIDLService().addOther(callIndex, localProfile.getCellPhone(), callees);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * For each callee the first matching cell is removed, marked failed and taken off the view;
	 * breaking right after remove keeps the iterator valid. The service then cancels the whole
	 * list.
	 */
	private void cancelAddOtherUsers(int callIndex, ArrayList<String> callees) {
		if (getAIDLService() != null && callees != null) {
			for (String calleeUri : callees) {
				for (SDKLayoutInfo sdkLayoutInfo : layoutInfos) {
					if (sdkLayoutInfo.getRemoteID().equalsIgnoreCase(calleeUri)) {
						layoutInfos.remove(sdkLayoutInfo);
						sdkLayoutInfo.setLayoutVideoState(LayoutVideoState.kLayoutStateAddotherFailed);
						videoGroupView.removeAddotherByLayoutInfo(sdkLayoutInfo);
						break;
					}
				}
			}
			try {
				getAIDLService().cancelAddOther(callIndex, callees);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Answers the side call with its own mode and peer type; the final argument is true here and
	 * false in the other answerCall uses.
	 */
	private void acceptAddOther(int callIndex, RemoteUri remoteUri, PeerType peerType, CallMode callMode) {
		if (getAIDLService() != null) {
			try {
				getAIDLService().answerCall(false, callIndex, remoteUri, peerType, callMode, true);
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * Drops the side call with the busy reason.
	 */
	private void rejectAddOtherBusy(int callIndex) {
		if (getAIDLService() != null) {
			try {
				getAIDLService().dropCall(callIndex, "busy");
			} catch (RemoteException e) {
			}
		}
	}

	private void resetConferenceState() {
		if (getAIDLService() != null) {
			try {
				getAIDLService().resetConferenceState();
			} catch (RemoteException e) {
			}
		}
	}

	@Override
	public void setForceLayout(int force) {
		if (getAIDLService() != null) {
			try {
				getAIDLService().setForceLayout(force);
			} catch (RemoteException e) {
			}
		}
	}

	@Override
	public void setContentMode(boolean show) {
		if (getAIDLService() != null) {
			try {
				getAIDLService().setContentMode(show);
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * An empty or null capture shows a failure toast; otherwise the image is decoded, watermarked,
	 * saved to the gallery and offered for sharing.
	 */
	public void onCapturedImage(byte[] imageData) {
		if (imageData == null || imageData.length == 0) {
			CallToastHelper.showToast(R.string.capture_failed);
			return;
		}
		CallToastHelper.showToast(R.string.capture_saved);
		Bitmap image = addWaterMark(BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
		ImageUtils.saveToGallery(getApplicationContext(), image);
		ShareDialogFragment.show(getFragmentManager(), image);
	}

	/**
	 * Both input bitmaps are recycled after composition, so callers must not use the source bitmap
	 * afterwards.
	 */
	private Bitmap addWaterMark(Bitmap source) {
		Bitmap watermark = BitmapFactory.decodeResource(getResources(), R.drawable.water_mark_360);
		Bitmap rt = ImageUtils.addWatermark(source, watermark, false);
		watermark.recycle();
		source.recycle();
		return rt;
	}

	/**
	 * Matches a circle by its device's id or by its number parsed as a long; a number that does
	 * not parse becomes -1.
	 */
	private boolean isNemoInCircles(Long nemoId) {
		if (nemoCircles != null) {
			for (NemoCircle circle : nemoCircles) {
				if (circle.getNemo().getId() == nemoId.longValue()
						|| ValueUtils.parseLong(circle.getNemo().getNemoNumber(), -1L) == nemoId.longValue()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Recomputes every control that depends on the main cell. FECC is enabled only for a hard cell
	 * with camera control allowed, not audio-only, and a pan or tilt bit set; an attribute value
	 * of 6 has both and 2 only pan. The old-version tip shows for hard cells when ringReminder is
	 * on and the service reports an old client version.
	 */
	@Override
	public void onChanged(SDKLayoutInfo info) {
		mainCellInfo = info;
		if (mainCellInfo != null) {
			L.i("main cell: " + info);
		}
		if (feccDisabled) {
			toolbar.setFeccEnabled(false);
		} else {
			if (mainCellInfo != null) {
				logger.info("onFECC init " + mainCellInfo.getFeccOri());
			}
			toolbar.setFeccEnabled(mainCellInfo != null && mainCellInfo.getRemoteType() == DeviceType.HARD
					&& controlCamera && callMode != CallMode.CallMode_AudioOnly
					&& (hasFeccPanFlag(mainCellInfo.getFeccOri()) || hasFeccTiltFlag(mainCellInfo.getFeccOri())));
		}
		toolbar.setCameraControlEnabled(canShowRemoteControls());
		toolbar.setBuzzerVisible(mainCellInfo != null && mainCellInfo.getRemoteType() == DeviceType.HARD
				&& ringReminder);
		toolbar.setFeccSupported(isFeccSupported() && mainCellInfo != null
				&& mainCellInfo.getRemoteType() == DeviceType.HARD);
		toolbar.setFeccCapabilities(mainCellInfo != null && hasFeccPanFlag(mainCellInfo.getFeccOri()),
				mainCellInfo != null && hasFeccTiltFlag(mainCellInfo.getFeccOri()));
		toolbar.setCaptureEnabled(mainCellInfo != null && !toolbar.isSwitchCameraEnabled());
		toolbar.setParticipating(callMode != CallMode.CallMode_Observer);
		toolbar.setOldVersionTipVisible(false);
		if (mainCellInfo != null && mainCellInfo.getRemoteType() == DeviceType.HARD && ringReminder
				&& getAIDLService() != null) {
			try {
				NemoVersion version = getAIDLService().getNemoVersion(info.getRemoteDeviceId());
				if (version != null && NemoCompat.isOldVersion(version.getClientVersion())) {
					toolbar.setOldVersionTipVisible(true);
				}
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * Defaults to supported; only one model and sub-model pair reported by the service turns it
	 * off, and a failed lookup leaves it on.
	 */
	private boolean isFeccSupported() {
		boolean supported = true;
		if (getAIDLService() != null && mainCellInfo != null) {
			try {
				NemoVersion version = getAIDLService().getNemoVersion(mainCellInfo.getRemoteDeviceId());
				if (version != null) {
					logger.info("onFECC model " + version.getModel() + " / " + version.getSubModel());
					if ("NV3017".equals(version.getModel()) && "0004".equals(version.getSubModel())) {
						supported = false;
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return supported;
	}

	/**
	 * Remote controls need a hard main cell that is in the user's circles, a call that is not
	 * audio-only and a remote camera not marked disabled.
	 */
	private boolean canShowRemoteControls() {
		return mainCellInfo != null && mainCellInfo.getRemoteType() == DeviceType.HARD
				&& isNemoInCircles(Long.valueOf(ValueUtils.parseLong(RemoteUri.getUriValue(mainCellInfo.getRemoteID()), -1L)))
				&& callMode != CallMode.CallMode_AudioOnly
				&& !CallCameraStatusUpdater.isCameraDisabled(mainCellInfo.getRemoteDeviceId());
	}

	/**
	 * Bit 0x02 marks pan support, so 6 & 0x02 gives 2 and the flag is set.
	 */
	private boolean hasFeccPanFlag(int feccAttributes) {
		return (feccAttributes & 0x02) != 0;
	}

	/**
	 * Bit 0x04 marks tilt support, so 2 & 0x04 gives 0 and the flag is clear.
	 */
	private boolean hasFeccTiltFlag(int feccAttributes) {
		return (feccAttributes & 0x04) != 0;
	}

	private void setSpeakerMute(boolean mute) {
		try {
			L.i(LOG_TAG, " setSpeakerMute, mute:" + mute);
			getAIDLService().muteSpeaker(mute);
		} catch (RemoteException e) {
		}
	}

	private void chooseImages() {
		startActivityForResult(new Intent(this, MultipleChooseImageActivity.class), 2);
	}

	/**
	 * Passes the message text to the whiteboard view along with the fragment manager.
	 */
	private void handleWhiteboardMessage(Message msg) {
		String data = (String) msg.obj;
		if (videoGroupView != null) {
			videoGroupView.onWhiteBoardMessage(data);
			videoGroupView.setFragmentManager(getFragmentManager());
		}
	}

	@Override
	public void showWhiteboardToolBar(boolean show) {
		toolbar.setWhiteboardToolbarVisible(show);
	}

	/**
	 * Forwards whiteboard data from the view to the service.
	 */
	@Override
	public void sendTextMessage(String data) {
		if (getAIDLService() != null) {
			try {
				getAIDLService().sendWhiteboardData(data);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPhoneCallIdle() {
	}

	/**
	 * Opening the whiteboard stops content sending while content is shown.
	 */
	@Override
	public void onWhiteboardStateChanged(boolean show) {
		if (show && showContent) {
			stopContentSending();
		}
	}

	/**
	 * Starts the local whiteboard view before telling the service for the current call index.
	 */
	public void startWhiteboard() {
		if (videoGroupView != null) {
			videoGroupView.startWhiteboard();
		}
		IServiceAIDL iServiceAIDL = getAIDLService();
		if (iServiceAIDL != null) {
			try {
				iServiceAIDL.startWhiteboard(callIndex);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops the local whiteboard view before telling the service for the current call index.
	 */
	public void stopWhiteboard() {
		if (videoGroupView != null) {
			videoGroupView.stopWhiteBoard();
		}
		IServiceAIDL iServiceAIDL = getAIDLService();
		if (iServiceAIDL != null) {
			try {
				iServiceAIDL.stopWhiteboard(callIndex);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the charge prompt only for the primary call and the charge-prompt event type.
	 */
	private void showChargePrompt(int callIndex, CallEventType callEventType, String content) {
		if (callIndex == this.callIndex && callEventType == CallEventType.CALL_EVENT_CHARGE_PROMPT) {
			ChargePromptDialog.show(this, content);
		}
	}

	/**
	 * Starts the local whiteboard view on a service request, without notifying the service back.
	 */
	private void onStartWhiteboardMessage(Message msg) {
		if (videoGroupView == null || videoGroupView == null) {
			return;
		}
		videoGroupView.startWhiteboard();
	}

	private void onStopWhiteboardMessage(Message msg) {
		if (videoGroupView == null || videoGroupView == null) {
			return;
		}
		videoGroupView.stopWhiteBoard();
	}

	private void onWhiteboardStopped(Message msg) {
		if (videoGroupView == null || videoGroupView == null) {
			return;
		}
		videoGroupView.stopWhiteBoard();
	}

	private void updateBatteryLevel(float level) {
		if (toolbar != null) {
			toolbar.setBatteryLevel(level);
		}
	}

	/**
	 * Bus subscriber run on the main thread for remote camera changes. Controls are recomputed; a
	 * disabled camera stops an active recording, and an observer call is dropped and closed.
	 */
	@Subscribe(tags = @Tag("NEMO_CAMERA_STATUS_CHANGE"), thread = EventThread.MAIN_THREAD)
	public void rxRemoteCameraStatus(RemoteCameraStatus cameraStatus) {
		if (toolbar != null) {
			toolbar.setCameraControlEnabled(canShowRemoteControls());
		}
		if (cameraStatus.isCameraDisabled()) {
			if (toolbar != null && toolbar.isRecording()) {
				stopRecording();
			}
			if (CallMode.CallMode_Observer.equals(callMode)) {
				dropCall();
				finish();
			}
		}
	}

	/**
	 * Loads the raw resource through RingUtil and plays it on the ring stream; failures are
	 * printed and the call goes on silently. Each call replaces player with the new instance.
	 */
	public void playRingtone(int ringtone) {
		Resources resources = getResources();
		try {
			AssetFileDescriptor afd = resources.openRawResourceFd(ringtone);
			player = RingUtil.init(this, afd, ringtone);
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			player.setAudioStreamType(AudioManager.STREAM_RING);
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * SafeHandler subclass that hands each message to the target activity and dispatches on
	 * msg.what, reading arguments from the message bundle or msg.obj.
	 */
	private static final class MessageHandler extends SafeHandler {

		@Override
		public void handleMessage(Object target, Message msg) {
			handleActivityMessage((CallActivity) target, msg);
		}

		private MessageHandler(CallActivity activity) {
			super(activity);
		}

		public void handleActivityMessage(CallActivity activity, Message msg) {
			L.i(String.format(Locale.US, "%s CallActivity->handleMessage, msg.what:%d, msg.obj:%s", LOG_TAG,
					Integer.valueOf(msg.what), String.valueOf(msg.obj)));
			switch (msg.what) {
				// The Integer.MIN_VALUE code closes the screen through finishCall.
				case -2147483648:
					activity.finishCall();
					break;
				case 1006:
					activity.dropCall();
					break;
				// Call state changes carry the index, state, reason, URI and speaker number in the
				// bundle.
				case 3003: {
					CallState state = (CallState) msg.getData().getSerializable("state");
					activity.handleCallStateChanged(msg.getData().getInt("callIndex"), state,
							msg.getData().getString("reason"), msg.getData().getString("uri"),
							msg.getData().getString("vcnumber"));
					break;
				}
				case 3004: {
					RecordingState state = (RecordingState) msg.getData().getSerializable("state");
					String reason = msg.getData().getString("reason");
					activity.toolbar.setRecordingState(state);
					activity.recordingBar.setState(state, reason);
					break;
				}
				case 3005:
					activity.handleStreamRequested(msg.getData());
					break;
				case 3014: {
					CallInfo callInfo = (CallInfo) msg.getData().getSerializable("callInfo");
					activity.showIncomingCall(msg.getData().getInt("callIndex"), callInfo);
					break;
				}
				case 3022:
					activity.syncObserverMode();
					break;
				case 3025: {
					ArrayList<SDKLayoutInfo> layoutInfos = msg.getData().getParcelableArrayList("layoutInfos");
					boolean isLandscape = msg.getData().getBoolean("isLandscape");
					msg.getData().getBoolean("isShowContent");
					activity.handleLayoutChanged(isLandscape, false, layoutInfos);
					break;
				}
				case 3026:
					activity.handleMuteRequest(Boolean.valueOf(msg.getData().getBoolean("howlingDetected")));
					break;
				case 3028:
					activity.onCapturedImage((byte[]) msg.obj);
					break;
				case 3033:
					activity.updateVideoStatus(msg.getData().getInt("videoStatus"));
					break;
				case 3034:
					activity.showAudioDisabled();
					break;
				case 3035:
					activity.onCalleeStateChanged((CalleeStateInfo) msg.getData().getSerializable("CalleeStateInfo"));
					break;
				case 3036: {
					CallInfo callInfo = (CallInfo) msg.getData().getSerializable("callInfo");
					activity.showAddOtherConference(msg.getData().getInt("callIndex"), callInfo);
					break;
				}
				// A -1 default marks a missing index in the switch message.
				case 3037: {
					int newCallIndex = msg.getData().getInt("callIndex", -1);
					int oldCallIndex = msg.getData().getInt("oldCallIndex", -1);
					String meetingId = msg.getData().getString("meetingId");
					String remoteUri = msg.getData().getString("remoteUri");
					activity.switchCall(newCallIndex, oldCallIndex, (CallMode) msg.getData().getParcelable("callmode"),
							meetingId, remoteUri);
					break;
				}
				case 3038:
					activity.onMakeCallResult((MakeCallResult) msg.getData().getParcelable("prepareCallResult"));
					break;
				case 3040:
					activity.onBundleReceived(msg.getData());
					break;
				case 3041:
					activity.handleChairmanMode(msg.getData().getInt("callIndex"), msg.getData().getString("operation"),
							msg.getData().getBoolean("parse_chairman_mode"),
							msg.getData().getBoolean("chairmanMode", false),
							msg.getData().getBoolean("muteDisabled", false),
							msg.getData().getBoolean("feccDisabled", false),
							msg.getData().getBoolean("contentDisabled", false));
					break;
				case 3049: {
					CallEventType callEventType = (CallEventType) msg.getData().getParcelable("callEventType");
					activity.showChargePrompt(msg.getData().getInt("callIndex"), callEventType,
							msg.getData().getString("callContent"));
					break;
				}
				case 5018:
					if (activity.toolbar != null) {
						activity.toolbar.updatePrepareProgress(msg.obj, activity.callMode);
					}
					break;
				// Delayed-call events are dispatched only while the screen is visible.
				case 5019:
					if (activity.isVisibility()) {
						CallEventHelper.dispatch(this, msg, activity.delayCallCallback, activity.getResources());
					}
					break;
				case 15001:
					activity.handleWhiteboardMessage(msg);
					break;
				case 15002:
					activity.onStartWhiteboardMessage(msg);
					break;
				case 15003:
					activity.onStopWhiteboardMessage(msg);
					break;
				case 15004:
					activity.onWhiteboardStopped(msg);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Layout modes passed to VideoGroupView and the toolbar through setLayoutStatus.
	 */
	public enum LayoutStatus {
		LOCAL,
		P2P_NO_HARD,
		SVC_OR_HARD,
		OBSERVER
	}
}
