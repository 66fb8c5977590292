/*
 * Full-screen player for a recorded video. It plays the path passed in the intent on a
 * SurfaceView, drives a PlayerControlBar, maps vertical drags and the volume keys to a volume
 * overlay, and shares the recording to Weibo or Weixin. Playback begins once the surface exists:
 * surfaceCreated or onResume calls preparePlayer, and onPrepared fits the video, starts it and
 * seeks to any position saved in onPause. The control bar reports user actions as numeric codes
 * through onStateChange, and PlaybackHandler polls the player every second to move the seek bar
 * and to handle the end of the file. Sharing needs a public id; when the file has none, the id is
 * requested from the service and the share continues in onMessageReceived.
 */
package vulture.activity.business.recording;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.log.LogWriter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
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
import android.widget.ImageView;
import android.widget.Toast;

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

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import vulture.activity.ResourceIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.activity.base.widget.VolumeBrightnessOverlay;
import vulture.api.types.Uris;
import vulture.image.ImageLoader2;
import vulture.util.AlertUtil;
import vulture.util.CommonUtils;
import vulture.util.dialog.ShareSelectDialog.ShareType;

public class RecordingPlayerActivity extends NemoBaseActivity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        android.media.MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, ShareOptions {

    public static final String VIDEO_PATH_EXTRA = "video_path";
    public static final String VOD_FILE_EXTRA = "key_vod_file";

    /**
     * Same instance as the base activity's mediaPlayer; onDestroy sets it to null, after which
     * isPlaying returns false.
     */
    private MediaPlayer mediaPlayer3;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    private String videoPath;
    private String publicId;

    private VodFile vodFile;

    /**
     * Playback position in ms, saved in onPause and sought to in onPrepared after the player is
     * prepared again; 0 means the video starts from the beginning.
     */
    private int seekPosition;

    /**
     * Captured in surfaceCreated and used as the bounding box for the aspect fit in
     * fitVideoToSurface. Both are 0 until the surface has been created.
     */
    private int surfaceWidth;
    private int surfaceHeight;

    private static SimpleDateFormat dateFormat;
    /**
     * True between surfaceCreated and surfaceDestroyed; preparePlayer does nothing while it is
     * false, because setDisplay needs a live surface holder.
     */
    private boolean surfaceReady = false;

    private static Animation rotateAnimation;
    private ImageView loadingView;

    private PlaybackHandler playbackHandler = new PlaybackHandler(this);

    private Handler uiHandler = new Handler();

    private GestureDetector gestureDetector;

    /**
     * Read by both share paths: Weibo passes it as the image, and both paths build a preview
     * thumbnail only when it is non-null.
     */
    Bitmap thumbnailBitmap = null;
    /**
     * True only when the chosen share type is WEIXIN_CIRCLE; it is kept in a field because the
     * share may finish later in onMessageReceived.
     */
    private boolean shareToTimeline = false;

    private VolumeBrightnessOverlay volumeOverlay;
    ImageView thumbnailView;
    PlayerControlBar playerBar;

    /**
     * Set when buffering starts during playback, so that the end of buffering knows to resume.
     */
    private boolean resumeAfterBuffering;

    private Runnable hideControlsRunnable = new ControlHideTask(this);

    /**
     * Share target chosen by code 6, read again in onMessageReceived to pick Weibo or Weixin once
     * the public id arrives.
     */
    private ShareType shareType;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature above has to be requested before setContentView, which would
        // otherwise make requestWindowFeature throw.
        super.onCreate(savedInstanceState);

        rotateAnimation = AnimationUtils.loadAnimation(getBaseContext(), ResourceIds.AnimIds.rotate);

        LinearInterpolator lir = new LinearInterpolator();

        rotateAnimation.setInterpolator(lir);

        // 获取window对象
        Window window = getWindow();

        // Keeps the screen on and hides the status bar for as long as the player is open.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Volume changes made while this activity is in front then apply to the music stream, the
        // same stream the overlay controls.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(ResourceIds.LayoutIds.activity_recording_player);

        // The pattern comes from a string resource, and Locale.US fixes digits and names whatever
        // the device locale is; formatTime uses it for share titles.
        dateFormat = new SimpleDateFormat(getString(ResourceIds.StringIds.vod_file_date_format), Locale.US);

