/*
 * Runs the camera scanning screen: a preview surface feeds CaptureActivityHandler, and each
 * decoded code reaches handleDecode. handleDecode returns QR and Data Matrix text to the caller,
 * passes it to ScanCodeAnalysis, or, in capture mode, keeps it for the result screen. In scan
 * mode, gallery picks are decoded from their file path on a worker thread. In capture mode they
 * are cropped and sent as JPEG bytes to CaptureResultActivity, with results coming back through a
 * weak-referenced handler. The camera opens in onResume once a surface exists and closes in
 * onPause, while flags such as isCapturing, scanKind and exitedByScan tie clicks, callbacks and
 * onDestroy statistics together.
 */
package com.mivaro.mobile.hkebuy.barcode;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.statistics.BPSTools;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.barcode.analysis.CacheDirUtils;
import com.mivaro.mobile.hkebuy.barcode.analysis.CameraUtils;
import com.mivaro.mobile.hkebuy.barcode.analysis.PrefUtils;
import com.mivaro.mobile.hkebuy.barcode.analysis.ScanCodeAnalysis;
import com.mivaro.mobile.hkebuy.barcode.analysis.StorageUtils;
import com.mivaro.mobile.hkebuy.barcode.capturebuy.ui.CaptureResultActivity;
import com.mivaro.mobile.hkebuy.barcode.custom.ViewfinderView;
import com.mivaro.mobile.hkebuy.barcode.custom.dialog.CaptureDialog;
import com.mivaro.mobile.hkebuy.barcode.decoding.BarcodeDecoder;
import com.mivaro.mobile.hkebuy.barcode.decoding.CameraManager;
import com.mivaro.mobile.hkebuy.barcode.decoding.CaptureActivityHandler;
import com.mivaro.mobile.hkebuy.barcode.decoding.InactivityTimer;
import com.mivaro.mobile.hkebuy.barcode.model.AdInfo;
import com.mivaro.mobile.hkebuy.barcode.ui.ScanCodeHistoryActivity;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.switchs.util.SwitchConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Vector;

import org.json.JSONObject;

/**
 * 扫一扫
 *
 */
