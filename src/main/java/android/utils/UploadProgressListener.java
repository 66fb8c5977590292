package android.utils;

/**
 * Passes the upload's progress percentage on to its task's dialog.
 */
class UploadProgressListener implements ProgressFileEntity.ProgressListener {

    final UploadTask task;

    UploadProgressListener(UploadTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(int percent) {
        task.reportProgress(percent);
    }
}
