/*
 * Runs a camera barcode scan for a membership card number and shows the decoded number in a
 * dialog. onResume builds a new CameraManager2 and then either opens the camera at once or waits
 * for surfaceCreated; initCamera then creates the CaptureActivityHandler. onPause closes the
 * camera, quits that handler and unregisters the light sensor, so the two callbacks must stay
 * paired. Messages sent to the internal handler, which is passed to the viewfinder view, add a
 * hint panel under the scan square and start light sensing, or show a decode-failure prompt.
 * handleDecode beeps, vibrates and opens the result dialog, and dismissing that dialog restarts
 * preview and decoding.
 */
package com.mivaro.mobile.hkebuy.barcode.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.barcode.CaptureActivity;
import com.mivaro.mobile.hkebuy.barcode.custom.MembershipCardViewfinderView;
import com.mivaro.mobile.hkebuy.barcode.decoding.CaptureActivityHandler;
import com.mivaro.mobile.hkebuy.barcode.decoding.InactivityTimer;
import com.mivaro.mobile.hkebuy.barcode.decoding.CameraManager2;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

/**
 * 会员卡扫码页面
 *
 */
public class MemberCardNumCaptureActivity extends CaptureActivity implements SensorEventListener {


    /**
     * Created by initCamera only when null, and cleared in onPause after quitSynchronously;
     * getCaptureHandler returns it, so it is null while paused.
     */
    private CaptureActivityHandler captureActivityHandler;
    private MembershipCardViewfinderView viewfinderView2;

    /**
     * Both are reset to null on each onResume and passed into each new CaptureActivityHandler.
     */
    private Vector<BarcodeFormat> decodeFormats2;
    private String characterSet2;

    /**
     * True only when the ringer mode was normal at the last onResume; it gates both loading and
     * playing the beep.
     */
    private boolean playBeep2;
    private static final long VIBRATE_DURATION2 = 200L;
    private boolean vibrate2;
    private InactivityTimer inactivityTimer2;
    private MediaPlayer mediaPlayer2;
    private ImageView flashLamp;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; onResume uses it to choose between
     * opening the camera now and registering the surface callback.
     */
    private boolean surfaceReady;
    /**
     * Torch state flipped by exitActivity; the light sensor offers the lamp prompt only while this
     * is false.
     */
    private boolean flashOn2 = false;
    /**
     * Name of the last lifecycle callback that ran, returned as is by takePicture.
     */
    private String lifecycleState2 = "";
    SurfaceHolder surfaceHolder2;
    /**
     * A new instance is made on each onResume, then closed and set to null in onPause, so
     * getCameraManager returns null while paused.
     */
    private CameraManager2 cameraManager2;
    private SensorManager sensorManager;
    /**
     * Prevents registering the sensor twice and lets onPause unregister only when a registration
     * happened.
     */
    private boolean sensorRegistered = false;
    /**
     * Bottom edge of the scan square as read from the viewfinder. The hint panel sits 28 below it
     * and the result dialog 50 below it. It stays zero until message 101 is handled.
     */
    private int scanSquareBottom;
    /**
     * Hint panel inflated when message 101 arrives; it is null before that, which onResume checks
     * before it starts light sensing.
     */
    private View cardNumView;
    private Button functionButton;
    private TextView functionHint;
    /**
     * Read from the boolean intent extra "fromWhich", default false; it selects the statistics
     * page name and the click event codes.
     */
    private boolean fromLogin;

    /**
     * Holds at most the first 12 characters of the last decoded text; it is returned to the caller
     * under the extra "cardnum".
     */
    String cardNumber = "";
    private Dialog resultDialog;

    /**
     * Handed to the viewfinder view in onCreate. It holds the activity weakly, so queued messages
     * do not keep a finished activity alive.
     */
    private final Handler handler = new ActivityHandler(this);

    public interface CameraOpenListener {

    }

