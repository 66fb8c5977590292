/*
 * Task built on BlurBitmapTask that, when finished, puts its resulting bitmap into the image view
 * it was constructed with.
 */
package vulture.activity.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.utils.BlurBitmapTask;
import android.widget.ImageView;

class OperationDetailBlurTask extends BlurBitmapTask {

    final ImageView imageView;
    final OperationDetailImageLoader parent;

    OperationDetailBlurTask(OperationDetailImageLoader parent, Context context, float factor,
            ImageView imageView) {
        super(context, factor);
        this.parent = parent;
        this.imageView = imageView;
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast assumes the task's result is a Bitmap; any other type would throw
        // ClassCastException.
        showBitmap((Bitmap) result);
    }

    protected void showBitmap(Bitmap result) {
        imageView.setImageBitmap(result);
    }
}