public class CaptureActivity extends SuningActivity implements SurfaceHolder.Callback,
        View.OnClickListener, SuningNetTask.OnResultListener {
    /**
     * 广告相关
     */
    private ImageLoader imageLoader;
    /**
     * 广告实体类
     */
    private AdInfo adInfo;
    /**
     * 广告图
     */
    private ImageView adImage;
    /**
     * 广告Layout
     */
    private View adLayout;
    /**
     * 广告是否已关闭
     */
    private boolean adClosed = true;

    public CameraManager cameraManager; // 相机管理
    /**
     * Created by initCamera only after the driver opens, and nulled in onPause after
     * quitSynchronously, so it is null whenever the camera is not running; every caller here
     * checks it before use.
     */
    public CaptureActivityHandler captureHandler;
    private ViewfinderView viewfinderView;
    private ImageView galleryButton;
    /**
     * Set from the picked image's Uri on the UI thread before decodeCapturedImage starts its
     * thread, which reads it; reset to empty when the pick returned no Uri.
     */
    private String galleryPath = "";
    private ImageView flashButton;
    private ImageView historyButton;
    public SurfaceHolder surfaceHolder;
    /**
     * 闪光标识
     */
    private boolean flashOn = false;
    /**
     * Holds the name of the last lifecycle step reached: onCreate, onResume (set in startCamera),
     * onPause or onDestroy.
     */
    public String lifecycleState = "";
    /**
     * True between surfaceCreated and surfaceDestroyed; startCamera uses it to decide whether to
     * open the camera at once or wait for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Only ever assigned null in this class, so the capture handler is always built with null
     * formats and a null character set.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean vibrate;
    private ScanCodeAnalysis resultHandler;
    private TextView scanTab;
    private TextView captureTab;
    private LinearLayout scanCoverLayout;
    private ImageView pictureButton;
    private ImageView tipsButton;
    /**
     * True in photo-capture mode; it changes how decode results, gallery picks and the ad layout
     * are handled.
     */
    private boolean isCapturing = false;
    private Cursor imageCursor = null;
    /**
     * 扫描的类型，-1 表示未选择
     */
    private int scanKind = -1;
    /**
     * Receives worker-thread results and the delayed gallery message on the main thread, and also
     * runs the three-second end of the start-up window.
     */
    private final Handler uiHandler = new ScanMessageHandler(this);
    /**
     * Cleared three seconds after onCreate; onDestroy reports a failed scan only once it is false.
     */
    private boolean initializing = true;
    /**
     * Static, so the one-second click guard is shared across all instances of this screen.
     */
    private static long lastClickTime;
    /**
     * Set when the user leaves through a scan result, the history screen or capture mode; it
     * suppresses the failure report in onDestroy.
     */
    private boolean exitedByScan = false;
    /**
     * Last code text seen while in capture mode, attached to the next result screen and then
     * cleared.
     */
    private String qrCodeText;
    /** 是否可拍照 */
    private boolean cameraAvailable = true;
    /**
     * 仅扫码提示
     */
    private TextView onlyScanTip;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        SuningLog.i("CaptureActivity", "onCreate");
        setContentView(R.layout.activity_barcode);
        lifecycleState = "onCreate";
        initView();
        initData();
        // 判断相机
        if (!CameraUtils.isCameraAvailable()) {
            cameraAvailable = false;
            ToastUtil.showToast(R.string.camera_open);
        }
        // Ends the start-up window after 3000 ms; a screen closed before then is not counted as a
        // failed scan in onDestroy.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initializing = false;
            }
        }, 3000);
        getPageStatisticsData().setPageName(getResources().getString(R.string.act_search_barcode_zing));
    }

    @Override
    public String getStatisticsTitle() {
        return getResources().getString(R.string.act_search_barcode_zing);
    }

    /**
     * Looks up the views and routes each button click to onClick; the surface callback is not
     * added here but in startCamera, and hasSurface starts false so the first resume waits for
     * surfaceCreated.
     */
    private void initView() {
        ImageView cancelButton = (ImageView) findViewById(R.id.scan_cancel_btn);
        galleryButton = (ImageView) findViewById(R.id.scan_gallery_choce);
        adImage = (ImageView) findViewById(R.id.iv_ad);
        adLayout = findViewById(R.id.fl_ad);
        ImageView mAdCloseImage = (ImageView) findViewById(R.id.iv_ad_close);
        flashButton = (ImageView) findViewById(R.id.scan_flash_lamp);
        historyButton = (ImageView) findViewById(R.id.scan_history_time);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        scanTab = (TextView) findViewById(R.id.barcode_scan);
        captureTab = (TextView) findViewById(R.id.barcode_capture);
        pictureButton = (ImageView) findViewById(R.id.caputure_picture);
        tipsButton = (ImageView) findViewById(R.id.capture_tips);
        onlyScanTip = (TextView) findViewById(R.id.only_barcode_scan);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        scanCoverLayout = (LinearLayout) findViewById(R.id.scanViewCover);
        surfaceHolder = surfaceView.getHolder();
        cancelButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        scanTab.setOnClickListener(this);
        captureTab.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        tipsButton.setOnClickListener(this);
        mAdCloseImage.setOnClickListener(this);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        // A caller that sets isFromShoppingCartCoppon to true gets no history button; the same
        // flag makes shouldReturnResult send the code back instead of analysing it.
        if (getIntent().hasExtra("isFromShoppingCartCoppon") && getIntent().getBooleanExtra("isFromShoppingCartCoppon", false)) {
            historyButton.setVisibility(View.GONE);
        }
        showSingleScanMode();
        imageLoader = new ImageLoader(this);
    }

    /**
     * Reopens the camera on every resume because onPause always closes it and drops the
     * CameraManager.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SuningLog.i("CaptureActivity", "onResume");
        startCamera();
    }

    /**
     * Builds a fresh CameraManager, opens the camera now if the surface survived the pause or
     * otherwise registers for surfaceCreated, then re-arms the beep and vibration.
     */
    private void startCamera() {
        cameraManager = new CameraManager(this);
        lifecycleState = "onResume";
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
        // 播放音频
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Any ringer mode other than normal, such as silent or vibrate, turns the beep off, so
        // prepareBeep then creates no player.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        prepareBeep();
        // 设置振动
        vibrate = true;
        if (viewfinderView != null) {
            viewfinderView.drawViewfinder();
        }
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public Handler getCaptureHandler() {
        return captureHandler;
    }

    public void resetState() {
    }

    /**
     * @Description: 处理解码结果
     */
    private void handleDecodeSuccess(Message message) {
        // The message obj is the Result posted by decodeCapturedImage; a gallery decode has no
        // bitmap, so null is passed on.
        Result result = (Result) message.obj;
        handleDecode(result, null);
    }

    /**
     * @Description: 处理选择的图片
     */
    private void handleGalleryUri(Message message) {
        Uri uri = (Uri) message.obj;
        // A pick with no data Uri clears the stored path and decodes nothing.
        if (uri == null) {
            galleryPath = "";
            return;
        }
        // The path is resolved on the main thread; decodeCapturedImage then reads galleryPath from
        // its worker thread.
        galleryPath = getPathFromUri(this, uri); // 得到文件路径
        decodeCapturedImage();
    }

    /**
     * Resolves a picked image Uri to a path. Content Uris from the photos authority yield their
     * last path segment, and other content Uris are looked up in the media DATA column. File Uris
     * give their path, and any other scheme gives null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String pathString = null;
        if ("content".equalsIgnoreCase(uri.getScheme())) { // 是否为Android 内容提供器
            if (isGooglePhotosUri(uri)) {
                pathString = uri.getLastPathSegment();
            } else {
                pathString = getDataColumn(context, uri, null, null);
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {// 是否为文件
            pathString = uri.getPath();
        }
        return pathString;
    }

    // 根据Uri 查询文件路径
    public static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {
        Cursor cursor = null;
        // Only the media DATA column is requested; the first row's value is returned, or null when
        // the query yields no cursor or no rows.
        String column = MediaStore.Images.Media.DATA;
        String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            // Closes the cursor on every exit, including the early return and any exception from
            // the query or getColumnIndexOrThrow.
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Matches by exact content authority only; the rest of the Uri is not inspected.
     */
    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /**
     * @Description: 未识别到条码的提示
     */
    private void showNotFoundDialog() {
        // Shown when the worker thread's decoder returns no Result for the picked image file.
        displayDialog(null, getString(R.string.act_search_barcode_not_find_barcode), null, null,
                getString(R.string.pub_confirm), null);
    }

    /*
     *处理结果
     */
    public void handleDecode(Result result, Bitmap barcode) {
        // In scan mode it beeps, vibrates and acts on the code; in capture mode it only remembers
        // the text for the result screen and keeps decoding.
        if (!isCapturing) {

            // Tells the inactivity timer that a scan just happened.
            inactivityTimer.onActivity();
            playBeepAndVibrate();
            String reuslt = result.getText();
            SuningLog.d(this, "-------barcode------: " + reuslt);
            if (!TextUtils.isEmpty(reuslt) && !TextUtils.isEmpty(result.getText())) {
                // Marks a real scan so onDestroy does not report a failure; the start and success
                // statistics are logged as a pair.
                exitedByScan = true;
                BPSTools.start(this, getString(R.string.scan_barcode));
                BPSTools.success(this, getString(R.string.scan_barcode), 0);
                // Only QR and Data Matrix results are acted on; any other format, such as EAN_13,
                // shows a tip and returns, and this branch itself does not restart preview.
                if (result.getBarcodeFormat() == BarcodeFormat.QR_CODE
                        || result.getBarcodeFormat() == BarcodeFormat.DATA_MATRIX) {
                    // Callers that asked for the code get it back as the barCode extra with
                    // RESULT_OK and this screen closes; otherwise ScanCodeAnalysis, created on
                    // first use and then reused, interprets the text.
                    if (shouldReturnResult()) {
                        Intent mIntent = new Intent();
                        mIntent.putExtra("barCode", reuslt);
                        setResult(SuningActivity.RESULT_OK, mIntent);
                        finish();
                    } else {
                        if (resultHandler == null) {
                            resultHandler = new ScanCodeAnalysis(this);
                        }
                        resultHandler.analyze(reuslt, true);

                        StatisticsTools.setClickEvent("129011001");

                    }
                } else {
                    // The tip dialog's confirm button is what schedules the preview restart for
                    // this case.
                    showScanTipDialog();
                    return;
                }
            }
        } else {
            // An empty text keeps any earlier qrCodeText; restartPreviewAndDecode keeps the camera
            // scanning in capture mode.
            if (!TextUtils.isEmpty(result.getText())) {
                qrCodeText = result.getText();
            }
            captureHandler.restartPreviewAndDecode();
        }
        // Not reached from the non-QR tip branch, which returns early.
        SuningLog.e("CaptureActivity", result.getText());
    }

    /**
     * 判断当前界面是否有必要返回扫描结果
     */
    private boolean shouldReturnResult() {
        // True when the Intent carries isFromShoppingCartCoppon or isFromDelivery as true, or a
        // returnBarcode extra set to true; a missing extra counts as false.
        boolean ret = false;
        boolean isFromShoppingCartCoppon = getIntent().getBooleanExtra("isFromShoppingCartCoppon",
                false);
        boolean isFromDelivery = getIntent().getBooleanExtra("isFromDelivery", false);
        Bundle bundle = getIntent().getExtras();
        boolean needReturn = (bundle != null && bundle.getBoolean("returnBarcode", false));
        if (isFromShoppingCartCoppon || isFromDelivery || needReturn) {
            ret = true;
        }
        return ret;
    }

    /**
     * Tells the user which codes are handled. On confirm, it posts restart_preview to the capture
     * handler after 1000 ms so scanning resumes; nothing is posted if the handler has since been
     * released.
     */
    private void showScanTipDialog() {
        displayDialog("", getString(R.string.barcode_scan_tip), "", null, getString(R.string.pub_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (captureHandler != null) {
                    captureHandler.sendEmptyMessageDelayed(R.id.restart_preview, 1000);
                }
            }
        });
    }
    /**
     * Opens the camera driver on the given surface and then builds the capture handler once. An
     * IOException or RuntimeException from openDriver is logged and leaves captureHandler null, so
     * no decoding starts. Does nothing if onPause already dropped the CameraManager.
     */
    public void initCamera(SurfaceHolder surfaceHolder) {
        if (cameraManager == null) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
        } catch (IOException ioe) {
            SuningLog.e(this, ioe);
            return;
        } catch (RuntimeException ex) {
            SuningLog.e(this, ex);
            return;
        }

        // An existing handler is kept, so a repeated call does not start a second one.
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    /**
     * Resets the flash button and flag to off because the camera is about to close, then tears
     * down preview, handler and driver in that order; closeDriver runs even when no handler was
     * ever made, such as after a failed open.
     */
    @Override
    protected void onPause() {
        super.onPause();
        lifecycleState = "onPause";
        flashButton.setImageResource(R.drawable.led_lamp_close);
        flashOn = false;
        if (captureHandler != null) {
            if (cameraManager != null) {
                //先停止预览，后停止任务。
                cameraManager.stopPreview(true);
            }
            // Runs after stopPreview, as the inline note requires; the handler is then nulled so
            // initCamera builds a new one on the next resume.
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        // Dropped so later clicks find no manager; startCamera creates a new one on resume.
        cameraManager = null;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Counts a failure only if the screen stayed at least three seconds and the user left
        // without a scan, history or capture-mode exit. Example: closing with back at second five
        // after no scan reports fail, while closing at second two reports nothing.
        if(!initializing && !exitedByScan){
            BPSTools.start(this, getString(R.string.scan_barcode));
            BPSTools.fail(this, getString(R.string.scan_barcode), "", "", "", false);
            SuningLog.d("CaptureActivity", "CaptureActivity onDestroy() called with: BPSTools fail");
        }else{
            SuningLog.d("CaptureActivity", "CaptureActivity onDestroy() called with: BPSTools no");
        }

        lifecycleState = "onDestroy";
        if (viewfinderView != null) {
            viewfinderView.releaseBitmap();
        }
        inactivityTimer.shutdown();
        // Closes imageCursor only if it was set and is still open; a close error is logged, not
        // thrown.
        if (imageCursor != null && !imageCursor.isClosed()) {
            try {
                imageCursor.close();
            } catch (Exception e){
                SuningLog.e(this, e);
            }

        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first call after a destroy opens the camera; startCamera covers the case where
        // the surface already exists.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Makes the next startCamera wait for a new surface instead of opening on a destroyed one.
        hasSurface = false;

    }

    private boolean playBeep;
    /**
     * Beep volume on MediaPlayer's 0.0 to 1.0 scale, so the sound plays at a tenth of full level.
     */
    private static final float BEEP_VOLUME = 0.1f;

    /**
     * Creates the beep player once, loads the raw sound and prepares it; when playBeep is false no
     * player is made, and an IOException leaves mediaPlayer null so playBeepAndVibrate stays
     * silent.
     */
    private void prepareBeep() {
        if (playBeep && mediaPlayer == null) {
            // Play on the music stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(completionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.didi);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
                        file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                SuningLog.e(this, e);
                mediaPlayer = null;
            }
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer player) {
            player.seekTo(0);
        }
    };

    /**
     * The player is reused, so each start replays from the position the completion listener
     * rewound to; vibration lasts 200 ms whenever vibrate is set, which startCamera always does.
     */
    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(200L);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event closes the screen; auto-repeat events from a held key go
        // to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Clicks within a second of the last accepted one are dropped for every button, including
        // the ad close button.
        if (isRepeatedClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.scan_gallery_choce: {
                StatisticsTools.setClickEvent("129011004");
                openGalleryPicker();
            }
            break;
            case R.id.scan_cancel_btn: {
                exitActivity();
            }
            break;
            case R.id.scan_history_time: {
                StatisticsTools.setClickEvent("129011002");
                // Leaving for history counts as a scan exit, so onDestroy reports no failure.
                exitedByScan = true;
                startActivity(new Intent(CaptureActivity.this, ScanCodeHistoryActivity.class));
                finish();
            }

            break;
            case R.id.scan_flash_lamp: {
                if (!cameraAvailable) { // 判断相机不可用
                    ToastUtil.showToast(R.string.camera_open);
                    return;
                }
                // Only the switch to off logs a click event; the flag flips even when no
                // CameraManager exists, so the icon and flag stay in step.
                if (flashOn) {
                    StatisticsTools.setClickEvent("129011003");
                    flashButton.setImageResource(R.drawable.led_lamp_close);
                    if (cameraManager != null) {
                        cameraManager.closeFlashLight();
                    }
                } else {
                    flashButton.setImageResource(R.drawable.led_lamp_open);
                    if (cameraManager != null) {
                        cameraManager.openFlashLight();
                    }
                }
                flashOn = !flashOn;
            }
            break;
            case R.id.caputure_picture: {
                // Preview is stopped before the picture is taken; the JPEG bytes then go to the
                // result screen with fromGallery false.
                if (cameraManager != null) {
                    cameraManager.stopPreview(false);
                }
                takePicture();
            }
            break;
            case R.id.capture_tips:
                showTipByKind(scanKind);
                break;
            case R.id.barcode_scan:
                switchToScanMode();
                break;
            case R.id.barcode_capture:
                switchToCaptureMode();
                break;
            // The ad image is registered for clicks only after an ad loads; without adInfo a click
            // does nothing.
            case R.id.iv_ad:// 广告图片
                if (adInfo != null) {
                    PageRouterUtils.homeBtnForward(adInfo.getLinkUrl());
                }
                break;
            case R.id.iv_ad_close:// 广告关闭
                // Marking the ad closed keeps switchToScanMode from showing it again.
                adClosed = true;
                adLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Shared by the back key and the cancel button, so both simply finish the screen.
     */
    private void exitActivity() {
        finish();
    }

    private void showTipView(int tipLayout) {
        CaptureDialog captureDialog = new CaptureDialog(this, tipLayout);
        captureDialog.show();
    }

    /**
     * Requires cameraAvailable; with no CameraManager or Camera the method returns without taking
     * a picture.
     */
    private void takePicture() {
        if (!cameraAvailable) { // 判断相机不可用
            ToastUtil.showToast(R.string.camera_open);
            return;
        }
        if (cameraManager != null) {
            final Camera camera = cameraManager.getCamera();
            if (camera != null) {
                // Only the JPEG callback is supplied; the shutter and raw callbacks are null.
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        openCaptureResult(data, false);

                    }
                });
            }
        }

    }

    /**
     * Maps kinds 0, 1 and 2 to their tip layouts; -1 or any other value leaves tipLayout at 0 and
     * shows nothing.
     */
    private void showTipByKind(int kind) {
        int tipLayout = 0;
        switch (kind) {
            case 0:
                tipLayout = R.layout.layout_capture_tip;
                break;
            case 1:
                tipLayout = R.layout.layout_barcode_pic_tip;
                break;
            case 2:
                tipLayout = R.layout.layout_barcode_logo_tip;
                break;
            default:
                break;
        }
        if (tipLayout != 0) {
        showTipView(tipLayout);
        }
    }

    /**
     * Shows the tip for a kind only the first time. The preference for its key defaults to true
     * and is set to false before the dialog opens. Example: the first entry into kind 1 reads
     * capFirst2 as true, stores false and shows the picture tip; later entries read false and skip
     * it.
     */
    private void showFirstTimeTip(int kind) {
        String key = null;
        int tipLayout = 0;
        switch (kind) {
            case 0:
                key = "capFirst1";
                tipLayout = R.layout.layout_capture_tip;
                break;
            case 1:
                key = "capFirst2";
                tipLayout = R.layout.layout_barcode_pic_tip;
                break;
            case 2:
                key = "capFirst3";
                tipLayout = R.layout.layout_barcode_logo_tip;
                break;
            default:
                break;

        }
        // Unknown kinds leave key null, so no preference is read or written.
        if (key != null && !"".equals(key)) {
            if (PrefUtils.getBoolean(key, true)) {
                PrefUtils.putBoolean(key, false);
                showTipView(tipLayout);
            }
        }
    }

    /**
     * Called on create and on each new Intent, so a reused instance also returns to the scan-only
     * display.
     */
    private void showSingleScanMode() {
        scanTab.setVisibility(View.GONE);
        captureTab.setVisibility(View.GONE);
        onlyScanTip.setVisibility(View.VISIBLE);
    }

    /**
     * Acts only when leaving capture mode: restores the scan controls, clears scanKind to -1 and
     * shows the ad again if it loaded and was not closed.
     */
    private void switchToScanMode() {

        if (isCapturing) {
            viewfinderView.setIsCapture(false);
            captureTab.setSelected(false);
            scanTab.setSelected(true);
            if (!adClosed) {
                adLayout.setVisibility(View.VISIBLE);
            }
            isCapturing = false;
            scanKind = -1;
            pictureButton.setVisibility(View.GONE);
            historyButton.setVisibility(View.VISIBLE);
            flashButton.setVisibility(View.VISIBLE);
            tipsButton.setVisibility(View.GONE);
            if (viewfinderView != null) {
                viewfinderView.drawViewfinder();
            }
        }
    }

    /**
     * Entering capture mode counts as a scan exit for onDestroy and hides the ad, history and
     * flash. With no kind chosen yet, the cover is shown and setScanKind(1) is called, which hides
     * the cover again and selects kind 1.
     */
    private void switchToCaptureMode() {
        exitedByScan = true;
        if (!isCapturing) {
            viewfinderView.setIsCapture(true);
            viewfinderView.setSelectKind(scanKind);
            captureTab.setSelected(true);
            scanTab.setSelected(false);
            adLayout.setVisibility(View.GONE);
            isCapturing = true;
            historyButton.setVisibility(View.GONE);
            flashButton.setVisibility(View.GONE);
            if (scanKind == -1) {
                viewfinderView.setVisibility(View.INVISIBLE);
                galleryButton.setVisibility(View.INVISIBLE);
                scanCoverLayout.setVisibility(View.VISIBLE);
                setScanKind(1);
            } else {
                showScanMode();
            }
        }
    }

    /**
     * Shows the capture controls for the current kind and, the first time that kind is used, its
     * tip.
     */
    private void showScanMode() {
        tipsButton.setVisibility(View.VISIBLE);
        pictureButton.setVisibility(View.VISIBLE);
        showFirstTimeTip(scanKind);
        if (viewfinderView != null) {
            viewfinderView.drawViewfinder();
        }
    }

    /**
     * Request code 1016 ties the pick to onActivityResult; a device with no picker only logs the
     * failure.
     */
    private void openGalleryPicker() {
        try {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, 1016);
        } catch (ActivityNotFoundException e) {
            SuningLog.e(this, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored for both requests.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1016) {
                if (intent == null) {
                    return;
                }
                Uri originalUri = intent.getData();
                // In scan mode the Uri is handled 500 ms later through uiHandler's
                // CAPTURE_GALLERY_URI message; in capture mode it is sent to the crop screen
                // instead.
                if (!isCapturing) {
                    Message msg = new Message();
                    msg.what = CAPTURE_GALLERY_URI;
                    msg.obj = originalUri;
                    uiHandler.sendMessageDelayed(msg, 500);
                } else {
                    cropImage(originalUri);
                }

            } else {
                try {
                    // The returned Intent is not read here; the cropped image is loaded from
                    // captureCropUri, the file chosen by getCropOutputUri, and a null bitmap or
                    // any exception leaves nothing opened.
                    if (requestCode == REQUEST_CODE_INTENT_CROP) {
                        if (captureCropUri != null) {
                            Bitmap bitmap = loadBitmap(captureCropUri, this);
                            if (bitmap != null) {
                                decodeBitmapInBackground(bitmap);
                            }
                        }
                    }
                } catch (Exception e) {
                    SuningLog.e(this, e);
                }
            }
        }

    }

    /**
     * Stores the kind, hides the cover and brings back the viewfinder and gallery button; -1
     * returns to scan mode, and any other kind shows the capture controls.
     */
    public void setScanKind(int scanKind) {
        this.scanKind = scanKind;
        viewfinderView.setSelectKind(scanKind);
        viewfinderView.setVisibility(View.VISIBLE);
        galleryButton.setVisibility(View.VISIBLE);
        scanCoverLayout.setVisibility(View.INVISIBLE);
        if (scanKind == -1) {
            switchToScanMode();
        } else {
            showScanMode();
        }
    }

    /**
     * Replaces the stored Intent so shouldReturnResult reads the new caller's extras, then returns
     * to the scan-only display.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        SuningLog.i("CaptureActivity", "onNewIntent");
        showSingleScanMode();
    }

    /**
     * Picks the cache helper by SDK level, with GINGERBREAD as the cut-off, and creates the bitmap
     * folder if it does not exist.
     */
    private File getBitmapDir() {
        File bitmapDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            bitmapDir = CacheDirUtils.getCacheFile(this, "bitmap");
        } else {
            bitmapDir = StorageUtils
                    .getCacheFile(this, "bitmap");
        }
        // 没有目录，创建文件夹
        if (!bitmapDir.exists()) {
            bitmapDir.mkdirs();
        }
        return bitmapDir;
    }

    /**
     * The first five are uiHandler message codes and must stay distinct; REQUEST_CODE_INTENT_CROP
     * is the activity request code for the crop screen.
     */
    private static final int CAPTURE_GALLERY_URI = 10213;
    private static final int DECODE_BITMAP_SUCCESS = 10301;
    private static final int DECODE_BITMAP_FAIL = 10302;
    private static final int DECODE_SUCCESS = 10212;
    private static final int DECODE_FAILED = 10214;
    private static final int REQUEST_CODE_INTENT_CROP = 10303;

    /**
     * Decodes the file at galleryPath on a new thread and posts DECODE_SUCCESS with the Result, or
     * DECODE_FAILED; the catch covers only creating and starting the thread, not errors inside
     * run.
     */
    private void decodeCapturedImage() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BarcodeDecoder barcodeDecoder = new BarcodeDecoder();
                    Result scanResult = barcodeDecoder.decode(galleryPath);
                    if (scanResult == null) {
                        uiHandler.sendEmptyMessage(DECODE_FAILED);
                    } else {
                        Message msg = new Message();
                        msg.obj = scanResult;
                        msg.what = DECODE_SUCCESS;
                        uiHandler.sendMessage(msg);
                    }
                }
            }).start();
        } catch (Exception e) {
            SuningLog.e(this, e);
            displayToast(R.string.do_not_get_SDCard);
        }
    }

    /**
     * Set by getCropOutputUri when the crop starts and read when its result returns.
     */
    private Uri captureCropUri;

    /**
     * Uses one fixed file name, so each crop overwrites the previous temporary image.
     */
    private Uri getCropOutputUri() {
        captureCropUri = Uri.fromFile(new File(getBitmapDir(), "captureCropTemp.jpg"));
        return captureCropUri;
    }

    /**
     * Hands the image bytes over through CaptureResultActivity's static imageBitmap field rather
     * than the Intent; a stored qrCodeText is attached once and then cleared so it does not follow
     * the next picture.
     */
    private void openCaptureResult(byte[] imageBytes, boolean isGallery) {
        CaptureResultActivity.imageBitmap = imageBytes;
        Intent captureResult = new Intent(this, CaptureResultActivity.class);
        captureResult.putExtra("fromGallery", isGallery);
        if (!TextUtils.isEmpty(qrCodeText)) {
            captureResult.putExtra("qrcode", qrCodeText);
            qrCodeText = "";
        }
        startActivity(captureResult);
    }

    /**
     * Rejects a click that comes 1 to 999 ms after the last accepted one, without updating the
     * stored time. Example: with a click accepted at 1000, a click at 1500 is rejected and 1000
     * stays stored, so a click at 2000 is accepted. A same-millisecond click, with difference 0,
     * is also accepted.
     */
    private boolean isRepeatedClick() {
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastClickTime;
        if (0 < timeDiff && timeDiff < 1000) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * Returns null on any load error, which onActivityResult treats as nothing to show.
     */
    private Bitmap loadBitmap(Uri uri, Context context) {
        try {
            return MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } catch (Exception e) {
            SuningLog.e(this, e);
            return null;
        }
    }

    /**
     * Asks the system crop screen for a square 800 by 800 JPEG written to the crop output file
     * rather than returned as data; the result arrives with REQUEST_CODE_INTENT_CROP.
     */
    private void cropImage(Uri source) {
        int[] outputXY = {800,800};
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        intent.setDataAndType(source, "image/png");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", outputXY[0]);
        intent.putExtra("aspectY", outputXY[1]);
        intent.putExtra("outputX", outputXY[0]);
        intent.putExtra("outputY", outputXY[1]);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCropOutputUri());
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", false);
        startActivityForResult(intent, REQUEST_CODE_INTENT_CROP);
    }

    /**
     * Posts the cropped bitmap from a new thread to uiHandler as DECODE_BITMAP_SUCCESS; the bitmap
     * is passed on unchanged.
     */
    private void decodeBitmapInBackground(final Bitmap bitmap) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (bitmap != null) {
                        Message msg = new Message();
                        msg.obj = bitmap;
                        msg.what = DECODE_BITMAP_SUCCESS;
                        uiHandler.sendMessage(msg);
                    } else {
                        uiHandler.sendEmptyMessage(DECODE_BITMAP_FAIL);
                    }
                }
            }).start();
        } catch (Exception e) {
            SuningLog.e(this, e);
            this.displayToast(R.string.do_not_get_SDCard);
        }
    }

    private void initData() {
    }

    /**
     * Static and holding only a weak reference, so delayed messages do not keep a closed screen
     * alive; messages for a collected or finishing screen are dropped, and any what value not
     * listed is ignored.
     */
    private static class ScanMessageHandler extends Handler {

        private final WeakReference<CaptureActivity> activityRef;

        public ScanMessageHandler(CaptureActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
             return;
            }
            CaptureActivity activity = activityRef.get();
            if (activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case DECODE_SUCCESS:
                    activityRef.get().handleDecodeSuccess(msg);
                    break;
                case CAPTURE_GALLERY_URI:
                    activityRef.get().handleGalleryUri(msg);
                    break;
                case DECODE_FAILED:
                    activityRef.get().showNotFoundDialog();
                    break;
                case DECODE_BITMAP_SUCCESS:
                    activityRef.get().handlePictureMessage(msg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Re-encodes the cropped bitmap as JPEG at quality 100 and opens the result screen marked as
     * coming from the gallery.
     */
    private void handlePictureMessage(Message msg) {
        Bitmap bitmap = (Bitmap) msg.obj;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        openCaptureResult(stream.toByteArray(), true);
    }

    /*------------------------------广告相关----------------------------*/

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        // An AdInfo whose id is -1 is treated as no ad. Otherwise the image loads and, once done,
        // shows the ad unless capture mode is on, and clears adClosed so a later switch back to
        // scan mode shows it.
        if (result.isSuccess() && result.getData() != null) {
            adInfo = (AdInfo) result.getData();
            if (!TextUtils.equals("-1", adInfo.getAdId())) {
                imageLoader.loadImage(adInfo.getImageUrl(), adImage,
                        R.drawable.translucent_background2,
                        new ImageLoader.OnLoadCompleteListener() {
                            @Override
                            public void onLoadComplete(Bitmap bitmap, View view, String imageUrl, ImageLoadedParams param) {
                                adImage.setImageBitmap(bitmap);
                                if (!isCapturing) {
                                    adLayout.setVisibility(View.VISIBLE);
                                }
                                adClosed = false;
                            }
                        });
                adImage.setOnClickListener(this);
            }
        }
    }

    /*------------------------------广告相关----------------------------*/

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // On success, copies switchname1 and url from the JSON into the switch config, saves it,
        // and writes both to the shared preference store as well; optString gives an empty string
        // for a missing key, so absent fields are stored as empty.
        if (result.isSuccess()) {
            JSONObject response = (JSONObject) result.getData();
            if (response != null) {
                String enable = response.optString("switchname1");
                String url = response.optString("url");
                SwitchConfigManager switchConfigManager = SwitchConfigManager.getInstance(this);
                switchConfigManager.putString("sp_ofo_enable", enable);
                switchConfigManager.putString("sp_ofo_url", url);
                switchConfigManager.saveSwitchConfigPreference();
                SuningSP.getInstance().putPreferencesVal("sp_ofo_enable", enable);
                SuningSP.getInstance().putPreferencesVal("sp_ofo_url", url);
            }
        }
    }
}
