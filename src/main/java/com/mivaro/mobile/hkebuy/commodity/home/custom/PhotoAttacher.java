/*
 * Three matrices combine. baseMatrix fits the drawable to the view according to scaleType,
 * suppMatrix holds the user's zoom and pan on top of that, and drawMatrix is their product, handed
 * to the ImageView. onTouch feeds every event to the GestureDetector (long press, double tap) and
 * to the TouchDetector, whose drag, fling and scale callbacks change suppMatrix. Each change
 * passes through checkAndDisplayMatrix, which re-centres the photo or pins its edges before the
 * matrix is set. A layout change rebuilds only baseMatrix, while update also clears the zoom.
 */
package com.mivaro.mobile.hkebuy.commodity.home.custom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.mivaro.mobile.hkebuy.commodity.productdetail.parser.ComponentFactory;
import com.mivaro.mobile.hkebuy.commodity.productdetail.parser.OnGestureListener;
import com.mivaro.mobile.hkebuy.commodity.productdetail.parser.PhotoDoubleTapListener;
import com.mivaro.mobile.hkebuy.commodity.productdetail.parser.ScrollerBase;
import com.mivaro.mobile.hkebuy.commodity.productdetail.parser.TouchDetector;

/**
 * Makes an ImageView zoomable: the picture is fitted into the view (its scale type), then pinch,
 * double tap (minimum, medium, maximum scale), drag and fling move it by an image matrix. Taps are
 * reported as positions on the photo (OnPhotoTapListener) or on the view (OnViewTapListener).
 */
public class PhotoAttacher implements View.OnTouchListener, OnGestureListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnPhotoTapListener {
        /**
         * x and y are fractions (0..1) of the displayed photo's width and height; 0, 0 for a tap
         * outside it.
         */
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    /**
     * Scales are factors of suppMatrix and so relative to the fitted picture: 1.0 is the fit
     * itself, 3.0 three times it.
     */
    private static final float DEFAULT_MIN_SCALE = 1.0f;
    private static final float DEFAULT_MID_SCALE = 1.75f;
    private static final float DEFAULT_MAX_SCALE = 3.0f;

    private final ImageView imageView;
    private final TouchDetector touchDetector;
    private final GestureDetector gestureDetector;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * This RectF is reused: getDisplayRect returns the same object on every call, so a caller must
     * copy it to keep a value across calls.
     */
    private final RectF displayRect = new RectF();
    /**
     * Scratch array that getScale fills from suppMatrix.
     */
    private final float[] matrixValues = new float[9];
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;
    private View.OnLongClickListener longClickListener;
    /**
     * The running fling, which the next ACTION_DOWN cancels.
     */
    private FlingRunnable currentFling;
    /**
     * The last laid-out view size. These start at 0, so the first real layout triggers a refit.
     */
    private int lastWidth, lastHeight;

