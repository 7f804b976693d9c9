/*
 * Shows a camera preview on an inflated SurfaceView and records it to an MP4 file. If isOpenCamera
 * is set, the surface callback opens the camera when the surface appears and frees it when the
 * surface goes. record then creates a new temp file and builds a MediaRecorder on the already
 * unlocked camera. stop ends and releases the recorder before freeing the camera, and review and
 * getStatus reopen the preview, getStatus after choosing front or back. mCamera, mMediaRecorder
 * and mRecordFile are shared between these steps, so recording needs a camera opened by initCamera
 * first.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.util.ToastUtil;

import java.io.File;
import java.io.IOException;

/**
 * Desc: 拍摄视频使用的录制类
 */

public class MovieRecorderView extends LinearLayout implements MediaRecorder.OnErrorListener {
    private MediaRecorder mMediaRecorder;
    private File mRecordFile = null;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private boolean isOpenCamera;// 是否一开始就打开摄像头
    private int mHeight;
    private int mWidth;
    private Camera mCamera;
    private int x;
    private int y;
    private static final int FRONT = 1;
    private static final int BACK = 0;
    //进行切换前置和后置摄像头
    private int which = BACK;

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (!isOpenCamera)
                return;
            try {
                initCamera();
            } catch (IOException e) {
                SuningLog.d("MovieRecorderView");
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Sizes the preview to x and y from setA; both are 0 until setA is called.
            LinearLayout.LayoutParams wrapContent = new LinearLayout.LayoutParams(x,y);
            mSurfaceView.setLayoutParams(wrapContent);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (!isOpenCamera)
                return;
            freeCameraResource();
        }
    }

    /**
     * Locks the camera back from MediaRecorder before releasing it; clearing the field makes a
     * second call do nothing.
     */
    private void freeCameraResource() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.lock();
            mCamera.release();
            mCamera = null;
        }
    }

    public MovieRecorderView(Context context) {
        this(context, null);
    }

    public MovieRecorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MovieRecorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MovieRecorderView, defStyle, 0);
        // Read by index from the MovieRecorderView styleable: index 3 sets the video width
        // (default 720), index 2 the height (default 480), and index 0 whether the surface
        // callback opens the camera (default true).
        mWidth = a.getInteger(3, 720);
        mHeight = a.getInteger(2, 480);
        isOpenCamera = a.getBoolean(0, true);
        LayoutInflater.from(context).inflate(R.layout.movie_recorder_view, this);
        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        mSurfaceHolder = mSurfaceView.getHolder();// 取得holder
        mSurfaceHolder.addCallback(new SurfaceCallback());
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        a.recycle();
    }

    /**
     * 创建视频保存文件夹
     */
    private void createRecordDir() {
        File sampleDir = new File(Environment.getExternalStorageDirectory() + File.separator + "ExampleShop/video/");
        if (!sampleDir.exists()) {
            sampleDir.mkdirs();
        }
        try {
            // 创建临时文件
            mRecordFile = File.createTempFile("Android-video", ".mp4", sampleDir);
            SuningLog.i("TAG", mRecordFile.getAbsolutePath());
        } catch (IOException e) {
            SuningLog.d("MovieRecorderView");
        }
    }

    /**
     * 初始化摄像头
     */
    public void initCamera() throws IOException {
        // Any open camera is freed first, so calling this again, as review and getStatus do,
        // reopens it.
        if (mCamera != null) {
            freeCameraResource();
        }
        try {

            openCamera();

        } catch (Exception e) {
            SuningLog.d("MovieRecorderView");
            freeCameraResource();
        }
        if (mCamera == null)
            return;

        // Rotates the preview by 90 degrees for portrait display.
        mCamera.setDisplayOrientation(90);

        mCamera.setPreviewDisplay(mSurfaceHolder);
        Camera.Parameters parameters = mCamera.getParameters();
        // Continuous video focus is set only when the device lists it.
        if (parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            mCamera.setParameters(parameters);
        }
        mCamera.startPreview();
        // Unlocking at the end hands the camera to MediaRecorder, which needs it unlocked to use
        // it through setCamera.
        mCamera.unlock();
    }

    private Camera openCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        if (which == FRONT) {
            // The facing constant is passed to Camera.open as the camera id.
            mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            mCamera.setDisplayOrientation(90);
        } else {
            mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            mCamera.setDisplayOrientation(90);
        }
        return mCamera;
    }

    /**
     * 当无法录制视频时进行重置
     */
    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        // Resets the recorder after a recording error; failures of reset are only logged.
        if (mr != null) {
            try {
                mr.reset();
            } catch (IllegalStateException e) {
                SuningLog.d("MovieRecorderView");
            } catch (Exception e) {
                SuningLog.d("MovieRecorderView");
            }
        }
    }

    /**
     * 进入录制视频 重新创建视频录制文件 判断是否需要打开摄像头 初始化视频录制，开始录制视频
     */
    public void record(final OnRecordListener listener) {
        createRecordDir();
        if (mRecordFile == null)
            return;
        try {
            // With isOpenCamera off, the surface callback never opened the camera, so it is opened
            // here before the recorder is built.
            if (!isOpenCamera)
                initCamera();
            initRecord();

        } catch (IOException e) {
            SuningLog.d("MovieRecorderView");
        }
    }

    public void setA(int x,int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * 初始化视频录制
     */
    private void initRecord() throws IOException {
        mMediaRecorder = new MediaRecorder();
        // The setters follow MediaRecorder's required order: camera and sources, then output
        // format, then encoders, size and output file, then prepare before start.
        mMediaRecorder.reset();
        if (mCamera != null)
            mMediaRecorder.setCamera(mCamera);
        mMediaRecorder.setOnErrorListener(this);
        mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // The hint tells players how to rotate the video: 90 for the back camera, 270 for the
        // front, and 90 for any other value.
        if (which == 0) {
            mMediaRecorder.setOrientationHint(90);
        } else if (which == 1) {
            mMediaRecorder.setOrientationHint(270);
        } else {
            mMediaRecorder.setOrientationHint(90);
        }
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMediaRecorder.setVideoSize(mWidth, mHeight);
        // 900 * 1024 = 921600 bits per second.
        mMediaRecorder.setVideoEncodingBitRate(900 * 1024);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
        mMediaRecorder.setOutputFile(mRecordFile.getAbsolutePath());
        mMediaRecorder.prepare();

        try {
            // 正式录制
            mMediaRecorder.start();
        } catch (IllegalStateException e) {
            ToastUtil.showToast(e.getMessage());
            SuningLog.d("MovieRecorderView");
        } catch (RuntimeException e) {
            ToastUtil.showToast(e.getMessage());
            SuningLog.d("MovieRecorderView");
        } catch (Exception e) {
            ToastUtil.showToast(e.getMessage());
            SuningLog.d("MovieRecorderView");
        }
    }

    public void stopRecord() {
        if (mMediaRecorder != null) {
            // The error listener is cleared first so a failure in stop does not trigger onError's
            // reset; stop errors, such as stopping before any data was recorded, are only logged.
            mMediaRecorder.setOnErrorListener(null);
            try {
                mMediaRecorder.stop();
            } catch (IllegalStateException e) {
                SuningLog.d("MovieRecorderView");
            } catch (RuntimeException e) {
                SuningLog.d("MovieRecorderView");
            } catch (Exception e) {
                SuningLog.d("MovieRecorderView");
            }
            mMediaRecorder.setPreviewDisplay(null);
        }
    }

    private void releaseRecord() {
        if (mMediaRecorder != null) {
            mMediaRecorder.setOnErrorListener(null);
            try {
                mMediaRecorder.release();
            } catch (IllegalStateException e) {
                SuningLog.d("MovieRecorderView");
            } catch (Exception e) {
                SuningLog.d("MovieRecorderView");
            }
        }
        // Nulling the field makes stopRecord and releaseRecord do nothing until the next record.
        mMediaRecorder = null;
    }

    /**
     * Returns the file from the last record call, or null before any file was created.
     */
    public File getmRecordFile() {
        return mRecordFile;
    }

    public interface OnRecordListener {

    }

    /**
     * The recorder is stopped and released before the camera, so MediaRecorder no longer uses the
     * camera when freeCameraResource locks and releases it.
     */
    public void stop() {
        stopRecord();
        releaseRecord();
        freeCameraResource();
    }

    /**
     * Reopens the preview, for example after stop, with the current camera choice.
     */
    public void review() {
        try {
            initCamera();
        } catch (IOException e) {
            SuningLog.d("MovieRecorderView");
        }
    }

    /**
     * Takes 0 for the back camera or 1 for the front and reopens the preview with it; the choice
     * also sets the next recording's orientation hint.
     */
    public void getStatus(int status) {
        this.which = status;
        try {
            initCamera();
        } catch (IOException e) {
            SuningLog.d("MovieRecorderView");
        }
    }
}
