package android.utils;

import android.os.AsyncTask;

import java.io.File;

/**
 * Sends every crash report that has not been handled yet (named crash_..., not nemo_...).
 */
class CrashSendTask extends AsyncTask<Void, Void, Void> {

    final CrashHttpSender sender;

    CrashSendTask(CrashHttpSender sender) {
        this.sender = sender;
    }

    @Override
    protected Void doInBackground(Void... params) {
        File folder = CrashHttpSender.CRASH_FOLDER;
        File[] files = folder.isDirectory() ? folder.listFiles() : null;
        if (files != null) {
            for (File file : files) {
                if (file.getName().contains(CrashHttpSender.CRASH_FLAG)
                        && !file.getName().startsWith(CrashHttpSender.NEMO_PREFIX)) {
                    sender.sendCrashFile(file);
                }
            }
        }
        return null;
    }
}
