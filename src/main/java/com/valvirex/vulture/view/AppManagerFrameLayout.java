/*
 * Makes a FrameLayout taller than its measure spec by a share of the display width. It measures
 * children normally, then reports the given width and the given height plus extraHeight, both as
 * exact sizes.
 */
package com.valvirex.vulture.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.logging.Logger;

/**
 * 应用中心的FrameLayout，按照需求所需设置整个view的高度
 *
 */

public class AppManagerFrameLayout extends FrameLayout {

    //修改整个view高度的值
    private int extraHeight;

    private Logger logger = Logger.getLogger("AppManagerFrameLayout");

    public AppManagerFrameLayout(Context context) {
        super(context);
        computeExtraHeight(context);
    }

    public AppManagerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        computeExtraHeight(context);
    }

    private void computeExtraHeight(Context context) {
        // The context must be an Activity, since it is cast to one. With integer math a 1080 px
        // wide display gives 500 px of extra height and a 720 px one gives 333.
        int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        extraHeight = width * 500 / 1080;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super measures the children against the original height, so only this layout's own
        // reported height grows.
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + extraHeight, MeasureSpec.EXACTLY));
    }
}
