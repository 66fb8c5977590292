package com.valvirex.vulture.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that tells a listener each time it has laid out its rows, so rows can be animated once
 * they exist.
 */
public class CallBackListView extends ListView {

    public interface LayoutNotifyListener {
        void notifyLayout();
    }

    private LayoutNotifyListener layoutNotifyListener;

    public CallBackListView(Context context) {
        super(context);
    }

    public CallBackListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutNotifyListener(LayoutNotifyListener listener) {
        this.layoutNotifyListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (layoutNotifyListener != null) {
            layoutNotifyListener.notifyLayout();
        }
    }
}
