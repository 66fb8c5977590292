/*
 * Shows an app list item's add status in a FrameLayout that stacks five full-size children: an add
 * label, an added label, a waiting label, a rotating spinner and a ProgressImageView. updateStatus
 * hides all five, copies the status from an AppListResp.ApplistBean and shows the matching child.
 * It also writes hasProcess back into that bean, so that the first STATUS_ADDED after a download
 * fades out the progress view and then animates the added label's background. A click while the
 * status is STATUS_NONE and a listener is set calls the listener, moves to STATUS_ADDING and shows
 * the spinner through refreshStatusViews. The spinner's endless rotation animator is kept in the
 * spinner's tag and is cancelled on detach.
 */
package com.valvirex.vulture.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirex.android.utils.DensityUtils;
import com.valvirex.vulture.R;
import com.valvirex.vulture.rest.model.resp.AppListResp;

import java.util.logging.Logger;

public class AddFishAppButton extends FrameLayout {

    /**
     * These values are compared with the status field of the bean in updateStatus; 3 has no
     * constant, and like any other unlisted value it shows the add label.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_ADDING = 1;
    public static final int STATUS_ADDED = 2;
    public static final int STATUS_WAITING = 4;
    public static final int STATUS_DOWNLOADING = 5;
    public static final int STATUS_FINISHING = 6;

    private TextView addLabel;
    private TextView hasAddedLabel;
    private TextView waitingLabel;
    private ImageView spinnerIcon;
    private ProgressImageView progressView;

    /**
     * Screen density from the Activity's display metrics. It stays 0 when the context is not an
     * Activity, and 0 falls in the 0 to 2 range that gives labels the larger text size.
     */
    private float density;

    /**
     * Field initializers run after the FrameLayout super constructor and before the rest of the
     * constructor body, so both colors are ready when initViews builds the labels.
     */
    int orangeColor = ContextCompat.getColor(getContext(), R.color.normal_orange_color);
    int blackColor = ContextCompat.getColor(getContext(), R.color.nemo_black_80);
    /**
     * Changed both by updateStatus and by the click handler. Because the click handler acts only
     * in STATUS_NONE, repeated taps fire one add callback until an update sets the status back to
     * STATUS_NONE.
     */
    public int status = STATUS_NONE;
    private Logger logger = Logger.getLogger("AddFishAppButton");
    /**
     * Read once while the spinner animator is built during construction, when it is still 0, so
     * each rotation cycle runs from -360 to 0 degrees.
     */
    int startRotation;
    OnAddListener addListener;

    public AddFishAppButton(@NonNull Context context) {
        this(context, null);
    }

