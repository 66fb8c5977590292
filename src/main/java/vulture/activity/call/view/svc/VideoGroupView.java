package vulture.activity.call.view.svc;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valvirex.shared.LayoutVideoState;

import java.util.ArrayList;
import java.util.List;

import vulture.activity.base.widget.VolumeListener;
import vulture.activity.call.CallActivity.CallLayout;
import vulture.api.media.SDKLayoutInfo;

/**
 * The video of a call: the main cell fills the view, the other cells sit small in a row at the
 * bottom. The main cell shows the first remote participant (the local preview until one is
 * there); the row shows the local preview and the other participants, except in observer mode,
 * where only the watched device is shown. Each cell is the picture of one media source
 * (OpenGLTextureView) with its state over it (CellStateView). Taps, long presses and double taps
 * on the main cell go to the frame cell listeners; a tap on a small cell asks for that
 * participant in the main cell (ForceLayoutListener); vertical drags change the volume (right
 * half) or the brightness (left half).
 */
public class VideoGroupView extends FrameLayout {

    /** Told which participant the main cell shows (null: none). */
    public interface BGCellLayoutInfoListener {
        void onChanged(SDKLayoutInfo info);
    }

    /** Told when the user picks a participant for the main cell. */
    public interface ForceLayoutListener {
        void setForceLayout(int participantId);
    }

    private static final float THUMBNAIL_SHARE = 0.25f;

    private final Cell mainCell;
    private final LinearLayout thumbnails;
    private final List<Cell> thumbnailCells = new ArrayList<Cell>();
    private final GestureDetector gestures;

    private SDKLayoutInfo localInfo;
    private List<SDKLayoutInfo> remoteInfos = new ArrayList<SDKLayoutInfo>();
    private SDKLayoutInfo mainInfo;
    private CallLayout layoutStatus;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean paused;
    private int renderDelayMs = 1000 / 15;

    private BGCellLayoutInfoListener bgCellListener;
    private ForceLayoutListener forceLayoutListener;
    private View.OnClickListener frameClickListener;
    private View.OnLongClickListener frameLongClickListener;
    private GestureDetector.OnDoubleTapListener frameDoubleTapListener;
    private VolumeListener volumeListener;

    private final Runnable render = new Runnable() {
        @Override
        public void run() {
            mainCell.video.requestRender();
            for (Cell cell : thumbnailCells) {
                cell.video.requestRender();
            }
            postDelayed(this, renderDelayMs);
        }
    };

    public VideoGroupView(Context context) {
        this(context, null);
    }

    public VideoGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainCell = new Cell(context);
        addView(mainCell, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        thumbnails = new LinearLayout(context);
        thumbnails.setOrientation(LinearLayout.HORIZONTAL);
        addView(thumbnails, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        gestures = new GestureDetector(context, new Gestures());
    }

    public void setBGCellLayoutInfoListener(BGCellLayoutInfoListener listener) {
        this.bgCellListener = listener;
    }

    public void setForceLayoutListener(ForceLayoutListener listener) {
        this.forceLayoutListener = listener;
    }

    public void setFrameCellClickListener(View.OnClickListener listener) {
        this.frameClickListener = listener;
    }

    public void setFrameCellLongClickListener(View.OnLongClickListener listener) {
        this.frameLongClickListener = listener;
    }

    public void setFrameCellDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        this.frameDoubleTapListener = listener;
    }

    public void setVolumeListener(VolumeListener listener) {
        this.volumeListener = listener;
    }

    public void setLayoutStatus(CallLayout status) {
        this.layoutStatus = status;
        arrange();
    }

    public void setLocalLayoutInfo(SDKLayoutInfo info) {
        this.localInfo = info;
        arrange();
    }

    /** The remote participants as the engine reported them; the first one goes to the main cell. */
    public void setLayoutInfo(List<SDKLayoutInfo> infos) {
        this.remoteInfos = infos != null ? new ArrayList<SDKLayoutInfo>(infos) : new ArrayList<SDKLayoutInfo>();
        arrange();
    }

    public void setMuteLocalAudio(boolean muted) {
        this.localAudioMuted = muted;
        arrange();
    }

    public void setMuteLocalVideo(boolean muted) {
        this.localVideoMuted = muted;
        arrange();
    }

    /** Frames are asked for at this rate (per second); 0 or less keeps the rate. */
    public void setRequestRenderFramerate(int framerate) {
        if (framerate > 0) {
            renderDelayMs = 1000 / framerate;
        }
    }

