package com.valvirex.vulture.fragment;

import android.view.KeyEvent;

/**
 * A page of the main screen's pager: told when it is selected and offered the key presses.
 */
public interface ExplorerView {

    void onPageSelected(int position);

    /** True when the page used the key. */
    boolean onKeyDown(int keyCode, KeyEvent event);
}
