/*
 * Wraps an inflated phone-verification-code row (title, code input, delete icon, divider and a
 * resend button) in a LinearLayout and forwards its events to one PhoneVerifyCodeListener. Every
 * constructor inflates the same layout at full width and 44 dp height, and then initView caches
 * the children in a holder that all other methods use without null checks.
 * setPhoneVerifyCodeViewUi must be called next to apply the texts and, for source 1 only, to wire
 * the text, focus, click and countdown events to the listener. The listener can be set before or
 * after that call, because each callback reads the field when it fires. Focus helpers show or hide
 * the soft keyboard for the code input.
 */
package com.mivaro.mobile.login.custom.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.custom.verificationCode.RegetCodeButton;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.service.ebuy.view.DelImgView;

public class CustomPhoneVerifyCodeView extends LinearLayout {
    private static final String TAG = CustomPhoneVerifyCodeView.class.getSimpleName();
    /**
     * Single receiver of every forwarded event. It may be null, and each callback checks it, so
     * events that happen before a listener is set are dropped.
     */
    private PhoneVerifyCodeListener mLoginPhoneVerifyCodeListener;
    private Context mContext;
    private int source;
    /**
     * Filled once by initView in each constructor and never replaced.
     */
    private PhoneVerifyHolder mHolder;

    /**
     * Goes through the EditText, so once source 1 wiring is in place, the afterTextChanged watcher
     * also reports this programmatic change to the listener.
     */
    public void setPhoneVerifyCodeText(String phoneVerifyCodeText) {
        mHolder.codeEditText.setText(phoneVerifyCodeText);
    }

