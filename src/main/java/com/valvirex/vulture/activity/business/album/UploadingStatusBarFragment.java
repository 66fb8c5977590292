/*
 * Shows a status bar for album uploads, driven by the counts that PhotoListActivity passes to
 * refreshStatus after each load. refreshStatus moves a small state machine held in
 * mUploadingStatus between none, uploading, failed with or without network, and done, switching
 * the bar's views and colours for each state. While uploading, an arrow animation restarts itself
 * after each pass until the state changes. The done state slides the bar away after a delay unless
 * another state has taken over. Tapping the reload text asks the bound service to retry failed
 * uploads.
 */
package com.valvirex.vulture.activity.business.album;

import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import vulture.api.types.NetworkState;
import com.valvirex.vulture.R;
import vulture.activity.base.ServiceFragment;

import java.util.logging.Logger;

/**
 * Status bar showing the album upload progress.
 */

public class UploadingStatusBarFragment extends ServiceFragment {

    private Logger LOGGER = Logger.getLogger("UploadingStatusBar");
    public static final int UPLOAD_STATUS_NONE = 0;
    public static final int UPLOAD_STATUS_UPLOADING = 1;
    public static final int UPLOAD_STATUS_FAILED_NO_NETWORK = 2;
    public static final int UPLOAD_STATUS_FAILED_RETRY = 3;
    public static final int UPLOAD_STATUS_DONE = 4;

    /**
     * Current state; the animation callbacks and the delayed hide read it to stop their work once
     * the state has moved on.
     */
    private int mUploadingStatus = UPLOAD_STATUS_NONE;
    /**
     * Last nonzero uploading count, passed on each time the animation restarts.
     */
    private int mUploadingCount = 0;
    private View mContentView;
    private View mUploadingCloundContainer;
    private View mUploadingArrow;
    private ImageView mUploadingDone;
    private TextView mUploadingText;
    private TextView mReloadText;
    /**
     * Length in ms of one arrow pass; the fade starts 500 ms before its end.
     */
    private int UPLOADING_ANIMATION_DURATION = 1000;

    public interface Callback {
        void onReloadClick();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.photo_list_uploading_status_bar, container, false);
        mUploadingCloundContainer = mContentView.findViewById(R.id.photo_list_uploading_clound_container);
        mUploadingArrow = mContentView.findViewById(R.id.photo_list_uploading_arrow);
        mUploadingDone = (ImageView) mContentView.findViewById(R.id.photo_list_uploading_done);
        mUploadingText = (TextView) mContentView.findViewById(R.id.photo_list_uploading_text);
        mReloadText = (TextView) mContentView.findViewById(R.id.photo_list_reload);
        mReloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries through the bound service; a RemoteException is only printed, and the
                // bar stays as it is.
                try {
                    getService().retryFailedUploads();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        return mContentView;
    }

    public void refreshStatus(int uploading, int done, int failed) {
        LOGGER.info("refreshStatus " + uploading + " " + done + " " + failed);
        // The priority is uploading, then failed, then done, then nothing: with uploading 2, done
        // 5 and failed 1 the bar shows uploading even though some uploads finished and one failed.
        if (uploading > 0) {
            mUploadingCount = uploading;
            // The animation starts only on entering the uploading state; while already uploading
            // only the text is reset, so no second self-restarting animation chain is begun.
            switch (mUploadingStatus) {
                case UPLOAD_STATUS_NONE:
                case UPLOAD_STATUS_FAILED_NO_NETWORK:
                case UPLOAD_STATUS_FAILED_RETRY:
                case UPLOAD_STATUS_DONE:
                    startUploadingAnimation(mUploadingCount);
                    mUploadingStatus = UPLOAD_STATUS_UPLOADING;
                    break;
                case UPLOAD_STATUS_UPLOADING:
                    mUploadingText.setText(getActivity().getString(R.string.uploading_album_status));
                    break;
            }
        } else if (failed > 0) {
            // The failure text depends on whether the service reports an active network, and the
            // retry link is shown only when it does.
            if (hasNetwork()) {
                switchToFailedRetryStatus();
                mUploadingStatus = UPLOAD_STATUS_FAILED_RETRY;
            } else {
                switchToFailedNoNetwork();
                mUploadingStatus = UPLOAD_STATUS_FAILED_NO_NETWORK;
            }
        } else if (done > 0) {
            // Done is shown only right after an uploading phase; from any other state the bar is
            // left unchanged.
            if (mUploadingStatus == UPLOAD_STATUS_UPLOADING) {
                switchToDoneStatus();
                mUploadingStatus = UPLOAD_STATUS_DONE;
            }
        } else {
            // All counts at zero hide the bar.
            mContentView.setVisibility(View.GONE);
            mUploadingStatus = UPLOAD_STATUS_NONE;
        }
    }

