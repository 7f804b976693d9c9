/*
 * Answers a page's shake request once: startShake looks up the accelerometer and registers this
 * object as its listener, and onSensorChanged waits for a reading strong enough to count as a
 * shake. Then stopShake unregisters, the phone vibrates and the callback gets success. The
 * listening flag is shared by all three methods and is true only while a registration is live.
 */
package com.mivaro.mobile.ucwv.utils.shake;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.mivaro.mobile.ucwv.plugin.CallbackContext;

/**
 * A page's "shaking" call: listens to the accelerometer until the phone is shaken, then vibrates,
 * stops listening and answers the page.
 */
public class ShakeApiForJS implements SensorEventListener {
    /** The acceleration (m/s², gravity included) above which a move counts as a shake. */
    private static final float SHAKE_THRESHOLD = 19f;
    private final Activity activity;
    private final CallbackContext callbackContext;
    private SensorManager sensorManager;
    private boolean listening;

    public ShakeApiForJS(Activity activity, CallbackContext callbackContext) {
        this.activity = activity;
        this.callbackContext = callbackContext;
    }

    public void startShake() {
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            callbackContext.error("");
            return;
        }
        // registerListener returns false when the registration fails; listening then stays false,
        // so stopShake has nothing to undo and no event can answer the page.
        listening = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    public void stopShake() {
        if (listening) {
            sensorManager.unregisterListener(this);
            listening = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // The magnitude includes gravity (about 9.8 at rest), so a reading of (12, 12, 9) gives
        // sqrt(369) ≈ 19.2 and counts. The listening check drops events still queued after
        // stopShake, so the page is answered only once.
        if (listening && Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD) {
            stopShake();
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(300);
            }
            callbackContext.success("");
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
