package android.utils;

import java.io.File;
import java.util.logging.Level;

import app.http.UrlBuilder;
import app.http.response.HttpResponse;

/**
 * A crash report the server took is removed, so it is not sent again; a failed one stays for the
 * next check.
 */
class CrashSendCallback implements UrlBuilder.Callback {

    final CrashHttpSender sender;
    final File crashFile;

    CrashSendCallback(CrashHttpSender sender, File crashFile) {
        this.sender = sender;
        this.crashFile = crashFile;
    }

    @Override
    public void onDone(HttpResponse response) {
        if (response.isSuccess()) {
            CrashHttpSender.logger.info("crash file sent: " + crashFile.getName());
            crashFile.delete();
        } else {
            CrashHttpSender.logger.warning("crash file not taken, status " + response.getStatusCode() + ": " + crashFile.getName());
        }
    }

    @Override
    public void onException(Exception e) {
        CrashHttpSender.logger.log(Level.WARNING, "crash file not sent: " + crashFile.getName(), e);
    }
}
