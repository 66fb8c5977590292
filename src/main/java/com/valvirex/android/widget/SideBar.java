/*
 * Draws a vertical column of index letters and turns touches on it into letter picks. onDraw gives
 * each entry of letters an equal share of the height and bolds the one at touchIndex.
 * dispatchTouchEvent maps the touch y to a slot and, when the slot changes, notifies the listener,
 * fills the optional tip TextView and redraws. Release or cancel clears the highlight and hides
 * the tip.
 */
package com.valvirex.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valvirex.vulture.R;

public class SideBar extends View {

    /**
     * Receives picks from dispatchTouchEvent; may stay null, in which case picks are only shown,
     * not reported.
     */
    private OnTouchingLetterChangedListener tipView;
    private TextView tipView2;
    private String[] letters = {"*", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private String[] shortLetters = {"C", "F", "G", "H", "L", "M", "S", "T", "W", "Z"};

    /**
     * Slot currently touched, or -1 when no touch is active; drawn bold and compared against so
     * only changes are reported.
     */
    private int touchIndex = -1;
    private Paint paint = new Paint();

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTipView(TextView tipView) {
        tipView2 = tipView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        int realHeight;
        if (letters.length > 0) {
            // For example a 560 px tall view with 28 letters gives 20 px per letter; an empty
            // array gives 0 and the loop draws nothing.
            realHeight = height / letters.length;
        } else {
            realHeight = 0;
        }
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(getResources().getColor(R.color.nemo_black_70));
            paint.setAntiAlias(true);
            paint.setTextSize(38);
            if (i == touchIndex) {
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // Baseline sits at the bottom of slot i: with 20 px slots letter 0 is drawn at y 20
            // and letter 27 at y 560.
            float yPos = realHeight * i + realHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // Clears the fake-bold flag so only the touched letter is drawn bold.
            paint.reset();
        }

    }

    @Override
    @SuppressLint("NewApi")
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldTouchIndex = touchIndex;
        final OnTouchingLetterChangedListener listener = tipView;
        // Truncates the touch into a slot: y 95 on a 560 px view with 28 letters gives 4.75, so
        // index 4; a small negative y such as -5 also truncates to 0.
        final int index = (int) (y / getHeight() * letters.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                touchIndex = -1;
                invalidate();
                if (tipView2 != null) {
                    tipView2.setVisibility(View.INVISIBLE);
                }
                break;
            // Every action other than UP and CANCEL, including DOWN and MOVE, highlights the bar and may
            // change the letter.
            default:
                setBackgroundColor(Color.parseColor("#8d8d8a"));
                setAlpha(0.7f);

                if (oldTouchIndex != index) {
                    // Dragging past either end gives an out-of-range slot, which is ignored and
                    // leaves touchIndex unchanged.
                    if (index >= 0 && index < letters.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(letters[index]);
                        }
                        if (tipView2 != null) {
                            tipView2.setText(letters[index]);
                            tipView2.setVisibility(View.VISIBLE);
                        }
                        touchIndex = index;
                        invalidate();
                    }
                }
                break;
        }
        // Consumes every event so the bar receives the whole gesture.
        return true;
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener listener) {
        this.tipView = listener;
    }

    public void setLetters(String[] letters) {
        // More than ten entries are replaced by shortLetters; ten or fewer are kept by reference,
        // and a null array throws here.
        if (letters.length > 10) {
            this.letters = shortLetters;

        } else {
            this.letters = letters;
        }

    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }

}
