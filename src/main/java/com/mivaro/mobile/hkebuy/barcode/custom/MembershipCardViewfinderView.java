/*
 * Draws the membership-card scanning overlay on top of the camera preview: a wide, short frame set
 * above the screen's centre, a dimmed mask around it, four corner images and a scan line that
 * slides down inside the frame. getFramingRect fixes the frame from the display size, and onDraw
 * insets it by 15dp and paints the overlay. While no result bitmap is set, onDraw also moves the
 * line and schedules a redraw of the frame area 10 ms later, which keeps the animation going.
 * drawResultBitmap and drawViewfinder switch between the result picture and the live frame, and a
 * Handler given through setHandler gets message 101 once, on the first live draw.
 */
package com.mivaro.mobile.hkebuy.barcode.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;

import com.google.zxing.ResultPoint;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.mobile.hkebuy.barcode.ui.MemberCardNumCaptureActivity;

/**
 * Overrides the parent's frame size and drawing with card-shaped geometry, so the parent's capture
 * mode and prompt text play no part in how this view draws.
 */
@SuppressLint({"ResourceAsColor", "DrawAllocation"})
@SuppressWarnings("deprecation")
public final class MembershipCardViewfinderView extends ViewfinderView {

    private static final long ANIMATION_DELAY = 10L;
    private static final int SPEEN_DISTANCE = 2;
    // Static, so each construction overwrites the value for all instances; it is the screen
    // density used to turn dp into pixels.
    private static float density;
    private static final int MIDDLE_LINE_WIDTH = 6;
    private static final int MIDDLE_LINE_PADDING = 5;
    private static final int TEXT_PADDING_TOP = 30;
    private static final int CORNER_WIDTH = 10;
    private static final String TAG = "log";
    private static final int TEXT_SIZE = 16;
    // False until the first onDraw, which uses it to place slideTop 10 px below the frame's top
    // once rather than on every frame.
    boolean isFirst;
    private Context context;
    private final int maskColor;
    private final int resultColor;
    // Current top edge, in pixels, of the sliding scan line; kept between draws so each frame
    // moves it on from where the last one left it.
    private int slideTop;
    // Bottom of the inset frame as of the last onDraw; it stays 0 until the view has drawn once.
    private int scanBottom;
    // Pixels the scan line moves per frame; the constructor multiplies it by density and the
    // compound assignment truncates, so 2 at density 2.75 becomes 5.
    private int speedDistance = SPEEN_DISTANCE;
    private Bitmap resultBitmap;
    private Paint paint;
    private Paint textPaint = new Paint();
    private static final int OPAQUE = 0xFF;
    // 增加显示周边提示图片
    private Bitmap mLeftTopBitmap;
    private Bitmap mLeftDownBitmap;
    private Bitmap mRightTopBitmap;
    private Bitmap mRightDownBitmap;

    private Rect mSrcRect;

    private Bitmap mCenterScrollBitmap;
    private Rect mCenterSrcRect;
    private Rect mCenterDstRect;
    private Display display;
    // 增加 边框四个角的宽度和高度
    private int ScreenRate;

    // 增加 屏幕边距
    private static final float PADDING_VALUE = 15;

    // 15dp in pixels, set in the constructor; onDraw shrinks the framing rect by this on every
    // side.
    private int mPaddingValue = 0;

    private Handler handler;
    // Keeps message 101 to a single send, so later redraws don't repeat it.
    private boolean hasInitialed = false;

