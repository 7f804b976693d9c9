/*
 * Replaces the stock MediaController layout with this module's own layout and adds a full-screen
 * button and a visibility callback. setAnchorView lets the superclass build its single child, then
 * resetContentLayout swaps in the custom layout. It uses reflection to point the superclass's
 * private fields (mRoot, mPauseButton, mProgress, mCurrentTime, mEndTime) at the new views and to
 * reuse its pause and seek listeners. The full-screen flag and listener are stored in fields, so
 * they take effect whether they are set before or after anchoring. updatePlayState reaches the
 * superclass's private updatePausePlay through reflection.
 */
package com.mivaro.mobile.components.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.components.media.IMediaController;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DefaultMediaController extends MediaController implements IMediaController {

    private ViewGroup mContentLayout;
    private ImageButton mControllerButton;
    private boolean isFullScreenEnable = true;
    private View.OnClickListener mFullScreenListener;
    private ImageButton mFullScreenButton;
    private OnVisibleChangedListener mOnVisibleChangedListener;
    private SeekBar mProgressBar;

    public DefaultMediaController(Context context) {
        super(context);
    }

    public DefaultMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }

    public DefaultMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A missing field or a failed access returns null with no error, so every caller checks the
     * result before using it.
     */
    private Object getMediaControllerField(String fieldName) {
        try {
            Field f = MediaController.class.getDeclaredField(fieldName);
            f.setAccessible(true);
            return f.get(this);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
        return null;
    }

    /**
     * Any exception, including one thrown inside the invoked method (wrapped as
     * InvocationTargetException), is swallowed, so a failure here leaves the button state
     * unchanged without any signal.
     */
    private void invokeMediaControllerMethod(String methodName) {
        try {
            Method m = MediaController.class.getDeclaredMethod(methodName);
            m.setAccessible(true);
            m.invoke(this);
        } catch (NoSuchMethodException e) {
        } catch (InvocationTargetException e) {
        } catch (IllegalAccessException e) {
        }
    }

    private void resetContentLayout(ViewGroup contentLayout) {
        //super.setAnchorView是把唯一一个子View放进来的，findViewById也是要从指定View里找，所以在这里要重置一下布局资源
        contentLayout.removeAllViews();
        LayoutInflater inflate = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // It is inflated with a null parent and then added with MATCH_PARENT width and
        // WRAP_CONTENT height, so the size comes from addView rather than from the layout root.
        View v = inflate.inflate(R.layout.ijk_default_media_controller, null);
        contentLayout.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Points the superclass's private root reference at the newly inflated view.
        setMediaControllerField("mRoot", v);

        mControllerButton = (ImageButton) v.findViewById(R.id.ib_pause);
        if (mControllerButton != null) {
            mControllerButton.requestFocus();
            // The superclass's pause listener is attached only if the field was readable and holds
            // an OnClickListener.
            final Object pauseListener = getMediaControllerField("mPauseListener");
            if (pauseListener != null && pauseListener instanceof View.OnClickListener) {
                mControllerButton.setOnClickListener((View.OnClickListener) pauseListener);
            }
            setMediaControllerField("mPauseButton", mControllerButton);
        }

        // Unlike the other views, this button is not null-checked, so the layout must contain
        // ib_full_screen. The listener and visibility stored earlier are applied here.
        mFullScreenButton = (ImageButton) v.findViewById(R.id.ib_full_screen);
        mFullScreenButton.setOnClickListener(mFullScreenListener);
        mFullScreenButton.setVisibility(isFullScreenEnable ? View.VISIBLE : View.GONE);

        mProgressBar = (SeekBar) v.findViewById(R.id.mediacontroller_progress);
        if (mProgressBar != null) {
            Object seekListener = getMediaControllerField("mSeekListener");
            if (seekListener != null && seekListener instanceof SeekBar.OnSeekBarChangeListener) {
                mProgressBar.setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener) seekListener);
            }
            // The framework controller maps position to a 0 to 1000 scale; for example, 30 s into
            // a 120 s clip gives 250.
            mProgressBar.setMax(1000);
            setMediaControllerField("mProgress", mProgressBar);
        }

        TextView endTime = (TextView) v.findViewById(R.id.time);
        TextView currentTime = (TextView) v.findViewById(R.id.time_current);
        // The time views are stored even when the layout lacks them, in which case the fields
        // become null.
        setMediaControllerField("mCurrentTime", currentTime);
        setMediaControllerField("mEndTime", endTime);
    }

    /**
     * A missing field or a failed access is ignored, so the superclass keeps its previous value.
     */
    private void setMediaControllerField(String fieldName, Object value) {
        try {
            Field f = MediaController.class.getDeclaredField(fieldName);
            f.setAccessible(true);
            f.set(this, value);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);
        // The layout is swapped only when the superclass left exactly one child and that child is
        // a ViewGroup; otherwise the stock layout stays.
        if (getChildCount() == 1) {
            View child = getChildAt(0);
            if (child != null && child instanceof ViewGroup) {
                mContentLayout = (ViewGroup) child;
                resetContentLayout(mContentLayout);
            }
        }
    }

    /**
     * 设置是否展示全屏按钮
     *
     * @param fullScreenEnable
     */
    public void setFullScreenEnable(boolean fullScreenEnable) {
        // The flag is kept so that a later resetContentLayout applies it to the new button too.
        isFullScreenEnable = fullScreenEnable;
        if (mFullScreenButton != null) {
            mFullScreenButton.setVisibility(isFullScreenEnable ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnFullScreenListener(View.OnClickListener listener) {
        mFullScreenListener = listener;
        if (mFullScreenButton != null) {
            mFullScreenButton.setOnClickListener(listener);
        }
    }

    @Override
    public void setOnVisibleChangedListener(OnVisibleChangedListener listener) {
        mOnVisibleChangedListener = listener;
    }

    @Override
    public void updatePlayState() {
        invokeMediaControllerMethod("updatePausePlay");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Being attached to a window is reported as visible (true), and being detached as hidden
        // (false).
        if (mOnVisibleChangedListener != null) {
            mOnVisibleChangedListener.onVisibleChanged(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mOnVisibleChangedListener != null) {
            mOnVisibleChangedListener.onVisibleChanged(false);
        }
    }

}
