/*
 * Dialog fragment that asks for an SMS verification code for a goods-detail coupon. When its view
 * is created, it reads a phone number, an initial error and a flag from its arguments, finds its
 * views and wires the close, send and confirm buttons. The send button picks one of two SMS
 * request tasks by that flag. Their results either start a resend countdown on the button or show
 * an error or limit state. Confirm passes a non-blank code to the listener from setResultListener
 * and does not dismiss the dialog itself.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.components.dialog.SuningDialogFragment;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.coupon.task.SmsCodeTask;
import com.mivaro.mobile.hkebuy.coupon.task.YzdhSmsCodeTask;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.SMSModel;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.YZDHSMSModel;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.view.CouponCenterSmsDialog.SmsConfirmListener;
import com.mivaro.mobile.hkebuy.util.ToastUtil;

/**
 * goodsdetail短信验证码Dialog
 */

public class CouponSmsDialog extends SuningDialogFragment implements View.OnClickListener {

    /**
     * Inflated only on the first onCreateView; later calls return this same view.
     */
    private View rootView;
    private ImageView closeIcon;
    private TextView phoneText;
    private EditText codeInput;
    private TextView sendCodeButton;
    private TextView errorText;
    private TextView confirmButton;
    private String phoneNumber, errorMessage;
    /**
     * True whenever the arguments contain the isYZDH key, whatever its value. It chooses which SMS
     * request the send button makes.
     */
    private boolean isYzdh;