    /**
     * Sources 1 and 2 both set the title, the hint and the delete view's target. Only source 1
     * hides the divider, wires the listeners and sets the countdown, and any other value changes
     * nothing. Each source 1 call adds one more TextWatcher, so a second call would report every
     * edit twice, while the focus and click listeners are simply replaced.
     */
    public void setPhoneVerifyCodeViewUi(int source) {
        if (source == 1) {
            mHolder.titleView.setText(mContext.getString(R.string.logon_phone_verifycode));
            mHolder.codeEditText.setHint(mContext.getString(R.string.union_logon_verifycode_hint));
            mHolder.deleteView.setOperEditText(mHolder.codeEditText);
            mHolder.dividerView.setVisibility(View.GONE);
            mHolder.codeEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after the edit is applied and passes the live Editable rather than a
                    // copied string.
                    if (mLoginPhoneVerifyCodeListener != null)
                        mLoginPhoneVerifyCodeListener.onPhoneCodeTextChanged(s);
                }
            });
            mHolder.codeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (null != mLoginPhoneVerifyCodeListener) {
                        mLoginPhoneVerifyCodeListener.onFocusChanged(hasFocus);
                    }
                }
            });

            mHolder.getCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLoginPhoneVerifyCodeListener != null) {
                        mLoginPhoneVerifyCodeListener.onGetCodeClick();
                    }
                }
            });

            // Renames the button's countdown finished and milestone callbacks to finish and tick
            // for the listener, passing the int through unchanged.
            mHolder.getCodeButton.setCountDownListener(new RegetCodeButton.CountDownListener() {
                @Override
                public void onCountDownFinished(int i) {
                    if (mLoginPhoneVerifyCodeListener != null) {
                        mLoginPhoneVerifyCodeListener.onCountDownFinish(i);
                    }
                }

                @Override
                public void onCountDownMilestone(int i) {
                    if (mLoginPhoneVerifyCodeListener != null) {
                        mLoginPhoneVerifyCodeListener.onCountDownTick(i);
                    }
                }
            });

            // Only source 1 gives the button a countdown length of 60; with source 2 the button
            // keeps whatever it had.
            mHolder.getCodeButton.setTime(60);
        } else if (source == 2) {
            mHolder.titleView.setText(mContext.getString(R.string.logon_phone_verifycode));
            mHolder.codeEditText.setHint(mContext.getString(R.string.union_logon_verifycode_hint));
            mHolder.deleteView.setOperEditText(mHolder.codeEditText);
        }
    }

    /**
     * Trimmed, so a code typed with surrounding spaces still compares cleanly, and empty input
     * returns an empty string.
     */
    public String getPhoneVerifyCodeText() {
        return mHolder.codeEditText.getText().toString().trim();
    }

    /**
     * Focus is requested and the input switched to numbers before the keyboard calls, so the
     * keyboard opens for this field in numeric mode. This runs on every call, so it overrides any
     * input type set in the layout.
     */
    public void requestEtPhoneCheckCodeFocus() {
        mHolder.codeEditText.requestFocus();
        mHolder.codeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputMethodManager imm = (InputMethodManager) mHolder.codeEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mHolder.codeEditText, 0);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Clearing focus also fires the focus listener with false when source 1 is wired. The keyboard
     * is then hidden through this input's window token.
     */
    public void clearEtPhoneCheckCodeFocus() {
        mHolder.codeEditText.clearFocus();
        ((InputMethodManager) mHolder.codeEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(mHolder.codeEditText.getWindowToken(), 0);
    }

    public boolean isEtPhoneCheckCodeFocus() {
        return mHolder.codeEditText.isFocused();
    }

    /**
     * Replaces any earlier listener, and passing null turns forwarding off.
     */
    public void setLoginPhoneVerifyCodeListener(PhoneVerifyCodeListener loginPhoneVerifyCodeListener) {
        mLoginPhoneVerifyCodeListener = loginPhoneVerifyCodeListener;
    }

    /**
     * Only the source 1 branch of setPhoneVerifyCodeViewUi ever calls these methods.
     */
    public interface PhoneVerifyCodeListener {
        public void onFocusChanged(boolean hasFoucs);

        public void onGetCodeClick();

        public void onPhoneCodeTextChanged(Editable s);

        public void onCountDownTick(int i);

        public void onCountDownFinish(int i);
    };

    /**
     * get phone check code EditText
     */
    public EditText getEtPhoneCheckCode() {
        // Returns the same instance this view wires, so calling setOnFocusChangeListener on it
        // from outside replaces the focus forwarding.
        return this.mHolder.codeEditText;
    }

    /**
     * get phone check code Button
     */
    public RegetCodeButton getBtnGetCheckCode() {
        // Returns the same button whose click listener source 1 sets, so a new click listener set
        // on it replaces onGetCodeClick forwarding.
        return this.mHolder.getCodeButton;
    }

    /**
     * The casts assume the layout's widgets have these types, and a mismatch throws
     * ClassCastException during construction.
     */
    private void initView() {
        mHolder = new PhoneVerifyHolder();
        mHolder.titleView = (TextView) this.findViewById(R.id.textView);
        mHolder.codeEditText = (EditText) this.findViewById(R.id.check_code_input_phone_verifycode);
        mHolder.deleteView = (DelImgView) this.findViewById(R.id.img_delete_phone_verifycode);
        mHolder.dividerView = this.findViewById(R.id.divider_line);
        mHolder.getCodeButton = (RegetCodeButton) this.findViewById(R.id.get_phone_check_code_again);
    }

    private class PhoneVerifyHolder {
        private TextView titleView;       // 手机验证码栏标题
        private EditText codeEditText;    //输入验证码
        private RegetCodeButton getCodeButton;     //重新获取手机验证码
        private DelImgView deleteView;    //删除控件
        private View dividerView;
    }

    /**
     * All three constructors repeat the same steps. Inflating with a null parent drops the layout
     * root's own params, so the MATCH_PARENT by 44 dp params given to addView decide the row's
     * size.
     */
    public CustomPhoneVerifyCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dip2px(mContext, 44));
        this.addView(View.inflate(context, R.layout.phone_verifycode_view, null),
                lp);
        initView();
    }

    public CustomPhoneVerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dip2px(mContext, 44));
        this.addView(View.inflate(context, R.layout.phone_verifycode_view, null),
                lp);
        initView();
    }

    public CustomPhoneVerifyCodeView(Context context) {
        super(context);
        mContext = context;
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dip2px(mContext, 44));
        this.addView(View.inflate(context, R.layout.phone_verifycode_view, null),
                lp);
        initView();
    }

}
