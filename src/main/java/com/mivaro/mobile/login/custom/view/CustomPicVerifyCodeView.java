/*
 * Wraps an inflated picture-verification-code row (title, code input, delete icon and two image
 * views) in a LinearLayout and forwards its input events to one of two listener types. Each
 * constructor inflates the same layout at full width and 44 dp height, and then initView caches
 * the children in a holder. setPicVerifyCodeViewUi picks the title and decides which listener
 * receives events: source 1 uses the account listener, and source 2 uses the phone listener.
 * Either setter can be called at any time, because the callbacks read the fields when they fire.
 * Getters expose the code input and one image view.
 */
package com.mivaro.mobile.login.custom.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.login.R;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.service.ebuy.view.DelImgView;

public class CustomPicVerifyCodeView extends LinearLayout {
    private static final String TAG = CustomPicVerifyCodeView.class.getSimpleName();

    private int source;
    private PicVerifyHolder mHolder;
    private Context mContext;
    /**
     * Only the listener that matches the source wired in setPicVerifyCodeViewUi is called, so the
     * other one may stay null.
     */
    private AccountPicVerifyCodeListener mLoginAccountPicVerifyCodeListener;
    private PhonePicVerifyCodeListener mLoginPhonePicVerifyCodeListener;

    /**
     * Inflating with a null parent drops the layout root's params, so the MATCH_PARENT by 44 dp
     * params passed to addView decide the row's size. The other two constructors repeat these
     * steps.
     */
    public CustomPicVerifyCodeView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dip2px(mContext, 44));
        this.addView(View.inflate(context, R.layout.pic_verifycode_view, null),
                lp);
        initView();
    }

    public CustomPicVerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dip2px(mContext, 44));
        this.addView(View.inflate(context, R.layout.pic_verifycode_view, null),
                lp);
        initView();
    }

    public CustomPicVerifyCodeView(Context context) {
        super(context);
        mContext = context;
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dip2px(mContext, 44));
        this.addView(View.inflate(context, R.layout.pic_verifycode_view, null),
                lp);
        initView();
    }

    /**
     * Setting the text fires any wired afterTextChanged watcher, so the active listener sees this
     * change as well.
     */
    public void setPicVerifyCodeText(String phoneVerifyCodeText) {
        mHolder.codeEditText.setText(phoneVerifyCodeText);
    }

    /**
     * The two branches differ only in the title string and in which listener receives text and
     * focus events, and any other value leaves the row untouched. Watchers accumulate while the
     * focus listener is replaced. For example, calling with 1 and then with 2 sends focus only to
     * the phone listener, but text changes go to both listeners.
     */
    public void setPicVerifyCodeViewUi(int source) {
        if (source == 1) {
            mHolder.titleView.setText(mContext.getString(R.string.logon_verifycode));
            mHolder.codeEditText.setHint(mContext.getString(R.string.union_logon_verifycode_hint));
            mHolder.deleteView.setOperEditText(mHolder.codeEditText);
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
                    // The account listener is checked at fire time, so setting it after wiring
                    // still works, and leaving it null silently drops the event.
                    if (mLoginAccountPicVerifyCodeListener != null)
                        mLoginAccountPicVerifyCodeListener.onAccountPicCodeTextChanged(s);
                }
            });
            mHolder.codeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Fires on both gain and loss of focus, and hasFocus tells the two apart.
                    if (null != mLoginAccountPicVerifyCodeListener) {
                        mLoginAccountPicVerifyCodeListener.onFocusChanged(hasFocus);
                    }
                }
            });
        } else if (source == 2) {
            mHolder.titleView.setText(mContext.getString(R.string.logon_verifycode_phone));
            mHolder.codeEditText.setHint(mContext.getString(R.string.union_logon_verifycode_hint));
            mHolder.deleteView.setOperEditText(mHolder.codeEditText);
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
                    // Source 2 path: text changes go only to the phone listener, through its own
                    // callback name.
                    if (mLoginPhonePicVerifyCodeListener != null) {
                        mLoginPhonePicVerifyCodeListener.onPhonePicCodeTextChanged(s);
                    }
                }
            });
            mHolder.codeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (null != mLoginPhonePicVerifyCodeListener) {
                        mLoginPhonePicVerifyCodeListener.onFocusChanged(hasFocus);
                    }
                }
            });
        }
    }

    /**
     * Trimmed, so surrounding spaces are removed, and empty input gives an empty string.
     */
    public String getPicVerifyCodeText() {
        return mHolder.codeEditText.getText().toString().trim();
    }

    public void setLoginAccountPicVerifyCodeListener(AccountPicVerifyCodeListener loginAccountPicVerifyCodeListener) {
        mLoginAccountPicVerifyCodeListener = loginAccountPicVerifyCodeListener;
    }

    /**
     * The casts assume the layout's widget types, and a mismatch throws ClassCastException during
     * construction.
     */
    private void initView() {
        mHolder = new PicVerifyHolder();
        mHolder.titleView = (TextView) this.findViewById(R.id.textView);
        mHolder.codeEditText = (EditText) this.findViewById(R.id.check_code_input_identifying);
        mHolder.deleteView = (DelImgView) this.findViewById(R.id.img_delete_check_code_identifying);
        mHolder.verifiedImageView = (ImageView) this.findViewById(R.id.img_verified_identifying);
        mHolder.codeImageView = (ImageView) this.findViewById(R.id.get_img_check_again_identifying);
    }

    public void setLoginPhonePicVerifyCodeListener(PhonePicVerifyCodeListener loginPhonePicVerifyCodeListener) {
        mLoginPhonePicVerifyCodeListener = loginPhonePicVerifyCodeListener;
    }

    private class PicVerifyHolder {
        private TextView titleView;      //标题：图形验证码
        private EditText codeEditText;    //输入验证码
        private ImageView verifiedImageView;     //获取验证码图片
        private DelImgView deleteView;    //删除控件
        private ImageView codeImageView;
    }

    /**
     * Returns the same instance this view wires, so setting a focus listener on it from outside
     * replaces this view's focus forwarding.
     */
    public EditText getEtPicCheckCode() {
        return mHolder.codeEditText;
    }

    /**
     * Returns the image found by img_verified_identifying, not the one found by
     * get_img_check_again_identifying.
     */
    public ImageView getIvPicCheckCode() {
        return mHolder.verifiedImageView;
    }

    /**
     * Called only when setPicVerifyCodeViewUi was given source 1.
     */
    public interface AccountPicVerifyCodeListener {
        public void onFocusChanged(boolean hasFocus);

        public void onAccountPicCodeTextChanged(Editable s);
    }

    /**
     * Called only when setPicVerifyCodeViewUi was given source 2.
     */
    public interface PhonePicVerifyCodeListener {
        public void onFocusChanged(boolean hasFocus);

        public void onPhonePicCodeTextChanged(Editable s);
    }
}
