/*
 * Draws the status overlay for one video cell in a call: background plates, avatar and name, small
 * state icons, a warning strip, a loading spinner and the add-participant visuals. Each state
 * setter wraps its change in a ShowModel. addShowModel drops repeats of an unchanged flag, and
 * playShowModel drains a queue so that each model updates visibility and text in turn. The
 * visibility a state asks for is stored in each view's tag, and onLayout reads those tags back to
 * decide the real visibility and position, picking a full-size or a small arrangement by cell
 * width. Camera-disabled updates arrive over RxBus while the view is attached to a window.
 */
package com.valvirex.vulture.activity.call.view.svc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.utils.image.ImageLoader;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirex.android.activity.base.widget.LayoutBounds;
import com.valvirex.android.rest.model.RemoteCameraStatus;
import com.valvirex.shared.DeviceType;
import com.valvirex.shared.LayoutVideoState;
import com.valvirex.shared.SDKLayoutInfo;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.CallRecordHelper;
import com.valvirex.vulture.activity.call.CallCameraStatusUpdater;
import com.valvirex.vulture.view.HeadPicImageView;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

/**
 * Children come from the inflated layout and are placed by hand in onLayout;
 * setClipChildren(false) in initView lets the cancel button hang past the cell's top-right edge.
 */
public class CellStateView extends ViewGroup {
    private static final Logger LogWriter = Logger.getLogger(CellStateView.class.getSimpleName());

    private static final float TEXT_NAME_SIZE = 13f;
    private static final float TEXT_NAME_SIZE_FS = 17f;
    /**
     * These icon sizes start as unscaled units and are multiplied by the integer density once in
     * initView, so after construction they hold pixels, e.g. 15 becomes 30 at density 2.
     */
    private int ICON_SIZE_W = 15;
    private int ICON_SIZE_H = 18;
    private int ICON_SIZE_W_FS = 72;
    private int ICON_SIZE_H_FS = 58;


    private ImageView mCellStateBg;

    private ImageView mCellLoadingStateBg;  //loading背景

    private ImageView mAddOtherBg, mAddOtherFailedBg;  //端的添加和失败背景

    private ImageView mImageTurn;  //端的添加动画背景

    private TextView mProfileName;

    private TextView mProfileNameSmall;

    private ImageView mAudioMuteImage;

    private ImageView mCancelAddOtherImage;

    private ImageView mVideoMuteImage;

    private TextView mPSTNText;

    private ImageView mPSTNImage;

    private ImageView mAudioMuteImageSmall;

    private ImageView mPstnCallImageSmall;

    private ImageView mAudioOnlyImage;

    private ImageView mAudioOnlyImageSmall;

    private HeadPicImageView mProfileImg;
    private HeadPicImageView mProfileImgFS;

    private ImageView mLoadingImage;


    /**
     * The warning strip and its text are filled by fillNoVideoReason, the PSTN case and camera
     * status events, while showWarn and onLayout decide whether the strip shows.
     */
    private View warnArea;
    private TextView warnText;


    private boolean isToolbarShow;

    /**
     * addShowModel updates these flags before the matching model is played, so
     * showProfileImageAndName and showWarn read the new value; isAudioMute is instead set while
     * MUTE_AUDIO is played.
     */
    private boolean isVideoMute, isAudioOnly, isNoVideo, isObserve, isPstn, isAudioMute;
    private boolean isUsingPSTN = false;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Set by setProfileType and compared with HARD in fillNoVideoReason; the separate mDeviceType
     * below chooses how avatars are loaded.
     */
    private DeviceType deviceType;

    protected OnCellStateEventListener mCellStateEventListener = null;  //点击取消添加

    protected Animation operatingAnim;

    /**
     * Holds the last bounds handed to onLayout; layoutSelf replays them to lay out the children
     * again at once instead of waiting for a parent layout pass.
     */
    private LayoutBounds params = null;


    private String nameText;


    private int mScreenWidth;

    /**
     * The display density is truncated to an int, so 2.75 becomes 2 and every size scaled by it
     * uses 2.
     */
    private int density;

    private long deviceId;


    private DeviceType mDeviceType;

    /**
     * Seeded by setDeviceId and updated by camera status events; when true, the user and no-input
     * mute reasons show the camera-disabled text.
     */
    private boolean cameraDisabled = false;  //摄像头禁用

    /**
     * True in both the add-other and add-other-failed states; it keeps the name and avatar visible
     * and, in the small layout, drives the rotating ring.
     */
    private boolean addOtherState = false; // 是否在添加
    private boolean cancelAddOther = false;
    /**
     * Avatar source; when empty, avatars are loaded by device id instead.
     */
    private String profilePictureUrl;

