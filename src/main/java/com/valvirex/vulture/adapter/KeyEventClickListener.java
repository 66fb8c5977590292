/*
 * Reports a click on a key button to the owner's listener with the KeyNemoEvent taken from the
 * clicked view's tag and the Config captured at construction.
 */
package com.valvirex.vulture.adapter;

import android.view.View;

import rest.data.Config;
import rest.data.KeyNemoEvent;

class KeyEventClickListener implements View.OnClickListener {
    final MonitorDeviceAdapter owner;
    final Config config;

    KeyEventClickListener(MonitorDeviceAdapter owner, Config config) {
        this.owner = owner;
        this.config = config;
    }

    @Override
    public void onClick(View v) {
        // The cast runs before the listener check, so a tag that is not a KeyNemoEvent throws even
        // when no listener is set; a null tag passes null on.
        KeyNemoEvent keyNemoEvent = (KeyNemoEvent) v.getTag();
        if (owner.listener != null) {
            owner.listener.onKeyEvent(keyNemoEvent, config);
        }
    }
}
