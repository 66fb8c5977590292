/*
 * Plays a device's recorded key events in a SurfaceView through one MediaPlayer, with a selectable
 * event list, a full-screen mode, saving to favorites and sharing to Weibo or WeChat.
 * onServiceAvailable loads the events and builds fileIdToPosition (file id to list index);
 * whichever of it and surfaceCreated runs second calls playEvent, which asks the service for a VOD
 * URI and sends a GET whose response goes to VodUrlCallback. initVideoPlayer then calls
 * startPlayer, prepareAsync leads to onPrepared and startPlayback, onVideoSizeChanged sets
 * Started, and PlaybackHandler refreshes progress every 200 ms. onCompletion moves to the next
 * index, and onMessageReceived applies service results for list changes, favorites, deletions and
 * public URLs. playState, currentEvent and fileIdToPosition are shared by all of these paths.
 */
package vulture.activity.business;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.log.LogWriter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.utils.MtaSDKWrapper;
import android.utils.SafeHandler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirex.libra.web.api.rest.data.Config;
import com.valvirex.libra.web.api.rest.data.KeyNemoEvent;
import com.valvirex.libra.web.api.rest.data.VodFile;
import com.valvirex.shared.Msg;
import com.valvirex.vulture.wxapi.WeChatCallbacks;
import com.valvirex.vulture.wxapi.WxConstants;
import com.valvirex.vulture.wxapi.WxImageUtil;
import com.blueware.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import app.http.UrlBuilder;
import app.http.request.GetRequest;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import vulture.activity.R;
import vulture.activity.base.NemoBaseActivity;
import vulture.activity.base.widget.VolumeBrightnessOverlay;
import vulture.adapter.EventListAdapter;
import vulture.api.CallService;
import vulture.api.types.Uris;
import vulture.activity.business.dialog.InputDialogFragment;
import vulture.image.ImageLoader2;
import vulture.util.AlertUtil;
import vulture.util.CommonUtils;
import vulture.util.PopupUpSelect;
import vulture.util.dialog.ShareSelectDialog;

/**
 * The activity is its own MediaPlayer listener for every callback and its own SurfaceHolder
 * callback, so playState is only changed from these callbacks and from the UI thread.
 */
