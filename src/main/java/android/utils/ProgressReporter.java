package android.utils;

/**
 * Tells the entity's listener the percentage written so far, each time bytes are written.
 */
class ProgressReporter implements OutputStreamProgress.ProgressListener {

    final ProgressFileEntity entity;
    private int lastPercent = -1;

    ProgressReporter(ProgressFileEntity entity) {
        this.entity = entity;
    }

    @Override
    public void onProgress() {
        int percent = entity.getProgress();
        if (percent != lastPercent && entity.progressListener != null) {
            lastPercent = percent;
            entity.progressListener.onProgress(percent);
        }
    }
}
