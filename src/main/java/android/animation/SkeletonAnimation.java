/*
 * Wraps a native skeleton-animation player that draws into a Cocos2dxGLSurfaceView. The
 * constructor configures the surface as a translucent overlay and sets default settings. Callers
 * then set the file, frame rate, design size and listener, and call start, which passes all of
 * them to the view in one call. The two event overrides turn incoming event codes and frame names
 * into calls on a weakly held listener.
 */
package android.animation;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class SkeletonAnimation implements Cocos2dxGLSurfaceView.a_2
{
	static {
		// Runs once when the class loads. If the native library is missing, the first use of the
		// class fails with UnsatisfiedLinkError.
		System.loadLibrary("cocos2dcpp");
	}

    public static interface SkeletonAnimationListener {
    	void onSkeletonAnimationFrameEvent(String animationName);
    	void onSkeletonAnimationMoveEvent(AnimationEvent event);
    }

    public static enum AnimationEvent {
    	eAnimationStart,
    	eAnimationEnd,
    	eAnimationLoopEnd,
    	eUnknown;

    	/**
    	 * Maps a numeric event code to a constant. For example, 1 gives eAnimationEnd, while 5 or
    	 * -1 gives eUnknown, so the result is never null.
    	 */
    	static public AnimationEvent intValue(int value)
    	{
    		switch (value)
    		{
	    		case 0:
	    			return eAnimationStart;

	    		case 1:
	    			return eAnimationEnd;

	    		case 2:
	    			return eAnimationLoopEnd;

	    		default:
	    			return eUnknown;
    		}
    	}
    }

    private Context mContext = null;
    private Cocos2dxGLSurfaceView mGLSurfaceView;
    private String mAnimationFileName;
    private String mArmatureName;
    private int	mFPS;
    /**
     * Held weakly, so this object does not keep the listener alive, and callers must hold their
     * own reference or events stop once it is collected. The field is volatile so that a listener
     * set on one thread is seen by the callbacks reading it.
     */
    private volatile WeakReference<SkeletonAnimationListener> mAnimationListener;
    private int mDesignWidth;
    private int mDesignHeight;

    private void init() {
    	// Surface settings use 8-bit RGBA with a 16-bit depth buffer and no stencil. The
    	// translucent pixel format and on-top Z order let content behind the view show through.
    	Cocos2dxHelper.a(mContext.getApplicationContext());
    	mGLSurfaceView.setZOrderOnTop(true);
    	mGLSurfaceView.setEGLContextClientVersion(2);
    	mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    	Cocos2dxRenderer renderer = new Cocos2dxRenderer();
    	mGLSurfaceView.setCocos2dxRenderer(renderer);
    	mGLSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
    	mAnimationListener = null;
    	// These defaults stand until the matching setters run, and -1 is passed through unchanged
    	// to start unless setDesignResolutionSize replaces it.
    	mFPS = 10;
    	mDesignWidth = -1;
    	mDesignHeight = -1;
    }

    public SkeletonAnimation(Context context, Cocos2dxGLSurfaceView glSurfaceView) {
    	mContext = context;
    	mGLSurfaceView = glSurfaceView;
    	init();
    }

    /**
     * GLSurfaceView needs the host's lifecycle pause and resume forwarded so its render thread
     * stops and restarts.
     */
    public void resume()
    {
    	mGLSurfaceView.onResume();
    }

    public void pause()
    {
    	mGLSurfaceView.onPause();
    }

    public void destroy()
    {
    }

    public void setAnimationListener(SkeletonAnimationListener listener)
    {
    	mAnimationListener = new WeakReference<SkeletonAnimationListener>(listener);
    }

    /**
     * Must run before start, otherwise null names are passed. For example, "anim/hero.json" gives
     * beg 4 and end 9, so the armature name is "hero". A path with no "/" uses the name from index
     * 0, while a name with no "." makes end -1 and substring throws.
     */
    public void setFiles(String animationFileName)
    {
    	mAnimationFileName = animationFileName;
    	int beg = mAnimationFileName.lastIndexOf("/"); //lastIndexOf 查找最后一个/位置。
    	int end = mAnimationFileName.lastIndexOf(".");
    	mArmatureName = mAnimationFileName.substring(beg + 1, end);
    }

    public void setFrameRate(int fps)
    {
    	mFPS = fps;
    }

    public void setDesignResolutionSize(int width, int height)
    {
    	mDesignWidth = width;
    	mDesignHeight = height;
    }

    public void stop()
    {
    	mGLSurfaceView.setVisibility(View.GONE);
    	mGLSurfaceView.d();
    }

    public void start()
    {
    	mGLSurfaceView.setVisibility(View.VISIBLE);
    	// Rates outside 1..60 are replaced by 10 and the replacement is stored, so 0 becomes 10
    	// while 60 is kept.
    	if (mFPS < 1 || mFPS > 60)
    	{
    		mFPS = 10;
    	}
    	mGLSurfaceView.a(this, mAnimationFileName, mArmatureName, mFPS, mDesignWidth, mDesignHeight);
    }

    @Override
    public void onAnimationMoveEvent(int event) {
    	// Events are dropped when no listener has been set, when the listener has been collected,
    	// or when the listener was set to null.
    	if (mAnimationListener != null)
    	{
    		SkeletonAnimationListener listener = mAnimationListener.get();
    		if (listener != null)
    		{
    			AnimationEvent animationEvent = AnimationEvent.intValue(event);
    			listener.onSkeletonAnimationMoveEvent(animationEvent);
    		}
    	}
    }

    @Override
    public void onAnimationFrameEvent(String animationName) {
    	if (mAnimationListener != null)
    	{
    		SkeletonAnimationListener listener = mAnimationListener.get();
    		if (listener != null)
    		{
    			listener.onSkeletonAnimationFrameEvent(animationName);
    		}
    	}
    }
}
