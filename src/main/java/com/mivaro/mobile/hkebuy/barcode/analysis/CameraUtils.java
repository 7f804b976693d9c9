/*
 * Reports whether the camera can be opened and its parameters read and written back; any exception
 * counts as unavailable, and a camera that did open is released before returning.
 */
package com.mivaro.mobile.hkebuy.barcode.analysis;

import android.hardware.Camera;

public class CameraUtils {
    public static boolean isCameraAvailable() {
        Camera camera = null;
        boolean available;
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            camera.setParameters(parameters);
            available = true;
        } catch (Exception e) {
            available = false;
        }
        if (camera != null) {
            camera.release();
        }
        return available;
    }
}
