/*
 * Collects a mobile number for registration and checks it against a pattern chosen by the shown
 * dialling code. It then asks the server to send an SMS code and moves on to Register2Activity.
 * Network work goes through executeNetTask with task ids, and every result comes back in
 * onNetResult. Task 103 fetches the risk config that sets captchaRequired, iarRequired, riskType
 * and rdsyVerifyTicket, task 110 fetches a captcha token, and task 105 sends the code. When
 * iarRequired is set, a send first shows the captcha through showCaptcha, and its result comes
 * back through onCaptchaResult to issue task 105. The dialling code comes from PhoneActivity under
 * request code 2017.
 */
package com.mivaro.mobile.login.register.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.captcha.SnCaptchaApp;
import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.LoginLauncher;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.hkregister.IarTicketRequest;
import com.mivaro.mobile.login.hkregister.NeedVerifyCodeRequest;
import com.mivaro.mobile.login.hkregister.SendCodeRequest;
import com.mivaro.mobile.login.risk.response.NeedVerifyCodeResponse;
import com.mivaro.mobile.login.risk.response.SendCodeResponse;
import com.mivaro.mobile.login.util.ClickThrottle;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.view.DelImgView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入手机号
 */

public class Register1Activity extends LoginBaseActivity implements View.OnClickListener, PrivacyRuleDialog.OnCloseListener {

    /**
     * riskType and rdsyVerifyTicket come from risk responses, either task 103 or a failed task
     * 105. They are attached to every send-code request and forwarded to Register2Activity.
     */
    String riskType;
    /**
     * Set from risk responses. When true, requestVerifyCode shows the captcha instead of sending
     * directly, and a token is fetched ahead of time by requestCaptchaTokenIfNeeded.
     */
    boolean iarRequired;
    String rdsyVerifyTicket;


    private EditText phoneInput;
    private TextView countryCodeView;
    private Button okButton;
    private DelImgView deleteImage;
    private CheckBox ruleCheckBox;
    private String phone;

    /**
     * Holds the last captcha result given to onCaptchaResult. It is forwarded to the next screen
     * only when captchaRequired and iarRequired are both true.
     */
    private String iarVerifyCode;

    /**
     * phoneFilled and ruleAccepted together decide the OK button state in updateNextButtonState.
     * The rule box counts as accepted from the start.
     */
    private boolean phoneFilled = false;
    private boolean ruleAccepted = true;

    /**
     * Assigned from isSlideVerify() on risk responses. In handleRiskResult a false value leads to
     * a fresh risk-config fetch.
     */
    private Boolean captchaRequired = false;
    /**
     * 提交要校验握手ID
     */
    public String captchaToken;
    /**
     * True while a token request (task 110) is in flight. requestCaptchaToken skips while it is
     * set, and the 110 result clears it on failure as well as success, so a later call can retry.
     */
    public volatile boolean captchaLoading;

