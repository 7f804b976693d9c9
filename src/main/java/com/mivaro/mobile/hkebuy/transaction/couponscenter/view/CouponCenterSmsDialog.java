/*
 * Shows a dialog, which back and outside taps cannot close, where the user requests an SMS
 * verification code and types it in. Once the view exists, the view fields are looked up and the
 * arguments fill in the phone number, an optional starting error and which of two code requests
 * the send button fires. Each request reports back asynchronously. Its result either starts a
 * 60-second countdown that locks the send button, or shows an error, a limit label or a toast.
 * Confirming a non-blank code hands it to the registered listener and closes the dialog.
 */
package com.mivaro.mobile.hkebuy.transaction.couponscenter.view;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Display;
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
import com.mivaro.mobile.hkebuy.util.ToastUtil;

import org.json.JSONObject;

/**
 * 领券中心短信验证码弹窗
 */
public class CouponCenterSmsDialog extends SuningDialogFragment
        implements
        View.OnClickListener {

    /**
     * 关闭弹窗按钮
     */
    private ImageView closeButton;

    /** 手机号文案 */
    private TextView phoneText;

    /** 验证码输入框 */
    private EditText codeInput;

    /** 获取验证码按钮 */
    private TextView sendCodeButton;

    /** 验证码错误文本 */
    private TextView errorTipText;

    /** 确认验证码按钮 */
    private TextView confirmButton;

    /** 接收到的手机号 */
    private String phoneNum;

    /** 接收到的错误文本 */
    private String errorMsg;

    /** view */
    private View rootView;

    /** 是否为YZDH场景 */
    private boolean isYzdh;

    /** 获取验证码按钮计时器 */
    private CodeCountDownTimer countDownTimer;

    /** 确认按钮监听 */
    private SmsConfirmListener confirmListener;

    /**
     * Sets a frameless style with the app's dialog theme; this has to happen in onCreate, before
     * the dialog itself is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.customdialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView and returned again on later calls, so a recreated
        // view reuses the same widgets and their state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.coupon_center_sms_verify_dialog, container);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the countdown so its tick and finish callbacks stop writing to the send button
        // once the view is gone; the next successful send creates a fresh timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onStart() {

        // Sizes the window to 80% of the display width with wrapped height, e.g. a 1080 px wide
        // display gives 864 px. The keyboard starts hidden and the window resizes when it opens.
        // All of this is applied before the superclass call.
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {

            WindowManager wm = dialogWindow.getWindowManager();
            Display display = wm.getDefaultDisplay();
            Point point = new Point();

            display.getSize(point);
            dialogWindow.getAttributes().width = (int) (point.x * 0.8f);
            dialogWindow.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because bindData uses the view fields it fills.
        initViews();
        bindData();
    }

    /**
     * 获取验证码
     */
    private void requestSmsCode() {

        // Only an SMSModel payload is handled; any other payload, null included, shows a fixed
        // toast instead.
        SuningNetTask<JSONObject> netTask = new SmsCodeTask();
        netTask.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                if (task == null || result == null) {
                    return;
                }
                if (result.getData() instanceof SMSModel) {
                    handleSmsResult((SMSModel) result.getData());
                } else {
                    ToastUtil.showToast(R.string.cannot_get_one_eva_content);
                }
            }
        });
        netTask.execute();
    }

    /**
     * 获取YZDH验证码
     */
    private void requestYzdhSmsCode() {

        SuningNetTask<JSONObject> netTask = new YzdhSmsCodeTask();
        netTask.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                if (task == null || result == null) {
                    return;
                }
                // Only a successful result is read as YZDHSMSModel. Its flags are tested in order
                // and the first true one decides, so with none set the dialog stays as it is.
                if (result.isSuccess()) {

                    YZDHSMSModel yzdhsmsModel = (YZDHSMSModel) result.getData();
                    if (yzdhsmsModel.isSendSuccess()) {
                        // The countdown writes to views, so a reply that arrives after the view is
                        // gone is dropped here.
                        if (getView() == null) {
                            return;
                        }

                        errorTipText.setVisibility(View.GONE);
                        sendCodeButton.setEnabled(false);
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        // Any running timer is cancelled first so two countdowns never write to
                        // the button; 60000 ms with 1000 ms ticks updates the label once per
                        // second.
                        countDownTimer = new CodeCountDownTimer(60000, 1000);
                        countDownTimer.start();

                    } else if (yzdhsmsModel.isSendFail()) {

                        errorTipText.setVisibility(View.VISIBLE);
                        errorTipText.setText(getString(R.string.coupon_center_sms_code_error));
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setText(getString(R.string.coupon_center_sms_code));

                    } else if (yzdhsmsModel.isTimesLimit()) {

                        // The button stays disabled with no timer to re-enable it, so it remains
                        // locked until the view is bound again.
                        errorTipText.setVisibility(View.GONE);
                        sendCodeButton.setEnabled(false);
                        sendCodeButton.setText(getString(R.string.coupon_center_sms_out_use));

                    } else if (yzdhsmsModel.isIntervalLimit()) {

                        errorTipText.setVisibility(View.GONE);
                        ToastUtil.showToast(getString(R.string.coupon_center_sms_interval_in));
                    }

                } else {
                    // A failed request shows the error message from the result as a toast.
                    ToastUtil.showToast(result.getErrorMessage());
                }
            }
        });
        netTask.execute();
    }

    /**
     * 获取显示view
     */
    private void initViews() {
        // Returns early when no view was inflated; bindData still assumes these fields are set
        // afterwards.
        if (rootView == null) {
            return;
        }
        // With cancelable off, back and outside taps do nothing, and the dialog closes only
        // through the close or confirm buttons.
        setCancelable(false);
        closeButton = rootView.findViewById(R.id.iv_coupon_center_sms_close);
        phoneText = rootView.findViewById(R.id.tv_coupon_center_sms_phone);
        codeInput = rootView.findViewById(R.id.et_coupon_center_sms);
        sendCodeButton = rootView.findViewById(R.id.tv_coupon_center_sms_code);
        errorTipText = rootView.findViewById(R.id.tv_coupon_center_sms_error_tips);
        confirmButton = rootView.findViewById(R.id.tv_coupon_center_sms_confirm);
    }

    /**
     * 数据绑定
     * 1.手机号文案
     * 2.设置监听事件
     * 3.错误文字的显示
     */
    private void bindData() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            phoneNum = bundle.getString("phoneNum");
            errorMsg = bundle.getString("errorMsg");
            // The YZDH flag depends only on whether the key is present, so an argument stored as
            // false still selects the YZDH request.
            isYzdh = bundle.containsKey("isYZDH");
        }

        // Every bind resets the error tip and the send button so the dialog opens in its idle
        // state.
        codeInput.clearFocus();
        errorTipText.setVisibility(View.GONE);
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(getString(R.string.coupon_center_sms_code));
        // The number goes into a format string only when it is non-empty; otherwise the layout's
        // own text stays.
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneText.setText(String.format(getString(R.string.coupon_center_sms_phone_num), phoneNum));
        }

        closeButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // A non-empty errorMsg overrides the tip hidden above, so the caller can open the dialog
        // already showing an error.
        if (errorMsg != null && !errorMsg.isEmpty()) {

            errorTipText.setVisibility(View.VISIBLE);
            errorTipText.setText(errorMsg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_coupon_center_sms_close:

                // dismissDialog returns without acting when the dialog is not visible, so the
                // direct dismissAllowingStateLoss call still closes it in that case.
                dismissDialog();
                dismissAllowingStateLoss();
                break;
            case R.id.tv_coupon_center_sms_code:

                // The flag read in bindData picks which task sends the code; both answer through
                // their result listeners.
                if (isYzdh) {
                    requestYzdhSmsCode();
                } else {
                    requestSmsCode();
                }


                break;
            case R.id.tv_coupon_center_sms_confirm:

                Editable inputMobile = codeInput.getText();
                // Whitespace-only input counts as empty: a toast is shown and the dialog stays
                // open.
                if (inputMobile == null || inputMobile.toString().trim().isEmpty()) {

                    ToastUtil.showToast(R.string.coupon_center_sms_empty);
                    return;
                }

                // The untrimmed text goes to the listener. With no listener set, the dialog still
                // closes and the code is dropped.
                if (confirmListener != null) {
                    confirmListener.onConfirm(inputMobile.toString());
                }
                dismissDialog();
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    /**
     * 直接显示弹框
     * @param fragmentManager manager
     */
    public void showDialog(FragmentManager fragmentManager) {

        // A null manager is logged and ignored; getName supplies both the fragment tag and the log
        // tag.
        if (fragmentManager == null) {
            SuningLog.e(getName(), "show error : fragment manager is null.");
            return;
        }
        show(fragmentManager, getName());
    }

    /**
     * 移除弹框
     */
    public void dismissDialog() {
        // When visible, it dismisses and then hides the keyboard through the input field's window
        // token, so initViews must have run before this.
        if (!isVisible()) {
            return;
        }
        dismissAllowingStateLoss();
        ((InputMethodManager) codeInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
    }

    /**
     * 处理验证码返回结果
     * @param smsModel smsModel
     */
    private void handleSmsResult(SMSModel smsModel) {

        // A null model or an empty code is ignored. Codes are compared as strings, so "1001" and
        // "01001" take different branches.
        if (smsModel == null) {
            return;
        }
        String resultCode = smsModel.getErrcode();
        if (resultCode == null || resultCode.isEmpty()) {
            return;
        }

        switch (resultCode) {
            case "1001":
                // Returns before touching the button or timer if the view is already gone.
                if (getView() == null) {
                    return;
                }
                errorTipText.setVisibility(View.GONE);
                sendCodeButton.setEnabled(false);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countDownTimer = new CodeCountDownTimer(60000, 1000);
                countDownTimer.start();
                break;
            case "1104":
            case "1106":
                // Both codes show the fixed error text and re-enable the send button with its
                // default label so the user can try again.
                errorTipText.setVisibility(View.VISIBLE);
                errorTipText.setText(getString(R.string.coupon_center_sms_code_error));
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(getString(R.string.coupon_center_sms_code));
                break;
            case "01001":
                // Disables the button with the limit label and starts no timer, mirroring the YZDH
                // times-limit branch.
                errorTipText.setVisibility(View.GONE);
                sendCodeButton.setEnabled(false);
                sendCodeButton.setText(getString(R.string.coupon_center_sms_out_use));
                break;
            case "01002":
                errorTipText.setVisibility(View.GONE);
                ToastUtil.showToast(getString(R.string.coupon_center_sms_interval_in));
                break;
            // Any unlisted code leaves the dialog unchanged.
            default:
                break;
        }
    }

    /**
     * 设置监听
     * @param listener 监听
     */
    public void setConfirmListener(SmsConfirmListener listener) {
        // The listener must be set before confirm is pressed; it is called just before the dialog
        // closes.
        confirmListener = listener;
    }

    @Override
    public String getName() {
        // Constant name used by showDialog as the fragment tag and in its log line.
        return "CustomCouponCenterSMSDialog";
    }

    /**确认按钮监听*/
    public interface SmsConfirmListener {
        /**
         * Receives the code exactly as typed, including any surrounding spaces.
         */
        void onConfirm(String code);
    }

    /**
     * 倒计时
     */
    class CodeCountDownTimer extends CountDownTimer {

        /**
         * Non-static inner class, so its callbacks write to the enclosing dialog's send button.
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is re-enabled with its default label.
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(getString(R.string.coupon_center_sms_code));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left through integer division, e.g. 45300 ms displays 45.
            sendCodeButton.setText(String.format(getString(R.string.coupon_center_sms_text), String.valueOf(millisUntilFinished/1000)));
        }
    }
}
