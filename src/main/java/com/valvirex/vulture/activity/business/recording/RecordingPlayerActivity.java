/*
 * Plays a recorded video from a path passed in the launching intent on a SurfaceView, with a
 * control bar, a loading spinner, a thumbnail shown before and after playback, swipe-to-adjust
 * volume, and sharing of the recording to Weibo or WeChat. The MediaPlayer is set up in
 * initVideoPlayer once the surface exists, and its callbacks drive the state: onPrepared sizes the
 * view and starts, onInfo pauses and resumes around buffering, onSeekComplete resumes after a
 * seek, and onCompletion stops. The ControlBar reports user actions through onControlEvent, a
 * one-second TimerHandler refreshes progress, and a runnable hides the bar five seconds after the
 * last interaction. The playback position is saved in onPause and restored by seeking after the
 * next prepare. Sharing needs a public id; when it is missing the activity requests it from the
 * service and finishes the share in onMessage.
 */
package com.valvirex.vulture.activity.business.recording;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.log.LogWriter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.utils.SafeHandler;
import android.utils.avatar.DefaultLoadListener;
import android.utils.avatar.ImageLoader2;
import android.utils.MtaSDKWrapper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.valvirex.android.activity.base.widget.VolumeBrightnessWidget;
import com.valvirex.android.dialog.ShareSelectDialogFragment;
import com.valvirex.android.thirdparty.webchat.WeChatShareDispatcher;
import com.valvirex.android.thirdparty.webchat.ShareConstants;
import com.valvirex.android.thirdparty.webchat.WebchatImageUtil;
import com.valvirex.android.utils.AppConfig;
import com.valvirex.android.utils.ImageUtils;
import com.valvirex.android.utils.ToastUtils;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.endpoint.ApiUrls;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import http.util.UriUtils;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rest.data.VodFile;

public class RecordingPlayerActivity extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback, ControlEventListener {

    /**
     * Intent extra key for the VodFile parcelable; onCreate reads it unconditionally, so every
     * launch must supply it.
     */
    public static final String VOD_FILE = "key_vod_file";

    /**
     * Intent extra key for the path handed to MediaPlayer.setDataSource.
     */
    public static final String PATH = "video_path";

    /**
     * Ticks once per second to refresh the control bar while the video plays, and resets the UI
     * once playback has stopped. A tick reschedules itself only in the branches that call start(),
     * so the chain ends after the end-of-playback reset or when stop() removes the pending
     * message.
     */
    static class TimerHandler extends SafeHandler<RecordingPlayerActivity> {
        public static final int MSG_UPDATE = 0;

        /**
         * Guards start() so its remove-then-send pair runs as one step; stop() on its own does not
         * take it.
         */
        private Object lock = new Object();

        public TimerHandler(RecordingPlayerActivity o) {
            super(o);
        }

        public void start() {
            synchronized (lock) {
                // Removing first keeps at most one MSG_UPDATE queued, so start() calls from
                // startPlay and from the tick itself never stack into several ticks per second.
                stop();
                sendEmptyMessageDelayed(MSG_UPDATE, 1000);
            }
        }

        public void stop() {
            removeMessages(MSG_UPDATE);
        }

