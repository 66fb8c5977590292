/*
 * Hosts the call screen's control bar, whose contents depend on the CallLayout passed to
 * setLayoutMode; bindViews looks up that layout's buttons, nulls or skips the ones it lacks, and
 * wires their listeners. Mic, camera and video mute flags live in AtomicBoolean fields rather than
 * in the views, so bindViews can reapply them after each re-inflation. Button clicks and FECC
 * gestures end up as integer action codes sent through the ToolbarActionCodes listener, which must
 * be set before any control is used. Showing and hiding go through alpha fades guarded by
 * toolbarVisible.
 */
package vulture.activity.call;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.log.LogWriter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.concurrent.atomic.AtomicBoolean;

import config.AppConfig;
import vulture.activity.base.widget.CallRosterView;
import vulture.activity.base.widget.CallStatisticsView;
import vulture.activity.call.CallActivity.CallLayout;
import vulture.activity.call.view.SliderRelativeLayout;
import vulture.api.types.RecordingState;
import vulture.res.ResourceIds;

/**
 * Which buttons exist depends on CallLayout; the views are re-inflated and rebound whenever
 * the mode changes.
 */
public class Toolbar extends RelativeLayout {
    public static final String REMOTE_URI_KEY = "key_remote_uri";
    public static final int NO_DELAY = 0;
    /**
     * 300 ms; VideoStatusBar reuses it for its own fade-out.
     */
    public static final int HIDE_FADE_DURATION = 0x12c;
    /**
     * 150 ms; VideoStatusBar also uses it for its fade-in.
     */
    public static final int SHOW_FADE_DURATION = 0x96;
    /**
     * Kept outside the views so the state survives re-inflation; setCameraMuted updates it even
     * when no button is bound.
     */
    private AtomicBoolean cameraMuted = new AtomicBoolean(false);
    CallRosterView rosterView;
    private Button enableVoiceButton;
    ImageButton endCallButton;
    ImageButton feccLeftButton;
    ImageButton feccRightButton;
    ImageView feccBgLeftView;
    ImageView feccBgRightView;
    RelativeLayout topAreaLayout;
    private ImageButton muteButton;
    private ImageButton captureButton;
    ImageButton recordingButton;
    /**
     * Changed only by setRecordingState, and only while a recording button is bound.
     */
    boolean recordingActive;
    ImageButton switchCameraButton;
    private ImageView switchToVerticalView;
    private SliderRelativeLayout scrollTalkBar;
    private ImageButton buzzerButton;
    private boolean buzzerOn;
    private ImageButton muteVideoButton;
    private Button statsButton;
    private Button rosterButton;
    private Button saveDumpButton;
    private RelativeLayout feccControlLayout;
    private ViewGroup bottomLayout;
    CallStatisticsView statisticsView;
    private AtomicBoolean micMuted = new AtomicBoolean(false);
    private AtomicBoolean videoMuted = new AtomicBoolean(false);
    private MediaPlayer clickPlayer;
    /**
     * Starts false, so an initial setToolbarVisible(false) does nothing; the view's actual
     * visibility is never consulted.
     */
    boolean toolbarVisible = false;
    private AlphaAnimation showAnim = null;
    private AlphaAnimation hideAnim = null;
    private ImageView feccPanView;
    int longPressCount;
    /**
     * Starts at 14, so a 14 sent before any 12 or 13 is not forwarded.
     */
    private int lastFeccCommand = 14;
    /**
     * Null until setLayoutMode is first called; before then nothing is inflated and the view
     * fields stay null.
     */
    private CallLayout layoutMode;
    ToolbarActionCodes listener;

    public Toolbar(final Context context) {
        super(context);
        initAnimations();
    }

