/*
 * Callback receiving the maximum count when a selection limit is reached.
 */
package com.valvirex.vulture.activity.common;

public interface LimitListener {
    void onLimitReached(int limit);
}
