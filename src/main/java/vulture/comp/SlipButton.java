/*
 * Toggle switch drawn from three bitmaps: an on or off background with a thumb placed at its left
 * or right end. Touches go through the view's own OnTouchListener: a down inside the background
 * starts the gesture, and every up flips the checked state and notifies both listeners, which
 * setChecked never does. Each handled event invalidates, so onDraw repaints the background and the
 * thumb.
 */
package vulture.comp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.blueware.agent.android.instrumentation.BitmapFactoryInstrumentation;

import vulture.activity.base.BaseActivityResources;

public class SlipButton extends View implements View.OnTouchListener {
	
	private boolean checked = false;
	
	private boolean dragging = false;
	
	private boolean hasListener = false;
	
	private Bitmap onBitmap;
	
	private Bitmap offBitmap;
	
	private Bitmap thumbBitmap;
	
	private Rect thumbOnRect;
	
	private Rect thumbOffRect;
	
	private float downX,currentX;
	
	private OnToggleChangedListener toggleListener;

	private OnChangedListener changedListener;
	
	Matrix matrix = new Matrix();
	
	Paint paint = new Paint();
	
	public SlipButton(Context context) {
		super(context);
		initBitmaps();
	}
	
	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initBitmaps();
	}
	
	public SlipButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initBitmaps();
	}
	
	private void initBitmaps(){
		onBitmap = BitmapFactoryInstrumentation.decodeResource(getResources(), BaseActivityResources.Drawable.bg_switch_on);
		offBitmap = BitmapFactoryInstrumentation.decodeResource(getResources(), BaseActivityResources.Drawable.bg_switch_off);
		thumbBitmap = BitmapFactoryInstrumentation.decodeResource(getResources(), BaseActivityResources.Drawable.ic_switch);
		
		// The off thumb sits at the left edge and the on thumb ends at the background's right
		// edge; a 100 px background and 40 px thumb give an on left of 60.
		thumbOffRect = new Rect(0,0,thumbBitmap.getWidth(),thumbBitmap.getHeight());
		thumbOnRect = new Rect(offBitmap.getWidth() - thumbBitmap.getWidth(),0,offBitmap.getWidth(),thumbBitmap.getHeight());
		
		setOnTouchListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(!checked){
			canvas.drawBitmap(offBitmap, matrix, paint);
		}else{
			canvas.drawBitmap(onBitmap, matrix, paint);
		}
		
		float newLeft=0;
		if(dragging){
			//Slip button currently slides
			if(currentX>=onBitmap.getWidth()){
				newLeft=onBitmap.getWidth()-thumbBitmap.getWidth()/2;
			}
			else{
				newLeft=currentX-thumbBitmap.getWidth()/2;
			}
		}else{
			//Slip button does not slide,be divided into two states according to checked
			if(checked){
				newLeft=thumbOnRect.left;
			}else{
				newLeft=thumbOffRect.left;
			}
		}
		
		//Check slip range
		if(newLeft<0){
			newLeft=0;
		}else if(newLeft>onBitmap.getWidth()-thumbBitmap.getWidth()){
			newLeft=onBitmap.getWidth()-thumbBitmap.getWidth();
		}
		//according to newLeft refresh slip button coordinates
		canvas.drawBitmap(thumbBitmap,newLeft,0,paint);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_MOVE:
			currentX=event.getX();
			break;
		case MotionEvent.ACTION_DOWN:
			// Down events outside the background bitmap are left unhandled here and go on to the
			// view's own touch handling.
			if(event.getX()>onBitmap.getWidth()||event.getY()>onBitmap.getHeight()){
				return false;
			}
			
			downX=event.getX();
			currentX=downX;
			break;
		case MotionEvent.ACTION_UP:
			// An up event always flips the state whether or not the finger moved, so a plain tap
			// toggles the switch.
			dragging=false;
			boolean oldValue = checked;
			checked = !checked;
			
			// hasListener becomes true once setOnToggleListener is called; the changed listener is
			// checked for null instead.
			if(hasListener && oldValue != checked){
				toggleListener.onToggleChanged(checked);
			}
			if(changedListener != null && oldValue != checked){
				changedListener.onChanged(checked, this);
			}
		}
		invalidate();
		return true;
	}
	
	/**
	 * as switch button status
	 * @param checked
	 */
	public void setChecked(boolean checked){
		// Programmatic changes redraw only when the value differs and notify neither listener.
		if(this.checked != checked){
			this.checked = checked;
			invalidate();
		}
	}
	
	public boolean isChecked(){
		return checked;
	}

	/**
	 * Listens for state changes together with the switch that changed, so one listener can
	 * serve several switches.
	 */
	public void setOnChangedListener(OnChangedListener ls){
		changedListener = ls;
	}

	public interface OnChangedListener{
		void onChanged(boolean checkState, View v);
	}

	/**
	 * Monitor switch states change
	 * @param ls
	 */
	public void setOnToggleListener(OnToggleChangedListener ls){
		hasListener = true;
		toggleListener = ls;
	}
	/**
	 * switch state  change listener class
	 *
	 */
	public interface OnToggleChangedListener{
		void onToggleChanged(boolean checked);
	}

}