    private ResendTimer resendTimer;// 再次发送Timer
    private SmsConfirmListener resultListener;// 回调接口

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // No frame plus the customdialog theme; onStart then sets the window's size and position.
        setStyle(STYLE_NO_FRAME, R.style.customdialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 布局文件
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.coupon_center_sms_verify_dialog, container);
        }
        return rootView;
    }

    /**
     * Finds every child view once the root exists. initData and the click handlers read these
     * fields, so this must run before them, as onViewCreated does.
     */
    private void bindViews() {
        if (rootView == null) {
            return;
        }
        setCancelable(false);// 按back dialog不消失
        // find views
        closeIcon = rootView.findViewById(R.id.iv_coupon_center_sms_close);
        phoneText = rootView.findViewById(R.id.tv_coupon_center_sms_phone);
        codeInput = rootView.findViewById(R.id.et_coupon_center_sms);
        sendCodeButton = rootView.findViewById(R.id.tv_coupon_center_sms_code);
        errorText = rootView.findViewById(R.id.tv_coupon_center_sms_error_tips);
        confirmButton = rootView.findViewById(R.id.tv_coupon_center_sms_confirm);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the countdown when the view goes away stops onTick and onFinish from writing
        // to the button of a destroyed view.
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        initData();
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // Without arguments, phoneNumber and errorMessage keep their earlier values (null on first
        // use), so no phone line or error is set.
        Bundle bundle = getArguments();
        if (bundle != null) {
            phoneNumber = bundle.getString("phoneNum");
            errorMessage = bundle.getString("errorMsg");
            isYzdh = bundle.containsKey("isYZDH");
        }
        // Puts the input and send button back in their start state each time the view is created,
        // so a recreated view shows the normal send label.
        codeInput.clearFocus();
        errorText.setVisibility(View.GONE);
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(getString(R.string.coupon_center_sms_code));
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneText.setText(String.format(getString(R.string.coupon_center_sms_phone_num), phoneNumber));
        }
        closeIcon.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // An error passed in the arguments is shown at once, before any code is sent.
        if(null != errorMessage && !errorMessage.isEmpty()){
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(errorMessage);
        }
    }

    @Override
    public void onStart() {
        // Sizes the window before super.onStart shows it. The width is 80% of the display width,
        // e.g. 1080 px gives 864, and the height wraps content. The keyboard starts hidden, and
        // the window resizes when it opens.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager windowManager = window.getWindowManager();
            Point screenSize = new Point();
            windowManager.getDefaultDisplay().getSize(screenSize);
            int windowWidth = (int) (screenSize.x * 0.8F);
            window.getAttributes().width = windowWidth;
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        // Only the three ids given this listener in initData are handled; a click on any other id
        // does nothing.
        switch (v.getId()) {
            case R.id.iv_coupon_center_sms_close:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_coupon_center_sms_confirm:
                // check sms, callback result
                Editable editable = codeInput.getText();
                // A null or whitespace-only entry shows the empty-code error, which also clears
                // the input, and the listener is not called.
                if (editable == null || editable.toString().trim().isEmpty()) {
                    showError(getString(R.string.coupon_center_sms_empty));
                    break;
                }
                if (resultListener != null) {
                    // The untrimmed text is passed on. Without a listener, confirm does nothing
                    // and the dialog stays open.
                    resultListener.onConfirm(editable.toString());
                }
                break;
            case R.id.tv_coupon_center_sms_code:
                // 判断是否要发送YZDH短信
                if (isYzdh) {
                    requestYzdhSms();
                } else {
                    requestSmsCode();
                }
                break;
        }
    }

    @Override
    public String getName() {
        // Also used as the fragment tag in showDialog and as the log tag when the manager is null.
        return "CustomCouponCenterSMSDialog";
    }

    /**
     * 展示Error提示
     * @param errorInfo 展示的error 内容, 为空内容不展示
     */
    public void showError(String errorInfo) {
        // Null or empty text is ignored, so any error already shown stays. Otherwise the typed
        // code is cleared along with showing the message.
        if (!TextUtils.isEmpty(errorInfo)) {
            errorText.setVisibility(View.VISIBLE);
            codeInput.setText("");
            errorText.setText(errorInfo);
        }
    }

    public void showDialog(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            SuningLog.e(getName(), "show error : fragment manager is null.");
            return;
        }
        show(fragmentManager, getName());
    }

    public void dismissDialog() {
        // Acts only while the dialog is visible. After dismissing, it hides the soft keyboard
        // using the input field's window token.
        if (isVisible()) {
            dismissAllowingStateLoss();
            InputMethodManager inputManager = (InputMethodManager) codeInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
        }
    }

    public void setResultListener(SmsConfirmListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Counts down on the send button in one-second steps. onTick shows the whole seconds left,
     * e.g. 60998 ms left shows 60. onFinish re-enables the button with its normal label.
     */
    private class ResendTimer extends CountDownTimer {
        public ResendTimer(long millisInFuture) {
            super(millisInFuture, 1000);
        }

        @Override
        public void onFinish() {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(getString(R.string.coupon_center_sms_code));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setText(String.format(getString(R.string.coupon_center_sms_text)
                    , String.valueOf(millisUntilFinished / 1000)));
        }
    }

    /**
     * Runs SmsCodeTask and sends an SMSModel result to handleSmsResult. Any other data, including
     * null, shows a generic error. A null task or result is dropped without any change.
     */
    private void requestSmsCode() {
        SmsCodeTask smsCodeTask = new SmsCodeTask();
        smsCodeTask.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                if (task == null || result == null) {
                    return;
                }
                if (result.getData() instanceof SMSModel) {
                    handleSmsResult((SMSModel) result.getData());
                } else {
                    showError(getString(R.string.cannot_get_one_eva_content));
                }
            }
        });
        smsCodeTask.execute();
    }

    /**
     * 发送YZDH短信
     */
    private void requestYzdhSms() {
        // Runs YzdhSmsCodeTask. On a successful result, the first YZDHSMSModel flag that is set
        // decides the state: sent, failed, times limit or interval limit. If none is set, nothing
        // changes. An unsuccessful result shows its error message as a toast.
        YzdhSmsCodeTask smsCodeTask = new YzdhSmsCodeTask();
        smsCodeTask.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                if (task == null || result == null) {
                    return;
                }
                if (result.isSuccess()) {
                    YZDHSMSModel smsModel = (YZDHSMSModel) result.getData();
                    if (smsModel.isSendSuccess()) {
                        // The reply may arrive after the view is gone; returning here avoids
                        // starting a timer on a detached button.
                        if (getView() == null) {
                            return;
                        }
                        errorText.setVisibility(View.GONE);
                        sendCodeButton.setEnabled(false);
                        // Any running countdown is cancelled before a new one replaces it, so two
                        // timers never write the same label.
                        if (resendTimer != null) {
                            resendTimer.cancel();
                        }
                        resendTimer = new ResendTimer(61000);
                        resendTimer.start();
                    } else if (smsModel.isSendFail()) {
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(getString(R.string.coupon_center_sms_code_error));
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setText(getString(R.string.coupon_center_sms_code));
                    } else if (smsModel.isTimesLimit()) {
                        // The times-limit state disables sending with the out-of-use label and no
                        // countdown, so the button stays disabled until initData runs again.
                        errorText.setVisibility(View.GONE);
                        sendCodeButton.setEnabled(false);
                        sendCodeButton.setText(getString(R.string.coupon_center_sms_out_use));
                    }else if (smsModel.isIntervalLimit()) {
                        errorText.setVisibility(View.GONE);
                        ToastUtil.showToast(getString(R.string.coupon_center_sms_interval_in));
                    }
                } else {
                    ToastUtil.showToast(result.getErrorMessage());
                }
            }
        });
        smsCodeTask.execute();
    }

    /**
     * Maps the errcode string to a button and error-text state; a null model or empty code changes
     * nothing. 1001 starts the 61000 ms countdown, and 01001 disables sending with the out-of-use
     * label. 1104, 1106, 01002 and any other code show a message and re-enable the button; an
     * unlisted code reuses the 1104 message.
     */
    private void handleSmsResult(SMSModel smsModel) {
        if (smsModel == null) {
            return;
        }
        String errCode = smsModel.getErrcode();
        if (errCode == null || errCode.isEmpty()) {
            return;
        }
        if ("1001".equals(errCode)) {
            if (getView() == null) {
                return;
            }
            errorText.setVisibility(View.GONE);
            sendCodeButton.setEnabled(false);
            if (resendTimer != null) {
                resendTimer.cancel();
            }
            resendTimer = new ResendTimer(61000);
            resendTimer.start();
        } else if ("1104".equals(errCode)) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.act_goodsdetail_coupon_smserror_1104));
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(getString(R.string.coupon_center_sms_code));
        } else if ("1106".equals(errCode)) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.act_goodsdetail_coupon_smserror_1106));
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(getString(R.string.coupon_center_sms_code));
        } else if ("01001".equals(errCode)) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.act_goodsdetail_coupon_smserror_01001));
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText(getString(R.string.coupon_center_sms_out_use));
        } else if ("01002".equals(errCode)) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.act_goodsdetail_coupon_smserror_01002));
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(getString(R.string.coupon_center_sms_code));
        } else {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.act_goodsdetail_coupon_smserror_1104));
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(getString(R.string.coupon_center_sms_code));
        }
    }
}
