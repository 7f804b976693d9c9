/*
 * Passes the phone's orientation to a GamePlaySurfaceView. start registers for the rotation vector
 * sensor, and each event becomes a 4x4 rotation matrix that is handed to the view. stop
 * unregisters. The registered flag is shared by start and stop, so calling either one twice does
 * no harm.
 */
package com.mivaro.show3d.Utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.mivaro.show3d.View.GamePlaySurfaceView;

/**
 * Turns the AR scene with the phone: the rotation sensor's matrix goes to the scene view.
 */
public class SensorMotionStrategy implements SensorEventListener {
    private final GamePlaySurfaceView view;
    private final SensorManager sensorManager;
    private final float[] rotationMatrix = new float[16];
    private boolean registered;

    public SensorMotionStrategy(Activity activity, GamePlaySurfaceView view) {
        this.view = view;
        this.sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null && !registered) {
            // Keeps the result of registering, so a failed registration leaves registered false
            // and stop does nothing.
            registered = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (registered) {
            sensorManager.unregisterListener(this);
            registered = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
            // The matrix array is reused for every event, so the view gets a copy it can keep.
            view.setRotationMatrixExt(rotationMatrix.clone());
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