    public CellStateView(Context context) {
        super(context);
        initView();
    }
    public CellStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }
    public CellStateView(Context context, OnCellStateEventListener listener) {
        super(context);
        setCellStateEventListener(listener);
        initView();
    }

    /**
     * Loads the rotate animation with a linear interpolator so the spin keeps a constant speed;
     * the same instance serves the loading spinner and the add-other ring.
     */
    protected void initAnimation() {
        operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
    }


    public void setCellStateEventListener(OnCellStateEventListener mCellStateEventListener) {
        this.mCellStateEventListener = mCellStateEventListener;
    }



    /**
     * Multiplies the icon size fields in place, so it has to run only once per instance or the
     * sizes would be scaled twice; it then inflates the children, looks them up and wires the
     * cancel click.
     */
    private void initView() {
        initAnimation();
        Resources res = getContext().getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        density = (int) metrics.density;
        mScreenWidth = metrics.widthPixels;
        ICON_SIZE_W = ICON_SIZE_W * density;
        ICON_SIZE_H = ICON_SIZE_H * density;
        ICON_SIZE_W_FS = ICON_SIZE_W_FS * density;
        ICON_SIZE_H_FS = ICON_SIZE_H_FS * density;
        // Inflating with this as the root attaches the layout's children directly to this
        // ViewGroup, which is what lets the findViewById calls below reach them.
        View.inflate(getContext(), R.layout.cell_state_view, this);
        setClipChildren(false);
        mCellStateBg = (ImageView) findViewById(R.id.cell_state_bg);
        mCellLoadingStateBg = (ImageView) findViewById(R.id.loading_cell_state_bg);
        mAddOtherBg = (ImageView) findViewById(R.id.cell_state_add_other_bg);
        mAddOtherFailedBg = (ImageView) findViewById(R.id.cell_state_add_other_failed_bg);
        mImageTurn = (ImageView) findViewById(R.id.bg_turn);
        mProfileName = (TextView) findViewById(R.id.cell_state_user_profile_name);
        mProfileNameSmall = (TextView) findViewById(R.id.cell_state_user_profile_name_small);
        mAudioMuteImage = (ImageView) findViewById(R.id.cell_state_audio);
        mCancelAddOtherImage = (ImageView) findViewById(R.id.cell_cancel_addother);
        mVideoMuteImage = (ImageView) findViewById(R.id.cell_state_video);
        mPSTNText = (TextView) findViewById(R.id.cell_state_pstn_incall);
        mPSTNImage = (ImageView) findViewById(R.id.cell_state_pstn);
        mAudioMuteImageSmall = (ImageView) findViewById(R.id.cell_state_audio_small);
        mPstnCallImageSmall = (ImageView) findViewById(R.id.cell_state_pstn_small);
        mAudioOnlyImage = (ImageView) findViewById(R.id.cell_state_audio_only);
        mAudioOnlyImageSmall = (ImageView) findViewById(R.id.cell_state_audio_only_small);
        mProfileImg = (HeadPicImageView) findViewById(R.id.cell_profile_pic);
        mProfileImgFS = (HeadPicImageView) findViewById(R.id.cell_profile_pic_fs);

        // A click only reports this cell to the listener, if one is set; nothing changes locally
        // until the owner calls setCancelAddOther.
        mCancelAddOtherImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCellStateEventListener != null) {
                    mCellStateEventListener.onClickCancelAddOther(CellStateView.this);
                }
            }
        });
        mLoadingImage = (ImageView) findViewById(R.id.cell_state_loading);

        warnArea =  findViewById(R.id.cell_warn_area);
        warnText = (TextView) findViewById(R.id.cell_warn_text);
    }

    /**
     * Refreshes the screen width so the full-size threshold in onLayout, one fifth of that width,
     * follows rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Resources res = getContext().getResources();

        DisplayMetrics metrics = res.getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
    }

    public void setDeviceType (DeviceType deviceType) {
        mDeviceType = deviceType;
    }

    /**
     * A null name is always applied, while a non-null name equal to the stored one is skipped so
     * both text views are not reset needlessly.
     */
    public void setProfileName(String name) {
        if (name == null || !name.equals(nameText)) {
            nameText = name;
            mProfileName.setText(nameText);
            mProfileNameSmall.setText(nameText);
        }
    }

    public void setProfileType(DeviceType type) {
        deviceType = type;
    }

    /**
     * Only stores the URL; showProfileImageAndName does the avatar loading, so a new picture
     * appears on the next state change that refreshes the avatar group.
     */
    public void setProfilePicture(String profilePhoto) {
        if (profilePhoto == null || !profilePhoto.equals(profilePictureUrl)) {
            profilePictureUrl = profilePhoto;
            if (TextUtils.isEmpty(profilePictureUrl)) {
                queryOrUpdateCallRecord();
            }
        }
    }

    private void queryOrUpdateCallRecord() {
        if (CallRecordHelper.getInstance() != null) {
        }
    }



    /**
     * addShowModel does not filter MUTE_AUDIO for repeats, so every call is queued and played.
     */
    public void setMuteAudio(boolean muteState) {
        addShowModel(new ShowModel(ShowModel.MUTE_AUDIO, muteState));
    }

    /**
     * Only a real change triggers a relayout; in the full-size layout an open toolbar hides the
     * audio-mute icon and the warning strip.
     */
    public void setToolbarShow(boolean toolbarShow) {
        if (isToolbarShow != toolbarShow) {
            isToolbarShow = toolbarShow;
            layoutSelf();
        }
    }

    /**
     * LOADING, like MUTE_AUDIO, is queued on every call; the spinner itself is positioned and
     * animated by onLayout.
     */
    public void setLoading(boolean loadingState) {
        addShowModel(new ShowModel(ShowModel.LOADING, loadingState));
    }

    public void setUsingPSTN(boolean pstnCall) {
        addShowModel(new ShowModel(ShowModel.PSTN, pstnCall));
    }

    public void setAudioOnly(boolean audioOnly) {
        addShowModel(new ShowModel(ShowModel.AUDIO_ONLY, audioOnly));
    }


    /**
     * The reason travels on the model and is read by fillNoVideoReason while the mute is on; the
     * video layout state used there is whatever setNoVideo stored last.
     */
    public void setMuteVideo(boolean muteState, SDKLayoutInfo.MuteReason reason) {
        ShowModel showModel = new ShowModel(ShowModel.MUTE_VIDEO, muteState);
        showModel.reason = reason;
        addShowModel(showModel);
    }

    /**
     * Stores the layout state before queueing so that fillNoVideoReason can prefer the bandwidth
     * and decoder messages over the mute reason.
     */
    public void setNoVideo(LayoutVideoState mVideoLayoutState, boolean noVideo, SDKLayoutInfo.MuteReason reason) {
        this.mVideoLayoutState = mVideoLayoutState;
        ShowModel showModel = new ShowModel(ShowModel.NO_VIDEO, noVideo);
        showModel.reason = reason;
        addShowModel(showModel);
    }

    /**
     * Shows or hides the cancel image and relays out only on a change; onLayout positions it only
     * in the small layout.
     */
    public void setCancelAddOther(boolean cancelAddOther) {
        if (this.cancelAddOther != cancelAddOther) {
            mCancelAddOtherImage.setVisibility(cancelAddOther ? VISIBLE : GONE);
            this.cancelAddOther = cancelAddOther;
            layoutSelf();
        }
    }

    public boolean getCancelAddOther(){
        return cancelAddOther;
    }

    public void setObserverMode(boolean observe){

        addShowModel(new ShowModel(ShowModel.OBSERVE, observe));

    }

    /**
     * Sets the add-other visuals directly rather than through the queue. The failed state shows
     * only the failed plate, and the in-progress state shows the plate and the ring. Any other
     * state hides all three and clears addOtherState. Both plates get 0.8 alpha so the cell behind
     * stays faintly visible.
     */
    public void setAddOtherState(LayoutVideoState state, DeviceType type) {

        // addOther fail
        mAddOtherFailedBg.setVisibility(state == LayoutVideoState.kLayoutStateAddotherFailed? VISIBLE:GONE);
        // addOtherBg
        mAddOtherBg.setVisibility(state == LayoutVideoState.kLayoutStateAddother? VISIBLE:GONE);
        //addOther turn bg
        mImageTurn.setVisibility(state == LayoutVideoState.kLayoutStateAddother? VISIBLE:GONE);
        addOtherState =  state == LayoutVideoState.kLayoutStateAddotherFailed || state == LayoutVideoState.kLayoutStateAddother ? true : false;

        if (state == LayoutVideoState.kLayoutStateAddother) {
            mAddOtherBg.setAlpha(0.8f);
        }else if (state == LayoutVideoState.kLayoutStateAddotherFailed) {
            mAddOtherFailedBg.setAlpha(0.8f);
        }

        // Re-applies the stored name so the label shown by showProfileImageAndName below carries
        // the current text.
        if (addOtherState) {
            mProfileName.setText(nameText);
            mProfileNameSmall.setText(nameText);
        }
        showProfileImageAndName();
        layoutSelf();
    }

    /**
     * With recorded bounds, this calls onLayout directly and invalidates, so child changes appear
     * without a parent pass; the annotation silences lint's check against calling onLayout
     * yourself. Before the first layout there are no bounds, so it requests a normal layout.
     */
    @SuppressLint("WrongCall")
    protected void layoutSelf() {
        if (params != null) {
            onLayout(true, params.getLeft(), params.getTop(), params.getRight(), params.getBottom());
            invalidate();
        } else {
            requestLayout();
        }
    }

    /**
     * Works out the wanted visibility from the flags and writes it to each view's visibility and
     * tag for onLayout to read. Name and avatar show when audio-only, video-mute, no-video, PSTN
     * or observe is set, or during add-other. The no-video icon needs observe off and a video
     * flag, and it hides again when audio-only or PSTN also holds. For example, observe with video
     * muted shows the background, name and avatar but neither the audio-only nor the no-video
     * icon.
     */
    private void showProfileImageAndName() {
        boolean isShowNameAndImage = isAudioOnly || isVideoMute || isNoVideo || isPstn || isObserve ;
        boolean isShowNoVideoIcon = !isObserve && (isVideoMute || isNoVideo); // 没有视频
        boolean isAudioOnlyAndUsingPSTN = !isObserve && (isAudioOnly || isPstn); // 语音和电话
        LogWriter.info("showProfileImageAndName: nameText " + nameText + ", showNameAndHead " + isShowNameAndImage + ", showNoVideoIcon " + isShowNoVideoIcon);
        mCellStateBg.setVisibility(isShowNameAndImage ? VISIBLE : INVISIBLE);// 背景
        mProfileName.setVisibility(isShowNameAndImage || addOtherState ? VISIBLE : INVISIBLE); //名字

        mAudioOnlyImage.setVisibility(isObserve || !isShowNameAndImage ? INVISIBLE : VISIBLE);  //语音
        mAudioOnlyImage.setTag(isObserve || !isShowNameAndImage ? INVISIBLE : VISIBLE);  //语音



        mAudioOnlyImageSmall.setVisibility(isObserve || !isShowNameAndImage ? INVISIBLE : VISIBLE); //语音
        mAudioOnlyImageSmall.setTag(isObserve || !isShowNameAndImage ? INVISIBLE : VISIBLE); //语音

        if (isShowNameAndImage || addOtherState) { //小头像
            mProfileImg.setVisibility(VISIBLE);
            mProfileImg.setTag(VISIBLE);
            mProfileImgFS.setVisibility(VISIBLE);
            mProfileImgFS.setTag(VISIBLE);
            // SOFT devices load avatars with loadPicture and others with loadDevicePicture; with
            // no URL both load by device id, passing true for SOFT and false otherwise.
            if (mDeviceType == DeviceType.SOFT) {

                if(TextUtils.isEmpty(profilePictureUrl)){
                    mProfileImg.loadPictureById(deviceId + "", true);
                    mProfileImgFS.loadPictureById(deviceId + "", true);
                } else {
                    mProfileImg.loadPicture(profilePictureUrl);
                    mProfileImgFS.loadPicture(profilePictureUrl);
                }
            }else{
                if(TextUtils.isEmpty(profilePictureUrl)){
                    mProfileImg.loadPictureById(deviceId + "", false);
                    mProfileImgFS.loadPictureById(deviceId + "", false);
                }else {
                    mProfileImg.loadDevicePicture(profilePictureUrl);
                    mProfileImgFS.loadDevicePicture(profilePictureUrl);
                }

            }


        }else{
            mProfileImg.setVisibility(GONE);
            mProfileImg.setTag(GONE);
            mProfileImgFS.setVisibility(GONE);
            mProfileImgFS.setTag(GONE);
        }

        mVideoMuteImage.setVisibility(isShowNoVideoIcon && !isAudioOnlyAndUsingPSTN ? VISIBLE : INVISIBLE); // set
        mVideoMuteImage.setTag(isShowNoVideoIcon && !isAudioOnlyAndUsingPSTN ? VISIBLE : INVISIBLE); // get
    }


    /**
     * The warning shows for video mute or no video unless audio-only is set, and always for PSTN;
     * for example, audio-only plus no video hides it, and adding PSTN shows it again.
     */
    private void showWarn(){
        boolean isShow = ((!isAudioOnly && (isVideoMute || isNoVideo)) || isPstn) ;
        warnArea.setVisibility(isShow ? VISIBLE : INVISIBLE);
        warnArea.setTag(isShow ? VISIBLE : INVISIBLE);
    }


    /**
     * The last model played; fillNoVideoReason reads its status and reason, and onLayout positions
     * only the background plates until one has been played.
     */
    private ShowModel showModel;
    /**
     * Applies one model, then relays out. The video, PSTN, audio-only and observe cases refresh
     * the whole avatar group because the flags already hold the new values, while LOADING and
     * MUTE_AUDIO change only their own views.
     */
    private void playShowModel(ShowModel model) {
        LogWriter.info("playShowModel: " + model.toString() + ", " + nameText + ", " + deviceId + ", " + mDeviceType);
        showModel = model;
        switch (model.model){
            case ShowModel.LOADING:
                mProfileNameSmall.setVisibility(model.status ? VISIBLE:INVISIBLE);
                mProfileNameSmall.setTag(model.status ? VISIBLE:INVISIBLE);
                if(model.status){
                    mCellLoadingStateBg.setVisibility(VISIBLE);
                    mLoadingImage.setVisibility(VISIBLE);

                }else{
                    mCellLoadingStateBg.setVisibility(INVISIBLE);
                    // The spinner stops here; while it is visible, every onLayout pass restarts
                    // it.
                    mLoadingImage.clearAnimation(); // 停止动画
                    mLoadingImage.setVisibility(INVISIBLE);


                }

                break;
            case ShowModel.MUTE_AUDIO:
                isAudioMute = model.status;
                // The small mute icon is suppressed in observe mode; the OBSERVE case below
                // re-evaluates it from the stored isAudioMute whenever observe toggles.
                mAudioMuteImageSmall.setVisibility(!isObserve && model.status ? VISIBLE:INVISIBLE);
                mAudioMuteImageSmall.setTag(!isObserve && model.status ? VISIBLE:INVISIBLE);
                break;
            case ShowModel.MUTE_VIDEO:
                showProfileImageAndName();
                fillNoVideoReason();

                showWarn();
                break;
            case ShowModel.NO_VIDEO:
                showProfileImageAndName();
                fillNoVideoReason();

                showWarn();

                break;
            case ShowModel.PSTN:
                showProfileImageAndName();
                if(model.status){

                    // Text is set only when PSTN turns on; turning it off leaves the text in place
                    // and relies on showWarn to hide the strip.
                    warnText.setText(getResources().getString(R.string.cell_state_pstn_incall));
                }
                showWarn();

                break;

            case ShowModel.AUDIO_ONLY:
                showProfileImageAndName();
                showWarn();
                break;

            case ShowModel.OBSERVE:
                showProfileImageAndName();
                mAudioMuteImageSmall.setVisibility(!isObserve && isAudioMute ? VISIBLE:INVISIBLE);
                mAudioMuteImageSmall.setTag(!isObserve && isAudioMute ? VISIBLE:INVISIBLE);
                break;


        }

        layoutSelf();
    }

    /**
     * Returns early when the model turns the state off, leaving the old text for showWarn to hide.
     * The no-bandwidth and no-decoder layout states take priority over the reason. For MuteByUser,
     * a disabled camera gives the camera-disabled text, otherwise a HARD device gives the
     * audio-only text, otherwise the MuteByUser text.
     */
    private void fillNoVideoReason() {
        if (!showModel.status) {
            return;
        }
        if (mVideoLayoutState == LayoutVideoState.kLayoutStateNoBandwidth ) {
            warnText.setText(getResources().getString(R.string.call_no_video));
        } else if (mVideoLayoutState == LayoutVideoState.kLayoutStateNoDecoder ) {
            warnText.setText(getResources().getString(R.string.call_video_mute));
        } else {
            switch (showModel.reason) {

                case MuteByUser:

                    warnText.setText(getResources().getString(cameraDisabled ? R.string.device_camera_disabled_conversation : (deviceType == DeviceType.HARD ? R.string.cell_state_audio_only_incall : R.string.MuteByUser)));
                    break;
                case MuteByNoInput:
                    warnText.setText(getResources().getString(cameraDisabled ? R.string.device_camera_disabled_conversation : R.string.MuteByNoInput));
                    break;
                case MuteByBWLimit:
                    warnText.setText(getResources().getString(R.string.MuteByBWLimit));
                    break;
                case MuteByConfMgmt:
                    warnText.setText(getResources().getString(R.string.MuteByConfMgmt));
                    break;
            }
        }
    }


    /**
     * No custom measuring is done; onLayout measures the name labels and the warning strip itself
     * with spec 0, which is UNSPECIFIED, so they report their natural size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Reads the visibility that state asked for from the tag. A view with no tag counts as
     * INVISIBLE, and every value other than VISIBLE comes back as INVISIBLE, including GONE, so
     * callers map it back to GONE where needed.
     */
    private int getVisibility(View view){
        Object objects = view.getTag();
        return objects != null ? ((int) objects == VISIBLE ? VISIBLE : INVISIBLE) : INVISIBLE;

    }

    /**
     * Cells wider than a fifth of the screen use the full-size layout; on a 1080px-wide screen the
     * threshold is 216, so a 540px cell is full-size and a 200px cell is small.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int width = r - l;
        int height = b - t;
        // Shared padding of 5 units times density, e.g. 10px at density 2.
        int padding = 5 * density;
        boolean isFS;
        if(width > mScreenWidth / 5){
            isFS = true;
        }else{
            isFS = false;
        }

        int iconW, iconH;
        float textSize;
        if(isFS){
            iconW = ICON_SIZE_W_FS;
            iconH = ICON_SIZE_H_FS;
            textSize = TEXT_NAME_SIZE_FS;

        }else{
            iconW = ICON_SIZE_W;
            iconH = ICON_SIZE_H;
            textSize = TEXT_NAME_SIZE;
        }

        // Background plates fill the whole cell and are positioned only when visible.
        if (mCellStateBg.getVisibility() == VISIBLE) {
            mCellStateBg.layout(0, 0, width, height);
        }

        if (mCellLoadingStateBg.getVisibility() == VISIBLE) {  //loading
            mCellLoadingStateBg.layout(0, 0, width, height);
        }

        if (mAddOtherBg.getVisibility() == VISIBLE) {  //添加
            mAddOtherBg.layout(0, 0, width, height);
        }

        if (mAddOtherFailedBg.getVisibility() == VISIBLE) {  //添加失败
            mAddOtherFailedBg.layout(0, 0, width, height);
        }

        // Records the bounds for layoutSelf, reusing the same LayoutBounds object after the first
        // pass.
        if(params == null){
            params = new LayoutBounds(l, t, r, b);
        }else{
            params.set(l, t, r, b);
        }



        mProfileName.setTextSize(textSize);  //大小
        mProfileNameSmall.setTextSize(textSize);

        // Measuring the names at their natural size gives the true text width used for centering
        // below.
        mProfileName.measure(0, 0); // 确定字符串长度
        mProfileNameSmall.measure(0, 0);

        // Until the first model has been played, nothing beyond the background plates is
        // positioned.
        if (showModel != null) {


        int nameW = mProfileName.getMeasuredWidth();   //名称  width/height
        int nameH = mProfileName.getMeasuredHeight();

        int profileSize, profileL, profileT, profileR, profileB, nameL, nameT, nameR, nameB;

        int imageL, imageT, imageR, imageB;
        if(isFS){
            // Full size: the avatar is a square 28% of the height, starting 33% down; a height of
            // 600 gives size 168, top 198 and bottom 366, and with a 40px name height the name
            // starts at 386.
            profileSize = (int) (height * 0.28);
            profileL = width / 2 - profileSize / 2;
            profileT = (int)  (height * 0.33);
            profileR = profileL + profileSize;
            profileB = profileT + profileSize;

            nameL = width /2 - nameW / 2;
            nameT = profileB + nameH / 2;
            nameR = nameL + nameW;
            nameB = nameT + nameH;

            if (mLoadingImage.getVisibility() == VISIBLE) {

                // The spinner is centered by its drawable's intrinsic size, and restarting the
                // animation on each pass keeps it running through relayouts; the small name label
                // reuses the big name's slot.
                imageL = width / 2 - mLoadingImage.getDrawable().getIntrinsicWidth() / 2;
                imageT = height / 2 - mLoadingImage.getDrawable().getIntrinsicHeight() / 2;
                imageR = imageL + mLoadingImage.getDrawable().getIntrinsicWidth();
                imageB = imageT + mLoadingImage.getDrawable().getIntrinsicHeight();
                mLoadingImage.layout(imageL, imageT, imageR, imageB);
                mLoadingImage.clearAnimation(); // 停止动画
                mLoadingImage.startAnimation(operatingAnim);
                if (mProfileNameSmall.getVisibility() == VISIBLE) {
                    mProfileNameSmall.layout(nameL, nameT, nameR, nameB);
                }
            }





            // Only the big avatar is used here; its tag decides between VISIBLE and GONE.
            mProfileImgFS.setVisibility(getVisibility(mProfileImgFS) == VISIBLE ? VISIBLE : GONE);
            mProfileImg.setVisibility(GONE);
            mProfileImgFS.layout(profileL, profileT, profileR, profileB);
            mProfileImgFS.setPictureBounds(profileL, profileT, profileL + profileSize, profileT + profileSize);



            int smallIcon = 20 * density;

            mAudioOnlyImageSmall.setVisibility(INVISIBLE);
            mAudioOnlyImage.setVisibility(getVisibility(mAudioOnlyImage) == VISIBLE ? VISIBLE:INVISIBLE);
            // The audio-only icon and the name are centered as a pair on the name line, with the
            // name shifted right. With width 1000, name width 100 and density 2, the icon is 40
            // and the gap 14, so the icon spans 423–463 and the name starts at 477.
            if (mAudioOnlyImage.getVisibility() == VISIBLE) {
                int lmagePadding = 7 * density;
                imageL = width / 2 - (nameW + lmagePadding + smallIcon) / 2;
                imageT = nameT +  2 * density ;
                imageR = imageL + smallIcon;
                imageB = imageT + smallIcon;
                mAudioOnlyImage.layout(imageL, imageT, imageR, imageB);
                nameL = imageR + lmagePadding;
                nameR = nameL + nameW;
            }
            if (mProfileName.getVisibility() == VISIBLE) {
                mProfileName.layout(nameL, nameT, nameR, nameB);
            }

            // An open toolbar hides the corner mute icon; otherwise its tag decides, and it sits
            // in the top-left corner at the padding offset.
            if (isToolbarShow) {
                mAudioMuteImageSmall.setVisibility(INVISIBLE);
            } else {
                mAudioMuteImageSmall.setVisibility(getVisibility(mAudioMuteImageSmall) == VISIBLE ? VISIBLE : INVISIBLE);
            }
            if(mAudioMuteImageSmall.getVisibility() == VISIBLE){
                mAudioMuteImageSmall.layout(padding, padding, padding + smallIcon, padding + smallIcon);
            }
            // The no-video icon is never shown at full size; there the warning strip carries that
            // state.
            mVideoMuteImage.setVisibility(INVISIBLE); //视频影藏

            if (isToolbarShow) {
                warnArea.setVisibility(INVISIBLE);
            } else {
                warnArea.setVisibility(getVisibility(warnArea) == VISIBLE ? VISIBLE : INVISIBLE);
            }

            if(warnArea.getVisibility() == VISIBLE){

                // The warning strip is measured to its natural size, centered horizontally and
                // placed two paddings from the top.
                warnArea.measure(0,0);
                int bw = warnArea.getMeasuredWidth();
                int bh = warnArea.getMeasuredHeight();

                //background
                int horizontal = width / 2 - bw /2;
                int toVertical = 2 * padding;
                // cell_warn_area
                warnArea.layout(horizontal, toVertical, bw + horizontal, bh + toVertical);


            }

        }else {

            // Small layout: the avatar is a square 57% of the height starting two paddings down,
            // and the name sits a quarter of its own height below it.
            profileSize = (int) (height * 0.57);
            profileL = width / 2 - profileSize / 2;
            profileT = 2 * padding;
            profileR = profileL + profileSize;

            nameL = width /2 - nameW / 2;
            nameT = profileT + profileSize + nameH /4;
            nameR = nameL + nameW;
            nameB = nameT + nameH;
            if (mLoadingImage.getVisibility() == VISIBLE) {


                // The spinner is scaled to 80% of the drawable width and rounded down to an even
                // number, so loadingSize / 2 is exact: 47 gives 37.6, then 37, then 36.
                int loadingSize = (int) (mLoadingImage.getDrawable().getIntrinsicWidth() * 0.8) / 2 * 2;

                imageL = width / 2 - loadingSize / 2;
                imageT = 2 * padding;
                imageR = imageL + loadingSize;
                imageB = imageT + loadingSize;
                mLoadingImage.layout(imageL, imageT, imageR, imageB);
                mLoadingImage.clearAnimation(); // 停止动画
                mLoadingImage.startAnimation(operatingAnim);
                if (mProfileNameSmall.getVisibility() == VISIBLE) {
                    mProfileNameSmall.layout(nameL, nameT, nameR, nameB);
                }
            }





            // Only the small avatar is used here; its tag decides between VISIBLE and GONE.
            mProfileImgFS.setVisibility(GONE);
            mProfileImg.setVisibility(getVisibility(mProfileImg) == VISIBLE ? VISIBLE : GONE);
            mProfileImg.layout(profileL, profileT, profileR, profileT + profileSize);
            mProfileImg.setPictureBounds(profileL, profileT, profileR, profileT + profileSize);




            if (mProfileName.getVisibility() == VISIBLE) {
                mProfileName.layout(nameL, nameT, nameR, nameB);
            }


            // Corner icons stack down from the top-left, each iconH tall, and hidden icons take no
            // slot. At density 2 the padding is 10 and iconH is 36, so with the video icon hidden,
            // audio-only spans 10–46 and mute spans 46–82.
            int imageR1 = padding + iconW;
            int imageB1 = padding + iconH;
            // icons stack downwards from the top-left corner
            int imageT1;

            mVideoMuteImage.setVisibility(getVisibility(mVideoMuteImage) == VISIBLE ? VISIBLE : INVISIBLE);

            if (mVideoMuteImage.getVisibility() == VISIBLE) {
                mVideoMuteImage.layout(padding, padding, imageR1, imageB1);
                imageT1 = padding + iconH;
                imageB1 = imageT1 + iconH;
            } else {
                imageT1 = padding;
            }


            // The large audio-only icon belongs to the full-size layout and is always hidden here.
            mAudioOnlyImage.setVisibility(INVISIBLE); //语音
            mAudioOnlyImageSmall.setVisibility(getVisibility(mAudioOnlyImageSmall) == VISIBLE ? VISIBLE : INVISIBLE);
            if(mAudioOnlyImageSmall.getVisibility() == VISIBLE){
                mAudioOnlyImageSmall.layout(padding, imageT1, imageR1, imageB1);
                imageT1 += iconH;
                imageB1 = imageT1 + iconH;
            }

            mAudioMuteImageSmall.setVisibility(getVisibility(mAudioMuteImageSmall) == VISIBLE ? VISIBLE : INVISIBLE);
            if(mAudioMuteImageSmall.getVisibility() == VISIBLE){
                mAudioMuteImageSmall.layout(padding, imageT1, imageR1, imageB1);
            }


            // The rotating ring extends 10px past the avatar on each side; outside the add-other
            // states it is stopped and set GONE.
            if (addOtherState) {
                mImageTurn.layout(profileL - 10, profileT - 10, profileL + profileSize + 10, profileSize + profileT + 10); //让背景大于头像尺寸
                mImageTurn.startAnimation(operatingAnim);
            } else {
                mImageTurn.clearAnimation(); // 停止动画
                mImageTurn.setVisibility(View.GONE);
            }

            //取消添加 Cancel
            if (cancelAddOther) {
                // The cancel button is placed at the top-right so that it overhangs the cell. With
                // a 40px drawable and width 300, left is 270 and top is -8, so a quarter sticks
                // out past the right edge and a fifth above the top, drawn because children are
                // not clipped.
                int margin = -5;
                imageL = width - mCancelAddOtherImage.getDrawable().getIntrinsicWidth() * 3 / 4 ;
                imageT = - (mCancelAddOtherImage.getDrawable().getIntrinsicWidth() / 5);
                mCancelAddOtherImage.layout(imageL, imageT, imageL + mCancelAddOtherImage.getDrawable().getIntrinsicWidth(), imageT + mCancelAddOtherImage.getDrawable().getIntrinsicHeight());
                mCancelAddOtherImage.setPadding(margin, margin, margin, margin);
            }

            // The warning strip is never shown in the small layout.
            warnArea.setVisibility(INVISIBLE);
        }
        }


    }




    /**
     * Called when the cancel-add image is clicked, with the cell that was clicked.
     */
    interface OnCellStateEventListener {
        void onClickCancelAddOther(CellStateView cellView);
    }


    /* ------------------接受状态---------------- */

    private LayoutVideoState mVideoLayoutState;


    /**
     * RxBus delivers this on the main thread, and only events for this cell's deviceId are used. A
     * disabled camera immediately replaces the warning text, while re-enabling leaves the text
     * until the next reason refresh.
     */
    @Subscribe(tags = { @Tag("NEMO_CAMERA_STATUS_CHANGE") }, thread = EventThread.MAIN_THREAD)
    public void rxRemoteCameraStatus(RemoteCameraStatus remoteCameraStatus) {
        if (remoteCameraStatus.deviceId == deviceId) {
            cameraDisabled = remoteCameraStatus.isCameraDisabled();
            if (cameraDisabled){
                warnText.setText(getResources().getString(R.string.device_camera_disabled_conversation));
            }
            layoutSelf();
        }
    }

    /**
     * Registration is tied to window attachment, so detached cells stop receiving camera events.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RxBus.get().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RxBus.get().unregister(this);
    }


    /**
     * Seeds the camera flag from CallCameraStatusUpdater so it is known before any bus event for
     * this device arrives.
     */
    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
        this.cameraDisabled = CallCameraStatusUpdater.isCameraDisabled(deviceId);
    }

    /**
     * For the five flag models, an unchanged value returns early and a changed value is stored
     * before queueing; LOADING and MUTE_AUDIO always pass. Removing before adding uses
     * ShowModel.equals, which compares only the type, so a pending entry of the same type is
     * replaced by the newest and each type has at most one pending entry.
     */
    private void addShowModel(ShowModel model) {

        switch (model.model){
            case ShowModel.MUTE_VIDEO:
                if(isVideoMute != model.status){
                    isVideoMute = model.status;
                }else{
                    return;
                }

                break;
            case ShowModel.NO_VIDEO:
                if(isNoVideo != model.status){
                    isNoVideo = model.status;
                }else{
                    return;
                }
                break;
            case ShowModel.AUDIO_ONLY:
                if(isAudioOnly != model.status){
                    isAudioOnly = model.status;
                }else{
                    return;
                }
                break;
            case ShowModel.OBSERVE:
                if(isObserve != model.status){
                    isObserve = model.status;
                }else{
                    return;
                }
                break;
            case ShowModel.PSTN:
                if(isPstn != model.status){
                    isPstn = model.status;
                }else{
                    return;
                }
                break;
        }

        modeQueue.remove(model);// equal 移除
        modeQueue.add(model);  //添加
        if(!modeQueue.isEmpty()){
            playShowModel();
        }

    }

    /**
     * Capacity 7 matches the seven distinct types that the setters construct, given at most one
     * pending entry per type.
     */
    private ArrayBlockingQueue<ShowModel> modeQueue = new ArrayBlockingQueue<ShowModel>(7);

    /**
     * Marks that a drain loop is running so that nested calls only enqueue.
     */
    private AtomicBoolean showModelPlaying = new AtomicBoolean(false);

    /**
     * If a drain is already in progress, this returns and that loop picks up the new entries.
     * After the flag is cleared, the queue is checked again to catch entries added between the
     * last poll and the reset.
     */
    private void playShowModel() {
        boolean isPlaying= showModelPlaying.getAndSet(true);
        if(!isPlaying){
            ShowModel newShowModel;
            while ((newShowModel = modeQueue.poll()) != null){
                playShowModel(newShowModel);
            }
            showModelPlaying.compareAndSet(true, false);
            if (!modeQueue.isEmpty()) {
                playShowModel();
            }

        }
    }


    /**
     * One pending state change: a type code, an on/off status and an optional mute reason.
     */
    private static class ShowModel{
        static final int LOADING = 0;
        static final int AUDIO_VIDEO = 1;
        static final int MUTE_AUDIO = 2;
        static final int MUTE_VIDEO = 3;
        static final int AUDIO_ONLY = 4;
        static final int NO_VIDEO = 5;
        static final int OBSERVE = 6;
        static final int PSTN = 7;
        /**
         * Type names used only by toString for logging.
         */
        static final Map<Integer, String> MODE_MAP = new HashMap<>();
        static {
            MODE_MAP.put(LOADING, "LOADING");
            MODE_MAP.put(AUDIO_VIDEO, "AUDIO_VIDEO");
            MODE_MAP.put(MUTE_AUDIO, "MUTE_AUDIO");
            MODE_MAP.put(MUTE_VIDEO, "MUTE_VIDEO");
            MODE_MAP.put(AUDIO_ONLY, "AUDIO_ONLY");
            MODE_MAP.put(NO_VIDEO, "NO_VIDEO");
            MODE_MAP.put(OBSERVE, "OBSERVE");
            MODE_MAP.put(PSTN, "PSTN");
        }
        int model;
        boolean status;
        SDKLayoutInfo.MuteReason reason;

        ShowModel(int model, boolean status) {
            this.model = model;
            this.status = status;
        }

        /**
         * Equality uses only the type, so modeQueue.remove finds a pending entry of the same type
         * whatever its status; hashCode returns the same type code to match.
         */
        @Override
        public boolean equals(Object obj) {
            if(this == obj)
                return true;

            if(obj == null || this.getClass() != obj.getClass())
                return false;
            ShowModel showModel = (ShowModel) obj;
            return this.model == showModel.model;

        }

        @Override
        public int hashCode() {
            return model;
        }

        @Override
        public String toString() {
            return "ShowModel{" +
                    "model=" + MODE_MAP.get(model) +
                    ", status=" + status +
                    ", reason=" + reason +
                    '}';
        }

    }



}
