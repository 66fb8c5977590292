/*
 * Shows app-wide alerts: a non-cancelable kicked-out dialog, and one reusable floating text
 * overlay added through the WindowManager. init must run first to store a weak context; each
 * toastText call lazily builds the overlay from it, sets the text, adds the view if hidden and
 * restarts a timer that removes it after 2000 ms or a given time. Calls while it is shown replace
 * the text and extend the display instead of stacking views.
 */
package vulture.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import vulture.activity.base.R;

public class AlertUtil {

	private static ExtendedToast toast;
	/**
	 * Exists so the non-static inner ExtendedToast has an enclosing instance.
	 */
	private static AlertUtil instance = new AlertUtil();
	
	/**
	 * Weak so this class does not keep the passed context alive; once it is collected, init can
	 * store a new one.
	 */
	private static WeakReference<Context> mContext = null;
	
	/**
	 * The dialog closes only through its button, which runs the optional callback and then
	 * dismisses.
	 */
	public static void popupKickedOut(final KickedOutCallback callback, Context context, String message) {
		
		AlertDialog dialog = new NemoAlertDialogBuilder(context)
				.setTitle(R.string.dialog_alert_title)
				.setMessage(message)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener(){
		
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null){
							callback.onKickedOut();
						}
						dialog.dismiss();
					}
				}).create();
		
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	public static void init(Context c){
		// Only the first live context is kept; later calls are ignored while it is still
		// reachable.
		if( null== mContext || null == mContext.get()){
			mContext = new WeakReference<Context>(c);
		}
	}
	
	public static void alertNoNetwork(){
		toastText(R.string.no_network_toast);
	}
	
	public static void alertPlayVodError(){
		toastText(R.string.play_vod_network_toast);
	}
	

	/**
	 * Synchronized so two threads cannot both build an overlay; expects init to have run first.
	 */
	public static synchronized void toastText(int content){
		if(toast == null && null != mContext.get()){
			 toast = instance.new ExtendedToast(mContext.get());
		}
		
		toast.show(content);
		
	}
	
	public static synchronized void toastText(String content){
		if(toast == null && null != mContext.get()){
			 toast = instance.new ExtendedToast(mContext.get());
		}
		
		toast.show(content);
		
	}
	
	/**
	 * showTime is in milliseconds, posted straight as the handler delay; zero or less shows
	 * nothing.
	 */
	public static synchronized void toastText(int content, int showTime){
		if(toast == null && null != mContext.get()){
			 toast = instance.new ExtendedToast(mContext.get());
		}
		
		toast.show(content, showTime);
		
	}
	
	class ExtendedToast{
		
		WindowManager mWM;
		
	
		
		private static final int FLOAT_VIEW_DISPLAY_TIME = 2000;
		
		@SuppressLint("ResourceAsColor")
		public ExtendedToast(Context context){
			
			context = context.getApplicationContext();
			mWM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			mParams = new WindowManager.LayoutParams();
			mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			mParams.width =  WindowManager.LayoutParams.MATCH_PARENT;
			// Touches and focus pass through to the windows below while the overlay keeps the
			// screen on.
			mParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | 
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | 
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			mParams.gravity = Gravity.CENTER;
			mParams.format = PixelFormat.TRANSLUCENT;
			mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
			mParams.verticalMargin = 0.4f;
			mParams.horizontalMargin = 0.4f;
			
			toastView =  LayoutInflater.from(context).inflate(R.layout.toast_view, null);
			mTextView = (TextView) toastView.findViewById(R.id.title_text);
		}

		boolean mIsVisible = false;
		private Handler mHandler = new Handler();
		/**
		 * Runs when the timer fires; a failed removal is ignored and the flag still resets, so the
		 * next show adds the view again.
		 */
		private Runnable mRunnable = new Runnable() {
			@Override
			public void run() {
				if (mIsVisible) {
					try {
						mWM.removeView(toastView);
					} catch (Exception e) {
					}
					
					mIsVisible = false;
					
				}
			}
		};
		private WindowManager.LayoutParams mParams;

		View toastView;

		private TextView mTextView;

		public void show(int content) {
		
			mTextView.setText(content);

			// The view is added only while hidden, since adding the same view twice fails.
			if (!mIsVisible) {
				mWM.addView(toastView, mParams);
			}

			mIsVisible = true;

			// Dropping the pending removal first restarts the countdown from this call.
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, FLOAT_VIEW_DISPLAY_TIME);

		}
		
		
		public void show(String content) {
			mTextView.setText(content);

			if (!mIsVisible) {
				mWM.addView(toastView, mParams);
			}

			mIsVisible = true;

			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, FLOAT_VIEW_DISPLAY_TIME);
		}
		
		public void show(int content, int showTime) {
			if(showTime <= 0){
				return;
			}
			mTextView.setText(content);

			if (!mIsVisible) {
				mWM.addView(toastView, mParams);
			}

			mIsVisible = true;

			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, showTime);

		}
	}
	
	
	public interface KickedOutCallback{
		public void onKickedOut();
	}
	
	

}
