/*
 * Callback for player state changes, with the STATE_ constants covering the values 0 to 7;
 * ShareClickListener2 calls onStateChange with 6 and a ShareType ordinal as the extra.
 */
package vulture.activity.business.recording;

public interface ShareOptions {
    public static final int STATE_ENDED = 5;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_READY = 2;
    public static final int STATE_CLOSED = 7;
    public static final int STATE_ERROR = 6;
    public static final int STATE_INITIAL = 0;
    public static final int STATE_LOADING = 1;

    void onStateChange(int state, int extra);
}
