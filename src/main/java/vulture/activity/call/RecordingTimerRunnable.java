package vulture.activity.call;

/**
 * Counts the recording time on the bar: every second one more second, shown as mm:ss.
 */
class RecordingTimerRunnable implements Runnable {
    final RecordingBar bar;

    RecordingTimerRunnable(RecordingBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        bar.elapsedMillis += 1000;
        bar.timerText.setText(bar.formatElapsed(bar.elapsedMillis));
        // Reposts the same instance, so stopTimers can remove it.
        bar.timerText.postDelayed(bar.timerTask, 1000);
    }
}