@SuppressWarnings("deprecation")
public class KeyNemoEventActivity extends NemoBaseActivity implements
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

	/**
	 * Static, so it is shared by every instance and replaced by each onCreate.
	 */
	private static Animation loadingAnimation;
	public static final String EXTRA_FILE_ID = "nemo_event_file_id";
	public static final String EXTRA_DEVICE_ID = "deviceId";
	public static final String KEY_NEMO_EVENT_TAG = "keynemoevent";
	public static final String EXTRA_USER_ID = "nemo_event_user_id";
	public static final String EXTRA_AUTO_RECORD = "nemo_event_user_device_config_enable_auto_record";

	
	View fullScreenUpSep;
	View fullScreenDownSep;
	View controlBar;
	View controlBarFs;
	View actionBarFs;
	ImageView backFromScreen;
	View videoPlayerView;
	ImageView switchToFullScreen;	
	private ImageView backFromScreenButton;
	private ImageView thumbnailImage;
	private SurfaceView videoSurfaceView;
	private SurfaceHolder surfaceHolder;
	MediaPlayer mediaPlayer2;

	int videoWidth;
	int videoHeight;
	private VolumeBrightnessOverlay volumeGesture;
	private ImageView loadingImage;
	private TextView playNextText;
	private ImageView saveVodGuide;
    /**
     * Video info
     */
    private SeekBar progressBar;
    private TextView progressInfoFs;
    private SeekBar fullScreenProgressBar;
    private TextView durationFs;
    private ImageButton playButton;
    private ImageButton playButtonFs;
    private ImageButton saveOrShareButton;
    private ImageButton saveOrShareButtonFs;
    
	DialogFragment saveDialog;

	/**
	 * 设备Id
	 */
	private long deviceId;
	private long userId;
	private String autoRecordType;
	private long fileId;
	/**
	 * Set to 0 in onCreate; onPrepared seeks only when it is above 0.
	 */
	private int seekPosition;
	int surfaceWidth;
	int surfaceHeight;
	/**
	 * Fixed at 16/9 in surfaceCreated and passed as the target ratio to adjustVideoSize.
	 */
	float aspectRatio;
	KeyNemoEvent currentEvent;
	/**
	 * Length of the current event in the units of KeyNemoEvent.getDuration, cast to int; used as
	 * the progress bar maximum.
	 */
	private int duration;
	KeyNemoEvent pendingEvent;

	/**
	 * Chooses the WeChat scene in shareToWeixin: true sends to the timeline, false to a chat
	 * session.
	 */
	boolean isTimeline;
	/**
	 * When FAVORITY_ONLY, favoriting skips the genVodPublicUrl request that sharing needs.
	 */
	ShareSelectDialog.ShareType shareType;
	/**
	 * Filled by loadVodFile after a public URL arrives; the share builders read its name, start
	 * time and public id.
	 */
	VodFile vodFile;
	/**
	 * Position in ms that progress must pass before updateProgress accepts it; 0 means no seek is
	 * pending.
	 */
	int pendingSeek;
	/**
	 * The URI returned by the service in fetchPlayUrl; startPlayer uses it as the data source.
	 */
	String playUrl;

	Handler messageHandler;
	/**
	 * True between surfaceCreated and surfaceDestroyed; initVideoPlayer refuses to start without a
	 * surface.
	 */
	private boolean surfaceReady;
	private GestureDetector gestureDetector;
	/**
	 * Last percent from onBufferingUpdate, reset to 0 for each new event.
	 */
	private int bufferPercent;
	/**
	 * Last accepted position; 0 means no tick has been accepted yet, which turns off the stall
	 * check in updateProgress.
	 */
	private int currentProgress;
	PlaybackHandler playbackHandler;
	PlayState playState;
	private Handler uiHandler;
	private Handler controlHandler;
	private PlayerInitTask playerInitTask;
	/**
	 * Set once onCompletion advances, so setLoading also shows the "play next" text while the new
	 * event is still at position 0.
	 */
	Boolean autoPlayNext;
	boolean isFullScreen;
	/**
	 * Static formats built in onCreate from string resources with Locale.US; dateFormat titles
	 * shares when a file has no display name.
	 */
	private static SimpleDateFormat dateFormat;
	private static SimpleDateFormat timeFormat;

	/**
	 * key event and position
	 */
	private HashMap<Long, Long> fileIdToPosition = new HashMap<Long, Long>();
	/**
	 * list view for key events.
	 */
	ListView eventList;
	/**
	 * Holds the displayed events; indexes stored in fileIdToPosition must match its order, so the
	 * map is rebuilt whenever the adapter's list changes.
	 */
	EventListAdapter eventAdapter;
	RelativeLayout titleBarLayout;
	View titleBar;
	ImageView autoRecordHelp;
	/**
	 * Bitmap used for share thumbnails; createWebpageObject and shareToWeixin scale it, so it must
	 * be non-null when they run.
	 */
	Bitmap thumbnailBitmap = null;
	public ImageLoader2 imageLoader;

	/**
	 * Handlers created here bind to the constructing thread's Looper, so the posted tasks and
	 * progress ticks run on that thread. Playback starts in Init, which surfaceCreated and
	 * onServiceAvailable test before starting the first event.
	 */
	public KeyNemoEventActivity() {
		surfaceReady = false;
		playbackHandler = new PlaybackHandler(this);
		uiHandler = new Handler();
		pendingSeek = 0;
		currentProgress = 0;
		controlHandler = new Handler();
		playState = PlayState.Init;
		playerInitTask = new PlayerInitTask();
		autoPlayNext = false;
		imageLoader = ImageLoader2.getInstance();
	}

	/**
	 * The no-title window feature is requested before setContentView, as Android requires for
	 * window features.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// A linear interpolator makes the loading spinner rotate at constant speed instead of
		// easing at each turn.
		loadingAnimation = AnimationUtils.loadAnimation(this.getBaseContext(), R.anim.rotate);
		LinearInterpolator lin = new LinearInterpolator();
		loadingAnimation.setInterpolator(lin);

		isFullScreen = false;
		dateFormat = new SimpleDateFormat(
				this.getString(R.string.vod_file_date_format), Locale.US);
		timeFormat = new SimpleDateFormat(
				this.getString(R.string.vod_file_time_format), Locale.US);
		setContentView(R.layout.activity_key_nemoevent);
		currentEvent = null;

		// A missing device or file id is -1 and closes the activity.
		deviceId = getIntent().getLongExtra(EXTRA_DEVICE_ID, -1);
		fileId = getIntent().getLongExtra(EXTRA_FILE_ID, -1);
		userId = getIntent().getLongExtra(EXTRA_USER_ID, -1);
		autoRecordType = getIntent().getStringExtra(EXTRA_AUTO_RECORD);

		if (deviceId == -1) {
			finish();
		}
		if (fileId == -1) {
			finish();
		}
		// The adapter starts empty and is attached to the list only in onServiceAvailable, once
		// events can be loaded.
		List<KeyNemoEvent> emptyEvents = new ArrayList<KeyNemoEvent>();
		eventAdapter = new EventListAdapter(this, emptyEvents);

		titleBarLayout = (RelativeLayout) findViewById(R.id.KeyEventSimuTitleBarLinearLayout);
		titleBar = findViewById(R.id.KeyEventSimuTitleBar);
		titleBar.setOnClickListener(titleBarClickListener);
		autoRecordHelp = (ImageView) findViewById(R.id.enable_auto_record_help);
		autoRecordHelp.setOnClickListener(helpClickListener);
		fullScreenUpSep = findViewById(R.id.KeyEventFullScreenUpSep);
		fullScreenDownSep = findViewById(R.id.KeyEventFullScreenDownSep);
		controlBar = findViewById(R.id.KeyEventControlBar);
		controlBarFs = findViewById(R.id.KeyEventControlBarFs);
		actionBarFs = findViewById(R.id.KeyEventActionBarInFullScreen);
		backFromScreen = (ImageView) findViewById(R.id.BackFromScreen);
		videoPlayerView = findViewById(R.id.VideoPlayerViewForKeyEvent);
		thumbnailImage = (ImageView) findViewById(R.id.imageViewPlayer);
		progressInfoFs = (TextView)findViewById(R.id.KeyEventProgressInfoFullScreen);
        durationFs = (TextView) findViewById (R.id.KeyEventDurationFullScreen);
		videoSurfaceView = (SurfaceView) findViewById(R.id.videoSurfaceViewForKeyEvent);
		loadingImage = (ImageView)findViewById(R.id.img_loading);
		playNextText = (TextView)findViewById(R.id.play_next_text);
        playButton = (ImageButton) findViewById (R.id.videoPlayerPlayBtnForKeyEvent);
        saveOrShareButton = (ImageButton) findViewById (R.id.saveOrShareKeyeventBtn);
        playButtonFs = (ImageButton) findViewById (R.id.videoPlayerPlayBtnForKeyEventInFS);
        saveOrShareButtonFs = (ImageButton) findViewById (R.id.saveOrShareKeyeventBtnInFS);
        saveVodGuide = (ImageView) findViewById (R.id.save_vod_guide);
        saveVodGuide.setOnClickListener(guideClickListener);
        nameInFs = (TextView) findViewById (R.id.KeyEventNameInFullScreen);
		switchToFullScreen = (ImageView) findViewById(R.id.SwitchToFullScreen);
		backFromScreenButton = (ImageView) findViewById(R.id.BackFromScreen);
		progressBar = (SeekBar) findViewById(R.id.videoPlayerProgressBarForKeyEvent);
		fullScreenProgressBar = (SeekBar) findViewById(
				R.id.videoPlayerProgressBarForKeyEventInFS);
		progressBar.setOnSeekBarChangeListener(seekBarListener);
		fullScreenProgressBar.setOnSeekBarChangeListener(seekBarListener);
		playButton.setOnClickListener(playClickListener);
		playButtonFs.setOnClickListener(playClickListener);
        saveOrShareButton.setOnClickListener(saveClickListener);
        saveOrShareButtonFs.setOnClickListener(saveClickListener);
		backFromScreenButton.setOnClickListener(backClickListener);
		switchToFullScreen.setOnClickListener(fullScreenClickListener);

		// One MediaPlayer is created per activity and reused for every event; startPlayer resets
		// it before each new source.
		mediaPlayer2 = new MediaPlayer();
		surfaceHolder = videoSurfaceView.getHolder();
		// Registering the callback makes surfaceCreated and surfaceDestroyed keep surfaceReady in
		// step with the surface.
		surfaceHolder.addCallback(this);
		// When we start, we always start from the beginning
		seekPosition = 0;
		gestureDetector = new GestureDetector(this, new GestureListener());
		volumeGesture = new VolumeBrightnessOverlay(this,
				findViewById(R.id.operation_volume_brightness), 3);
		// onPause posts to this handler rather than acting inline.
		messageHandler = new KeyNemoEventHandler(this);
		// Shows the save guide overlay the first time this screen is opened; see
		// markSaveGuideShown.
		showSaveGuideIfNeeded();
	}

	/**
	 * Runs once the CallService is bound; it fills the list and selects the event whose file id
	 * came in the intent.
	 */
	@Override
	protected void onServiceAvailable(CallService service) {
		eventList = (ListView) findViewById(R.id.KeyNemoEventList);
		// The optional header is added before setAdapter, which older ListView versions require
		// for header views.
		addAutoRecordOffHeader();
		eventList.setOnItemClickListener(itemClickListener);
		eventList.setOnItemLongClickListener(new KeyNemoEventLongClickListener(this));
		eventList.setAdapter(eventAdapter);
		// A RemoteException leaves events null, so the list stays empty and nothing is selected.
		List<KeyNemoEvent> events = null;
		try {
			events = service.getKeyEvents(deviceId);
		} catch (RemoteException e) {
		}
		// Every event's file id is mapped to its index; if the intent's id matches more than one
		// event, the last match becomes currentEvent.
		int currentIndex = 0;
		if (events != null && !events.isEmpty()) {
			eventAdapter.replaceEvents(events);
			eventAdapter.setCurrentUserId(userId);
			for (int i = 0; i < events.size(); i++) {
				long fid = events.get(i).getFileId();
				fileIdToPosition.put(fid, Long.valueOf(i));
				if (fileId != -1) {
					if (fid == fileId) {
						currentEvent = events.get(i);
						currentIndex = i;
					}
				}
			}
			// Selection is shown three ways: scroll position, checked state and the adapter's own
			// selected id.
			if (currentEvent != null) {
				eventList.setSelection(currentIndex);
				eventList.setItemChecked(currentIndex, true);
				eventAdapter.setSelectedFileId(currentEvent.getFileId());
			}
			eventAdapter.notifyDataSetChanged();
		}
		// When the intent's file is not in the list, fileId is set to -1 and currentEvent stays
		// null, so playEvent does nothing.
		if (currentEvent == null) {
			fileId = -1;
		}
		// If the surface was created before the service arrived, surfaceCreated found no event, so
		// playback starts here instead.
		if (surfaceReady && playState == PlayState.Init) {
			playEvent(currentEvent);
		}
	}

	/**
	 * Adds a header explaining that auto record is off, only when the intent's type equals OFF
	 * ignoring case; an empty or missing type adds nothing.
	 */
	private void addAutoRecordOffHeader() {
		if (!TextUtils.isEmpty(autoRecordType)
				&& autoRecordType
						.equalsIgnoreCase(Config.EnableAutoRecordType.OFF.getType())) {
			View headerView = getLayoutInflater().inflate(R.layout.key_nemo_event_header, eventList, false);
			TextView autoRecordTextTV = (TextView) headerView.findViewById(R.id.enable_auto_record_text);
			autoRecordTextTV.setText(getString(R.string.keyevent_auto_record_off_text));
			eventList.addHeaderView(headerView);
		}
	}

	/**
	 * Drives the periodic progress refresh. Each MSG_PROGRESS message reschedules itself, so ticks
	 * continue until stopProgressUpdates removes the pending one.
	 */
	static class PlaybackHandler extends
			SafeHandler<KeyNemoEventActivity> {
		public static final int MSG_PROGRESS = 0;
		/**
		 * Guards the remove-then-send pair so two callers cannot leave two pending ticks.
		 */
		private Object lock = new Object();

		@Override
		public void handleMessage(KeyNemoEventActivity activity, Message msg) {
			onProgressTick(activity, msg);
		}

		public PlaybackHandler(KeyNemoEventActivity owner) {
			super(owner);
		}

		/**
		 * Removing first keeps at most one tick in the queue, so repeated calls (onPrepared,
		 * onSeekComplete) do not multiply the refresh rate.
		 */
		public void startProgressUpdates() {
			synchronized (lock) {
				stopProgressUpdates();
				sendEmptyMessageDelayed(MSG_PROGRESS, 200);
			}
		}

		public void stopProgressUpdates() {
			removeMessages(MSG_PROGRESS);
		}

		/**
		 * The next tick is queued before the state check, so ticks keep running in Prepared and
		 * only update the UI once onVideoSizeChanged has set Started.
		 */
		public void onProgressTick(KeyNemoEventActivity activity, Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS:
				startProgressUpdates();
				if (activity.playState == PlayState.Started) {
					activity.updateProgress(activity.mediaPlayer2.getCurrentPosition(),
							activity.duration);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Shared by the normal and full-screen seek bars.
	 */
	SeekBar.OnSeekBarChangeListener seekBarListener = new ProgressSeekListener(this);
	/**
	 * Turns vertical drags into volume or brightness changes in full screen and toggles the
	 * full-screen controls on a single tap.
	 */
	private class GestureListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// The slide amount is the vertical drag divided by half the surface's shorter side: on
			// a 1920x1080 surface, dragging up from y 800 to raw y 530 gives 270 / 540 = 0.5.
			// Upward drags are positive.
			float mOldY = e1.getY();
			int volumePanel = (int) e2.getRawY();
			int windowWidth = (int) (Math.min(videoSurfaceView.getWidth(),
					videoSurfaceView.getHeight()) * 0.5);

			// Outside full screen the scroll is still consumed but ignored.
			if (!isFullScreen) {
				return true;
			}
			volumeGesture.onSlide((mOldY - volumePanel) / windowWidth);
			return true;
		}

		/**
		 * Waiting for a confirmed single tap keeps double taps from toggling the controls twice.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (isFullScreen) {
				int vis = controlBarFs.getVisibility();
				setControlsVisible(vis == View.GONE);
			}

			return true;
		}
	}
	
	/**
	 * Player lifecycle as this activity tracks it: Init after reset, BeforePrepare while
	 * preparing, Prepared after onPrepared, Started once the video has a size, Paused by the user,
	 * Stopped after stop, and Error after a failure.
	 */
	enum PlayState {
		Init, BeforePrepare, Prepared, Started, 
		Paused, Stopped, Error
	}

	/**
	 * Offers a single delete action, item id 1, for a long-pressed event; the choice is handled by
	 * KeyNemoEventPopupListener.
	 */
	protected void showEventMenu(final KeyNemoEvent folderInfo, final String timeGroup) {
		String seltype1 = PopupUpSelect.createItem(
				this.getString(R.string.vod_list_action_delete),
				1L);
		String[] items = new String[] { seltype1 };
		new PopupUpSelect(this, items, new KeyNemoEventPopupListener(this,
				 folderInfo), timeGroup);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gesture detector sees every touch first; only events it does not consume reach the
		// ACTION_UP check below.
		if (gestureDetector.onTouchEvent(event))
			return true;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			endVolumeGesture();
			break;
		}
		return false;
	}

	/**
	 * The message with arg1 101 is queued to messageHandler and handled after onPause returns.
	 */
	@Override
	protected void onPause() {
		LogWriter.info("KeyNemoEventActivity onPause called");
		Message msg = Message.obtain();
		msg.arg1 = 101;
		messageHandler.sendMessage(msg);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		LogWriter.info("onResume called");
		super.onResume();
		// Audio state is restored only when the service is bound; a RemoteException is ignored.
		if (getService() != null) {
			try {
				getService().resumeAudioState();
			} catch (RemoteException e) {
			}
		}

		// Resumes only from Paused or Prepared; in other states startPlayback does nothing.
		startPlayback();
	}
	
	/**
	 * A pending delayed player start is dropped first so it cannot run after destruction.
	 */
	@Override
	protected void onDestroy() {
		LogWriter.info("onDestroy called");
		uiHandler.removeCallbacks(playerInitTask);

		// A player in Prepared is left unreleased (see the log text); every other state is
		// stopped, reset and released.
		if (playState != PlayState.Prepared) {
			releasePlayer();
		}
		else{
			LogWriter.info("KeyNemoEventActivity not release mediaplayer to avoid anr");
		}
		super.onDestroy();
	}
	
	/**
	 * The spinner shows while playback has not advanced; see updateProgress for when it turns on
	 * and off.
	 */
	private void setLoading(Boolean isShow){
		loadingImage.setVisibility(isShow? View.VISIBLE :View.GONE);
		if(isShow) {
			// With autoPlayNext set, the "play next" text appears only while the new event is
			// still at position 0.
			if (autoPlayNext && mediaPlayer2.getCurrentPosition() == 0) {
				playNextText.setVisibility(View.VISIBLE);
			}
			loadingImage.startAnimation(loadingAnimation);
		}else{
			loadingImage.clearAnimation();
			playNextText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hardware volume keys go to the overlay so it shows the same indicator as the slide gesture;
	 * other keys keep their default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			volumeGesture.volumeUp();
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			volumeGesture.volumeDown();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	/**
	 * In full screen each interaction restarts a 5000 ms timer, so hideControlsRunnable runs only
	 * after 5 s without input.
	 */
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		if (!isFullScreen) {
			return;
		}
		
		uiHandler.removeCallbacks(hideControlsRunnable);
		uiHandler.postDelayed(hideControlsRunnable, 5000);
	}

	private Runnable hideControlsRunnable = new ResetControlsRunnable(this);
	
	/**
	 * All five full-screen overlay views are shown or hidden together.
	 */
	void setControlsVisible(boolean visible) {
		if (visible) {
			controlBarFs.setVisibility(View.VISIBLE);
			actionBarFs.setVisibility(View.VISIBLE);
			backFromScreen.setVisibility(View.VISIBLE);
			fullScreenUpSep.setVisibility(View.VISIBLE);
			fullScreenDownSep.setVisibility(View.VISIBLE);
		} else {
			controlBarFs.setVisibility(View.GONE);
			actionBarFs.setVisibility(View.GONE);
			backFromScreen.setVisibility(View.GONE);
			fullScreenUpSep.setVisibility(View.GONE);
			fullScreenDownSep.setVisibility(View.GONE);
		}
	}

	/**
	 * Only full screen has a volume gesture to end.
	 */
	private void endVolumeGesture() {
		if (!isFullScreen) {
			return;
		}
		volumeGesture.endGesture();
	}

	/**
	 * Returns true in every case, so setFavorite does not return early.
	 */
	private Boolean isReady() {
		return true;
	}

	/**
	 * For favorited events only the public link is asked for (genVodPublicUrl), unless the share
	 * type is FAVORITY_ONLY. Others get requestFavorities with the formatted date. The local
	 * fileId comes from getId(), not from the field.
	 */
	final void setFavorite(KeyNemoEvent event , String date) {
		if (!isReady()) {
			return;
		}
		long fileId = event.getId();
		
		long deviceId = event.getDevice();
		if (event.isFavority()) {
			if (shareType != ShareSelectDialog.ShareType.FAVORITY_ONLY) {
				try {
					getService().genVodPublicUrl(event.getId(), event.getOperator());
				} catch (RemoteException e) {
				}
			}
		} else {
			try {
				getService().requestFavorities(deviceId, fileId, date, false);
				// A custom analytics event is recorded only after the favorite request is sent
				// without a RemoteException.
				MtaSDKWrapper.trackCustomKVEvent("set_favority","set_favority");
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * ShareTypeCallback receives the chosen share target for this event.
	 */
	void showShareDialog(KeyNemoEvent event) {
		ShareSelectDialog.newInstance(getFragmentManager(),
				new ShareTypeCallback(this, event), true);
	}

	/**
	 * Opens SaveToNemoCircleAlbum with the event under "m_sharedata"; the event must be Parcelable
	 * or the cast throws ClassCastException.
	 */
	void openSaveToAlbum(KeyNemoEvent event) {
		Intent intent = new Intent(KeyNemoEventActivity.this,
				SaveToNemoCircleAlbum.class);
		intent.putExtra("m_sharedata", (Parcelable) event);
		startActivity(intent);
	}

	/**
	 * The dialog opens only for the event currently playing, matched by identity; any other event
	 * or null is ignored.
	 */
	private void showSaveToFavDialog(KeyNemoEvent event) {
		if (event == null) {
			return;
		}
		if (event != currentEvent) {
			return;
		}
		// The event's start date, formatted with the vod_file_date_format resource, is the
		// dialog's default text.
		SimpleDateFormat sdf = new SimpleDateFormat(
				this.getString(R.string.vod_file_date_format), Locale.US);
		String defaultValue = sdf.format(new Date(event.getStartTime()));
		saveDialog = InputDialogFragment.showInputDialog(
				KeyNemoEventActivity.this.getFragmentManager(),
				new ShareTextInputCallback(this, event, defaultValue),
				null, defaultValue, R.string.save_to_fav,
				R.string.save_to_fav_prompt,
				1);
	}

	/**
	 * Needs vodFile to be set. It stores the built HTTP thumbnail URL on the file and loads that
	 * image for sharing through ShareImageLoadCallback.
	 */
	private void loadThumbnail(){
		vodFile.setHttpThumbnail(buildThumbnailUrl(vodFile));
		ImageLoader2.getInstance().loadImage(vodFile.getHttpThumbnail(), new ShareImageLoadCallback(this));
	}
	
	/**
	 * 收藏
	 * 
	 * @param event
	 *            要收藏的事件
	 */
	final void favoriteEvent(final KeyNemoEvent event) {
		// The date sent with the favorite request uses the same format as the save dialog's
		// default name.
		SimpleDateFormat sdf = new SimpleDateFormat(
				this.getString(R.string.vod_file_date_format), Locale.US);
		String date = sdf.format(new java.util.Date(event.getStartTime()));
		setFavorite(event ,date);
	}

	/**
	 * Fits the surface inside a videoWidth x videoHeight box at the given ratio. A wider ratio
	 * than the box fills the width: a 1080x1080 box at 16/9 gives width 1080 and height (int)(1080
	 * / 1.777…) = 607. Otherwise the height fills and the width is height times ratio.
	 */
	final void adjustVideoSize(int videoWidth, int videoHeight, float ratio) {
		ViewGroup.LayoutParams params = videoSurfaceView.getLayoutParams();
		float ratio2 = (float) videoWidth / videoHeight;
		if (ratio > ratio2) {
			params.width = videoWidth;
			params.height = (int) (videoWidth / ratio);
		} else {
			params.height = videoHeight;
			params.width = (int) (videoHeight * ratio);
		}
		videoSurfaceView.setLayoutParams(params);
	}

	/**
	 * Hides the guide and adds one to the stored visit count, so showSaveGuideIfNeeded no longer
	 * shows it.
	 */
	final void markSaveGuideShown() {
		saveVodGuide.setVisibility(View.GONE);
		SharedPreferences pref = this.getSharedPreferences(
				"ShowVodSaveMask",
				Context.MODE_PRIVATE);
		int visited = pref
				.getInt("ShowVodSaveMask",
						0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("ShowVodSaveMask",
				visited + 1);
		editor.commit();
	}

	/**
	 * The guide shows only while the count in "ShowVodSaveMask" is 0, meaning until the first
	 * dismissal.
	 */
	private void showSaveGuideIfNeeded() {
		SharedPreferences pref = this.getSharedPreferences(
				"ShowVodSaveMask",
				Context.MODE_PRIVATE);
		int visited = pref
				.getInt("ShowVodSaveMask",
						0);
		if (visited == 0) {
			saveVodGuide.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * After releasePlayer the player is null and layout is skipped.
	 */
	private void updateVideoLayout() {
		if (mediaPlayer2 == null) {
			return;
		}

		adjustVideoSize(videoWidth, videoHeight, aspectRatio);
	}

	/**
	 * Playback of a null event is ignored. currentEvent is replaced before the connection check,
	 * so it names the new event even when no URL is requested.
	 */
	final void playEvent(KeyNemoEvent event) {
		if (null != event) {
			currentEvent = event;
			try {
				// If the push connection is down, a no-network alert is shown and no URL is
				// requested; a RemoteException from the check is printed and the request goes
				// ahead.
				if(!getService().isPushConnected()){
					LogWriter.error("play keyevent, but websocket is disconnect");
					AlertUtil.alertNoNetwork();
					return ;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			playUrl = fetchPlayUrl(currentEvent);
		}
	}

	/**
	 * Asks the service for the event's VOD URI using its id and crypto key. A null URI only shows
	 * a toast; otherwise the URI is sent as a GET whose response is handled by VodUrlCallback.
	 */
	private String fetchPlayUrl(KeyNemoEvent event){

		String urlStr = null;
		try {
			urlStr = getService().getVodUri(event.getId() , event.getCryptoKey());
		} catch (RemoteException e) {
		}
		if(urlStr == null){
			Toast.makeText(this, getResources().getString(R.string.keyevent_play_error), Toast.LENGTH_SHORT).show(); 
		}else{
			URI uri = null;
			try {
				uri = new URI(urlStr);
				// The request is asynchronous, so this method returns the URI before any response
				// arrives.
				UrlBuilder.send(new GetRequest(uri), new VodUrlCallback(this));

			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		
		// The URI is returned even when it failed to parse and no request was sent.
		return urlStr;
	}

	/**
	 * Called every 200 ms while Started and once with 0 from resetPlaybackUi. It drives the
	 * loading spinner and both seek bars.
	 */
	private void updateProgress(int progress, int max) {
		// A position past the end is clamped to max; with max 0 or below nothing is drawn.
		if (progress > max) {
			progress = max;
		}
		if (max <= 0) {
			return;
		}

		// Stall check: two ticks at 5000 ms show the spinner; a tick at 5200 ms then hides it and
		// the thumbnail. Before the first accepted tick (currentProgress 0) it is skipped.
		if (currentProgress != 0) {
			if (progress != currentProgress) {
				setLoading(false);
				thumbnailImage.setVisibility(View.GONE);
			}
			else{
				setLoading(true);
			}
		}

		// While a seek is pending, only positions beyond pendingSeek are accepted; the first one
		// clears it. With pendingSeek 30000, a tick at 12000 is dropped and one at 30200 is shown.
		if ((pendingSeek == 0) || (progress > pendingSeek)) {
			pendingSeek = 0;
			currentProgress = progress;

			progressBar.setMax(max);
			progressBar.setProgress(progress);

			fullScreenProgressBar.setMax(max);
			fullScreenProgressBar.setProgress(progress);
			progressInfoFs.setText(eventAdapter.formatDuration(progress));

			// 更新进度块
			int primaryProgress = bufferPercent * max / 100;
		}
	}

	/**
	 * Listener objects are created in field initializers, which run before the constructor body,
	 * each holding this activity.
	 */
	private Runnable refreshRunnable = new FavoriteShareRunnable(this);
	
	View.OnClickListener playClickListener = new KeyNemoEventClickListener(
			this);
	View.OnClickListener saveClickListener = new ShareButtonClickListener(
					this);
	View.OnClickListener deleteClickListener = new FavoriteClickListener(
					this);
	View.OnClickListener backClickListener = new ExitFullscreenClickListener(
			this);
	View.OnClickListener fullScreenClickListener = new EnterFullscreenClickListener(
					this);
	View.OnClickListener titleBarClickListener = new CloseClickListener(
					this);
	View.OnClickListener helpClickListener = new HelpClickListener(
					this);
	View.OnClickListener guideClickListener = new ControlClickListener(
					this);
	AdapterView.OnItemClickListener itemClickListener = new KeyNemoEventItemClickListener(
			this);
	/**
	 * Event title shown in the full-screen action bar, filled by initVideoPlayer.
	 */
	private TextView nameInFs;

	/**
	 * 隐藏或者展示UI
	 * 
	 * @param isFullScreen
	 */
	void setFullScreenWindow(boolean isFullScreen) {
		// FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS are set and cleared together so entering and
		// leaving full screen undo each other.
		if (isFullScreen) {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * Size changes are only logged; layout is recalculated from onVideoSizeChanged and onPrepared.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int arg1, int arg2,
			int arg3) {
		LogWriter.info("surfaceChanged called");
	}

	/**
	 * The player container's current size becomes the box that adjustVideoSize fits the video
	 * into.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceWidth = videoPlayerView.getWidth();
		videoWidth = surfaceWidth;
		surfaceHeight = videoPlayerView.getHeight();
		videoHeight = surfaceHeight;
		aspectRatio = 16.0f / 9;
		surfaceReady = true;
		// currentEvent is still null if the event list has not loaded; playEvent then does nothing
		// and onServiceAvailable starts playback later.
		if (playState == PlayState.Init) {
			playEvent(currentEvent);
		}
	}

	/**
	 * Clearing the flag stops initVideoPlayer from attaching a player to a surface that no longer
	 * exists.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogWriter.info("surfaceDestroyed called");
		surfaceReady = false;
	}

	/**
	 * Starts the current event using the URL in playUrl. It returns without action when there is
	 * no event, when the user has paused, or when no surface exists.
	 */
	final void initVideoPlayer() {
		if ((currentEvent == null) || (playState == PlayState.Paused)
				|| (!surfaceReady)) {
			return;
		}
		// An event with state 0 is shown as still uploading and is not played.
		if (currentEvent.getState() == 0) {
			LogWriter.error("get play url fail !");
			Toast.makeText(this,
					getResources().getString(R.string.keyevent_on_uploading),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The event's thumbnail, or a placeholder background when it has none, covers the surface
		// until updateProgress sees playback advance.
		if( currentEvent.getThumbnail() != null) {
			URI uri = UrlBuilder.build(
					Uris.getVodThumbnail(currentEvent.getThumbnail(),
							currentEvent.getId()), null);
			imageLoader.loadImage(uri.toString(), thumbnailImage, R.drawable.bg_cell_state_small);
		}
		else{
			thumbnailImage.setBackgroundResource(R.drawable.bg_cell_state_small);
		}

		thumbnailImage.setVisibility(View.VISIBLE);
		// Any exception here, including a missing map entry or a RemoteException from
		// marking it played, is logged and skips the rest of this block. pendingSeek is still cleared
		// afterwards.
		try {
			duration = (int) currentEvent.getDuration();
			progressInfoFs.setText(eventAdapter.formatDuration(0));
			durationFs.setText(eventAdapter.formatDuration(this.duration));
			nameInFs.setText(eventAdapter.describeEvent(currentEvent, (int) fileIdToPosition
					.get(currentEvent.getFileId())
					.longValue()));
			currentProgress = 0;
			bufferPercent = 0;
			playState = PlayState.BeforePrepare;
			if(playState != PlayState.Prepared){
				startPlayer(playUrl);
			}
			else {
				LogWriter.info("KeyNemoEventActivity decoder is building, delay 100 ms to init player");
				playerInitTask.playUrl = playUrl;
				uiHandler.removeCallbacks(playerInitTask);
				uiHandler.postDelayed(playerInitTask, 100);
			}
			setLoading(true);
			getService().markEventPlayed(currentEvent.getFileId());
			// The position is looked up again so the adapter's own instance at that index gets
			// marked as played.
			int eventPosition = (int) fileIdToPosition
					.get(currentEvent.getFileId()).longValue();
			KeyNemoEvent currentEvent = eventAdapter
					.getEvent(eventPosition);
			currentEvent.setPlayed(true);
			eventAdapter.notifyDataSetChanged();

		} catch (Exception ie) {
			LogWriter.error("exception while initVideoPlayer, " + ie.getMessage(), ie);
		}
		// A cleared pendingSeek lets the new event's first progress tick through.
		pendingSeek = 0;
	}
	
	/**
	 * Delayed player start: while the state is Prepared it re-posts itself every 100 ms, and once
	 * the state has changed it starts the player with its stored URL.
	 */
	private class PlayerInitTask implements Runnable {
		public String playUrl = null;
		@Override
		public void run() {
			if(playState == PlayState.Prepared){
				LogWriter.info("KeyNemoEventActivity post init in runnable");
				uiHandler.postDelayed(playerInitTask, 100);
			}
			else{
				LogWriter.info("KeyNemoEventActivity init in runnable:");
				startPlayer(playUrl);
			}
		}
	}
	
	/**
	 * Resets the player to Init, sets the new source, reattaches the surface and every listener,
	 * then prepares asynchronously; onPrepared or onError follows later.
	 */
	@SuppressLint("NewApi")
	private void startPlayer(String playUrl){
		resetPlayer();
		
		// Errors from setDataSource are only printed, and prepareAsync is still called.
		try {
			mediaPlayer2.setDataSource(playUrl);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		mediaPlayer2.setDisplay(this.surfaceHolder);
		mediaPlayer2.setOnCompletionListener(this);
		mediaPlayer2.setOnBufferingUpdateListener(this);
		mediaPlayer2.setScreenOnWhilePlaying(true);
		mediaPlayer2.setOnErrorListener(this);
		mediaPlayer2.setOnInfoListener(this);
		mediaPlayer2.setOnPreparedListener(this);
		mediaPlayer2.setOnSeekCompleteListener(this);
		mediaPlayer2.setOnVideoSizeChangedListener(this);
		// prepareAsync returns at once; the result arrives in onPrepared or onError.
		mediaPlayer2.prepareAsync();
	}

	/**
	 * Only Paused and Prepared start the player; any other state is a no-op, so the first
	 * onResume before any player exists does nothing.
	 * From Prepared the state is left as it is and Started arrives later from onVideoSizeChanged.
	 * Only Paused moves to Started here. A start failure sets Error and skips progress updates.
	 */
	final void startPlayback() {
		if ((this.playState != PlayState.Paused)
				&& (this.playState != PlayState.Prepared)) {
			return;
		}
		playButton.setImageResource(R.drawable.icon_keyplay_pause);
		playButtonFs.setImageResource(R.drawable.nemo_theme_player_btn_pause);
		try {
			LogWriter.error("KeyNemoEventActivity before start");
			mediaPlayer2.start();
			LogWriter.error("KeyNemoEventActivity after start");
		} catch (RuntimeException e) {
			LogWriter.error("MediaPlayer Start:" + e.getMessage());
			playState = PlayState.Error;
			return;
		}
		playbackHandler.startProgressUpdates();
		if (this.playState == PlayState.Paused) {
			this.playState = PlayState.Started;
		}
	}

	/**
	 * Only a Started player can be paused; progress ticks stop first so the seek bars freeze at
	 * the paused position.
	 */
	final void pausePlayback() {
		if (playState == PlayState.Started) {
			playButton.setImageResource(R.drawable.icon_keyplay_play);
			playButtonFs.setImageResource(R.drawable.nemo_theme_player_btn_play);
			playbackHandler.stopProgressUpdates();
			mediaPlayer2.pause();
			playState = PlayState.Paused;
		}
	}

	/**
	 * Init and Stopped players are not stopped again.
	 */
	private void stopPlayback() {
		if(videoSurfaceView != null) {
			videoSurfaceView.destroyDrawingCache();
		}
		if ((playState != PlayState.Init) && (playState != PlayState.Stopped)) {
			playbackHandler.stopProgressUpdates();
			if (mediaPlayer2 != null) {
				LogWriter.error("KeyNemoEventActivity before stop");
				mediaPlayer2.stop();
				LogWriter.error("KeyNemoEventActivity after stop");
			}
			playState = PlayState.Stopped;
		}
	}

	/**
	 * After reset the player has no data source and playState is Init, the state surfaceCreated
	 * and onServiceAvailable check.
	 */
	final void resetPlayer() {
		if(videoSurfaceView != null) {
			videoSurfaceView.destroyDrawingCache();
		}
		if (mediaPlayer2 != null) {
			LogWriter.error("KeyNemoEventActivity before reset");
			mediaPlayer2.reset();
			LogWriter.error("KeyNemoEventActivity after reset");
			playState = PlayState.Init;
		}
	}

	/**
	 * The order matters: stopPlayback needs the state not yet set to Init, and resetPlayer sets
	 * it. The field is nulled so updateVideoLayout and releasePlayer skip the released player.
	 */
	private void releasePlayer() {
		if (mediaPlayer2 != null) {
			stopPlayback();
			resetPlayer();
			LogWriter.error("KeyNemoEventActivity before release");
			mediaPlayer2.release();
			LogWriter.error("KeyNemoEventActivity after release");
			mediaPlayer2 = null;
		}
	}

	/**
	 * Lays out the surface, starts playback (state stays Prepared until onVideoSizeChanged), then
	 * seeks if seekPosition is set. A Paused state is left as it is.
	 */
	@Override
	public void onPrepared(MediaPlayer player) {
		LogWriter.info("onPrepared called");
		if (playState != PlayState.Paused) {
			playState = PlayState.Prepared;

			this.updateVideoLayout();
			startPlayback();
			if (this.seekPosition > 0) {
				player.seekTo(this.seekPosition);
			}
		}
	}

	/**
	 * Returning true marks each info event as handled; the values are only logged.
	 */
	@Override
	public boolean onInfo(MediaPlayer player, int what, int extra) {
		LogWriter.error("onInfo:" + what + "--" + extra);
		return true;
	}

	/**
	 * Builds a readable description from what and extra for the log. Only an I/O extra also shows
	 * the play error alert.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		StringBuffer errorDescription = new StringBuffer();
		errorDescription.append("Play error, ");

		switch (what){
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			errorDescription.append("what: Unspecified media player error.");
			break;
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			errorDescription.append("what: Media server died.");
			break;
		default:
			errorDescription.append("what: UNKNOWN");
			break;
		}
		errorDescription.append(", ");


		switch (extra){
		case MediaPlayer.MEDIA_ERROR_IO:
			errorDescription.append("extra: File or network related operation errors.");
			AlertUtil.alertPlayVodError();
			break;
		case MediaPlayer.MEDIA_ERROR_MALFORMED:
			errorDescription.append("extra: Bitstream is not conforming to the related coding standard or file spec.");
			break;
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			errorDescription.append("extra: Bitstream is conforming to the related coding standard or file spec, but the media framework does not support the feature.");
			break;
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			errorDescription.append("extra: Some operation takes too long to complete, usually more than 3-5 seconds. ");
			break;
		default:
			errorDescription.append("extra: UNKNOWN");
			break;
		}

		LogWriter.error("onError called, what is:" + what + ", extra is:" + extra + " msg:" + errorDescription.toString());
		playState = PlayState.Error;
		
		// Returning false makes MediaPlayer also call onCompletion; with playState Error,
		// onCompletion resets the UI without stopping and does not advance.
		return false;
	}

	/**
	 * After a clean finish, the event at the next list index is played. playEventAt ignores an
	 * index past the end, so playback stops after the last event.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		LogWriter.info("onComletion called");
		this.resetPlaybackUi();
		if ((currentEvent == null) || (fileIdToPosition == null)) {
			return;
		}
		long fileId = currentEvent.getFileId();
		if ((fileIdToPosition.get(fileId) == null)
				|| (playState == PlayState.Error)) {
			return;
		}
		// Example: finishing the event at index 2 plays index 3.
		int position = (int) fileIdToPosition.get(fileId).longValue();
		autoPlayNext = true;
		playEventAt(position + 1);
	}

	/**
	 * Zeroes the progress display, shows the play icons and stops the player unless it is in
	 * Error.
	 */
	private void resetPlaybackUi() {
		// Passing 0 hides the spinner if a position had been accepted and resets both bars to 0.
		updateProgress(0, duration);
		playButton.setImageResource(R.drawable.icon_keyplay_play);
		playButtonFs.setImageResource(R.drawable.nemo_theme_player_btn_play);
		if(playState != PlayState.Error){
			stopPlayback();
		}
	}
	
	/**
	 * An index outside the adapter is ignored. Otherwise the list selection is updated and
	 * playEvent requests the event's URL.
	 */
	private void playEventAt(int position) {
		if ((position >= eventAdapter.getCount()) || (position < 0)) {
			return;
		}
		KeyNemoEvent event = eventAdapter
				.getEvent(position);
		// Selecting the row is posted so it runs after the adapter refresh below.
		uiHandler.post(new SelectItemRunnable(this, position));
		eventAdapter.setSelectedFileId(event.getFileId());
		eventAdapter.notifyDataSetChanged();
		playEvent(event);
	}

	/**
	 * Only stored; the buffered share is not drawn on the seek bars.
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		bufferPercent = percent;
		LogWriter.error("onInfo:onBufferingUpdate  " + percent);
	}

	/**
	 * A nonzero video size marks the decoder as ready, which moves the state to Started, the state
	 * progress ticks require.
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		LogWriter.info("onVideoSizeChanged called");
		if ((width != 0) && (height != 0)) {
			playState = PlayState.Started;
			LogWriter.error("KeyNemoEventActivity after decoder ready");
        }
        updateVideoLayout();
	}

	/**
	 * Progress ticks restart after a seek finishes.
	 */
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		LogWriter.info("onSeekComplete called");
		playbackHandler.startProgressUpdates();
	}

	/**
	 * Returned boxed as Long, matching the element type of the device set in BS_NEW_KEY_EVENT.
	 */
	public Long getEventDeviceId() {
		return deviceId;
	}

	@Override
	protected void onMessageReceived(Message msg) {
		// 4043: key event list of these devices changed
		if (msg.what == Msg.Business.BS_NEW_KEY_EVENT) {
			// The payload is a set of device ids; the list reloads only when it contains this
			// activity's device.
			HashSet<Long> removedDevices = (HashSet<Long>) msg.obj;
			if (removedDevices.contains(getEventDeviceId())) {
				refreshEventList();
			}
		} else if (msg.what == Msg.Business.BS_SET_FAVORITY_RESPONSE) {
			handleFavoriteResult(msg);
		}
		// 4052: key event deleted
		else if(msg.what == Msg.Business.BS_REMOVE_METADATA){
			hideProgress();
			if(msg.arg1 == 200){
				long fileId = (Long)msg.obj;
				// The index is captured before removal. After removal the same index holds the
				// following event, and playEventAt plays it. If nothing follows, playEventAt
				// returns without playing.
				int deleteVodPosition = eventAdapter.indexOfEvent(fileId);
				eventAdapter.removeEvent(fileId);
				// Indexes are rebuilt after removal so each file id maps to its new adapter
				// position.
				fileIdToPosition.clear();
				for (int i = 0; i < eventAdapter.getCount(); i++) {
					fileIdToPosition.put(eventAdapter.getEvent(i).getFileId(), Long.valueOf(i));
				}
				// With three events, deleting the playing one at index 0 plays the new index 0.
				// Deleting index 1 leaves two events; 1 equals count − 1, so the UI is reset
				// without playing. Deleting the only event closes the screen.
				if(currentEvent != null && currentEvent.getId() == fileId){
					if(eventAdapter.getCount() == 0){
						AlertUtil.toastText(R.string.keyevent_empty);
						finish();
					}
					else if(deleteVodPosition == eventAdapter.getCount() - 1){
						resetPlaybackUi();
					}
					else{
						playEventAt(deleteVodPosition);
					}
				}
				else{
					// When another event was deleted, playback resumes if it was Paused or
					// Prepared.
					startPlayback();
				}
			}
			else{
				AlertUtil.toastText(R.string.keyevent_delete_failed);
			}
		}
		// 4050: public url of a vod file resolved
		else if (msg.what == Msg.Business.BS_GEN_VOD_PUBLIC_URL){
			// A 200 result loads the file's details and thumbnail for sharing; other results are
			// ignored.
			String url = msg.getData().getString("publicUrl");
			Long fileId = msg.getData().getLong("vodFileId");
			if(msg.arg1 == 200) {
				loadVodFile(fileId,url);
			}
		}
	}

	/**
	 * Expects arg2 to hold a file id present in fileIdToPosition.
	 */
	private void handleFavoriteResult(Message msg) {
		long fileId = msg.arg2;
		if (msg.arg1 == 200) {
			Long pos = fileIdToPosition.get(Long.valueOf(fileId));
			int position = (int) pos.longValue();
			KeyNemoEvent event = eventAdapter
					.getEvent(position);
			event.setFavority(true);
			eventAdapter.notifyDataSetChanged();
			// After a successful favorite, a public URL is requested for sharing unless the user
			// chose favorite only; results 3900 and 40001 do nothing.
			if (shareType != ShareSelectDialog.ShareType.FAVORITY_ONLY) {
				try {
					getService().genVodPublicUrl(event.getId(), event.getOperator());
				} catch (RemoteException e) {
				}
			}
		} else if (msg.arg1 == 3900) {
			
		} else if (msg.arg1 == 40001) {
			
		} 
	}

	/**
	 * Sharing needs the Weibo app installed and supporting the share API.
	 */
	private static boolean isWeiboAvailable(IWeiboShareAPI api) {
		// 检查微博是否安装
		return api.isWeiboAppInstalled() && api.isWeiboAppSupportAPI();
	}

	private String formatStartTime(long startTime) {
		return dateFormat.format(new Date(startTime));
	}

	/**
	 * The title falls back to the formatted start time when the file has no display name. The
	 * thumbnail is scaled to 260x146, then cropped to a square, and the scaled copy is recycled.
	 */
	private WebpageObject createWebpageObject(Context context) {
		WebpageObject webPageObject = new WebpageObject();

		String id = Utility.generateGUID();

		webPageObject.identify = id;

		String title = TextUtils.isEmpty(vodFile.getDisplayName()) ? formatStartTime(vodFile.getStartTime())
				: vodFile.getDisplayName();
		webPageObject.title = title;
		webPageObject.description = getString(R.string.video_share_desp);

		Bitmap newBitmap = Bitmap.createScaledBitmap(thumbnailBitmap, 260, 146, true);
		Bitmap shareBitmap = CommonUtils.cropImageToSquare(newBitmap);
		newBitmap.recycle();
		newBitmap = null;
		webPageObject.setThumbImage(shareBitmap);

		// The page link points at the file's public view, built from its public id.
		webPageObject.actionUrl =  UrlBuilder.build(Uris.getVodPub(vodFile.getPublicID()), null).toString();

		return webPageObject;
	}

	/**
	 * With no usable Weibo app a centered toast appears; otherwise one request carries text, the
	 * thumbnail and a web page.
	 */
	final void shareToWeibo() {
		IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
				WxConstants.WEIBO_APP_KEY);
		mWeiboShareAPI.registerApp();
		boolean isWeiboAvilable = isWeiboAvailable(mWeiboShareAPI);
		if (!isWeiboAvilable) {
			Toast toast = Toast.makeText(this, getResources()
					.getString(R.string.vod_share_no_weibo),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			WeiboMultiMessage message = new WeiboMultiMessage();

			TextObject textObject = new TextObject();
			textObject.text = getString(R.string.video_share_desp);
			message.textObject = textObject;

			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(thumbnailBitmap);
			message.imageObject = imageObject;

			WebpageObject mediaObject = createWebpageObject(this
					.getApplicationContext());
			
			message.mediaObject = mediaObject;
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			// The current time in ms serves as the request's transaction id.
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = message;

			mWeiboShareAPI.sendRequest(request);
		}
	}

	/**
	 * Sharing needs WeChat installed and supporting the API.
	 */
	private static boolean isWeixinAvailable(IWXAPI api) {
		// 检查微信是否安装
		return api.isWXAppInstalled() && api.isWXAppSupportAPI();
	}

	/**
	 * Registers the app, checks WeChat is available, then sends a web page message whose thumbnail
	 * carries a play icon overlay; WeChatShareResultCallback receives the result.
	 */
	final void shareToWeixin() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		IWXAPI wxApi = WXAPIFactory.createWXAPI(this,
				WxConstants.WEIXIN_APP_ID);
		wxApi.registerApp(WxConstants.WEIXIN_APP_ID);

		boolean isWxAvailable = isWeixinAvailable(wxApi);
		if (!isWxAvailable) {
			Toast toast = Toast.makeText(this, getResources()
					.getString(R.string.vod_share_no_weixin),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			URI uri = UrlBuilder.build(Uris.getVodPub(vodFile.getPublicID()), null);

			WeChatCallbacks.getInstance().setShareResultListener(new WeChatShareResultCallback(this)); 
			// 用WXWebpageObject对象初始化一个WXMediaMessage对象
			WXWebpageObject webPage = new WXWebpageObject();
			webPage.webpageUrl = uri.toString();

			WXMediaMessage msg = new WXMediaMessage(webPage);

			String title = TextUtils.isEmpty(vodFile.getDisplayName()) ? formatStartTime(vodFile.getStartTime()) : vodFile.getDisplayName();
			msg.title = title;
			
			msg.description = getString(R.string.video_share_desp);
			
			// Same 260x146 scale and square crop as the Weibo thumbnail, then the play icon is
			// merged in by toConformBitmap.
			Bitmap newBitmap = Bitmap.createScaledBitmap(thumbnailBitmap, 260, 146, true);
			Bitmap shareBitmap = CommonUtils.cropImageToSquare(newBitmap);
			
			Bitmap playIcon = BitmapFactoryInstrumentation.decodeResource(this.getResources(),
					R.drawable.ic_video_share_thumb);
			Bitmap result = CommonUtils.toConformBitmap(shareBitmap, playIcon, true);
			
			// The merged bitmap is converted to bytes before the intermediate bitmaps are
			// recycled.
			msg.thumbData = WxImageUtil.bitmapToBytes(result, true);


			// 对新加入的ThumbData进行回收
			newBitmap.recycle();
			newBitmap = null;
			
			shareBitmap.recycle();
			shareBitmap = null;

			playIcon.recycle();
			playIcon = null;

			// The transaction id is "vedio_" followed by the current time in ms.
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = "vedio_" + System.currentTimeMillis();
			req.message = msg;
			// 分享到朋友圈或者好友
			req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			wxApi.sendReq(req);
		}
	}

	/**
	 * Builds the HTTP thumbnail URL from the file's thumbnail and id.
	 */
	private String buildThumbnailUrl(VodFile vodFile) {
		return UrlBuilder.build(Uris.getVodThumbnail(vodFile.getThumbnail(),
				vodFile.getId()), null).toString();
	}

	/**
	 * On a RemoteException the previous vodFile is kept and its thumbnail is loaded again.
	 */
	private void loadVodFile(long fileId, String url){
		try {
			vodFile = getService().getVodFile(fileId);
		} catch (RemoteException e) {
		}
		loadThumbnail();
	}


	/**
	 * Reloads the device's events from the service and rebuilds the index map in the new order.
	 */
	private void refreshEventList() {
		try {
			List<KeyNemoEvent> events = getService().getKeyEvents(deviceId);
			// The map is cleared before the empty check, so an empty result leaves it empty.
			fileIdToPosition.clear();
			if ((events == null) || (events.isEmpty())) {
				return;
			}
			for (int i = 0; i < events.size(); i++) {
				long fileId = events.get(i).getFileId();
				fileIdToPosition.put(fileId, Long.valueOf(i));
				// currentEvent is replaced by the refreshed instance with the same file id, so
				// later reads see the new data.
				if ((currentEvent != null) && (currentEvent.getFileId() == fileId)) {
					currentEvent = events.get(i);
				}
			}
			eventAdapter.replaceEvents(events);
			eventAdapter.notifyDataSetChanged();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
