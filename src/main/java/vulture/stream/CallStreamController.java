package vulture.stream;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.log.LogWriter;
import android.os.Bundle;
import android.view.Surface;

import java.util.List;

/**
 * The local camera of a call: opened while the call sends video, with the size and frame rate
 * the call engine asked for (message 3005), turned to the screen's orientation, and switched
 * between the front and the back camera. The preview goes to an off-screen texture; the engine
 * takes the picture from the camera.
 */
public class CallStreamController {

    /** Told when a camera switch is done. */
    public interface SwitchCallback {
        void onCameraSwitched();
    }

    private final Activity activity;
    private final CallStreamListener listener;
    private Camera camera;
    private SurfaceTexture texture;
    private int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int width;
    private int height;
    private int frameRate;
    /** The listener hears of a missing camera once, not on every start. */
    private boolean unavailableReported;

    public CallStreamController(Activity activity, CallStreamListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Opens the camera and starts its preview; does nothing while it is already capturing. */
    public synchronized void startCapture() {
        if (camera != null) {
            return;
        }
        int id = findCamera(facing);
        if (id < 0) {
            LogWriter.warn("CallStreamController, no camera to capture from");
            reportUnavailable();
            return;
        }
        try {
            camera = Camera.open(id);
            Camera.Parameters params = camera.getParameters();
            if (width > 0 && height > 0) {
                Camera.Size size = closestSize(params, width, height);
                if (size != null) {
                    params.setPreviewSize(size.width, size.height);
                }
            }
            if (frameRate > 0) {
                int rate = closestFrameRate(params, frameRate);
                if (rate > 0) {
                    params.setPreviewFrameRate(rate);
                }
            }
            camera.setParameters(params);
            texture = new SurfaceTexture(0);
            camera.setPreviewTexture(texture);
            applyOrientation(id);
            camera.startPreview();
        } catch (Exception e) {
            LogWriter.error("CallStreamController, camera failed", e);
            stopCapture();
            reportUnavailable();
        }
    }

    /** The supported preview size nearest to the asked one; null when the camera lists none. */
    private static Camera.Size closestSize(Camera.Parameters params, int w, int h) {
        Camera.Size best = null;
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                if (best == null || Math.abs(s.width - w) + Math.abs(s.height - h)
                        < Math.abs(best.width - w) + Math.abs(best.height - h)) {
                    best = s;
                }
            }
        }
        return best;
    }

    /** The supported preview frame rate nearest to the asked one; 0 when the camera lists none. */
    private static int closestFrameRate(Camera.Parameters params, int rate) {
        int best = 0;
        List<Integer> rates = params.getSupportedPreviewFrameRates();
        if (rates != null) {
            for (Integer r : rates) {
                if (r != null && (best == 0 || Math.abs(r - rate) < Math.abs(best - rate))) {
                    best = r;
                }
            }
        }
        return best;
    }

    private void reportUnavailable() {
        if (!unavailableReported) {
            unavailableReported = true;
            listener.onCameraUnavailable();
        }
    }

    /** Stops the preview and gives the camera back. */
    public synchronized void stopCapture() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (texture != null) {
            texture.release();
            texture = null;
        }
    }

    /** The engine asked for the local video: its size and frame rate apply from the next start. */
    public synchronized void onStreamRequested(Bundle request) {
        width = request.getInt("width");
        height = request.getInt("height");
        frameRate = (int) request.getFloat("framerate");
        if (camera != null) {
            stopCapture();
            startCapture();
        }
    }

    public synchronized void onOrientationChanged() {
        if (camera != null) {
            applyOrientation(findCamera(facing));
        }
    }

    /** Capturing goes on with the other camera (front or back). */
    public synchronized void switchCamera(SwitchCallback callback) {
        facing = facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_BACK
                : Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (camera != null) {
            stopCapture();
            startCapture();
        }
        callback.onCameraSwitched();
    }

    public void release() {
        stopCapture();
    }

    /** The camera with this facing, else the first one; -1 without cameras. */
    private static int findCamera(int facing) {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return count > 0 ? 0 : -1;
    }

    private void applyOrientation(int id) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int result = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + degrees) % 360) % 360
                : (info.orientation - degrees + 360) % 360;
        camera.setDisplayOrientation(result);
    }
}
