/*
 * Wraps the player's control views (play button, seek bar, position and duration texts, title, and
 * top and bottom areas) and wires them to listener objects built in the constructor. Most of those
 * listeners pass user actions to the ShareOptions callback as numeric state codes. The activity
 * drives the bar back through updateProgress, updateTimeText and the play and pause state methods.
 * The playing flag and seekBar are package-visible so PlayPauseClickListener can read them to
 * choose between pause, play and reset. Showing and hiding fades the top and bottom areas, and
 * hiding also closes the share popup.
 */
package vulture.activity.business.recording;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

import vulture.activity.ResourceIds;
import vulture.util.dialog.SelectSharePopupWindow;

public class PlayerControlBar {

    public static final int FADE_DURATION_MS = 300;
    private SelectSharePopupWindow sharePopup;
    final ShareOptions callback;

    private TextView positionText;
    private TextView durationText;
    private ImageButton playButton;
    private TextView titleText;
    SeekBar seekBar;

    private int duration;   // total duration of the video, in milliseconds
    private AlphaAnimation fadeInAnimation = null;
    private AlphaAnimation fadeOutAnimation = null;

    final View rootView;
    private View topArea;
    private View bottomArea;
    private View.OnClickListener shareListener = new ShareClickListener2(this);

    /**
     * Shared with PlayPauseClickListener, which reads it to choose between pause and play; only
     * updatePlayButton writes it.
     */
    AtomicBoolean playing = new AtomicBoolean(false);

    public PlayerControlBar(final View rootView, final ShareOptions playerCallback, String title) {
        this.rootView = rootView;
        this.callback = playerCallback;

        playButton = (ImageButton) rootView.findViewById(ResourceIds.ViewIds.videoPlayerPlayBtn);
        positionText = (TextView) rootView.findViewById(ResourceIds.ViewIds.play_time_position);
        durationText = (TextView) rootView.findViewById(ResourceIds.ViewIds.play_time_duration);
        titleText = (TextView) rootView.findViewById(ResourceIds.ViewIds.video_play_video_name);
        seekBar = (SeekBar) rootView.findViewById(ResourceIds.ViewIds.videoPlayerProgressBar);

        topArea = rootView.findViewById(ResourceIds.ViewIds.top_area);
        bottomArea = rootView.findViewById(ResourceIds.ViewIds.bottom_area);

        rootView.findViewById(ResourceIds.ViewIds.videoPlayerShareBtn).setOnClickListener(new ShareClickListener(this));

        titleText.setText(title);

        playButton.setOnClickListener(new PlayPauseClickListener(this));
        rootView.findViewById(ResourceIds.ViewIds.videoPlayerStopBtn).setOnClickListener(new StopClickListener(this));
        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        initAnimations();
    }

    void showSharePopup(View view) {
        sharePopup = new SelectSharePopupWindow(view.getContext(), shareListener);
        // The popup moves left by two button widths and, because the negated value is passed, up
        // by 6.25 button heights from the button's bottom-left corner. E.g. a 40x48 button gives x
        // -80 and y -300.
        final int xOffset = -view.getWidth() * 2;
        final int yOffset = (int) (view.getHeight() * 6.25);
        sharePopup.showAsDropDown(view, xOffset, -yOffset);
    }

    private void initAnimations() {
        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(FADE_DURATION_MS);
        // setFillAfter keeps the final alpha once the 300 ms fade ends, so faded-out areas stay
        // transparent instead of snapping back.
        fadeInAnimation.setFillAfter(true);
        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(FADE_DURATION_MS);
        fadeOutAnimation.setFillAfter(true);
        fadeOutAnimation.setAnimationListener(new FadeOutListener(this));
    }

    /**
     * Stores the flag, then picks the drawable from it: the pause icon while playing and the play
     * icon otherwise.
     */
    final void updatePlayButton(boolean playing) {
        this.playing.set(playing);
        if (this.playing.get()) {
            playButton.setBackgroundResource(ResourceIds.DrawableIds.nemo_theme_player_btn_pause);
        } else {
            playButton.setBackgroundResource(ResourceIds.DrawableIds.nemo_theme_player_btn_play);
        }
    }

    public void showPlayingState() {
        updatePlayButton(true);
    }

    public void showPausedState() {
        updatePlayButton(false);
    }

    public void updateTimeText(int msecs) {
        // get position (in milliseconds)
        final String positionStr = formatTime(msecs);
        positionText.setText(positionStr);
    }

    public void updateProgress(int position, int duration) {

        // The maximum and duration text change only for a positive duration that differs from the
        // stored one, so ticks that repeat the same duration skip them. Zero or a negative value
        // keeps the old maximum.
        if (duration > 0 && duration != this.duration) {
            this.duration = duration;
            seekBar.setMax(this.duration);
            durationText.setText(formatTime(this.duration));
        }

        seekBar.setProgress(position);
        updateTimeText(position);
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    // Formats a time in milliseconds as mm:ss
    private String formatTime(final long time) {
        StringBuffer stringBuffer = new StringBuffer();

        int minutes, seconds;
        // The hour modulo drops whole hours. E.g. 3725000 ms is 1 h 2 min 5 s and gives 02:05,
        // while 65000 gives 01:05.
        minutes = (int) (time % (1000 * 60 * 60) / (1000 * 60));
        seconds = (int) (time % (1000 * 60 * 60) % (1000 * 60) / 1000);
        stringBuffer.append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds));

        return stringBuffer.toString();
    }

    public void setControlsVisible(final boolean visible) {
        if (visible) {
            // Make the controls visible to start the fade in animation.
            rootView.setVisibility(View.VISIBLE);
        } else {
            // Hiding also closes any open share popup.
            dismissSharePopup();
        }

        // Both areas use the same animation object for each direction, and only the fade-out
        // carries FadeOutListener.
        topArea.startAnimation(visible ? fadeInAnimation : fadeOutAnimation);
        bottomArea.startAnimation(visible ? fadeInAnimation : fadeOutAnimation);

    }

    /**
     * Any exception from dismiss is swallowed, and the reference is cleared in every case, so the
     * next showSharePopup builds a new popup.
     */
    final void dismissSharePopup() {
        try {
            if (sharePopup != null) {
                if (sharePopup.isShowing()) {
                    sharePopup.dismiss();
                }
            }
        } catch (IllegalArgumentException ignore) {
        } catch (Exception ignore) {
        } finally {
            sharePopup = null;
        }
    }

    public boolean isControlsVisible() {
        // Reads the root view's visibility, which setControlsVisible sets to VISIBLE when showing;
        // the alpha fades themselves do not change it.
        return rootView.getVisibility() == View.VISIBLE;
    }
}
