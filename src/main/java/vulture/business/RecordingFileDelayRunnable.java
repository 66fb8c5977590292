package vulture.business;

import com.valvirex.shared.Msg;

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
        processor.sendMessage(Msg.Business.BS_RECORDING_FILE_RESPONSE_SYNC, HttpURLConnection.HTTP_OK, null);
    }
}