        // The extras bundle and the VodFile must both be present, or these lines throw a
        // NullPointerException.
        videoPath = getIntent().getExtras().getString(VIDEO_PATH_EXTRA);

        vodFile = (VodFile) getIntent().getExtras().getParcelable(VOD_FILE_EXTRA);
        // An empty public id makes code 6 ask the service for one before sharing.
        publicId = vodFile.getPublicID();

        surfaceView = (SurfaceView) this.findViewById(ResourceIds.ViewIds.videoSurfaceView);
        thumbnailView = (ImageView) this.findViewById(ResourceIds.ViewIds.thumbnailView);

        // The bar title falls back to the start time text when the file has no display name.
        String vodName = TextUtils.isEmpty(vodFile.getDisplayName()) ? vodFile.getStartTimeText() : vodFile.getDisplayName();
        playerBar = new PlayerControlBar(findViewById(ResourceIds.ViewIds.videoPlayerBar), this, vodName);
        loadingView = (ImageView) findViewById(ResourceIds.ViewIds.img_loading);

        // player instance held by the base activity
        mediaPlayer3 = mediaPlayer;
        surfaceHolder = surfaceView.getHolder();

        // Registering the callback is what starts playback, because surfaceCreated calls
        // preparePlayer.
        surfaceHolder.addCallback(this);

        seekPosition = 0;

        // With no thumbnail URL the placeholder is hidden at once; otherwise it stays shown until
        // PlaybackHandler hides it on a tick during playback.
        if (vodFile.getHttpThumbnail() != null) {
            ImageLoader2.getInstance().loadImage(vodFile.getHttpThumbnail(), thumbnailView, 0, new BitmapLoadHandler(this));
        } else {
            thumbnailView.setVisibility(View.GONE);
        }

        gestureDetector = new GestureDetector(this, new GestureListener());

