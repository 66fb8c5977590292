/*
 * Overlay for a video cell that shows call state: a background, the participant's name, and one
 * no-video, video-muted or audio-muted indicator, or in observer mode a profile picture. Each
 * setter records its flag. Unless observer mode or another state already covers the display, it
 * then shows or hides children and calls layoutSelf. layoutSelf replays onLayout with the cached
 * bounds; onLayout picks compact or full-screen sizes from the cell width and places the icon,
 * labels, name and picture.
 */
package vulture.activity.call.view.svc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import vulture.activity.base.widget.LayoutBounds;
import com.valvirex.vulture.R;

import vulture.image.ImageLoader;
import vulture.image.ImageLoader2;

public class CellStateView extends ViewGroup {

    private ImageView mCellStateBg;
    private ImageView mProfileImage;
    private ImageView mAudioMuteImage;
    private ImageView mVideoMuteImage;
    private ImageView mMutedAudioBg;
    private TextView mVideoMuteText;
    private TextView mNoVideoText;
    private ImageView mNoVideoImage;
    private TextView mProfileName;

    /**
     * Icon sizes start in dp and are scaled to pixels once in initView; the text sizes are passed
     * unscaled to TextView.setTextSize, which reads them as sp.
     */
    private int ICON_SIZE_W = 15;
    private int ICON_SIZE_H = 18;
    private int ICON_SIZE_W_FS = 25;
    private int ICON_SIZE_H_FS = 31;
    private float TEXT_NAME_SIZE = 13;
    private float TEXT_NAME_SIZE_FS = 17;

    private boolean videoMute = false;
    private boolean loadingState = false;
    private boolean noVideoState = false;
    private boolean audioMute = false;
    private boolean observerMode = false;

    private int density;
    private int mScreenWidth;

    private String nameText;
    private String profilePictureUrl;

    private ImageLoader imageLoader = ImageLoader2.getInstance();
    private LayoutBounds params = null;

    protected Animation operatingAnim;

    public CellStateView(Context context) {
        super(context);
        initView();

    }

    public CellStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected void initAnimation() {
        operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
    }

    private void initView() {

        initAnimation();

        // dp to px
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Density is truncated to an int. 2.75 becomes 2, so a 15 dp icon is 30 px, while 0.75
        // becomes 0 and collapses icons and padding to zero.
        density = (int) dm.density;
        mScreenWidth = dm.widthPixels;

        ICON_SIZE_W *= density;
        ICON_SIZE_H *= density;
        ICON_SIZE_W_FS *= density;
        ICON_SIZE_H_FS *= density;

        inflate(getContext(), R.layout.cell_state_view, this);


        mCellStateBg = (ImageView) findViewById(R.id.cell_state_bg);
        mMutedAudioBg = (ImageView) findViewById(R.id.cell_state_mute_audio_bg);
        mProfileName = (TextView) findViewById(R.id.cell_state_user_profile_name);
        mProfileImage = (ImageView) findViewById(R.id.cell_state_user_profile_pic);
        mAudioMuteImage = (ImageView) findViewById(R.id.cell_state_audio);
        mVideoMuteImage = (ImageView) findViewById(R.id.cell_state_video);
        mVideoMuteText = (TextView) findViewById(R.id.cell_video_mute_text);
        mVideoMuteText.setText(getResources().getString(R.string.call_video_mute));
        mNoVideoText = (TextView) findViewById(R.id.cell_no_video_text);
        mNoVideoText.setText(getResources().getString(R.string.call_no_video));
        mNoVideoImage = (ImageView) findViewById(R.id.cell_state_no_video);
    }

    public void setProfileName(String name) {
        // The reference check comes first and then equals, so a change from or to null still
        // counts as a change.
        if (name != nameText) {
            if (nameText == null || !nameText.equals(name)) {
                this.nameText = name;
                mProfileName.setText(name);
                // measure(0, 0) measures with unspecified specs, so onLayout can read the name's
                // measured height.
                mProfileName.measure(0, 0);
            }
        }
    }

