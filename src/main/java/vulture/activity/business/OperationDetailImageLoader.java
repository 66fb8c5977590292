/*
 * Receives loaded bitmaps for the operation detail screen and shows them. On API levels above 17,
 * an OperationDetailBlurTask blurs the bitmap with factor 20 before it reaches the target view. On
 * older levels the bitmap is shown at once, unblurred.
 */
package vulture.activity.business;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ImageView;

import com.blueware.agent.android.instrumentation.AsyncTaskInstrumentation;

import vulture.image.BitmapLoadAdapter;

class OperationDetailImageLoader extends BitmapLoadAdapter<ImageView> {


    final OperationDetailActivity activity;


    OperationDetailImageLoader(OperationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(String uri, ImageView target, Bitmap bitmap) {
        if (Build.VERSION.SDK_INT > 17) {
            // 模糊处理
            OperationDetailBlurTask task = new OperationDetailBlurTask(this,
                    activity.getApplicationContext(), 20.0F, target);
            // The bitmap is passed as a one-element array, the varargs form that execute takes.
            Bitmap[] bitmaps = {bitmap};
            // The instanceof test chooses between the task's own execute and the monitoring
            // wrapper, which receives the task and the same array.
            if (!(task instanceof AsyncTask)) {
                task.execute(bitmaps);
            } else {
                AsyncTaskInstrumentation.execute((AsyncTask) task, bitmaps);
            }
        } else {
            target.setImageBitmap(bitmap);
        }
    }

}