    public void onResume() {
        paused = false;
        mainCell.video.onResume();
        for (Cell cell : thumbnailCells) {
            cell.video.onResume();
        }
        removeCallbacks(render);
        post(render);
    }

    public void onPause() {
        paused = true;
        removeCallbacks(render);
        mainCell.video.onPause();
        for (Cell cell : thumbnailCells) {
            cell.video.onPause();
        }
    }

    public void destroy() {
        onPause();
        thumbnails.removeAllViews();
        thumbnailCells.clear();
    }

    /** Puts every participant into its cell and tells the listener about the main one. */
    private void arrange() {
        List<SDKLayoutInfo> small = new ArrayList<SDKLayoutInfo>();
        SDKLayoutInfo main;
        if (remoteInfos.isEmpty()) {
            main = localInfo;
        } else {
            main = remoteInfos.get(0);
            if (layoutStatus != CallLayout.OBSERVER) {
                if (localInfo != null) {
                    small.add(localInfo);
                }
                small.addAll(remoteInfos.subList(1, remoteInfos.size()));
            }
        }
        mainCell.bind(main);
        while (thumbnailCells.size() > small.size()) {
            thumbnails.removeView(thumbnailCells.remove(thumbnailCells.size() - 1));
        }
        int side = (int) (Math.min(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels) * THUMBNAIL_SHARE);
        for (int i = 0; i < small.size(); i++) {
            if (i == thumbnailCells.size()) {
                Cell cell = new Cell(getContext());
                if (paused) {
                    cell.video.onPause();
                }
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SDKLayoutInfo info = ((Cell) v).info;
                        if (forceLayoutListener != null && info != null && info != localInfo) {
                            forceLayoutListener.setForceLayout(info.getParticipantId());
                        }
                    }
                });
                thumbnailCells.add(cell);
                thumbnails.addView(cell, new LinearLayout.LayoutParams(side, side));
            }
            thumbnailCells.get(i).bind(small.get(i));
        }
        if (main != mainInfo) {
            mainInfo = main;
            if (bgCellListener != null) {
                bgCellListener.onChanged(main == localInfo ? null : main);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        return true;
    }

    private void changeBrightness(float percent) {
        if (!(getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) getContext();
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        float brightness = attrs.screenBrightness < 0 ? 0.5f : attrs.screenBrightness;
        attrs.screenBrightness = Math.max(0.01f, Math.min(1f, brightness + percent));
        activity.getWindow().setAttributes(attrs);
        if (volumeListener != null) {
            volumeListener.onBrightnessChanged();
        }
    }

    private final class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (frameClickListener != null) {
                frameClickListener.onClick(mainCell);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return frameDoubleTapListener != null && frameDoubleTapListener.onDoubleTap(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (frameLongClickListener != null) {
                frameLongClickListener.onLongClick(mainCell);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            if (e1 == null || getHeight() == 0 || Math.abs(dy) <= Math.abs(dx)) {
                return false;
            }
            // dy is the distance moved since the last report, positive upward.
            float percent = dy / getHeight();
            if (e1.getX() > getWidth() / 2f) {
                if (volumeListener != null) {
                    volumeListener.onVolumeChanged(percent);
                }
            } else {
                changeBrightness(percent);
            }
            return true;
        }
    }

    /** One participant: the picture of its source and its state (name, mute, observer). */
    private final class Cell extends FrameLayout {
        final OpenGLTextureView video;
        final CellStateView state;
        SDKLayoutInfo info;

        Cell(Context context) {
            super(context);
            video = new OpenGLTextureView(context);
            state = new CellStateView(context);
            addView(video, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(state, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        void bind(SDKLayoutInfo info) {
            this.info = info;
            setVisibility(info == null ? INVISIBLE : VISIBLE);
            if (info == null) {
                video.setSourceID(null);
                return;
            }
            boolean local = info == localInfo;
            LayoutVideoState videoState = info.getLayoutVideoState();
            video.setSourceID(info.getDataSourceID());
            state.setProfileName(info.getRemoteName());
            state.setProfilePicture(info.getRemotePicture());
            state.setObserverMode(videoState == LayoutVideoState.kLayoutStateObserving);
            state.setLoading(videoState == LayoutVideoState.kLayoutStateRequesting);
            state.setNoVideo(videoState == LayoutVideoState.kLayoutStateNoBandwidth
                    || videoState == LayoutVideoState.kLayoutStateNoDecoder);
            state.setMuteAudio(local ? localAudioMuted : info.isAudioMute());
            state.setMuteVideo(local ? localVideoMuted : info.isVideoMute());
        }
    }
}
