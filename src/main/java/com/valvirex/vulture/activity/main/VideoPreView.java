/*
 * Shows a live observer-mode video preview of one hardware device, with a blurred avatar
 * background and status overlays whenever no video is playing. setUserDevice must run before the
 * view is attached, because attach, visibility and every event handler read userDevice and
 * remoteUri. A connect either adopts the call service's current session or places an observer call
 * and waits in CS_WAIT_PREPARE for the prepare-result event. Layout-change events then bind the
 * video source, and a Handler loop redraws at frameRate. connectState tracks the call while
 * viewState picks the overlays; visibility changes, RxBus events, the slider and the buttons move
 * both.
 */
package com.valvirex.vulture.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.utils.ObjectUtils;
import android.utils.image.ImageLoadListener;
import android.utils.image.ImageLoader;
import android.utils.image.ImageOptions;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.IServiceAIDL;

import com.valvirex.android.intent.CallIntent;
import com.valvirex.android.model.MonitorDeviceListModel;
import com.valvirex.android.prefs.LocalConfigPreferences;
import com.valvirex.android.rest.model.Config;
import com.valvirex.android.rest.model.NotificationContent;
import com.valvirex.android.rest.model.RemoteCameraStatus;
import com.valvirex.android.rest.model.StatIncrease;
import com.valvirex.android.rest.model.UserDevice;
import com.valvirex.android.rest.model.UserProfile;
import com.valvirex.android.share.AlertDialogBuilder;
import com.valvirex.android.utils.AppUtil;
import com.valvirex.android.utils.CallToastHelper;
import com.valvirex.android.view.RoundedImageView;
import com.valvirex.shared.DeviceType;
import com.valvirex.shared.RxNullArgs;
import com.valvirex.shared.SDKLayoutInfo;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallSession;
import com.valvirex.shared.call.CallStateNotify;
import com.valvirex.shared.call.MakeCallResult;
import com.valvirex.shared.call.NetworkState;
import com.valvirex.shared.call.OnVideoStreamReqested;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.RemoteUri;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.CallRecordHelper;
import com.valvirex.vulture.activity.CurrentUserDevice;
import com.valvirex.vulture.activity.base.VisibleActivity;
import com.valvirex.vulture.activity.call.CallActivity;
import com.valvirex.vulture.activity.call.CallCameraStatusUpdater;
import com.valvirex.vulture.activity.call.view.SliderRelativeLayout;
import com.valvirex.vulture.activity.call.view.svc.OpenGLTextureView;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import image.blur.core.BlurHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

public class VideoPreView extends RelativeLayout {

    /**
     * The margin, icon size and border width are in dp and are scaled in showRemoteAvatars. The
     * density is cast to int before multiplying, so a density of 2.75 gives 10 px, 80 px and 2 px.
     */
    private final int margin = 5;
    private final int iconSize = 40;
    private final int borderWidth = 1;
    /**
     * Built in setUserDevice from the device id with DeviceType.HARD. Its URI is compared with
     * SDKLayoutInfo.getRemoteID() to tell this device's stream apart from the other participants.
     */
    private RemoteUri remoteUri;
    private UserDevice userDevice;
    public OpenGLTextureView videoView;
    /**
     * setUserDevice replaces this logger with one whose name carries the device id, so log lines
     * from several previews can be told apart.
     */
    private Logger logger = Logger.getLogger("VideoPreView");

    /**
     * Index of the observer call this preview owns; 0 means none. disconnectWithState hangs up
     * only when it is positive, showDisconnected resets it to 0, and disconnect events are applied
     * only when their call index equals it.
     */
    private int mainCallIndex;

    /**
     * Cleared when connectDevice catches a RemoteException from the call service.
     */
    private AtomicBoolean connecting = new AtomicBoolean(false);
    private AtomicBoolean pending = new AtomicBoolean(false);

    /**
     * Frames per second of the render loop; the delay between redraws is 1000 / frameRate ms in
     * integer division, so 15 gives 66 ms. Only positive values from stream-request events replace
     * it, which keeps the divisor above zero.
     */
    private int frameRate = 15;

    /**
     * Call lifecycle. CS_IDLE moves to CS_WAIT_PREPARE when a call is placed, then to CS_CONNECTED
     * on a successful prepare result or an adopted session. CS_CONNECTED_MAX means the call was
     * handed to CallActivity. CS_DISCONNECTED lasts from a hang-up until showDisconnected returns
     * the view to CS_IDLE.
     */
    private ConnectState connectState = ConnectState.CS_IDLE;

    /**
     * Picture URLs keyed by the numeric id parsed from a remote URI, with -1 when it cannot be
     * parsed. A failed lookup is stored as null, and containsKey still finds it, so that id is not
     * looked up again for the life of this view.
     */
    private Map<Long, String> userPictureCache = new HashMap<>();
    private Map<Long, String> devicePictureCache = new HashMap<>();

    /**
     * Read from the call service on attach and on privacy-type events. updateViewState applies a
     * state only when this is true; when it is false the privacy message is shown instead.
     * isConnectable also requires it to be true.
     */
    public boolean privacy = false;

    /**
     * Set in connectDevice from CallCameraStatusUpdater and in rxRemoteCameraStatus. The
     * CAMERA_DISABLED state shows its background, refresh button and text only while this is true.
     */
    private boolean cameraDisabled = false;

    /**
     * Each value selects a set of overlays and one message in updateViewState. CONNECTED is the
     * only value that shows videoView and actionIcon.
     */
    public enum ViewState {
        DEFAULT,
        LOADING,
        ON_STATE_0FFLINE,
        ON_STATE_DND,
        CONNECT_FAILED,
        PEAR_NOT_FOUND,
        BUSY,
        EXPIRED,
        ENTERPRISE_MODE,
        LOCAL_RECORDING,
        CONNECT_MANUAL,
        CONNECTED,
        CAMERA_DISABLED,
        IN_REMOTE_CONTROLLING,
        NO_NETWORK
    }

    /**
     * updateViewState writes this only when privacy is true, so it holds the last state actually
     * applied. isConnectable, shouldAutoObserve's log and netWrokStatusChange read it.
     */
    public ViewState viewState = ViewState.DEFAULT;

    /**
     * See connectState for the order of transitions between these values.
     */
    public enum ConnectState {
        CS_IDLE,
        CS_WAIT_PREPARE,
        CS_CONNECTED,
        CS_CONNECTED_MAX,
        CS_DISCONNECTED,
    }

    private Context context;
    public ImageView bgImage;
    public ImageView loadingImage;
    public ImageView blackBgImage;
    public ImageView stateImage;
    public TextView stateText;
    public ImageView connectFailedButton;
    public TextView connectFailedText;
    public ImageView actionIcon;
    public LinearLayout observersLayout;
    public SliderRelativeLayout scrollTalkBar;
    /**
     * The spin shown on loadingImage while the state is LOADING; it is started and cleared by
     * updateViewState.
     */
    private Animation rotateAnimation;