    private boolean hasNetwork() {
        // Any exception, or a null network state, counts as no network.
        try {
            NetworkState networkState = getService().getNetworkState();
            if (networkState != null && networkState.isActive()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void startUploadingAnimation(int uploading) {
        mContentView.setVisibility(View.VISIBLE);
        mUploadingText.setText(getActivity().getString(R.string.uploading_album_status));
        mUploadingCloundContainer.setVisibility(View.VISIBLE);
        mUploadingDone.setVisibility(View.GONE);
        mReloadText.setVisibility(View.GONE);
        mContentView.setBackgroundColor(0xffff7f66);
        AnimationSet animationSet = new AnimationSet(false);
        // Moves the arrow from one of its own heights below its place up to its place.
        TranslateAnimation uploadingAnim = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.f);
        uploadingAnim.setDuration(UPLOADING_ANIMATION_DURATION);
        animationSet.addAnimation(uploadingAnim);
        // Fades out during the last 500 ms of the 1000 ms pass: start offset 1000 - 500 = 500.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setStartOffset(UPLOADING_ANIMATION_DURATION - 500);
        alphaAnimation.setDuration(500);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Restarting the pass while still uploading is what makes the loop; any other
                // state ends it.
                if (mUploadingStatus == UPLOAD_STATUS_UPLOADING) {
                    startUploadingAnimation(mUploadingCount);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mUploadingArrow.startAnimation(animationSet);
    }

    private void switchToDoneStatus() {
        mContentView.setVisibility(View.VISIBLE);
        mUploadingText.setText(getActivity().getString(R.string.uploading_album_done));
        mUploadingCloundContainer.setVisibility(View.GONE);
        mUploadingDone.setImageResource(R.drawable.photo_list_uploading_done);
        mUploadingDone.setVisibility(View.VISIBLE);
        mReloadText.setVisibility(View.GONE);
        mContentView.setBackgroundColor(0xffff7f66);

        // After 2500 ms the bar slides up by its own height over 500 ms and is then hidden. Both
        // steps are skipped if the state has left DONE in the meantime, so a new upload's bar is
        // not hidden.
        mContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mUploadingStatus != UPLOAD_STATUS_DONE) {
                    return;
                }
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -1.0f);
                translateAnimation.setDuration(500);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (mUploadingStatus == UPLOAD_STATUS_DONE) {
                            mContentView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mContentView.startAnimation(translateAnimation);
            }
        }, 2500);

    }

    private void switchToFailedRetryStatus() {
        mContentView.setVisibility(View.VISIBLE);
        mUploadingText.setText(getActivity().getString(R.string.uploading_album_failed));
        mUploadingCloundContainer.setVisibility(View.GONE);
        mUploadingDone.setImageResource(R.drawable.photo_list_uploading_failed);
        mUploadingDone.setVisibility(View.VISIBLE);
        mReloadText.setVisibility(View.VISIBLE);
        // The failed states use a different background colour from the uploading and done states.
        mContentView.setBackgroundColor(0xffff6666);
    }

    private void switchToFailedNoNetwork() {
        mContentView.setVisibility(View.VISIBLE);
        mUploadingText.setText(getActivity().getString(R.string.uploading_album_failed_no_network));
        mUploadingCloundContainer.setVisibility(View.GONE);
        mUploadingDone.setImageResource(R.drawable.photo_list_uploading_failed);
        mUploadingDone.setVisibility(View.VISIBLE);
        // No retry link here, unlike the failed-retry state.
        mReloadText.setVisibility(View.GONE);
        mContentView.setBackgroundColor(0xffff6666);
    }
}
