/*
 * Hosts a native gameplay renderer on a transparent surface view and drives it through static
 * native methods from two loaded libraries. Attaching to a window creates the native scene from
 * the asset manager, scene id and the model's folder and file name, then gives native code a weak
 * reference to this view. The first surfaceChanged hands over the surface and sends commands that
 * pick the game, optionally switch to no-gyro mode and apply a stored model matrix. Native code
 * reports back through callbackFromNative, which routes events to the two listeners. Touches are
 * forwarded as they are, or turned into pinch scale factors. pause and resume drive both the
 * sensor strategy and native state.
 */
package com.mivaro.show3d.View;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.mivaro.show3d.Utils.SensorMotionStrategy;
import com.mivaro.show3d.Utils.Show3DLogger;

import java.io.File;
import java.lang.ref.WeakReference;

public class GamePlaySurfaceView extends SurfaceView implements SurfaceHolder.Callback, Show3DInterface {
    /**
     * Command codes sent as the first argument of nativeNewCmdEvent, with a string parameter or
     * null.
     */
    final private static int JNI_API_SET_GAMEPLAY_MODEL = 1;
    final private static int JNI_API_CHANGE_MODEL_TRANSLATION = 2;
    final private static int JNI_API_CHANGE_MODEL_ANIMATE = 3;
    final private static int JNI_API_PAUSE_ANIMATE = 4;
    final private static int JNI_API_RESTART_ANIMATE = 5;
    final private static int JNI_API_CHANGE_MATERIAL = 6;
    final private static int JNI_API_NOGYRO_MODE = 7;

    /**
     * Event codes that native code passes to callbackFromNative. Codes 3, 5 and 6 also go to
     * IFireListener, and every code goes to the model event listener.
     */
    final public static int GAMEPLAY_CALLBACK_BEGIN = 0;
    final public static int GAMEPLAY_CALLBACK_END = 1;
    final public static int GAMEPLAY_CALLBACK_TIME = 2;
    final public static int GAMEPLAY_CALLBACK_INTERSECTS = 3;
    final public static int GAMEPLAY_CALLBACK_INTERSECTS_NONE = 4;
    final public static int GAMEPLAY_CALLBACK_POSITION_CHANGED = 5;
    final public static int GAMEPLAY_CALLBACK_SPECIAL_TARGET = 6;

    public interface GamePlayModelEventListener {
        void onEvent(int event);
    }

    final public static int GAME_SCENE_ARSHOW_SMALL = 1;
    final public static int GAME_SCENE_ARSHOW_BIG = 2;
    int sceneId = 0;

    private String path;
    private String fileName;

    private static final String TAG = "GamePlaySurfaceView";
    /**
     * Sent as a decimal string on the first surfaceChanged, so setGameId has to be called before
     * the surface is set up to take effect.
     */
    int gameId = 1;
    private float[] mMatrix = null;
    private Context mContext;
    public SensorMotionStrategy mMotionStrategy;
    /**
     * Stays false until activeSensorStrategy runs. If it is still false at setup, the no-gyro
     * command is sent.
     */
    private boolean mHasGyro;
    private GamePlayModelEventListener modelEventListener;
    private IFireListener mIFireListener;
    /**
     * Set by the first surfaceChanged after a surface is created and cleared in surfaceDestroyed,
     * so a new surface gets the whole setup again.
     */
    boolean hasInit = false;
    private double nLenStart = 0;
    private float oldDis;
    private float newDis;
    private float scale;
    private Activity mActivity;

    static {
        try {
            // Loaded once when the class initializes, ArShowGames first, then gameplay.
            System.loadLibrary("ArShowGames");
            System.loadLibrary("gameplay");
        } catch (Exception e) {
            Show3DLogger.debug(null, null, e);
        }
    }

    public GamePlaySurfaceView(Context context, int sceneId, String modelUrl) {
        this(context, null);
        this.sceneId = sceneId;
        // Example: "/data/m/car.obj" gives path "/data/m/" and fileName "car.obj".
        path = new File(modelUrl).getParent() + File.separator;
        fileName = modelUrl.substring(modelUrl.lastIndexOf(File.separator) + 1);
    }

