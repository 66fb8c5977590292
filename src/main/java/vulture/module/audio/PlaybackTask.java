package vulture.module.audio;

import android.log.LogWriter;
import android.os.Process;

import vulture.module.call.nativemedia.NativeDataSourceManager;

/**
 * Playback loop of an AudioPlayer: takes one frame of the source's decoded audio at a time from
 * the call engine and writes it to the track (silence while muted) until the player stops.
 */
class PlaybackTask implements Runnable {

    final AudioPlayer player;
    final String sourceId;

    PlaybackTask(AudioPlayer player, String sourceId) {
        this.player = player;
        this.sourceId = sourceId;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        // 16-bit mono samples for one frame.
        int frameBytes = player.sampleRate * player.frameDurationMs / 1000 * 2;
        byte[] frame = new byte[frameBytes];
        byte[] silence = new byte[frameBytes];
        try {
            player.audioTrack.play();
        } catch (Exception e) {
            LogWriter.error("AudioPlay: start track failed", e);
            player.playing.set(false);
            return;
        }
        while (player.playing.get()) {
            int read = NativeDataSourceManager.getAudioData(sourceId, frame, frameBytes, player.sampleRate);
            if (read <= 0) {
                read = frameBytes;
                System.arraycopy(silence, 0, frame, 0, frameBytes);
            }
            player.audioTrack.write(player.mute ? silence : frame, 0, read);
        }
        try {
            player.audioTrack.stop();
        } catch (Exception e) {
            LogWriter.error("AudioPlay: stop track failed", e);
        }
    }
}
