package vulture.activity.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout of screens with a soft keyboard. A window that resizes for the keyboard shrinks
 * this layout, so a shrink by more than a quarter of the old height counts as the keyboard
 * opening and growing back as it closing.
 */
public class ResizeLayout extends LinearLayout {

    public interface ResizeLayoutListener {
        void onResize(boolean keyboardShown);
    }

    public interface JudgeNestingTouchListener {
        void onKeyboardOpen();

        void onKeyboardClose();
    }

    private ResizeLayoutListener resizeListener;
    private JudgeNestingTouchListener keyboardListener;

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(ResizeLayoutListener listener) {
        this.resizeListener = listener;
    }

    public void setKeyboardListener(JudgeNestingTouchListener listener) {
        this.keyboardListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (old height 0) is no keyboard change.
        if (oldh == 0 || Math.abs(oldh - h) < oldh / 4) {
            return;
        }
        boolean keyboardShown = h < oldh;
        if (resizeListener != null) {
            resizeListener.onResize(keyboardShown);
        }
        if (keyboardListener != null) {
            if (keyboardShown) {
                keyboardListener.onKeyboardOpen();
            } else {
                keyboardListener.onKeyboardClose();
            }
        }
    }
}