    public GamePlaySurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public GamePlaySurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // A transparent pixel format plus media-overlay Z order lets the rendering show what lies
        // beneath where it draws nothing.
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        getHolder().addCallback(this);
        this.setZOrderMediaOverlay(true);
    }

    @Override
    public void startGyro() {

    }

    @Override
    public void stopGyro() {

    }

    @Override
    public void show3DView(String threeDurl, String defaultImgUrl) {

    }

    @Override
    public void show3DView(String threeDurl, Bitmap bitmap, String defaultImgUrl) {

    }

    @Override
    public void setWindowType(boolean windowFalg) {

    }


    public void setModelEventListener(GamePlayModelEventListener listener) {
        modelEventListener = listener;
    }

    public void setFireListener(IFireListener listener) {
        mIFireListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Show3DLogger.info(TAG, "onAttachedToWindow");
        // The native scene is created on every attach. A negative result shows a toast and skips
        // nativeSetListener, so no callbacks arrive. Detach still calls nativeOnStop.
        int result = nativeOnCreate(mContext.getAssets(), sceneId, path, fileName);
        if (result >= 0) {
            // A weak reference keeps native code from holding this view alive. callbackFromNative
            // unwraps it.
            nativeSetListener(new WeakReference<GamePlaySurfaceView>(this));
        } else {
            Toast.makeText(mContext, "加载失败！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Show3DLogger.info(TAG, "onDetachedFromWindow");
        nativeOnStop();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Show3DLogger.info(TAG, "surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only the first change after surface creation configures native state. Later size or
        // format changes are ignored.
        if (holder == null || hasInit) {
            return;
        }
        Show3DLogger.info(TAG, "surfaceChanged gameId:" + gameId);
        // Order matters: the surface first, then the game choice, then no-gyro mode, then the
        // model matrix.
        nativeSetSurface(holder.getSurface());
        nativeNewCmdEvent(JNI_API_SET_GAMEPLAY_MODEL, String.valueOf(gameId));
        if (!mHasGyro) {
            nativeNewCmdEvent(JNI_API_NOGYRO_MODE, null);
        }
        if (mMatrix != null) {
            nativeNewCmdEvent(JNI_API_CHANGE_MODEL_TRANSLATION, matrixToString(mMatrix));
        }
        hasInit = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Show3DLogger.info(TAG, "surfaceDestroyed");
        // A null surface detaches native rendering from the destroyed surface. Clearing hasInit
        // makes the next surface repeat the setup.
        nativeSetSurface(null);
        if (mMotionStrategy != null) {
            mMotionStrategy.stop();
        }
        hasInit = false;
    }

    /**
     * INTERSECTS passes params to fire as a score, POSITION_CHANGED to positionChange and
     * SPECIAL_TARGET to specialTargetTrigger. After that, every event, including begin, end and
     * time, goes to the model event listener with its code only.
     */
    private static void callbackFromNative(int event, int params, Object reference) {
        GamePlaySurfaceView view = (GamePlaySurfaceView) ((WeakReference) reference).get();
        Show3DLogger.debug("Fiona", "callbackFromNative event=" + event);
        switch (event) {
            case GAMEPLAY_CALLBACK_INTERSECTS:
                Show3DLogger.debug("Fiona", "Fire score:" + params);
                if (view.mIFireListener != null) {
                    view.mIFireListener.fire(params);
                }
                break;
            case GAMEPLAY_CALLBACK_POSITION_CHANGED:
                if (view.mIFireListener != null) {
                    view.mIFireListener.positionChange(params);
                }
                break;
            case GAMEPLAY_CALLBACK_SPECIAL_TARGET:
                if (view.mIFireListener != null) {
                    view.mIFireListener.specialTargetTrigger(params);
                }
                break;
            default:
                break;
        }
        if (view.modelEventListener != null) {
            view.modelEventListener.onEvent(event);
        }
    }

    /**
     * These methods are static, so they get no view instance. Native code reaches this view only
     * through the reference given to nativeSetListener.
     */
    private static native void nativeSetSurface(Surface surface);

    private static native void nativeTouchEvent(int event, int x, int y, int param1, int param2);

    private static native int nativeGetPosition();

    private static native void setRotationMatrix(float[] matrix4f);

    private static native void nativeOnResume();

    private static native void nativeOnPause();

    private static native void nativeOnStop();

    private static native void nativeResetModel();

    private static native void nativeNewCmdEvent(int cmd, String params);

    private static native int nativeOnCreate(AssetManager assetManager, int gameId, String folderPath, String urlPath);

    private static native void nativeScaleModel(float scale);

    private static native void nativeSetListener(Object obj);

    private static native void nativeSetRemainTime(int time);

    //@formatter:off
/*******************************************以下是fire游戏中需要的public 方法******************************************/
    //@formatter:on
    public interface IFireListener {
        /**
         * Receives the params value of an INTERSECTS event, which is logged as the score.
         */
        void fire(int count);

        void positionChange(int position);

        void specialTargetTrigger(int index);
    }

    public void resume() {
        Show3DLogger.info(TAG, "resume");
        if (mMotionStrategy != null) {
            // The sensor strategy starts before native resume. pause stops it before native pause.
            mMotionStrategy.start();
        }
        nativeOnResume();
    }

    public void pause() {
        Show3DLogger.info(TAG, "pause");
        if (mMotionStrategy != null) {
            mMotionStrategy.stop();
        }
        nativeOnPause();
    }

    public void changeMaterial(int materialId) {
        nativeNewCmdEvent(JNI_API_CHANGE_MATERIAL, String.valueOf(materialId));
    }

    /**
     * The matrix is cloned so later edits by the caller don't change it. A null matrix keeps any
     * matrix stored earlier. Both values take effect only at the next surface setup.
     */
    public void setGameId(int gameId, float[] matrix) {
        this.gameId = gameId;
        if (matrix != null) {
            this.mMatrix = matrix.clone();
        }
    }

    public void activeSensorStrategy(Activity activity) {
        // The flag only affects the next surface setup. The strategy receives this view and starts
        // at once.
        mHasGyro = true;
        mMotionStrategy = new SensorMotionStrategy(activity, GamePlaySurfaceView.this);
        mMotionStrategy.start();
    }

    public void inactiveSensorStrategy() {
        // A surface already set up keeps its current mode. The no-gyro command is sent only at the
        // next setup.
        mHasGyro = false;
        if (mMotionStrategy != null) {
            mMotionStrategy.stop();
            mMotionStrategy = null;
        }
    }

    public void pauseGameAnim() {
        nativeNewCmdEvent(JNI_API_PAUSE_ANIMATE, null);
    }

    public void restartGameAnim() {
        nativeNewCmdEvent(JNI_API_RESTART_ANIMATE, null);
    }


    /**
     * 播放模型动画
     */
    public void playNextAnimate() {
        nativeNewCmdEvent(JNI_API_CHANGE_MODEL_ANIMATE, null);
    }

    /**
     * Example: {1, 0, 0, 1} becomes "1.0,0.0,0.0,1.0", and an empty array becomes "".
     */
    private String matrixToString(float[] matrix) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < matrix.length; i++) {
            sb.append(matrix[i]);
            if (i < matrix.length - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // One pointer: the masked action and coordinates go to native code with both params 0. Two
        // pointers: POINTER_DOWN records the distance, and each MOVE sends new/old, for example
        // 150/100 = 1.5, then stores the new distance, so every factor is relative to the last
        // move. Three or more pointers are ignored. Every event is consumed.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        int pointCount = event.getPointerCount();
        if (pointCount == 1) {
            nativeTouchEvent(action, (int) event.getX(), (int) event.getY(), 0, 0);
        } else if (pointCount == 2) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDis = getDisByXY(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    newDis = getDisByXY(event);
                    scale = newDis / oldDis;
                    nativeScaleModel(scale);
                    oldDis = newDis;
                    break;
            }
        }
        return true;
    }

    /**
     * Euclidean distance between pointers 0 and 1.
     */
    private float getDisByXY(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        return (float) Math.sqrt((x - x1) * (x - x1) + (y - y1) * (y - y1));
    }

    /**
     * Public wrappers give callers access to the private native methods.
     */
    public void setRotationMatrixExt(float[] matrix) {
        setRotationMatrix(matrix);
    }

    public void setSetRemainTimeExt(int time) {
        nativeSetRemainTime(time);
    }

    public void nativeResetModelext()
    {
        nativeResetModel();
    }
}
