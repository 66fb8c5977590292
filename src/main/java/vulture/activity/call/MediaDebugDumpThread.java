package vulture.activity.call;

import android.os.Environment;

/**
 * Copies the media debug dumps in the public ".vulture" directory to timestamped files on its own
 * thread, which keeps the file work off the UI thread.
 */
class MediaDebugDumpThread extends Thread {
    final CallActivity activity;

    MediaDebugDumpThread(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String strMediaDebug = Environment.getExternalStoragePublicDirectory(".vulture").getAbsolutePath();
        // All copies share one timestamp. For example, media.debug is copied to media.debug_<millis>
        // and ae_micin.pcm to ae_micin_<millis>.pcm.
        long timestamp = System.currentTimeMillis();
        this.activity.copyFile(strMediaDebug + "/media.debug", strMediaDebug + "/media.debug_" + timestamp);
        this.activity.copyFile(strMediaDebug + "/media.out.pcap", strMediaDebug + "/media.out.pcap" + timestamp);
        this.activity.copyFile(strMediaDebug + "/media.in.pcap", strMediaDebug + "/media.in.pcap_" + timestamp);
        this.activity.copyFile(strMediaDebug + "/ae_micin.pcm", strMediaDebug + "/ae_micin_" + timestamp + ".pcm");
        this.activity.copyFile(strMediaDebug + "/ae_spkin.pcm", strMediaDebug + "/ae_spkin_" + timestamp + ".pcm");
        this.activity.copyFile(strMediaDebug + "/ae_micout.pcm", strMediaDebug + "/ae_micout_" + timestamp + ".pcm");
        this.activity.copyFile(strMediaDebug + "/audio_micin.pcm", strMediaDebug + "/audio_micin_" + timestamp + ".pcm");
        this.activity.copyFile(strMediaDebug + "/audio_spkout.pcm", strMediaDebug + "/audio_spkout_" + timestamp + ".pcm");
    }
}
