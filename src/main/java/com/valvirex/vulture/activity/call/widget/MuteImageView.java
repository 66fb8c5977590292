/*
 * An ImageView that shows one of two drawables depending on a muted flag. The drawables and the
 * initial state come either from constructor arguments or from the MuteImageView styled
 * attributes: index 0 is the muted drawable, index 1 the unmuted drawable and index 2 the initial
 * flag. setMuted stores the flag and then swaps the image. The flag is volatile, so isMuted called
 * on another thread sees the latest write.
 */
package com.valvirex.vulture.activity.call.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valvirex.android.R;

public class MuteImageView extends ImageView {

    private volatile boolean muted = false;
    private Drawable mutedDrawable = null;
    private Drawable unmutedDrawable = null;

    public MuteImageView(Context context) {
        super(context);
    }

    /**
     * Only stores the drawables and does not call setMuted, so no image is shown until setMuted is
     * called.
     */
    public MuteImageView(Context context, Drawable muted, Drawable unmuted) {
        super(context);
        this.mutedDrawable = muted;
        this.unmutedDrawable = unmuted;
    }

    public MuteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MuteImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Both drawables are assigned before setMuted runs, so the initial image already matches the
     * flag, which defaults to false (unmuted).
     */
    private void readAttributes(Context context, AttributeSet attrs){
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.MuteImageView);
        this.mutedDrawable = t.getDrawable(0);
        this.unmutedDrawable = t.getDrawable(1);
        this.setMuted(t.getBoolean(2, false));
        // Recycled only after all three attributes are read, since a TypedArray must not be used
        // after recycle.
        t.recycle();
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        // If the chosen drawable was never provided, setImageDrawable(null) clears the image.
        setImageDrawable(this.muted ? mutedDrawable : unmutedDrawable);
    }
}
