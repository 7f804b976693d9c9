/*
 * Builds a password input row and, in login mode, forwards its edits, focus changes and
 * show-password switch to a PasswordLoginListener. Each constructor inflates the row as a
 * full-width child with a fixed height, then initView caches the title, input, delete control and
 * switch in a holder. setPasswordViewUi picks one of two modes. Login mode 1 wires every listener.
 * Register mode 2 only sets the title, the hint and the delete control's target.
 */
package com.mivaro.mobile.login.custom.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.custom.SwitchButtonView;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.service.ebuy.view.DelImgView;

public class CustomPasswordView extends LinearLayout {

    private static final String TAG = "CustomPasswordView";
    private Context mContext;
    private PasswordViewHolder mHolder;
    private int source;
    /**
     * This field is read when each event fires, so it may be set after setPasswordViewUi. While it
     * is null, the events are dropped.
     */
    private PasswordLoginListener mLoginPasswordListener;

    public void setLoginPasswordListener(PasswordLoginListener loginListener) {
        mLoginPasswordListener = loginListener;
    }

    public CustomPasswordView(Context context) {
        super(context);
        mContext = context;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dip2px(mContext, 44.0F));
        // The layout is inflated with a null parent, so its root layout attributes are ignored;
        // the LayoutParams passed to addView size the row.
        addView(View.inflate(context, R.layout.password_view, null), params);
        initView();
    }

    public CustomPasswordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dip2px(mContext, 44.0F));
        addView(View.inflate(context, R.layout.password_view, null), params);
        initView();
    }

    public CustomPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dip2px(mContext, 44.0F));
        addView(View.inflate(context, R.layout.password_view, null), params);
        initView();
    }

    /**
     * Must run after addView so that findViewById can see the inflated children. An absent id
     * leaves its field null.
     */
    private void initView() {
        mHolder = new PasswordViewHolder();
        mHolder.titleView = (TextView) findViewById(R.id.textView);
        mHolder.passwordInput = (EditText) findViewById(R.id.password);
        mHolder.deleteButton = (DelImgView) findViewById(R.id.img_delete_password);
        mHolder.switchButton = (SwitchButtonView) findViewById(R.id.sbv_password_show);
    }

    public EditText getEtPassword() {
        return mHolder.passwordInput;
    }

    public String getPasswordText() {
        // Trimmed, so leading or trailing spaces typed as part of a password are dropped: " pw "
        // returns "pw".
        return mHolder.passwordInput.getText().toString().trim();
    }



    public void setPasswordText(String passwordText) {
        // Runs any text watcher added in mode 1, so setting text this way also reports a change.
        mHolder.passwordInput.setText(passwordText);
    }

    /**
     * Any other source leaves the row as inflated. Each further mode 1 call adds another text
     * watcher, so the watcher's event and callback then fire once per call.
     */
    public void setPasswordViewUi(int source) {
        // 1: login password, 2: register password
        if (source == 1) {
            mHolder.titleView.setText(mContext.getString(R.string.logon_password));
            mHolder.passwordInput.setHint(mContext.getString(R.string.logon_pwd_hint));
            mHolder.deleteButton.setOperEditText(mHolder.passwordInput);
            mHolder.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing also runs the text watcher below, which records its event and
                    // reports the empty text to the listener.
                    mHolder.passwordInput.setText("");
                }
            });

            mHolder.passwordInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Recorded on every change, including programmatic ones from setPasswordText
                    // and from the clear button.
                    StatisticsTools.setClickEvent("898001002");
                    if (mLoginPasswordListener != null) {
                        mLoginPasswordListener.onPasswordTextChanged(s);
                    }
                }
            });

            mHolder.passwordInput.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (mLoginPasswordListener != null) {
                        mLoginPasswordListener.onPasswordFocusChanged(hasFocus);
                    }
                }
            });

            // The view does not change how the password is displayed. It only reports the switch
            // state, so the listener must apply it to the input.
            mHolder.switchButton.setOnSwitchStateChangeListener(new SwitchButtonView.SwitchStateListener() {
                @Override
                public void onStateChanged(boolean toOn) {
                    StatisticsTools.setClickEvent("898001007");
                    if (mLoginPasswordListener != null) {
                        mLoginPasswordListener.onPasswordSwitchChanged(toOn);
                    }
                }
            });

        } else if (source == 2) {
            // Mode 2 attaches no listeners, so a PasswordLoginListener receives nothing in this
            // mode.
            mHolder.titleView.setText(mContext.getString(R.string.register_password));
            mHolder.passwordInput.setHint(mContext.getString(R.string.register_password_hint));
            mHolder.deleteButton.setOperEditText(mHolder.passwordInput);
        }
    }

    public boolean isPasswordFocus() {
        // isFocused checks only whether the input itself holds focus.
        return mHolder.passwordInput.isFocused();
    }

    public void requestPasswordFocus() {
        // The boolean result of requestFocus is discarded, so callers cannot tell whether the
        // request succeeded.
        mHolder.passwordInput.requestFocus();
    }

    public interface PasswordLoginListener{
        void onPasswordTextChanged(Editable editable);

        void onPasswordSwitchChanged(boolean toOn);

        void onPasswordFocusChanged(boolean hasFocus);
    }


    private class PasswordViewHolder {
        private TextView titleView;
        private EditText passwordInput;
        private DelImgView deleteButton;
        private SwitchButtonView switchButton;
    }

}
