/*
 * A ScrollView whose touch handling never scrolls; it only tells an optional callback that a touch
 * event arrived.
 */
package vulture.activity.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 不能滑动的ScrollView，触摸时通知回调
 */
public class NonScrollScrollView extends ScrollView {

    public NonScrollScrollView(Context context) {
        super(context);
    }

    public NonScrollScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TouchCallback touchCallback;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchCallback != null) {
            touchCallback.onTouch();
        }
        // Returning false skips ScrollView's own scroll handling and leaves the event unconsumed,
        // so it can pass on to the parent.
        return false;
    }

    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    public static interface TouchCallback {
        public void onTouch();
    }
}
