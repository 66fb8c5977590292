package vulture.activity.base.widget;

/**
 * Drags on the video: a vertical drag on the right half changes the volume, on the left half the
 * brightness of the screen.
 */
public interface VolumeListener {
    /** percent: the share of the view's height dragged since the last report, upward positive. */
    void onVolumeChanged(float percent);

    /** The window's brightness was changed by a drag. */
    void onBrightnessChanged();
}
