/*
 * Contract a video tile implements: it hands out content and overlay views, carries an index and
 * SDKLayoutInfo, and can be shown, hidden, released and muted.
 */
package com.valvirex.vulture.activity.call.widget;

import android.view.View;

import api.media.SDKLayoutInfo;

public interface VideoTileView {
	public View getContentView();

	public View getOverlayView();

	public int getIndex();

	public void setLayoutInfo(SDKLayoutInfo layoutInfo);

	public SDKLayoutInfo getLayoutInfo();

	public void show();

	public void hide();
	
	public void release();

	public void setMuted(boolean muted);

	public boolean isMuted();
}
