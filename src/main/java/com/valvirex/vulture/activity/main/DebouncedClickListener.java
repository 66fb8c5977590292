package com.valvirex.vulture.activity.main;

import android.view.View;

/**
 * 防止重复点击的点击监听
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    public static final int CLICK_INTERVAL_MS = 1000;

    private long lastClickTime = 0;

    @Override
    public void onClick(final View v) {
        final long eventTime = System.currentTimeMillis();

        // Clicks within 1000 ms of the last accepted one are dropped, not delayed. The gap
        // must exceed 1000 ms, so a click exactly 1000 ms later is also dropped. The time is
        // kept per listener instance, so each button debounces on its own.
        if (eventTime - lastClickTime > CLICK_INTERVAL_MS) {
            lastClickTime = eventTime;

            this.onDebouncedClick(v);
        }
    }

    protected abstract void onDebouncedClick(final View v);
}
