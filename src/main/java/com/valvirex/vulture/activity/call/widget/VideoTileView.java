/*
 * Contract for a video tile: layout info, muted state, video and placeholder views, an index, and
 * attach, detach and refresh hooks.
 */
package com.valvirex.vulture.activity.call.widget;

import android.view.View;

import com.valvirex.shared.SDKLayoutInfo;

public interface VideoTileView {
    void setLayoutInfo(SDKLayoutInfo layoutInfo);

    void setMuted(boolean muted);

    boolean isMuted();

    View getVideoView();

    View getPlaceholderView();

    int getIndex();

    SDKLayoutInfo getLayoutInfo();

    void attach();
    void detach();

    void refresh();

}
