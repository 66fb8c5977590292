package android.animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.OpenGLFragmentAnimationView;

/**
 * Plays a sprite-sheet animation in an OpenGLFragmentAnimationView: the drawable is cut into
 * columns x rows cells, of which the first count are shown in turn at the frame rate, the given
 * number of times. start() begins again from the first frame.
 */
public class OpenGLFragmentAnimation {

    private final OpenGLFragmentAnimationView view;
    private int drawable;
    private int frameRate = 12;
    private int columns = 1;
    private int rows = 1;
    private int count = 1;
    private int loops = 1;
    private int shown;
    private Bitmap sheet;
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (shown >= count * loops) {
                stop();
                return;
            }
            view.setFrame(shown % count);
            shown++;
            view.postDelayed(this, 1000 / frameRate);
        }
    };

    public OpenGLFragmentAnimation(OpenGLFragmentAnimationView view) {
        this.view = view;
    }

    public void setRegion(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
        view.setRegion(x0, y0, x1, y1, x2, y2, x3, y3);
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = Math.max(1, frameRate);
    }

    public void setCells(int columns, int rows, int count) {
        this.columns = columns;
        this.rows = rows;
        this.count = Math.max(1, count);
    }

    public void setLoopCount(int loops) {
        this.loops = loops;
    }

    public void setDrawable(int drawable) {
        if (this.drawable != drawable) {
            this.drawable = drawable;
            recycle();
        }
    }

    public void start() {
        stop();
        if (sheet == null) {
            sheet = BitmapFactory.decodeResource(view.getResources(), drawable);
        }
        view.setSheet(sheet, columns, rows);
        shown = 0;
        view.post(nextFrame);
    }

    public void stop() {
        view.removeCallbacks(nextFrame);
        view.setFrame(-1);
    }

    public void destroy() {
        stop();
        recycle();
    }

    private void recycle() {
        if (sheet != null) {
            view.setSheet(null, columns, rows);
            sheet.recycle();
            sheet = null;
        }
    }
}
