/*
 * Plays back the recorded key events of one device: a list of events sits beside a MediaPlayer
 * that draws onto a SurfaceView, and the user can delete, favorite and share events. Intent extras
 * supply the device, the starting file and the user. When the bound service is ready, the list is
 * filled from it and the matching event is selected. Whichever of that step and surface creation
 * comes second calls playEvent. playEvent fetches a stream address over HTTP, then posts a message
 * so initPlayer prepares the player on the main thread. The PlayerState field gates every start,
 * pause and stop, and service replies arriving in onMessage drive list refresh, delete follow-up
 * and the favorite and share flow.
 */
package com.valvirex.vulture.activity.business;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.log.LogWriter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.utils.MtaSDKWrapper;
import android.utils.SafeHandler;
import android.utils.StringUtil;
import android.utils.avatar.DefaultLoadListener;
import android.utils.avatar.ImageLoader2;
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

import com.valvirex.android.activity.base.widget.VolumeBrightnessWidget;
import com.valvirex.android.dialog.ShareSelectDialogFragment;
import com.valvirex.android.dialog.ShareSelectDialogFragment.ShareTarget;
import com.valvirex.android.thirdparty.webchat.ShareConstants;
import com.valvirex.android.thirdparty.webchat.WeChatShareDispatcher;
import com.valvirex.android.thirdparty.webchat.WebchatImageUtil;
import com.valvirex.android.utils.AppConfig;
import com.valvirex.android.utils.ChoiceDialog;
import com.valvirex.android.utils.ImageUtils;
import com.valvirex.android.utils.ToastUtils;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.activity.business.dialog.NemoInputDialog;
import com.valvirex.vulture.adapter.KeyNemoEventAdapter;
import com.valvirex.vulture.endpoint.ApiUrls;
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

import api.ServiceInterface;

import netkit.http.HttpClient2;
import netkit.http.request.HttpRequest;
import netkit.http.response.HttpResponse2;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import rest.data.Config;
import rest.data.KeyNemoEvent;
import rest.data.VodFile;

/**
 * Show key nemo events
 */