    /**
     * The header icon records a click and opens a survey page, built from the configured UED base
     * URL, through a background launch.
     */
    private View.OnClickListener headerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            StatisticsTools.setClickEvent("129009006");
            LoginLauncher loginLauncher = new LoginLauncher(Register1Activity.this);
            String url = SuningUrl.UED_SUNING_COM + "survey/express/U0lrd0lm";
            loginLauncher.launchWithBackground(url);
        }
    };


    @Override
    protected void onCreateHeader(HeaderBuilder builder) {
        super.onCreateHeader(builder);
        builder.addIconAction(R.drawable.login_feedback_hk, 0, 24, headerClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register1, true);
        setSatelliteMenuVisible(false);
        setHeaderTitle(R.string.statistic_bp_register);
        initViews();

        // The privacy dialog is shown on every creation. Its close callback reaches close(), which
        // finishes this activity.
        PrivacyRuleDialog privacyRuleDialog = new PrivacyRuleDialog(this);
        privacyRuleDialog.setCloseListener(this);
        privacyRuleDialog.show();

        getPageStatisticsData().setPageName(getStatisticsTitle());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.layer4_register_phone));
    }

    private void initViews() {
        phoneInput = (EditText) findViewById(R.id.phone);
        deleteImage = (DelImgView) findViewById(R.id.img_delete);
        okButton = (Button) findViewById(R.id.btn_ok);
        ruleCheckBox = (CheckBox) findViewById(R.id.rule_checkbox);
        // Links the delete icon to the phone field. Its click listener below clears the text,
        // which runs phoneWatcher and so re-checks the button.
        deleteImage.setOperEditText(phoneInput);
        deleteImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                phoneInput.setText("");
                StatisticsTools.setClickEvent("898001017");
            }
        });

        phoneInput.addTextChangedListener(phoneWatcher);
        ruleCheckBox.setOnCheckedChangeListener(ruleCheckedListener);

        okButton.setOnClickListener(this);

        // The button stays disabled until phoneWatcher reports text and the rule box is checked.
        okButton.setEnabled(false);
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // ClickThrottle stops the focus event from being logged again within 800 ms. Its
                // timestamp is static and shared with every other caller.
                if (hasFocus && !ClickThrottle.isRapidClick()) {

                    StatisticsTools.setClickEvent("898001014");
                }
            }
        });

        countryCodeView = (TextView) findViewById(R.id.tv_quhao);
        countryCodeView.setOnClickListener(this);

    }

    /**
     * Requests a token only when none is held and none is loading. captchaLoading is set right
     * after the task is queued, so calls that arrive before the 110 result, from
     * updateNextButtonState or from risk responses, skip instead of queuing duplicates.
     */
    private void requestCaptchaToken() {

        if (!captchaLoading && TextUtils.isEmpty(captchaToken)) {
            IarTicketRequest snCaptchaGetTokenRequest = new IarTicketRequest(phone);
            snCaptchaGetTokenRequest.setId(110);
            snCaptchaGetTokenRequest.setLoadingType(0);
            executeNetTask(snCaptchaGetTokenRequest);
            captchaLoading = true;

        }
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * Receives the result from the captcha's snGetDialogResult. An empty result shows a
     * server-error toast and refetches the risk config. Otherwise it sends task 105 with the code,
     * typed as "iarVerifyCode", plus the current riskType and ticket. showLoadingView runs in both
     * branches.
     */
    public void onCaptchaResult(String result) {
        iarVerifyCode = result;
        if (TextUtils.isEmpty(result)) {
            displayToast("服务器异常，请稍后再试");
            fetchRiskConfig();
        } else {
            SendCodeRequest request = new SendCodeRequest(phone);
            request.setVerifyCodeType("iarVerifyCode");
            request.setIarCode(result);
            request.setRiskType(riskType);
            request.setRdsyTicket(rdsyVerifyTicket);
            request.setId(105);
            executeNetTask(request);
        }
        showLoadingView();
    }


    /**
     * The number is checked before anything is sent. With "+852" shown it must be 8 digits
     * starting with 4–9 (for example 51234567); otherwise it must be 11 digits starting with 1
     * (for example 13812345678). Empty and mismatched input show different toasts and send
     * nothing.
     */
    private void submitPhone() {
        phone = phoneInput.getText().toString();
        Pattern pattern;
        if (countryCodeView.getText().equals("+852")) {
            pattern = Pattern.compile("^([4-9])\\d{7}$");
        } else {
            pattern = Pattern.compile("^1\\d{10}$");
        }
        if (TextUtils.isEmpty(phone)) {
            this.displayToast(R.string.hotelbook_info_linker_phone_null_check);


        } else {
            Matcher matcher = pattern.matcher(phone);
            if (matcher.matches()) {
                requestVerifyCode(phone);
            } else {
                displayToast(R.string.hotelbook_info_linker_phone_check);

            }
        }
    }

    /**
     * With iarRequired set, nothing is sent here: ensureCaptchaReady shows the captcha, and the
     * send happens later in onCaptchaResult. Otherwise task 105 goes out at once with the current
     * riskType and ticket, and both remaining branches build the same request.
     */
    private void requestVerifyCode(String phone) {

        SendCodeRequest task = null;
        if (iarRequired) {
            ensureCaptchaReady();
        } else if (captchaRequired) {
            task = new SendCodeRequest(phone);

        } else {
            task = new SendCodeRequest(phone);

        }
        if (task != null) {
            task.setId(105);
            task.setRiskType(riskType);
            task.setRdsyTicket(rdsyVerifyTicket);
            executeNetTask(task);
            showLoadingView();
        }
    }

    /**
     * Unchecking the box shows a toast asking the user to read the protocol and disables the
     * button through updateNextButtonState.
     */
    CompoundButton.OnCheckedChangeListener ruleCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                ruleAccepted = true;
                StatisticsTools.setClickEvent("898001015");
            } else {
                displayToast(R.string.register_please_read_protocol);
                ruleAccepted = false;
            }
            updateNextButtonState();
        }
    };

    TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Only emptiness is tracked here. The format check happens in updateNextButtonState and
        // submitPhone.
        @Override
        public void afterTextChanged(Editable s) {
            String phone = s.toString();
            phoneFilled = !TextUtils.isEmpty(phone);
            updateNextButtonState();
        }
    };

    public void requestCaptchaTokenIfNeeded() {
        if (iarRequired) {
            requestCaptchaToken();
        }
    }

    /**
     * Runs on every text change and every rule toggle. A number that fully matches the pattern for
     * the shown code triggers fetchRiskConfig, so the risk flags are in place before OK is
     * pressed, and this can fire again with each edit. The button itself depends only on non-empty
     * text and the rule box, not on the pattern.
     */
    protected void updateNextButtonState() {
        phone = phoneInput.getText().toString();

        Pattern pattern;
        if (countryCodeView.getText().equals("+852")) {
            pattern = Pattern.compile("^([4-9])\\d{7}$");
        } else {
            pattern = Pattern.compile("^1\\d{10}$");
        }

        Matcher matcher = pattern.matcher(phone);
        if (matcher.matches()) {

            fetchRiskConfig();
        }

        if (phoneFilled && ruleAccepted) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }

    }

    /**
     * Sends task 103 for the phone value last read from the field. The result updates the risk
     * flags and may request a captcha token.
     */
    public void fetchRiskConfig() {
        String username = phone;
        NeedVerifyCodeRequest request = new NeedVerifyCodeRequest(username);
        request.setLoadingType(0);
        request.setId(103);
        executeNetTask(request);
    }

    protected void ensureCaptchaReady() {
        // Without a token the captcha cannot start. The risk config is fetched again, and its
        // response requests a new token when the iar check is required.
        if (TextUtils.isEmpty(captchaToken)) {
            displayToast("服務器異常，請稍後再試");
            fetchRiskConfig();
        } else {
            showCaptcha();
        }
    }


    /**
     * For an OK result, request code 1 (Register2Activity) passes its data up and finishes.
     * Request code 2 just finishes, and request code 3 returns result 2 with the phone under
     * "account". Result codes 3 and 4 are passed through unchanged. Result 10010 for request 2017
     * is the picker: an empty code falls back to the Hong Kong code, and the phone field is
     * cleared, which re-runs phoneWatcher.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 1) {
                setResult(Activity.RESULT_OK, data);
                finish();
            } else if (requestCode == 2) {
                finish();
            } else if (requestCode == 3) {
                Intent intent = new Intent();
                intent.putExtra("account", phone);
                setResult(2, intent);
                finish();
            }
        } else if (3 == resultCode) {
            setResult(3, data);
            finish();
        } else if (4 == resultCode) {
            setResult(4, data);
            finish();
        } else if (resultCode == 10010 && requestCode == 2017) {
            String result = data.getStringExtra("china");
            if (!TextUtils.isEmpty(result)) {
                countryCodeView.setText(result);
            } else {
                countryCodeView.setText(R.string.hongkong_quhao);
            }
            phoneInput.setText("");


        }
    }

    /**
     * OK validates and sends. Tapping the dialling-code view opens PhoneActivity with request code
     * 2017, which onActivityResult handles.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(okButton)) {
            StatisticsTools.setClickEvent("898001016");
            submitPhone();
        } else if (v.getId() == R.id.tv_quhao) {
            StatisticsTools.setClickEvent("898001013");
            Intent expressintent = new Intent(this, PhoneActivity.class);
            startActivityForResult(expressintent, 2017);
        }
    }

    @Override
    protected boolean onBackKeyPressed() {
        StatisticsTools.setClickEvent("898001012");
        return super.onBackKeyPressed();
    }



    /**
     * Dispatches on the id each task was given when it was built. A failed 103 leaves the earlier
     * flags unchanged.
     */
    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {


        if (task.getId() == 103) {
            if (result.isSuccess()) {
                NeedVerifyCodeResponse response = (NeedVerifyCodeResponse) result.getData();
                if (response != null) {
                    captchaRequired = response.isSlideVerify();
                    iarRequired = response.isIarVerify();
                    riskType = response.getRiskType();
                    rdsyVerifyTicket = response.getTicket();
                    // A token is fetched ahead of time whenever the config requires the iar check,
                    // so ensureCaptchaReady can usually show the captcha at once.
                    requestCaptchaTokenIfNeeded();
                }

            }
        } else if (task.getId() == 105) {
            hideLoadingView();
            SendCodeResponse response = (SendCodeResponse) result.getData();
            // Only the status "COMPLETE" counts as sent. Anything else, including a failed result,
            // goes to handleRiskResult with whatever data came back, which may be null.
            if (result.isSuccess() && response != null && response.getStatus().equals("COMPLETE")) {
                navigateToRegister2(response.getTicket());
            } else {
                handleRiskResult(response);
            }

        } else if (task.getId() == 110) {
            captchaLoading = false;
            if (result.isSuccess()) {
                captchaToken = (String) result.getData();
            }
        }
    }

    /**
     * Passes the phone, the send ticket, the risk ticket and the risk type to Register2Activity
     * under request code 1; an OK result from there finishes this screen too.
     */
    private void navigateToRegister2(String ticket) {

        displayToast(R.string.login_alreadySendVerificationCode);
        Intent smsIntent = new Intent(Register1Activity.this, Register2Activity.class);
        smsIntent.putExtra("phone", phone);
        smsIntent.putExtra("ticket", ticket);
        smsIntent.putExtra("RdsyNeedVerifyTicket", rdsyVerifyTicket);
        smsIntent.putExtra("riskType", riskType);
        // The captcha code is forwarded only when both flags are set.
        if (captchaRequired && iarRequired) {
            smsIntent.putExtra("isIarVerifyCode", true);
            smsIntent.putExtra("iarVertifycode", iarVerifyCode);
        }
        startActivityForResult(smsIntent, 1);
    }

    /**
     * Applies the updated risk flags from a send that did not complete. When the slide check and
     * the iar check are both required and the code is "R0004", the captcha path runs and no toast
     * appears. When no slide check is needed, the risk config is refetched. In every other case
     * the server's message is shown.
     */
    private void handleRiskResult(SendCodeResponse response) {
        if (response == null) {
            displayToast("前方拥堵，请稍后再试！");
            return;
        }

        riskType = response.getRiskType();
        captchaRequired = response.isSlideVerify();
        iarRequired = response.isIarVerify();
        // The token only arrives later through task 110, so ensureCaptchaReady below finds a token
        // only if one was fetched earlier.
        requestCaptchaTokenIfNeeded();
        String responseCode = response.getCode();


        if (captchaRequired) {

            if (iarRequired && TextUtils.equals(responseCode, "R0004")) {
                ensureCaptchaReady();
                return;
            }

        } else {
            fetchRiskConfig();
        }

        displayToast(response.getMsg());
    }


    /**
     * After the picker, this runs after onActivityResult, so the length limit follows the newly
     * shown code. The limit is 8 characters for "+852" and 11 otherwise, matching the submit
     * patterns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (countryCodeView.getText().equals("+852")) {
            InputFilter[] filters = {new InputFilter.LengthFilter(8)};
            phoneInput.setFilters(filters);
        } else {
            InputFilter[] filters = {new InputFilter.LengthFilter(11)};
            phoneInput.setFilters(filters);
        }

    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.statistic_bp_register);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts the captcha with the current token and environment name, renaming "prexg" to "xgpre"
     * for the captcha library. Only the error, cancel and result callbacks act, and the result
     * goes on to onCaptchaResult.
     */
    protected void showCaptcha() {
        String envCloud = SuningUrl.ENVIRONMENT;
        if ("prexg".equals(envCloud)) {
            envCloud = "xgpre";
        }
        SnCaptchaApp.getInstance().init(this, captchaToken, 0, 0, envCloud);
        SnCaptchaApp.getInstance().setDialogTextView("正在判斷", "環境是否安全");
        SnCaptchaApp.getInstance().setSnListener(new SnCaptchaApp.SnListener() {
            @Override
            public void snDialogSuccess() {

            }

            @Override
            public void snDialogClose() {

            }

            @Override
            public void snDialogReady() {

            }

            @Override
            public void snDialogOnError() {
                hideLoadingView();
            }

            @Override
            public void snCancelDialog() {
                displayToast("拼圖驗證碼取消");
            }

            @Override
            public void snGetDialogResult(String result) {
                onCaptchaResult(result);
            }
        });
    }
}
