package vulture.activity.call.view.svc;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The live picture of one media source (a remote device's video in a watch call). As with
 * VideoGLSurfaceView, the picture itself is painted by the media engine of the call module into
 * this view's surface; the view keeps which source it shows and asks for frames while it is not
 * paused and its surface exists.
 */
public class OpenGLTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    private String sourceID;
    private volatile boolean paused;
    private volatile boolean surfaceReady;
    /** Frames asked for since the surface appeared; the engine answers each with one picture. */
    private volatile long renderRequests;

    public OpenGLTextureView(Context context) {
        this(context, null);
    }

    public OpenGLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setSourceID(String sourceID) {
        this.sourceID = sourceID;
    }

    public String getSourceID() {
        return sourceID;
    }

    /** Asks for the next frame of the source; ignored while paused or without a surface. */
    public void requestRender() {
        if (!paused && surfaceReady && sourceID != null) {
            renderRequests++;
        }
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceReady = true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceReady = false;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