    public Toolbar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
    }

    public void setListener(ToolbarActionCodes listener) {
        this.listener = listener;
    }

    /**
     * Created once per instance and reused by every show and hide.
     */
    private void initAnimations() {
        showAnim = new AlphaAnimation(0.0F, 1.0F);
        showAnim.setDuration(SHOW_FADE_DURATION);
        hideAnim = new AlphaAnimation(1.0F, 0.0F);
        hideAnim.setDuration(HIDE_FADE_DURATION);
        // Fill after keeps the toolbar at alpha 0 once the fade-out ends instead of snapping back
        // to opaque.
        hideAnim.setFillEnabled(true);
        hideAnim.setFillAfter(true);
        hideAnim.setAnimationListener(new HideAnimationListener(this));
    }

    final void showStatsButtons() {
        this.statsButton.setVisibility(View.VISIBLE);
        this.rosterButton.setVisibility(View.VISIBLE);
        this.saveDumpButton.setVisibility(View.VISIBLE);
    }

    public void enableSwitchCamera() {
        this.switchCameraButton.setEnabled(true);
    }

    /**
     * Looks views up by id, so it must run after the matching layout has been inflated into this
     * view.
     */
    private void bindViews() {
        this.bottomLayout = (ViewGroup) findViewById(ResourceIds.Id.toolbar_bottom_layout);
        this.statsButton = (Button) findViewById(ResourceIds.Id.stats_btn);
        this.rosterButton = (Button) findViewById(ResourceIds.Id.roster_btn);
        this.saveDumpButton = (Button) findViewById(ResourceIds.Id.save_dump);
        // Stats, roster and dump buttons are shown only in debug builds; their listeners are
        // attached either way.
        if (AppConfig.isDebugEnabled()) {
            showStatsButtons();
        }
        this.statsButton.setOnClickListener(new ShowSliderListener(this));
        this.rosterButton.setOnClickListener(new ShowButtonListener(this));
        this.saveDumpButton.setOnClickListener(new SendCallStartListener(this));
        // Full control set: FECC, recording, capture, mic, video, buzzer and camera switch
        // buttons.
        if (this.layoutMode == CallLayout.SVC_OR_HARD) {
            this.topAreaLayout = (RelativeLayout) findViewById(ResourceIds.Id.top_area);
            this.enableVoiceButton = (Button) findViewById(ResourceIds.Id.enable_voice);
            this.switchCameraButton = (ImageButton) findViewById(ResourceIds.Id.switch_camera);
            this.feccLeftButton = (ImageButton) findViewById(ResourceIds.Id.fecc_left);
            this.feccRightButton = (ImageButton) findViewById(ResourceIds.Id.fecc_right);
            this.feccControlLayout = (RelativeLayout) findViewById(ResourceIds.Id.fecc_control);
            this.feccBgLeftView = (ImageView) findViewById(ResourceIds.Id.fecc_control_bg_left);
            this.feccBgRightView = (ImageView) findViewById(ResourceIds.Id.fecc_control_bg_right);
            this.feccPanView = (ImageView) findViewById(ResourceIds.Id.fecc_pan);
            // Bottom-bar buttons are searched inside bottomLayout rather than in the whole
            // toolbar.
            this.recordingButton = (ImageButton) this.bottomLayout.findViewById(ResourceIds.Id.recording_btn);
            this.captureButton = (ImageButton) this.bottomLayout.findViewById(ResourceIds.Id.capture_btn);
            this.muteButton = (ImageButton) this.bottomLayout.findViewById(ResourceIds.Id.mute_btn);
            this.endCallButton = (ImageButton) this.bottomLayout.findViewById(ResourceIds.Id.endcall_btn);
            this.muteVideoButton = (ImageButton) this.bottomLayout.findViewById(ResourceIds.Id.mute_video_btn);
            this.buzzerButton = (ImageButton) this.bottomLayout.findViewById(ResourceIds.Id.buzzer_btn);
            setupFecc();
            this.enableVoiceButton.setOnClickListener(new HideVideoListener(this));
            this.endCallButton.setOnClickListener(new MicDisableListener(this));
            // Saved flags are pushed back onto the freshly inflated buttons so their icons match
            // the state kept across re-inflation.
            setMicMuted(this.micMuted.get());
            this.muteButton.setOnClickListener(new ResetCounterListener(this));
            setCameraMuted(this.cameraMuted.get());
            this.muteVideoButton.setOnClickListener(new SpeakerListener(this));
            setVideoMuted(this.videoMuted.get());
            this.buzzerButton.setOnClickListener(new ReceiverListener(this));
            this.recordingButton.setOnClickListener(new RecordingButtonClickListener(this));
            this.captureButton.setOnClickListener(new ToolbarHideListener(this));
            this.switchCameraButton.setOnClickListener(new MuteButtonListener(this));
        } else if (this.layoutMode == CallLayout.P2P_NO_HARD) {
            // This layout has no recording, capture or FECC views, so those fields are nulled and
            // the null-checking setters skip them.
            this.captureButton = this.recordingButton = null;
            this.feccLeftButton = null;
            this.feccRightButton = null;
            this.feccControlLayout = null;
            this.feccBgRightView = null;
            this.feccBgLeftView = null;
            this.switchCameraButton = (ImageButton) findViewById(ResourceIds.Id.switch_camera);
            this.muteButton = (ImageButton) this.bottomLayout.findViewById(ResourceIds.Id.mute_btn);
            this.endCallButton = (ImageButton) this.bottomLayout.findViewById(ResourceIds.Id.endcall_btn);
            this.muteVideoButton = (ImageButton) this.bottomLayout.findViewById(ResourceIds.Id.mute_video_btn);
            this.topAreaLayout = (RelativeLayout) findViewById(ResourceIds.Id.top_area);
            this.enableVoiceButton = (Button) findViewById(ResourceIds.Id.enable_voice);
            this.enableVoiceButton.setOnClickListener(new HideVideoRetryListener(this));
            this.endCallButton.setOnClickListener(new MicMuteListener(this));
            setMicMuted(this.micMuted.get());
            this.muteButton.setOnClickListener(new ResetCounterAltListener(this));
            setCameraMuted(this.cameraMuted.get());
            this.muteVideoButton.setOnClickListener(new SpeakerAltListener(this));
            this.switchCameraButton.setOnClickListener(new MuteButtonRetryListener(this));
        } else if (this.layoutMode == CallLayout.OBSERVER) {
            // Observer mode has no mic button, so muteButton is nulled, the mute setters change no
            // icon, and the long-press listener below is skipped.
            muteButton = null;
            this.topAreaLayout = (RelativeLayout) findViewById(ResourceIds.Id.top_area);
            this.enableVoiceButton = (Button) findViewById(ResourceIds.Id.enable_voice);
            this.feccLeftButton = (ImageButton) findViewById(ResourceIds.Id.fecc_left);
            this.feccRightButton = (ImageButton) findViewById(ResourceIds.Id.fecc_right);
            this.feccControlLayout = (RelativeLayout) findViewById(ResourceIds.Id.fecc_control);
            this.feccBgLeftView = (ImageView) findViewById(ResourceIds.Id.fecc_control_bg_left);
            this.feccBgRightView = (ImageView) findViewById(ResourceIds.Id.fecc_control_bg_right);
            this.feccPanView = (ImageView) findViewById(ResourceIds.Id.fecc_pan);
            this.recordingButton = (ImageButton) this.bottomLayout.findViewById(ResourceIds.Id.recording_btn);
            this.captureButton = (ImageButton) this.bottomLayout.findViewById(ResourceIds.Id.capture_btn);
            this.switchToVerticalView = (ImageView) findViewById(ResourceIds.Id.switch_to_vertical);
            this.scrollTalkBar = (SliderRelativeLayout) findViewById(ResourceIds.Id.scroll_talk_bar);
            this.enableVoiceButton.setOnClickListener(new ToolbarRetryListener(this));
            setupFecc();
            this.recordingButton.setOnClickListener(new ToolbarHangupListener(this));
            this.captureButton.setOnClickListener(new ToolbarHideListenerAlt(this));
            this.switchToVerticalView.setOnClickListener(new CameraToggleListener(this));
            this.scrollTalkBar.setOnTriggerListener(new SliderTriggerListener(this));
        }
        // Long-press is wired on the mic button in every branch that binds one.
        if (this.muteButton != null) {
            this.muteButton.setOnLongClickListener(new ToolbarLongPressListener(this));
        }
    }

    /**
     * Target x for the pan indicator: the right button's x minus 72 pixels, the left button's x,
     * or 0 for any other button.
     */
    private float getFeccOffset(ImageButton button) {
        float f = 0.0F;
        if (button == this.feccRightButton) {
            f = this.feccRightButton.getX() - 72.0F;
        } else if (button == this.feccLeftButton) {
            f = this.feccLeftButton.getX();
        }
        return f;
    }

    void animateFeccPan(ImageButton button) {

        float feccX = getFeccOffset(button);

        // The "x" property animates setX, so the pan view slides to the pressed button's offset
        // within its parent over 100 ms.
        ObjectAnimator panAnim = ObjectAnimator.ofFloat(this.feccPanView, "x", feccX);
        panAnim.setDuration(100);
        panAnim.start();
        if (button == this.feccLeftButton) {
            this.feccBgLeftView.setVisibility(VISIBLE);
        } else {
            this.feccBgRightView.setVisibility(VISIBLE);
        }
    }

    void animateFeccBack(ImageButton button) {
        float feccX = getFeccOffset(button);
        // Three keyframes run from the layout position out to the button's offset and back over
        // 200 ms; the listener is handed which button was pressed.
        ObjectAnimator panAnim = ObjectAnimator.ofFloat(this.feccPanView, "x", this.feccPanView.getLeft(), feccX, this.feccPanView.getLeft());
        panAnim.setDuration(200);
        panAnim.addListener(new ToolbarAnimatorListener(this, button));
        panAnim.start();
    }

    final void resetFeccPan() {
        // getLeft is the layout position, so animating x to it cancels any shift left by earlier
        // pans.
        ObjectAnimator panAnim = ObjectAnimator.ofFloat(this.feccPanView, "x", this.feccPanView.getLeft());
        panAnim.setDuration(100);
        panAnim.start();
        this.feccBgRightView.setVisibility(GONE);
        this.feccBgLeftView.setVisibility(GONE);
    }

    /**
     * Requires feccLeftButton, feccRightButton and feccPanView to be bound; only the SVC_OR_HARD
     * and OBSERVER branches call it, after their lookups.
     */
    private void setupFecc() {
        // The left button gets codes 12 and 15 and the right 13 and 16; both codes go to that
        // button's gesture listener.
        setupFeccButton(this.feccLeftButton, 12, 15);
        setupFeccButton(this.feccRightButton, 13, 16);
        setupPanTouch(this.feccPanView);
    }

    private void setupFeccButton(ImageButton button, int startCode, int stopCode) {
        // Each button gets its own GestureDetector, built around a listener holding that button's
        // two codes.
        GestureDetector detector = new GestureDetector(button.getContext(), new ToolbarGestureListener(this, startCode, button, stopCode));
        button.setOnTouchListener(new ToolbarTouchListener(this, detector));
    }

    private void setupPanTouch(ImageView panView) {
        panView.setLongClickable(true);
        panView.setOnTouchListener(new SliderTouchListener(this));
    }

    // 14 is only forwarded after a 12/13 command; repeated 12/13 commands are dropped
    void sendFeccCommand(int command) {
        // Trace for 12, 12, 14, 14: the first 12 is sent, the second returns early leaving the
        // record at 12, the first 14 is sent, and the second 14 is dropped but still stored.
        if (command == 14) {
            if (this.lastFeccCommand == 12 || this.lastFeccCommand == 13) {
                this.listener.sendAction(command, null);
            }

        } else if (command != 12 && command != 13) {
            // Codes other than 12, 13 and 14 are always sent and recorded, so a 14 right after one
            // of them is dropped.
            this.listener.sendAction(command, null);
        } else if (command != this.lastFeccCommand) {
            this.listener.sendAction(command, null);
        } else {
            return;
        }
        // Reached for every code except a repeated 12 or 13, including a 14 that was not
        // forwarded.
        this.lastFeccCommand = command;
    }

    /**
     * Sends action code 5 and resets the icon, but leaves recordingActive for setRecordingState to
     * clear.
     */
    final void stopRecording() {
        this.listener.sendAction(5, null);
        setButtonIcon(this.recordingButton, ResourceIds.Drawable.ic_toolbar_recording, false);
    }

    public void setLayoutMode(CallLayout mode) {
        // Passing the current mode does nothing, so layouts are re-inflated only on an actual
        // change.
        if (this.layoutMode != mode) {
            int layoutId = 0;
            boolean b = true;
            if (mode == CallLayout.P2P_NO_HARD) {
                layoutId = ResourceIds.Layout.conversation_toolbar_portrait;
            } else if (mode == CallLayout.SVC_OR_HARD) {
                layoutId = ResourceIds.Layout.conversation_toolbar_landscape;
            } else if (mode == CallLayout.OBSERVER) {
                layoutId = ResourceIds.Layout.conversation_toolbar_observer;
            } else {
                b = false;
            }
            // Recorded even for an unrecognised mode, where the old views stay in place; a later
            // call with that same mode is then a no-op.
            this.layoutMode = mode;
            if (b) {
                LogWriter.info("NEMO_UI", "Toolbar layout select by status: " + mode);
                // Old children must go first, otherwise bindViews could find views from the
                // previous layout that share the same ids.
                removeAllViews();
                inflate(getContext(), layoutId, this);
                bindViews();
                invalidate();
            }
        }
    }

    public void setFeccVisible(boolean visible) {
        // Null in P2P_NO_HARD and before any layout is bound, so those cases are skipped.
        if (this.feccControlLayout != null) {
            this.feccControlLayout.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    public void setRecordingEnabled(boolean enabled) {
        if (this.recordingButton != null) {
            this.recordingButton.setEnabled(enabled);
        }
    }

    public void setBuzzerEnabled(boolean enabled) {
        if (this.buzzerButton != null) {
            this.buzzerButton.setEnabled(enabled);
        }
    }

    /** The buzzer button shows whether the remote device is buzzing. */
    public void setBuzzerOn(boolean on) {
        // Stored even with no button bound, but unlike the mute flags it is not reapplied to a new
        // button by bindViews.
        buzzerOn = on;
        if (this.buzzerButton != null) {
            this.buzzerButton.setSelected(on);
        }
    }

    public boolean isBuzzerOn() {
        return buzzerOn;
    }

    public void setTopAreaVisible(boolean visible) {
        if (this.topAreaLayout != null) {
            this.topAreaLayout.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }


    public void setToolbarVisible(boolean visible) {

        // Repeated calls with the same value do nothing, so a running fade is not restarted.
        if (toolbarVisible != visible) {
            toolbarVisible = visible;
            if (toolbarVisible) {
                // Made visible before the fade-in so it can be seen; on hide, visibility is left
                // to the fade and its listener.
                setVisibility(View.VISIBLE);
            }

            startAnimation(visible ? showAnim : hideAnim);
        }
    }

    public boolean isToolbarVisible() {
        return toolbarVisible;
    }

    public void setRecordingState(RecordingState recordingState) {

        // A null state is ignored entirely.
        if (recordingState != null) {
            LogWriter.info("NEMO_UI", "Toolbar setRecordingState recordingState " + recordingState);
            if (recordingButton != null) {

                // Re-enables the button that RecordingButtonClickListener disables after a stop
                // click.
                recordingButton.setEnabled(true);

                switch (recordingState) {
                    // Starting and acting both count as recording and show the active icon.
                    case RECORDING_STATE_STARTING:
                    case RECORDING_STATE_ACTING:
                        setButtonIcon(recordingButton, ResourceIds.Drawable.ic_toolbar_recording_ing, true);
                        recordingActive = true;
                        break;
                    case RECORDING_STATE_IDLE:
                        setButtonIcon(recordingButton, ResourceIds.Drawable.ic_toolbar_recording, false);
                        recordingActive = false;
                        break;
                }
            }
        }
    }

    public boolean isRecording() {
        return recordingActive;
    }


    public void setMicMuted(boolean muted) {

        // The flag is set first and kept even when muteButton is null, as in OBSERVER mode, so a
        // later bindViews restores it.
        micMuted.set(muted);
        if (muted) {
            setButtonIcon(muteButton, ResourceIds.Drawable.ic_toolbar_mic_muted, false);
        } else {
            setButtonIcon(muteButton, ResourceIds.Drawable.ic_toolbar_mic, true);
        }
    }


    public boolean isMicMuted() {
        return micMuted.get();
    }


    private void setButtonIcon(ImageButton button, int drawableId, boolean enabled) {
        // Null buttons are skipped, so callers need not know which mode is bound.
        if (button != null) {
            button.setImageResource(drawableId);
        }
    }


    public void setCameraMuted(boolean muted) {

        cameraMuted.set(muted);
        if (muted) {
            setButtonIcon(muteVideoButton, ResourceIds.Drawable.ic_toolbar_camera_muted, false);
        } else {
            setButtonIcon(muteVideoButton, ResourceIds.Drawable.ic_toolbar_camera, true);
        }
    }


    public boolean isCameraMuted() {
        return cameraMuted.get();
    }


    public void setVideoMuted(boolean videoMuted) {

        // Only the flag is stored; nothing in this class shows it.
        this.videoMuted.set(videoMuted);
    }


    public boolean isVideoMuted() {
        return videoMuted.get();
    }


    public void setStatisticsView(CallStatisticsView statisticsView) {
        // statisticsView must not be null; it starts hidden with a RecordStopListener attached.
        this.statisticsView = statisticsView;
        this.statisticsView.setListener(new RecordStopListener(this));
        this.statisticsView.setVisibility(INVISIBLE);
    }


    public CallStatisticsView getStatisticsView() {
        return statisticsView;
    }


    public void setRosterView(CallRosterView rosterView) {
        // rosterView must not be null; it starts hidden with a HideButtonListener as its close
        // listener.
        this.rosterView = rosterView;
        this.rosterView.setCloseListener(new HideButtonListener(this));
        this.rosterView.setVisibility(INVISIBLE);
    }


    public CallRosterView getRosterView() {
        return rosterView;
    }


    public void hideToolbar() {
        setToolbarVisible(false);
    }


    // Plays the shutter sound unless the notification stream is muted
    final void playCameraClick() {
        AudioManager audioMgr = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // A notification volume of 0 means silent, so no sound is played.
        if (audioMgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
            // The player is created once and reused; MediaPlayer.create returns null on failure,
            // so a failed load is retried on the next call.
            if (clickPlayer == null) {
                clickPlayer = MediaPlayer.create(getContext(), Uri.parse("/system/media/audio/ui/camera_click.ogg"));
            }
            if (clickPlayer != null) {
                clickPlayer.start();
            }
        }
    }


}
