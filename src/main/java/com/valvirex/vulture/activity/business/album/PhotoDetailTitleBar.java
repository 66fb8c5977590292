/*
 * Shows the top bar of a photo detail screen: upload time, uploader avatar and name, back and menu
 * buttons, and an eye icon with rule text for some video items. onCreateView builds a FrameLayout
 * host, and setupLayout inflates a landscape or portrait layout into it and caches the child
 * views; onConfigurationChanged repeats this when the orientation changes. onSetTitleBar fills the
 * cached views from the current item and from the profile and device fetched in onServiceBound.
 * changeFullScreen slides the bar out of or back into view and toggles the window's
 * forced-not-fullscreen flag.
 */
package com.valvirex.vulture.activity.business.album;


import android.content.res.Configuration;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.NemoCircle;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserNemoCircle;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.libra.web.api.rest.data.VodFile;
import com.valvirex.android.utils.DensityUtils;
import com.valvirex.vulture.R;

import vulture.activity.base.ServiceFragment;
import vulture.api.CallService;
import vulture.image.ImageLoader2;
import vulture.time.TimeFormatter;
import vulture.util.CommonUtils;

import java.util.Iterator;
import java.util.logging.Logger;

/**
 * 图片详情页面顶部标题栏显示
 */
public class PhotoDetailTitleBar extends ServiceFragment {
    private Logger LOGGER = Logger.getLogger(PhotoDetailTitleBar.class.getSimpleName());

    /**
     * Receives the bar's two button clicks; with no callback set, clicks are ignored.
     */
    public interface Callback {
        void onClickMenuButton();

        void onClickBackButton();
    }

    /**
     * Milliseconds for the slide-out; the slide-in uses a third of it, which is 100 ms with
     * integer division.
     */
    private static final int ANIMATION_DURATION = 300;

    /**
     * Passed to getUserDevice and findCircle, so it must be set before onServiceBound runs or the
     * device lookup uses 0.
     */
    private long mNemoId;

    private UserProfile mMyProfile;
    private UserDevice mNemoDevice;

    /**
     * Orientation the current inflated layout was built for, compared with each new configuration
     * so only a real rotation rebuilds the views.
     */
    private int mCurOrientation;

    private Callback mCallback;
    private ViewGroup mContentView;
    private View mDescriptionView;
    private TextView mUploadTimeView;
    private ImageView mUploaderNemoHeaderImage, album_detail_uploader_nemo_head_pic;
    private ImageView mUploaderHeadImage;
    private TextView mUploaderNameView;
    private View mVodRuleEye;
    private View mVodRuleDesc;
    private View mBackView;
    private IAlbumImageItem mCurrentPhotoItem;