    public void setProfilePicture(String uri) {
        // Only stores the URL and lays out again; the picture is loaded when observer mode is
        // entered.
        if (uri != profilePictureUrl) {
            if (profilePictureUrl == null || !profilePictureUrl.equals(uri)) {
                this.profilePictureUrl = uri;
                layoutSelf();
            }
        }
    }

    public void setMuteAudio(boolean mute) {
        if (audioMute != mute) {
            audioMute = mute;
            // The flag is always saved, but the visuals change only outside observer and no-video
            // states; leaving observer mode rebuilds the indicator from the saved flags.
            if (!observerMode && !noVideoState) {
                mAudioMuteImage.setVisibility(audioMute ? View.VISIBLE : View.GONE);
                mMutedAudioBg.setVisibility(audioMute ? View.VISIBLE : View.GONE);
                // Video mute outranks audio mute, so the audio icon and its background stay hidden
                // while video is muted.
                if (videoMute) {
                    mAudioMuteImage.setVisibility(View.GONE);
                    mMutedAudioBg.setVisibility(View.GONE);
                }
                layoutSelf();
            }
        }
    }

    public void setMuteVideo(boolean mute) {
        if (videoMute != mute) {
            videoMute = mute;
            if (!observerMode && !noVideoState) {
                // Background, label, icon and name all follow the video-mute flag together.
                mCellStateBg.setVisibility(videoMute ? View.VISIBLE : View.GONE);
                mVideoMuteText.setVisibility(videoMute ? View.VISIBLE : View.GONE);
                mVideoMuteImage.setVisibility(videoMute ? View.VISIBLE : View.GONE);
                mProfileName.setVisibility(videoMute ? View.VISIBLE : View.GONE);
                if (videoMute) {
                    mAudioMuteImage.setVisibility(View.GONE);
                    mMutedAudioBg.setVisibility(View.GONE);
                }
                layoutSelf();
            }
        }

    }

    public void setLoading(boolean state) {
        if (loadingState != state) {
            loadingState = state;
            // Entering loading in observer mode changes nothing, since observer mode already shows
            // the background and name; leaving loading always refreshes.
            if (!state || !observerMode) {
                // Background and name stay visible while any of loading, observer, video mute or
                // no-video holds.
                mCellStateBg.setVisibility(loadingState || observerMode || videoMute || noVideoState ? View.VISIBLE : View.GONE);
                mProfileName.setVisibility(loadingState || observerMode || videoMute || noVideoState ? View.VISIBLE : View.GONE);
                if (loadingState) {
                    mAudioMuteImage.setVisibility(View.GONE);
                    mMutedAudioBg.setVisibility(View.GONE);
                    mVideoMuteText.setVisibility(View.GONE);
                    mVideoMuteImage.setVisibility(View.GONE);
                }
                layoutSelf();

            }
        }
    }

    public void setNoVideo(boolean novideo) {
        if (noVideoState != novideo) {
            noVideoState = novideo;
            // Turning no-video off always updates; turning it on is deferred while observer mode
            // or loading controls the display.
            if (!novideo || (!observerMode && !loadingState)) {
                mProfileName.setVisibility(novideo || observerMode || videoMute || loadingState ? View.VISIBLE : View.GONE);
                mNoVideoImage.setVisibility(novideo ? View.VISIBLE : View.GONE);
                mNoVideoText.setVisibility(novideo ? View.VISIBLE : View.GONE);
                mCellStateBg.setVisibility(novideo || observerMode || videoMute || loadingState ? View.VISIBLE : View.GONE);
                if (novideo) {
                    mAudioMuteImage.setVisibility(View.GONE);
                    mMutedAudioBg.setVisibility(View.GONE);
                    mVideoMuteText.setVisibility(View.GONE);
                    mVideoMuteImage.setVisibility(View.GONE);
                }
                layoutSelf();
            }
        }
    }

