package com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog;

import android.app.Dialog;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.SendVerificationCodeRequest;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 短信验证码获取窗口
 */

public class VerificationCodeDialog extends Dialog implements Handler.Callback,
        LoaderManager.LoaderCallbacks<Cursor> {

    private Handler handler;
    private Context context;
    private String bizId;
    private String verifyType;
    private UserInfo userInfo;
    private boolean codeRequested;
    private VerificationCodeListener listener;
    private boolean lastFailed;
    private TextView sendMobileView;
    private TextView tipsView;
    private EditText codeInput;
    private Button sendButton;
    private Button confirmButton;
    private boolean mobileChanged;
    private View loadingView;

    public void setCodeListener(VerificationCodeListener listener) {
        this.listener = listener;
    }

    public VerificationCodeDialog(Context context, String bizId, String verifyType) {
        this(context, bizId, verifyType, false);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (!isShowing()) {
            return true;
        }
        int seconds = msg.what;
        seconds--;
        if (seconds == 0) {
            sendButton.setEnabled(true);
            sendButton.setText(R.string.reget_checkcode);
        } else {
            sendButton.setText(seconds + getContext().getString(R.string.shoppingcart_get_verify_time_second_prompt));
            handler.sendEmptyMessageDelayed(seconds, 1000);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cart2_verification);
        if (getWindow() != null) {
            Display display = getWindow().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = (int) (display.getWidth() * 0.88);
            getWindow().setAttributes(params);
        }
        initViews();
    }

    public VerificationCodeDialog(Context context, String bizId, String verifyType, boolean lastFailed) {
        super(context, R.style.customdialog);
        this.context = context;
        this.bizId = bizId;
        this.verifyType = verifyType;
        this.lastFailed = lastFailed;
    }

    private void initViews() {
        handler = new Handler(this);
        loadingView = findViewById(R.id.loading_view);
        loadingView.setVisibility(View.GONE);

        if (!hasBoundMobile()) {
            findViewById(R.id.ll_vd_not_bind).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_vd_has_bind).setVisibility(View.GONE);
            findViewById(R.id.btn_vd_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            findViewById(R.id.btn_vd_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
            return;
        }

        setCancelable(false);
        findViewById(R.id.ll_vd_not_bind).setVisibility(View.GONE);
        findViewById(R.id.ll_vd_has_bind).setVisibility(View.VISIBLE);

        sendMobileView = findViewById(R.id.tv_vd_send_mobile);
        sendMobileView.setText(getContext().getString(R.string.act_cart2_vft_will_sendto, maskMobile(userInfo.mobileNum)));
        sendMobileView.setVisibility(View.INVISIBLE);

        TextView changeMobileView = findViewById(R.id.tv_change_mobile);
        if ("1".equals(verifyType)) {
            changeMobileView.setOnClickListener(clickListener);
        } else {
            changeMobileView.setVisibility(View.GONE);
        }

        codeInput = findViewById(R.id.et_vd_verification);
        codeInput.addTextChangedListener(textWatcher);

        sendButton = findViewById(R.id.btn_vd_verification);
        sendButton.setOnClickListener(clickListener);
        tipsView = findViewById(R.id.tv_vd_tips);
        if (lastFailed) {
            tipsView.setText(R.string.act_cart2_vft_input_fail);
            tipsView.setTextColor(context.getResources().getColor(R.color.color_ff6600));
        }

        findViewById(R.id.btn_vd_cancel).setOnClickListener(clickListener);
        confirmButton = findViewById(R.id.btn_vd_confirm);
        confirmButton.setOnClickListener(clickListener);
        confirmButton.setEnabled(false);

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    private void setRequesting() {
        if (codeRequested) {
            return;
        }
        codeRequested = true;
    }

    private boolean hasBoundMobile() {
        return userInfo != null && !TextUtils.isEmpty(userInfo.mobileNum);
    }

    private void resetCodeInput() {
        codeInput.setText("");
        tipsView.setText(R.string.act_cart2_vft_tips);
        tipsView.setTextColor(context.getResources().getColor(R.color.color_999999));
        sendButton.setEnabled(true);
        sendButton.setText(R.string.getCheckCode);
        confirmButton.setEnabled(false);
    }

    private void requestVerifyCode() {
        SuningNetTask<JSONObject> task = new SendVerificationCodeRequest(this.bizId, this.verifyType);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                onVerifyResult(result);
            }
        });
        task.execute();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = new CursorLoader(getContext());
        cursorLoader.setProjection(new String[]{"_id", "address", "body", "read"});
        cursorLoader.setSelection("read=?");
        cursorLoader.setSelectionArgs(new String[]{"0"});
        cursorLoader.setSortOrder("_id desc");
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (!isShowing() || codeInput == null || data == null || !data.moveToFirst()) {
            return;
        }
        String pattern = getContext().getString(R.string.act_cart2_vtf_sms_pattern);
        String content = data.getString(data.getColumnIndex("body"));
        if (content.contains(pattern)) {
            Pattern pn = Pattern.compile("(?<![0-9])([0-9]{6})(?![0-9])");
            Matcher matcher = pn.matcher(content);
            if (matcher.find()) {
                String verifyCode = matcher.group();
                codeInput.setText(verifyCode);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    private void onVerifyResult(SuningNetResult result) {
        if (result.isSuccess()) {
            startCountdown(true);
        } else {
            // 错误信息
            Object obj = result.getData();
            if (obj instanceof NameValuePair) {
                ToastUtil.showToast(((NameValuePair) obj).getValue());
            } else {
                ToastUtil.showToast(R.string.request_error);
            }
            startCountdown(false);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_change_mobile:
                    ActivityNavigator navigator = new ActivityNavigator(context);
                    navigator.openShowPage();
                    mobileChanged = true;
                    break;
                case R.id.btn_vd_verification:
                    if (listener != null) {
                        resetCodeInput();
                        setRequesting();
                        requestVerifyCode();
                        StatisticsTools.setClickEvent("1211408");
                    }
                    break;
                case R.id.btn_vd_cancel:
                    if (listener != null) {
                        listener.onCancel();
                    }
                    dismiss();
                    break;
                case R.id.btn_vd_confirm:
                    if (TextUtils.isEmpty(codeInput.getText())) {
                        ToastUtil.showToast(R.string.shoppingcart_phone_verify_input_prompt);
                    } else {
                        if (listener != null) {
                            listener.onConfirm(codeInput.getText());
                        }
                    }
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            confirmButton.setEnabled(!TextUtils.isEmpty(s));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public void setUserInfo(UserInfo user) {
        this.userInfo = user;
    }

    private String maskMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return "";
        }
        if (mobile.length() > 5) {
            StringBuffer sb = new StringBuffer();
            char[] before = userInfo.mobileNum.toCharArray();
            for (int i = 0; i < before.length; i++) {
                if (i >= 3 && i <= before.length - 3) {
                    sb.append("*");
                } else {
                    sb.append(before[i]);
                }
            }
            mobile = sb.toString();
        }
        return mobile;
    }

    public void refreshUserInfo() {
        if (mobileChanged) {
            mobileChanged = false;
            loadingView.setVisibility(View.VISIBLE);
            SuningApplication.getInstance().getUserService().queryUserInfo(true, new UserService.QueryUserInfoCallback() {
                @Override
                public void onQueryFail(int i, String s) {
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onQuerySuccess(UserInfo userInfo) {
                    loadingView.setVisibility(View.GONE);
                    VerificationCodeDialog.this.userInfo = userInfo;
                    resetCodeInput();
                }
            });
        }
    }

    public void startCountdown(boolean isResendCode) {
        if (isResendCode && hasBoundMobile()) {
            sendMobileView.setText(getContext().getString(R.string.act_cart2_vft_has_sendto));
            sendMobileView.setVisibility(View.VISIBLE);
            sendButton.setEnabled(false);
            handler.sendEmptyMessageDelayed(120, 1000);
        }
    }

    public void setListener(VerificationCodeListener listener) {
        this.listener = listener;
    }

    public interface VerificationCodeListener {
        void onCancel();
        void onConfirm(CharSequence code);
    }
}
