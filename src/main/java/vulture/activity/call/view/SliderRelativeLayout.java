/*
 * Slide-to-trigger control: dragging the child button to the right shrinks this layout's width,
 * and a background fades by the same ratio. The width is clamped between the button's width and
 * the full width captured on the first move. Touch events go from the posted listener into
 * handleDown, handleMove and handleUp, which share the touch-down position and the last drag
 * width. On release at half the full width or less, the trigger listener fires and the layout
 * animates down to the button width; otherwise it animates back to full width.
 */
package vulture.activity.call.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.log.LogWriter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import vulture.activity.R;

public class SliderRelativeLayout extends RelativeLayout {

    private OnTriggerListener mOnTriggerListener;
    /**
     * Holds the last clamped width from handleMove, or the width at touch-down if no move
     * followed; handleUp compares it with half of initWidth.
     */
    private int mDragWidth;
    /**
     * Raw screen X at touch-down, used as the origin of the drag offset.
     */
    private int mEventInitX;

    ImageButton slideView; //滑动按钮

    /**
     * Full layout width and button width stay 0 until the first move, when layout has given them
     * real sizes.
     */
    int initWidth = 0;
    int slideWidth = 0;

    View scrollColorBg; //彩色渐变背景

    private ValueAnimator animLeftMoveAnimator = null;
    private ValueAnimator animRightMoveAnimator = null;

    public SliderRelativeLayout(Context context) {
        super(context);
    } 

    public SliderRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * The lookup is posted so it runs after inflation has attached the children, which the
     * constructor cannot yet find.
     */
    private void init() {
        post(new Runnable() {

            @Override
            public void run() {
                slideView = (ImageButton) findViewById(R.id.scroll_talk_btn);

                scrollColorBg = findViewById(R.id.scroll_color_bg);

                slideView.setOnTouchListener(touchListener);
            }
        });
    }

    public interface OnTriggerListener {
        public void onTrigger(SliderRelativeLayout host);
    }
    
    OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getActionMasked();
            // A disabled layout returns false, so the button gets no part of the gesture.
            if (!isEnabled())
                return false;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    handleDown(event);
                    break;

                case MotionEvent.ACTION_MOVE:
                    handleMove(event);
                    break;
                    
                case MotionEvent.ACTION_POINTER_UP:
                    
                case MotionEvent.ACTION_UP:
                    handleUp(event);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    handleUp(event);

                default:
                    break;
            }
            // Returning true consumes DOWN, which keeps MOVE and UP events coming to this
            // listener.
            postInvalidate();
            return true;
        }
    };

    /**
     * After any move, mDragWidth holds the last clamped width. With initWidth 400, releasing at
     * width 180 triggers, while releasing at 250 slides back.
     */
    final void handleUp(MotionEvent event) {
        slideView.setBackgroundResource(R.drawable.icon_scroll_btn);
        if (mDragWidth <= initWidth * 0.5) {
            unlockSuccess();
        } else {
            resetControls();
            mEventInitX = 0;
        }
    }

    private void unlockSuccess() {
        if (mOnTriggerListener != null) {
            mOnTriggerListener.onTrigger(SliderRelativeLayout.this);
        }
        // The listener is notified before the collapse animation, which runs from the current
        // width down to the button width.
        animRightMoveAnimator = ValueAnimator.ofInt(getWidth(), slideWidth);
        animRightMoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = (Integer) animation.getAnimatedValue();

                if (width < slideWidth) {
                    width = slideWidth;
                }

                if (width > initWidth) {
                    width = initWidth;
                }

                if (width <= 10) {
                    // Width collapsed too far; log and skip the layout update
                    LogWriter.error("handleMove, width <=10!!!! width:" + width);
                } else {
                    // Slide Bar Color Concept
                    float transper = ((float) width / (float) initWidth);
                    transper *= 255;

                    updateColorBg((int)transper);

                    getLayoutParams().width = width;
                    requestLayout();
                } 
            } 
        });
        animRightMoveAnimator.start();
    }

    final void handleMove(MotionEvent event) {
        
        // Stops the parent from taking the horizontal drag away mid-gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        
        if (initWidth == 0) {
            initWidth = getWidth();
        }

        if (slideWidth == 0) {
            slideWidth = slideView.getWidth();
        }

        // Width falls by how far the finger has moved right since touch-down. With initWidth 400
        // and a down at x 100, a move to x 250 gives 250; moving left of 100 gives more than 400,
        // which is clamped.
        final int touchEventX = initWidth - (int) event.getRawX() + mEventInitX;
        int width = touchEventX;
        if (width < slideWidth) {
            width = slideWidth;
        }

        if (width > initWidth) {
            width = initWidth;
        }

        if (width <= 10) {
            // Width collapsed too far; log and skip the layout update
            LogWriter.error("handleMove, width <=10!!!! width:" + width);
        } else {
            getLayoutParams().width = width;
            requestLayout();
    
            // Slide Bar Color Concept
            float transper = ((float) width / (float) initWidth);
            transper *= 255;
    
            // The cast truncates, so 250 of 400 gives alpha 159 from 159.375, and full width gives
            // 255.
            updateColorBg((int)transper);
    
            // Recorded only when the layout really resized, so a skipped update leaves the
            // previous value for handleUp.
            mDragWidth = width;
        }
    }

    final void handleDown(final MotionEvent event) {
        mEventInitX = (int)event.getRawX();
        // A tap with no movement is judged on the width the layout already has.
        mDragWidth = getWidth();
        slideView.setBackgroundResource(R.drawable.icon_scroll_btn_pressed);
    }

    public void setOnTriggerListener(final OnTriggerListener l) {
        mOnTriggerListener = l;
    }

    final void resetControls() {
        // Animates back to initWidth over 300 ms; each frame clamps, recolours and resizes the
        // same way handleMove does.
        animLeftMoveAnimator = ValueAnimator.ofInt(getWidth(), initWidth).setDuration(300);
        animLeftMoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = (Integer) animation.getAnimatedValue();

                if (width < slideWidth)
                    width = slideWidth;
                if (width > initWidth)
                    width = initWidth;

                if (width <= 10) {
                    // Width collapsed too far; log and skip the layout update
                    LogWriter.error("handleMove, width <=10!!!! width:" + width);
                } else {
                    // Slide Bar Color Concept
                    float transper = ((float) width / (float) initWidth);
                    transper *= 255;

                    updateColorBg((int)transper);

                    getLayoutParams().width = width;
                    requestLayout();
                }
            }
        });
        animLeftMoveAnimator.start();
    }

    public void resetPosition() {
        // Skipped until a drag has set initWidth, because animating toward 0 would only hit the
        // width guard. Posting starts the animation from the view's message queue.
        if (initWidth > 0) {
            post(new Runnable() { 
                public void run() { 
                    resetControls();
                } 
            }); 
        }
         
    }

    // Color Change with Slide Bar
    final void updateColorBg(int transper) {
        @SuppressWarnings("deprecation")
        Drawable d = getResources().getDrawable(R.drawable.cycle_corner_gray);
        // mutate gives this drawable its own state, so setting its alpha leaves other drawables
        // loaded from the same resource unchanged.
        d.mutate().setAlpha(transper);
        scrollColorBg.setBackgroundDrawable(d);
    }
}
