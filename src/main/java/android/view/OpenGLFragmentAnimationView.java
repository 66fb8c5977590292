package android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Draws one frame of a sprite sheet (a picture cut into columns and rows of equal cells) into a
 * region of itself. The region is given like a GL quad in normalized coordinates (-1..1, y up):
 * top left, top right, bottom left, bottom right.
 */
public class OpenGLFragmentAnimationView extends View {

    private Bitmap sheet;
    private int columns = 1;
    private int rows = 1;
    private int frame = -1;
    private final float[] region = {-1, 1, 1, 1, -1, -1, 1, -1};
    private final Rect source = new Rect();
    private final RectF target = new RectF();

    public OpenGLFragmentAnimationView(Context context) {
        super(context);
    }

    public OpenGLFragmentAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSheet(Bitmap sheet, int columns, int rows) {
        this.sheet = sheet;
        this.columns = Math.max(1, columns);
        this.rows = Math.max(1, rows);
    }

    public void setRegion(float... corners) {
        System.arraycopy(corners, 0, region, 0, Math.min(corners.length, region.length));
    }

    /** Shows this cell of the sheet; -1 shows nothing. */
    public void setFrame(int frame) {
        this.frame = frame;
        invalidate();
    }

    public int getFrame() {
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sheet == null || sheet.isRecycled() || frame < 0) {
            return;
        }
        int cellWidth = sheet.getWidth() / columns;
        int cellHeight = sheet.getHeight() / rows;
        int column = frame % columns;
        int row = (frame / columns) % rows;
        source.set(column * cellWidth, row * cellHeight, (column + 1) * cellWidth, (row + 1) * cellHeight);
        target.set((region[0] + 1) / 2 * getWidth(), (1 - region[1]) / 2 * getHeight(),
                (region[2] + 1) / 2 * getWidth(), (1 - region[5]) / 2 * getHeight());
        canvas.drawBitmap(sheet, source, target, null);
    }
}