    public PhotoAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // The view itself draws with the image matrix; the fit the user asked for is kept in the
        // scaleType field instead.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        touchDetector = ComponentFactory.create(imageView.getContext(), this);
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(PhotoAttacher.this.imageView);
                }
            }
        });
        gestureDetector.setOnDoubleTapListener(new PhotoDoubleTapListener(this));
        // The view may have no size yet at this point, which takes updateBaseMatrix's early path.
        // onGlobalLayout fits the picture once the view is laid out.
        update();
    }

    public ImageView getImageView() {
        return imageView;
    }

    public float getMinimumScale() {
        return DEFAULT_MIN_SCALE;
    }

    public float getMediumScale() {
        return DEFAULT_MID_SCALE;
    }

    public float getMaximumScale() {
        return DEFAULT_MAX_SCALE;
    }

    public float getScale() {
        suppMatrix.getValues(matrixValues);
        // This is the length of suppMatrix's first column, its scale even under rotation. After
        // postScale(2, 2) from identity, MSCALE_X is 2 and MSKEW_Y is 0, giving 2.
        return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X]
                + matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
    }

    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        // Targets outside the minimum..maximum range are ignored, not clamped.
        if (scale < getMinimumScale() || scale > getMaximumScale()) {
            return;
        }
        // Scales by the ratio to the present scale, about the focal point so that point stays put.
        // At scale 1.0, a target of 1.75 gives a factor of 1.75.
        float factor = scale / getScale();
        suppMatrix.postScale(factor, factor, focalX, focalY);
        checkAndDisplayMatrix();
    }

    public OnPhotoTapListener getOnPhotoTapListener() {
        return photoTapListener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public OnViewTapListener getOnViewTapListener() {
        return viewTapListener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        // MATRIX is refused because the attacher owns the image matrix. A new fit resets the zoom
        // through update.
        if (scaleType != ImageView.ScaleType.MATRIX && scaleType != this.scaleType) {
            this.scaleType = scaleType;
            update();
        }
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    /**
     * The displayed photo's bounds in the view, or null without a picture.
     */
    public RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the picture's own bounds through fit and zoom. A 500 by 400 drawable fitted at 2x
        // and then zoomed 1.5x spans 1500 by 1200.
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    /**
     * Refits the picture after it or the view's size changed, back at the minimum scale.
     */
    public void update() {
        suppMatrix.reset();
        updateBaseMatrix(imageView.getDrawable());
    }

    private Matrix getDrawMatrix() {
        // Rebuilt as base followed by supp on each call, so the zoom applies in view coordinates
        // after the fit.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private void updateBaseMatrix(Drawable d) {
        baseMatrix.reset();
        // Fitting uses the content area inside the padding, while checkAndDisplayMatrix uses the
        // full view size.
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        // With no picture, no intrinsic size or no laid-out view there is nothing to fit: the
        // identity base is shown with the current zoom.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            imageView.setImageMatrix(getDrawMatrix());
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        float widthScale = viewWidth / (float) dw;
        float heightScale = viewHeight / (float) dh;
        if (scaleType == ImageView.ScaleType.CENTER) {
            // CENTER never scales; it only centres, so a larger picture overflows the view.
            baseMatrix.postTranslate((viewWidth - dw) / 2f, (viewHeight - dh) / 2f);
        } else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            // In a 1000 by 800 area, a 2000 by 400 picture gets widthScale 0.5 and heightScale 2.
            // Crop takes 2, giving 4000 by 800, which is shifted left by 1500.
            float scale = Math.max(widthScale, heightScale);
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((viewWidth - dw * scale) / 2f, (viewHeight - dh * scale) / 2f);
        } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            // For the same picture, min(1, 0.5, 2) is 0.5, giving 1000 by 200, moved down by 300.
            // The 1.0 cap means a small picture is never enlarged.
            float scale = Math.min(1.0f, Math.min(widthScale, heightScale));
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((viewWidth - dw * scale) / 2f, (viewHeight - dh * scale) / 2f);
        } else {
            RectF src = new RectF(0, 0, dw, dh);
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // FIT_CENTER and any other remaining type fall back to ScaleToFit.CENTER.
            Matrix.ScaleToFit fit = scaleType == ImageView.ScaleType.FIT_START ? Matrix.ScaleToFit.START
                    : scaleType == ImageView.ScaleType.FIT_END ? Matrix.ScaleToFit.END
                    : scaleType == ImageView.ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER;
            baseMatrix.setRectToRect(src, dst, fit);
        }
        // Shows the new base at once with the current zoom, kept on screen.
        checkAndDisplayMatrix();
    }

    /**
     * Keeps the photo on screen: centred when smaller than the view, edge to edge otherwise.
     */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float deltaX = 0, deltaY = 0;
            int viewWidth = imageView.getWidth();
            int viewHeight = imageView.getHeight();
            // Vertically, a photo no taller than the view is centred. With the view 1000 high and
            // a photo 600 high at top 100, deltaY is (1000-600)/2-100 = 100. A taller photo is
            // only pulled back so that no gap shows: a top at 50 gives -50, and a bottom at 900
            // gives 100.
            if (rect.height() <= viewHeight) {
                deltaY = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
            // Horizontally, the same rules apply, with left and right.
            if (rect.width() <= viewWidth) {
                deltaX = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
            // The correction goes into suppMatrix, so it carries over into later gestures.
            suppMatrix.postTranslate(deltaX, deltaY);
        }
        imageView.setImageMatrix(getDrawMatrix());
    }

    @Override
    public void onDrag(float dx, float dy) {
        // While a pinch is in progress the drag is dropped, so the photo is not moved by both at
        // once.
        if (touchDetector.isScaling()) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // Each fling gets a new runnable, which onTouch can later cancel.
        currentFling = new FlingRunnable();
        currentFling.fling((int) velocityX, (int) velocityY);
        imageView.post(currentFling);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Zooming in is allowed only below the maximum, and zooming out only above the minimum.
        // For example, at 3.0 a factor of 1.1 is dropped but 0.9 is applied.
        if ((scale < getMaximumScale() || scaleFactor < 1f) && (scale > getMinimumScale() || scaleFactor > 1f)) {
            suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (imageView.getDrawable() == null) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (v.getParent() != null) {
                // When zoomed in, the parent (for example a pager) is kept from taking the touch,
                // so drags pan the photo. At minimum scale the parent may take it.
                v.getParent().requestDisallowInterceptTouchEvent(getScale() > getMinimumScale());
            }
            if (currentFling != null) {
                // A new touch stops any fling still moving the photo.
                currentFling.cancel();
                currentFling = null;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // On release below the minimum, the photo is scaled back to it about its own centre.
            if (getScale() < getMinimumScale()) {
                RectF rect = getDisplayRect();
                if (rect != null) {
                    setScale(getMinimumScale(), rect.centerX(), rect.centerY(), true);
                }
            }
        }
        // The gesture detector is called first, in its own statement, so it sees every event even
        // when the touch detector handles it. The touch counts as handled if either detector did.
        boolean handled = gestureDetector.onTouchEvent(ev);
        return touchDetector.onTouchEvent(ev) || handled;
    }

    @Override
    public void onGlobalLayout() {
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        // Only a size change refits. suppMatrix is kept here, unlike in update.
        if (width != lastWidth || height != lastHeight) {
            lastWidth = width;
            lastHeight = height;
            updateBaseMatrix(imageView.getDrawable());
        }
    }

    private class FlingRunnable implements Runnable {
        private final ScrollerBase scroller = ScrollerBase.getScroller(imageView.getContext());
        private int currentX, currentY;

        void fling(int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            // Scroll coordinates measure how far the photo's left and top edges sit past the
            // view's. A 2000-wide photo in a 1000-wide view at left -300 starts at 300, with a
            // range of 0..1000.
            int startX = Math.round(-rect.left);
            int startY = Math.round(-rect.top);
            int maxX = Math.max(0, Math.round(rect.width() - imageView.getWidth()));
            int maxY = Math.max(0, Math.round(rect.height() - imageView.getHeight()));
            currentX = startX;
            currentY = startY;
            // With no overflow in either direction, no fling is started.
            if (maxX > 0 || maxY > 0) {
                scroller.fling(startX, startY, velocityX, velocityY, 0, maxX, 0, maxY, 0, 0);
            }
        }

        void cancel() {
            // Forcing the scroller to finish makes the next run stop reposting.
            scroller.forceFinished(true);
        }

        @Override
        public void run() {
            // Each frame moves the photo by the change in scroll position, in the opposite
            // direction, and reposts itself until the scroller finishes or is cancelled.
            if (!scroller.isFinished() && scroller.computeScrollOffset()) {
                int newX = scroller.getCurrX();
                int newY = scroller.getCurrY();
                suppMatrix.postTranslate(currentX - newX, currentY - newY);
                checkAndDisplayMatrix();
                currentX = newX;
                currentY = newY;
                imageView.postOnAnimation(this);
            }
        }
    }
}
