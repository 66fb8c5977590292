/*
 * View that strokes a rounded rectangle just inside its bounds, in a configurable color and stroke
 * width. The color defaults to transparent, so the two-argument-free constructors draw nothing
 * visible until setColor gives a color.
 */
package vulture.activity.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ToastView extends View {
    public static final int CLEAR_COLOR = Color.TRANSPARENT; // #00000000
    public static final int DEFAULT_STROKE_WIDTH = 2;
    private int color = CLEAR_COLOR;
    private int strokeWidth = DEFAULT_STROKE_WIDTH;
    /**
     * Corner radius in pixels; nothing here changes it after construction.
     */
    private int cornerRadius = 6;
    private Paint paint;

    public ToastView(Context context) {
        super(context);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Stroke style draws only the outline, never a fill.
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Sets the color and stroke width up front, instead of using the transparent and 2-pixel
     * defaults.
     */
    public ToastView(Context context, int color, int strokeWidth) {
        super(context);
        this.color = color;
        this.strokeWidth = strokeWidth;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
    }

    public ToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);

        canvas.drawColor(CLEAR_COLOR);
        // The rectangle is inset 1 pixel and the stroke is centered on it, so with width 2 it
        // covers pixels 0 to 2 at each edge. A 100 by 40 view gets the rect (1, 1, 99, 39).
        canvas.drawRoundRect(new RectF(1, 1, width - 1, height - 1), cornerRadius,
                cornerRadius, paint);
    }

    public int getColor() {
        return color;
    }

    /**
     * onDraw reapplies the color and stroke width from the fields on each draw, so a new value
     * shows at the next redraw.
     */
    public void setColor(int color) {
        this.color = color;
        paint.setColor(this.color);
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
