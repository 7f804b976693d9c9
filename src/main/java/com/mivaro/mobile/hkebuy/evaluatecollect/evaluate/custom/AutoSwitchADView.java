/*
 * Shows a rotating banner of adapter items. setAdapter fills the first slide, and start launches a
 * background thread that every INTERVAL_TIME milliseconds posts a message to mHandler. The handler
 * advances mPosition, binds the next item into the switcher's hidden child and flips to it with
 * the two FlipAnimation slides. mPosition, mCount and mAdapter are shared by the handler,
 * setAdapter and the click listener, and setAdapter must run before start, because start spawns a
 * thread only when mCount is above 1. Detaching from the window stops the loop and reattaching
 * restarts it.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.review.ReviewActivity;

public class AutoSwitchADView extends ViewSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * Delay in milliseconds between flips: 3000 means one item every three seconds.
     */
    private static long INTERVAL_TIME = 3000;
    private Context mContext;
    private AdAdapter mAdapter;
    private int mPosition = 0;
    private int mCount = 0;
    /**
     * Written by the UI thread and read by the switch thread; clearing it ends the loop after its
     * current sleep.
     */
    private volatile boolean mIsSwitching = false;
    /**
     * The loop runs only while this field still points at its own thread, so nulling or replacing
     * it retires an older thread even if mIsSwitching is set true again.
     */
    private volatile Thread mSwitchThread;
    /**
     * Remembers across a detach whether switching was on, so onAttachedToWindow can call start
     * again.
     */
    private boolean mResumeSwitching = false;
    private FlipAnimation mAnimInUp;
    private FlipAnimation mAnimOutUp;

    public AutoSwitchADView(Context context) {
        this(context, null);
    }

    /**
     * Bound to the looper of the thread that builds the view, so messages sent from the switch
     * thread run the binding and flip on that thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showNextTextViewByAnim();
            if (mAdapter != null) {
                // Wraps at mCount: with 3 items the positions go 0, 1, 2, 0.
                mPosition++;
                if (mPosition >= mCount) {
                    mPosition = 0;
                }
                int msgCount = mAdapter.getCount();
                // mCount was captured in setAdapter while getCount is read live here, so binding
                // is skipped if the adapter has since shrunk.
                if (mPosition < msgCount) {
                    // makeView is called only to check that a context exists; the view it inflates
                    // is dropped.
                    if (makeView() != null) {
                        ReviewActivity indexM = mAdapter.getItem(mPosition);
                        setView(indexM);
                    }
                }
            }
        }
    };

    private FlipAnimation createAnim(int i, boolean flag) {
        FlipAnimation flipanimation = new FlipAnimation(flag);
        flipanimation.setDuration(i);
        flipanimation.setFillAfter(false);
        flipanimation.setInterpolator(new AccelerateInterpolator());
        return flipanimation;
    }

    private void setView(ReviewActivity item) {
        // getNextView is the hidden one of the two factory-built children; it is filled first and
        // then showNext brings it in.
        View view = getNextView();
        if (view == null) {
            return;
        }

        TextView tv = (TextView) view.findViewById(R.id.notice_item_tv);
        ImageView iv = (ImageView) view.findViewById(R.id.notice_item_im);
        tv.setText(item.getPhoneContent());
        // The item's getCount value is used as a drawable resource id.
        Drawable drawable = ContextCompat.getDrawable(mContext, item.getCount());
        iv.setImageDrawable(drawable);
        showNext();
    }

    private void showNextTextViewByAnim() {
        // The flip animations are set only when a different pair is installed, so repeated ticks
        // do not replace them.
        Animation animation = getInAnimation();
        if (animation != mAnimInUp) {
            setInAnimation(mAnimInUp);
        }
        animation = getOutAnimation();
        if (animation != mAnimOutUp) {
            setOutAnimation(mAnimOutUp);
        }
    }

    public int getPosition() {
        return mPosition;
    }

    @Override
    public View makeView() {
        if (mContext != null) {
            return LayoutInflater.from(mContext).inflate(R.layout.evaluate_ad_flip, null);
        }
        return null;
    }

    public void setAdapter(AdAdapter adapter) {
        // Clears the old children so setFactory can add a fresh pair, since a ViewSwitcher holds
        // at most two.
        removeAllViews();
        // A null or empty adapter hides the view and leaves the previous mAdapter and mCount in
        // place.
        if (adapter == null || adapter.getCount() == 0) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        this.mAdapter = adapter;
        mCount = mAdapter.getCount();

        if (makeView() != null) {
            setFactory(this);
        }

        // The incoming slide lasts 400 ms and the outgoing one 300 ms.
        mAnimInUp = createAnim(400, true);
        mAnimOutUp = createAnim(300, false);

        int count = mAdapter.getCount();
        // mPosition is not reset, so a new adapter starts at the current position; if that
        // position is past its count, nothing is shown until the first tick wraps it.
        if (mPosition < count && makeView() != null) {
            ReviewActivity indexM = mAdapter.getItem(mPosition);
            setView(indexM);
        }
    }

    public void setOnSwitchItemClickListener(final OnSwitchItemClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position at click time, which is the item currently shown.
                    listener.onItemClick(AutoSwitchADView.this, mPosition);
                }
            }
        });
    }

    public void start() {
        if (mIsSwitching) {
            return;
        }

        mIsSwitching = true;

        // With one item mIsSwitching still becomes true but no thread starts, so a later start
        // call returns at once.
        if (mCount > 1) {
            mSwitchThread = new Thread() {
                @Override
                public void run() {
                    while (mIsSwitching && mSwitchThread == this) {
                        try {
                            // An interrupt is only logged; the loop still posts the next message.
                            Thread.sleep(INTERVAL_TIME);
                        } catch (InterruptedException e) {
                            Log.e("AutoSwitchTextView", e.getMessage());
                        }
                        mHandler.sendEmptyMessage(0);
                    }
                }
            };
            mSwitchThread.start();
        }
    }

    public AutoSwitchADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mResumeSwitching) {
            mResumeSwitching = false;
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop and records whether it was running, so the next attach can resume it.
        mResumeSwitching = mIsSwitching;
        mIsSwitching = false;
        mSwitchThread = null;
    }

    public interface OnSwitchItemClickListener {
        void onItemClick(AutoSwitchADView v, int pos);
    }

    /**
     * Slides a child vertically by the view's height. With reverse set, the offset runs from
     * -height at time 0 to 0 at time 1 for the incoming child; otherwise it runs from 0 to height
     * for the outgoing one.
     */
    private class FlipAnimation extends Animation {

        private Camera camera;
        private float centerX;
        private float height;
        private final boolean reverse;

        public FlipAnimation(boolean flag) {
            reverse = flag;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            float x = centerX;
            float y = height;
            Camera camera = this.camera;
            Matrix matrix = transformation.getMatrix();
            camera.save();
            if (reverse) {
                camera.translate(0.0F, (interpolatedTime - 1.0F) * height, 0.0F);
            } else {
                camera.translate(0.0F, interpolatedTime * height, 0.0F);
            }
            camera.getMatrix(matrix);
            camera.restore();
            // Shifts the camera matrix so it acts about the point (centerX, height) rather than
            // the origin.
            matrix.preTranslate(-x, -y);
            matrix.postTranslate(x, y);
        }

        @Override
        public void initialize(int i, int j, int k, int l) {
            super.initialize(i, j, k, l);
            camera = new Camera();
            // The size is read when the animation starts, so it follows the switcher's current
            // layout.
            height = AutoSwitchADView.this.getHeight();
            centerX = AutoSwitchADView.this.getWidth() / 2;
        }
    }

    public interface AdAdapter {

        int getCount();

        /**
         * Called only with positions from 0 to getCount minus 1.
         */
        ReviewActivity getItem(int position);
    }

}
