/*
 * Bridges page script in a web view to the device: calls answer gyroscope support, a version
 * string, a window type and the cached text of the bundled three.min.js asset, and can close the
 * hosting activity or open a share screen. Calling gyroData turns on gyro mode and registers this
 * object as a gyroscope listener. From then on onSensorChanged multiplies each rotation rate by
 * the elapsed time, adds it into angle and formats the result into gyroParams, which later
 * gyroData calls return. stopGyro unregisters the listener. The asset text lives in a static
 * field, so every instance in the process shares one cached copy.
 */
package com.mivaro.show3d.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import java.io.IOException;
import java.io.InputStream;

public class JSInterface implements SensorEventListener {
    private Context mContext;

    public JSInterface(Context context) {
        mContext = context;
    }

    /**
     * Refreshed from the package manager by gyroAvailable and startGyro, and cleared by stopGyro.
     */
    private boolean isSupportGyro = false;
    private String mSDKVersion = "1.0.0";
    private String windowType = "0";
    private boolean windowFlag = false;
    /**
     * Only gyroData sets this, and startGyro registers the listener only after it is true.
     */
    private boolean isGyroOpen = false;
    private boolean mRegistered;
    /**
     * Event time in nanoseconds of the previous gyroscope event. Zero means no event has arrived
     * yet, so onSensorChanged skips integration on the first event and gyroData returns an empty
     * string.
     */
    private float timestamp;
    private String gyroParams;
    /**
     * Running sum of rate times seconds per axis. Gyroscope values are in rad/s, so these are
     * radians.
     */
    float[] angle = new float[3];
    /**
     * Converts nanoseconds to seconds. For example, 20,000,000 ns × NS2S = 0.02 s.
     */
    private static final float NS2S = 1.0f / 1000000000.0f;

    @JavascriptInterface
    public boolean gyroAvailable() {
        //FEATURE_SENSOR_GYROSCOPE
        isSupportGyro = mContext.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_SENSOR_GYROSCOPE);
        Show3DLogger.debug("gyroAvailable() return " + isSupportGyro);
        return isSupportGyro;
    }

    @JavascriptInterface
    public String version() {
        return mSDKVersion;
    }

    //判定当前窗口的状态，全屏、竖屏
    @JavascriptInterface
    public String setScreenType() {
        return windowType;
    }

    @JavascriptInterface
    public String resetView() {
        Show3DLogger.debug("resetVIew");
        // Resets the type before finishing the host. The cast requires mContext to be an Activity.
        windowType = "0";
        ((Activity) mContext).finish();
        return windowType;
    }

    private static String jsContent = "";

    @JavascriptInterface
    public String jsContent() {
        Show3DLogger.debug("js文件=" + jsContent);
        // The asset is read only while the cache is empty. On IOException the cache stays "" and
        // "" is returned, so the next call tries again.
        if ("".equals(jsContent)) {
            try {
                readJSToBuffer(mContext);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return jsContent;
    }

    @JavascriptInterface
    public String gyroData() {
        Show3DLogger.debug("gyroData=" + gyroParams);
        // Enabling gyro mode before startGyro is what lets the first call register the listener.
        // Later calls find mRegistered set and only read the latest angles.
        isGyroOpen = true;
        startGyro();
        return (timestamp == 0.0f) ? "" : gyroParams;
    }

    @JavascriptInterface
    public void gotoShare() {
        Show3DLogger.debug("share");
        showShareActivity();
    }

    private void readJSToBuffer(Context context) throws IOException {
        InputStream is = context.getResources().getAssets().open("three.min.js");
        // The buffer is sized from available() and filled by a single read, then decoded as UTF-8
        // into the shared static cache.
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        jsContent = new String(buffer, "utf-8");
        is.close();
        Show3DLogger.debug("jsContent=" + jsContent);
    }

    public void startGyro() {
        // The mRegistered guard keeps the listener from being registered twice.
        if (!mRegistered) {
            Show3DLogger.debug("startGyro");
            isSupportGyro = mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
            if (isSupportGyro) {
                SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
                Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                // A device can report the gyroscope feature yet return no default sensor. In that
                // case support is cleared and nothing is registered.
                if (sensor == null) {
                    isSupportGyro = false;
                    Show3DLogger.debug("TYPE_GYROSCOPE sensor not support!");
                    return;
                }
                // Before any gyroData call this method only checks support and never registers.
                if (isGyroOpen) {
                    sensorManager.registerListener(JSInterface.this, sensor, SensorManager.SENSOR_DELAY_GAME);
                    mRegistered = true;
                }
            } else {
                Show3DLogger.debug("TYPE_GYROSCOPE sensor not support!");
            }
        }
    }

    public void stopGyro() {
        if (mRegistered) {
            SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            // Removes this listener from every sensor. timestamp and angle keep their values
            // across a later start.
            sensorManager.unregisterListener(JSInterface.this);
            mRegistered = false;
            isSupportGyro = false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_GYROSCOPE) {
            return;
        }

        // Example: x rate 0.5 rad/s with events 20 ms apart gives dT = 0.02, so angle[0] grows by
        // 0.01.
        if (timestamp != 0) {
            final float dT = (event.timestamp - timestamp) * NS2S;
            angle[0] += event.values[0] * dT;
            angle[1] += event.values[1] * dT;
            angle[2] += event.values[2] * dT;
            String mLastX = String.valueOf(angle[0]);
            String mLastY = String.valueOf(angle[1]);
            String mLastZ = String.valueOf(angle[2]);
            // Formatted as "x,y,z", for example "0.01,0.0,-0.02".
            gyroParams = mLastX + "," + mLastY + "," + mLastZ;
            Show3DLogger.debug("mLastX==" + mLastX + ",mLastY==" + mLastY + ",mLastZ==" + mLastZ);
        }
        timestamp = event.timestamp;
    }

    // 跳转分享内容
    private void showShareActivity() {
        Bundle bundle = new Bundle();
        bundle.putInt("shareFrom", 0);
        bundle.putString("shareWays", "1,2,3,4,6");
        Intent intent = new Intent();
        intent.setClassName(mContext.getPackageName(),
                "com.mivaro.mobile.hkebuy.base.host.share.main.ShareActivity");
        intent.putExtras(bundle);
        // CLEAR_TOP is set, and the share screen is started for a result with request code 2. The
        // cast requires an Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity) mContext).startActivityForResult(intent,2);
    }
}