        volumeOverlay = new VolumeBrightnessOverlay(this,
                findViewById(ResourceIds.ViewIds.operation_volume_brightness), AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector consumes return at once; only an unconsumed ACTION_UP reaches
        // endVolumeGesture.
        if (gestureDetector.onTouchEvent(event))
            return true;

        // 处理手势结束
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                endVolumeGesture();
                break;
        }
        return false;
    }

    private void endVolumeGesture() {
        volumeOverlay.endGesture();
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The toggle follows the bar's root view visibility.
            playerBar.setControlsVisible(!playerBar.isControlsVisible());
            return true;
        }


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {

            float mOldY = e1.getY();
            int y = (int) e2.getRawY();

            // The drag is scaled by half the surface's shorter side. E.g. a 1920x1080 surface
            // gives 540, so dragging 270 px upward from the touch-down point gives percent 0.5,
            // while dragging down gives a negative value.
            int windowHeight = (int) (Math.min(surfaceView.getWidth(), surfaceView.getHeight()) * 0.5);
            float percent = (mOldY - y) / windowHeight;
            volumeOverlay.onSlide(percent);

            return true;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogWriter.info("surfaceChanged called");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Size is recorded before preparing because fitVideoToSurface fits the video inside it.
        surfaceWidth = surfaceView.getWidth();
        surfaceHeight = surfaceView.getHeight();
        surfaceReady = true;

        preparePlayer();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder4) {
        LogWriter.info("surfaceDestroyed called");
        surfaceReady = false;

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp3, int width, int height) {
        LogWriter.info("onVideoSizeChanged called");
        fitVideoToSurface();
    }

    /**
     * Resizes the SurfaceView to the largest box with the video's aspect ratio inside the size
     * recorded in surfaceCreated. E.g. on a 1600x900 surface (1.78), a 2000x800 video (2.5) gets
     * 1600x640, and a 640x480 video (1.33) gets 1200x900.
     */
    private void fitVideoToSurface() {
        if (mediaPlayer3 != null) {
            float videoProportion = (float) mediaPlayer3.getVideoWidth() / mediaPlayer3.getVideoHeight();
            float screenProportion = (float) surfaceWidth / surfaceHeight;

            ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();

            if (videoProportion > screenProportion) {
                lp.width = surfaceWidth;
                lp.height = (int) (surfaceWidth / videoProportion);
            } else {
                lp.width = (int) (videoProportion * surfaceHeight);
                lp.height = surfaceHeight;
            }

            surfaceView.setLayoutParams(lp);
        }
    }

    @Override
    public void onSeekComplete(final MediaPlayer mp3) {
        LogWriter.info("onSeekComplete called");
        // Seeks from code 4 and from onPrepared end here; playback resumes only once the seek has
        // landed, which is why the spinner is hidden here.
        setLoadingVisible(false);
        startPlayback();
    }

    /**
     * Starts the player, shows the pause icon and schedules the first progress tick. If start
     * throws, the method returns before touching the bar, so the icon keeps showing play.
     */
    private void startPlayback() {
        if (mediaPlayer3 != null) {
            try {

                LogWriter.error("recording player before start");
                mediaPlayer3.start();
                LogWriter.error("recording player after start");

            } catch (RuntimeException ex) {
                LogWriter.error("MediaPlayer Start:" + ex.getMessage());
                return;
            }
        }

        playerBar.showPlayingState();
        playbackHandler.startProgressUpdates();
    }

    /**
     * Stopping the ticks matters: a tick that finds the player not playing treats that as the end
     * of the file.
     */
    private void pausePlayback() {
        // pause player
        if (isPlaying() && mediaPlayer3 != null)
            mediaPlayer3.pause();

        playerBar.showPausedState();

        playbackHandler.stopProgressUpdates();
    }

    @Override
    public void onPrepared(MediaPlayer mp3) {
        // Start comes before the seek, so a resumed file starts playing and then jumps;
        // onSeekComplete calls startPlayback again once the jump lands.
        setLoadingVisible(false);
        fitVideoToSurface();
        startPlayback();
        if (seekPosition > 0)
            mp3.seekTo(seekPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        // The position is saved before pausing so that the re-prepare in onResume can seek back to
        // it.
        savePositionAndPause();

        playbackHandler.stopProgressUpdates();

        super.onPause();
    }

    private void savePositionAndPause() {
        seekPosition = this.mediaPlayer3.getCurrentPosition();
        // Logged in whole seconds, e.g. 65400 ms logs 65.
        LogWriter.info("----" + (seekPosition / 1000));
        if (isPlaying())
            mediaPlayer3.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the surface does not exist yet, preparePlayer does nothing and surfaceCreated
        // prepares the player later.
        preparePlayer();
    }

    private void preparePlayer() {
        if (surfaceReady) {
            try {
                // reset returns the player to the idle state that setDataSource requires, so this
                // method can run again for code 7 or after onPause.
                mediaPlayer3.reset();
                mediaPlayer3.setDataSource(videoPath);
                mediaPlayer3.setDisplay(surfaceHolder);

                mediaPlayer3.setOnCompletionListener(this);
                mediaPlayer3.setOnBufferingUpdateListener(this);
                mediaPlayer3.setScreenOnWhilePlaying(true);
                mediaPlayer3.setOnErrorListener(this);
                mediaPlayer3.setOnInfoListener(this);
                mediaPlayer3.setOnPreparedListener(this);
                mediaPlayer3.setOnSeekCompleteListener(this);
                mediaPlayer3.setOnVideoSizeChangedListener(this);

                // Preparation is asynchronous and ends in onPrepared; any exception above is only
                // logged, and the player stays unprepared.
                mediaPlayer3.prepareAsync();
            } catch (Exception e) {
                LogWriter.error("exception while initVideoPlayer, " + e.getMessage(), e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are cancelled first, so no tick runs once the activity is gone.
        playbackHandler.stopProgressUpdates();
        if (mediaPlayer3 != null) {
            mediaPlayer3.stop();
            mediaPlayer3 = null;
        }

        super.onDestroy();
    }

    private boolean isPlaying() {
        return mediaPlayer3 != null && mediaPlayer3.isPlaying();
    }

    @Override
    public boolean onInfo(MediaPlayer mp3, int what, int extra) {
        LogWriter.error("onInfo:" + what + "--" + extra);

        switch (what) {
            // Buffering start pauses and remembers the pause only while playing; the spinner is
            // shown either way.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (isPlaying()) {
                    resumeAfterBuffering = true;
                    pausePlayback();
                }
                setLoadingVisible(true);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                // Playback resumes only when buffering itself caused the pause.
                if (resumeAfterBuffering)
                    startPlayback();
                setLoadingVisible(false);
                break;
        }

        return true;
    }

    @Override
    public boolean onError(MediaPlayer mp3, int errCode, int extra) {
        // 没连接网络
        try {
            // With the push connection down, only the no-network alert is shown and the player is
            // not reset.
            if (!getService().isPushConnected()) {
                AlertUtil.alertNoNetwork();
                return false;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // The message only goes to the log; among the extra codes, only MEDIA_ERROR_IO also alerts
        // the user.
        StringBuffer buffer = new StringBuffer();
        buffer.append("Play error, ");
        switch (errCode) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                buffer.append("what: Media server died.");
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                buffer.append("what: Unspecified media player error.");
                break;
            default:
                buffer.append("what: UNKNOWN");
        }

        buffer.append(", ");

        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                buffer.append("extra: File or network related operation errors.");
                AlertUtil.alertPlayVodError();
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                buffer.append("extra: Bitstream is not conforming to the related coding standard or file spec.");
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                buffer.append("extra: Bitstream is conforming to the related coding standard or file spec, but the media framework does not support the feature.");
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                buffer.append("extra: Some operation takes too long to complete, usually more than 3-5 seconds. ");
                break;
            default:
                buffer.append("extra: UNKNOWN");
                break;
        }

        LogWriter.error("onError called, what is:" + errCode + ", extra is:" + extra + " msg:" + buffer.toString());

        // reset puts the player back in the idle state, so preparePlayer can set the data source
        // again.
        mp3.reset();

        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogWriter.info("onComletion called");
        stopPlayback();
    }

    /**
     * Stops without releasing, so the player must go through reset in preparePlayer (code 7)
     * before it can play again. Progress ticks are left running, so PlaybackHandler sees the stop
     * and rewinds the bar.
     */
    private void stopPlayback() {

        surfaceView.destroyDrawingCache();

        if (mediaPlayer3 != null) {
            mediaPlayer3.stop();
        }
    }

    @Override
    public void onStateChange(int state, int value) {
        LogWriter.info(String.valueOf(state));
        // Only codes 4, 5 and 6 receive a value: a seek target, a dragged position and a ShareType
        // ordinal. Code 5 does not use its value and shows the player's own position instead.
        switch (state) {
            case 0: // play
                startPlayback();
                break;
            case 1: // pause
                pausePlayback();
                break;
            case 2: // stop
                stopPlayback();
                // finish follows the stop, so the stop button closes the player.
                finish();
                break;
            case 3: // seek started
                // Pausing on touch-down also stops the progress ticks, so they do not move the bar
                // while the user drags it.
                pausePlayback();
                break;
            case 4: // seek finished
                // The spinner stays up until onSeekComplete hides it and resumes playback.
                setLoadingVisible(true);
                mediaPlayer3.seekTo(value);
                break;
            case 5: // position update
                playerBar.updateTimeText(mediaPlayer3.getCurrentPosition());
                break;
            case 6: // share
                pausePlayback();
                // value is a ShareType ordinal; only the ordinal of WEIXIN_CIRCLE turns on
                // timeline sharing, and any other Weixin type sends to a chat.
                shareToTimeline = value == ShareType.WEIXIN_CIRCLE.ordinal();
                shareType = ShareType.values()[value];

                // Without a public id the share waits: the service is asked to generate one, and
                // onMessageReceived resumes using the shareType and shareToTimeline saved above.
                if (TextUtils.isEmpty(publicId)) {
                    showProgress(ResourceIds.StringIds.loading);
                    try {
                        getService().genVodPublicUrl(vodFile.getId(), vodFile.getOperator());
                    } catch (RemoteException e) {
                    }
                } else {
                    if (shareType == ShareType.SINA_WEIBO) {
                        shareToWeibo();
                    } else {
                        shareToWeixin(shareToTimeline, publicId);
                    }
                }
                break;
            case 7: // reset
                // Prepares again from idle; onPrepared then starts playback.
                preparePlayer();
                break;

        }
    }

    private void setLoadingVisible(Boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            loadingView.startAnimation(rotateAnimation);
        } else {
            loadingView.clearAnimation();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int percent) {
        LogWriter.error("onInfo:onBufferingUpdate  " + percent);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each interaction restarts a 5000 ms countdown, so hideControlsRunnable runs only after
        // five seconds without any interaction.
        uiHandler.removeCallbacks(hideControlsRunnable);
        uiHandler.postDelayed(hideControlsRunnable, 5000);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys return true, so default key handling does not also run for them; every
        // other key goes to the superclass.
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                volumeOverlay.volumeUp();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                volumeOverlay.volumeDown();
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    private String formatTime(long time) {
        // Uses the static pattern set in onCreate; it supplies the share title when the file has
        // no display name.
        return dateFormat.format(new Date(time));
    }

    private static boolean isWeiboAvailable(final IWeiboShareAPI weiboAPI) {
        return weiboAPI.isWeiboAppInstalled() && weiboAPI.isWeiboAppSupportAPI();
    }

    private void shareToWeibo() {
        IWeiboShareAPI weiboAPI = WeiboShareSDK.createWeiboAPI(this, WxConstants.WEIBO_APP_KEY);
        weiboAPI.registerApp();
        // Without a Weibo app that supports the API, only a centred toast is shown.
        if (!isWeiboAvailable(weiboAPI)) {
            Toast toast = Toast.makeText(this, getResources().getString(ResourceIds.StringIds.vod_share_no_weibo),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

            TextObject textObject = new TextObject();
            textObject.text = getString(ResourceIds.StringIds.video_share_desp);
            weiboMessage.textObject = textObject;

            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(thumbnailBitmap);
            weiboMessage.imageObject = imageObject;
            weiboMessage.mediaObject = buildWeiboWebpage(getApplicationContext());

            // 2. 初始化从第三方到微博的消息请求
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // 用transaction唯一标识一个请求
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            // 3. 发送请求消息到微博
            weiboAPI.sendRequest(request);
        }
    }

    /**
     * Builds the link card: a GUID as identity, the display name or formatted start time as title,
     * an optional square thumbnail, and the public page URL built from publicId.
     */
    private WebpageObject buildWeiboWebpage(final Context context) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        String videoName = vodFile.getDisplayName();

        mediaObject.title = TextUtils.isEmpty(videoName) ? formatTime(vodFile.getStartTime()) : videoName;
        mediaObject.description = getString(ResourceIds.StringIds.video_share_desp);
        // When thumbnailBitmap is loaded, it is scaled to 260x146 and then cropped square for the
        // card thumbnail.
        if (thumbnailBitmap != null) {
            Bitmap sharedBitmap = Bitmap.createScaledBitmap(thumbnailBitmap, 260, 146, true);
            sharedBitmap = CommonUtils.cropImageToSquare(sharedBitmap);
            mediaObject.setThumbImage(sharedBitmap);
        }
        mediaObject.actionUrl = UrlBuilder.build(Uris.getVodPub(publicId), null).toString();
        return mediaObject;
    }

    private static boolean isWeixinAvailable(final IWXAPI api) {
        // Weixin not installed or Weixin is installed but not supported at the moment.
        return api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    /**
     * Weixin share: checks for the app, registers a result listener, then sends a webpage message
     * whose URL is built from the given publicId.
     */
    private void shareToWeixin(final boolean shareToTimeline, String publicId) {
        final IWXAPI weixinAPI = WXAPIFactory.createWXAPI(this, WxConstants.WEIXIN_APP_ID);
        weixinAPI.registerApp(WxConstants.WEIXIN_APP_ID);

        if (!isWeixinAvailable(weixinAPI)) {
            final Toast toast = Toast.makeText(this, getResources().getString(ResourceIds.StringIds.vod_share_no_weixin),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        URI uri = UrlBuilder.build(Uris.getVodPub(publicId), null);

        // The listener is set before sending, so the share result reaches ShareResultHandler
        // together with the timeline flag.
        WeChatCallbacks.getInstance().setShareResultListener(new ShareResultHandler(this, shareToTimeline));

        final WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = uri.toString();
        final WXMediaMessage msg = new WXMediaMessage(webpageObject);
        String videoName = vodFile.getDisplayName();
        msg.title = TextUtils.isEmpty(videoName) ? formatTime(vodFile.getStartTime()) : videoName;
        msg.description = getString(ResourceIds.StringIds.video_share_desp);

        if (thumbnailBitmap != null) {
            // The preview is scaled to 260x146, cropped square, merged with the share icon and
            // compressed to bytes; the three intermediate bitmaps are recycled once thumbData
            // holds those bytes.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(thumbnailBitmap, 260, 146, true);
            Bitmap sharedBitmap = CommonUtils.cropImageToSquare(scaledBitmap);
            Bitmap icoBitmap = BitmapFactoryInstrumentation.decodeResource(getResources(),
                    ResourceIds.DrawableIds.ic_video_share_thumb);
            // 压缩图片
            msg.thumbData = WxImageUtil.bitmapToBytes(CommonUtils.toConformBitmap(sharedBitmap, icoBitmap, true),
                    true);
            scaledBitmap.recycle();
            sharedBitmap.recycle();
            icoBitmap.recycle();
        }

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in ms makes each transaction string distinct.
        req.transaction = "vedio_" + System.currentTimeMillis();
        req.message = msg;
        // 1: timeline, 0: chat session
        req.scene = shareToTimeline ? 1 : 0;

        weixinAPI.sendReq(req);
    }

    @Override
    protected void onMessageReceived(Message msg) {

        switch (msg.what) {
            case Msg.Business.BS_GEN_VOD_PUBLIC_URL: // public url of the vod file
                hideProgress();
                // arg1 200 signals success; any other result only hides the progress dialog, and
                // no share is sent.
                if (msg.arg1 == 200) {
                    Bundle data = msg.getData();
                    String url = data.getString("publicUrl");

                    // Stored so that later shares in this session skip the service request.
                    publicId = url;

                    if (shareType == ShareType.SINA_WEIBO)
                        shareToWeibo();
                    else shareToWeixin(shareToTimeline, url);
                }
                break;
        }
    }

    /**
     * Drives the seek bar with one MSG_PROGRESS tick per second. While playing, each tick
     * reschedules itself, moves the bar and hides the thumbnail. Once the player has stopped
     * without a pause, two more ticks rewind the bar and end the polling.
     */
    static class PlaybackHandler extends SafeHandler {
        public static final int MSG_PROGRESS = 0;

        /**
         * Guards the remove-then-send pair in startProgressUpdates.
         */
        private Object progressLock = new Object();

        public void updateProgress(RecordingPlayerActivity activity, Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:

                    if (activity.isPlaying()) {
                        startProgressUpdates();

                        int position = activity.mediaPlayer3.getCurrentPosition();
                        // The bar maximum comes from the VodFile duration, not from the player.
                        activity.playerBar.updateProgress(position, (int) activity.vodFile.getDuration());

                        if (activity.thumbnailView.getVisibility() == View.VISIBLE) {
                            activity.thumbnailView.setVisibility(View.GONE);
                        }
                    } else {
                        // End of file, e.g. a 60000-long file that stopped at 59800: the first
                        // tick finds 59800 and not 60000, so it sets the bar to 60000, stops the
                        // player and ticks again. The second tick finds 60000, so it rewinds the
                        // bar to 0 and shows the thumbnail, play icon and controls without
                        // rescheduling.
                        if (activity.playerBar.getProgress() != (int) activity.vodFile.getDuration()) {
                            activity.playerBar.updateProgress((int) activity.vodFile.getDuration(), (int) activity.vodFile.getDuration());

                            if (activity.mediaPlayer3 != null)
                                activity.mediaPlayer3.stop();

                            startProgressUpdates();
                        } else {
                            activity.thumbnailView.setVisibility(View.VISIBLE);

                            activity.playerBar.showPausedState();
                            activity.playerBar.updateProgress(0, (int) activity.vodFile.getDuration());

                            if (!activity.playerBar.isControlsVisible())
                                activity.playerBar.setControlsVisible(true);
                        }

                    }
                    break;
            }
        }

        public PlaybackHandler(RecordingPlayerActivity playerActivity) {
            super(playerActivity);
        }

        public void startProgressUpdates() {
            synchronized (progressLock) {
                // Removing first means repeated calls leave a single pending tick instead of
                // stacking several.
                stopProgressUpdates();
                sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
            }
        }

        public void stopProgressUpdates() {
            removeMessages(MSG_PROGRESS);
        }

        @Override
        public void handleMessage(Object activity, Message msg) {
            updateProgress((RecordingPlayerActivity) activity, msg);
        }
    }
}
