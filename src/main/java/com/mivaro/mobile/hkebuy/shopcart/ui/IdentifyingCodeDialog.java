/*
 * Shows a captcha dialog: a CaptchaHelper loads the image, and typing a code enables the confirm
 * button. A valid entry goes to OnConfirmListener together with the request id, the helper's UUID
 * and the scene id, and then the dialog closes. Callers open it through showResultError,
 * showMessage or showWithSceneId; each shows the dialog if needed, sets an error text, loads a
 * fresh image and clears the input. The views and the helper exist only after onCreate, which runs
 * on the first show, so those methods call show() before touching them.
 */
package com.mivaro.mobile.hkebuy.shopcart.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.service.shopcart.model.ErrorItem;

public class IdentifyingCodeDialog extends Dialog {
    private EditText codeInput;
    private TextView codeErrorView;
    private Button confirmButton;
    private CaptchaHelper captchaHelper;
    /**
     * Both go into each onConfirm call; sceneId also reaches the CaptchaHelper when onCreate
     * builds it.
     */
    private String requestId, sceneId;
    private OnConfirmListener listener;
	private ImageLoader imageLoader;

    public IdentifyingCodeDialog(Context context, OnConfirmListener listener) {
        super(context, R.style.customdialog);
        imageLoader = new ImageLoader(context);
        this.listener = listener;

        // set the dialog property
        Window window = getWindow();
        if (window != null) {

            WindowManager.LayoutParams windowparams = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            setCanceledOnTouchOutside(true);
            Display display = window.getWindowManager().getDefaultDisplay();
            // The width is 640/720 of the shorter screen side, multiplied before dividing so
            // integer division loses little. A 1080 by 1920 display gives 1080 * 640 / 720 = 960
            // pixels.
            int w = display.getWidth();
            int h = display.getHeight();
            int dialogWidth = w > h ? h : w;
            dialogWidth = 640 * dialogWidth / 720;
            windowparams.width = dialogWidth;
            windowparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            windowparams.alpha = 1.0f;
            window.setAttributes(windowparams);
            // The no-title feature is requested here, before onCreate calls setContentView,
            // because window features must be requested before content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commodity_identifying_code);
        codeInput = (EditText) findViewById(R.id.et_gd_check_code_input);
        ImageView codeImageView = (ImageView) findViewById(R.id.img_gd_verified);
        codeErrorView = (TextView) findViewById(R.id.tv_gd_code_table);

        Button cancel = (Button) findViewById(R.id.btn_gd_cdialog_left);
        confirmButton = (Button) findViewById(R.id.btn_gd_cdialog_right);
        cancel.setOnClickListener(cancelListener);
        confirmButton.setOnClickListener(confirmListener);
        captchaHelper = new CaptchaHelper(getContext(), codeImageView, codeInput);
        captchaHelper.setSceneId(sceneId);
        codeInput.addTextChangedListener(codeTextWatcher);
        // Focus and the soft keyboard are requested once the dialog is shown, when the input can
        // take focus.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                codeInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) codeInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(codeInput, 0);
            }
        });

    }
    
    @Override
    protected void onStop() {
    	if (imageLoader!=null) {
    		imageLoader.destory();
		}
    	super.onStop();
    }

    TextWatcher codeTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable arg0) {
            // Confirm is clickable only while the trimmed text is non-empty; input of only
            // whitespace leaves it grey and unclickable.
            String text = arg0.toString().trim();
            if (TextUtils.isEmpty(text)) {
                confirmButton.setTextColor(Color.parseColor("#cacaca"));
                confirmButton.setSelected(false);
                confirmButton.setClickable(false);
            } else {
                confirmButton.setTextColor(Color.parseColor("#f29400"));
                confirmButton.setSelected(true);
                confirmButton.setClickable(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                int arg3) {
        }

    };

    View.OnClickListener cancelListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismissDialog();
        }
    };

    View.OnClickListener confirmListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // validateInput returns -1 on success. Only then, and only with a listener set, is the
            // code passed on and the dialog dismissed; a failed check shows the returned message
            // in the error view.
            int errorMessageId = captchaHelper.validateInput();
            if (errorMessageId == -1 && listener != null) {//通过校验
                listener.onConfirm(requestId, captchaHelper.getUuid(), captchaHelper.getInputCode(), sceneId);
                dismissDialog();
            } else {
                codeErrorView.setText(errorMessageId);
                codeErrorView.setVisibility(View.VISIBLE);
            }
        }
    };

    public void showResultError(ErrorItem errorItem) {
        // sceneId is stored before show(), so on the first showing onCreate hands it to the new
        // CaptchaHelper.
        sceneId = errorItem.sceneId;
        if (!isShowing()) {
            show();
        }

        // The hint comes from the error item's resource id. The image is then reloaded and the
        // input cleared, so the user answers the new image.
        String errorMessage = SuningApplication.getInstance().getString(errorItem.getImageCodeHintResId());

        if (!TextUtils.isEmpty(errorMessage)) {
            codeErrorView.setText(errorMessage);
            codeErrorView.setVisibility(View.VISIBLE);
        }

        captchaHelper.loadCaptchaImage();
        codeInput.setText("");
    }

    public void showMessage(String errorMessage) {
        if (!isShowing()) {
            show();
        }
        // An empty message leaves whatever the error view already shows.
        if (!TextUtils.isEmpty(errorMessage)) {
            codeErrorView.setText(errorMessage);
            codeErrorView.setVisibility(View.VISIBLE);
        }

        captchaHelper.loadCaptchaImage();
        codeInput.setText("");
    }

    /**
     * Sets the scene id for the onConfirm call, then shows the message just as showMessage does.
     */
    public void showWithSceneId(String sceneId, String errorMessage){
        this.sceneId = sceneId;
        showMessage(errorMessage);
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void dismissDialog() {
        // Only a showing dialog is dismissed. The keyboard is hidden with the input's window token
        // so that it does not stay open.
        if (isShowing()) {
            dismiss();
            InputMethodManager imm = (InputMethodManager) codeInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
        }
    }

    /**
     * Receives the request id from setRequestId, the helper's UUID, the trimmed code and the scene
     * id.
     */
    public interface OnConfirmListener {
        void onConfirm(String requestId, String uuid, String inputCode, String sceneId);
    }

}
