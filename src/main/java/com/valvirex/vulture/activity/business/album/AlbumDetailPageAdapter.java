/*
 * Pager adapter for album detail that builds a video player page for items of type 3 and leaves
 * other items to the base adapter. It tracks the one video page that is currently primary, pausing
 * it when another page takes its place and resuming whichever video page becomes primary. All
 * video pages share the MediaPlayer passed in. getItemPosition returns POSITION_NONE, so pages are
 * rebuilt whenever the data set changes. destory releases the current video page.
 */
package com.valvirex.vulture.activity.business.album;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.ViewGroup;

import com.valvirex.libra.web.api.rest.data.VodFile;
import com.valvirex.vulture.adapter.AlbumBasePagerAdapter;

import java.util.logging.Logger;

public class AlbumDetailPageAdapter extends AlbumBasePagerAdapter {
	private static Logger LOGGER = Logger.getLogger(AlbumDetailPageAdapter.class.getSimpleName());
	
	private MediaPlayer mMediaPlayer;
	
	public AlbumDetailPageAdapter(Activity activity, MediaPlayer mediaPlayer) {
		super(activity);
		mMediaPlayer = mediaPlayer;
	}
	

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Items are cast to IAlbumImageItem, and type 3 items must be VodImageItem for the cast
		// below.
		IAlbumImageItem imageItem = (IAlbumImageItem) mImageItems.get(position);
		Object view;
		// 视频
		if (imageItem.getType() == 3) {
			VodFile vodFile = ((AlbumLoaderTask.VodImageItem) imageItem).getVodFile();
			VideoPlayerPageView pageView = new VideoPlayerPageView(mActivity, vodFile, mClickHideListener, mMediaPlayer);
			view = pageView;
			container.addView(pageView);
		} else {
			view = super.instantiateItem(container, position);
		}

		return view;
	}

	private VideoPlayerPageView mCurrentVideoPlayerPageView;

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The previous video page is paused before the new one is resumed, so the shared player
		// serves one page at a time.
		if (mCurrentVideoPlayerPageView != null && mCurrentVideoPlayerPageView != object) {
			mCurrentVideoPlayerPageView.onPause();
			mCurrentVideoPlayerPageView = null;
		}
		if (object instanceof VideoPlayerPageView) {
			mCurrentVideoPlayerPageView = (VideoPlayerPageView) object;
			mCurrentVideoPlayerPageView.onResume();
		}

		super.setPrimaryItem(container, position, object);
	}
	

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * Only the tracked video page is released; other instantiated pages are left to the pager.
	 */
	public void destory() {
		if (mCurrentVideoPlayerPageView != null) {
			mCurrentVideoPlayerPageView.destory();
		}
	}
}
