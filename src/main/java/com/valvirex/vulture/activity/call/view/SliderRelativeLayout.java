/*
 * Provides a slide-to-confirm control: a button child is dragged right along the layout and fires
 * a trigger callback when released past 70% of its track. Touch events on the button pass through
 * handleDown, handleMove and handleUp, which share the press origin, the measured widths and the
 * current offset. Below the threshold the button animates back to the start. After a trigger it
 * stays where it was released until resetPosition moves it back.
 */
package com.valvirex.vulture.activity.call.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.valvirex.vulture.R;

import java.util.logging.Logger;

public class SliderRelativeLayout extends RelativeLayout {

    private Logger LOGGER = Logger.getLogger(SliderRelativeLayout.class.getSimpleName());

    /**
     * Layout width and button width are measured on the first move, since both read 0 before
     * layout; their difference is the length of the track.
     */
    private int initWidth = 0;
    private int slideWidth = 0;

    private ValueAnimator animLeftMoveAnimator;
    /**
     * Raw screen X where the current press started.
     */
    private int mEventInitX;
    private ImageButton slideView;
    private View scrollColorBg;
    /**
     * Current left offset of the button, between 0 and the track length.
     */
    private int mScrollWidth;

    public interface OnTriggerListener {
        void onTrigger(SliderRelativeLayout view);
    }

    private OnTriggerListener mOnTriggerListener;

    public SliderRelativeLayout(Context context) {
        super(context);
    }

    /**
     * Only this constructor wires up touch handling; the one-argument constructor never calls
     * init.
     */
    public SliderRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Deferred with post because the child views are not yet attached while the constructor
        // runs, so findViewById would not find the button at that point.
        post(new Runnable() {
            @Override
            public void run() {
                slideView = (ImageButton) findViewById(R.id.scroll_talk_btn);
                slideView.setOnTouchListener(touchListener);
                scrollColorBg = findViewById(R.id.scroll_color_bg);
            }
        });
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean handled = false;
            // A disabled control ignores the gesture entirely and returns false.
            if (!isEnabled()) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    handleMove(event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    LOGGER.info("handle up cancel");
                    handleUp(event);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    LOGGER.info("handle up up");
                    handleUp(event);
                    break;
                // A second pointer going down is treated as a new press, which resets the origin
                // and the offset.
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_DOWN:
                    handleDown(event);
                    break;
            }
            postInvalidate();
            // Consuming every event while enabled keeps the later move and up events coming to
            // this listener.
            handled = true;

            return handled;
        }
    };

    private void handleUp(MotionEvent event) {
        // The trigger threshold is 70% of the track; for example, a layout of 600 and a button of
        // 100 give a track of 500 and a threshold of 350, so releasing at 400 triggers and
        // releasing at 300 slides back.
        if (mScrollWidth > (initWidth - slideWidth) * 0.7) {
            LOGGER.info("mScrollWith" + String.valueOf(mScrollWidth));
            LOGGER.info("initWidth-slideWidth" + String.valueOf(initWidth - slideWidth));
            unlockSuccess();
        } else {
            resetControls(true);
            mEventInitX = 0;
        }
    }

    private void unlockSuccess() {
        if (mOnTriggerListener != null) {
            LOGGER.info("unlock-success");
            mOnTriggerListener.onTrigger(SliderRelativeLayout.this);
        }

    }

    private void handleMove(MotionEvent event) {
        // Stops parent views, such as scrolling containers, from taking over the gesture in the
        // middle of a drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (initWidth == 0) {
            initWidth = getWidth();
        }
        if (slideWidth == 0) {
            slideWidth = slideView.getWidth();
        }
        int eventX = (int) (event.getRawX());
        // The offset is how far the finger has moved from the press point, clamped to between 0
        // and the track length so the button never leaves the layout.
        int range = eventX - mEventInitX;
        if (range > (initWidth - slideWidth) * 1) {
            range = (initWidth - slideWidth);
        }
        if (range < 0) {
            range = 0;
        }
        LayoutParams lp = (LayoutParams) slideView.getLayoutParams();
        lp.leftMargin = range;

        updateColorBg((float) range / (initWidth - slideWidth));

        // Changing leftMargin alone does not move the button; requestLayout makes the new margin
        // take effect.
        requestLayout();
        mScrollWidth = range;
    }

    private void updateColorBg(float v) {
    }

    private void handleDown(MotionEvent event) {
        mEventInitX = (int) event.getRawX();
        mScrollWidth = 0;
        updateColorBg(0);
    }

    public void setOnTriggerListener(OnTriggerListener listener) {
        mOnTriggerListener = listener;
    }

    private void resetControls(boolean animate) {
        final LayoutParams lp = (LayoutParams) slideView.getLayoutParams();
        if (animate) {
            // Animates the margin back to 0 over 300 ms and lays the view out again on each frame.
            animLeftMoveAnimator = ValueAnimator.ofInt(lp.leftMargin, 0).setDuration(300);
            animLeftMoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int width = (int) valueAnimator.getAnimatedValue();
                    lp.leftMargin = width;
                    updateColorBg((float) width / (initWidth - slideWidth));
                    requestLayout();
                }
            });
            animLeftMoveAnimator.start();
        } else {
            lp.leftMargin = 0;
            updateColorBg(0);
            requestLayout();
        }
    }

    public void resetPosition() {
        // Does nothing if no drag has ever measured the widths; otherwise moves the button back to
        // the start without animation after one second.
        if (initWidth > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetControls(false);
                }
            }, 1000);

        }
    }
}
