package com.valvirex.vulture.activity.business.album;

import android.app.Activity;
import android.graphics.Bitmap;
import android.log.LogWriter;
import android.media.MediaPlayer;
import android.utils.image.ImageLoadEvents;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valvirex.libra.web.api.rest.data.VodFile;

import uk.co.senab.photoview.PhotoViewAttacher;
import vulture.activity.base.ServiceBoundActivity;

/**
 * A pager page that plays a recording: its thumbnail until the video runs, the video on a surface
 * through the screen's media player. It plays while it is the page on screen (onResume) and pauses
 * when another page is (onPause). The play address comes from the app's service.
 */
public class VideoPlayerPageView extends FrameLayout implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener {

    private final Activity mActivity;
    private final VodFile mVodFile;
    private final MediaPlayer mMediaPlayer;
    private final ImageView mThumbnail;
    private SurfaceHolder mHolder;
    private boolean mResumed;
    private boolean mPrepared;

    public VideoPlayerPageView(Activity activity, VodFile vodFile,
                               final PhotoViewAttacher.OnViewTapListener tapListener, MediaPlayer mediaPlayer) {
        super(activity);
        mActivity = activity;
        mVodFile = vodFile;
        mMediaPlayer = mediaPlayer;
        SurfaceView surfaceView = new SurfaceView(activity);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mThumbnail = new ImageView(activity);
        mThumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mThumbnail, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        AlbumImageLoader.loadThumbnail(vodFile, new ImageLoadEvents.Listener<View>() {
            @Override
            public void onLoaded(String imgLink, View view, Bitmap bitmap) {
                mThumbnail.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(String imgLink, View view) {
            }

            @Override
            public boolean handleDownloaded(String fileName, String filePath) {
                return false;
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tapListener != null) {
                    tapListener.onViewTap(v, getWidth() / 2f, getHeight() / 2f);
                }
            }
        });
    }

    public void onResume() {
        if (mResumed) {
            return;
        }
        mResumed = true;
        if (mPrepared) {
            mThumbnail.setVisibility(View.GONE);
            mMediaPlayer.start();
            return;
        }
        String url = null;
        if (mActivity instanceof ServiceBoundActivity && ((ServiceBoundActivity) mActivity).getService() != null) {
            try {
                url = ((ServiceBoundActivity) mActivity).getService().getVodUri(mVodFile.getId(), mVodFile.getCryptoKey());
            } catch (Exception e) {
                LogWriter.error("no play address for " + mVodFile.getId(), e);
            }
        }
        if (url == null) {
            mResumed = false;
            return;
        }
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(url);
            if (mHolder != null) {
                mMediaPlayer.setDisplay(mHolder);
            }
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogWriter.error("cannot play " + url, e);
            mResumed = false;
        }
    }

    public void onPause() {
        mResumed = false;
        if (mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        mPrepared = false;
    }

    public void destory() {
        mResumed = false;
        mPrepared = false;
        mMediaPlayer.reset();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        if (mResumed) {
            mThumbnail.setVisibility(View.GONE);
            mp.start();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if (mResumed) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
    }
}
