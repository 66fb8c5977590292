package vulture.business;

import java.net.HttpURLConnection;

/**
 * Tells the screens (4049) that the stored recording list changed.
 */
class RecordingFileDelayRunnable implements Runnable {

    final BusinessModuleProcessor processor;

    RecordingFileDelayRunnable(BusinessModuleProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        processor.sendMessage(4049, HttpURLConnection.HTTP_OK, null);
    }
}
