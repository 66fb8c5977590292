/*
 * A ViewPager whose touch interception and touch handling catch IllegalArgumentException thrown by
 * the superclass. The stack trace is printed and false is returned, so the event counts as not
 * intercepted or not handled instead of the exception propagating.
 */
package com.valvirex.vulture.activity.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SafeViewPager extends ViewPager {

	public SafeViewPager(Context context) {
		super(context);
	}
	
	public SafeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		 try {
			 return super.onInterceptTouchEvent(ev);
		 } catch (IllegalArgumentException e) {
			 e.printStackTrace();
		 }
		
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		 try {
			 return super.onTouchEvent(ev);
		 } catch (IllegalArgumentException e) {
			 e.printStackTrace();
		 }
		 
		return false;
	}
	
}
