/*
 * A ListView that stores extraWidth, derived from the display width when the view is constructed
 * with an Activity context.
 */
package com.valvirex.vulture.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 应用中心的ListView,所需按照需求设置整个view的宽度
 *
 */

public class AppManagerListView extends ListView {

    //修改整个view宽度的值
    private int extraWidth;

    public AppManagerListView(Context context) {
        super(context);
        computeExtraWidth(context);
    }

    private void computeExtraWidth(Context context) {
        int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        // With integer math, 1080 * 50 / 108 gives 500 and a 720 px display gives 333.
        extraWidth = width * 50 / 108;
    }

    public AppManagerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        computeExtraWidth(context);
    }

}