    /**
     * Empty listener passed to the viewfinder; the interface declares no methods.
     */
    private CameraOpenListener cameraOpenListener = new CameraOpenListener() {
    };

    /**
     * Forwards what codes 101 and 102 to the activity, and drops messages once the activity is
     * gone or finishing.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<MemberCardNumCaptureActivity> activityRef;

        public ActivityHandler(MemberCardNumCaptureActivity activity) {
            activityRef = new WeakReference<MemberCardNumCaptureActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            if (activityRef.get().isFinishing()) {
                return;
            }

            // Code 101 first inflates and places the hint panel, then registers the light sensor;
            // the order matters because sensor callbacks update that panel. Code 102 shows the
            // decode-failure prompt with a rescan button.
            switch (msg.what) {
                case 101:
                    activityRef.get().getBitmapDir();
                    activityRef.get().switchToCaptureMode();
                    break;
                case 102:
                    activityRef.get().showFirstTimeTip(3);
                    break;
            }

        }
    }

    /**
     * Only finishes the activity and sets no result.
     */
    private void showSingleScanMode() {
        finish();
    }

    /**
     * Builds the beep player only when the beep is enabled and no player exists yet, so repeated
     * onResume calls reuse it. The raw sound is loaded from its asset descriptor at volume 0.1 and
     * prepared synchronously. On IOException the player is set back to null, so getCropOutputUri
     * then plays nothing.
     */
    private void switchToScanMode() {
        if (playBeep2 && mediaPlayer2 == null) {
            // Makes the hardware volume keys adjust the music stream that the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            mediaPlayer2 = new MediaPlayer();
            mediaPlayer2.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer2.setOnCompletionListener(completionListener2);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.didi);
            try {
                mediaPlayer2.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer2.setVolume(0.1f, 0.1f);
                mediaPlayer2.prepare();
            } catch (IOException e) {
                mediaPlayer2 = null;
                SuningLog.e(this, e);
            }
        }
    }

    /**
     * Registers this activity for light readings at normal delay, but only when the device lists
     * at least one light sensor; onSensorChanged then drives the lamp prompt.
     */
    private void switchToCaptureMode() {

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensor = sensorManager.getSensorList(Sensor.TYPE_LIGHT);
        // 判断设备是否有光感器
        if (sensor != null && !sensor.isEmpty()) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT), SensorManager.SENSOR_DELAY_NORMAL);
            sensorRegistered = true;
        }
    }

    /**
     * Reads the scan square bottom, inflates the hint panel and adds it to the scan_view frame,
     * centred horizontally 28 units below that bottom, then shows the plain scan hint. It must run
     * before any showFirstTimeTip call, because that method dereferences cardNumView,
     * functionButton and functionHint.
     */
    private void getBitmapDir() {
        scanSquareBottom = viewfinderView2.getScanSquerBottom();
        FrameLayout fl = (FrameLayout) findViewById(R.id.scan_view);
        cardNumView = LayoutInflater.from(this).inflate(R.layout.view_barcode_cardnum_items, null);
        functionButton = (Button) cardNumView.findViewById(R.id.btn_scan_cardnum_function);
        functionHint = (TextView) cardNumView.findViewById(R.id.tv_scan_cardnum_function);
        FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        fllp.topMargin = scanSquareBottom + 28;
        fl.addView(cardNumView, fllp);
        showFirstTimeTip(1);

    }

    /**
     * Static, so the one-second window is shared by every instance of this activity within the
     * process.
     */
    private static long lastClickTime2;

    // 拦截一秒内的重复点击
    private boolean decodeCapturedImage() {
        // Returns true when a click comes less than 1000 ms after the last accepted one. For
        // example, clicks at 5000 and 5600 ms give a delta of 600, so the second click is ignored.
        // A zero or negative delta is accepted and resets the stored time.
        long click_new_time = System.currentTimeMillis();
        long delta_time = click_new_time - lastClickTime2;
        if (0 < delta_time && delta_time < 1000) {
            return true;
        }
        lastClickTime2 = click_new_time;
        return false;
    }


    /**
     * Plays the beep when it is enabled and loaded, then vibrates for 200 ms; handleDecode calls
     * this on each decode.
     */
    private void getCropOutputUri() {
        if (playBeep2 && mediaPlayer2 != null) {
            mediaPlayer2.start();
        }
        if (vibrate2) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(VIBRATE_DURATION2);
        }
    }


    /**
     * Toggles the torch: swaps the lamp icon, asks the camera manager to close or open the flash,
     * flips flashOn2 and restores the plain scan hint. It calls cameraManager2 directly, so the
     * camera must have been set up since the last onResume.
     */
    private void exitActivity() {
        if (flashOn2) {
            flashLamp.setImageResource(R.drawable.led_lamp_close);
            cameraManager2.closeFlashLight();
        } else {
            flashLamp.setImageResource(R.drawable.led_lamp_open);
            cameraManager2.openFlashLight();
        }
        flashOn2 = !flashOn2;
        showFirstTimeTip(1);

    }

    /**
     * Chooses the statistics title from fromLogin, matching the page name set in onCreate.
     */
    @Override
    public String getStatisticsTitle() {
        if (fromLogin) {
            return getResources().getString(R.string.page_merge_scan_card_login_statistic);
        } else {
            return getResources().getString(R.string.page_merge_scan_card_merge_statistic);
        }
    }

    /**
     * Redraws the viewfinder; onPause calls this after dismissing the result dialog.
     */
    @Override
    public void resetState() {
        viewfinderView2.drawViewfinder();
    }

    @Override
    public Handler getCaptureHandler() {
        return captureActivityHandler;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each click first passes through the one-second debounce. Cancel finishes the activity, and
     * the lamp toggles the flash and records a click event.
     */
    @Override
    public void onClick(View v) {
        if (decodeCapturedImage()) {
            return;
        }

        switch (v.getId()) {
            case R.id.scan_cancel_btn:
                showSingleScanMode();
                break;
            case R.id.scan_flash_lamp:
                exitActivity();
                StatisticsTools.setClickEvent("1181208");
                break;

            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_cardnum);

        fromLogin = getIntent().getBooleanExtra("fromWhich", false);
        lifecycleState2 = "onCreate";
        viewfinderView2 = (MembershipCardViewfinderView) findViewById(R.id.viewfinder_view);
        viewfinderView2.setCammerOpenListener(this.cameraOpenListener);
        ImageView cancelButton = (ImageView) findViewById(R.id.scan_cancel_btn);
        flashLamp = (ImageView) findViewById(R.id.scan_flash_lamp);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        surfaceHolder2 = surfaceView.getHolder();
        cancelButton.setOnClickListener(this);
        flashLamp.setOnClickListener(this);
        // The surface is treated as not ready until surfaceCreated reports it, so the first
        // onResume registers the surface callback.
        surfaceReady = false;

        inactivityTimer2 = new InactivityTimer(this);

        viewfinderView2.setHandler(handler);
        setTitle(R.string.page_merge_scan_card_login);
        if (fromLogin) {
            getPageStatisticsData().setPageName(getString(R.string.page_merge_scan_card_login_statistic));
        } else {
            getPageStatisticsData().setPageName(getString(R.string.page_merge_scan_card_merge_statistic));
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the viewfinder bitmap and stops the inactivity timer created in onCreate.
        super.onDestroy();
        lifecycleState2 = "onDestroy";
        viewfinderView2.releaseBitmap();
        inactivityTimer2.shutdown();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press that is not a key repeat first closes an open result dialog, whose dismiss
        // listener resumes decoding; otherwise it finishes the activity. The key is consumed in
        // both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (resultDialog != null && resultDialog.isShowing()) {
                resultDialog.dismiss();
            } else {
                showSingleScanMode();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleState2 = "onPause";
        // Turns the torch off before the camera is closed, so flashOn2 reads false when the
        // activity comes back.
        if (flashOn2) exitActivity();
        // Dismissing here runs the dismiss listener, which asks the handler to restart decoding
        // before that handler is quit below.
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
            resetState();
        }

        if (sensorRegistered) {
            // 取消传感器监听
            sensorManager.unregisterListener(this);
            sensorRegistered = false;
        }

        // Closes the camera and nulls the manager so that onResume builds a fresh one.
        if (cameraManager2 != null)
            cameraManager2.closeDriver();
        cameraManager2 = null;

        // Stops the decode handler and waits for it; after resuming, initCamera creates a new one.
        if (captureActivityHandler != null) {
            captureActivityHandler.quitSynchronously();
            captureActivityHandler = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleState2 = "onResume";

        // On resume, light sensing restarts only once the hint panel exists; before that, message
        // 101 starts it.
        if (!sensorRegistered && cardNumView != null) {
            switchToCaptureMode();
        }
        // A fresh camera manager must exist before initCamera or surfaceCreated runs below.
        cameraManager2 = new CameraManager2(this);

        // If the surface survived the pause, the camera is opened now; otherwise surfaceCreated
        // opens it once the surface appears.
        if (surfaceReady) {
            initCamera(surfaceHolder2);
        } else {
            surfaceHolder2.addCallback(this);
            surfaceHolder2.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        decodeFormats2 = null;
        characterSet2 = null;

        playBeep2 = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes turn the beep off, while vibration stays on in every
        // mode.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep2 = false;
        }
        switchToScanMode();
        vibrate2 = true;

    }

    @Override
    public CameraManager2 getCameraManager() {
        return cameraManager2;
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        // Resets the inactivity timer, draws the captured frame on the viewfinder, beeps and
        // vibrates, then shows the decoded text in the result dialog.
        inactivityTimer2.onActivity();
        viewfinderView2.drawResultBitmap(barcode);
        getCropOutputUri();
        String barcodeText = rawResult.getText();
        SuningLog.d(this, "-------barcode------: " + barcodeText);
        showResultDialog(barcodeText);
    }


    @Override
    public void initCamera(SurfaceHolder surfaceHolder) {
        // Opening the driver can throw IOException or RuntimeException. Either one is logged and
        // no handler is created, so decoding does not start. Otherwise a handler is created once
        // per camera session, using the formats and character set reset in onResume.
        try {
            cameraManager2.openDriver(surfaceHolder);
        } catch (IOException ioe) {
            SuningLog.e(this, ioe);
            return;
        } catch (RuntimeException e) {
            SuningLog.e(this, e);
            return;
        }
        if (captureActivityHandler == null) {
            captureActivityHandler = new CaptureActivityHandler(this, decodeFormats2, characterSet2);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public String takePicture() {
        return lifecycleState2;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surfaceReady check stops the camera from being opened a second time for a surface
        // already known.
        if (!surfaceReady) {
            surfaceReady = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        // Treats the first value as lux. Below 50 with the torch off it shows the lamp prompt,
        // above 100 it restores the plain hint, and from 50 to 100 it changes nothing, so the
        // display does not flicker near a single threshold. For example, 30 shows the prompt, 70
        // keeps the current view and 150 returns to the hint.
        float l = event.values[0];
        SuningLog.i("Sensor Light", "cur light is " + l);
        if (sensorManager != null && !flashOn2 && l < 50.0f) {
            showFirstTimeTip(2);
        } else if (l > 100.0f) {
            showFirstTimeTip(1);
        }
    }


    private void showFirstTimeTip(int what) {
        // Switches the hint panel by code. Code 1 shows the scan hint with the button hidden, and
        // 2 offers a button that toggles the torch. Code 3 offers a button that restarts preview
        // and decoding and returns to code 1, and 4 hides the panel. Other codes do nothing, and
        // each call with 2 or 3 replaces the button's click listener.
        if (what == 1) {
            cardNumView.setVisibility(View.VISIBLE);
            functionHint.setText(getString(R.string.barcode_scan_hint));
            functionButton.setVisibility(View.GONE);
        } else
            if (what == 2) {
                cardNumView.setVisibility(View.VISIBLE);
                functionButton.setText(getString(R.string.barcode_start_lamb));
                functionHint.setText(getString(R.string.barcode_open_lamb_hint));
                functionButton.setVisibility(View.VISIBLE);
                functionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsTools.setClickEvent("1181207");
                        exitActivity();
                    }
                });
            } else
                if (what == 4) {
                    cardNumView.setVisibility(View.GONE);
                } else
                    if (what == 3) {
                        cardNumView.setVisibility(View.VISIBLE);
                        functionButton.setText(getString(R.string.barcode_rescan_btn_text));
                        functionHint.setText(getString(R.string.barcode_decode_fail_hint));
                        functionButton.setVisibility(View.VISIBLE);
                        functionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (captureActivityHandler != null) {
                                    captureActivityHandler.restartPreviewAndDecode();
                                }
                                showFirstTimeTip(1);
                                if (fromLogin) {
                                    StatisticsTools.setClickEvent("1181209");
                                } else {
                                    StatisticsTools.setClickEvent("1310204");
                                }
                            }

                        });
                    }
    }

    public void showResultDialog(String textResult) {
        // Hides the panel and shows the card number in a dialog pinned to the top, 50 below the
        // scan square.
        showFirstTimeTip(4);
        View view = getLayoutInflater().inflate(R.layout.dialog_barcode_custom_new, null);
        TextView tvHint = (TextView) view.findViewById(R.id.message);

        // Longer text keeps only its first 12 characters, so a 15-character code shows characters
        // 0 to 11; text of 12 characters or fewer, including empty text, is kept whole.
        if (!TextUtils.isEmpty(textResult) && textResult.length() > 12) {
            cardNumber = textResult.substring(0, 12);
        } else {
            cardNumber = textResult;
        }
        tvHint.setText(getString(R.string.barcode_result_hint) + "\n" + cardNumber);

        Button confirmBtn = (Button) view.findViewById(R.id.button2);
        Button reScanBtn = (Button) view.findViewById(R.id.button3);

        // This button only records a click and dismisses the dialog, which resumes scanning
        // through the dismiss listener.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromLogin) {
                    StatisticsTools.setClickEvent("1181206");
                } else {
                    StatisticsTools.setClickEvent("1310203");
                }
                resultDialog.dismiss();
            }
        });
        // This button returns the card number to the caller under "cardnum" with RESULT_OK and
        // finishes the activity.
        reScanBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (fromLogin) {
                    StatisticsTools.setClickEvent("1181205");
                } else {
                    StatisticsTools.setClickEvent("1310202");
                }

                Intent intent = new Intent();
                intent.putExtra("cardnum", cardNumber);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        resultDialog = new Dialog(this, R.style.Activity_MyDialog);
        resultDialog.setContentView(view);
        Window window = resultDialog.getWindow();
        if (null != window) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.TOP;
            lp.y = scanSquareBottom + 50;
            window.setAttributes(lp);
        }

        // A tap outside or any other dismissal runs the listener below, which restarts preview and
        // decoding and restores the scan hint.
        resultDialog.setCanceledOnTouchOutside(true);
        resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (captureActivityHandler != null) {
                    captureActivityHandler.restartPreviewAndDecode();
                }
                showFirstTimeTip(1);
            }
        });
        resultDialog.show();
    }

    /**
     * Rewinds the beep when it finishes, so the next start plays from the beginning.
     */
    private final MediaPlayer.OnCompletionListener completionListener2 = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

}
