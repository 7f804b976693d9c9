/*
 * Draws an animated three-layer wave: two gray waves underneath and a gradient-colored wave on
 * top, each a chain of quadratic Bézier segments around a horizontal center line. Sizes and point
 * lists are built once, in the first onMeasure. Whenever the window gains or loses focus, start
 * schedules a Timer task every 25 ms, and that task only posts a message to updateHandler. The
 * handler swings each layer's offset back and forth within its own limit, writes the offsets into
 * the control points through the setOffset methods and invalidates, so that onDraw rebuilds the
 * three paths from the points. setVolumn enlarges the colored wave's swing, and destroy stops the
 * timer.
 */
package com.mivaro.mobile.hkebuy.display.search.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WaveView extends View {

    /** 波形颜色 */
    private Paint mPaintColor;
    /**
     * mPaintGray1 strokes mPathBlack and mPaintGray2 strokes mPathGray; the "black" names belong
     * to the darker of the two gray layers.
     */
    private Paint mPaintGray1;
    private Paint mPaintGray2;

    /** 波形颜色的路径 */
    private Path mWavePath;
    private Path mPathBlack;
    private Path mPathGray;

    /** 颜色渐变数组 */
    private int[] colors = {Color.rgb(255, 195, 13),Color.rgb(255, 108, 246),Color.rgb(65, 244, 255)};
    /** 标记绘制基准线 */
    private float mBaseLine;
    /** 标记控件高度 */
    private int mViewHeight;
    /** 动态更新波形任务调度器 */
    private Timer timer;
    /** 任务 */
    private WaveTask mTask;

    /** 标记振幅 */
    private int mVolumn;

    /** 标记波长的一半  */
    private float mWaveWidth;
    /** 标记波形最大振幅  */
    private int mWaveHeightColor;

    /** 标记波形最大振幅  */
    private int mWaveHeightGray1;

    /** 标记波形最大振幅  */
    private int mWaveHeightGray2;

    /** 标记控件是否被加载过 */
    private boolean isMeasured = false;
    /** 按View高度多少等分的点缓存List */
    private List<WavePoint> mPointsList;
    /**
     * Each list holds unitConut pairs. Even indexes are Bézier control points whose y moves; odd
     * indexes are segment end points that stay on the base line.
     */
    private List<WavePoint> mPointsBlack;
    private List<WavePoint> mPointsGray;
    /** 定义控件宽度内需要绘制的波形数   */
    private int unitConut = 8;
    /** 判断状态标注 */
    private int temp = 0;
    /**
     * Offset of the colored layer in pixels; it moves 4 per tick and reverses once it reaches plus
     * or minus mWaveHeightColor.
     */
    int offset = 0;

    /**
     * The gray offsets move 1 pixel per tick, so those layers swing more slowly than the colored
     * one.
     */
    int offsetBlack = 0;
    int offsetGray = 0;
    /**
     * Each flag is true while its offset is rising and false while it is falling.
     */
    boolean flagColor = true;
    boolean flagBlack = true;
    boolean  flagGray = true;
    private int tempBlack = 0;
    private int tempGray = 0;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the view. That moves each timer tick onto that thread before points change and
     * invalidate is called.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Example for a 100 px tall view: mWaveHeightColor is 20, so offset runs 0, 4, ...
                // 20, then back down to -20 and up again, reversing every 10 ticks.
                if (flagColor) {// 先上后下
                    offset = offset + 4;

                    if (offset >=mWaveHeightColor) {
                        flagColor = false;
                    }

                } else {// 由下向上增长
                    offset = offset - 4;
                    if (offset <= -mWaveHeightColor) {
                        flagColor = true;
                    }
                }

                if (flagBlack) {// 先上后下
                    offsetBlack++;

                    if (offsetBlack >=mWaveHeightGray1) {
                        flagBlack = false;
                    }

                } else {// 由下向上增长
                    offsetBlack--;
                    if (offsetBlack <= -mWaveHeightGray1) {
                        flagBlack = true;
                    }
                }

                if (flagGray) {// 先上后下
                    offsetGray++;

                    if (offsetGray >=mWaveHeightGray2) {
                        flagGray = false;
                    }

                } else {// 由下向上增长
                    offsetGray--;
                    if (offsetGray <= -mWaveHeightGray2) {
                        flagGray = true;
                    }
                }

                // Volume adds 4 px per unit on top of the oscillation, and the sum is capped at
                // half the height. Example: height 100, offset 20 and volume 10 give 60, which is
                // capped to 50. Only the upper bound is applied.
                int i = offset + mVolumn * 4;
                i = i > mViewHeight / 2 ? mViewHeight / 2 : i;
                setOffsetColor(i);
                setOffsetGray(offsetGray);
                setOffsetBlack(offsetBlack);
            } catch (Exception e) {
                SuningLog.e(this, e);
            }
            invalidate();
        }
    };

    /**
     * 构造函数.
     */
    public WaveView (Context context) {
        super(context);
        init();
    }

    /**
     * 构造函数.
     */
    public WaveView (Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 构造函数.
     */
    public WaveView (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called by every constructor; it creates the timer and the empty point lists, which stay
     * empty until the first onMeasure fills them.
     */
    private void init() {
        timer = new Timer();
        mPointsList = new ArrayList<WavePoint>();
        mPointsBlack = new ArrayList<WavePoint>();
        mPointsGray = new ArrayList<WavePoint>();
        int grayColor1 = Color.rgb(224,224,224);
        int grayColor2 = Color.rgb(239,239,239);
        mPaintColor = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintColor.setStyle(Paint.Style.STROKE);
        mPaintGray1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintGray1.setStyle(Paint.Style.STROKE);
        mPaintGray1.setColor(grayColor1);

        mPaintGray2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintGray2.setStyle(Paint.Style.STROKE);
        mPaintGray2.setColor(grayColor2);

        mWavePath = new Path();
        mPathBlack = new Path();
        mPathGray = new Path();
    }

    /**
     * Cancelling the previous task first stops repeated focus changes from stacking several 25 ms
     * tasks on the same timer.
     */
    private void start() {
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        mTask = new WaveTask(updateHandler);
        // 开始定时任务，每25毫秒更新一次.
        timer.schedule(mTask, 0, 25);
    }

    /**
     * Cancels both the task and the timer thread, so updateHandler receives no further ticks.
     */
    public void destroy() {
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Draw order sets the layering: the two gray waves first, then the colored wave over them.
     * Each path is rebuilt from the current points on every draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制波形.
        getBlackPath();
        canvas.drawPath(mPathBlack, mPaintGray1);
        getGrayPath();
        canvas.drawPath(mPathGray,mPaintGray2);
        getColorPath();
        canvas.drawPath(mWavePath, mPaintColor);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only the first measure pass sets sizes and points. Later passes keep the first values,
        // even if the size changes, and add nothing more to the lists.
        if (!isMeasured) {
            isMeasured = true;

            // 控件高度
            mViewHeight = getMeasuredHeight();
            // 控件宽度
            int measuredWidth = getMeasuredWidth();

            // 颜色渐变.
            Shader shader = new LinearGradient(0, 0, getMeasuredWidth(), 0, colors, null, Shader.TileMode.CLAMP);
            mPaintColor.setShader(shader);

            // 最大波形高度.
            mWaveHeightColor = (int) (mViewHeight * 5f / 25f);
            mWaveHeightGray1 = (int) (mViewHeight * 3f / 25f);
            mWaveHeightGray2 = (int) (mViewHeight * 2f / 25f);
            // 基准线居控件高度的一半.
            mBaseLine = mViewHeight / 2;

            // 波形线宽.
            mWaveWidth = (measuredWidth/ unitConut)+30;

            for (int i = 0; i < unitConut; i++) {
                // For segment i, the control point sits at the middle of its slot and the end
                // point at its right edge. With a width of 130, segment 0 gives 65 and 130, and
                // segment 1 gives 195 and 260.
                float startX = i * mWaveWidth + mWaveWidth / 2;
                float endX = i * mWaveWidth + mWaveWidth;
                float y = mBaseLine;
                mPointsList.add(new WavePoint(startX, y));
                mPointsList.add(new WavePoint(endX, y));
                mPointsBlack.add(new WavePoint(startX, y));
                mPointsBlack.add(new WavePoint(endX, y));
                mPointsGray.add(new WavePoint(startX, y));
                mPointsGray.add(new WavePoint(endX, y));
            }

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Called on both gaining and losing focus; each call restarts the task.
        start();
    }

    /**
     * 将贝塞尔曲线的各个点连接.
     */
    private void getBlackPath() {
        // 移动.
        mPathBlack.reset();
        mPathBlack.moveTo(0, mBaseLine);

        float flatStartX = mWaveWidth / 3.0f;
        // 向前.
        mPathBlack.lineTo(-flatStartX, mBaseLine);
        float startX;
        float startY;
        float endY;
        float endX;
        // Steps over pairs: point i is the control point and i+1 the end point of one quadratic
        // segment, and each segment starts where the previous one ended.
        for (int i = 0; i < mPointsBlack.size() - 1; i += 2) {
            startX = mPointsBlack.get(i).getX();
            startY = mPointsBlack.get(i).getY();
            endX = mPointsBlack.get(i + 1).getX();
            endY = mPointsBlack.get(i + 1).getY();

            mPathBlack.quadTo(startX, startY, endX, endY);
        }
    }

    private void getColorPath() {
        // 移动.
        mWavePath.reset();
        float flatStartX = mWaveWidth / 3.0f;
        mWavePath.moveTo(0, mBaseLine);
        // 向前.
        mWavePath.lineTo(-flatStartX, mBaseLine);
        float startX;
        float startY;
        float endY;
        float endX;
        for (int i = 0; i < mPointsList.size() - 1; i += 2) {
            startX = mPointsList.get(i).getX();
            startY = mPointsList.get(i).getY();
            endX = mPointsList.get(i + 1).getX();
            endY = mPointsList.get(i + 1).getY();

            mWavePath.quadTo(startX, startY, endX, endY);
        }
    }

    private void getGrayPath() {
        // 移动.
        mPathGray.reset();
        mPathGray.moveTo(0, mBaseLine);

        // The lighter gray layer starts a quarter of a wave before x 0 instead of a third, so its
        // first segment begins closer to the edge than on the other two layers.
        float flatStartX = mWaveWidth / 4.0f;
        // 向前.
        mPathGray.lineTo(-flatStartX, mBaseLine);
        float startX;
        float startY;
        float endY;
        float endX;
        for (int i = 0; i < mPointsGray.size() - 1; i += 2) {
            startX = mPointsGray.get(i).getX();
            startY = mPointsGray.get(i).getY();
            endX = mPointsGray.get(i + 1).getX();
            endY = mPointsGray.get(i + 1).getY();

            mPathGray.quadTo(startX, startY, endX, endY);
        }
    }

    /**
     * 设置波形的振幅.
     */
    public void setVolumn(int volumn) {
        // Read on the next tick; each unit raises the colored wave's offset by 4 px before the
        // half-height cap.
        this.mVolumn = volumn;
    }

    /**
     * 设置变化偏移点的位置.
     */
    public void setOffsetColor(int offset) {
        // 按坐标系是横轴为基准线，偶数点为控制点.
        int type = 1;
        for (int i = 0; i < mPointsList.size(); i++) {
            WavePoint wavePoint = mPointsList.get(i);
            wavePoint.setX(wavePoint.getX());
            // Only control points move. Because type alternates between +1 and -1, consecutive
            // control points go to opposite sides: offset 10 with base 50 gives y 60, 40, 60, and
            // so on. Canvas y grows downward.
            if (i % 2 == 0) {
                // 第一个为向上的控制点.
                wavePoint.setY(offset * type + mBaseLine);
                // 方向每隔一个点换一次.
                type *= -1;
            }
        }
        // 等整一个周期后重新恢复.
        temp += 4;
        // temp grows by 4 per call and resets at twice the limit, for example every 10 calls with
        // a limit of 20; the reset writes each point's x back to its onMeasure position.
        if (temp >= mWaveHeightColor * 2) {
            temp = 0;
            for (int i = 0; i < unitConut; i++) {
                float startX = i * mWaveWidth + mWaveWidth / 2;
                float endX = i * mWaveWidth + mWaveWidth;
                if (i * 2 < mPointsList.size()) {
                    mPointsList.get(i * 2).setX(startX);
                }
                if (i * 2 + 1 < mPointsList.size()) {
                    mPointsList.get(i * 2 + 1).setX(endX);
                }
            }
        }
        invalidate();
    }

    public void setOffsetBlack(int offset) {
        // 按坐标系是横轴为基准线，偶数点为控制点.
        int type = 1;
        for (int i = 0; i < mPointsBlack.size(); i++) {
            WavePoint wavePoint = mPointsBlack.get(i);
            wavePoint.setX(wavePoint.getX());
            if (i % 2 == 0) {
                // The sign is flipped compared with the colored layer, so for the same offset this
                // layer's first control point lies on the opposite side of the line.
                wavePoint.setY(offset * -1 * type + mBaseLine);
                // 方向每隔一个点换一次.
                type *= -1;
            }
        }

        tempBlack++;
        if (tempBlack >= mWaveHeightGray1   * 2) {
            tempBlack = 0;
            for (int i = 0; i < unitConut; i++) {
                float startX = i * mWaveWidth + mWaveWidth / 2;
                float endX = i * mWaveWidth + mWaveWidth;
                if (i * 2 < mPointsBlack.size()) {
                    mPointsBlack.get(i * 2).setX(startX);
                }
                if (i * 2 + 1 < mPointsBlack.size()) {
                    mPointsBlack.get(i * 2 + 1).setX(endX);
                }
            }
        }
        invalidate();
    }

    public void setOffsetGray(int offset) {
        // 按坐标系是横轴为基准线，偶数点为控制点.
        int type = 1;
        for (int i = 0; i < mPointsGray.size(); i++) {
            WavePoint wavePoint = mPointsGray.get(i);
            wavePoint.setX(wavePoint.getX());
            if (i % 2 == 0) {
                // 第一个为向上的控制点.
                wavePoint.setY(offset *4/5* type + mBaseLine);
                // 方向每隔一个点换一次.
                type *= -1;
            }
        }

        tempGray ++;
        // Resets every 2 × mWaveHeightGray2 calls, for example every 16 calls in a 100 px view.
        if (tempGray >= mWaveHeightGray2 * 2) {
            tempGray = 0;
            for (int i = 0; i < unitConut; i++) {
                float startX = i * mWaveWidth + mWaveWidth / 2;
                float endX = i * mWaveWidth + mWaveWidth;
                if (i * 2 < mPointsGray.size()) {
                    mPointsGray.get(i * 2).setX(startX);
                }
                if (i * 2 + 1 < mPointsGray.size()) {
                    mPointsGray.get(i * 2 + 1).setX(endX);
                }
            }
        }
        invalidate();
    }

    /**
     * Runs on the timer's background thread and only posts an empty message; all point and drawing
     * work is left to updateHandler.
     */
    class WaveTask extends TimerTask {
        Handler handler;

        public WaveTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            Message message = handler.obtainMessage();
            handler.sendMessage(message);
        }
    }

    /**
     * Mutable point: the setOffset methods write its y, and the path builders read both
     * coordinates.
     */
    class WavePoint {
        private float x, y;

        public WavePoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }
    }
}
