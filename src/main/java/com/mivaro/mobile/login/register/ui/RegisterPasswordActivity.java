/*
 * Second registration step: sets a password for a phone number already verified by an earlier
 * step. The phone, access token and public key arrive as intent extras. Submit is enabled only
 * while the rule checkbox is checked and the password field is non-empty. Submitting validates
 * locally, then runs CreateAndSetPwdTask with id 102. On success, onNetResult returns the phone
 * and a new access token to the caller with RESULT_OK and finishes. On failure it shows a toast.
 * The back key is consumed and opens an exit confirmation instead.
 */
package com.mivaro.mobile.login.register.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.statistics.BPSTools;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.LoginEnvironment;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.custom.SwitchButtonView;
import com.mivaro.mobile.login.hkregister.CreateAndSetPwdTask;
import com.mivaro.mobile.login.util.AppUtil;
import com.mivaro.mobile.login.util.ClickThrottle;
import com.mivaro.mobile.login.util.PasswordChecker;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.view.DelImgView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterPasswordActivity extends LoginBaseActivity{
    private EditText passwordEdit;
    private DelImgView clearButton;
    private Button submitButton;
    private CheckBox ruleCheckBox;
    private TextView linkTextView;
    /**
     * phone and accessToken come from the intent; password is read only when submitting.
     */
    private String phone, accessToken, password;
    private SwitchButtonView passwordSwitch;
    /**
     * Assigned only when phone is longer than 9 characters; otherwise it stays null and is passed
     * as is into the hint format.
     */
    private String maskedPhone;
    /**
     * ruleChecked starts true, so until the box is unchecked, entering any text is enough to
     * enable submit.
     */
    private boolean hasPassword = false, ruleChecked = true;
    private String publicKey;
    /**
     * Zero until a request is sent; onNetResult reports the elapsed time only when this is
     * non-zero.
     */
    private long startTime;

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.page_register_statistic_step2);
    }

    /**
     * Updates the flag and re-evaluates the submit button; unchecking also shows a toast asking
     * the user to read the protocol.
     */
    CompoundButton.OnCheckedChangeListener ruleCheckedListener = new
            CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        ruleChecked = true;
                        StatisticsTools.setClickEvent("1150205");
                    } else {
                        displayToast(R.string.register_please_read_protocol);
                        ruleChecked = false;
                    }
                    isSatelliteMarkVisible();
                }
            };

    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String pwdStr = s.toString();
            // Any non-empty text counts, including text that later fails validation on submit.
            hasPassword = !TextUtils.isEmpty(pwdStr);
            isSatelliteMarkVisible();
        }
    };

    private void submitPassword() {
        password = passwordEdit.getText().toString();
        // The character class rejects <, >, ASCII and full-width semicolons, curly single quotes
        // and the space (the escaped backslash only escapes the space).
        Pattern p = Pattern.compile("[<>；;‘’\\ ]");
        Matcher m = p.matcher(password);
        // 判断是否为空
        if (TextUtils.isEmpty(password)) {
            displayToast(R.string.sorry_password_cant_null);
        } else if (!TextUtils.isEmpty(PasswordChecker.getPasswordError(password))) {
            displayToast(PasswordChecker.getPasswordError(password));
        } else if (password.length() < 6 || password.length() > 20 || m.find() ||
                !AppUtil.isStrongPassword(password)) {
            displayToast(R.string.show_failer_pwd);
        } else {
            //设置密码
            BPSTools.start(this, getResources().getString(R.string.statistic_bp_sms_register));
            startTime = System.currentTimeMillis();
            // The password is sent with the intent's access token and public key.
            SuningNetTask<JSONObject> task = new CreateAndSetPwdTask(accessToken, password, publicKey);
            // This id is what onNetResult checks to recognise the response.
            task.setId(102);
            executeNetTask(task);
        }
    }

    private void readIntentExtras() {
        phone = getIntent().getStringExtra("phone");
        // The extra key is spelled "acessToken"; it must match the sending activity, and the same
        // key is used for the result intent.
        accessToken = getIntent().getStringExtra("acessToken");
        publicKey = getIntent().getStringExtra("publicKey");
    }

    private void initViews() {
        if (!TextUtils.isEmpty(phone) && phone.length() > 9) {
            // Keeps the first 3 and everything from index 9 onward; for example, "12345678901"
            // becomes "123******01".
            maskedPhone = phone.substring(0, 3) + "******" + phone.substring(9, phone.length());
        }
        TextView codeSentNoticeTextView = findViewById(R.id.code_sent_notice_tv);

        String passwordSetText = getString(R.string.login_register_set_password_hint, maskedPhone);
        codeSentNoticeTextView.setText(passwordSetText);
        passwordEdit = (EditText) findViewById(R.id.password);
        passwordEdit.addTextChangedListener(passwordWatcher);
        clearButton = findViewById(R.id.img_delete);
        clearButton.setOperEditText(passwordEdit);
        ruleCheckBox = (CheckBox) findViewById(R.id.rule_checkbox);
        linkTextView = (TextView) findViewById(R.id.linksuning);
        ruleCheckBox.setOnCheckedChangeListener(ruleCheckedListener);
        // 设置协议链接文本
        new RegisterAgreementHelper(this, linkTextView);
        submitButton = findViewById(R.id.btn_ok);
        // Starts disabled; only isSatelliteMarkVisible enables it.
        submitButton.setEnabled(false);
        passwordSwitch = findViewById(R.id.ll_login_password_show);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //埋点
                StatisticsTools.setClickEvent("1040308");
                submitPassword();

            }
        });

        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Logs the focus event only when ClickThrottle does not report a rapid repeat.
                if (hasFocus && !ClickThrottle.isRapidClick()) {
                    StatisticsTools.setClickEvent("1040311");
                }
            }
        });

        passwordSwitch.setOnSwitchStateChangeListener(new SwitchButtonView.SwitchStateListener() {
            @Override
            public void onStateChanged(boolean switchState) {
                // true shows the password as plain text; false masks it again.
                if (switchState) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {// 否则隐藏文本
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                // Changing the transformation method resets the cursor, so it is moved back to the
                // end.
                passwordEdit.setSelection(passwordEdit.getText().length());//光标移到末尾
                //埋点
                StatisticsTools.setClickEvent("1150302");
            }
        });
    }

    private void showExitDialog() {
        View.OnClickListener exitListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterPasswordActivity.this.finish();
            }
        };
        // The continue listener is empty, so choosing continue leaves the activity open.
        View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
        displayDialogWithResIds(null, getText(R.string.register_exit_alert_content), false,
                getText(R.string.app_menu_exit), R.color.white, exitListener,
                getText(R.string.register_continue),
                R.color.login_tab_select_line, confirmListener);
    }

    // 已勾选协议且已输入密码时才可提交
    protected void isSatelliteMarkVisible() {
        // Submit is enabled only while both flags are true; the checkbox listener and the text
        // watcher each call this after updating their flag.
        if (ruleChecked && hasPassword) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    protected boolean onBackKeyPressed() {
        StatisticsTools.setClickEvent("1030301");
        showExitDialog();
        // Returning true consumes the back key, so leaving goes only through the exit dialog.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_password, true);
        setSatelliteMenuVisible(false);
        setHeaderTitle(R.string.login_register_set_password);

        // Extras must be read before initViews, which uses phone to build the masked hint.
        readIntentExtras();
        initViews();
        //统计
        getPageStatisticsData().setPageName(getStatisticsTitle());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.layer4_sms_register_pwd));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        int taskIdInt = task.getId();

        // Responses with any other id are ignored.
        if (taskIdInt == 102) {
            if (result.isSuccess()) {
                // On success the result data is the new access token string, returned under the
                // same "acessToken" key.
                String accessTokenCopy = (String) result.getData();
                Intent intent = new Intent();
                intent.putExtra("phone", phone);
                intent.putExtra("acessToken", accessTokenCopy);
                setResult(RESULT_OK, intent);
                finish();
                // Duration is reported after finish(), measured from the moment submitPassword
                // sent the request.
                if (startTime != 0) {
                    long endTime = System.currentTimeMillis();
                    long timeLong = endTime - startTime;
                    BPSTools.success(this, getString(R.string.statistic_bp_sms_register), timeLong);
                }
            }else {
                int errorCode = result.getErrorCode();

                // Error code 2 shows only the network-error toast. Other failures show the server
                // message when present and report a BPS failure for the createAndSetPwd endpoint.
                if (errorCode == 2) {
                    displayToast(R.string.login_network_error);
                } else {
                    String errorMessage = (String) result.getData();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        displayToast(errorMessage);
                    }
                    BPSTools.fail(LoginEnvironment.getApplication(),AppUtil.getStringRes(R.string.statistic_bp_sms_register), SuningUrl.REG_SUNING_COM+"smsLogin/createAndSetPwd.do", "2", AppUtil.getStringRes(R.string.login_network_error));

                }
            }
        }

    }
}