        @Override
        public void handleMessage(RecordingPlayerActivity o, android.os.Message msg) {

            switch (msg.what) {
                case MSG_UPDATE:
                    // While playing, the next tick is queued before the UI update, and the first
                    // playing tick hides the thumbnail, which by then is covered by real frames.
                    if (o.isPlaying()) {
                        start();
                        int position = o.mMediaPlayer.getCurrentPosition();
                        o.controlBar.updateProgressDisplay(position, (int) o.mVodFile.getDuration());
                        if (o.mThumbnailView.getVisibility() == View.VISIBLE) {
                            o.mThumbnailView.setVisibility(View.GONE);
                        }

                    } else {
                        // Not playing takes two ticks. With a duration of 60000 and the bar at
                        // 58000, the first tick sets the bar to 60000, stops the player and
                        // reschedules. On the next tick the bar equals the duration, so the else
                        // branch runs.
                        if (o.controlBar.getCurrentProgress() != (int) (o.mVodFile.getDuration())) {
                            o.controlBar.updateProgressDisplay((int) o.mVodFile.getDuration(),
                                    (int) o.mVodFile.getDuration());
                            if (o.mMediaPlayer != null) {
                                o.mMediaPlayer.stop();
                            }
                            start();
                        } else {
                            // Second tick after playback stops: show the thumbnail again, switch
                            // to the paused look, rewind the bar to 0 and make sure the bar is
                            // visible. No start() here, so ticking ends.
                            o.mThumbnailView.setVisibility(View.VISIBLE);
                            o.controlBar.pauseStatus();
                            o.controlBar.updateProgressDisplay(0, (int) o.mVodFile.getDuration());
                            if (!o.controlBar.getVisible()) {
                                o.controlBar.setVisible(true);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Receives this activity as its listener, so the bar's buttons and seeks arrive in
     * onControlEvent.
     */
    ControlBar controlBar;

    /**
     * Shows the recording's thumbnail until the first playing tick and again after playback ends.
     */
    ImageView mThumbnailView;
    private SurfaceView surfaceView;
    private SurfaceHolder holder;
    /**
     * Playback position in milliseconds saved in onPause; onPrepared seeks back to it when it is
     * above zero.
     */
    private int mLastPosition;
    private MediaPlayer mMediaPlayer;
    /**
     * initVideoPlayer does nothing while this is false, because setDisplay needs a live surface
     * holder.
     */
    private boolean surfaceViewCreated = false;
    /**
     * Surface view size captured in surfaceCreated, used as the bounding box in resizeVideoView.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Set when buffering interrupted a playing video, so BUFFERING_END restarts playback only in
     * that case.
     */
    private boolean needResume;

    private ImageView mLoadingView;

    /**
     * Rotation animation for the loading image, given a linear interpolator in onCreate so it
     * spins at a constant speed.
     */
    private static Animation operatingAnim;

    /**
     * Built in onCreate from a string resource; formats the start time as the share title when the
     * file has no display name.
     */
    private static SimpleDateFormat formatMonth;

    private GestureDetector mGestureDetector;

    private VolumeBrightnessWidget mVolumeManager;

    private VodFile mVodFile;
    private String mVideoPath;
    private String mVideoPublicId;
    /**
     * Kept across the asynchronous public-id request so onMessage can complete the share the user
     * picked.
     */
    private ShareSelectDialogFragment.ShareTarget shareType;

    private TimerHandler timerHandler = new TimerHandler(this);
    private Handler handler = new Handler();

    /**
     * Set by the thumbnail loader callback; used as the Weibo image and as the source of the share
     * thumbnails, and stays null when the file has no thumbnail URL.
     */
    Bitmap thumpnailBitmap = null;

    /**
     * True when the chosen share target is WEIXIN_CIRCLE; also kept for the deferred share in
     * onMessage.
     */
    private boolean shareIsCircle = false;

    /**
     * Hides the control bar. It is posted with a 5000 ms delay after each removeCallbacks, so only
     * the most recent countdown fires.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            controlBar.setVisible(false);
        }
    };

    /**
     * Both checks must pass; if either fails, sendToWeibo shows a toast instead of sharing.
     */
    private static boolean isWeiboAppInstalled(IWeiboShareAPI iWeiboShareAPI) {
        if (iWeiboShareAPI.isWeiboAppInstalled() && iWeiboShareAPI.isWeiboAppSupportAPI()) {
            return true;
        }
        return false;
    }

    /**
     * Same two-part check for WeChat; if either fails, shareToWeixin shows a toast.
     */
    private static boolean isWXAppInstalled(IWXAPI wxApi) {
        if (wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI()) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, hence before super.onCreate and
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        operatingAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

        Window window = getWindow();
        // Keeps the screen on and fullscreen while this activity is shown; hardware volume changes
        // go to the music stream, which is also what the volume widget controls.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.activity_recording_player);

        formatMonth = new SimpleDateFormat(getString(R.string.vod_file_date_format), Locale.US);
        // Assumes the intent carries extras holding both PATH and VOD_FILE; without them these
        // calls throw.
        mVideoPath = getIntent().getExtras().getString(PATH);
        mVodFile = (VodFile) getIntent().getExtras().getParcelable(VOD_FILE);
        mVideoPublicId = mVodFile.getPublicID();
        surfaceView = (SurfaceView) findViewById(R.id.videoSurfaceView);
        mThumbnailView = (ImageView) findViewById(R.id.thumbnailView);
        // Title falls back to the start time text when the display name is null or empty.
        String name = TextUtils.isEmpty(mVodFile.getDisplayName()) ? mVodFile.getStartTimeText() : mVodFile
                .getDisplayName();
        controlBar = new ControlBar(findViewById(R.id.videoPlayerBar), this, name);

        mLoadingView = (ImageView) findViewById(R.id.img_loading);
        // The player is taken from glbMediaPlayer rather than created here; onDestroy stops it and
        // drops this reference.
        mMediaPlayer = glbMediaPlayer;
        holder = surfaceView.getHolder();
        // Registering the callback leads to surfaceCreated, which records the size and starts the
        // player setup.
        holder.addCallback(this);
        mLastPosition = 0;

        // A loader result with a null bitmap finishes the activity; with no thumbnail URL the view
        // is hidden and the share thumbnails are skipped.
        if (mVodFile.getHttpThumbnail() != null) {
            ImageLoader2.getInstance().displayImage(mVodFile.getHttpThumbnail(), mThumbnailView, 0,
                    new DefaultLoadListener<ImageView>() {
                        @Override
                        public void onLoaded(String uri, ImageView imageView, Bitmap bitmap) {
                            thumpnailBitmap = bitmap;
                            if (thumpnailBitmap == null) {
                                finish();
                            } else {
                                mThumbnailView.setImageBitmap(bitmap);
                                mThumbnailView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        } else {
            mThumbnailView.setVisibility(View.GONE);
        }

        mGestureDetector = new GestureDetector(this, new SurfaceGestureListener());

        mVolumeManager = new VolumeBrightnessWidget(this, findViewById(R.id.operation_volume_brightness),
                AudioManager.STREAM_MUSIC);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gestures the detector consumes stop here; otherwise a finger lift ends any volume
        // gesture and the event is reported as unhandled.
        if (mGestureDetector.onTouchEvent(event))
            return true;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                endGesture();
                break;
        }

        return false;
    }

    private void endGesture() {
        mVolumeManager.onGestureEnd();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogWriter.info("surfaceChanged called");

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        screenWidth = surfaceView.getWidth();
        screenHeight = surfaceView.getHeight();

        surfaceViewCreated = true;
        // Covers the first launch, where onResume ran before the surface existed and its
        // initVideoPlayer call did nothing.
        initVideoPlayer();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        LogWriter.info("surfaceDestroyed called");
        // Clearing the flag stops a later onResume from binding the player to a surface that no
        // longer exists.
        surfaceViewCreated = false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        LogWriter.info("onVideoSizeChanged called");
        resizeVideoView();
    }

    /**
     * Fits the video inside the surface bounds keeping its aspect ratio. On a 1920x1080 surface
     * (ratio 1.78) a 4:3 video (1.33) takes the else branch: width 1.33 × 1080 = 1440, height
     * 1080. A 2.35:1 video takes the first branch: width 1920, height 1920 / 2.35 ≈ 817.
     */
    private void resizeVideoView() {
        if (mMediaPlayer != null) {
            float videoProportion = (float) mMediaPlayer.getVideoWidth() / mMediaPlayer.getVideoHeight();
            float screenProportion = (float) screenWidth / screenHeight;

            android.view.ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
            if (videoProportion > screenProportion) {
                lp.width = screenWidth;
                lp.height = (int) ((float) screenWidth / videoProportion);
            } else {
                lp.width = (int) (videoProportion * (float) screenHeight);
                lp.height = screenHeight;
            }
            surfaceView.setLayoutParams(lp);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        LogWriter.info("onSeekComplete called");
        // A seek starts either from onPrepared restoring mLastPosition or from a control-bar seek;
        // both showed the spinner, so completion hides it and resumes playback.
        setLoadingVisiable(false);
        startPlay();
    }

    private void startPlay() {
        if (mMediaPlayer != null) {
            // If start throws, the method returns before touching the control bar or timer, so the
            // UI keeps its paused look.
            try {
                LogWriter.error("recording player before start");
                mMediaPlayer.start();
                LogWriter.error("recording player after start");
            } catch (RuntimeException e) {
                LogWriter.error("MediaPlayer Start:" + e.getMessage());
                return;
            }
        }
        controlBar.playingStatus();
        // Starting resumes the progress ticks and restarts the five-second auto-hide countdown for
        // the bar.
        timerHandler.start();
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 5000);

    }

    /**
     * The UI switches to paused and the ticks stop even when the player was not playing, so this
     * also serves as a plain UI reset.
     */
    private void pausePlay() {
        if (isPlaying()) {
            if (mMediaPlayer != null)
                mMediaPlayer.pause();
        }
        controlBar.pauseStatus();
        timerHandler.stop();

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Plays first, then seeks if a position was saved; the seek shows no spinner here, and
        // onSeekComplete calls startPlay again.
        setLoadingVisiable(false);
        resizeVideoView();
        startPlay();
        if (mLastPosition > 0) {
            mp.seekTo(mLastPosition);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        // Only saves the position and pauses; the player is not released, and onResume prepares it
        // again from scratch.
        releaseMediaPlayer();
        timerHandler.stop();
        super.onPause();
    }

    private void releaseMediaPlayer() {
        mLastPosition = mMediaPlayer.getCurrentPosition();
        LogWriter.info("----" + (mLastPosition / 1000));
        if (isPlaying())
            mMediaPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initVideoPlayer();
    }

    /**
     * reset returns the player to its idle state so it accepts a new data source whether it last
     * played, stopped or failed. prepareAsync returns at once and onPrepared continues the flow.
     * Any exception is logged and leaves the player unprepared.
     */
    private void initVideoPlayer() {
        if (surfaceViewCreated) {
            try {
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(mVideoPath);
                mMediaPlayer.setDisplay(holder);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnBufferingUpdateListener(RecordingPlayerActivity.this);
                mMediaPlayer.setScreenOnWhilePlaying(true);
                mMediaPlayer.setOnErrorListener(this);
                mMediaPlayer.setOnInfoListener(this);
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnSeekCompleteListener(this);
                mMediaPlayer.setOnVideoSizeChangedListener(this);
                mMediaPlayer.prepareAsync();
            } catch (Exception e) {
                LogWriter.error("exception while initVideoPlayer, " + e.getMessage(), e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        timerHandler.stop();
        // Stops the timer first so no pending tick runs against a cleared player reference.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    private boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        LogWriter.error("onInfo:" + what + "--" + extra);
        switch (what) {
            // Buffering start pauses a playing video and notes it in needResume; buffering end
            // restarts only then. The spinner is shown and hidden in both cases.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (isPlaying()) {
                    pausePlay();
                    needResume = true;
                }
                setLoadingVisiable(true);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (needResume)
                    startPlay();
                setLoadingVisiable(false);
                break;
        }
        // Returning true marks every info event as handled.
        return true;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // With no network only a toast is shown and the player is not reset; a RemoteException
        // from the service check is printed and error reporting continues.
        try {
            if (!getAIDLService().isNetworkAvailable()) {
                ToastUtils.showNoNetwork();
                return false;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Both switch statements only build text for the log; the IO case is the one that also
        // shows a user-facing toast.
        StringBuffer sb = new StringBuffer();
        sb.append("Play error, ");
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                sb.append("what: Unspecified media player error.");
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                sb.append("what: Media server died.");
                break;
            default:
                sb.append("what: UNKNOWN");
                break;
        }
        sb.append(", ");
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                sb.append("extra: Bitstream is conforming to the related coding standard or file spec, but the media framework does not support the feature.");
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                sb.append("extra: Bitstream is not conforming to the related coding standard or file spec.");
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                sb.append("extra: File or network related operation errors.");
                ToastUtils.showNetworkError();
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                sb.append("extra: Some operation takes too long to complete, usually more than 3-5 seconds. ");
                break;
            default:
                sb.append("extra: UNKNOWN");
                break;
        }
        LogWriter.error("onError called, what is:" + what + ", extra is:" + extra + " msg:" + sb.toString());
        // Resetting leaves the player idle; event 7 or the next onResume can run initVideoPlayer
        // to set it up again.
        mp.reset();
        // Returning false reports the error to MediaPlayer as unhandled.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogWriter.info("onComletion called");
        stopPlay();

    }

    /**
     * A stopped player cannot be started again without a new prepare, which initVideoPlayer
     * provides.
     */
    private void stopPlay() {
        surfaceView.destroyDrawingCache();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    /**
     * Event codes from the control bar: 0 starts, 1 and 3 pause, 2 stops and closes, 4 seeks to
     * value, 5 refreshes the time label, 6 shares to the target whose ordinal is value, 7 rebuilds
     * the player.
     */
    @Override
    public void onControlEvent(int eventType, int value) {
        LogWriter.info(String.valueOf(eventType));
        switch (eventType) {
            case 0:
                startPlay();
                break;
            case 1:
                pausePlay();
                break;
            case 2:
                stopPlay();
                finish();
                break;
            case 3:
                pausePlay();
                break;
            case 4:
                // value is a position in milliseconds; the spinner stays until onSeekComplete
                // hides it and resumes playback.
                setLoadingVisiable(true);
                mMediaPlayer.seekTo(value);
                break;
            case 5:
                controlBar.updateTimerDisplay(mMediaPlayer.getCurrentPosition());
                break;
            case 6:
                pausePlay();
                // value is a ShareTarget ordinal; an ordinal outside the enum makes
                // values()[value] throw.
                shareIsCircle = value == ShareSelectDialogFragment.ShareTarget.WEIXIN_CIRCLE.ordinal();
                shareType = ShareSelectDialogFragment.ShareTarget.values()[value];
                // Without a public id the loading dialog stays until onMessage hides it; a
                // RemoteException from the request is swallowed, so nothing is shared.
                if (TextUtils.isEmpty(mVideoPublicId)) {
                    // the public URL arrives later through onMessage
                    popupDialog(R.string.loading);
                    try {
                        getAIDLService().requestVodPublicUrl(mVodFile.getFavoriteId(), mVodFile.getFileId(),
                                mVodFile.getOperator());
                    } catch (RemoteException e) {
                    }
                } else {
                    if (shareType == ShareSelectDialogFragment.ShareTarget.SINA_WEIBO) {
                        sendToWeibo();
                    } else {
                        shareToWeixin(shareIsCircle, mVideoPublicId);
                    }
                }

                break;
            case 7:
                initVideoPlayer();
                break;

        }
    }

    /**
     * The spin animation runs only while visible and is cleared when hidden.
     */
    private void setLoadingVisiable(Boolean value) {
        mLoadingView.setVisibility(value ? View.VISIBLE : View.GONE);
        if (value)
            mLoadingView.startAnimation(operatingAnim);
        else
            mLoadingView.clearAnimation();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        LogWriter.error("onInfo:onBufferingUpdate  " + i);
    }

    /**
     * Any touch or key restarts the five-second countdown that hides the control bar.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 5000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key codes 24 and 25 go to the volume widget and are consumed; all other keys fall
        // through to the default handling.
        boolean handled = true;
        switch (keyCode) {
            case 24:
                mVolumeManager.volumeUp();
                break;
            case 25:
                mVolumeManager.volumeDown();
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }

        return handled;
    }

    private class SurfaceGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Vertical drag drives volume: the start Y minus the current raw Y, divided by half
            // the smaller surface side. On a 1080x1920 surface that half is 540, so dragging up
            // 270 pixels passes 0.5 and dragging down gives a negative value.
            float oldY = e1.getY();
            int y = (int) e2.getRawY();
            int durationY = (int) (Math.min(surfaceView.getWidth(), surfaceView.getHeight()) * .5);
            mVolumeManager.adjustVolume((oldY - y) / durationY);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap toggles the control bar; the auto-hide runnable can still
            // hide it later.
            controlBar.setVisible(!controlBar.getVisible());
            return true;
        }
    }

    /**
     * Uses the shared static formatter built in onCreate, so it must not run before onCreate.
     */
    private String formatMonth(long time) {
        Date date = new Date(time);
        return formatMonth.format(date);
    }

    private void sendToWeibo() {
        // Registers with the SDK on each share before the install check.
        IWeiboShareAPI mIWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, ShareConstants.WEIBO_APP_KEY);
        mIWeiboShareAPI.registerApp();

        if (!isWeiboAppInstalled(mIWeiboShareAPI)) {
            Toast toast = Toast.makeText(this, getResources().getString(R.string.vod_share_no_weibo),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

            TextObject textObject = new TextObject();
            textObject.text = getString(R.string.video_share_desp);
            weiboMessage.textObject = textObject;

            ImageObject imageObject = new ImageObject();
            // thumpnailBitmap may be null when the file had no thumbnail URL; it is passed as it
            // is.
            imageObject.setImageObject(thumpnailBitmap);
            weiboMessage.imageObject = imageObject;

            weiboMessage.mediaObject = getWebpageObj(getApplicationContext());

            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // A millisecond timestamp gives each request its own transaction string.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;

            mIWeiboShareAPI.sendRequest(request);
        }
    }

    /**
     * Title uses the formatted start time when there is no display name. The thumbnail is scaled
     * to 260x146 and then cropped to a square. actionUrl is built from mVideoPublicId, so it
     * expects the public id to be known already.
     */
    private WebpageObject getWebpageObj(Context context) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = TextUtils.isEmpty(mVodFile.getDisplayName()) ? formatMonth(mVodFile
                .getStartTime()) : mVodFile
                .getDisplayName();
        mediaObject.description = getString(R.string.video_share_desp);

        if (thumpnailBitmap != null) {
            Bitmap bitmap = ImageUtils.cropToSquare(Bitmap.createScaledBitmap(thumpnailBitmap, 260, 146, true));
            mediaObject.setThumbImage(bitmap);
        }
        mediaObject.actionUrl = UriUtils.buildUri(ApiUrls.getVodShareUrl(mVideoPublicId), null).toString();
        return mediaObject;
    }

    private void shareToWeixin(final boolean circleShare, String publicId) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, AppConfig.WEIXIN_APP_ID);
        wxApi.registerApp(AppConfig.WEIXIN_APP_ID);

        if (!isWXAppInstalled(wxApi)) {
            Toast toast = Toast.makeText(this, getResources().getString(R.string.vod_share_no_weixin),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {

            URI uri = UriUtils.buildUri(ApiUrls.getVodShareUrl(publicId), null);
            // Records a custom analytics event only when the share reports success; failures are
            // not tracked.
            WeChatShareDispatcher.getInstance().setShareResultCallback(new WeChatShareDispatcher.ShareResultCallback() {

                @Override
                public void onResult(boolean success) {
                    if (success) {
                        MtaSDKWrapper.trackCustomKVEvent("share_succeed",
                                circleShare ? "video_wechat_friend" : "video_wechat_moment");
                    }
                }
            });

            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = uri.toString();
            WXMediaMessage media = new WXMediaMessage(webpageObject);
            media.title = TextUtils.isEmpty(mVodFile.getDisplayName()) ? formatMonth(mVodFile.getStartTime())
                    : mVodFile
                            .getDisplayName();
            media.description = getString(R.string.video_share_desp);

            // Scaled to 260x146, cropped square, overlaid with the app's share logo and encoded to
            // bytes for the message thumbnail.
            if (thumpnailBitmap != null) {
                Bitmap bitmap = Bitmap.createScaledBitmap(thumpnailBitmap, 260, 146, true);
                Bitmap b = ImageUtils.cropToSquare(bitmap);
                Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_video_share_thumb);

                media.thumbData = WebchatImageUtil.toByteArray(ImageUtils.overlayBitmap(b, logo, true), true);
                // Only the intermediate bitmaps are recycled; thumpnailBitmap stays usable for
                // later shares.
                bitmap.recycle();
                b.recycle();
                logo.recycle();
            }

            // The request is filled with a timestamped string, the media message and 1 when
            // circleShare is set, 0 otherwise, then sent.
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.a = "vedio_" + System.currentTimeMillis();
            req.d = media;
            req.e = circleShare ? 1 : 0;
            wxApi.sendReq(req);
        }
    }

    @Override
    protected void onMessage(android.os.Message msg) {
        // Completes a share that onControlEvent deferred while the public id was being requested.
        switch (msg.what) {
            // result of the public URL request made for sharing
            case 4050: {
                hideDialog();
                // The loading dialog is hidden in every case, but the id is stored and the share
                // sent only when arg1 is 200.
                if (msg.arg1 == 200) {
                    Bundle data = msg.getData();
                    // Stored so later shares skip the request; the share goes to the target saved
                    // in shareType and shareIsCircle.
                    this.mVideoPublicId = data.getString("publicUrl");
                    if (shareType == ShareSelectDialogFragment.ShareTarget.SINA_WEIBO) {
                        sendToWeibo();
                    } else {
                        shareToWeixin(shareIsCircle, mVideoPublicId);
                    }
                }
                break;
            }
        }
    }
}
