package android.utils;

import android.content.DialogInterface;

/**
 * The progress dialog's Cancel button: stops the upload.
 */
class CancelUploadListener implements DialogInterface.OnClickListener {

    final UploadTask task;

    CancelUploadListener(UploadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.cancel(true);
        dialog.dismiss();
    }
}