public class KeyNemoEventActivity extends BaseActivity implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener,
		MediaPlayer.OnSeekCompleteListener, SurfaceHolder.Callback, MediaPlayer.OnInfoListener {
	/**
	 * Keys of the Intent extras; onCreate reads the device, file, user and auto-record keys, and
	 * the user key is also passed on to SaveToNemoCircleAlbum.
	 */
	public static final String NEMOEVENT_EVENT_KEY = "keynemoevent";
	public static final String NEMOEVENT_DEVICEID_KEY = "deviceId";
	public static final String NEMOEVENT_FILE_ID = "nemo_event_file_id";
	public static final String NEMOEVENT_USER_ID = "nemo_event_user_id";
	public static final String NEMOEVENT_USER_DEVICE_CONFIG_ENABLE_AUTO_RECORD = "nemo_event_user_device_config_enable_auto_record";

	/**
	 * Event currently loaded into the player; set from the start file id in onViewAndServiceReady
	 * and replaced by playEvent. While it is null, playEvent and initPlayer do nothing.
	 */
	KeyNemoEvent m_curKeyEvent;
	private long m_deviceId;
	/**
	 * File id of the event to open first; -1 in the extras makes onCreate finish, and
	 * onViewAndServiceReady resets it to -1 when no listed event matches.
	 */
	private long m_startFileId;

	private long m_userId;

	KeyNemoEventAdapter adapter;
	ListView listView;

	public ImageLoader2 imageLoader = ImageLoader2.getInstance();

	RelativeLayout simuTitleBarLinearLayout;
	View simuToolBar;

	ImageView fullScreenBtn;

	ImageView keyEventActionBFFs;
	private TextView eventDurationFS;
	private ImageView normalScreenBtn;

	/**
	 * Lifecycle of mMediaPlayer as tracked here; MediaPlayer throws IllegalStateException when
	 * called in the wrong state, so every start, pause, stop and prepare path checks this value
	 * first.
	 */
	enum PlayerState {
		Init, BeforePrepare, Prepared, Started, Paused, Stopped, Error
	}

	/**
	 * Starts at Init so the first surfaceCreated or onViewAndServiceReady call is allowed to begin
	 * playback; resetPlayer returns it to Init.
	 */
	PlayerState playerState = PlayerState.Init; 

	/**
	 * True between the full-screen button and backFromFullScreen; it gates gesture volume control,
	 * single-tap toggling of the bars and the five-second auto-hide.
	 */
	boolean fullScreenMode;

	View playerArea;

	private ImageView playerViewImg;

	View keyEventControlBarFs;

	View keyEventActionBarFs;

	private TextView progressInfoFS;

	/**
	 * Seek bar progress of the last user seek, or 0; updateProgressDisplay ignores ticks at or
	 * before it so the bar does not snap back while the seek is in flight.
	 */
	int endSeekProgress = 0;

	private SurfaceView surfaceView;

	private SurfaceHolder holder;

	private ImageButton playBtn;

	private TextView KeyEventNameLabel;

	private ImageButton playBtnFs;

	MediaPlayer mMediaPlayer;
	private SeekBar mSeekBar;
	private SeekBar mSeekBarFs;
	/**
	 * Taken from the event metadata in initPlayer, not from the player, and used as the maximum of
	 * both seek bars.
	 */
	private int videoDuration;
	/**
	 * Latest buffering percentage, 0 to 100, from onBufferingUpdate.
	 */
	private int videoBufferedPercent;
	/**
	 * onPrepared seeks here when it is above 0.
	 */
	private int mLastPosition;


	View upSep;
	View downSep;

	View keyEventControlBar;
	
	private ImageView mLoadingView;


	/**
	 * Address handed to initPlayerCore; the HTTP callback in getVodUrl overwrites it with the
	 * response body on a 200 reply.
	 */
	String vodUrlString;

	private final static String TAG = "KeyNemoEventActivity";

	/**
	 * Static formatters rebuilt in each onCreate from string resources with a fixed US locale;
	 * formatMonth builds share titles.
	 */
	private static SimpleDateFormat formatMonth;
	private static SimpleDateFormat formatTime;

	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; initPlayer returns early while it is
	 * false because setDisplay needs a live holder.
	 */
	private boolean surfaceViewCreated = false;
	// 畫面適用的寬度和長度

	int areaWidth, areaHeight;
	/**
	 * Width over height of the video, fixed at 16/9 in surfaceCreated; setVideoView fits the
	 * surface inside areaWidth by areaHeight using it.
	 */
	float m_aspectRatio;

	/**
	 * Both conditions must hold, the app present and its version supporting the SDK API, or
	 * shareToWeixin shows a toast instead of sending.
	 */
	private static boolean isWXAppInstalled(IWXAPI api) {
		return api.isWXAppInstalled() && api.isWXAppSupportAPI();
	}

	/**
	 * Same pair of checks for the Weibo app; on failure sendToWeibo shows a centered toast.
	 */
	private static boolean isWeiboAppInstalled(IWeiboShareAPI api) {
		return api.isWeiboAppInstalled() && api.isWeiboAppSupportAPI();
	}
	/**
	 * Reverses gotoFullScreenBtnListener: it hides the full-screen bars, clears the full-screen
	 * window flags and returns to portrait. It then restores the player area to the size
	 * surfaceCreated recorded and refits the video into it.
	 */
	final void backFromFullScreen() {
		fullScreenMode = false;
		keyEventControlBarFs.setVisibility(View.GONE);
		keyEventActionBarFs.setVisibility(View.GONE);
		keyEventActionBFFs.setVisibility(View.GONE);
		upSep.setVisibility(View.GONE);
		downSep.setVisibility(View.GONE);
		EnableFullScreen(false);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		fullScreenBtn.setVisibility(View.VISIBLE);
		simuTitleBarLinearLayout.setVisibility(View.VISIBLE);
		simuToolBar.setVisibility(View.VISIBLE);
		enableAutoRecordHelp.setVisibility(View.VISIBLE);
		keyEventControlBar.setVisibility(View.VISIBLE);

		ViewGroup.LayoutParams lp = playerArea
				.getLayoutParams();
		lp.width = normalAreaWidth;
		lp.height = normalAreaHeight;
		playerArea.setLayoutParams(lp);
		areaWidth = normalAreaWidth;
		areaHeight = normalAreaHeight;
		setVideoView(areaWidth, areaHeight, m_aspectRatio);
	}

	/**
	 * Reads the extras, binds every view and listener, and creates the MediaPlayer and surface
	 * callback; playback does not start here but waits for the surface and the service.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		// Window features must be requested before any content is set, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(icicle);
		// Rotation used by the loading spinner; the linear interpolator keeps the spin speed
		// constant. It lives in a static field, so each new instance replaces it.
		operatingAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.rotate);  
		LinearInterpolator lin = new LinearInterpolator();  
		operatingAnim.setInterpolator(lin);  
		fullScreenMode = false;
		formatMonth = new SimpleDateFormat(
				this.getString(R.string.vod_file_date_format), Locale.US);
		formatTime = new SimpleDateFormat(
				this.getString(R.string.vod_file_time_format), Locale.US);
		setContentView(R.layout.activity_key_nemoevent);

		m_curKeyEvent = null;
		// -1 marks a missing extra. finish does not return from onCreate, so the rest of the setup
		// still runs even when the activity is closing.
		m_deviceId = getIntent().getLongExtra(NEMOEVENT_DEVICEID_KEY, -1);
		m_startFileId = getIntent().getLongExtra(NEMOEVENT_FILE_ID, -1);
		m_userId = getIntent().getLongExtra(NEMOEVENT_USER_ID, -1);
		mEnableAutoRecordOfUserDeviceConfig = getIntent().getStringExtra(NEMOEVENT_USER_DEVICE_CONFIG_ENABLE_AUTO_RECORD);
		if (-1 == m_deviceId) {
			finish();
		}
		if (-1 == m_startFileId) {
			finish();
		}
		// The adapter starts empty; onViewAndServiceReady fills it from the service.
		List<KeyNemoEvent> lst = new ArrayList<KeyNemoEvent>(0);
		adapter = new KeyNemoEventAdapter(this, lst);
		simuTitleBarLinearLayout = (RelativeLayout) findViewById(R.id.KeyEventSimuTitleBarLinearLayout);
		simuToolBar = findViewById(R.id.KeyEventSimuTitleBar);
		simuToolBar.setOnClickListener(destroySelfBtnListener);
		enableAutoRecordHelp = (ImageView) findViewById(R.id.enable_auto_record_help);
		enableAutoRecordHelp.setOnClickListener(enableAutoRecordHelpOnclick);
		upSep = findViewById(R.id.KeyEventFullScreenUpSep);
		downSep = findViewById(R.id.KeyEventFullScreenDownSep);
		keyEventControlBar = findViewById(R.id.KeyEventControlBar);
		keyEventControlBarFs = findViewById(R.id.KeyEventControlBarFs);
		keyEventActionBarFs = findViewById(R.id.KeyEventActionBarInFullScreen);
		keyEventActionBFFs = (ImageView) findViewById(R.id.BackFromScreen);
		playerArea = (View) findViewById(R.id.VideoPlayerViewForKeyEvent);
		playerViewImg = (ImageView) findViewById(R.id.imageViewPlayer);
		progressInfoFS = (TextView) findViewById(R.id.KeyEventProgressInfoFullScreen);
		eventDurationFS = (TextView) findViewById(R.id.KeyEventDurationFullScreen);
		surfaceView = (SurfaceView) findViewById(R.id.videoSurfaceViewForKeyEvent);
		mLoadingView = (ImageView) findViewById(R.id.img_loading);
		mPlayNextText = (TextView) findViewById(R.id.play_next_text);
		playBtn = (ImageButton) findViewById(R.id.videoPlayerPlayBtnForKeyEvent);
		saveOrShareBtn = (ImageButton) findViewById(R.id.saveOrShareKeyeventBtn);
		playBtnFs = (ImageButton) findViewById(R.id.videoPlayerPlayBtnForKeyEventInFS);
		saveOrShareBtnBtnFs = (ImageButton) findViewById(R.id.saveOrShareKeyeventBtnInFS);
		imageView_mask = (ImageView) findViewById(R.id.save_vod_guide);
		imageView_mask.setOnClickListener(onclickMask);

		KeyEventNameLabel = (TextView) findViewById(R.id.KeyEventNameInFullScreen);
		fullScreenBtn = (ImageView) findViewById(R.id.SwitchToFullScreen);

		normalScreenBtn = (ImageView) findViewById(R.id.BackFromScreen);

		mSeekBar = (SeekBar) findViewById(R.id.videoPlayerProgressBarForKeyEvent);
		mSeekBarFs = (SeekBar) findViewById(R.id.videoPlayerProgressBarForKeyEventInFS);

		mSeekBar.setOnSeekBarChangeListener(seekBarListener);
		mSeekBarFs.setOnSeekBarChangeListener(seekBarListener);

		playBtn.setOnClickListener(playBtnListener);
		playBtnFs.setOnClickListener(playBtnListener);

		saveOrShareBtn.setOnClickListener(saveOrShareBtnListener);
		saveOrShareBtnBtnFs.setOnClickListener(saveOrShareBtnListener);

		normalScreenBtn.setOnClickListener(backFromFullScreenBtnListener);

		fullScreenBtn.setOnClickListener(gotoFullScreenBtnListener);

		// One MediaPlayer serves the whole activity; initPlayerCore resets it for each event and
		// releasePlayer frees it.
		mMediaPlayer = new MediaPlayer();
		holder = surfaceView.getHolder();
		// Registering the callback makes surfaceCreated fire once the surface exists;
		// surfaceCreated may start the first playback.
		holder.addCallback(this);

		mLastPosition = 0;

		mGestureDetector = new GestureDetector(this, new SurfaceGestureListener());

		mVolumeManager = new VolumeBrightnessWidget(
				this,
				findViewById(R.id.operation_volume_brightness),
				AudioManager.STREAM_MUSIC);

		// arg1 100 comes from the HTTP callback in getVodUrl and starts initPlayer; arg1 101 comes
		// from onPause. Routing both through this handler keeps them in order on the looper of the
		// thread that runs onCreate.
		initPlayerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 100) {
					initPlayer();
				} else if (msg.arg1 == 101) {
					pausePlayer();
				}
			}
		};
		// Shows the save-guide overlay only while its shown counter is still 0; see showMask.
		showMask();
	}

	/**
	 * Runs once the bound service is available. It builds the list and loads the key events for
	 * m_deviceId, then maps each file id to its adapter index and selects the event whose file id
	 * equals m_startFileId.
	 */
	@Override
	protected void onViewAndServiceReady(ServiceInterface service) {
		listView = (ListView) findViewById(R.id.KeyNemoEventList);
		// The optional header is added before setAdapter below; older ListView versions require
		// header views before the adapter is set.
		addListViewHeaderForEnableAutoRecordView();
		listView.setOnItemClickListener(viewItemClickListener);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position >= 0) {
					// positions include the list header, the adapter does not
					position -= listView.getHeaderViewsCount();
					// If the adapter rejects the index with IndexOutOfBoundsException, event stays
					// null and the press returns false, so it is not consumed.
					KeyNemoEvent event = null;
					try {
						event = adapter.getEvent(position);
						} catch (IndexOutOfBoundsException exc) {
							LogWriter.error(" IndexOutOfBoundsException " + exc.getMessage());
					}
					if(event != null){
						// The date text of the pressed row becomes the title of the delete dialog.
						TextView textView = ((TextView)view.findViewById(R.id.keyevent_list_item_date));
						String date = textView.getText().toString();
						popupSelect(event, date);
						return true;
					}
				}
				return false;
			}
		});
		listView.setAdapter(adapter);
		
		List<KeyNemoEvent> lst = null;
		try {
			// A RemoteException leaves lst null, which leaves the list empty and m_curKeyEvent
			// null.
			lst = service.getKeyEvents(m_deviceId);
		} catch (RemoteException e) {
		}
		int pos = 0;
		if (null != lst && !lst.isEmpty()) {
			adapter.setData(lst);
			adapter.setCurrentUserId(m_userId);
			// m_FidToPos maps file id to adapter index, and initPlayer, onCompletion and
			// onSetFavoriteResult look events up through it. If two events share a file id, both
			// the map and the selection keep the later one.
			for (int n = 0; n < lst.size(); n++) {
				final long fid = lst.get(n).getFileId();
				m_FidToPos.put(fid, (long)n);
				if (-1 != m_startFileId && fid == m_startFileId) {
					m_curKeyEvent = lst.get(n);
					pos = n;
				}
			}
			if (null != m_curKeyEvent) {
				// Scroll to and mark the starting row; the adapter also records its file id for
				// highlighting.
				listView.setSelection(pos);
				listView.setItemChecked(pos, true);
				adapter.setSelectedFileId(m_curKeyEvent.getFileId());
			}
			adapter.notifyDataSetChanged();
		}
		
		if (null == m_curKeyEvent) {
			m_startFileId = -1;
		}
		// playEvent needs both the event list and the surface. If surfaceCreated already ran,
		// playback starts here; otherwise surfaceCreated starts it with the event chosen above.
		if (true == surfaceViewCreated && PlayerState.Init == playerState) {
			playEvent(m_curKeyEvent);
		}
	}

	private TextView mPlayNextText;
	private VolumeBrightnessWidget mVolumeManager;
	private GestureDetector mGestureDetector;
	ImageView enableAutoRecordHelp;
	private String mEnableAutoRecordOfUserDeviceConfig;
	private ImageButton saveOrShareBtn;
	private ImageButton saveOrShareBtnBtnFs;
	private ImageView imageView_mask;
	/**
	 * Posted with a 5000 ms delay by the full-screen button and onUserInteraction, each of which
	 * first removes the pending copy, so the bars hide five seconds after the last interaction.
	 */
	Runnable runnableHideBar = new Runnable() {
		@Override
		public void run() {
			setToolbarVisiable(false);
		}
	};

	/**
	 * File id to adapter index, with the index stored as a Long; rebuilt in onViewAndServiceReady
	 * and updateTable.
	 */
	private HashMap<Long, Long> m_FidToPos = new HashMap<Long, Long>();

	private static Animation operatingAnim;
	/**
	 * Adds the explanatory header only when the auto-record extra equals the OFF type, ignoring
	 * case; a null or empty extra adds none. With the header present, ListView positions run one
	 * ahead of adapter indexes, which both item listeners subtract.
	 */
	private void addListViewHeaderForEnableAutoRecordView() {
		if (!TextUtils.isEmpty(mEnableAutoRecordOfUserDeviceConfig) && mEnableAutoRecordOfUserDeviceConfig.equalsIgnoreCase(Config.EnableAutoRecordType.OFF.getType())) {
			View header= getLayoutInflater().inflate(R.layout.key_nemo_event_header, listView , false);
			((TextView)header.findViewById(R.id.enable_auto_record_text)).setText(getString(R.string.keyevent_auto_record_off_text));
			listView.addHeaderView(header);
		}
	}

	/**
	 * Offers deleting the long-pressed key event
	 */
	protected void popupSelect(final KeyNemoEvent event, String title) {
		// The single item carries id 1L, which pairs with the which == 1 test in onSelect below.
		String[] items = { ChoiceDialog.buildItem(getString(R.string.vod_list_action_delete), 1L) };
		new ChoiceDialog(this, items, new ChoiceDialog.OnSelectListener() {
			@Override
			public void onSelect(int which) {
				if (which == 1) {
					// The loading dialog stays up and playback stays paused until the service
					// replies with message 4052, whose handler in onMessage hides the dialog.
					popupDialog(R.string.loading);
					pausePlayer();
					try {
						getAIDLService().deleteKeyEvent(event.getId());
					} catch (RemoteException e) {
					}
				}
			}
		}, title);
	}

	/**
	 * Resets the player before leaving for the help web page, so playback does not continue behind
	 * it.
	 */
	View.OnClickListener enableAutoRecordHelpOnclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			resetPlayer();
			Intent intent = new Intent(KeyNemoEventActivity.this, WebPageActivity.class);
			intent.putExtra("webpageactivity.key.url", ApiUrls
					.getAutoRecordHelpUri().toString());
			intent.putExtra("webpageactivity.key.title", getString(R.string.keyevent_auto_record_help));
			startActivity(intent);
		}
	};
	View.OnClickListener destroySelfBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
	/**
	 * Acts only in landscape, the orientation that gotoFullScreenBtnListener requests.
	 */
	View.OnClickListener backFromFullScreenBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				backFromFullScreen();
			}
		}
	};

	/**
	 * Touches go first to mGestureDetector; when it does not consume them, ACTION_UP hides the
	 * volume overlay in full screen. Masking with ACTION_MASK strips the pointer index bits before
	 * the comparison.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mGestureDetector.onTouchEvent(event)) {
			return true;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			endGesture();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * The pause is queued through initPlayerHandler rather than called directly, so it runs after
	 * any start message already waiting on that handler.
	 */
	@Override
	protected void onPause() {
		LogWriter.info(TAG + " onPause called");
		Message msg = Message.obtain();
		msg.arg1 = 101;
		initPlayerHandler.sendMessage(msg);
		super.onPause();
	}

	/**
	 * Play on resume
	 */
	@Override
	protected void onResume() {
		// Asks the service to resume and restarts the player. startPlayer acts only in Paused or
		// Prepared, so a resume before the first prepare does nothing.
		LogWriter.info("onResume called");
		super.onResume();
		if (this.getAIDLService() != null) {
			try {
				this.getAIDLService().startPlayback();
			} catch (RemoteException e) {
			}
		}
		startPlayer();
	}

	/**
	 * Cleanup
	 */
	@Override
	protected void onDestroy() {
		LogWriter.info("onDestroy called");
		// avoid not init player when click too quick
		handler.removeCallbacks(runnableInitVideo);
		// Release is skipped while the state is Prepared; in every other state releasePlayer
		// stops, resets and releases the player and nulls the field.
		if(PlayerState.Prepared != playerState){
			releasePlayer();
		}else{
			LogWriter.info(TAG + " not release mediaplayer to avoid anr");
		}
		super.onDestroy();
	}

	/**
	 * Showing starts the spinner animation. The play-next text appears only when auto-advance set
	 * showPlayNextText and the player is still at position 0, meaning the next event has not
	 * begun; hiding clears both.
	 */
	private void setLoadingVisiable(Boolean isVisiable) {
		mLoadingView.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
		if (isVisiable) {
			if (showPlayNextText && mMediaPlayer.getCurrentPosition() == 0) {
				mPlayNextText.setVisibility(View.VISIBLE);
			}
			mLoadingView.startAnimation(operatingAnim);
		} else {
			mLoadingView.clearAnimation();
			mPlayNextText.setVisibility(View.GONE);
		}

	}

	private void endGesture() {
		if (fullScreenMode) {
			mVolumeManager.hide();
		}
	}

	private Boolean checkMyspaceAvailable() {
		return true;
	}

	/**
	 * Set by onCompletion before auto-advancing and cleared by a manual list tap.
	 */
	Boolean showPlayNextText = false;

	/**
	 * Handles gestures on the surface. A vertical drag adjusts volume in full screen, and a
	 * confirmed single tap shows or hides the full-screen bars.
	 */
	private class SurfaceGestureListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			float xStart = e1.getY();
			int xNow = (int) e2.getRawY();
			// The drag distance is divided by half the shorter side of the surface. For example,
			// on a 1920 by 1080 surface the threshold is 540, so start and current Y values 270
			// pixels apart pass 0.5 to adjust.
			int threshold = (int) (0.5 * Math.min(surfaceView.getWidth(),
					surfaceView.getHeight()));
			if (fullScreenMode) {
				mVolumeManager.adjust((xStart - xNow) / threshold);
			}
			return true;
		}

		/**
		 * Hide or show navigation bar when get single tap
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (fullScreenMode) {
				// The control bar's current visibility is taken as the state of all five
				// full-screen views, and they are flipped together.
				setToolbarVisiable((keyEventControlBarFs.getVisibility() == View.GONE));
			}
			return true;
		}
	}

	/**
	 * Re-reads the event from the service by id, keeping the passed one if that lookup fails. An
	 * event already favorited is added as a member of its favorite unless the target is
	 * favorites-only. Otherwise the service is asked to create a favorite named defaultName, and
	 * the reply arrives as message 4044 for onSetFavoriteResult.
	 */
	final void SetFavorities(KeyNemoEvent event, String defaultName) {
		if (checkMyspaceAvailable()) {
			final long fid = event.getId();
			final long devId = event.getDevice();
			KeyNemoEvent latest;
			try {
				latest = getAIDLService().getKeyEvent(fid);
			} catch (RemoteException e) {
				e.printStackTrace();
				latest = null;
			}
			if (null != latest) {
				event = latest;
			}
			if (event.isFavority()) {
				if (shareType != ShareTarget.FAVORITY_ONLY) {
					try {
						getAIDLService().addMember(event.getFavoriteId(), event.getId(), event.getOperator());
					} catch (RemoteException e) {
					}
				}
			} else {
				try {
					getAIDLService().updateMember(devId, fid, defaultName, false);
					MtaSDKWrapper.trackCustomKVEvent("set_favority", "set_favority");
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * Stores the chosen target, the event and whether the target is the WeChat timeline in fields
	 * that later asynchronous steps read. Favorites-only either warns that the event is already
	 * shared or opens the album screen. Any other target goes through onShareWaySelected into
	 * SetFavorities.
	 */
	final void onSelectShare(final KeyNemoEvent event) {
		ShareSelectDialogFragment.show(getFragmentManager(),new ShareSelectDialogFragment.Callback() {

			@Override
			public void onCallback(ShareTarget share) {
				sharedEvent = event;
				isCircleShare = (share == ShareTarget.WEIXIN_CIRCLE);
				shareType = share;
				if (shareType == ShareTarget.FAVORITY_ONLY) {
					if (null != event) {
						if (sharedEvent.isFavority()) {
							ToastUtils.show(R.string.prompt_has_shared);
						} else {
							saveToNemoCircleAlbum(event);
						}
					}
				} else {
					onShareWaySelected(event);
				}
			}});
	}

	final void saveToNemoCircleAlbum(KeyNemoEvent event) {
		Intent intent = new Intent(KeyNemoEventActivity.this,
				SaveToNemoCircleAlbum.class);
		// The extra is written as a Parcelable, so the cast throws ClassCastException at runtime
		// unless KeyNemoEvent implements Parcelable.
		intent.putExtra("m_sharedata", (Parcelable) event);
		intent.putExtra(NEMOEVENT_USER_ID, m_userId);
		startActivity(intent);
	}
	
	final void showInputDialog(final KeyNemoEvent event) {
		// Prompts only for the event that is currently playing; the default name is its start time
		// in the vod date format, and an empty entry falls back to that default.
		if (null != event && event == m_curKeyEvent) {
			// prompt name input
			DateFormat df = new SimpleDateFormat(KeyNemoEventActivity.this.getString(R.string.vod_file_date_format), Locale.US);
			final String defaultName = df.format(new Date(event.getStartTime()));
			inputDialog = NemoInputDialog.newInstanceWithPrompt(
					getFragmentManager(),
					new NemoInputDialog.InputCallback() {
						@Override
						public void onCallback(String content) {
							inputDialog.dismiss();
							if (TextUtils.isEmpty(content)) {
								SetFavorities(event, defaultName);
							} else {
								SetFavorities(event, content);
							}
						}
					}, 
					null, 
					defaultName, 
					R.string.save_to_fav, 
					R.string.save_to_fav_prompt, 
					1);
			
		}
	}
	/**
	 * Ticker that refreshes the progress display while playing; stopped during seek-bar drags and
	 * pauses.
	 */
	TimerHandler timerHandler = new TimerHandler(this);

	/**
	 * Self-rescheduling ticker: start removes any queued tick and queues a new one 200 ms ahead.
	 * Each tick calls start again before updating, so one tick stays pending until stop removes
	 * it.
	 */
	static class TimerHandler extends SafeHandler<KeyNemoEventActivity> {
		public static final int MSG_UPDATE = 0;
		/**
		 * Makes the remove-then-send pair in start atomic against concurrent start calls.
		 */
		private Object lock = new Object();

		public TimerHandler(KeyNemoEventActivity activity) {
			super(activity);
		}

		public void start() {
			synchronized (lock) {
				stop();
				sendEmptyMessageDelayed(MSG_UPDATE, 200);
			}
		}

		public void stop() {
			removeMessages(MSG_UPDATE);
		}

		@Override
		public void handleMessage(KeyNemoEventActivity activity, Message msg) {
			switch (msg.what) {
			case MSG_UPDATE: {
				start();
				// Ticks keep arriving in other states but update the display only while Started.
				if (activity.playerState == PlayerState.Started) {
					activity.updateProgressDisplay(activity.mMediaPlayer.getCurrentPosition(),
							activity.videoDuration);
				}
				break;
			}
			default: {
				break;
			}
			}
		}
	}

	/**
	 * Shared by the portrait and full-screen seek bars; progress values are in the units of
	 * videoDuration and go straight to MediaPlayer.seekTo.
	 */
	SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int arg1, boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
			// Stopping the ticker while dragging keeps it from moving the thumb under the finger;
			// onSeekComplete restarts it.
			timerHandler.stop();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Remembering the target makes updateProgressDisplay ignore older positions until
			// playback passes it.
			endSeekProgress = seekBar.getProgress();
			mMediaPlayer.seekTo(endSeekProgress);
		}
	};

	/**
	 * Handler for the hide-bar timer, the delayed init retries and the posted list selection.
	 */
	Handler handler = new Handler();

	/**
	 * Shared by both play buttons. It toggles between Started and Paused and replays the current
	 * event from the beginning after a stop or error; in Init, BeforePrepare or Prepared the tap
	 * does nothing.
	 */
	View.OnClickListener playBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (playerState == PlayerState.Started) {
				pausePlayer();
			} else if (playerState == PlayerState.Paused) {
				startPlayer();
			} else if (playerState == PlayerState.Stopped || playerState == PlayerState.Error) {
				playEvent(m_curKeyEvent);
			}
		}
	};

	AdapterView.OnItemClickListener viewItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Taps on the header row are ignored.
			if (position >= listView.getHeaderViewsCount()) {
				// positions include the list header, the adapter does not
				if (listView.getHeaderViewsCount() > 0) {
					position -= listView.getHeaderViewsCount();
				}
				KeyNemoEvent event = adapter.getEvent(position);
				listView.setSelection(position);
				listView.setItemChecked(position, true);
				adapter.setSelectedFileId(event.getFileId());
				adapter.notifyDataSetChanged();
				// A manual pick hides the play-next hint that auto-advance uses.
				showPlayNextText = false;
				playEvent(event);
			}
		}
	};
	
	View.OnClickListener onclickMask = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			disappearMask();
		}
	};
	/**
	 * Opens the share chooser for the current event; before any event is set the tap is ignored.
	 */
	View.OnClickListener saveOrShareBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(m_curKeyEvent != null){
				onSelectShare(m_curKeyEvent);					
			}
		}
	};


	/**
	 * Thumbnail loaded by shareVod. sendToWeibo and shareToWeixin scale it, and shareVod calls
	 * them only once it is non-null.
	 */
	Bitmap thumpnailBitmap = null;
	/**
	 * Position shown by the previous tick, reset to 0 by initPlayer; updateProgressDisplay
	 * compares against it to detect a stall.
	 */
	private int m_lastPorgressBarPos = 0;
	/**
	 * Fits the surface inside width by height, keeping aspectRatio and filling the tighter
	 * dimension. For example, a 1080 by 810 area (ratio 1.33, below 16/9) gives 1080 by 607, and a
	 * 1920 by 1000 area gives 1777 by 1000. A zero height makes the ratio infinite or NaN, so the
	 * else branch yields a 0 by 0 surface.
	 */
	final void setVideoView(int width, int height, float aspectRatio) {
		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
		// compare aspect ratio, select smaller one's dimension as base
		if (aspectRatio > (float) width / height) {
			lp.width = width;
			lp.height = (int) (width / aspectRatio);
		} else {
			lp.height = height;
			lp.width = (int) (height * aspectRatio);
		}
		surfaceView.setLayoutParams(lp);
	}

	/**
	 * Hides the overlay and increments the counter in the ShowVodSaveMask preferences, so showMask
	 * will not show it again; commit writes synchronously.
	 */
	final void disappearMask(){
		imageView_mask.setVisibility(View.GONE);
		SharedPreferences pre = getSharedPreferences("ShowVodSaveMask", Context.MODE_PRIVATE);
		int times = pre.getInt("ShowVodSaveMask", 0);
		SharedPreferences.Editor editor = pre.edit();
		editor.putInt("ShowVodSaveMask", times+1);
		editor.commit();
	}

	/**
	 * The overlay appears only while the stored counter is still 0.
	 */
	private void showMask() {
		SharedPreferences pre = getSharedPreferences("ShowVodSaveMask", Context.MODE_PRIVATE);
		int times = pre.getInt("ShowVodSaveMask", 0);
		if(times == 0){
			imageView_mask.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Skipped once releasePlayer has nulled the player.
	 */
	private void resizeVideoView() {
		if (null != mMediaPlayer) {
			setVideoView(areaWidth, areaHeight, m_aspectRatio);
		}
	}

	/**
	 * Only makes the event current and starts the URL lookup; the player is prepared later, when
	 * the HTTP callback posts arg1 100. A disconnected push link aborts with a toast. A
	 * RemoteException on that check is printed, and the lookup goes ahead anyway.
	 */
	final void playEvent(KeyNemoEvent event) {
		if (null != event) {
			m_curKeyEvent = event;
			try {
				if(!getAIDLService().isPushConnected()){
					LogWriter.error("play keyevent, but websocket is disconnect");
					ToastUtils.showNetworkError();
					return;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			vodUrlString = getVodUrl(m_curKeyEvent);
		}
	}

	private Handler showInputDialogHandler = new Handler();

	/**
	 * Prompts for a favorite name only when the current event is not a favorite yet.
	 */
	View.OnClickListener favoriteBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (m_curKeyEvent != null && !m_curKeyEvent.isFavority()) {
				showInputDialog(m_curKeyEvent);
			}
		}
	};

	/**
	 * Reopens the naming prompt for the shared event when the target is favorites-only.
	 */
	private Runnable inputShareDialogRunnable = new Runnable() {
		@Override
		public void run() {
			if (shareType == ShareTarget.FAVORITY_ONLY && null != sharedEvent) {
				showInputDialog(sharedEvent);
			}
		}
	};

	/**
	 * Switches to full-screen landscape playback
	 */
	View.OnClickListener gotoFullScreenBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Acts only from portrait. It hides the portrait chrome, sets the full-screen window
			// flags, requests landscape, shows the full-screen bars, and sizes the player area to
			// the display metrics read at this moment before refitting the surface.
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				fullScreenMode = true;
				simuTitleBarLinearLayout.setVisibility(View.GONE);
				simuToolBar.setVisibility(View.GONE);
				enableAutoRecordHelp.setVisibility(View.GONE);
				fullScreenBtn.setVisibility(View.GONE);
				keyEventControlBar.setVisibility(View.GONE);
				EnableFullScreen(true);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				keyEventControlBarFs.setVisibility(View.VISIBLE);
				keyEventActionBarFs.setVisibility(View.VISIBLE);
				keyEventActionBFFs.setVisibility(View.VISIBLE);
				upSep.setVisibility(View.VISIBLE);
				downSep.setVisibility(View.VISIBLE);

				ViewGroup.LayoutParams lp = playerArea.getLayoutParams();
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				lp.width = dm.widthPixels;
				lp.height = dm.heightPixels;
				playerArea.setLayoutParams(lp);
				areaWidth = dm.widthPixels;
				areaHeight = dm.heightPixels;
				setVideoView(areaWidth, areaHeight, m_aspectRatio);
			}
			// Each tap in full screen restarts the five-second hide timer.
			if (fullScreenMode) {
				handler.removeCallbacks(runnableHideBar);
				handler.postDelayed(runnableHideBar, 5000);
			}
		}
	};

	/**
	 * Get the vod url for playing
	 * 
	 */
	private String getVodUrl(KeyNemoEvent event) {

		// Two-step lookup. The service returns a URL built from the event id and crypto key, and
		// an HTTP GET of that URL returns the stream address as its body. A null service URL only
		// shows the play-error toast.
		String vodUrl = null;
		try {
			vodUrl = getAIDLService().queryDeviceName(event.getId(),event.getCryptoKey());
		} catch (RemoteException e) {
		}

		if (null == vodUrl) {
			Toast.makeText(KeyNemoEventActivity.this,
					getResources().getString(R.string.keyevent_play_error),
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				HttpRequest request = new HttpRequest(new URI(vodUrl));
				HttpClient2.execute(request, new HttpClient2.HttpCallback() {
					@Override
					public void onDone(HttpResponse2 response) {
						// Only a 200 reply is used; other codes and the exception path leave
						// vodUrlString as it was.
						if (response.getStatusCode() == 200) {
							ByteBuffer bf = response.getBody();
							// The body bytes are decoded with the platform default charset.
							String url = new String(bf.array());
							vodUrlString = url;
							// A paused player is not restarted by a late reply; otherwise
							// initialization is handed to initPlayerHandler with arg1 100.
							if(playerState != PlayerState.Paused){
								Message msg = Message.obtain();
								msg.arg1 = 100;
								initPlayerHandler.sendMessage(msg);
							}
						}
					}
					@Override
					public void onException(Exception e) {
						LogWriter.error("get vod url error.", e.getMessage());
					}
				});
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}

		}
		// Returns the service URL, not the stream address; playEvent stores it in vodUrlString,
		// and the HTTP callback overwrites it on success.
		return vodUrl;
	}

	/**
	 * Called by each timer tick and by resetPlayState. position is capped at size, and a size of 0
	 * or less updates nothing. After the first tick, an unchanged position shows the spinner and a
	 * changed one hides it and the thumbnail. Example: after a seek to 30000, a tick at 29800
	 * returns early; the first tick past 30000 clears endSeekProgress and moves both bars.
	 */
	private void updateProgressDisplay(int position, int size) {
		if (position > size) {
			position = size;
		}
		if (size > 0) {
			if (m_lastPorgressBarPos != 0) {
				if (position != m_lastPorgressBarPos) {
					setLoadingVisiable(false);
					playerViewImg.setVisibility(View.GONE);

				}else {
					setLoadingVisiable(true);
				}
			}
			if (endSeekProgress != 0 && position <= endSeekProgress) {
				return;
			}
			endSeekProgress = 0;
			m_lastPorgressBarPos = position;
			mSeekBar.setMax(size);
			mSeekBar.setProgress(position);
			mSeekBarFs.setMax(size);
			mSeekBarFs.setProgress(position);
			// Only the full-screen label shows the elapsed time as text.
			progressInfoFS.setText(StringUtil.formatDuration(position));
			int secondaryProgress = (videoBufferedPercent * size) / 100;
		}
	}

	/**
	 * 
	 * @param en
	 *            en = true will enable(disable title bar of Android window)
	 *            full Screen
	 */

	final void EnableFullScreen(boolean en) {
		// FLAG_FULLSCREEN hides the status bar and FLAG_LAYOUT_NO_LIMITS lets the window extend
		// past the screen decorations; the false branch clears exactly the two flags the true
		// branch sets.
		if (en) {
			// 显示/隐藏status bar的方法
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		} else {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * Volume keys go to the widget and are consumed. Back in landscape leaves full screen; in
	 * portrait it falls through to the default case and is handled normally.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			mVolumeManager.increaseVolume();
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			mVolumeManager.decreaseVolume();
			return true;
		case KeyEvent.KEYCODE_BACK:
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				backFromFullScreen();
				return true;
			}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Boxed as Long, so the contains check in onMessage compares it with the Long elements of the
	 * set.
	 */
	public Long getCurrentDeviceId() {
		return m_deviceId;
	}

	/**
	 * Dispatches service replies by code. 4043 refreshes the list when this device is among the
	 * changed device ids, 4044 finishes a favorite request, 4052 finishes a delete, and 4050
	 * carries a public URL and starts sharing.
	 */
	@Override
	protected void onMessage(Message data) {
		if (data.what == 4043) {
			
			@SuppressWarnings("unchecked")
			HashSet<Long> devIds = (HashSet<Long>) data.obj;
			if(devIds.contains(getCurrentDeviceId())){				
				updateTable();
			}
		} else if (data.what == 4044) {
			onSetFavoriteResult(data);
		} else if (data.what == 4052){
			hideDialog();
			if(data.arg1 == 200){
				// If the deleted event was playing and none remain, the activity closes. Otherwise
				// playback continues at the same index, unless that index equals the new count
				// minus one. Example: deleting index 1 of 5 plays the former index 2, while
				// deleting index 3 of 5 gives 3 == 4 - 1 and only resets the play state. Deleting
				// any other event resumes the playback that popupSelect paused.
				long fileId = (Long) data.obj;
				
				// The index must be read before removeById drops the event.
				int position = adapter.indexOfId(fileId);
				adapter.removeById(fileId);
				
				if(m_curKeyEvent != null && m_curKeyEvent.getId() == fileId){
					if(adapter.getCount() == 0){
						ToastUtils.show(R.string.keyevent_empty);
						finish();
					}else{
						if (position == adapter.getCount() - 1) {
							resetPlayState();
						} else {
							playKeyEventByAdapterIndex(position);
						}
					}
				}else{
					startPlayer();
				}
			}else{
				ToastUtils.show(R.string.keyevent_delete_failed);
			}
		} else if (data.what == 4050) {
			// arg1 200 marks success, as in the other replies; the file to share is then re-read
			// from the service by its id.
			String publicURL = data.getData().getString("publicUrl");
			Long fileId = data.getData().getLong("vodFileId");
			if(data.arg1 == 200) {					
				onVodPublicUrlResult(fileId, publicURL);
			}
		}
	}

	/**
	 * arg2 carries the file id, and on 200 obj is a list whose first element is the new favorite
	 * id. The event is found through m_FidToPos and marked favorite with that id. Unless the
	 * target is favorites-only, it is also added as a member, as SetFavorities does for events
	 * already favorited. Codes 3900 and 40001 take no action.
	 */
	@SuppressWarnings("unchecked")
	private void onSetFavoriteResult(Message data) {
		long fid = data.arg2;
		if (data.arg1 == 200) {
			ArrayList<Long> fids = (ArrayList<Long>) data.obj;
			long favid = fids.get(0);
			int i = m_FidToPos.get(fid).intValue();
			KeyNemoEvent event = adapter.getEvent(i);
			event.setFavority(true);
			event.setFavoriteId(favid);
			adapter.notifyDataSetChanged();
			if (shareType != ShareTarget.FAVORITY_ONLY) {
				try {
					getAIDLService().addMember(favid, event.getId(), event.getOperator());
				} catch (RemoteException e) {
				}
			}
		} else if (data.arg1 == 3900) {
			
		} else if (data.arg1 == 40001) {
			
		}
	}

	/**
	 * Uses the static formatter built in onCreate with the vod date format.
	 */
	private String formatMonth(long ms) {
		Date date = new Date(ms);
		return formatMonth.format(date);
	}
	
	// 描述文字
	private WebpageObject getWebpageObj(Context context) {
		// Builds the link card for the Weibo message. The title is the display name, or the
		// formatted start time when that is empty. The thumbnail is scaled to 260 by 146 and
		// cropped square, with the intermediate bitmap recycled. The action URL is the public
		// share page of sharedVodFile.
		WebpageObject webpageObj = new WebpageObject();
		webpageObj.identify = Utility.generateGUID();
		webpageObj.title = TextUtils.isEmpty(sharedVodFile.getDisplayName()) ? formatMonth(sharedVodFile.getStartTime()) : sharedVodFile.getDisplayName();
		webpageObj.description = getString(R.string.video_share_desp);
		Bitmap bitmap = Bitmap.createScaledBitmap(thumpnailBitmap, 260, 146, true);
		// 设置 Bitmap 类型的图片到视频对象里
		Bitmap bmp = ImageUtils.cropToSquare(bitmap);
		bitmap.recycle();
		webpageObj.setThumbImage(bmp);
		webpageObj.actionUrl = HttpClient2.buildUri(ApiUrls.getVodShareUrl(sharedVodFile.getPublicID()), null).toString();
		return webpageObj;
	}
	/**
	 * Registers with the app key and, if the Weibo app is missing or too old, shows a centered
	 * toast. Otherwise it sends text, the full thumbnail and the link card in one multi-message
	 * request, using the current time as its transaction id.
	 */
	final void sendToWeibo(){

		
		// 1. 创建微博分享接口对象
		IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, ShareConstants.WEIBO_APP_KEY);
		mWeiboShareAPI.registerApp();
		if (!isWeiboAppInstalled(mWeiboShareAPI)) {
			Toast toast = Toast.makeText(this, getResources().getString(R.string.vod_share_no_weibo), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			// 2. 初始化微博的分享消息
			 WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			TextObject textObj = new TextObject();
			textObj.text = getString(R.string.video_share_desp);
			weiboMessage.textObject = textObj;
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(thumpnailBitmap);
			weiboMessage.imageObject = imageObject;
			weiboMessage.mediaObject = getWebpageObj(this.getApplicationContext());
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			// 用transaction唯一标识一个请求
			request.transaction = String.valueOf(System.currentTimeMillis());

			request.multiMessage = weiboMessage; 
			mWeiboShareAPI.sendRequest(request);
		}
	}

	/**
	 * True when the chosen target is the WeChat timeline; it selects the scene in shareToWeixin
	 * and the analytics label in the result callback.
	 */
	boolean isCircleShare = false;
	/**
	 * Sends the public share page as a web-page message. The thumbnail is scaled to 260 by 146,
	 * cropped square, overlaid with the share badge and converted to thumbnail bytes. The three
	 * temporary bitmaps are recycled after the bytes are taken, while thumpnailBitmap itself is
	 * kept.
	 */
	final void shareToWeixin() {
				// 通过WXAPIFactory工厂，获取IWXAPI的实例
		final IWXAPI api = WXAPIFactory.createWXAPI(this, AppConfig.wechatAppId);
				api.registerApp(AppConfig.wechatAppId);
				if(!isWXAppInstalled(api)){
					Toast toast = Toast.makeText(this, getResources().getString(R.string.vod_share_no_weixin), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else{
					final URI shareURL = HttpClient2.buildUri(ApiUrls.getVodShareUrl(sharedVodFile.getPublicID()), null);

					// The dispatcher holds this callback and reports the outcome later; only a
					// successful share is tracked.
					WeChatShareDispatcher.getInstance().setResultCallback(new WeChatShareDispatcher.ShareResultCallback() {
						
						@Override
						public void onResult(boolean sharedSuccess) {
							if (sharedSuccess) {
								MtaSDKWrapper.trackCustomKVEvent("share_succeed", isCircleShare ? "video_wechat_friend" : "video_wechat_moment");
							}
						}
					});
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = shareURL.toString();
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = TextUtils.isEmpty(sharedVodFile.getDisplayName()) ? formatMonth(sharedVodFile.getStartTime()) : sharedVodFile.getDisplayName();
					msg.description = getString(R.string.video_share_desp);

					Bitmap thumb = Bitmap.createScaledBitmap(thumpnailBitmap, 260, 146, true);
					// 设置 Thumbnail Image
					Bitmap bmp = ImageUtils.cropToSquare(thumb);
					Bitmap overlay = BitmapFactory.decodeResource(
						this.getResources(),
						R.drawable.ic_video_share_thumb);

					final byte[] res = WebchatImageUtil.toThumbBytes(ImageUtils.overlayBitmap(bmp, overlay, true), true);
					msg.thumbData = res;
					// 释放无用的资源
					thumb.recycle();
					bmp.recycle();
					overlay.recycle();

					// 构造一个Req
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = "vedio_" + System.currentTimeMillis(); // transaction字段用于唯一标识一个请求
					req.message = msg;
					// Timeline for the circle target, a chat session for every other target.
					req.scene = isCircleShare ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
					// 调用api接口发送数据到微信
					api.sendReq(req);
			
		}
	}

	/**
	 * Builds the absolute thumbnail URL from the file's thumbnail and file id.
	 */
	private String getHttpThumbNail(VodFile vod) {
		URI uri = HttpClient2.buildUri(ApiUrls.getThumbnailUrl(vod.getThumbnail(), vod.getFileId()), null);
		return uri.toString();
	}

	/**
	 * Set from the service in onVodPublicUrlResult and read by every share builder; a failed
	 * lookup keeps the previous value.
	 */
	VodFile sharedVodFile;

	/**
	 * Re-reads the file, including its public id, from the service by id, then continues with
	 * shareVod.
	 */
	private void onVodPublicUrlResult(long sharedVodId, String url) {
		try {
			this.sharedVodFile = getAIDLService().getVodFile(sharedVodId);
		} catch (RemoteException e) {
		}
		shareVod();
	}

	/**
	 * Reloads this device's events and rebuilds m_FidToPos before handing the list to the adapter,
	 * so lookups by file id match the new rows. A null or empty reply clears the map but leaves
	 * the adapter data as it was.
	 */
	private void updateTable() {
		try {
			List<KeyNemoEvent> lst = getAIDLService().getKeyEvents(m_deviceId);
			m_FidToPos.clear();
			if (null != lst && !lst.isEmpty()) {
				for (int n = 0; n < lst.size(); n++) {
					long fid = lst.get(n).getFileId();
					m_FidToPos.put(fid, (long)n);
				}
				adapter.setData(lst);
				adapter.notifyDataSetChanged();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Any interaction in full screen pushes the auto-hide of the bars five seconds further out.
	 */
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		if (fullScreenMode) {
			handler.removeCallbacks(runnableHideBar);
			handler.postDelayed(runnableHideBar, 5000);
		}
	}

	/**
	 * 
	 * @param visible:
	 *            true will display
	 */
	final void setToolbarVisiable(boolean visible) {
		if (visible) {
			keyEventControlBarFs.setVisibility(View.VISIBLE);
			keyEventActionBarFs.setVisibility(View.VISIBLE);
			keyEventActionBFFs.setVisibility(View.VISIBLE);
			upSep.setVisibility(View.VISIBLE);
			downSep.setVisibility(View.VISIBLE);
		} else {
			keyEventControlBarFs.setVisibility(View.GONE);
			keyEventActionBarFs.setVisibility(View.GONE);
			keyEventActionBFFs.setVisibility(View.GONE);
			upSep.setVisibility(View.GONE);
			downSep.setVisibility(View.GONE);
		}
	}


	/**
	 * Video Player Methods
	 */

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		LogWriter.info("surfaceChanged called");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The area size at this moment becomes the portrait size that backFromFullScreen restores.
		// The aspect ratio is fixed at 16:9 rather than read from the video.
		normalAreaWidth = playerArea.getWidth();
		areaWidth = normalAreaWidth;
		normalAreaHeight = playerArea.getHeight();
		areaHeight = normalAreaHeight;
		m_aspectRatio = 16f / 9;
		surfaceViewCreated = true;
		// Starts playback only from Init; with m_curKeyEvent still null, playEvent does nothing
		// and onViewAndServiceReady starts it later.
		if (PlayerState.Init == playerState) {
			playEvent(m_curKeyEvent);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag stops initPlayer from binding a surface that no longer exists.
		LogWriter.info("surfaceDestroyed called");
		surfaceViewCreated = false;
	}

	private int normalAreaWidth;
	private int normalAreaHeight;

	/**
	 * Runs on the main thread from initPlayerHandler. It returns without action when no event is
	 * set, the player is paused or the surface is missing, and with an uploading toast when the
	 * event state is 0. Otherwise it shows the thumbnail and labels, starts preparing vodUrlString
	 * and shows the spinner. It then calls kickMember on the service with the file id and marks
	 * the row played. An exception anywhere in that block is logged and skips the remaining steps.
	 */
	final void initPlayer() {
		if (m_curKeyEvent == null
				|| playerState == PlayerState.Paused) {
			return;
		}
		if(false == surfaceViewCreated){
			return;
		}
		if (m_curKeyEvent.getState() == 0) {
			LogWriter.error("get play url fail !");
			Toast.makeText(KeyNemoEventActivity.this,
					getResources().getString(R.string.keyevent_on_uploading),
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (m_curKeyEvent.getThumbnail() != null) {
			URI playerThumbnailUri = HttpClient2.buildUri(ApiUrls.getThumbnailUrl(
							m_curKeyEvent.getThumbnail(), m_curKeyEvent.getId()),
							null);
			imageLoader.display(playerThumbnailUri.toString(), playerViewImg, R.drawable.bg_cell_state_small);
		}else{
			playerViewImg.setBackgroundResource(R.drawable.bg_cell_state_small);
		}
		playerViewImg.setVisibility(View.VISIBLE);
		try {
			// The duration comes from the event metadata and becomes the seek bar maximum and the
			// full-screen duration label.
			videoDuration = (int) m_curKeyEvent.getDuration();

			progressInfoFS.setText(StringUtil.formatDuration(0));
			eventDurationFS.setText(StringUtil.formatDuration(videoDuration));
			KeyEventNameLabel.setText(adapter.getEventTitle(m_curKeyEvent,
					m_FidToPos.get(m_curKeyEvent.getFileId()).intValue()));
			
			// Zeroing this keeps the first tick of the new video from being read as a stall.
			m_lastPorgressBarPos = 0;
			videoBufferedPercent = 0;
			playerState = PlayerState.BeforePrepare;
			if(PlayerState.Prepared != playerState){
				initPlayerCore(vodUrlString);
			}else{
				//waiting decoder ready
				LogWriter.info(TAG + " decoder is building, delay 100 ms to init player");
				//if decoder is building and user exit, the lead to anr
				//avoid the ani pop
				runnableInitVideo.url = vodUrlString;
				handler.removeCallbacks(runnableInitVideo);
				handler.postDelayed(runnableInitVideo, 100);
			}
		
			setLoadingVisiable(true);
			getAIDLService().kickMember(m_curKeyEvent.getFileId());
			int index = m_FidToPos.get(m_curKeyEvent.getFileId()).intValue();
			adapter.getEvent(index).setPlayed(true);
			adapter.notifyDataSetChanged();
		} catch (final Exception e) {
			LogWriter.error("exception while initVideoPlayer, " + e.getMessage(), e);
		}
		endSeekProgress = 0;
	}
	
	/**
	 * Resets the player to idle, sets the source and display, registers this activity for every
	 * callback, and prepares asynchronously so onPrepared fires later. Exceptions from
	 * setDataSource are printed and not rethrown.
	 */
	@SuppressLint("NewApi")
	private void initPlayerCore(String url){
		resetPlayer();
		try {
			mMediaPlayer.setDataSource(url);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mMediaPlayer.setDisplay(holder);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnBufferingUpdateListener(this);
		mMediaPlayer.setScreenOnWhilePlaying(true);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnInfoListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnSeekCompleteListener(this);
		mMediaPlayer.setOnVideoSizeChangedListener(this);
		mMediaPlayer.prepareAsync();
	}

	/**
	 * デバイスを再生します
	 */
	final void startPlayer() {
		// Starts only from Paused or Prepared, so repeated resume calls, calls before
		// initialisation and calls after a stop or an error are ignored.
		if (playerState == PlayerState.Paused
				|| playerState == PlayerState.Prepared) {
			// Both play buttons switch to the pause icon before start is called.
			playBtn.setImageResource(R.drawable.icon_keyplay_pause);
			playBtnFs.setImageResource(R.drawable.nemo_theme_player_btn_pause);
			try {
				LogWriter.error("KeyNemoEventActivity before start");
				mMediaPlayer.start();
				LogWriter.error("KeyNemoEventActivity after start");
			} catch (RuntimeException ex) {
				LogWriter.error("MediaPlayer Start:" + ex.getMessage());
				playerState = PlayerState.Error;
				return;
			}
			timerHandler.start();
			// From Prepared the state is left alone here; onVideoSizeChanged moves it to Started
			// once a non-zero video size arrives.
			if (playerState == PlayerState.Paused) {
				playerState = PlayerState.Started;
			}
		}
	}

	/**
	 * デバイスを一時停止します
	 */
	final void pausePlayer() {
		// Only a started player is paused; the ticker stops so the seek bars freeze at the paused
		// position.
		if (playerState == PlayerState.Started) {
			playBtn.setImageResource(R.drawable.icon_keyplay_play);
			playBtnFs.setImageResource(R.drawable.nemo_theme_player_btn_play);
			timerHandler.stop();
			mMediaPlayer.pause();
			playerState = PlayerState.Paused;
		}
	}

	/**
	 * Drops the surface drawing cache, then stops the player; Init and Stopped return before stop
	 * is called on the player.
	 */
	private void stopPlayer() {
		if (surfaceView != null) {
			surfaceView.destroyDrawingCache();
		}
		if (playerState == PlayerState.Init || playerState == PlayerState.Stopped) {
			return;
		}
		timerHandler.stop();
		if (mMediaPlayer != null){	
			LogWriter.error("KeyNemoEventActivity before stop");
			mMediaPlayer.stop();
			LogWriter.error("KeyNemoEventActivity after stop");
		}
		playerState = PlayerState.Stopped;
	}

	/**
	 * MediaPlayer.reset is valid in any state and returns the player to idle, so the state goes
	 * back to Init; initPlayerCore relies on this before setDataSource.
	 */
	final void resetPlayer() {
		if (surfaceView != null) {
			surfaceView.destroyDrawingCache();
		}
		if (mMediaPlayer != null) {
			LogWriter.error("KeyNemoEventActivity before reset");
			mMediaPlayer.reset();
			LogWriter.error("KeyNemoEventActivity after reset");
			playerState = PlayerState.Init;
		}
	}

	/**
	 * Stops, resets and releases the player, then nulls the field so the null checks in
	 * resizeVideoView and stopPlayer skip it afterwards.
	 */
	private void releasePlayer() {
		if (mMediaPlayer != null) {
			stopPlayer();
			resetPlayer();
			LogWriter.error("KeyNemoEventActivity before release");
			mMediaPlayer.release();
			LogWriter.error("KeyNemoEventActivity after release");
			mMediaPlayer = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		LogWriter.info("onPrepared called");
		if (playerState != PlayerState.Paused) {
			playerState = PlayerState.Prepared;
		} else {
			return;
		}
		resizeVideoView();


		startPlayer();
		if (mLastPosition > 0) {
			mp.seekTo(mLastPosition);
		}
	}

	/**
	 * Logs the info codes and reports them as handled.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		LogWriter.error("onInfo:" + what + "--" + extra);
		return true;
	}


	/**
	 * Builds a readable log line from the what and extra codes, shows an error toast only for I/O
	 * errors, and sets Error. Returning false makes MediaPlayer call onCompletion next, which sees
	 * Error and does not auto-advance.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		StringBuffer errorMsg = new StringBuffer();
		errorMsg.append("Play error, ");

		switch (what) {
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			errorMsg.append("what: Unspecified media player error.");
			break;
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			errorMsg.append("what: Media server died.");
			break;
		default:
			errorMsg.append("what: UNKNOWN");
			break;
		}

		errorMsg.append(", ");
		switch (extra) {
		case MediaPlayer.MEDIA_ERROR_IO:
			errorMsg.append("extra: File or network related operation errors.");
			ToastUtils.showError();
			break;
		case MediaPlayer.MEDIA_ERROR_MALFORMED:
			errorMsg.append("extra: Bitstream is not conforming to the related coding standard or file spec.");
			break;
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			errorMsg.append("extra: Bitstream is conforming to the related coding standard or file spec, but the media framework does not support the feature.");
			break;
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			errorMsg.append("extra: Some operation takes too long to complete, usually more than 3-5 seconds. ");
			break;
		default:
			errorMsg.append("extra: UNKNOWN");
			break;

		}

		LogWriter.error("onError called, what is:" + what + ", extra is:" + extra + " msg:" + errorMsg.toString());
		playerState = PlayerState.Error;
		return false;
	}

	/**
	 * Video Completion Listener. When the video is complete, plays the next
	 * key event
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		LogWriter.info("onComletion called");
		// resetPlayState zeroes the progress display and stops the player unless it is in Error.
		resetPlayState();
		if (m_curKeyEvent != null && m_FidToPos != null) {
			long fileID = m_curKeyEvent.getFileId();
			// Advances to the next adapter index; for the event at index 2 the next is index 3.
			// Past the last row, playKeyEventByAdapterIndex does nothing and playback ends there.
			Long index = m_FidToPos.get(fileID);
			if (index != null && playerState != PlayerState.Error) {
				int ix = index.intValue();
				showPlayNextText = true;
				playKeyEventByAdapterIndex(ix + 1);
			}
		}
	}

	/**
	 * Shows position 0 on the bars and play icons on both buttons; stopPlayer is skipped in Error.
	 */
	private void resetPlayState() {
		updateProgressDisplay(0, videoDuration);
		playBtn.setImageResource(R.drawable.icon_keyplay_play);
		playBtnFs.setImageResource(R.drawable.nemo_theme_player_btn_play);
		if (playerState != PlayerState.Error) {
			stopPlayer();
		}
	}

	/**
	 * Ignores indexes outside 0 to count minus 1. The ListView selection is posted to run on a
	 * later pass of the main looper, while the adapter highlight and playback start at once.
	 */
	private void playKeyEventByAdapterIndex(final int index) {
		if (index < adapter.getCount() && index >= 0) {

			final KeyNemoEvent event = adapter.getEvent(index);
			handler.post(new Runnable() {
				@Override
				public void run() {
					listView.setSelection(index);
					listView.setItemChecked(index, true);
				}
			});

			adapter.setSelectedFileId(event.getFileId());
			adapter.notifyDataSetChanged();
			playEvent(event);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		
		// Stored for the progress display; percent runs from 0 to 100.
		videoBufferedPercent = percent;
		LogWriter.error("onInfo:onBufferingUpdate  " + percent);
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		LogWriter.info("onVideoSizeChanged called");
		// A non-zero size is taken as the decoder producing output and marks the player Started; a
		// 0 by 0 report only refits the view.
		if (width != 0 && height != 0) {
			playerState = PlayerState.Started;
			LogWriter.error("KeyNemoEventActivity after decoder ready");
		}
		
		resizeVideoView();
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		LogWriter.info("onSeekComplete called");
		// Restarts the ticker that onStartTrackingTouch stopped.
		timerHandler.start();
	}

	/**
	 * Single shared instance, so removeCallbacks in initPlayer and onDestroy can cancel a pending
	 * retry.
	 */
	private InitVideoRunnable runnableInitVideo  = new InitVideoRunnable();
	Handler initPlayerHandler;
	/**
	 * Retries every 100 ms while the state is Prepared, and otherwise prepares its url.
	 */
	private class InitVideoRunnable implements Runnable {
		public String url = null;
		@Override
		public void run() {
			if(PlayerState.Prepared == playerState){
				LogWriter.info(TAG + " post init in runnable");
				handler.postDelayed(runnableInitVideo, 100);
			}else{
				LogWriter.info(TAG + " init in runnable:");
				initPlayerCore(url);
			}
		}
	}

	KeyNemoEvent sharedEvent;

	/**
	 * Null until a share target is chosen in onSelectShare.
	 */
	ShareTarget shareType;
	DialogFragment inputDialog;

	/**
	 * Builds the thumbnail URL for sharedVodFile and loads it asynchronously. Once the bitmap is
	 * loaded and the public id is non-empty, it sends to Weibo for that target and to WeChat for
	 * every other target; a null bitmap or empty public id sends nothing.
	 */
	private void shareVod(){
		sharedVodFile.setHttpThumbnail(getHttpThumbNail(sharedVodFile));		
		ImageLoader2.getInstance().load(sharedVodFile.getHttpThumbnail(), new DefaultLoadListener<View>() {
			@Override
			public void onLoaded(String url, View holder, Bitmap loadedBitmap) {
				thumpnailBitmap = loadedBitmap;
				if (null != thumpnailBitmap && !TextUtils.isEmpty(sharedVodFile.getPublicID())) {
					if (shareType == ShareTarget.SINA_WEIBO) {
						sendToWeibo();
					} else {
						shareToWeixin();
					}
				}
			}
		});
	}

	final void onShareWaySelected(KeyNemoEvent event) {
		// The default favorite name is the start time in the vod date format, as in
		// showInputDialog.
		DateFormat df = new SimpleDateFormat(KeyNemoEventActivity.this.getString(R.string.vod_file_date_format), Locale.US);
		String defaultName = df.format(new Date(event.getStartTime()));
		SetFavorities(event, defaultName);
	}

}
