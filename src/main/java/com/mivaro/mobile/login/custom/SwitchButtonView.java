/*
 * A tap toggles this view's state, swaps the circle icon and notifies a single listener.
 * setOperateView connects it to an EditText so the tap shows or masks a password.
 */
package com.mivaro.mobile.login.custom;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivaro.mobile.login.R;

public class SwitchButtonView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout mainLayout;
    private ImageView mImgTogCircle;
    /**
     * Starts false and changes only through taps, so the starting icon comes from the layout.
     */
    private boolean isSelectLeft = false;
    private SwitchStateListener stateListener;

    public SwitchButtonView(Context context) {
        super(context);
        init(context);
    }

    public SwitchButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwitchButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init(context);
    }

    /**
     * Each constructor calls this, and calling it again would add a second inflated layout.
     */
    public void init(Context context) {
        mContext = context;
        // Inflated without a parent, so the fill-parent params below replace the root's XML
        // params.
        mainLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.view_switcher_login, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        addView(mainLayout, params);
        mImgTogCircle = (ImageView) mainLayout.findViewById(R.id.toggle_circle);
        // Taps on the inner layout drive the toggle.
        mainLayout.setOnClickListener(this);
    }

    public boolean isSelectLeft() {
        return isSelectLeft;
    }

    @Override
    public void onClick(View v) {
        // True shows the display icon and false the hidden one; the listener is told after the
        // icon changes.
        if (isSelectLeft) {
            isSelectLeft = false;
            mImgTogCircle.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_hidden));
        } else {
            isSelectLeft = true;
            mImgTogCircle.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_display));
        }
        if (stateListener != null) {
            stateListener.onStateChanged(isSelectLeft);
        }
    }

    /**
     * Only one listener is held, so setOperateView replaces any earlier one.
     */
    public void setOnSwitchStateChangeListener(SwitchStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setOperateView(final EditText editText) {
        setOnSwitchStateChangeListener(new SwitchStateListener() {
            @Override
            public void onStateChanged(boolean isOn) {
                // True shows plain text and false masks it; the cursor is then moved to the end of
                // the text.
                if (isOn) {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                editText.setSelection(editText.getText().length());
            }
        });
    }

    /**
     * Receives the new state after each tap.
     */
    public interface SwitchStateListener {
        public void onStateChanged(boolean isOn);
    }
}
