/*
 * Draws the scanning screen's overlay in two modes chosen by setIsCapture: a square scan frame
 * with a sliding line, or a full-width capture frame whose shape and prompt text come from
 * setSelectKind. getFramingRect derives the frame from the display size and mode, and onDraw
 * insets it, masks everything outside, draws four corner images, moves the scan line and prints a
 * prompt above the frame. Each onDraw schedules a redraw of the frame area 10 ms later, which
 * keeps the animation running. Both mode fields are read on every draw, so their setters take
 * effect on the next pass.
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
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.google.zxing.ResultPoint;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.barcode.CaptureActivity;
import com.mivaro.mobile.utils.DimenUtils;

/**
 * This view is overlaid on top of the camera preview. It adds the
 * viewfinder rectangle and partial transparency outside it, as well as the
 * laser scanner animation.
 */
@SuppressLint({"ResourceAsColor", "DrawAllocation"})
@SuppressWarnings("deprecation")
public class ViewfinderView extends View {

    // 扫描类型
    private static final int CAPTURE_JIAQIAN = 0;
    // With 0 above, these are the codes setSelectKind expects; mSelectKind starts at 0, so a
    // capture view with no kind set uses the first kind's shape and text, and -1 or any other
    // value gets the 3/4 shape and no prompt.
    private static final int CAPTURE_PIC = 1;
    private static final int CAPTURE_LOGO = 2;
    private static final int CAPTURE_NOSELECT = -1;
    // Static, so each construction overwrites it for all instances; it is the density used to turn
    // dp into pixels.
    private static float density;
    private static final long ANIMATION_DELAY = 10L;
    private static final int OPAQUE = 0xFF;
    private static final int SPEEN_DISTANCE = 4;
    // 中间滑动线的最顶端位置
    private int slideTop;
    // Pixels per frame for the scan line after the constructor multiplies by density; the int
    // truncates, so 3 * 2.75 = 8.25 becomes 8.
    private int speedDistance = 3;
    private int mSelectKind;// 传递参数
    // Display width read once in the constructor; onDraw centres the prompt on it rather than on
    // the canvas width.
    private float screenWidth = 0;
    private Context context;
    private static final int TEXT_SIZE = 16;
    private static final int CORNER_WIDTH = 10;
    private static final int MIDDLE_LINE_WIDTH = 6;
    private static final int MIDDLE_LINE_PADDING = 5;
    private static final int TEXT_PADDING_TOP = 30;
    private static final String TAG = "log";
    private static final float PADDING_VALUE = 15;
    private static final float PADDING_VALUE_CAP = 2;

    // 本类需要颜色
    private final int maskColor;
    private final int resultColor;
    private Paint paint;
    // Set by drawResultBitmap; in this class it only selects the mask colour and is never drawn.
    private Bitmap resultBitmap;
    private Paint textPaint = new Paint();
    // Recomputed in each onDraw: 15dp on all four sides in scan mode, 2dp on the left and right
    // only in capture mode.
    private int mPaddingValue = 0;

    private Bitmap mLeftTopBitmap;
    private Bitmap mLeftDownBitmap;
    private Bitmap mRightTopBitmap;
    private Bitmap mRightDownBitmap;

    private Bitmap mCenterScrollBitmap;
    private Rect mCenterSrcRect;
    private Rect mCenterDstRect;

    private Rect mSrcRect;
    private Display display;

    // Edge length in pixels, 20dp, of each corner image measured inward from the frame.
    private int ScreenRate;
    // False selects the square scan frame with its moving line; true selects the full-width
    // capture frame with a kind-specific prompt.
    private boolean mIsCapture = false;
    // False until the first onDraw, which then sets slideTop 10 px below the frame top once.
    boolean isFirst;

    public ViewfinderView(Context context, AttributeSet attrs) {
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
        screenWidth = manager.getDefaultDisplay().getWidth();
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
        // The whole scroll image is the source; the destination rect is reset on each draw.
        mCenterSrcRect = new Rect(0, 0, mCenterScrollBitmap.getWidth(), mCenterScrollBitmap.getHeight());
        mCenterDstRect = new Rect();

        mSrcRect = new Rect(0, 0, mLeftTopBitmap.getWidth(), mLeftTopBitmap.getHeight());
    }

    public void drawResultBitmap(Bitmap barcode) {
        resultBitmap = barcode;
        invalidate();
    }

