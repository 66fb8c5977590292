/*
 * Builds the call-screen toolbar by inflating one of three layouts for the call mode and attaching
 * handler objects, each given this toolbar, to the buttons that layout holds. setCallMode must run
 * first: it replaces the child views and calls initViews, which looks up the widgets for that mode
 * and leaves the rest null, so most setters check for null before touching a view. The mic,
 * audio-only and video-off flags live in AtomicBooleans rather than views, so they survive a
 * layout rebuild, and the mic flag is redrawn onto the new button. The far-end camera pad turns
 * touches on four direction buttons and a pan knob into numeric commands sent through the host
 * listener, while helper methods animate the knob and swap highlight images. Showing and hiding
 * the toolbar goes through alpha fades.
 */
package com.valvirex.vulture.activity.call;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.types.RecordingState;

import com.valvirex.android.activity.base.widget.CallRosterView;
import com.valvirex.android.activity.base.widget.CallStatisticsView;
import com.valvirex.config.AppConfig;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.call.view.SliderRelativeLayout;

import java.util.concurrent.atomic.AtomicBoolean;

public class Toolbar extends RelativeLayout {
	public final static String KEY_REMOTE_URI = "key_remote_uri";
	public final static int FLAG_NONE = 0;

	/**
	 * Fade durations in milliseconds, passed to AlphaAnimation.setDuration.
	 */
	public final static int DURATION_FADE_IN = 150;
	public final static int DURATION_FADE_OUT = 300;

	/**
	 * Null until setCallMode runs; initViews branches on it, so it must hold the new mode before
	 * the views are looked up.
	 */
	private CallActivity.LayoutMode callMode;
	/**
	 * Read only by initViews in observer mode, to choose which of the two orientation icons is
	 * shown, so a change takes effect on the next layout rebuild.
	 */
	private boolean verticalMode;
	private AlphaAnimation fadeInAnimation = null;
	private AlphaAnimation fadeOutAnimation = null;
	/**
	 * These flags are kept outside the views: setCallMode discards and re-inflates the children,
	 * but the values stay here.
	 */
	private AtomicBoolean micMutedState = new AtomicBoolean(false);
	private AtomicBoolean audioOnlyState = new AtomicBoolean(false);
	private AtomicBoolean videoOffState = new AtomicBoolean(false);
	/**
	 * Created lazily by playCameraClick and reused on later calls.
	 */
	private MediaPlayer cameraClickSound;

    RelativeLayout topAreaLayout;
    private Button enableVoiceButton;

	private RelativeLayout micMuteView;
	private RelativeLayout handupView;
	private TextView    handupText;
	private ImageButton muteButton;
	ImageButton endCallButton;
	private ImageButton buzzerButton;

    private ImageButton addOtherButton;
	ImageButton recordingButton;
	private ImageButton captureButton;
	private ImageButton muteVideoButton;
	ImageButton switchCameraButton;
	ImageButton audioOnlyButton;
    private ImageButton shareImageButton;
    private TextView shareImageText;
	private ImageButton whiteboardButton;
    private TextView whiteboardText;
	ImageButton switchSpeakerButton;
	ImageButton handupButton;
	RelativeLayout switchCameraLayout;
    RelativeLayout switchSpeakerLayout;

	private ViewGroup toolbarTopLayout;
	private ViewGroup toolbarRightLayout;

	private Button statsButton;
	private Button rosterButton;
	CallStatisticsView statisticsView;
	CallRosterView rosterView;

	ImageButton feccLeftButton;
	ImageButton feccRightButton;
	ImageButton feccUpButton;
	ImageButton feccDownButton;
	private RelativeLayout feccControlLayout;

	ImageView feccControlBg;
	ImageView feccControlBgLeft;
	ImageView feccControlBgRight;
	ImageView feccControlBgUp;
	ImageView feccControlBgDown;
	private ImageView feccPanView;

	private ImageView switchToVerticalView;
	private ImageView stopToWatchView;
	private SliderRelativeLayout scrollTalkBar;
	private LinearLayout mutedTipsLayout;

	/**
	 * Receives every numeric command via dispatchCommand; dispatchAction and requestRecording call
	 * it without a null check, so it must be set before the camera pad or recording request is
	 * used.
	 */
	CallActivityHost listener;

	/**
	 * Mirrors the last requested visibility, so setToolbarVisible animates only on a real change.
	 */
	boolean toolbarShown = false;
	boolean feccHorizontal = false;
	boolean feccVertical = false;
	boolean handUp = false;
	/**
	 * Written only by setRecordingState, and only while a recording button is bound.
	 */
	boolean recording;
    boolean whiteboardActive = false;
	boolean enabledFlag   = true;
	boolean shareImageActive = false;

	int selectedIndex;
	// Last far-end camera control command that was sent
	private int lastAction = 14;
	private Button saveDumpButton;