    public void setNemoID(long nemoId) {
        this.mNemoId = nemoId;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Works only after onCreateView has created mContentView.
     */
    public void setVisibility(int visibility) {
        mContentView.setVisibility(visibility);
    }

    /**
     * Entering fullscreen clears FLAG_FORCE_NOT_FULLSCREEN and slides the bar up by its own height
     * over 300 ms, setting GONE only when the animation ends so the slide stays visible. Leaving
     * fullscreen makes the bar visible first so the animation can be drawn, then slides it down
     * from one height above over 100 ms.
     */
    public void changeFullScreen(boolean isFullscreen) {
        if (isFullscreen) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
            ta.setDuration(ANIMATION_DURATION);
            ta.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mContentView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mContentView.startAnimation(ta);
        } else {
            mContentView.setVisibility(View.VISIBLE);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
            ta.setDuration(ANIMATION_DURATION / 3);
            mContentView.startAnimation(ta);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCurOrientation = getActivity().getResources().getConfiguration().orientation;
        // The bare FrameLayout host stays the same view across rotations, so setupLayout can swap
        // only its inflated child.
        mContentView = new FrameLayout(getActivity());
        setupLayout();
        return mContentView;
    }

    private void setupLayout() {
        // Drops the layout built for the previous orientation so the two layouts don't stack;
        // every cached view field below is reassigned because the old ones belong to the removed
        // layout.
        mContentView.removeAllViews();

        int infoLayoutId;
        if (mCurOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            infoLayoutId = R.layout.album_photo_detail_info_landscape;
        } else {
            infoLayoutId = R.layout.album_photo_detail_info_portrait;
        }

        // Inflated with the host as parent but not attached, then added with full width and
        // content height.
        View infoView = LayoutInflater.from(getActivity()).inflate(infoLayoutId, mContentView, false);
        mContentView.addView(infoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mDescriptionView = mContentView.findViewById(R.id.album_detail_description);

        mVodRuleEye = mContentView.findViewById(R.id.album_detail_vod_eye);
        mVodRuleDesc = mContentView.findViewById(R.id.album_detail_vod_visible_rule_desc);

        mContentView.findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onClickBackButton();
                }
            }
        });

        mContentView.findViewById(R.id.album_detail_more_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onClickMenuButton();
                }
            }
        });
        mUploadTimeView = (TextView) mContentView.findViewById(R.id.album_detail_time);
        mUploaderHeadImage = (ImageView) mContentView.findViewById(R.id.album_detail_uploader_userprofile_head);
        mUploaderNemoHeaderImage = (ImageView) mContentView.findViewById(R.id.album_detail_uploader_nemo_head);
        album_detail_uploader_nemo_head_pic = (ImageView) mContentView.findViewById(R.id.album_detail_uploader_nemo_head_pic);
        mUploaderNameView = (TextView) mContentView.findViewById(R.id.album_detail_uploader_name);

        // Pushes the description below the status bar by making its top margin the status bar
        // height; the cast requires the view's parent in the inflated layout to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mDescriptionView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.topMargin = DensityUtils.getStatusBarHeight(getActivity());
        }
    }

    @Override 
    protected void onServiceBound(CallService aidlService) {
        try {
            // If either remote call throws, the field keeps its earlier value (null on first bind)
            // and onSetTitleBar still runs, falling back to default avatars and names.
            mMyProfile = aidlService.getCurrentProfile();
            mNemoDevice = aidlService.getUserDevice(mNemoId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        onSetTitleBar();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Other configuration changes leave the views alone. After setupLayout the new views are
        // blank, so they are refilled at once.
        if (mCurOrientation != newConfig.orientation) {
            mCurOrientation = newConfig.orientation;

            setupLayout();

            onSetTitleBar();
        }
    }

    public void setTitleBarInfo(IAlbumImageItem photoItem) {
        this.mCurrentPhotoItem = photoItem;
        // A null item is stored, but the bar keeps showing the previous item's content.
        if(this.mCurrentPhotoItem != null){
            onSetTitleBar();
        }
    }

    /**
     * This needs both an item and a connected service. Whichever of setTitleBarInfo and
     * onServiceBound comes last fills the bar.
     */
    private void onSetTitleBar() {
        if(null == mCurrentPhotoItem || getService() == null) {
            return;
        }

        TimeFormatter timeFormatter = new TimeFormatter(getActivity());
        // Landscape shows date and time on one line separated by a space; portrait puts the time
        // on a second line.
        if (mCurOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mUploadTimeView.setText(timeFormatter.formatDate(mCurrentPhotoItem.getTimestamp()) +
                    " " + timeFormatter.formatTime(mCurrentPhotoItem.getTimestamp()));
        } else {
            mUploadTimeView.setText(timeFormatter.formatDate(mCurrentPhotoItem.getTimestamp()) +
                    "\n" + timeFormatter.formatTime(mCurrentPhotoItem.getTimestamp()));
        }

        // For an item of type 3 whose VodFile has type 2, the uploader is shown as the device. A
        // type 3 item must be a VodImageItem or the cast throws. If no device was fetched, the
        // uploader views keep what they showed before.
        if(mCurrentPhotoItem.getType() == 3 && 
                       ((AlbumLoaderTask.VodImageItem)mCurrentPhotoItem).getVodFile() != null &&
                       ((AlbumLoaderTask.VodImageItem)mCurrentPhotoItem).getVodFile().getType() == 2L){
            if(mNemoDevice != null){
                LOGGER.info("refreshDetailInfo " + mNemoDevice.getAvatar());
                // A missing or empty avatar shows the default device header; otherwise a frame
                // background is set and the avatar loads into the separate picture view.
                if (mNemoDevice.getAvatar() == null || mNemoDevice.getAvatar().isEmpty()) {
                    mUploaderNemoHeaderImage.setBackgroundResource(R.drawable.nemo_header_default_90);
                } else {
                    mUploaderNemoHeaderImage.setBackgroundResource(R.drawable.nemo_header_frame_90);
                    ImageLoader2.getInstance().loadImage(mNemoDevice.getAvatar(), album_detail_uploader_nemo_head_pic, 0);
                    LOGGER.info("====wh====>" + mUploaderNemoHeaderImage.getWidth() + "==" + mUploaderNemoHeaderImage.getHeight());
                }
                // The person avatar goes INVISIBLE rather than GONE, so it keeps its space in the
                // layout.
                mUploaderHeadImage.setVisibility(View.INVISIBLE);
                mUploaderNemoHeaderImage.setVisibility(View.VISIBLE);
                album_detail_uploader_nemo_head_pic.setVisibility(View.VISIBLE);
                mUploaderNameView.setText(mNemoDevice.getDisplayName());
            }
        } else {
            UserProfile uploaderProfile = getUploaderProfile();
            // When no profile matches the operator, the default head and the exit_circle_user
            // string are shown.
            if (uploaderProfile == null) {
                mUploaderHeadImage.setImageResource(R.drawable.defalut_head);
                mUploaderNameView.setText(getString(R.string.exit_circle_user));
            } else {
                ImageLoader2.getInstance().loadImage(CommonUtils.getImageHttpUri(uploaderProfile.getProfilePicture()), mUploaderHeadImage, R.drawable.defalut_head);
                //set uploader name
                if (mMyProfile != null && uploaderProfile.getId() == mMyProfile.getId()) {
                    // Reached when the uploader's id equals the current user's id, so the user's
                    // own uploads read as the me string.
                    mUploaderNameView.setText(getActivity().getString(R.string.me));
                } else {
                    mUploaderNameView.setText(uploaderProfile.getDisplayName());
                }
            }
            mUploaderHeadImage.setVisibility(View.VISIBLE);
            mUploaderNemoHeaderImage.setVisibility(View.GONE);
            album_detail_uploader_nemo_head_pic.setVisibility(View.GONE);
        }

        // The eye icon and rule text appear only for type 3 items whose VodFile exists and is not
        // open to the circle; every other case hides both, so a previous item's state never
        // lingers.
        if (mCurrentPhotoItem.getType() == 3) {
            VodFile vodFile = ((AlbumLoaderTask.VodImageItem) mCurrentPhotoItem).getVodFile();
            if (vodFile != null && !vodFile.isOpenToCircle()) {
                mVodRuleDesc.setVisibility(View.VISIBLE);
                mVodRuleEye.setVisibility(View.VISIBLE);
            } else {
                mVodRuleDesc.setVisibility(View.GONE);
                mVodRuleEye.setVisibility(View.GONE);
            }
        } else {
            mVodRuleDesc.setVisibility(View.GONE);
            mVodRuleEye.setVisibility(View.GONE);
        }

    }

    /**
     * Resolves the current item's operator id to a profile, checking the current user, then the
     * circle's manager, then each circle member, and returns the first match. Returns null when
     * nothing matches, when no service is connected or when findCircle throws. Needs
     * mCurrentPhotoItem non-null, which onSetTitleBar ensures. For example, if the operator id
     * equals the manager's id, the manager is returned and the members are not scanned.
     */
    private UserProfile getUploaderProfile() {
        UserProfile uploaderProfile = null;
        if (mMyProfile != null && mMyProfile.getId() == mCurrentPhotoItem.getOperator()) {
            uploaderProfile = mMyProfile;
        } else {
            NemoCircle nemoCircle = null;
            try {
                if (getService() != null) {
                    // A remote lookup on every refresh whose operator is not the current user.
                    nemoCircle = getService().findCircle(mNemoId);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (nemoCircle != null) {
                if (nemoCircle.getManager() != null && nemoCircle.getManager().getId() == mCurrentPhotoItem.getOperator()) {
                    uploaderProfile = nemoCircle.getManager();
                } else if (nemoCircle.getUsers() != null) {
                    for (UserNemoCircle nc : nemoCircle.getUsers()) {
                        if (nc.getUser().getId() == mCurrentPhotoItem.getOperator()) {
                            uploaderProfile = nc.getUser();
                            break;
                        }
                    }
                }
            }
        }
        return uploaderProfile;
    }
}