    public void drawViewfinder() {
        resultBitmap = null;
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {

    }

    // 获取扫描区的边框大小
    public Rect getFramingRect() {
        // Scan-mode example on 1080 x 1920: width = 1080 - 210 = 870, left = 105, top = 525,
        // giving (105, 525, 975, 1395). Capture with kind 0: width 1080, height 810, top = (1920 -
        // 810) / 2 = 555, giving (0, 555, 1080, 1365).
        int width = Math.min(display.getWidth(), display.getHeight());
        int height = width;

        if (!mIsCapture) {
            width = Math.min(display.getWidth(), display.getHeight()) - 210;
            height = width;
        } else {
            if (mSelectKind == CAPTURE_JIAQIAN) {
                height = width * 3 / 4;
            } else if (mSelectKind == CAPTURE_PIC) {
                height = width;
            } else if (mSelectKind == CAPTURE_LOGO) {
                height = width * 3 / 4;
            } else {
                height = width * 3 / 4;
            }
        }

        int left = (display.getWidth() - width) / 2;
        int top = (display.getHeight() - height) / 2;
        if (!mIsCapture) {
            return new Rect(left, top, left + width, top + height);
        } else {
            // 图片顶格显示
            return new Rect(0, top, width, top + height);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The view's context must be a CaptureActivity; the cast throws ClassCastException for any
        // other context.
        CaptureActivity context = (CaptureActivity) this.context;
        Rect frame = getFramingRect();
        Rect frames;
        if (!mIsCapture) {
            mPaddingValue = DimenUtils.dip2px(this.context, PADDING_VALUE);

            frames = new Rect(frame.left + mPaddingValue, frame.top + mPaddingValue, frame.right - mPaddingValue, frame.bottom - mPaddingValue);
        } else {
            mPaddingValue = DimenUtils.dip2px(this.context, PADDING_VALUE_CAP);
            // In capture mode the frame keeps its full height and loses only 2dp per side
            // horizontally.
            frames = new Rect(frame.left + mPaddingValue, frame.top, frame.right - mPaddingValue, frame.bottom);
        }
        // 扫描框往下移
        if (!isFirst) {
            isFirst = true;
            slideTop = frames.top + 10;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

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
        // The corners are drawn in both modes and whether or not a result bitmap is set.
        Rect borderDstRect;

        // 左上
        borderDstRect = new Rect(frames.left - stroke, frames.top - stroke, frames.left + ScreenRate, frames.top + ScreenRate);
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
        // Wraps the line to 10 px below the top once it comes within 10 px of the bottom, so it
        // cycles through the frame.
        if (slideTop >= frames.bottom - CORNER_WIDTH) {
            slideTop = frames.top + CORNER_WIDTH;
        }
        mCenterDstRect.set(frames.left + MIDDLE_LINE_PADDING, slideTop, frames.right - MIDDLE_LINE_PADDING, slideTop + mCenterScrollBitmap.getHeight());

        // The line is drawn only in scan mode while the activity's lifecycleState equals
        // "onResume"; slideTop still advances otherwise.
        if (!mIsCapture && context != null && "onResume".equals(context.lifecycleState)) {// 当界面在onResum的时候，才画扫描中间线
            canvas.drawBitmap(mCenterScrollBitmap, mCenterSrcRect, mCenterDstRect, new Paint());
        }

        // Stays null for any capture kind outside 0 to 2, and then no prompt is drawn.
        String text = null;

        // 画提示文字
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getResources().getDimension(R.dimen.two_bar_code_text_size));
        textPaint.setColor(this.context.getResources().getColor(R.color.white));

        if (!mIsCapture) {
            text = this.context.getString(R.string.scan_notice_text);
        } else {
            switch (mSelectKind) {
                case CAPTURE_JIAQIAN:
                    text = this.context.getString(R.string.capture_notice_text);
                    break;
                case CAPTURE_PIC:
                    text = this.context.getString(R.string.capture_notice_text2);
                    break;
                case CAPTURE_LOGO:
                    text = this.context.getString(R.string.capture_notice_text3);
                    break;
                default:
                    break;
            }
        }

        if (text != null) {
            final float textWidth = textPaint.measureText(text);
            // The baseline sits 40dp above the frame top, centred on screenWidth; with textWidth
            // 300 and screenWidth 1080, x = 390.
            canvas.drawText(text, (screenWidth - textWidth) / 2, frames.top - DimenUtils.dip2px(this.context, 40), textPaint);
        }
        // 只刷新扫描框的内容，其他地方不刷新
        this.postInvalidateDelayed(ANIMATION_DELAY, frames.left, frames.top + CORNER_WIDTH, frames.right, frames.bottom - CORNER_WIDTH);
    }

    // 释放图片
    public void releaseBitmap() {
        // Recycles the four corner images and nulls them, so a second call does nothing; the
        // scroll image is not touched.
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

    // Doesn't call invalidate itself; the new frame and mask take effect on the next draw.
    public void setIsCapture(boolean isCapture) {
        mIsCapture = isCapture;
    }

    // Takes one of the kind codes above; like setIsCapture, it only takes effect on the next draw.
    public void setSelectKind(int select) {
        mSelectKind = select;
    }

}
