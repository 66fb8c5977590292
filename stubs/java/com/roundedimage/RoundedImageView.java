// Stand-in for com.roundedimage.RoundedImageView, a RoundedImageView the app carried as its own
// library (no published artifact): an ImageView drawn as an oval when asked, with a coloured border.
package com.roundedimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

    private boolean oval;
    private int borderWidth;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
    }

    /** Draws the image inside the oval that fills the view. */
    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    /** Border width in pixels; 0 draws no border. */
    public void setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    /** Border colour. */
    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        if (oval && w > 0 && h > 0) {
            clip.reset();
            clip.addOval(0, 0, w, h, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clip);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
        if (borderWidth > 0) {
            float inset = borderWidth / 2f;
            if (oval) {
                canvas.drawOval(inset, inset, w - inset, h - inset, borderPaint);
            } else {
                canvas.drawRect(inset, inset, w - inset, h - inset, borderPaint);
            }
        }
    }
}
