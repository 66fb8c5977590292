// Stand-in for the camera scan view of the vendored ZXing capture library
// (com.mining.app.zxing.*), which the app carried as source and which no repository serves.
// The camera belongs to the host: this view opens none. A scan result is handed in through
// handleDecode(text); while scanning it goes to the listener as an Intent whose "result_string"
// extra holds the text, and scanning then stops until startScan()/restartScan().
package com.mining.app.zxing.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MipcaCaptureView extends FrameLayout {

    public interface OnScanResultListener {
        void onScanResult(Intent data);
    }

    private OnScanResultListener listener;
    private boolean scanning = true;
    private boolean paused;

    public MipcaCaptureView(Context context) {
        super(context);
    }

    public MipcaCaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScanResultListener(OnScanResultListener listener) {
        this.listener = listener;
    }

    /** Hands in the text decoded from one camera frame; returns whether the listener got it. */
    public boolean handleDecode(String text) {
        if (!scanning || paused || listener == null) {
            return false;
        }
        scanning = false;
        listener.onScanResult(new Intent().putExtra("result_string", text));
        return true;
    }

    public boolean isScanning() {
        return scanning && !paused;
    }

    public void startScan() {
        scanning = true;
    }

    public void restartScan() {
        scanning = true;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void release() {
        scanning = false;
        listener = null;
    }

    public void destroy() {
        release();
    }
}
