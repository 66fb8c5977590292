/*
 * Sets up a GLSurfaceView with an OpenGL ES 2.0 context and attaches an inner renderer whose draw
 * and resize callbacks do nothing. Every constructor goes through init, which installs the context
 * factory before the renderer. The view's ssrc and view id getters and setters only forward to
 * that renderer, which keeps the values and logs them when the surface is created.
 */
package vulture.activity.call.view.svc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.log.LogWriter;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class VideoGLSurfaceView extends GLSurfaceView
{
	private static String TAG = "VideoGLSurfaceView";
	private Renderer renderer = new Renderer();

    /**
     * Default frame size of 320x180 (16:9), kept until onResolutionChanged replaces both values.
     */
    protected int frameWidth = 320;
    protected int frameHeight = 180;
    
	public VideoGLSurfaceView(Context context) {
		super(context);
		init(false, 0, 0);
	}
	
	public VideoGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(false, 0, 0);
	}

	public VideoGLSurfaceView(Context context, boolean isTranslucent, int ssrc, int viewId) {
		super(context);
		init(isTranslucent, ssrc, viewId);
	}

	public void onResolutionChanged(int width, int height) {
		this.frameWidth = width;
		this.frameHeight = height;
	}

	@Override
	protected void onAttachedToWindow() {
		
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	// The arguments are currently ignored; the view always uses an OpenGL ES 2.0 context.
	private void init(boolean isTranslucent, int ssrc, int viewId) {

		// The context factory and client version must be set before setRenderer, because
		// GLSurfaceView throws IllegalStateException if they are set once a renderer is attached.
		this.setEGLContextFactory(new ContextFactory());
		this.setEGLContextClientVersion(2);
				
		this.setRenderer(renderer);		
	}
	
	private static class ContextFactory implements GLSurfaceView.EGLContextFactory {
		/**
		 * EGL10 has no constant for this attribute key, so its value is held here.
		 */
		private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

		public EGLContext createContext(EGL10 egl, EGLDisplay display,
				EGLConfig eglConfig) {
			LogWriter.warn(TAG, "creating OpenGL ES 2.0 context");
			// The attribute list holds key/value pairs ended by EGL_NONE; here it requests client
			// version 2, and EGL_NO_CONTEXT means the new context shares no objects with another.
			int[] attrib_list = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
			EGLContext context = egl.eglCreateContext(display, eglConfig,
					EGL10.EGL_NO_CONTEXT, attrib_list);
			return context;
		}

		public void destroyContext(EGL10 egl, EGLDisplay display,
				EGLContext context) {
			// GLSurfaceView calls this when it releases the context, pairing it with
			// createContext.
			egl.eglDestroyContext(display, context);
		}
	}

	public int getSsrc() {
		return renderer.getSsrc();
	}

	public void setSsrc(int ssrc) {
		this.renderer.setSsrc(ssrc);
	}
	
	public int getViewId() {
		return renderer.getViewId();
	}

	public void setViewId(int viewId) {
		this.renderer.setViewId(viewId);
	}
	
	// Only logs the requested layout; no layout is applied here.
	@SuppressLint("DefaultLocale")
	public void glLayout(int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB, 
			int windowL, int windowT, int windowR, int windowB) {
		
		LogWriter.info(String.format("setLayout viewId:%1$d l:%2$d r:%3$d t:%4$d b:%5$d", getViewId(), l, r, t, b));
	}

	
	private class Renderer implements GLSurfaceView.Renderer {

		private int ssrc = 0;
		private int viewId = 0;

		public Renderer() {
		}

		public Renderer(int ssrc, int viewId) {
			this.ssrc = ssrc;
			this.viewId = viewId;
		}

		public void onDrawFrame(GL10 gl) {
		}

		public void onSurfaceChanged(GL10 gl, int width, int height) {
		}

		/**
		 * Runs on the GL thread each time a surface is created, so it logs whatever ssrc and view
		 * id the setters stored before that point.
		 */
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			LogWriter.info("onSurfaceCreated, ssrc = " + ssrc + "viewId = " + viewId);
		}

		public void onSurfaceRepaint() {
			LogWriter.info("onSurfaceRepaint, viewId = " + viewId);
		}
		
		public int getSsrc() {
			return ssrc;
		}

		public void setSsrc(int ssrc) {
			this.ssrc = ssrc;
		}
				
		public int getViewId() {
			return viewId;
		}

		public void setViewId(int viewId) {
			this.viewId = viewId;
		}
	}
	
}