    public MembershipCardViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
        // 将dp转换成像素
        ScreenRate = (int) (20 * density);
        speedDistance *= density;

        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);

        // 给padding值赋值
        mPaddingValue = DimenUtils.dip2px(context, PADDING_VALUE);

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getWidth();
        display = manager.getDefaultDisplay();
        initBitmap();
    }

    // 加载图片
    private void initBitmap() {
        mLeftTopBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.scan_left_up);
        mLeftDownBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.scan_left_down);
        mRightTopBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.scan_right_up);
        mRightDownBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.scan_right_down);

        mCenterScrollBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.scan_center_scroll);
        // The scan line's source is only the top half of the scroll image's rows; the destination
        // rect is reset on each draw.
        mCenterSrcRect = new Rect(0, 0, mCenterScrollBitmap.getWidth(), mCenterScrollBitmap.getHeight() / 2);
        mCenterDstRect = new Rect();

        // All four corner images are drawn from this one source rect, sized from the top-left
        // image.
        mSrcRect = new Rect(0, 0, mLeftTopBitmap.getWidth(), mLeftTopBitmap.getHeight());
    }

    @Override
    public void drawResultBitmap(Bitmap barcode) {
        // A non-null bitmap makes onDraw paint the result-colour mask and this bitmap instead of
        // the corners and scan line.
        resultBitmap = barcode;
        invalidate();
    }

    @Override
    public void drawViewfinder() {
        // Clearing the result sends onDraw back to the live branch, and the invalidate restarts
        // its self-scheduled redraws.
        resultBitmap = null;
        invalidate();
    }

    @Override
    public void addPossibleResultPoint(ResultPoint point) {

    }

    // 获取扫描区的边框大小
    @Override
    public Rect getFramingRect() {
        // Example for a 1080 x 1920 display: value = 900, height = 540, left = 90, top = (1920 -
        // 540) * 2 / 5 = 552, giving (90, 552, 990, 1092); the 2/5 factor lifts the frame above
        // the vertical centre. Each call builds a new Rect from the display's current size.
        int value = Math.min(display.getWidth(), display.getHeight()) * 5 / 6;
        int width = value;
        int height = value * 3 / 5;
        int left = (display.getWidth() - width) / 2;
        int top = (display.getHeight() - height) * 2 / 5;
        return new Rect(left, top, left + width, top + height);
    }

    public int getScanSquerBottom() {
        return scanBottom;// 获取扫描区域的bottom
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The view's context must be a MemberCardNumCaptureActivity; the cast throws
        // ClassCastException for any other context.
        MemberCardNumCaptureActivity context = (MemberCardNumCaptureActivity) this.context;
        Rect frame = getFramingRect();
        // With 15dp at density 3 (45 px), the example frame (90, 552, 990, 1092) becomes (135,
        // 597, 945, 1047).
        Rect frames = new Rect(frame.left + mPaddingValue, frame.top + mPaddingValue, frame.right - mPaddingValue, frame.bottom - mPaddingValue);
        scanBottom = frames.bottom;
        // 扫描框往下移
        if (!isFirst) {
            isFirst = true;
            slideTop = frames.top + 10;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // 设置边框宽度
        int stroke = (int) (3 * density + 0.5);
        // 四个遮罩块
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // 上
        canvas.drawRect(0, 0, width, frames.top, paint);
        // 左
        canvas.drawRect(0, frames.top, frames.left, frames.bottom, paint);
        // 右
        canvas.drawRect(frames.right, frames.top, width, frames.bottom, paint);
        // 下
        canvas.drawRect(0, frames.bottom, width, height, paint);

        // This branch draws only the mask and the bitmap and schedules no redraw, so the scan
        // animation halts until drawViewfinder is called.
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(OPAQUE);
            // 在扫描框中画出bitmap
            canvas.drawBitmap(resultBitmap, frames.left, frames.top, paint);
        } else {

            // 左上
            Rect borderDstRect = new Rect(frames.left - stroke, frames.top - stroke, frames.left + ScreenRate, frames.top + ScreenRate);
            // Each corner rect reaches stroke pixels outside the frame and ScreenRate pixels
            // inside it, so the images straddle the frame edge.
            canvas.drawBitmap(mLeftTopBitmap, mSrcRect, borderDstRect, new Paint());
            // 左下
            borderDstRect = new Rect(frames.left - stroke, frames.bottom - ScreenRate, frames.left + ScreenRate, frames.bottom + stroke);
            canvas.drawBitmap(mLeftDownBitmap, mSrcRect, borderDstRect, new Paint());

            // 右上
            borderDstRect = new Rect(frames.right - ScreenRate, frames.top - stroke, frames.right + stroke, frames.top + ScreenRate);
            canvas.drawBitmap(mRightTopBitmap, mSrcRect, borderDstRect, new Paint());

            // 右下
            borderDstRect = new Rect(frames.right - ScreenRate, frames.bottom - ScreenRate, frames.right + stroke, frames.bottom + stroke);
            canvas.drawBitmap(mRightDownBitmap, mSrcRect, borderDstRect, new Paint());

            // 画矩形中间的移动线
            slideTop += speedDistance;
            // Wraps the line back to 10 px below the top once it comes within 10 px of the bottom;
            // with the frame 597..1047 and 6 px steps, slideTop resets to 607 once it reaches 1037
            // or more.
            if (slideTop >= frames.bottom - CORNER_WIDTH) {
                slideTop = frames.top + CORNER_WIDTH;
            }
            // The line spans the frame width less 5 px per side and is as tall as the whole scroll
            // image, starting at slideTop.
            mCenterDstRect.set(frames.left + MIDDLE_LINE_PADDING, slideTop, frames.right - MIDDLE_LINE_PADDING, slideTop + mCenterScrollBitmap.getHeight());
            // The line is drawn only when the activity's takePicture() returns the string
            // "onResume"; slideTop still advances when it isn't drawn, so the line keeps its place
            // in the cycle.
            if (context != null && "onResume".equals(context.takePicture())) {// 当界面在onResum的时候，才画扫描中间线
                canvas.drawBitmap(mCenterScrollBitmap, mCenterSrcRect, mCenterDstRect, new Paint());
            }
            // 设置提示文字画笔
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(getResources().getDimension(R.dimen.two_bar_code_text_size));
            textPaint.setColor(this.context.getResources().getColor(R.color.white));
            textPaint.measureText(this.context.getString(R.string.scan_notice_text));
            // 只刷新扫描框的内容，其他地方不刷新
            this.postInvalidateDelayed(ANIMATION_DELAY, frames.left, frames.top + CORNER_WIDTH, frames.right, frames.bottom - CORNER_WIDTH);
            // The message goes out on the first live draw after a handler is set; while none is
            // set, each later draw checks again.
            if (handler != null && !hasInitialed) {
                hasInitialed = true;
                handler.sendEmptyMessage(101);
            }
        }
    }

    // 释放图片
    @Override
    public void releaseBitmap() {
        // Recycles the four corner images and nulls them, so a second call does nothing; the
        // scroll image and result bitmap are not touched.
        SuningLog.e(this, "-------releaseBitmap() --------");
        if (mLeftTopBitmap != null) {
            mLeftTopBitmap.recycle();
            mLeftTopBitmap = null;
        }

        if (mLeftDownBitmap != null) {
            mLeftDownBitmap.recycle();
            mLeftDownBitmap = null;
        }

        if (mRightTopBitmap != null) {
            mRightTopBitmap.recycle();
            mRightTopBitmap = null;
        }

        if (mRightDownBitmap != null) {
            mRightDownBitmap.recycle();
            mRightDownBitmap = null;
        }

    }

    // A handler set after message 101 has gone out gets no message, because hasInitialed stays
    // true.
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    // 扫描二维码底层相机打开回调方法
    public void setCammerOpenListener(MemberCardNumCaptureActivity.CameraOpenListener cameraOpenListener) {

    }


}