    public void setObserverMode(boolean mode) {

        if (observerMode != mode) {

            if (mode) {
                mProfileName.setVisibility(View.VISIBLE);
                mMutedAudioBg.setVisibility(View.GONE);
                mCellStateBg.setVisibility(View.VISIBLE);

                mVideoMuteImage.setVisibility(View.GONE);
                mVideoMuteText.setVisibility(View.GONE);
                mNoVideoText.setVisibility(View.GONE);
                mNoVideoImage.setVisibility(View.GONE);
                mAudioMuteImage.setVisibility(View.GONE);
                // Loads the picture from the stored URL with the default profile drawable as
                // placeholder, or shows that drawable when no URL was set.
                if (profilePictureUrl != null) {
                    imageLoader.loadImage(profilePictureUrl, mProfileImage, R.drawable.ic_remote_mute_default_profile);
                } else {
                    mProfileImage.setImageResource(R.drawable.ic_remote_mute_default_profile);
                }
                mProfileImage.setVisibility(View.VISIBLE);
            } else {
                // Runs only when leaving observer mode; observerMode still holds the old value
                // here because it is assigned after these branches.
                if (observerMode) {
                    boolean keepName = videoMute || noVideoState || loadingState;
                    mCellStateBg.setVisibility(keepName ? View.VISIBLE : View.GONE);
                    mProfileName.setVisibility(keepName ? View.VISIBLE : View.GONE);
                    mProfileName.setTextColor(getContext().getResources().getColor(android.R.color.white));
                    mProfileImage.setVisibility(View.GONE);
                    // Restores at most one indicator, preferring no-video, then video mute, then
                    // audio mute, and none while loading.
                    if (!loadingState) {
                        if (noVideoState) {
                            mNoVideoImage.setVisibility(View.VISIBLE);
                            mNoVideoText.setVisibility(View.VISIBLE);
                        } else if (videoMute) {
                            mVideoMuteImage.setVisibility(View.VISIBLE);
                            mVideoMuteText.setVisibility(View.VISIBLE);
                        } else if (audioMute) {
                            mAudioMuteImage.setVisibility(View.VISIBLE);
                            mMutedAudioBg.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            observerMode = mode;

            layoutSelf();
        }
    }

    /**
     * With cached bounds, onLayout is called directly (hence the suppression) so children move at
     * once. Before the first layout pass there are no bounds, so it asks for a normal layout
     * instead.
     */
    @SuppressLint("WrongCall")
    protected void layoutSelf() {
        if (params != null) {
            onLayout(true, params.getLeft(), params.getTop(), params.getRight(), params.getBottom());
            invalidate();
        } else {
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Caches the bounds so layoutSelf can replay this layout after state changes.
        if (params == null) {
            params = new LayoutBounds(l, t, r, b);
        } else {
            params.set(l, t, r, b);
        }

        final int width = r - l;
        final int height = b - t;
        int padding = 5 * density;
        // Uses full-screen sizes when the cell is wider than a third of the screen or its right
        // edge passes 350 px. On a 1080 px screen a 400 px cell qualifies, but a 300 px cell at
        // left 0 does not.
        boolean fullScreen = (width > mScreenWidth / 3 || r > 350) ? true : false;

        float textSize = TEXT_NAME_SIZE;
        final int iconWidth;
        final int iconHight;
        if (fullScreen) {
            iconWidth = ICON_SIZE_W_FS;
            iconHight = ICON_SIZE_H_FS;
            textSize = TEXT_NAME_SIZE_FS;
        } else {
            iconWidth = ICON_SIZE_W;
            iconHight = ICON_SIZE_H;
        }
        int textNameRightX = 0;
        // One status icon is placed at the top-left padding corner, and no-video wins over video
        // mute, which wins over audio mute. With density 2 in compact mode the icon spans 10,10 to
        // 40,46 and the labels start at x 50.
        if (noVideoState) {
            int left = padding;
            int top = padding;
            int right = iconWidth + left;
            int botttom = top + iconHight;
            mNoVideoImage.layout(left, top, right, botttom);
            textNameRightX = right + padding;
        } else if (videoMute) {
            int left = padding;
            int top = padding;
            int right = iconWidth + left;
            int botttom = top + iconHight;
            mVideoMuteImage.layout(left, top, right, botttom);
            textNameRightX = right + padding;
        } else if (audioMute) {
            int left = padding;
            int top = padding;
            int right = iconWidth + left;
            int botttom = top + iconHight;
            mAudioMuteImage.layout(left, top, right, botttom);
            // Audio mute has no label beside its icon, so the name still starts at x 0.
            textNameRightX = 0;
        }

        if (fullScreen) {
            if (videoMute) {
                int textHight = mProfileName.getMeasuredHeight();
                // The status label sits above the icon's middle and the name below it. With
                // density 2, a full-screen icon height of 62 and text size 17, the label top is 31
                // - 17 - 10 = 4 and the name top is 62 - 10 = 52.
                int textTopY = iconHight / 2 - (int) textSize - padding;
                mVideoMuteText.setGravity(Gravity.LEFT);
                mVideoMuteText.layout(textNameRightX, textTopY, r, iconHight / 2 + padding + textHight);
                textTopY = iconHight - padding;
                mProfileName.setGravity(Gravity.LEFT);
                mProfileName.layout(textNameRightX, textTopY, r, textTopY + textHight + padding);
            } else if (noVideoState) {
                int textHight = mProfileName.getMeasuredHeight();
                int textTopY = iconHight / 2 - (int) textSize - padding;
                mNoVideoText.setText(getResources().getString(R.string.call_no_video));
                mNoVideoText.setGravity(Gravity.LEFT);
                mNoVideoText.layout(textNameRightX, textTopY, r, iconHight / 2 + padding + textHight);
                textTopY = iconHight - padding;
                mProfileName.setGravity(Gravity.LEFT);
                mProfileName.layout(textNameRightX, textTopY, r, textTopY + textHight + padding);
            } else {
                int textHight = mProfileName.getMeasuredHeight();
                mProfileName.setGravity(Gravity.LEFT);
                // With no status label, the name is placed near the icon's middle line.
                int textTopY = iconHight / 2 - (int) textSize / 2;
                mProfileName.layout(textNameRightX, textTopY, r, textTopY + textHight + padding);
            }
        } else {
            int textHight = mProfileName.getMeasuredHeight();
            // Compact cells centre the name along the bottom, 2 × padding above the edge: height
            // 200, a 30 px name and padding 10 give top 150.
            int textTopY = b - t - textHight - padding * 2;
            int textVmTopY = iconHight / 2 - (int) textSize;
            if (videoMute) {
                mVideoMuteText.setGravity(Gravity.LEFT);
                mVideoMuteText.layout(textNameRightX + padding, textVmTopY, r, iconHight / 2 + padding + textHight);
            } else if (noVideoState) {
                // Compact layout puts the video-mute string in the no-video label, and full-screen
                // layout sets the no-video string again.
                mNoVideoText.setText(getResources().getString(R.string.call_video_mute));
                mNoVideoText.setGravity(Gravity.LEFT);
                mNoVideoText.layout(textNameRightX + padding, textVmTopY, r, iconHight / 2 + padding + textHight);
            }
            mProfileName.layout(0, textTopY, width, textTopY + textHight);
            mProfileName.setGravity(Gravity.CENTER_HORIZONTAL);
        }


        if (mProfileName.getTextSize() != textSize) {
            mProfileName.setTextSize(textSize);
        }
        if (mVideoMuteText.getTextSize() != textSize) {
            mVideoMuteText.setTextSize(textSize);
        }
        if (mNoVideoText.getTextSize() != textSize) {
            mNoVideoText.setTextSize(textSize);
        }
        // The name text is reapplied from nameText on every layout.
        mProfileName.setText(nameText);

        // The profile picture is a square of height × 0.57 truncated to int, centred horizontally
        // and 2 × padding from the top; a 300 px tall cell gives about 171 px.
        int prSide = (int) (height * 0.57);
        int prLeft = width / 2 - prSide / 2;
        int prTop = 2 * padding;
        int prRight = prLeft + prSide;
        int prBottom = prTop + prSide;
        mProfileImage.layout(prLeft, prTop, prRight, prBottom);

        // Both backgrounds stretch from the origin to the right and bottom edges passed in.
        mMutedAudioBg.layout(0, 0, r, b);
        mCellStateBg.layout(0, 0, r, b);
    }

}
