/*
 * ImageView that shows one of two drawables depending on a muted flag. From XML it reads the muted
 * drawable, the unmuted drawable and an initial muted state from the MuteImageView styleable, then
 * applies that state at once; code can pass both drawables directly instead.
 */
package com.valvirex.vulture.activity.call.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valvirex.android.ResourceIds;

public class MuteImageView extends ImageView {
    private volatile boolean muted = false;

    private Drawable mutedDrawable = null;
    private Drawable unmutedDrawable = null;

    /**
     * Leaves both drawables null, so setMuted then clears the image whichever state is set.
     */
    public MuteImageView(Context context) {
        super(context);
    }

    /**
     * The muted state stays false and no drawable is applied until setMuted is called.
     */
    public MuteImageView(Context context, Drawable mutedDrawable, Drawable unmutedDrawable) {
        super(context);
        this.mutedDrawable = mutedDrawable;
        this.unmutedDrawable = unmutedDrawable;
    }

    public MuteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MuteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * Drawables are read before setMuted so the chosen one is already in place; index 2 defaults
     * to false, and the array is recycled after its last read.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                ResourceIds.styleable.MuteImageView);

        mutedDrawable = typedArray.getDrawable(0);
        unmutedDrawable = typedArray.getDrawable(1);

        setMuted(typedArray.getBoolean(2, false));

        typedArray.recycle();
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;

        setImageDrawable(this.muted ? mutedDrawable : unmutedDrawable);
    }
}
