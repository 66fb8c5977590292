/*
 * GridView that measures itself to the full height of its content and can report taps that land on
 * no item. onMeasure passes an AT_MOST height spec with the largest size a MeasureSpec can carry,
 * so the parent's height does not limit it and every row is laid out, as inside a scrolling
 * container. onTouchEvent hands an up event on empty space to the optional listener.
 */
package vulture.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class ExpandGridView extends GridView{

	public ExpandGridView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public ExpandGridView(Context context) 
	{
		super(context);
	}
	
	public ExpandGridView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Set the {@link vulture.comp.ExpandGridView.EmptyTouchListener} to
	 * be called for touch event in the empty area of this list.
	 * @param listener
	 */
	public void setEmptyTouchListener(EmptyTouchListener listener)
	{
		this.emptyTouchListener = listener;
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		 int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
	                MeasureSpec.AT_MOST);
	        super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (emptyTouchListener != null) {
			// A disabled grid still consumes touches if clickable, as View does, and the listener
			// is not called.
			if (!isEnabled()) {
				return isClickable() || isLongClickable();
			}

			if(event.getActionMasked() == MotionEvent.ACTION_UP) {
				int positionByPoint = pointToPosition((int) event.getX(), (int) event.getY());
				// pointToPosition gives -1 when the point is on no item; the listener's return
				// value then becomes this event's result and the grid's own handling is skipped.
				if (positionByPoint == NO_POSITION) {
					return emptyTouchListener.onEmptyAreaTouched();
				}
			}	
		}
		return super.onTouchEvent(event);
	}
	
	private static final int NO_POSITION = -1;
	private EmptyTouchListener emptyTouchListener;
	
	/**
	 * Interface definition for touch listener of the empty item.
	 */
	public interface EmptyTouchListener 
	{
		boolean onEmptyAreaTouched();
	}
}