	/**
	 * Only the animations are prepared here; no child views exist until setCallMode inflates a
	 * layout, so every widget field starts null.
	 */
	public Toolbar(Context context) {
		super(context);
		initAnimations();
	}

	public Toolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimations();
	}

	public void setListener(CallActivityHost listener) {
		this.listener = listener;
	}

	/**
	 * Fade-out keeps its final alpha through fill-after, so the toolbar stays transparent when the
	 * animation ends instead of snapping back to opaque; its end listener is given this toolbar.
	 */
	private void initAnimations() {
		fadeInAnimation = new AlphaAnimation(0f, 1f);
		fadeInAnimation.setDuration(DURATION_FADE_IN);

		fadeOutAnimation = new AlphaAnimation(1f, 0f);
		fadeOutAnimation.setDuration(DURATION_FADE_OUT);
		fadeOutAnimation.setFillEnabled(true);
		fadeOutAnimation.setFillAfter(true);

		fadeOutAnimation.setAnimationListener(new AnimationEndListener(this));
	}

	final void showRosterButtons() {

			// No null checks here, so initViews must already have bound all three buttons; every
			// layout needs them, since they are looked up and given click handlers in every mode.
			statsButton.setVisibility(View.VISIBLE);
			rosterButton.setVisibility(View.VISIBLE);
			saveDumpButton.setVisibility(View.VISIBLE);

	}

	/**
	 * Not null-guarded, so switchCameraButton must be bound, which the SVC_OR_HARD and P2P_NO_HARD
	 * branches of initViews do.
	 */
	public void enableSwitchCamera() {
        switchCameraButton.setEnabled(true);
    }

	@SuppressLint("ClickableViewAccessibility")
	private void initViews() {
		toolbarTopLayout = (ViewGroup) findViewById(R.id.toolbar_top_layout);
		toolbarRightLayout = (ViewGroup) findViewById(R.id.toolbar_right_layout);

		statsButton = (Button) findViewById(R.id.stats_btn);
		rosterButton = (Button) findViewById(R.id.roster_btn);
		saveDumpButton = (Button) findViewById(R.id.save_dump);
		// When AppConfig.isEnabled() returns true the three buttons are made visible; otherwise
		// they keep the visibility set in the layout file.
		if(AppConfig.isEnabled()) {
			showRosterButtons();
		}

		statsButton.setOnClickListener(new ShowPanelClickListener(this));
		rosterButton.setOnClickListener(new ShowZPanelClickListener(this));
		saveDumpButton.setOnClickListener(new EndMeetingClickListener(this));

		// SVC_OR_HARD binds the fullest set: camera pad, recording, capture, mute, hand-up,
		// audio-only, share image, whiteboard, speaker, buzzer and add-other.
		if (callMode == CallActivity.LayoutMode.SVC_OR_HARD) {
            topAreaLayout   = (RelativeLayout) findViewById(R.id.top_area);
            enableVoiceButton = (Button) findViewById(R.id.enable_voice);

            switchCameraLayout  = (RelativeLayout) findViewById(R.id.switch_camera_layout);
			switchCameraButton  = (ImageButton) findViewById(R.id.switch_camera);
			audioOnlyButton = (ImageButton) findViewById(R.id.audio_only_btn);
			shareImageButton  = (ImageButton) findViewById(R.id.share_image_btn);
            shareImageText = (TextView) findViewById(R.id.text_share_content_image);
			whiteboardButton    = (ImageButton) findViewById(R.id.whiteboard_btn);
            whiteboardText = (TextView) findViewById(R.id.text_whiteboard);
			switchSpeakerButton     = (ImageButton) findViewById(R.id.switch_speaker);
		    switchSpeakerLayout = (RelativeLayout) findViewById(R.id.switch_speaker_layout);

			feccLeftButton = (ImageButton) findViewById(R.id.fecc_left);
			feccRightButton = (ImageButton) findViewById(R.id.fecc_right);
			feccUpButton = (ImageButton) findViewById(R.id.fecc_up);
			feccDownButton = (ImageButton) findViewById(R.id.fecc_down);
			feccControlLayout = (RelativeLayout) findViewById(R.id.fecc_control);

			feccControlBg = (ImageView) findViewById(R.id.fecc_control_bg);
			feccControlBgLeft = (ImageView) findViewById(R.id.fecc_control_bg_left);
			feccControlBgRight = (ImageView) findViewById(R.id.fecc_control_bg_right);
			feccControlBgUp = (ImageView) findViewById(R.id.fecc_control_bg_up);
			feccControlBgDown = (ImageView) findViewById(R.id.fecc_control_bg_down);

			feccPanView = (ImageView) findViewById(R.id.fecc_pan);

			recordingButton = (ImageButton) findViewById(R.id.recording_btn);
			captureButton = (ImageButton) findViewById(R.id.capture_btn);

			micMuteView = (RelativeLayout) findViewById(R.id.mic_mute_view);
			muteButton  = (ImageButton) findViewById(R.id.mute_btn);
            handupView = (RelativeLayout) findViewById(R.id.handup_view);
            handupButton    = (ImageButton) findViewById(R.id.handup_btn);
			handupText = (TextView) findViewById(R.id.handup_text);
			// The hand-up button starts selected until setHandUp changes it.
			handupButton.setSelected(true);
			endCallButton   = (ImageButton) findViewById(R.id.endcall_btn);
			muteVideoButton = (ImageButton) findViewById(R.id.mute_video_btn);
			buzzerButton = (ImageButton) findViewById(R.id.buzzer_btn);

            addOtherButton   = (ImageButton) findViewById(R.id.addother_btn);

			// Needs all four direction buttons, feccControlBg and feccPanView bound above, because
			// bindFeccTouch calls methods on each of them.
			bindFeccTouch();

			enableVoiceButton.setOnClickListener(new HideOverlayAltClickListener(this));
			endCallButton.setOnClickListener(new MuteClickListenerAlt(this));

			// Redraws the stored mute flag onto the newly inflated button, so it must run after
			// muteButton is looked up.
			setMicMuted(micMutedState.get());
			muteButton.setOnClickListener(new ResetCountAltClickListener(this));
            handupButton.setOnClickListener(new ToggleSelectedClickListener(this));

			// Writes back the stored values; the audio-only and video-off setters change no view.
			setAudioOnly(audioOnlyState.get());
			setVideoOff(videoOffState.get());

			buzzerButton.setOnClickListener(new SwitchCameraAltClickListener(this));
            addOtherButton.setOnClickListener(new AddOtherClickListener(this));
			recordingButton.setOnClickListener(new ToggleModeClickListener(this));
			captureButton.setOnClickListener(new StopActionClickListener(this));
			switchCameraButton.setOnClickListener(new ButtonCommandClickListener(this));
			audioOnlyButton.setOnClickListener(new AudioOnlyToggleListener(this));
            // Reapplies the stored share and whiteboard flags so their labels and icons match
            // after a rebuild; their text views are bound just above.
            setShareImageActive(shareImageActive);
            shareImageButton.setOnClickListener(new ImageShareToggleListener(this));
            setWhiteboardActive(whiteboardActive);
            whiteboardButton.setOnClickListener(new WhiteboardToggleListener(this));
            switchSpeakerButton.setOnClickListener(new SpeakerModeToggleListener(this));

		} else if (callMode == CallActivity.LayoutMode.P2P_NO_HARD) {
			recordingButton = null;
			captureButton = null;
			feccLeftButton = null;
			feccRightButton = null;
			feccControlLayout = null;
			feccControlBgRight = null;
			feccControlBgLeft = null;

            switchCameraButton  = (ImageButton) findViewById(R.id.switch_camera);
            muteButton  = (ImageButton) findViewById(R.id.mute_btn);
            endCallButton   = (ImageButton) findViewById(R.id.endcall_btn);

            topAreaLayout   = (RelativeLayout) findViewById(R.id.top_area);
            enableVoiceButton = (Button) findViewById(R.id.enable_voice);

			enableVoiceButton.setOnClickListener(new HideViewClickListener(this));
			endCallButton.setOnClickListener(new MuteButtonClickListener(this));

			setMicMuted(micMutedState.get());
            muteButton.setOnClickListener(new ResetCountClickListener(this));

			setAudioOnly(audioOnlyState.get());
            switchCameraButton.setOnClickListener(new CommandEightClickListener(this));

		} else if (callMode == CallActivity.LayoutMode.OBSERVER){
			muteButton = null;
            topAreaLayout   = (RelativeLayout) findViewById(R.id.top_area);
            enableVoiceButton = (Button) findViewById(R.id.enable_voice);
            feccLeftButton = (ImageButton) findViewById(R.id.fecc_left);
            feccRightButton = (ImageButton) findViewById(R.id.fecc_right);
            feccUpButton = (ImageButton) findViewById(R.id.fecc_up);
            feccDownButton = (ImageButton) findViewById(R.id.fecc_down);
            feccControlLayout = (RelativeLayout) findViewById(R.id.fecc_control);

            feccControlBg = (ImageView) findViewById(R.id.fecc_control_bg);
            feccControlBgLeft = (ImageView) findViewById(R.id.fecc_control_bg_left);
            feccControlBgRight = (ImageView) findViewById(R.id.fecc_control_bg_right);
            feccControlBgUp = (ImageView) findViewById(R.id.fecc_control_bg_up);
            feccControlBgDown = (ImageView) findViewById(R.id.fecc_control_bg_down);

            buzzerButton = (ImageButton) findViewById(R.id.buzzer_btn);
            addOtherButton   = (ImageButton) findViewById(R.id.addother_btn);

            feccPanView = (ImageView) findViewById(R.id.fecc_pan);

            recordingButton = (ImageButton) findViewById(R.id.recording_btn);
            captureButton = (ImageButton) findViewById(R.id.capture_btn);

			switchToVerticalView = (ImageView)findViewById(R.id.switch_to_vertical);
			stopToWatchView      = (ImageView)findViewById(R.id.stop_to_watch );
			scrollTalkBar        = (SliderRelativeLayout)findViewById(R.id.scroll_talk_bar);
			mutedTipsLayout      = (LinearLayout)findViewById(R.id.xiaoyu_muted_tips_layout);

			// Exactly one of the two icons is shown: vertical mode shows stopToWatchView,
			// otherwise switchToVerticalView.
			switchToVerticalView.setVisibility((verticalMode ? View.GONE : View.VISIBLE));
			stopToWatchView.setVisibility((verticalMode ? View.VISIBLE : View.GONE));

            enableVoiceButton.setOnClickListener(new HideOverlayClickListener(this));
            bindFeccTouch();

            recordingButton.setOnClickListener(new ToggleModeAltClickListener(this));
            captureButton.setOnClickListener(new StopAndRefreshClickListener(this));
			switchToVerticalView.setOnClickListener(new ReplayClickListener(this));
			stopToWatchView.setOnClickListener(new MuteClickListener(this));
			buzzerButton.setOnClickListener(new SwitchCameraClickListener(this));

			scrollTalkBar.setOnTriggerListener(new SliderTriggerListener(this));

		}

		// Only the SVC_OR_HARD and P2P_NO_HARD branches leave a bound mute button, so only they
		// get the long-press handler.
		if (muteButton != null){
			muteButton.setOnLongClickListener(new TripleLongPressListener(this));
		}
	}

	/**
	 * Gives the position the pan knob should travel to for a button: left and up use the button's
	 * x or y directly, while right and down subtract the button's width or height. For example, a
	 * right button at x=200 with width 40 gives 160. Any other button yields 0.
	 */
	private float getButtonOffset(ImageButton button) {
		float offset = 0;
		if (button == feccRightButton) {
			offset = feccRightButton.getX() - feccRightButton.getWidth();
		} else if (button == feccLeftButton) {
			offset = feccLeftButton.getX();
		} else if (button == feccUpButton) {
			offset = feccUpButton.getY();
		} else if (button == feccDownButton) {
			offset = feccDownButton.getY() - feccDownButton.getHeight();
		}
		return offset;
	}
	
	/**
	 * Shows the highlight for one direction, slides the knob to that button's offset over 100 ms
	 * and hides the neutral background; resetFeccPan reverses all three. The button must be one of
	 * the four direction buttons, because the animator is created only in those branches.
	 */
	private void showFeccDirection(ImageButton button) {
		float offset = getButtonOffset(button);
		ObjectAnimator animator = null;
		if (button == feccLeftButton) {
			feccControlBgLeft.setVisibility(View.VISIBLE);
			animator = ObjectAnimator.ofFloat(feccPanView, "x", offset);
		} else if (button == feccRightButton) {
			feccControlBgRight.setVisibility(View.VISIBLE);
			animator = ObjectAnimator.ofFloat(feccPanView, "x", offset);
		} else if (button == feccUpButton) {
			feccControlBgUp.setVisibility(View.VISIBLE);
			animator = ObjectAnimator.ofFloat(feccPanView, "y", offset);
		} else if (button == feccDownButton) {
			feccControlBgDown.setVisibility(View.VISIBLE);
			animator = ObjectAnimator.ofFloat(feccPanView, "y", offset);
		}
		animator.setDuration(100);
		animator.start();
		feccControlBg.setVisibility(View.INVISIBLE);
	}

	
	/**
	 * Moves the knob from its layout position to the button's offset and back over 200 ms, then
	 * passes the end of the animation to a listener given this toolbar and the button.
	 */
	private void bounceFeccPan(ImageButton button) {
		float offset = getButtonOffset(button);
		ObjectAnimator animator = null;
		if (button == feccLeftButton) {
			// getLeft and getTop are layout positions, so starting and ending there brings the
			// knob back to zero translation.
			animator = ObjectAnimator.ofFloat(feccPanView, "x", feccPanView.getLeft(), offset, feccPanView.getLeft());
			animator.setDuration(200);
		} else if (button == feccRightButton) {
			animator = ObjectAnimator.ofFloat(feccPanView, "x", feccPanView.getLeft(), offset, feccPanView.getLeft());
			animator.setDuration(200);
		} else if (button == feccUpButton) {
			animator = ObjectAnimator.ofFloat(feccPanView, "y", feccPanView.getTop(), offset, feccPanView.getTop());
			animator.setDuration(200);
		} else if (button == feccDownButton) {
			animator = ObjectAnimator.ofFloat(feccPanView, "y", feccPanView.getTop(), offset, feccPanView.getTop());
			animator.setDuration(200);
		}
		animator.addListener(new ModeIconAnimatorListener(this, button));
		animator.start();
	}
	

	/**
	 * Animating the x and y properties to getLeft and getTop clears any translation, since x
	 * equals left plus translationX; both animations run at the same time over 100 ms.
	 */
	final void resetFeccPan() {
		float targetX = feccPanView.getLeft();
		float targetY = feccPanView.getTop();

		ObjectAnimator animator = ObjectAnimator.ofFloat(feccPanView, "x", targetX);
		animator.setDuration(100);
		animator.start();

		animator = ObjectAnimator.ofFloat(feccPanView, "y", targetY);
		animator.setDuration(100);
		animator.start();
		
		// Restores the neutral pad image and hides all four direction highlights.
		feccControlBg.setVisibility(View.VISIBLE);

		feccControlBgUp.setVisibility(View.GONE);
		feccControlBgDown.setVisibility(View.GONE);
		feccControlBgRight.setVisibility(View.GONE);
		feccControlBgLeft.setVisibility(View.GONE);
	}

	// Each direction button sends its press command and its release command
	private void bindFeccTouch() {
		bindFeccButton(feccLeftButton, 12, 15);
		bindFeccButton(feccRightButton, 13, 16);
		bindFeccButton(feccUpButton, 20, 22);
		bindFeccButton(feccDownButton, 21, 23);
		// The pan background gets its own touch handler, which receives both the background and
		// the knob.
		bindFeccPanTouch(feccControlBg, feccPanView);
	}

	/**
	 * Each button gets its own GestureDetector, fed by the touch listener; the gesture listener
	 * receives the press code, the button and the release code.
	 */
	private void bindFeccButton(ImageButton button, int key, int upKey) {
		GestureDetector gestureDetector = new GestureDetector(button.getContext(), new ToolbarGestureListener(this, key, button, upKey));
		button.setOnTouchListener(new ToolbarTouchListener(this, gestureDetector));
	}

	@SuppressLint("ClickableViewAccessibility")
	private void bindFeccPanTouch(ImageView feccPanBg, ImageView feccPan) {
		feccPanBg.setLongClickable(true);
		feccPanBg.setOnTouchListener(new JoystickTouchListener(this, feccPanBg, feccPan));
	}

	// Switching between horizontal and vertical movement first stops the previous axis
	@SuppressLint("NewApi")
	private void dispatchAction(int action) {
		if (action == 12 || action == 13) {
			if (lastAction == 20 || lastAction == 21) {
				listener.dispatchCommand(24, null);
			}
		} else if (action == 20 || action == 21) {
			if (lastAction == 12 || lastAction == 13) {
				listener.dispatchCommand(14, null);
			}
		}
		lastAction = action;

		listener.dispatchCommand(action, null);
	}

	/**
	 * Sends command 5 and shows the idle recording icon; the recording flag is left for
	 * setRecordingState to change.
	 */
	final void requestRecording() {
		listener.dispatchCommand(5, null);
		setButtonImage(recordingButton, R.drawable.ic_toolbar_recording, false); 
	}

	/**
	 * Does nothing when the mode is unchanged. A mode other than the three known ones is still
	 * stored, but the current children stay in place.
	 */
	public void setCallMode(CallActivity.LayoutMode callMode){
		if (this.callMode != callMode) {
			int layout = 0;
			boolean success = true;
			if (callMode == CallActivity.LayoutMode.P2P_NO_HARD) {
				layout = R.layout.conversation_toolbar_portrait;
			} else if (callMode == CallActivity.LayoutMode.SVC_OR_HARD) {
				layout = R.layout.conversation_toolbar_landscape;
			} else if (callMode == CallActivity.LayoutMode.OBSERVER) {
				layout = R.layout.conversation_toolbar_observer;
			} else{
				success = false;
			}
			this.callMode = callMode;
			if (success) {
                LogWriter.info("NEMO_UI", "Toolbar layout select by status: " + callMode);
                // Children are removed first so the inflated layout replaces the old one rather
                // than joining it; the mode is assigned above because initViews branches on it.
                removeAllViews();
				View.inflate(getContext(), layout, this);
				initViews();
				invalidate();
			}
		}
	}

	/**
	 * Hides with INVISIBLE, so the pad keeps its space in the layout.
	 */
	public void setFeccVisible(boolean visible) {
		if (feccControlLayout != null) {
			feccControlLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Like the other enable setters below, this does nothing when the current layout has not bound
	 * its button, and it dims the button to alpha 50 when disabled versus 250 when enabled.
	 */
	public void setAudioOnlyEnabled(boolean enabled) {
		if(audioOnlyButton != null)
		{
			if(enabled) {
				audioOnlyButton.setAlpha(250);
			} else {
				audioOnlyButton.setAlpha(50);
			}
			audioOnlyButton.setEnabled(enabled);
		}
	}

    public void setShareImageEnabled(boolean enabled) {
        if(shareImageButton != null)
        {
            if(enabled) {
                shareImageButton.setAlpha(250);
            } else {
                shareImageButton.setAlpha(50);
            }
            shareImageButton.setEnabled(enabled);
        }
    }

	public void setWhiteboardEnabled(boolean enabled) {
		if(whiteboardButton != null)
		{
			if(enabled) {
				whiteboardButton.setAlpha(250);
			} else {
				whiteboardButton.setAlpha(50);
			}
			whiteboardButton.setEnabled(enabled);
		}
	}

	public void setSpeakerEnabled(boolean enabled) {
		if(switchSpeakerButton != null)
		{
			if(enabled) {
				switchSpeakerButton.setAlpha(250);
			} else {
				switchSpeakerButton.setAlpha(50);
			}
			switchSpeakerButton.setEnabled(enabled);
		}
	}

	public void setRecordingEnabled(boolean enabled) {
		if(recordingButton != null)
		{
			if(enabled) {
				recordingButton.setAlpha(250);
			} else {
				recordingButton.setAlpha(50);
			}
			recordingButton.setEnabled(enabled);
		}
	}

	public void setCaptureEnabled(boolean enabled) {
		if(captureButton != null)
		{
			if(enabled) {
				captureButton.setAlpha(250);
			} else {
				captureButton.setAlpha(50);
			}
			captureButton.setEnabled(enabled);
		}
	}

    public void setAddOtherEnabled(boolean enabled) {
        if(addOtherButton != null)
        {
            if(enabled) {
                addOtherButton.setAlpha(250);
            } else {
                addOtherButton.setAlpha(50);
            }
            addOtherButton.setEnabled(enabled);
        }
    }

	public void setSwitchCameraEnabled(boolean enabled) {
		if(switchCameraButton != null)
		{
			if(enabled) {
				switchCameraButton.setAlpha(250);
			} else {
				switchCameraButton.setAlpha(50);
			}
			switchCameraButton.setEnabled(enabled);
		}
	}

	public void setBuzzerEnabled(boolean enabled) {
		if(buzzerButton != null)
		{
			if(enabled) {
				buzzerButton.setAlpha(250);
			} else {
				buzzerButton.setAlpha(50);
			}
			buzzerButton.setEnabled(enabled);
		}
	}

	/**
	 * These visibility setters use INVISIBLE for hidden and skip unbound views; mutedTipsLayout
	 * and scrollTalkBar are bound only in observer mode.
	 */
	public void setTopAreaVisible(boolean visible){
        if(topAreaLayout != null)
            topAreaLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
	public void setMutedTipsVisible(boolean visible){
		if(mutedTipsLayout != null)
			mutedTipsLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
	public void setScrollTalkVisible(boolean visible){
		if(scrollTalkBar != null)
			scrollTalkBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Stores the axes and restyles the pad. For example, horizontal true and vertical false give
	 * the ellipse backgrounds, normal left and right images, visible left and right buttons, and
	 * up and down GONE. Vertical only gives the plain background and the disabled left and right
	 * images.
	 */
	public void updateFeccState(boolean horizontal, boolean vertical) {
		feccHorizontal = horizontal;
		feccVertical = vertical;
		if (feccHorizontal && !feccVertical) {
			if (feccControlBg != null ) {
				feccControlBg.setImageResource(R.drawable.bg_toolbar_fecc_pan_ellipse);
			}
			if (feccControlBgLeft != null) {
				feccControlBgLeft.setImageResource(R.drawable.fecc_left_bg_ellipse);
			}
			if (feccControlBgRight != null) {
				feccControlBgRight.setImageResource(R.drawable.fecc_right_bg_ellipse);
			}
		} else {
			if (feccControlBg != null ) {
				feccControlBg.setImageResource(R.drawable.bg_toolbar_fecc_pan);
			}
			if (feccControlBgLeft != null) {
				feccControlBgLeft.setImageResource(R.drawable.fecc_left_bg);
			}
			if (feccControlBgRight != null) {
				feccControlBgRight.setImageResource(R.drawable.fecc_right_bg);
			}
		}

		if (feccVertical && !feccHorizontal) {
			if (feccLeftButton != null ) {
				feccLeftButton.setBackgroundResource(R.drawable.fecc_left_disabled);
			}
			if (feccRightButton != null) {
				feccRightButton.setBackgroundResource(R.drawable.fecc_right_disabled);
			}
		} else {
			if (feccLeftButton != null ) {
				feccLeftButton.setBackgroundResource(R.drawable.fecc_left);
			}
			if (feccRightButton != null) {
				feccRightButton.setBackgroundResource(R.drawable.fecc_right);
			}
		}

		// Left and right are made visible here but never hidden by this method.
		if (feccHorizontal) {
			if (feccLeftButton != null ){
				feccLeftButton.setVisibility(View.VISIBLE);
			}
			if (feccRightButton != null) {
				feccRightButton.setVisibility(View.VISIBLE);
			}
		}

		if (feccVertical) {
			if (feccUpButton != null) {
				feccUpButton.setVisibility(View.VISIBLE);
			}
			if (feccDownButton != null) {
				feccDownButton.setVisibility(View.VISIBLE);
			}
		} else {
			if (feccUpButton != null) {
				feccUpButton.setVisibility(View.GONE);
			}
			if (feccDownButton != null) {
				feccDownButton.setVisibility(View.GONE);
			}
		}
	}

	public boolean isToolbarVisible() {
		return toolbarShown;
	}

	/**
	 * Acts only on a change. Showing sets VISIBLE before the fade-in so the view is drawn; hiding
	 * leaves the visibility as it is and relies on the fade-out's fill-after to keep the toolbar
	 * transparent.
	 */
	public void setToolbarVisible(boolean visible) {
		if (toolbarShown != visible) {
			toolbarShown = visible;
			if (toolbarShown) {
				setVisibility(View.VISIBLE);
			}
			startAnimation(visible ? fadeInAnimation : fadeOutAnimation);
		}
	}

	/**
	 * Null states are ignored. ACTING and STARTING both show the active icon and IDLE shows the
	 * idle icon, while any other state only re-enables the button. Without a recording button,
	 * neither the image nor the flag changes.
	 */
	public void setRecordingState(RecordingState recordingState) {
		if (recordingState != null) {
            LogWriter.info("NEMO_UI", "Toolbar setRecordingState recordingState " + recordingState);
			if(recordingButton != null)
			{
				recordingButton.setEnabled(true);
				switch (recordingState) {
					case RECORDING_STATE_ACTING:
					case RECORDING_STATE_STARTING:
						setButtonImage(recordingButton, R.drawable.ic_toolbar_recording_ing, true);
						recording = true;
						break;
					case RECORDING_STATE_IDLE:
						setButtonImage(recordingButton, R.drawable.ic_toolbar_recording, false);
						recording = false;
						break;
					default:
						break;
				}
			}
		}
	}

	public boolean isRecording() {
		return recording;
	}

	/**
	 * The background call is not null-guarded, so audioOnlyButton must be bound, which only the
	 * SVC_OR_HARD layout does.
	 */
	final void setAudioOnlyPressed(boolean state) {
		if(state) {
			setButtonImage(audioOnlyButton, R.drawable.ic_toolbar_audio_only_pressed, state);
			audioOnlyButton.setBackgroundResource(R.drawable.bg_toolbar_only_white_pressed);
		} else{
			setButtonImage(audioOnlyButton, R.drawable.ic_toolbar_audio_only, state);
			audioOnlyButton.setBackgroundResource(R.drawable.bg_toolbar_white);
		}
	}

	/**
	 * Needs shareImageButton bound, which only the SVC_OR_HARD layout does, because the background
	 * call has no null check.
	 */
	private void setShareImagePressed(boolean state) {
		if(state) {
			setButtonImage(shareImageButton, R.drawable.ic_toolbar_audio_only_pressed, state);
			shareImageButton.setBackgroundResource(R.drawable.bg_toolbar_only_white_pressed);
		} else{
			setButtonImage(shareImageButton, R.drawable.ic_toolbar_audio_only, state);
			shareImageButton.setBackgroundResource(R.drawable.bg_toolbar_white);
		}
	}

	/**
	 * Passing true pairs the switch-speaker icon with the plain white background, and false pairs
	 * it with the pressed background; switchSpeakerButton must be bound.
	 */
	public void setSpeakerPressed(boolean state) {
		if(state) {
			setButtonImage(switchSpeakerButton, R.drawable.ic_svc_toolbar_switch_speaker, state);
			switchSpeakerButton.setBackgroundResource(R.drawable.bg_toolbar_white);
		} else {
			setButtonImage(switchSpeakerButton, R.drawable.ic_svc_toolbar_switch_speaker_pressed, state);
			switchSpeakerButton.setBackgroundResource(R.drawable.bg_toolbar_only_white_pressed);
		}
	}

	public boolean isMicMuted() {
		return micMutedState.get();
	}

	/**
	 * The flag is stored before the views change, so isMicMuted reflects it at once; the
	 * background call needs muteButton bound, and observer mode leaves it null.
	 */
	public void setMicMuted(boolean muted) {
		micMutedState.set(muted);
		if(muted) {
			setButtonImage(muteButton, R.drawable.ic_toolbar_mic_muted, false);
			muteButton.setBackgroundResource(R.drawable.bg_toolbar_only_white_pressed);
		} else{
			setButtonImage(muteButton, R.drawable.ic_toolbar_mic, true);
			muteButton.setBackgroundResource(R.drawable.bg_toolbar_white);
		}
	}

	/**
	 * Both views are bound only in SVC_OR_HARD mode, and neither method checks for null.
	 */
	public void setHandUpVisible(boolean visible){
		handupView.setVisibility(visible?View.VISIBLE:View.GONE);
	}
	public void setMicMuteVisible(boolean visible){
		micMuteView.setVisibility(visible?View.VISIBLE:View.GONE);
	}
	/**
	 * Sets the icon only when a button is bound, so calls for views the current layout lacks do
	 * nothing.
	 */
	private void setButtonImage(ImageButton imageButton, int imageResource,
								boolean brightImage) {
		if (imageButton != null) {
			imageButton.setImageResource(imageResource);
		}
	}

	public boolean isAudioOnly() {
		return audioOnlyState.get();
	}

	/**
	 * Stores the flag only; no view changes.
	 */
	public void setAudioOnly(boolean audioOnly) {
		audioOnlyState.set(audioOnly);
	}

	public boolean isVideoOff() {
		return videoOffState.get();
	}

	public void setVideoOff(boolean videoOff) {
		videoOffState.set(videoOff);
	}

	/**
	 * Registers a close handler given this toolbar and starts the view hidden; a null argument
	 * throws here.
	 */
	public void setStatisticsView(CallStatisticsView statisticsView) {
		this.statisticsView = statisticsView;
		this.statisticsView.setOnCloseListener(new HideUClickListener(this));
		this.statisticsView.setVisibility(View.INVISIBLE);
	}

	public CallStatisticsView getStatisticsView() {
		return statisticsView;
	}

	public void setRosterView(CallRosterView rosterView) {
		this.rosterView = rosterView;
		this.rosterView.setOnCloseListener(new HideZClickListener(this));
		this.rosterView.setVisibility(View.INVISIBLE);
	}

	public CallRosterView getRosterView() {
		return rosterView;
	}

	public void hideToolbar() {
		setToolbarVisible(false);
	}

	/**
	 * Plays only when the notification stream volume is non-zero. The player is created once from
	 * the system click file and then reused; MediaPlayer.create returns null when it cannot build
	 * the player, which is why there is a second check.
	 */
	final void playCameraClick() {
		AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
			if (cameraClickSound == null) {
				cameraClickSound = MediaPlayer.create(getContext(), Uri.parse("/system/media/audio/ui/camera_click.ogg"));
			}
			if (cameraClickSound != null) {
				cameraClickSound.start();
			}
		}
	}

	public boolean isVerticalMode() {
		return verticalMode;
	}

	/**
	 * Stored only; the observer icons reflect it on the next initViews.
	 */
	public void setVerticalMode(boolean verticalMode) {
		this.verticalMode = verticalMode;
	}

	/**
	 * The flag is updated only when the label is bound, so in layouts without it the call has no
	 * effect at all; the button is bound together with the label in SVC_OR_HARD.
	 */
	public void setShareImageActive(boolean active) {
		if(shareImageText != null )
		{
			this.shareImageActive = active;
			if(shareImageActive) {
				shareImageText.setText(R.string.button_stop_share_content_image);
                shareImageButton.setImageResource(R.drawable.ic_toolbar_share_image_pressed);
			} else {
				shareImageText.setText(R.string.button_share_image);
				shareImageButton.setImageResource(R.drawable.ic_toolbar_share_image);
			}
		}
	}

    /**
     * Like the share flag above, the whiteboard flag changes only when its label is bound, and the
     * button is bound alongside it.
     */
    public void setWhiteboardActive(boolean active) {
        if(whiteboardText != null )
        {
            this.whiteboardActive = active;
            if(whiteboardActive) {
                whiteboardText.setText(R.string.button_text_whiteboard_stop);
                whiteboardButton.setImageResource(R.drawable.ic_toolbar_whiteboard_pressed);
            } else {
                whiteboardText.setText(R.string.button_text_whiteboard_start);
                whiteboardButton.setImageResource(R.drawable.ic_toolbar_whiteboard);
            }
        }
    }

    public boolean isHandUp() {
        return handUp;
    }

    /**
     * Updates the button's selection and label only when a hand-up button is bound; handupText is
     * bound in the same branch.
     */
    public void setHandUp(boolean handUp) {
        if(handupButton != null){
            handupButton.setSelected(handUp);
			if(handUp)
				handupText.setText(R.string.button_text_handup);
			else
				handupText.setText(R.string.button_text_handdown);
        }
    }

}