    public AddFishAppButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        updateDensity();
        initViews(context);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // refreshStatusViews only makes the spinner visible without starting its rotation;
                // the rotation starts when updateStatus later receives STATUS_ADDING.
                if (addListener != null && status == STATUS_NONE) {
                    addListener.onAddClicked();
                    status = STATUS_ADDING;
                    refreshStatusViews();
                }
            }
        });
    }

    private void updateDensity() {

        // Only an Activity context is cast to reach the window manager; for other contexts density
        // keeps its default of 0.
        if (getContext() instanceof Activity) {
            DisplayMetrics metric = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metric);
            density = metric.density;
        }
    }

    private void initViews(Context context) {

        addLabel = createAddLabel(context);
        hasAddedLabel = createHasAddedLabel(context);
        waitingLabel = createWaitingLabel(context);
        spinnerIcon = createSpinner(context);
        progressView = createProgressView(context);

        // Every child except the add label starts hidden, which matches the initial STATUS_NONE.
        hasAddedLabel.setVisibility(INVISIBLE);
        waitingLabel.setVisibility(INVISIBLE);
        spinnerIcon.setVisibility(INVISIBLE);
        progressView.setVisibility(INVISIBLE);

        // All children fill this FrameLayout, and each child added later draws on top of the ones
        // added before it.
        addView(addLabel);
        addView(hasAddedLabel);
        addView(waitingLabel);
        addView(spinnerIcon);
        addView(progressView);

    }

    @NonNull
    private TextView createAddLabel(Context context) {

        TextView tv = new TextView(context);
        tv.setBackgroundResource(R.drawable.item_app_manager_selector);
        tv.setTextColor(orangeColor);
        // A density from 0 to 2 inclusive gets DensityUtils.dp(context, 5) as its text size, and
        // anything higher gets DensityUtils.dp(context, 3); for example, density 3.0 takes the
        // second branch.
        if (0.0F <= this.density && 2.0F >= this.density) {
            tv.setTextSize(DensityUtils.dp(context, 5));
        } else {
            tv.setTextSize(DensityUtils.dp(context, 3));
        }

        tv.setText(context.getResources().getString(R.string.add_to_fish));
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return tv;
    }

    @NonNull
    private TextView createHasAddedLabel(Context context) {

        TextView tv = new TextView(context);
        tv.setBackgroundResource(R.drawable.app_manager_item_has_add_shape);
        tv.setTextColor(blackColor);
        if (0.0F <= this.density && 2.0F >= this.density) {
            tv.setTextSize(DensityUtils.dp(context, 5));
        } else {
            tv.setTextSize(DensityUtils.dp(context, 3));
        }
        tv.setText(getResources().getString(R.string.has_add));
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return tv;
    }

    @NonNull
    private TextView createWaitingLabel(Context context) {

        TextView tv = new TextView(context);
        tv.setBackgroundResource(R.drawable.app_manager_item_has_add_shape);
        tv.setTextColor(blackColor);
        if (0.0F <= this.density && 2.0F >= this.density) {
            tv.setTextSize(DensityUtils.dp(context, 5));
        } else {
            tv.setTextSize(DensityUtils.dp(context, 3));
        }
        tv.setText(getResources().getString(R.string.download_wait));
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return tv;
    }

    @NonNull
    private ImageView createSpinner(Context context) {

        LinearInterpolator linearInterpolator = new LinearInterpolator();
        ImageView spinnerIcon = new ImageView(context);
        spinnerIcon.setImageResource(R.drawable.icon_strict_app_adding);
        logger.info("onCreate Animator");
        // The animator is built but not started here. It is stored as the spinner's tag so that
        // updateStatus can restart it and onDetachedFromWindow can cancel it.
        ObjectAnimator animation = ObjectAnimator.ofFloat(spinnerIcon, "rotation", startRotation - 360, startRotation);
        animation.setInterpolator(linearInterpolator);
        animation.setDuration(1000);
        // One full turn takes 1000 ms at constant speed and restarts from the first angle,
        // repeating until cancelled.
        animation.setRepeatCount(ValueAnimator.INFINITE);
        animation.setRepeatMode(ValueAnimator.RESTART);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        spinnerIcon.setLayoutParams(params);
        spinnerIcon.setTag(animation);
        return spinnerIcon;
    }

    @NonNull
    private ProgressImageView createProgressView(Context context) {

        ProgressImageView progressView = new ProgressImageView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        progressView.setLayoutParams(params);
        return progressView;
    }

    /**
     * Besides showing the child that matches the status, this changes attachment.hasProcess, so a
     * download seen on this bean is remembered until the later STATUS_ADDED update.
     */
    public void updateStatus(AppListResp.ApplistBean attachment) {

        addLabel.setVisibility(INVISIBLE);
        hasAddedLabel.setVisibility(INVISIBLE);
        waitingLabel.setVisibility(INVISIBLE);
        spinnerIcon.setVisibility(INVISIBLE);
        progressView.setVisibility(INVISIBLE);
        status = attachment.status;
        if (attachment.status == STATUS_NONE) {
            addLabel.setVisibility(VISIBLE);
        } else if (attachment.status == STATUS_ADDING) {
            // Cancelling and then starting makes each STATUS_ADDING update begin a new rotation
            // cycle from -360 degrees.
            if (spinnerIcon.getTag() != null) {
                ((ObjectAnimator)spinnerIcon.getTag()).cancel();
                ((ObjectAnimator)spinnerIcon.getTag()).start();
            }
            spinnerIcon.setVisibility(VISIBLE);
        } else if (attachment.status == STATUS_WAITING) {
            waitingLabel.setVisibility(VISIBLE);
        } else if (attachment.status == STATUS_ADDED) {
            // hasProcess is true only after this bean passed through STATUS_DOWNLOADING or
            // STATUS_FINISHING. It is cleared first so that only the first STATUS_ADDED after a
            // download plays the fade-out, and later updates show the added label straight away.
            if (attachment.hasProcess) {
                attachment.hasProcess = false;
                playProgressFadeOut();
            } else {
                hasAddedLabel.setVisibility(VISIBLE);
                // The background is cast to GradientDrawable, and its radius is set to 5 dp, the
                // same value the collapse animation ends on, before the label is shown without
                // animation.
                GradientDrawable drawable = (GradientDrawable) hasAddedLabel.getBackground();
                if (drawable != null) {
                    drawable.setCornerRadius(DensityUtils.dp(getContext(), 5));
                }
            }
        } else if (attachment.status == STATUS_DOWNLOADING) {
            attachment.hasProcess = true;
            progressView.setVisibility(VISIBLE);
            // Download progress is scaled to 75 percent, leaving 99 for STATUS_FINISHING and 100
            // for the fade-out; for example, progress 40 shows as (int)(40 * 0.75) = 30.
            progressView.setProgress((int) (attachment.progress * 0.75));
        } else if (attachment.status == STATUS_FINISHING) {
            attachment.hasProcess = true;
            progressView.setVisibility(VISIBLE);
            progressView.setProgress(99);
        } else {
            // addLabel is already a child of this layout, so only show it
            addLabel.setVisibility(VISIBLE);
        }

    }

    /**
     * Animates the added label's background so that, centred, its width grows from the add label's
     * height to the add label's width while its corner radius falls from that height to 5 dp. For
     * example, a 40 px high, 120 px wide add label gives a width from 40 to 120 and a radius from
     * 40 to 5 dp. No finish listener or inset is set, so the inset stays 0.
     */
    private void playCollapseAnimation() {

        ShrinkAnimator animator = new ShrinkAnimator(hasAddedLabel, ((GradientDrawable) hasAddedLabel.getBackground()));
        animator.setDuration(400);
        animator.setStartCorner((float) addLabel.getHeight());
        animator.setEndCorner((float) DensityUtils.dp(getContext(),5));
        animator.setStartWidth(addLabel.getHeight());
        animator.setEndWidth(addLabel.getWidth());
        animator.playAnimation();
    }

    /**
     * Fades the full progress view out over 100 ms before the added label appears.
     */
    private void playProgressFadeOut() {

        progressView.setVisibility(VISIBLE);
        progressView.setProgress(100);
        ObjectAnimator animation = ObjectAnimator.ofFloat(progressView, "alpha", 1, 0);
        animation.setDuration(100);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                progressView.setVisibility(INVISIBLE);
                // Alpha goes back to 1 because the same progress view is shown again on the next
                // download, and at alpha 0 it would draw nothing.
                progressView.setAlpha(1);
                hasAddedLabel.setVisibility(VISIBLE);
                playCollapseAnimation();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animation.start();
    }

    /**
     * Unlike updateStatus, statuses 5 and 6 fall into the else branch and show the add label here,
     * and no animator is started.
     */
    private void refreshStatusViews() {

        addLabel.setVisibility(INVISIBLE);
        hasAddedLabel.setVisibility(INVISIBLE);
        waitingLabel.setVisibility(INVISIBLE);
        spinnerIcon.setVisibility(INVISIBLE);
        progressView.setVisibility(INVISIBLE);
        if (status == STATUS_NONE) {
            addLabel.setVisibility(VISIBLE);
        } else if (status == STATUS_ADDING) {
            spinnerIcon.setVisibility(VISIBLE);
        } else if (status == STATUS_WAITING) {
            waitingLabel.setVisibility(VISIBLE);
        } else if (status == STATUS_ADDED) {
            hasAddedLabel.setVisibility(VISIBLE);
        } else {
            addLabel.setVisibility(VISIBLE);
        }
    }

    /**
     * Animates a GradientDrawable's bounds and corner radius together, narrowing or widening
     * depending on whether startWidth is greater than endWidth. Setters must be called before
     * playAnimation, because the update listener reads the fields while the animation runs.
     */
    static class ShrinkAnimator {

        private TextView view;
        private GradientDrawable background;
        private int duration;
        private int startWidth;
        private int endWidth;
        private float startCorner;
        private float endCorner;
        /**
         * Pixels taken off every edge of the bounds; the inset grows from 0 to this value while
         * narrowing and falls from it to 0 while widening.
         */
        private float inset;
        private OnFinishedListener finishListener;

        public ShrinkAnimator(TextView view, GradientDrawable background) {

            this.view = view;
            this.background = background;
        }

        public void setDuration(int duration) {

            this.duration = duration;
        }

        public void setFinishListener(OnFinishedListener listener) {

            this.finishListener = listener;
        }

        public void setEndWidth(int endWidth) {

            this.endWidth = endWidth;
        }

        public void setStartWidth(int startWidth) {

            this.startWidth = startWidth;
        }

        public void setStartCorner(float startCorner) {

            this.startCorner = startCorner;
        }

        public void setEndCorner(float endCorner) {

            this.endCorner = endCorner;
        }

        public void setInset(float inset) {

            this.inset = inset;
        }

        public void playAnimation() {

            // This animator gets no duration of its own; the AnimatorSet's setDuration below
            // applies to both animators.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(startWidth, endWidth);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            final GradientDrawable drawable = background;
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    Integer value = (Integer) animation.getAnimatedValue();
                    int left = 0;
                    int right = 0;
                    int inseted = 0;
                    // The bounds stay centred in the wider of the two widths. When widening from
                    // 40 to 120, an animated value of 80 gives left (120 - 80) / 2 = 20 and right
                    // 100; when narrowing from 120 to 40, the same value gives the same 20 to 100
                    // span.
                    if (startWidth > endWidth) {
                        left = (startWidth - value) / 2;
                        right = startWidth - left;
                        inseted = (int) (inset * animation.getAnimatedFraction());
                    } else {
                        left = (endWidth - value) / 2;
                        right = endWidth - left;
                        inseted = (int)(inset - inset * animation.getAnimatedFraction());
                    }
                    drawable.setBounds(left + inseted,
                            inseted,
                            right - inseted,
                            view.getHeight() - inseted);
                }
            });
            // The property name "cornerRadius" makes the animator call
            // GradientDrawable.setCornerRadius on each frame.
            ObjectAnimator cornerAnimator = ObjectAnimator.ofFloat(drawable, "cornerRadius", startCorner, endCorner);
            cornerAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            AnimatorSet set = new AnimatorSet();
            set.setDuration(duration);
            set.playTogether(valueAnimator, cornerAnimator);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    // The listener is optional, and when none is set the end of the animation has
                    // no further effect.
                    if (finishListener != null) {
                        finishListener.onFinished();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.start();

        }

        interface OnFinishedListener {
            public void onFinished();
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        // Stops the endless spinner rotation when the button leaves the window, since an INFINITE
        // repeat never ends by itself.
        if (spinnerIcon.getTag() != null) {
            ((ObjectAnimator)spinnerIcon.getTag()).cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Without a listener clicks are ignored and the status stays unchanged.
     */
    public void setAddListener(OnAddListener addListener) {

        this.addListener = addListener;
    }

    public interface OnAddListener {
        public void onAddClicked();
    }
}
