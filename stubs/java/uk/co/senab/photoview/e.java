// Stand-in for PhotoView 1.x (uk.co.senab.photoview, Chris Banes), which the app carried as an AAR
// under its ProGuard names and which Maven Central does not serve in that version: `e` is
// PhotoViewAttacher and its nested `f` is OnViewTapListener (a = onViewTap).
package uk.co.senab.photoview;

import android.view.View;

public final class e {
    private e() {
    }

    /** OnViewTapListener: told of a single tap on the picture, in view coordinates. */
    public interface f {
        void a(View view, float x, float y);
    }
}
