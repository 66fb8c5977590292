/*
 * Shows a one-line warning about poor video conditions: setStatus maps a status code to a message
 * and fades the bar in, while the normal code fades it out. Fades use the durations Toolbar
 * defines and run only when visibility actually changes. getStatus returns the last code passed to
 * setStatus or setStatusRaw.
 */
package vulture.activity.call;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vulture.res.ResourceIds;

public class VideoStatusBar extends RelativeLayout {
    private TextView statusText;
    /**
     * Starts at 0, the normal code.
     */
    private int status;
    private AlphaAnimation showAnim = null;
    private AlphaAnimation hideAnim = null;
    private boolean visible = false;

    /**
     * setStatus compares the plain int it receives against these codes through getStatus.
     */
    public enum VideoStatus {
        /**
         * 0:正常
         */
        VIDEO_STATUS_NORMAL(0),
        /**
         * 1:上行低(本地网络差)
         */
        VIDEO_STATUS_LOW_AS_LOCAL_BW(1),
        /**
         * 2:上行低(本地CPU、器件限制)
         */
        VIDEO_STATUS_LOW_AS_LOCAL_HARDWARE(2),
        /**
         * 3:远端网络差
         */
        VIDEO_STATUS_LOW_AS_REMOTE(3);

        private int status;

        private VideoStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    public VideoStatusBar(Context context) {
        super(context);
        init();

    }

    public VideoStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void initAnimations() {
        showAnim = new AlphaAnimation(0.0F, 1.0F);
        showAnim.setDuration(Toolbar.SHOW_FADE_DURATION);
        hideAnim = new AlphaAnimation(1.0F, 0.0F);
        hideAnim.setDuration(Toolbar.HIDE_FADE_DURATION);
        hideAnim.setFillEnabled(true);
        hideAnim.setFillAfter(true);
        hideAnim.setAnimationListener(new StatusBarHideAnimationListener(this));
    }

    public void init() {
        // Inflated before the lookup, with the animations built here so both constructors get
        // them.
        View.inflate(getContext(), ResourceIds.Layout.conversation_videostatus_bar, this);
        statusText = (TextView) findViewById(ResourceIds.Id.video_status_text);
        initAnimations();
    }

    public void setBarVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;

            // Shown first so the fade-in is visible; the fade-out leaves visibility to its
            // listener and fills after at alpha 0.
            if (this.visible) {
                setVisibility(View.VISIBLE);
            }

            startAnimation(visible ? showAnim : hideAnim);
        }
    }

    public boolean isBarVisible() {
        return visible;
    }

    public void setStatus(int status) {
        // Normal hides the bar only if it is shown, avoiding a redundant fade.
        if (status == VideoStatus.VIDEO_STATUS_NORMAL.getStatus()) {
            if (isBarVisible()) {
                setBarVisible(false);
            }
        } else {
            // A non-zero code outside the enum sets no text but still shows the bar, so
            // setStatus(5) displays whatever message was last set.
            if (status == VideoStatus.VIDEO_STATUS_LOW_AS_LOCAL_BW.getStatus()) {
                statusText.setText(ResourceIds.String.video_status_as_low_local_bw);
            } else if (status == VideoStatus.VIDEO_STATUS_LOW_AS_LOCAL_HARDWARE.getStatus()) {
                statusText.setText(ResourceIds.String.video_status_as_low_local_hardware);
            } else if (status == VideoStatus.VIDEO_STATUS_LOW_AS_REMOTE.getStatus()) {
                statusText.setText(ResourceIds.String.video_status_as_low_local_remote);
            }

            if (!isBarVisible()) {
                setBarVisible(true);
            }
        }
        // Stored for every code, after the view updates.
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Stores the value without touching text or visibility, so getStatus can differ from what is
     * shown.
     */
    public void setStatusRaw(int status) {
        this.status = status;
    }

}
