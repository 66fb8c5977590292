package vulture.module.audio;

import android.log.LogWriter;
import android.media.AudioRecord;
import android.os.SystemClock;

import vulture.module.call.nativemedia.NativeDataSourceManager;

/**
 * Recording Task
 *
 */

class RecordingTask implements Runnable {

    final AudioCapture audioCapture;
    final String sourceId;

    RecordingTask(AudioCapture capture, String id) {
        audioCapture = capture;
        sourceId = id;
    }

    /**
     * Runs on the "Audio Recorder" thread until isRecording is cleared. Each loop reads one frame
     * of bufferSize bytes and hands it on with a millisecond timestamp.
     */
    @Override
    public void run() {

        LogWriter.info("AudioCapture.startCapture: Recorder Thread Enter, id: " + audioCapture.recordingThread.getId());
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        try {
            audioCapture.recorder.startRecording();
        } catch (Exception e) {
            LogWriter.error("AudioCapture.startCapture: startRecording failed", e);

            // A failed start is reported like an empty read, so isCapturingData turns false and
            // the broadcast goes out. The recorder is left for stopCapture to release.
            audioCapture.setDataAvailable(false);

            audioCapture.sendAudioBroadcast();

            return;
        }
        LogWriter.info("AudioCapture.startCapture: recoder is started");

        byte[] audioData = new byte[audioCapture.bufferSize];
        // Never written, so it stays all zero and is sent as silence while muted.
        byte[] audioDataMute = new byte[audioCapture.bufferSize];

        while (audioCapture.isRecording.get()) {
            int ret = audioCapture.recorder.read(audioData, 0 /* offset */, audioCapture.bufferSize);

            audioCapture.onAudioRead(audioData, ret);

            // onAudioRead has already broadcast these errors. The short sleep keeps a failing
            // recorder from spinning.
            if (AudioRecord.ERROR_BAD_VALUE == ret || AudioRecord.ERROR_INVALID_OPERATION == ret) {
                LogWriter.info("AudioCapture.startCapture: Recording Thread read data error, ret=" + ret);
                SystemClock.sleep(5);
                continue;
            }

            // Silence replaces the captured frame only when muted and using built-in AEC.
            // Otherwise captured audio is passed on even while muted.
            byte[] dealedAudioData = (audioCapture.mute && audioCapture.usingBuiltInAec) ? audioDataMute : audioData;
            NativeDataSourceManager.putAudioData(sourceId, dealedAudioData,
                    audioCapture.bufferSize, audioCapture.recorder.getSampleRate(),
                    System.nanoTime() / 1000000 /* time in ms */);

        }

        try {
            // Stopping here, on the recording thread, lets stopCapture release the recorder right
            // after join.
            audioCapture.recorder.stop();
        } catch (Exception e) {
            LogWriter.error("AudioCapture.startCapture: stop recoder failed", e);
        }

        LogWriter.info("AudioCapture.startCapture: Recorder Thread Exit");

    }

}
