package com.mivaro.mobile.hkebuy.barcode.decoding;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;

/**
 * 相机管理: opens the back camera on the preview surface, runs the preview, hands single preview
 * frames to the decoder and switches the flash light.
 */
public class CameraManager {

    protected final Activity activity;
    private Camera camera;
    private boolean previewing;
    private Handler frameHandler;
    private int frameMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera cam) {
            // One frame per request: the handler is cleared before the frame goes out.
            Handler handler = frameHandler;
            frameHandler = null;
            if (handler != null && data != null && camera != null) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                handler.obtainMessage(frameMessage, size.width, size.height, data).sendToTarget();
            }
        }
    };

    public CameraManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the camera once and shows its preview on the holder's surface.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
    }

    public Camera getCamera() {
        return camera;
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /**
     * Stops handing frames to the decoder; with stopCamera the preview itself stops too (a picture
     * can only be taken while it runs).
     */
    public void stopPreview(boolean stopCamera) {
        frameHandler = null;
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            if (stopCamera) {
                camera.stopPreview();
                previewing = false;
            }
        }
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview(true);
            camera.release();
            camera = null;
        }
    }

    /**
     * The next preview frame goes to handler as message what, with the width in arg1, the height
     * in arg2 and the NV21 bytes in obj.
     */
    public void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            frameHandler = handler;
            frameMessage = what;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * The luminance of a preview frame: its Y plane, the whole frame.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }

    public void openFlashLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            // a camera without a flash light refuses the mode
            SuningLog.e(this, e);
        }
    }
}