    /**
     * Inflates main_video_view with this layout as root and attachToRoot true, so the child views
     * found below sit directly inside this RelativeLayout.
     */
    public VideoPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.main_video_view, this, true);
        videoView = (OpenGLTextureView) this.findViewById(R.id.video_view);
        videoView.setMaxLostFrame(0);
        bgImage = (ImageView) this.findViewById(R.id.img_bg);
        loadingImage = (ImageView) this.findViewById(R.id.img_loading);
        blackBgImage = (ImageView) this.findViewById(R.id.img_black_bg);
        stateImage = (ImageView) this.findViewById(R.id.img_state);
        stateText = (TextView) this.findViewById(R.id.tv_state);
        connectFailedButton = (ImageView) this.findViewById(R.id.image_connect_failed_btn);
        connectFailedText = (TextView) this.findViewById(R.id.tv_connect_failed);
        actionIcon = (ImageView) this.findViewById(R.id.img_action_icon);
        observersLayout = (LinearLayout) this.findViewById(R.id.other_observers_layout);


        scrollTalkBar = (SliderRelativeLayout) this.findViewById(R.id.scroll_talk_bar);
        // Starts the slider at rest and enabled; onAttachedToWindow repeats both calls each time
        // the view is attached.
        scrollTalkBar.resetPosition();
        scrollTalkBar.setEnabled(true);

        // When the slide completes, the bar snaps back before the call screen opens, so it is at
        // rest when the user returns. Then a guide event is posted with the shared null-args
        // instance.
        scrollTalkBar.setOnTriggerListener(new SliderRelativeLayout.OnTriggerListener() {
            @Override
            public void onTrigger(SliderRelativeLayout sliderLayout) {
                scrollTalkBar.resetPosition();
                startCallActivity();
                RxBus.get().post("guide_invite_friend", RxNullArgs.Instance);
            }
        });

        // Loaded once and reused for every LOADING state. The linear interpolator keeps the spin
        // at a constant speed.
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        LinearInterpolator lir = new LinearInterpolator();
        rotateAnimation.setInterpolator(lir);

        // privacy is still false at this point, so this first call takes the early-return branch
        // and shows the privacy text until onAttachedToWindow reads the real value.
        updateViewState(viewState);

        // The refresh button counts a stat and then connects with isManual true. This path skips
        // isConnectable, shouldAutoObserve and the camera-disabled early return that automatic
        // connects go through.
        connectFailedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.get().post(new StatIncrease("observe_click_refresh"));
                connectDevice(true);
            }
        });
        // actionIcon is visible only in the CONNECTED state, so full screen opens from a live
        // preview; openFullScreen also checks connectState.
        actionIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openFullScreen();
            }
        });

    }


    /**
     * Must be called before the view is attached or receives events, since those paths dereference
     * userDevice. It rebuilds remoteUri and the logger from the device id and starts loading the
     * blurred background.
     */
    public void setUserDevice(UserDevice userDevice) {
        this.userDevice = userDevice;
        remoteUri = new RemoteUri(String.valueOf(this.userDevice.getId()), DeviceType.HARD);
        logger = Logger.getLogger("VideoPreView(" + this.userDevice.getId() + ")");
        loadAvatarBackground();
    }

    public UserDevice getUserDevice() {
        return userDevice;
    }

    /**
     * Registers on RxBus before anything else so no event is missed while the state is rebuilt. If
     * the privacy lookup throws, privacy keeps its previous value.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RxBus.get().register(this);
        logger.info("onAttachedToWindow");
        try {
            privacy = CallRecordHelper.getInstance().isPrivacy(userDevice.getId());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        scrollTalkBar.resetPosition();
        scrollTalkBar.setEnabled(true);
        // Re-applies the stored viewState now that privacy has been read, which replaces the
        // privacy text drawn by the constructor when privacy is true.
        updateViewState(viewState);
        UserDevice current = CurrentUserDevice.getUserDevice();
        logger.info("onAttactedToWindow " + (current != null ? current.getId() : null) + " " + userDevice.getId());
        //添加或者添加回来的都需要连接设备
        if (CurrentUserDevice.getUserDevice() != null && CurrentUserDevice.getUserDevice().getId() == userDevice.getId()) {
            autoConnectDevice();
        }
    }

    /**
     * Unregistering stops the event handlers from touching a detached view. Only CS_CONNECTED
     * hangs up here; CS_WAIT_PREPARE and CS_CONNECTED_MAX are left as they are.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RxBus.get().unregister(this);
        logger.info("onDetachedFromWindow");
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        if (connectState == ConnectState.CS_CONNECTED) {
            disconnectDevice();
        }
    }

    /**
     * Called for changes to this view or to any ancestor, so the visibility argument can differ
     * from getVisibility(); the idle branch therefore checks this view's own visibility too. The
     * visible field set here gates the layout, audio and prepare-result handlers.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        logger.info("onVisibilityChanged " + changedView + " " + visibility + " " + getVisibility() + " " + connectState);
        if (visibility == VISIBLE) {
            visible = true;
            switch (connectState) {
                case CS_IDLE:
                    if (getVisibility() == VISIBLE && CurrentUserDevice.getUserDevice() != null && CurrentUserDevice.getUserDevice().getId() == userDevice.getId()) {
                        autoConnectDevice();
                    }
                    break;
                case CS_CONNECTED:
                    // Restarts the render loop, which was removed when the view was hidden.
                    scheduleRender(true);
                    break;
                case CS_CONNECTED_MAX:
                    connectState = ConnectState.CS_CONNECTED;
                    //从全屏页面回来的时候
                    scheduleRender(true);
                    break;
            }
        } else {
            // Hiding stops the render loop. CS_CONNECTED_MAX is not listed, so the call handed to
            // the full-screen activity stays up.
            visible = false;
            handler.removeCallbacks(renderRunnable);
            switch (connectState) {
                case CS_IDLE:
                case CS_DISCONNECTED:
                    // connectState is not CS_CONNECTED here, so "DEFAULT" maps to the DEFAULT
                    // view, and the index and state are reset to 0 and CS_IDLE.
                    showDisconnected(ViewState.DEFAULT.name());
                    break;
                case CS_CONNECTED:
                case CS_WAIT_PREPARE:
                    // While waiting for the prepare result, mainCallIndex is still 0 after a start
                    // or a showDisconnected, so nothing is hung up here. rxPrepareCallResult later
                    // sees visible false and disconnects then.
                    disconnectDevice();
                    break;
            }
        }
    }

    /**
     * A 1080 px width gives 1080 * 5 / 8 = 675 px of height. EXACTLY makes the parent's height
     * spec irrelevant.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度固定为宽度的 5/8
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 5/8, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Maps the device's presence string to a state and, as a side effect, sets stateText. It does
     * not apply the state. A presence that matches none of the strings, or null, returns DEFAULT
     * and leaves stateText unchanged. "ENPERTISE_MODE" is compared exactly as written.
     */
    public ViewState resolveViewState(MonitorDeviceListModel monitorDeviceListModel) {
        ViewState vs = ViewState.DEFAULT;
        if ("OFFLINE".equals(monitorDeviceListModel.getUserDevice().getPresence())) {
            stateText.setText(R.string.device_state_offline);
            vs = ViewState.ON_STATE_0FFLINE;
        } else if ("DND".equals(monitorDeviceListModel.getUserDevice().getPresence())) {
            stateText.setText(R.string.device_state_dnd);
            vs = ViewState.ON_STATE_DND;
        } else if ("BUSY".equals(monitorDeviceListModel.getUserDevice().getPresence())) {
            stateText.setText(R.string.device_state_busy);
            vs =  ViewState.BUSY;
        } else if ("EXPIRED".equals(monitorDeviceListModel.getUserDevice().getPresence())) {
            stateText.setText(R.string.device_state_expired);
            vs =  ViewState.EXPIRED;
        } else if ("ENPERTISE_MODE".equals(monitorDeviceListModel.getUserDevice().getPresence())) {
            stateText.setText(R.string.device_state_enterprise_mode);
            vs = ViewState.ENTERPRISE_MODE;
        } else if ("LOCAL_RECORDING".equals(monitorDeviceListModel.getUserDevice().getPresence())) {
            stateText.setText(R.string.device_state_local_recording);
            vs = ViewState.LOCAL_RECORDING;
        }
        return vs;
    }


    /**
     * Set at the start of every connectDevice attempt, even when it returns early for a disabled
     * camera, and consumed by the first prepare-result event. Results that arrive while it is
     * false are ignored.
     */
    private boolean callPreparing = false;
    /**
     * With privacy false, only the background and the centred privacy text are shown; loading, the
     * button and the icon are hidden, videoView and blackBgImage are not touched, and the state is
     * not stored. Otherwise the state is stored and each overlay's visibility is computed from it.
     */
    public void updateViewState(ViewState state){
        logger.info("updateViewState " + privacy + "  " + state);
        //隐私
        if (!privacy) {
            bgImage.setVisibility(VISIBLE);
            connectFailedText.setVisibility(VISIBLE);
            connectFailedText.setText(R.string.device_state_privacy);
            connectFailedText.setTextSize(14);
            // New LayoutParams are built each time because the other branches add a BELOW rule;
            // reusing them would keep that rule.
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            connectFailedText.setLayoutParams(lp);
            loadingImage.setVisibility(GONE);
            loadingImage.clearAnimation();
            connectFailedButton.setVisibility(GONE);
            actionIcon.setVisibility(GONE);
            return;
        }
        viewState = state;
        //背景图片
        boolean  toShow = state == ViewState.DEFAULT
                || state == ViewState.LOADING
                || state == ViewState.BUSY
                || state == ViewState.EXPIRED
                || state == ViewState.ON_STATE_0FFLINE
                || state == ViewState.LOCAL_RECORDING
                || state == ViewState.ON_STATE_DND
                || state == ViewState.CAMERA_DISABLED && cameraDisabled
                || state == ViewState.CONNECT_FAILED
                || state == ViewState.PEAR_NOT_FOUND
                || state == ViewState.CONNECT_MANUAL
                || state == ViewState.IN_REMOTE_CONTROLLING
                || state == ViewState.NO_NETWORK;
        bgImage.setVisibility(toShow ? VISIBLE : GONE);
        actionIcon.setVisibility(state == ViewState.CONNECTED ? VISIBLE : GONE);

        //加载中
        toShow = state == ViewState.LOADING;
        loadingImage.setVisibility(toShow ? VISIBLE : GONE);
        // The spin restarts each time LOADING is applied, and any other state clears it, so it
        // never runs behind the video.
        if (toShow) {
            //开始旋转
            loadingImage.startAnimation(rotateAnimation);
        } else {
            loadingImage.clearAnimation();
        }

        // The black layer, refresh button and message text share one set: the background's set
        // minus LOADING and ON_STATE_0FFLINE. For ON_STATE_0FFLINE and ENTERPRISE_MODE the text is
        // updated below while the text view stays GONE.
        toShow = state == ViewState.DEFAULT
                || state == ViewState.BUSY
                || state == ViewState.EXPIRED
                || (state == ViewState.CAMERA_DISABLED && cameraDisabled)
                || state == ViewState.CONNECT_FAILED
                || state == ViewState.PEAR_NOT_FOUND
                || state == ViewState.LOCAL_RECORDING
                || state == ViewState.ON_STATE_DND
                || state == ViewState.CONNECT_MANUAL
                || state == ViewState.IN_REMOTE_CONTROLLING
                || state == ViewState.NO_NETWORK;
        blackBgImage.setVisibility(toShow ? VISIBLE : GONE);

        toShow = state == ViewState.DEFAULT
                || state == ViewState.BUSY
                || state == ViewState.EXPIRED
                || (state == ViewState.CAMERA_DISABLED && cameraDisabled)
                || state == ViewState.CONNECT_FAILED
                || state == ViewState.PEAR_NOT_FOUND
                || state == ViewState.LOCAL_RECORDING
                || state == ViewState.ON_STATE_DND
                || state == ViewState.CONNECT_MANUAL
                || state == ViewState.IN_REMOTE_CONTROLLING
                || state == ViewState.NO_NETWORK;
        connectFailedButton.setVisibility(toShow ? VISIBLE : GONE);

        toShow = state == ViewState.DEFAULT
                || state == ViewState.BUSY
                || state == ViewState.EXPIRED
                || (state == ViewState.CONNECT_FAILED)
                || (state == ViewState.PEAR_NOT_FOUND)
                || (state == ViewState.LOCAL_RECORDING)
                || (state == ViewState.ON_STATE_DND)
                || (state == ViewState.CONNECT_MANUAL)
                || (state == ViewState.CAMERA_DISABLED && cameraDisabled)
                || (state == ViewState.IN_REMOTE_CONTROLLING)
                || (state == ViewState.NO_NETWORK);
        connectFailedText.setVisibility(toShow ? VISIBLE : GONE);
        // Each message branch centres the text below the refresh button with a 10 px top margin.
        // setTextSize(float) uses sp, so 12 here against 14 in the privacy branch.
        if (state == ViewState.NO_NETWORK) {
            // The stat is posted every time NO_NETWORK is applied, including re-applies from
            // onAttachedToWindow.
            RxBus.get().post(new StatIncrease("local_network_not_available_full"));
            connectFailedText.setText(R.string.no_network_toast_long);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            lp.addRule(RelativeLayout.BELOW, connectFailedButton.getId());
            lp.topMargin = 10;
            connectFailedText.setLayoutParams(lp);
            connectFailedText.setTextSize(12);
        } else if (state == ViewState.CONNECT_FAILED) {
            connectFailedText.setText(R.string.device_state_connect_failed);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            lp.addRule(RelativeLayout.BELOW, connectFailedButton.getId());
            lp.topMargin = 10;
            connectFailedText.setLayoutParams(lp);
            connectFailedText.setTextSize(12);
        } else if (state == ViewState.ON_STATE_0FFLINE) {
            connectFailedText.setText(R.string.device_state_offline);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            lp.addRule(RelativeLayout.BELOW, connectFailedButton.getId());
            lp.topMargin = 10;
            connectFailedText.setLayoutParams(lp);
            connectFailedText.setTextSize(12);
        } else if (state == ViewState.ON_STATE_DND) {
            // For DND, the camera-disabled message wins when cameraDisabled is set.
            connectFailedText.setText(cameraDisabled ? R.string.device_camera_disabled : R.string.device_state_dnd);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            lp.addRule(RelativeLayout.BELOW, connectFailedButton.getId());
            lp.topMargin = 10;
            connectFailedText.setLayoutParams(lp);
            connectFailedText.setTextSize(12);
        } else if (state == ViewState.CAMERA_DISABLED) {
            connectFailedText.setText(R.string.device_camera_disabled);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            lp.addRule(RelativeLayout.BELOW, connectFailedButton.getId());
            lp.topMargin = 10;
            connectFailedText.setLayoutParams(lp);
            connectFailedText.setTextSize(12);
        } else if (state == ViewState.PEAR_NOT_FOUND) {
            RxBus.get().post(new StatIncrease("other_not_online_full"));
            connectFailedText.setText(R.string.device_state_peer_not_found);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            lp.addRule(RelativeLayout.BELOW, connectFailedButton.getId());
            lp.topMargin = 10;
            connectFailedText.setLayoutParams(lp);
            connectFailedText.setTextSize(12);
        } else if (state == ViewState.CONNECT_MANUAL || state == ViewState.DEFAULT) {
            connectFailedText.setText(R.string.device_state_connect_by_manual);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            lp.addRule(RelativeLayout.BELOW, connectFailedButton.getId());
            lp.topMargin = 10;
            connectFailedText.setLayoutParams(lp);
            connectFailedText.setTextSize(12);
        } else {
            if (state == ViewState.BUSY) {
                connectFailedText.setText(R.string.device_state_busy);
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                lp.addRule(RelativeLayout.BELOW, connectFailedButton.getId());
                lp.topMargin = 10;
                connectFailedText.setLayoutParams(lp);
                connectFailedText.setTextSize(12);
            } else if (state == ViewState.EXPIRED) {
                connectFailedText.setText(R.string.device_state_expired);
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                lp.addRule(RelativeLayout.BELOW, connectFailedButton.getId());
                lp.topMargin = 10;
                connectFailedText.setLayoutParams(lp);
                connectFailedText.setTextSize(12);
            } else if (state == ViewState.ENTERPRISE_MODE) {
                connectFailedText.setText(R.string.device_state_enterprise_mode);
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                lp.addRule(RelativeLayout.BELOW, connectFailedButton.getId());
                lp.topMargin = 10;
                connectFailedText.setLayoutParams(lp);
                connectFailedText.setTextSize(12);
            } else if (state == ViewState.LOCAL_RECORDING) {
                connectFailedText.setText(R.string.device_state_local_recording);
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                lp.addRule(RelativeLayout.BELOW, connectFailedButton.getId());
                lp.topMargin = 10;
                connectFailedText.setLayoutParams(lp);
                connectFailedText.setTextSize(12);
            } else if (state == ViewState.IN_REMOTE_CONTROLLING) {
                connectFailedText.setText(R.string.peer_reject_control_conflict_control);
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                lp.addRule(RelativeLayout.BELOW, connectFailedButton.getId());
                lp.topMargin = 10;
                connectFailedText.setLayoutParams(lp);
                connectFailedText.setTextSize(12);
            }
        }
        //视频
        toShow = state == ViewState.CONNECTED;
        videoView.setVisibility(toShow ? VISIBLE : GONE);
    }

    public void resetSlider() {
        scrollTalkBar.resetPosition();
    }

    /**
     * Requires privacy to be true and the device not offline or in DND. Other failure states such
     * as BUSY or CONNECT_FAILED still count as connectable.
     */
    public boolean isConnectable() {
        return (privacy && viewState != ViewState.ON_STATE_0FFLINE && viewState != ViewState.ON_STATE_DND);
    }

    /**
     * @return 是否自动观察
     */
    private boolean shouldAutoObserve() {
        boolean isObserver = false;
        LocalConfigPreferences lcp = LocalConfigPreferences.getInstance();
        if (lcp != null) {
            logger.info("isAutoOberver privicy : " + privacy + " viewState " + viewState + " Mode: " + lcp.getObserverMode());
            if (lcp.getObserverMode() == 2) {
                isObserver = false;
            } else if (lcp.getObserverMode() == 0) {
                isObserver = true;
            } else if (lcp.getObserverMode() == 1) {
                isObserver = !isMobileNetwork();
            }
        }
        return isObserver;
    }

    /**
     * False when the device has no Config.
     */
    private boolean isObserverAutoMute() {
        boolean isMute = false;
        Config config = userDevice.getConfig();
        if (config != null) {
            isMute = config.isObserverAutoMute();
        }
        return isMute;
    }

    /**
     * False when the service is null, throws, or returns no state; only NetworkType.MOBILE counts
     * as mobile.
     */
    private boolean isMobileNetwork(){
        boolean mobile = false;
        if(CallRecordHelper.getInstance() != null) {
            NetworkState levelDesc = null;
            try {
                levelDesc = CallRecordHelper.getInstance().getNetworkState();
            } catch (RemoteException e) {
            }
            if(null != levelDesc && levelDesc.getType() == NetworkState.NetworkType.MOBILE) {
                mobile = true;
            }
        }
        return mobile;
    }

    /**
     * The CS_IDLE guard keeps repeated triggers from placing a second call while one is pending or
     * live. Those triggers are attach, becoming visible, switch-in and the camera being
     * re-enabled. A failure to set auto-mute is printed, and the connect still goes ahead.
     */
    private void autoConnectDevice() {
        if (connectState == ConnectState.CS_IDLE && isConnectable() && shouldAutoObserve()) {
            try {
                boolean isMute = isObserverAutoMute();
                logger.info("autoConnectDevice auto mute " + isMute);
                CallRecordHelper.getInstance().setAutoMute(isObserverAutoMute());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            connectDevice();
        }
    }

    /**
     * Mirrors the last onVisibilityChanged and starts as true. It lets background events skip work
     * for a hidden preview.
     */
    private boolean visible = true;


    /**
     * An automatic attempt on a disabled camera shows CAMERA_DISABLED and stops, while a manual
     * one stores the flag again and dials anyway. A RemoteException leaves connectState unchanged.
     */
    private void connectDevice(boolean isManual){
        callPreparing = true;
        cameraDisabled = CallCameraStatusUpdater.isCameraDisabled(this.userDevice.getId());
        if (cameraDisabled) {
            if (!isManual) {
                updateViewState(ViewState.CAMERA_DISABLED);
                return;
            } else {
                CallCameraStatusUpdater.setCameraDisabled(this.userDevice.getId(), true);
            }
        }
        try {
            // A session the service already holds is adopted: no new call is made and the state
            // goes straight to CS_CONNECTED.
            CallSession session = CallRecordHelper.getInstance().getCurrentSession();
            if (session != null) {
                applyCallSession(session);
                connectState = ConnectState.CS_CONNECTED;
            } else {
                if (!isManual) {
                    // Only automatic attempts are counted here; manual ones were counted by the
                    // refresh button's click handler.
                    RxBus.get().post(new StatIncrease("observe_auto_refresh"));
                }
                showLoading();
                String phoneNumber = CallRecordHelper.getInstance().getCurrentUser().getUserProfile().getCellPhone();
                // Places an observer-mode call to this device's URI, passing the current user's
                // cell phone number. The outcome arrives later as a prepare-result event.
                CallRecordHelper.getInstance().makeCall(false, remoteUri, com.valvirex.shared.call.PeerType.PeerType_Peer, com.valvirex.shared.call.CallMode.CallMode_Observer, "", phoneNumber, "app_contact","",false);
                // rxPrepareCallResult acts only in this state, so this assignment must stay after
                // a successful makeCall.
                connectState = ConnectState.CS_WAIT_PREPARE;
            }
        } catch (RemoteException e) {
            connecting.set(false);
        }
    }

    public void connectDevice(){
        connectDevice(false);
    }

    /**
     * Hangs up and, through showDisconnected, shows DEFAULT. It ends in CS_IDLE with index 0, or
     * does nothing but stop rendering when no call index is held.
     */
    public synchronized void disconnectDevice() {
        disconnectWithState(ViewState.DEFAULT);
    }

    /**
     * The render loop always stops. The hang-up and the state change happen only when
     * mainCallIndex > 0. CS_DISCONNECTED is set before showDisconnected so the reason is mapped
     * instead of turning into CONNECT_MANUAL. A null state hangs up but leaves the UI, index and
     * CS_DISCONNECTED in place.
     */
    private synchronized void disconnectWithState(ViewState state) {
        handler.removeCallbacks(renderRunnable);
        try {
            logger.info("MonitorHelper, disconnectDevice, mainCallIndex" + mainCallIndex);
            if (mainCallIndex > 0) {
                CallRecordHelper.getInstance().disconnect(mainCallIndex, "");
                connectState = ConnectState.CS_DISCONNECTED;
                if (state != null) {
                    showDisconnected(state.name());
                }
            }
        } catch (RemoteException e) {
        }
    }

    public void showLoading() {
        updateViewState(ViewState.LOADING);
    }



    /**
     * showConnected runs before handleLayoutChanged because it clears the avatar row, which the
     * layout handling then rebuilds.
     */
    private void applyCallSession(CallSession callSession) {
        logger.info("MonitorHelper, applyOnGoingCallSession, deviceUri" + remoteUri);
        logger.info("MonitorHelper, connectDevice, setMainCallIndex" + callSession.getCallIndex());
        setMainCallIndex(callSession.getCallIndex());
        showConnected();
        handleLayoutChanged(callSession.getLayoutInfos());
    }

    private void setMainCallIndex(int mainCallIndex) {
        logger.info("MonitorHelper, setMainCallIndex, mainCallIndex" + mainCallIndex);
        this.mainCallIndex = mainCallIndex;
    }


    /**
     * Also called from handleLayoutInfo whenever the bound source ID changes; each call clears the
     * avatar row.
     */
    private void showConnected() {
        logger.info("MonitorHelper, CONNECTED device:" + remoteUri);
        updateViewState(ViewState.CONNECTED);
        observersLayout.removeAllViews();
    }

    /**
     * The entry whose remote ID matches this device's URI drives the video. Every other entry is
     * another participant and is shown as a small avatar. A null or empty list changes nothing, so
     * the previous source and avatars stay.
     */
    private void handleLayoutChanged(ArrayList<SDKLayoutInfo> layoutInfos) {
        logger.info("MonitorHelper, handleLayoutChanged layoutInfo:" + layoutInfos);
        if (layoutInfos != null && layoutInfos.size() > 0) {
            ArrayList<SDKLayoutInfo> remoteInfos = new ArrayList<>();
            for (int i = 0; i < layoutInfos.size(); i++) {
                SDKLayoutInfo layoutinfo = layoutInfos.get(i);
                if (remoteUri.getUri().equals(layoutinfo.getRemoteID())) {
                    handleLayoutInfo(layoutinfo);
                } else {
                    remoteInfos.add(layoutinfo);
                }
            }
            // Pictures are resolved before drawing because showRemoteAvatars reads
            // getRemotePicture. The avatars are drawn after the loop, so a showConnected inside it
            // cannot erase them.
            if (!remoteInfos.isEmpty()) {
                loadUserPictures(remoteInfos);
                loadDevicePictures(remoteInfos);
                showRemoteAvatars(remoteInfos);
            }
        }
    }

    /**
     * A non-empty source ID re-shows the connected state when it differs from the bound one, then
     * binds it and keeps the render loop going. An empty or null ID is still bound, but the loop
     * is stopped.
     */
    private void handleLayoutInfo(SDKLayoutInfo layoutInfo) {
        if (remoteUri != null && remoteUri.getUri().equals(layoutInfo.getRemoteID())) {
            if (!TextUtils.isEmpty(layoutInfo.getDataSourceID())) {
                if (!layoutInfo.getDataSourceID().equals(videoView.getSourceID())) {
                    showConnected();
                } else {
                    logger.info("MonitorHelper handleLayoutChanged, lastHolder.get().videoView.getSourceID():" + videoView.getSourceID());
                }
                updateSourceId(layoutInfo.getDataSourceID(), true);
            } else {
                updateSourceId(layoutInfo.getDataSourceID(), false);
            }
        } else {
            logger.info("MonitorHelper handleLayoutChanged, ignore layout infos. reason: remoteID not match.");
        }
    }

    /**
     * Binds the stream and either arms the next redraw or, with needRequestRender false, cancels
     * any pending one.
     */
    private void updateSourceId(String dataSourceID, boolean needRequestRender) {
        logger.info("MonitorHelper, updateSourceId sid:" + dataSourceID + ", reqRender:" + needRequestRender);
        videoView.setSourceID(dataSourceID);
        scheduleRender(needRequestRender);
    }

    /**
     * Created with no arguments, so it uses the Looper of the thread that built the view. For an
     * inflated view that is the main thread, the same thread as the MAIN_THREAD event handlers.
     */
    private Handler handler = new Handler();

    /**
     * Redraws and then posts itself again, so it runs until removeCallbacks is called: on hide,
     * disconnect, a call-disconnected event or an empty source ID.
     */
    private Runnable renderRunnable = new Runnable() {
        @Override
        public void run() {
            videoView.requestRender();
            scheduleRender(true);
        }
    };

    /**
     * Removing first keeps at most one runnable queued, so repeated calls do not speed up the
     * loop. At frameRate 30 the next redraw comes in 1000 / 30 = 33 ms.
     */
    private void scheduleRender(boolean scheduleNext) {
        handler.removeCallbacks(renderRunnable);
        if (scheduleNext) {
            handler.postDelayed(renderRunnable, 1000 / frameRate);
        }
    }

    /**
     * For entries that are not HARD devices, the id is parsed from the remote URI's value. Every
     * unparsable URI falls back to -1, so such entries share one cache slot.
     */
    private void loadUserPictures(ArrayList<SDKLayoutInfo> remoteInfos) {
        for (SDKLayoutInfo layoutInfo : remoteInfos) {
            if (layoutInfo.getRemoteType() != DeviceType.HARD) {
                long userId = ObjectUtils.parseLong(RemoteUri.getUriValue(layoutInfo.getRemoteID()), -1L);
                if (!userPictureCache.containsKey(userId)) {
                    UserProfile userProfile = null;
                    try {
                        userProfile = CallRecordHelper.getInstance().getUserProfile(userId);
                    } catch (RemoteException e) {/*ignore*/}
                    // A failed or empty profile lookup yields null, which is cached and then set
                    // as the remote picture.
                    String pictureURL = userProfile != null ? AppUtil.getPictureUrl(userProfile.getProfilePicture()) : null;
                    userPictureCache.put(userId, pictureURL);
                }
                layoutInfo.setRemotePicture(userPictureCache.get(userId));
            }
        }
    }

    /**
     * Same as loadUserPictures but for HARD entries; the parsed id here is a device id. A device
     * with an empty avatar maps to null.
     */
    private void loadDevicePictures(ArrayList<SDKLayoutInfo> remoteInfos) {
        for (SDKLayoutInfo layoutInfo : remoteInfos) {
            if (layoutInfo.getRemoteType() == DeviceType.HARD) {
                long userId = ObjectUtils.parseLong(RemoteUri.getUriValue(layoutInfo.getRemoteID()), -1L);
                if (!devicePictureCache.containsKey(userId)) {
                    UserDevice userDevice = null;
                    try {
                        userDevice = CallRecordHelper.getInstance().getUserDevice(userId);
                    } catch (RemoteException e) {/*ignore*/}
                    String avatartUrl = userDevice != null && !ObjectUtils.isEmpty(userDevice.getAvatar()) ? AppUtil.getPictureUrl(userDevice.getAvatar()) : null;
                    devicePictureCache.put(userId, avatartUrl);
                }
                layoutInfo.setRemotePicture(devicePictureCache.get(userId));
            }
        }
    }

    /**
     * Rebuilds the avatar row on every layout change. Device entries get a plain ImageView with a
     * placeholder for both loading and failure. User entries get an oval RoundedImageView with a
     * white border. One LayoutParams instance is reused for every icon.
     */
    private void showRemoteAvatars(ArrayList<SDKLayoutInfo> remoteInfos) {
        LinearLayout layout = observersLayout;
        layout.removeAllViews();
        Context context = layout.getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int marginPx = (int) dm.density * margin;
        int avatarSizePx = (int) dm.density * iconSize;
        int borderWidthPx = (int) dm.density * borderWidth;
        final LayoutParams params = new LayoutParams(avatarSizePx, avatarSizePx);
        // Margins go on the left, top and bottom only, so adjacent icons are spaced by the left
        // margin alone.
        params.setMargins(marginPx, marginPx, 0, marginPx);
        for (SDKLayoutInfo layoutInfo : remoteInfos) {
            if (layoutInfo.getRemoteType() == DeviceType.HARD) {
                ImageView imgAvatar = new ImageView(context);
                ImageOptions.getInstance().display(context, layoutInfo.getRemotePicture(), imgAvatar,
                        R.drawable.ic_nemo_circle_nemo, R.drawable.ic_nemo_circle_nemo);
                layout.addView(imgAvatar, params);
            } else {
                RoundedImageView imgAvatar = new RoundedImageView(context);
                imgAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imgAvatar.setTag(layoutInfo);
                imgAvatar.setBorderColor(Color.WHITE);
                imgAvatar.setBorderWidth(borderWidthPx);
                imgAvatar.setOval(true);
                ImageLoader.getInstance().display(layoutInfo.getRemotePicture(), imgAvatar, R.drawable.ic_contact_user_capture_sqlare);
                layout.addView(imgAvatar, params);
            }
        }
    }

    /**
     * When the call was live and still CS_CONNECTED, the result is CONNECT_MANUAL whatever the
     * reason. Callers that want the reason mapped set CS_DISCONNECTED first. Otherwise the reason
     * is matched ignoring case, and null or unknown gives CONNECT_FAILED. The function always ends
     * with the avatars cleared, index 0 and CS_IDLE, ready for autoConnectDevice.
     */
    private void showDisconnected(String reason) {
        logger.info("MonitorHelper, showDisconnected reason " + reason);
        if (connectState == ConnectState.CS_CONNECTED) {
            updateViewState(ViewState.CONNECT_MANUAL);
        } else {
            if (reason != null && reason.equalsIgnoreCase("Peer_Not_Found")) {
                updateViewState(ViewState.PEAR_NOT_FOUND);
            } else if (reason != null && reason.equalsIgnoreCase("DONT_DISTURB")) {
                updateViewState(ViewState.ON_STATE_DND);
            } else if (reason != null && reason.equalsIgnoreCase("BUSY")) {
                updateViewState(ViewState.BUSY);
            } else if (reason != null && reason.equalsIgnoreCase("EXPIRED")) {
                updateViewState(ViewState.EXPIRED);
            } else if (reason != null && reason.equalsIgnoreCase("ENTERPRISE_MODE")) {
                updateViewState(ViewState.ENTERPRISE_MODE);
            } else if (reason != null && reason.equalsIgnoreCase("LOCAL_RECORDING")) {
                updateViewState(ViewState.LOCAL_RECORDING);
            } else if (reason != null && (reason.equalsIgnoreCase("DEFAULT") || reason.equalsIgnoreCase("STATUS_OK"))) {
                updateViewState(ViewState.DEFAULT);
            } else if (reason != null && reason.equalsIgnoreCase(ViewState.CAMERA_DISABLED.name())) {
                updateViewState(ViewState.CAMERA_DISABLED);
            } else if (reason != null && reason.equalsIgnoreCase("IN_REMOTE_CONTROLLING")) {
                updateViewState(ViewState.IN_REMOTE_CONTROLLING);
            } else {
                updateViewState(ViewState.CONNECT_FAILED);
            }
        }
        observersLayout.removeAllViews();
        logger.info("MonitorHelper, showDisconnected, setMainCallIndex0");
        setMainCallIndex(0);
        connectState = ConnectState.CS_IDLE;
    }

    /**
     * For an observer-only contact, nothing happens beyond the privacy stat. Otherwise the
     * save-network dialog may appear without blocking. A null service, an UN_KNOWN network type or
     * a not-ready network aborts, the last two with a toast and a stat. A RemoteException skips
     * those checks and still starts the call.
     */
    private void startCallActivity() {
        boolean isObserver = connectState == ConnectState.CS_CONNECTED;
        if (privacy) {
            RxBus.get().post(new StatIncrease(isObserver ? "private_slid_to_call_from_portrait_observing" : "private_slid_to_call_from_portrait"));
        }
        if(!isContactObserverOnly()){
            showSaveNetworkDialog();
            try {
                IServiceAIDL serviceAIDL = CallRecordHelper.getInstance();
                if (serviceAIDL == null) {
                    return;
                }
                NetworkState state = serviceAIDL.getNetworkState();
                if(state != null && state.getType() == NetworkState.NetworkType.UN_KNOWN) {
                    CallToastHelper.showToast(R.string.no_network_toast_short);
                    RxBus.get().post(new StatIncrease("local_network_not_available"));
                    return;
                }
                boolean isNetWorkReady = serviceAIDL.isNetworkReady();
                if(!isNetWorkReady) {
                    CallToastHelper.showToast(R.string.no_network_toast_short);
                    RxBus.get().post(new StatIncrease("local_network_not_available"));
                    return;
                }
            } catch (RemoteException e) {
            }
            // A live preview is handed over as CS_CONNECTED_MAX, so hiding this view does not hang
            // up. A pending prepare is dropped to CS_IDLE, so its result is ignored later.
            switch (connectState){
                case CS_CONNECTED:
                    connectState = ConnectState.CS_CONNECTED_MAX;
                    isObserver = true;
                    break;
                case CS_WAIT_PREPARE:
                    connectState = ConnectState.CS_IDLE;
                    break;
            }
            Intent callIntent = new Intent(getContext(), CallActivity.class);
            // Opens an audio-video call to the same device. The observer and video extras tell the
            // call screen whether the observed call was already live.
            CallIntent.putExtra(callIntent, "intent.action.call.out_call", null, userDevice, com.valvirex.shared.call.PeerType.PeerType_Peer, com.valvirex.shared.call.CallMode.CallMode_AudioVideo, remoteUri, "", "app_contact");
            callIntent.putExtra("key_ring_reminder", !isDisableReminderInCall());
            callIntent.putExtra("key_observer_connect", isObserver);
            callIntent.putExtra("key_video_connect", isObserver);
            getContext().startActivity(callIntent);
        }
    }

    /**
     * Works only from CS_CONNECTED. CS_CONNECTED_MAX keeps onVisibilityChanged from hanging up
     * while CallActivity covers this view, and it returns to CS_CONNECTED when the view is visible
     * again. The device's config flags travel as extras.
     */
    private void openFullScreen(){
        if(connectState == ConnectState.CS_CONNECTED){
            connectState = ConnectState.CS_CONNECTED_MAX;
            RxBus.get().post(new StatIncrease("observing_click_full_screen"));
            Intent callIntent = new Intent(getContext(), CallActivity.class);
            CallIntent.putExtra(callIntent, "intent.action.call.out_call", null, userDevice, com.valvirex.shared.call.PeerType.PeerType_Peer, com.valvirex.shared.call.CallMode.CallMode_Observer, remoteUri, "", "app_contact");
            callIntent.putExtra("key_isObserverAutoMute", isObserverAutoMute());
            callIntent.putExtra("key_ring_reminder", !isDisableReminderInCall());
            callIntent.putExtra("key_isObserverOnly", isContactObserverOnly());
            callIntent.putExtra("key_disableRecord", isDisableRecordWhenMonitor());
            callIntent.putExtra("key_video_connect", true);
            getContext().startActivity(callIntent);
        }
    }
    
    /**
     * False when the device has no Config. startCallActivity then proceeds, and openFullScreen
     * passes the value on.
     */
    private boolean isContactObserverOnly() {
        boolean isObserverOnly = false;
        Config config = userDevice.getConfig();
        if (config != null) {
            isObserverOnly = config.isContactObserverOnly();
        }
        return isObserverOnly;
    }


    /**
     * False when the device has no Config; the negated value is sent as the ring-reminder extra.
     */
    private boolean isDisableReminderInCall() {
        boolean disableReminderInCall = false;
        Config config = userDevice.getConfig();
        if (config != null) {
            disableReminderInCall = config.isDisableReminderIncall();
        }
        return disableReminderInCall;
    }

    /**
     * False when the device has no Config; it is passed to the full-screen call screen.
     */
    private boolean isDisableRecordWhenMonitor() {
        boolean isDisableRecord = false;
        Config config = userDevice.getConfig();
        if (config != null) {
            isDisableRecord = config.isDisableRecordWhenMonitor();
        }
        return isDisableRecord;
    }

    /**
     * Appears only on a mobile network with save mode off and notify on. The notify flag is
     * cleared before showing, so it never appears again whichever button is pressed. When
     * okCLicked is false, save mode is switched on in both preferences and service and a toast
     * confirms it.
     */
    private void showSaveNetworkDialog() {
        if(isMobileNetwork() && !LocalConfigPreferences.getInstance().isNetModeEnabled() && LocalConfigPreferences.getInstance().isNetModeNotifyEnabled()){
            LocalConfigPreferences.getInstance().setNetModeNotifyEnabled(false);
            new AlertDialogBuilder(getContext()).setMessage(getContext().getString(R.string.save_net_diglog_prompt))
                    .setCancelText(getContext().getString(R.string.save_net_cancel))
                    .setConfirmText(getContext().getString(R.string.save_net_sure))
                    .setClickListener(new AlertDialogBuilder.AlertDialogClickListener() {
                        @Override
                        public void customAlertDialogOnClick(AlertDialogBuilder dialog,
                                boolean okCLicked) {
                            if (!okCLicked) {
                                LocalConfigPreferences.getInstance().setNetModeEnabled(true);
                                try {
                                    CallRecordHelper.getInstance().setSaveNetwork(true);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                CallToastHelper.showToast(R.string.save_net_promot);
                            }
                        }
                    }).show();
        }

    }


    /**
     * callPreparing keeps previews that did not start a connect from acting on the broadcast. On
     * failure, connectState stays CS_WAIT_PREPARE, so autoConnectDevice will not retry, but the
     * refresh button can. On success the video appears with a later layout event, and a preview
     * hidden meanwhile hangs up at once.
     */
    @Subscribe(tags = {
            @Tag("CA_CALL_PREPARE_RESULT")
    }, thread = EventThread.MAIN_THREAD)
    public void rxPrepareCallResult(MakeCallResult result) {
        if(callPreparing) {
            callPreparing = false;
            logger.info("rxPrepareCallResult " + userDevice.getDisplayName() + ", " + connectState.name());
            if (connectState != ConnectState.CS_WAIT_PREPARE) {
                return;
            }
            logger.info("rxPrepareCallResult, deviceUri:" + remoteUri + "result:" + result.toString());
            if (!result.isSucceed()) {
                MakeCallResult.FailureType reason = result.getReason();
                if (reason != null) {
                    if (MakeCallResult.FailureType.NO_NETWORK.equals(reason)) {
                        updateViewState(ViewState.NO_NETWORK);
                        return;
                    }
                }
                updateViewState(ViewState.CONNECT_FAILED);
            } else {
                connectState = ConnectState.CS_CONNECTED;
                logger.info("rxPrepareCallResult, connectDevice, setMainCallIndex" + result.getCallIndex());
                setMainCallIndex(result.getCallIndex());
                if (!visible) {
                    disconnectDevice();
                }
            }
        }
    }

    /**
     * Skipped when hidden or idle. The event is not filtered by call index, so every visible,
     * non-idle preview processes it, and only an entry whose remote ID matches its own URI binds
     * video.
     */
    @Subscribe(tags = {
            @Tag("CA_LAYOUT_CHANGED")
    }, thread = EventThread.MAIN_THREAD)
    public void rxLayoutChanged(ArrayList<SDKLayoutInfo> layoutInfos) {
        if (visible) {
            logger.info("rxLayoutChaned "  +  userDevice.getDisplayName());
            if (connectState != ConnectState.CS_IDLE) {
                handleLayoutChanged(layoutInfos);
            }
        }
    }

    /**
     * Each visible preview reports audio readiness to the service; a RemoteException is ignored.
     */
    @Subscribe(tags = {
            @Tag("CA_AUDIO_READY")
    }, thread = EventThread.MAIN_THREAD)
    public void rxAudioReady(RxNullArgs args) {
        if (visible) {
            logger.info("rxAudioReady "  +  userDevice.getDisplayName());
            try {
                CallRecordHelper.getInstance().notifyAudioReady(true);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * A disconnect of any call stops this preview's render loop, but only its own call index
     * changes state. CS_DISCONNECTED is set before showDisconnected so the service's reason picks
     * the view instead of CONNECT_MANUAL.
     */
    @Subscribe(tags = {
            @Tag("CA_CALL_STATE_CHANGED")
    }, thread = EventThread.MAIN_THREAD)
    public void rxCallStateChaned(CallStateNotify callState) {
        logger.info("rxCallStateChaned, " + userDevice.getDisplayName() + "  callIndex " + callState.getCallIndex() + ", callState " + callState.getCallState() + ", reason " + callState.getReason());
        switch (callState.getCallState()) {
            case CALL_STATE_CONNECTED:
                logger.info("rxCallStateChaned, CALL_STATE_CONNECTED, setMainCallIndex" + callState.getCallState() + ", getMainCallIndex():" + mainCallIndex);
                break;
            case CALL_STATE_DISCONNECTED:
                handler.removeCallbacks(renderRunnable);
                if (callState.getCallIndex() == mainCallIndex) {
                    connectState = ConnectState.CS_DISCONNECTED;
                    showDisconnected(callState.getReason());
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(tags = {@Tag("CA_VIDEO_STREAM_REQUESTED")}, thread = EventThread.MAIN_THREAD)
    public void onVideoStreamRequested(OnVideoStreamReqested streamInfo) {
        // The int cast drops any fraction. Negative rates are ignored along with zero. The new
        // rate takes effect at the next scheduleRender.
        int facefr = (int) streamInfo.getFramerate();
        if (facefr > 0) {
            // 忽略帧率为0的包
            frameRate = facefr;
        }
    }

    /**
     * Reacts only to its own device while its own visibility is VISIBLE; autoConnectDevice still
     * applies its idle, connectable and preference checks.
     */
    @Subscribe(tags = {
            @Tag("main_switch_in_device")
    }, thread = EventThread.MAIN_THREAD)
    public void rxSwitchInDevice(UserDevice userDevice) {
        logger.info("switchInDevice " + getVisibility() + " " + userDevice.getId() + " " + this.userDevice.getId());
        if (userDevice.getId() == this.userDevice.getId() && getVisibility() == VISIBLE) {
            autoConnectDevice();
        }
    }

    /**
     * Hangs up the preview of the device switched away from; with no call index held, only the
     * render loop stops.
     */
    @Subscribe(tags = {
            @Tag("main_switch_out_device")
    }, thread = EventThread.MAIN_THREAD)
    public void rxSwitchOutDevice(UserDevice userDevice) {
        if (userDevice.getId() == this.userDevice.getId()) {
            disconnectDevice();
        }
    }

    /**
     * Acts only when the hosting activity is a VisibleActivity that reports itself visible, and
     * the event is for this device. A disabled camera hangs up and ends on the CAMERA_DISABLED
     * view, since cameraDisabled is already true. Re-enabling reconnects only from a visible, idle
     * preview: it resets to DEFAULT and then tries an automatic connect.
     */
    @Subscribe(tags = {@Tag("NEMO_CAMERA_STATUS_CHANGE") }, thread = EventThread.MAIN_THREAD)
    public void rxRemoteCameraStatus(RemoteCameraStatus status) {
        Context _context = getContext();
        if (_context instanceof VisibleActivity) {
            VisibleActivity activity = (VisibleActivity) _context;
            if (activity.isVisibility() && status.deviceId == this.userDevice.getId()) {
                cameraDisabled = status.isCameraDisabled();
                if (cameraDisabled) {
                    disconnectWithState(ViewState.DEFAULT);
                    connectState = ConnectState.CS_DISCONNECTED;
                    // CS_DISCONNECTED was set just above so the reason is mapped to
                    // CAMERA_DISABLED instead of CONNECT_MANUAL.
                    showDisconnected(ViewState.CAMERA_DISABLED.name());
                } else {
                    logger.info("rxRemoteCameraStatus: " + connectState);
                    if (getVisibility() == VISIBLE && connectState == ConnectState.CS_IDLE) {
                        connectState = ConnectState.CS_IDLE;
                        showDisconnected(ViewState.DEFAULT.name());
                        autoConnectDevice();
                    }
                }
            }
        }
    }

    @Subscribe(tags = {
            @Tag(value = "bs_private_type_is")
    })
    public void setNoticePrivate(Long deviceId) {
        // privacy is re-read for this device on every event, but the view is reset only when the
        // event's id matches. Losing privacy also hangs up, and the resulting showDisconnected
        // redraws the privacy text.
        try {
            privacy = CallRecordHelper.getInstance().isPrivacy(userDevice.getId());
            if (deviceId.longValue() == userDevice.getId()) {
                ViewState before = viewState;
                updateViewState(ViewState.DEFAULT);
                if (!privacy) {
                    disconnectDevice();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    @Subscribe(tags = {@Tag("BS_NEMO_AVATAR_CHANGED_RESPONSE") })
    public void rxOnNemoAvatarChanged(UserDevice updatedUserDeivce) {
        // Replaces the whole device object, so later config and avatar reads use the update. The
        // id is unchanged, so remoteUri still matches.
        if (updatedUserDeivce.getId() == this.userDevice.getId()) {
            this.userDevice = updatedUserDeivce;
            loadAvatarBackground();
        }
    }

    /**
     * The avatar is loaded into bgImage and then blurred asynchronously into the same view with
     * radius 10 and sampling 1. If the blur throws, the exception is printed and the unblurred
     * image stays.
     */
    private void loadAvatarBackground() {
        logger.info("setNemoAvatarBackgroud start " + userDevice.getAvatar());
        ImageLoader.getInstance().load(userDevice.getAvatar(), bgImage, 0, new ImageLoadListener() {
            @Override
            public void onLoaded(String url, View view, Bitmap bitmap) {
                applyBlur(url, (ImageView) view, bitmap);
            }

            public void applyBlur(String url, ImageView imageView, Bitmap bitmap) {
                try {
                    BlurHelper.getInstance(getContext()).radius(10).sampling(1).async().from(bitmap).into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Subscribe(tags = {
            @Tag("NEMO_CHANGED")
    })
    public void rxNemoNameChanged(NotificationContent content) {
        // Updates the name in place on the held device object, which the log lines read.
        if (userDevice.getId() == content.getNemoid()) {
            userDevice.setDisplayName(content.getNemoName());
        }
    }

    @Subscribe(tags = {@Tag("status_change")})
    public void netWrokStatusChange(NetworkState state){
        // Only the NO_NETWORK view is cleared. Once a known network type arrives it drops back to
        // DEFAULT's manual-connect prompt without reconnecting; a null state is ignored.
        if(ViewState.NO_NETWORK.equals(viewState)){
            if(state != null && !NetworkState.NetworkType.UN_KNOWN.equals(state.getType())){
                updateViewState(ViewState.DEFAULT);
            }
        }
    }
}
