/*
 * Runs the second step of a phone-number registration. The user enters the SMS code for the phone
 * passed in the launching Intent, an email account and a password, then submits. Text watchers and
 * the account listener keep three filled flags, and isSatelliteMarkVisible enables the confirm
 * button only when all three are set. submitRegistration validates the input locally and sends a
 * register task with id 109, the resend button sends a code request with id 108, and onNetResult
 * dispatches each reply on the task id. On success the activity returns RESULT_OK with the account
 * and password and finishes; in IAR mode both requests also carry the extra code read from the
 * Intent.
 */
package com.mivaro.mobile.login.register.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.statistics.BPSTools;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.LoginEnvironment;
import com.mivaro.mobile.login.LoginLauncher;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.common.ui.AccountChooseAdapter;
import com.mivaro.mobile.login.custom.SwitchButtonView;
import com.mivaro.mobile.login.custom.verificationCode.RegetCodeButton;
import com.mivaro.mobile.login.custom.view.CustomAccountView;
import com.mivaro.mobile.login.risk.response.SendCodeResponse;
import com.mivaro.mobile.login.hkregister.HkRegisterTask;
import com.mivaro.mobile.login.hkregister.HkRegisterTask2;
import com.mivaro.mobile.login.hkregister.SendCodeRequest;
import com.mivaro.mobile.login.util.AppUtil;
import com.mivaro.mobile.login.util.ClickThrottle;
import com.mivaro.mobile.login.util.PasswordChecker;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.view.DelImgView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Receives network replies through onNetResult; the activity itself is passed as the listener
 * argument to the request constructors it builds.
 */
public class Register2Activity extends LoginBaseActivity implements SuningNetTask.OnResultListener {

    /**
     * Phone number from the "phone" extra. It is sent as the registration key, shown masked in the
     * notice text, and returned to the caller as the account.
     */
    private String phone;
    /**
     * The three filled flags are updated by the two watchers and the account listener, and they
     * are read only by isSatelliteMarkVisible.
     */
    private boolean passwordFilled = false;
    private boolean checkCodeFilled = false;
    private boolean accountFilled = false;
    private CustomAccountView accountView;
    private EditText checkCodeInput , passwordInput;
    private Button confirmButton;
    private SwitchButtonView switchButton;
    private RegetCodeButton regetCodeButton;
    /**
     * Wall-clock time at which the register request was queued. It stays zero until
     * submitRegistration sends a request, and the success branches skip the timing report while it
     * is zero.
     */
    private long startTime;
    /**
     * Password and code captured at submit time. The id 104 follow-up request reuses them, and the
     * password goes back to the caller in the result Intent.
     */
    private String password;
    private String checkCode;
    private AccountChooseAdapter accountAdapter;
    private DelImgView passwordClearButton , checkCodeClearButton;
    /**
     * Only cleared in onResume if it is set.
     */
    private boolean pendingFocus;
    /**
     * Listener with empty callbacks, attached to the resend button, so nothing extra runs at
     * countdown milestones or when the countdown ends.
     */
    private RegetCodeButton.CountDownListener countDownListener = new RegetCodeButton.CountDownListener() {
        @Override
        public void onCountDownMilestone(int i) {
        }

        @Override
        public void onCountDownFinished(int i) {
        }
    };
    /**
     * Counts resend clicks. After each successful resend, the count is passed to the resend button
     * as its frequency.
     */
    private int attemptCount;
    /**
     * Ticket from the launching Intent. It is sent with the register request and replaced by the
     * ticket returned from each successful code resend.
     */
    private String ticket;
    /**
     * Risk type and verify ticket from the Intent, forwarded unchanged with every code resend
     * request.
     */
    private String riskType;
    private String rdsyVerifyTicket;
    /**
     * True when the Intent's isIarVerifyCode flag is set. It selects the IAR form of both the code
     * request and the register request, and both forms carry iarCode.
     */
    private boolean iarMode;
    private String iarCode;
    /**
     * Domains offered as completions once the account text ends with a single @. Suggestions are
     * added in this order.
     */
    private static final String[] EMAIL_DOMAINS = new String[]{"qq.com",
            "gmail.com",
            "yahoo.com.hk",
            "hotmail.com",
            "msn.com",
            "outlook.com",
            "163.com",
            "126.com",
            "sina.com",
            "sohu.com"};
    /**
     * Set by onAccountLayoutChanged. While it is false, refreshAccountSuggestions still fills the
     * list but neither notifies the adapter nor shows the drop-down.
     */
    private boolean dropDownPending = false;
    /**
     * Header feedback icon handler: it logs a click and opens a survey page through the login
     * launcher.
     */
    private View.OnClickListener feedbackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatisticsTools.setClickEvent("129009006");
            new LoginLauncher(Register2Activity.this).launchWithBackground(SuningUrl.UED_SUNING_COM + "survey/express/U0lrd0lm");
        }
    };
    /**
     * Tracks whether the code field holds any text, so the confirm button state follows every
     * edit.
     */
    TextWatcher checkCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
            String temp = arg0.toString();
            // Any non-empty text counts here; the four-character minimum is checked only at
            // submit.
            checkCodeFilled = (temp.length() > 0);
            isSatelliteMarkVisible();

        }
    };
    /**
     * Tracks whether the password field holds any text. The strength rules are checked only when
     * the user submits.
     */
    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {

            String temp = arg0.toString();
            passwordFilled = (temp.length() > 0);
            isSatelliteMarkVisible();
        }
    };

    private void refreshAccountSuggestions() {
        // Clearing first makes stale suggestions disappear even when the method returns early for
        // empty or non-matching text.
        accountAdapter.accounts.clear();
        String text = this.accountView.getAccountText();

        if (text.length() < 1) {
            return;
        }

        // The whole text must start with a word character or hyphen, then continue with word
        // characters, dots, @ or hyphens. "@abc" or "a b" fail the match and leave the list empty.
        Pattern pattern = Pattern.compile("[\\w-][\\w.@-]*$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);
        if (!matcher.matches()) {
            return;
        }

        if (text.length() > 1 && text.contains("@") && !text.contains("@@")) {
            // String.split drops trailing empty strings, so "abc@" yields one part while "abc@x"
            // yields two. That difference is how the length check detects an empty suffix.
            String fluf[] = text.split("\\@");
            int length = fluf.length;
            // 仅在 @ 后尚未输入内容时补全邮箱后缀
            if (length < 2) {
                for (int i = 0; i < EMAIL_DOMAINS.length; i++) {
                    String recomName = fluf[0] + "@" + EMAIL_DOMAINS[i];
                    // When length is 1, the text is the local part followed by a single @. So text
                    // plus domain forms the same address as recomName.
                    if (!this.accountAdapter.accounts.contains(recomName) && length == 1) {
                        this.accountAdapter.accounts.add(text + EMAIL_DOMAINS[i]);
                    }
                }
            }
        }

        // Notifying the adapter makes the drop-down show the rebuilt list. Anchoring to
        // register_account_line places the list relative to that view.
        if (dropDownPending) {
            accountAdapter.notifyDataSetChanged();
            this.accountView.getActvAccount().setDropDownAnchor(R.id.register_account_line);
            this.accountView.getActvAccount().showDropDown();

        }
    }

    /**
     * Also used as the page name for the page statistics set in onCreate.
     */
    @Override
    public String getStatisticsTitle() {
        return getString(R.string.page_register_statistic_step2);
    }


    /**
     * Recomputed after every edit to any of the three fields. The button starts disabled in
     * initViews, so it turns on only once all three fields have text.
     */
    protected void isSatelliteMarkVisible() {
        if (checkCodeFilled && passwordFilled && accountFilled) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    /**
     * Instead of leaving directly, shows the exit confirmation; returning true reports the key as
     * handled.
     */
    @Override
    protected boolean onBackKeyPressed() {
        StatisticsTools.setClickEvent("898001033");
        showExitConfirm();
        return true;
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: empty account,
     * invalid email, empty password, PasswordChecker message, then the length, character and
     * strength rule, then code length. Only when every check passes is a register task with id 109
     * queued; its reply is handled in onNetResult.
     */
    private void submitRegistration() {
        if (TextUtils.isEmpty(this.accountView.getAccountText())) {
            displayToast(getText(R.string.email_account_hint));
            return;
        }
        if (!AppUtil.isValidEmail(this.accountView.getAccountText())) {
            displayToast(getText(R.string.email_dz));
            return;
        }
        password = passwordInput.getText().toString();
        checkCode = checkCodeInput.getText().toString();
        // Characters rejected in a password: angle brackets, ASCII and full-width semicolons,
        // curly single quotes, and space.
        Pattern p = Pattern.compile("[<>；;‘’\\ ]");
        Matcher m = p.matcher(password);

        if (TextUtils.isEmpty(password)) {
            displayToast(R.string.sorry_password_cant_null);
            return;
        }

        // PasswordChecker is called twice, once to test and once to show its message. An empty
        // message means it found nothing to report.
        if(!TextUtils.isEmpty(PasswordChecker.getPasswordError(password))) {
           displayToast(PasswordChecker.getPasswordError(password));
            return;
        }
        // Example: "abc def12" contains a space, so m.find() is true and the generic password
        // failure toast appears. A password of 7 or 21 characters fails the same way.
        if (password.length() >= 8 && password.length() <= 20 && !m.find() && AppUtil.isStrongPassword(password)) {
            // Codes shorter than four characters are rejected locally, before any request is sent.
            if (TextUtils.isEmpty(checkCode) || checkCode.length() < 4) {
                displayToast(R.string.pls_input_correct_code);
                return;
            }

            if (!iarMode) {
                //注册请求
                SuningNetTask<JSONObject> task = new HkRegisterTask(phone, password, checkCode, accountView.getAccountText(), AppUtil.getDeviceToken(), this, ticket);
                task.setId(109);
                executeNetTask(task);
                // BP开始打点
                BPSTools.start(this, getResources().getString(R.string.statistic_bp_register));
                // Taken after the request is queued; the success branch subtracts it to report the
                // elapsed time.
                startTime = System.currentTimeMillis();
            } else {
                //注册请求
                SuningNetTask<JSONObject> task = new HkRegisterTask(phone, password, checkCode, accountView.getAccountText(), iarCode, "iar", AppUtil.getDeviceToken(), this,ticket);
                task.setId(109);
                executeNetTask(task);
                // BP开始打点
                BPSTools.start(this, getResources().getString(R.string.statistic_bp_register));
                startTime = System.currentTimeMillis();
            }

        } else {
            displayToast(R.string.show_failer_pwd);
        }
    }

    /**
     * Builds and queues a code request with id 108. onNetResult handles the reply and restarts the
     * countdown on success.
     */
    private void requestVerifyCode() {
        SendCodeRequest request;
        if (!iarMode) { //IAR过滤
            request = new SendCodeRequest(phone);
        } else {
            // In IAR mode, the request is built with setters so the IAR code type and iarCode
            // travel with the phone.
            request = new SendCodeRequest();
            request.setVerifyCodeType("iarVerifyCode");
            request.setPhone(phone);
            request.setIarCode(iarCode);
        }
        request.setId(108);
        // Risk type and verify ticket are set for both forms; they are null when the Intent lacked
        // them.
        request.setRiskType(riskType);
        request.setRdsyTicket(rdsyVerifyTicket);
        executeNetTask(request);
    }

    /**
     * Intent extras are read before initViews, because initViews needs phone to build the masked
     * notice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2, true);
        setSatelliteMenuVisible(false);
        setHeaderTitle(R.string.statistic_bp_register);
        readIntentExtras();
        initViews();
        // Page statistics are filled after the views exist, using fixed layer values and the
        // step-2 title.
        getPageStatisticsData().setPageName(getStatisticsTitle());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.layer4_register_pwd));

    }

    /**
     * Reads all extras once. If getIntent() returns null, every field keeps its default of null or
     * false.
     */
    private void readIntentExtras() {
        if (this.getIntent() != null) {
            this.phone = this.getIntent().getStringExtra("phone");
            this.ticket=this.getIntent().getStringExtra("ticket");
            this.riskType=this.getIntent().getStringExtra("riskType");
            this.rdsyVerifyTicket=this.getIntent().getStringExtra("RdsyNeedVerifyTicket");
            iarMode=this.getIntent().getBooleanExtra("isIarVerifyCode",false);
            if(iarMode){
                // iarCode is read only in IAR mode, so it stays null otherwise.
                iarCode=this.getIntent().getStringExtra("iarVertifycode");
            }

        }
    }

    /**
     * Binds the inputs and wires their watchers and click logging. It also starts the resend
     * countdown and schedules the keyboard to open on the code field.
     */
    private void initViews() {
        if (!TextUtils.isEmpty(phone)) {
            // Masks the middle of the number in the notice. For example, "13812345678" (11 digits)
            // becomes "138******78" and "91234567" (8 digits) becomes "91****67". Any other length
            // leaves the notice as the layout defines it.
            if (phone.length() == 11) {
                String maskedPhone = phone.substring(0, 3) + "******" + phone.substring(9, phone.length());
                TextView codeSentNoticeLabel;
                codeSentNoticeLabel = findViewById(R.id.code_sent_notice_tv);
                codeSentNoticeLabel.setText(getString(R.string.register_verify_code_sended_notice, maskedPhone));
            } else if (phone.length() == 8) {
                String maskedPhone = phone.substring(0, 2) + "****" + phone.substring(6, phone.length());
                TextView codeSentNoticeLabel;
                codeSentNoticeLabel = findViewById(R.id.code_sent_notice_tv);
                codeSentNoticeLabel.setText(getString(R.string.register_verify_code_sended_notice, maskedPhone));
            }
        }
        this.checkCodeInput= this.findViewById(R.id.check_code_input);
        this.checkCodeClearButton = (DelImgView) findViewById(R.id.img_delete2);
        // Links the clear icon to its field. The click handler empties the field, which fires the
        // watcher and disables the confirm button.
        this.checkCodeClearButton.setOperEditText(this.checkCodeInput);
        this.checkCodeClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCodeInput.setText("");
                StatisticsTools.setClickEvent("898001027");
            }
        });
        this.checkCodeInput.addTextChangedListener(checkCodeWatcher);

        this.passwordInput = (EditText) this.findViewById(R.id.password);
        this.passwordInput.addTextChangedListener(this.passwordWatcher);
        this.passwordClearButton = (DelImgView) this.findViewById(R.id.img_delete);
        this.passwordClearButton.setOperEditText(this.passwordInput);
        this.passwordClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                passwordInput.setText("");
                StatisticsTools.setClickEvent("898001030");
            }
        });
        this.accountView = (CustomAccountView) this.findViewById(R.id.mail_account);
        this.accountView.setAccountViewUi(4);
        // The adapter's accounts list is the one refreshAccountSuggestions fills and clears.
        this.accountAdapter = new AccountChooseAdapter(this);
        this.accountView.getActvAccount().setAdapter(this.accountAdapter);
        this.accountView.setLoginAccountListener(new CustomAccountView.AccountLoginListener() {
            @Override
            public void onChooseIconShown() {

            }

            @Override
            public void onChooseAccountClicked() {

            }

            @Override
            public void onAccountTextChanged(Editable s) {
                // Each edit updates the account flag and the button state. Suggestions are rebuilt
                // here only while the account field has focus.
                StatisticsTools.setClickEvent("898001026");
                accountFilled = (!TextUtils.isEmpty(s.toString()));
                isSatelliteMarkVisible();
                if (accountView.hasAccountFocus()) {
                    refreshAccountSuggestions();
                }
            }

            @Override
            public void onAccountLayoutChanged() {

                // Only arms dropDownPending; the next refresh then notifies the adapter and shows
                // the list.
                dropDownPending = true;
            }

            @Override
            public void onAccountFocusChanged(boolean hasFocus) {
                // Runs on both gaining and losing focus, and either way rebuilds the list from the
                // current text.
                refreshAccountSuggestions();
            }
        });

        this.confirmButton = (Button) this.findViewById(R.id.btn_ok);
        this.confirmButton.setText(getString(R.string.pub_confirm));
        // Stays disabled until all three fields have text; see isSatelliteMarkVisible.
        this.confirmButton.setEnabled(false);


        switchButton = (SwitchButtonView) this.findViewById(R.id.ll_login_password_show);

        regetCodeButton = this.findViewById(R.id.get_phone_check_code_again_register);
        regetCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is incremented before sending, so after the first resend the button
                // receives frequency 1.
                attemptCount++;
                requestVerifyCode();
                StatisticsTools.setClickEvent("898001025");

            }
        });
        // The countdown starts at once with no request sent here, matching the notice that a code
        // was already sent.
        this.regetCodeButton.setTime(60);
        this.regetCodeButton.startCount();
        this.regetCodeButton.setCountDownListener(this.countDownListener);

        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("898001032");
                // Submission runs only through this button, which is enabled only when all three
                // fields have text.
                submitRegistration();
            }
        });

        this.passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The focus event is counted only when ClickThrottle.isRapidClick() returns false.
                if(hasFocus && !ClickThrottle.isRapidClick()) {

                    StatisticsTools.setClickEvent("898001029");
                }
            }
        });

        this.checkCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same rule as the password field: a focus gain is logged unless ClickThrottle
                // reports a rapid click.
                if(hasFocus && !ClickThrottle.isRapidClick()) {
                    StatisticsTools.setClickEvent("898001024");
                }
            }
        });
        switchButton.setOnSwitchStateChangeListener(new SwitchButtonView.SwitchStateListener() {
            @Override
            public void onStateChanged(boolean state) {
                // A true state shows the password as plain text; false masks it again.
                if (state) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // 切换后，将 EditText 光标置于末尾
                passwordInput.setSelection(passwordInput.getText().length());
                StatisticsTools.setClickEvent("898001031");
            }
        });
        //延迟2000毫秒显示软键盘
        new Handler().postDelayed(new Runnable() {
            // Runs two seconds after initViews on the thread that created the Handler. It focuses
            // the code field and opens the keyboard for it.
            @Override
            public void run() {
                checkCodeInput.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) checkCodeInput.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(checkCodeInput, 0);
                // Forces the keyboard open in addition to showSoftInput; onPause hides it again.
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 2000);

    }

    /**
     * Dispatches on the task id. For 104, success queues a second register request with id 102;
     * 108 is a code resend; 109 is the register request from submitRegistration. Failure codes map
     * to fixed messages, and unmatched codes fall back to the server text where the branch has
     * one.
     */
    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        if (task.getId() == 104) {
            if (result.isSuccess()) {
                // 注册
                SuningNetTask<JSONObject> registerTask = new HkRegisterTask2(phone, password, checkCode, accountView.getAccountText(), AppUtil.getDeviceToken(), this);
                registerTask.setId(102);
                this.executeNetTask(registerTask);
            } else if (result.getErrorCode() == 2001) {
                displayToast(AppUtil.getStringRes(R.string.error_msg3));
            } else if (result.getErrorCode() == 2002) {
                displayToast(AppUtil.getStringRes(R.string.error_msg7));
            } else if (result.getErrorCode() == 2003) {
                displayToast(AppUtil.getStringRes(R.string.error_msg8));
            } else if (result.getErrorCode() == 2004) {
                displayToast(AppUtil.getStringRes(R.string.error_msg5));
            } else if (result.getErrorCode() == 2005) {
                displayToast(AppUtil.getStringRes(R.string.error_msg1));
            } else if (result.getErrorCode() == 2006) {
                displayToast(AppUtil.getStringRes(R.string.error_msg2));
            } else if (result.getErrorCode() == 2007) {
                displayToast(AppUtil.getStringRes(R.string.error_msg9));
            }
        } else if (task.getId() == 102) {
            if (result.isSuccess()) {
                Bundle data = new Bundle();
                FirebaseAnalytics.getInstance(this).logEvent("sign_up", data);
                StatisticsTools.register(phone);
                // startTime is zero unless submitRegistration ran, so the elapsed time is reported
                // only for a timed request.
                if (startTime != 0) {
                    long time = System.currentTimeMillis() - startTime;
                    BPSTools.success(this, getString(R.string.statistic_bp_register), time);
                }
                //注册成功，保存登录状态
                Intent intent = new Intent();
                // The caller receives the phone and password in the result Intent. The preferences
                // record the account and a flag marking a login that comes from registration.
                intent.putExtra("account", phone);
                intent.putExtra("password", password);
                SuningSP.getInstance().putPreferencesVal("register_account", phone);
                SuningSP.getInstance().putPreferencesVal("is_Register_Login", true);
                // Setting RESULT_OK and finishing closes this step and hands the data to the
                // activity that started it.
                this.setResult(Activity.RESULT_OK, intent);
                finish();
            } else {

                // The failure event is reported before the code is examined, so network failures
                // and server errors are logged with the same fixed reason.
                BPSTools.fail(LoginEnvironment.getApplication(), AppUtil.getStringRes(R.string.statistic_bp_register), SuningUrl.REG_SUNING_COM + "app/registernew.do", "2", AppUtil.getStringRes(R.string.login_network_error));
                // Code 2 shows the network error and returns, skipping the server-code mapping.
                if (result.getErrorCode() == 2) {
                    displayToast(R.string.login_network_error);
                    return;
                }

                if (result.getErrorCode() == 100001) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg2));
                } else if (result.getErrorCode() == 100002) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg8));
                } else if (result.getErrorCode() == 100003) {
                    // 该错误码不提示
                } else if (result.getErrorCode() == 100004) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg10));
                } else if (result.getErrorCode() == 100005) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg9));
                } else if (result.getErrorCode() == 100006) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg1));
                } else if (result.getErrorCode() == 100007) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg11));
                } else if (result.getErrorCode() == 100008) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg12));
                } else if (result.getErrorCode() == 100009) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg13));
                } else if (result.getErrorCode() == 100010) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg14));
                } else if (result.getErrorCode() == 100011) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg15));
                } else if (result.getErrorCode() == 100012) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg16));
                } else if (result.getErrorCode() == 100013) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg17));
                } else if (result.getErrorCode() == 100014) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg18));
                } else if (result.getErrorCode() == 100015) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg19));
                } else if (result.getErrorCode() == 100016) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg20));
                } else if (result.getErrorCode() == 100017) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg21));
                } else if (result.getErrorCode() == 100018) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg22));
                } else if (result.getErrorCode() == 100019) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg23));
                } else if (result.getErrorCode() == 100020) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg24));
                } else if (result.getErrorCode() == 100021) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg25));
                } else if (result.getErrorCode() == 100022) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg26));
                } else if (result.getErrorCode() == 100023) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg3));
                } else if (result.getErrorCode() == 100024) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg5));
                } else {
                    // The fallback casts the result data to a String message; an empty or null
                    // message shows nothing.
                    String errorMsg = (String) result.getData();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        displayToast(errorMsg);
                    }
                }

            }
        } else if (task.getId() == 108) { //发送验证码
            // The loading view is hidden for both outcomes.
            hideLoadingView();
            SendCodeResponse response = (SendCodeResponse) result.getData();
            // A resend counts as successful only when the request succeeded, a response object
            // exists, and its status is COMPLETE.
            if (result.isSuccess() && response != null && response.getStatus().equals("COMPLETE")) {
                this.onVerifyCodeResent();
                // The new ticket replaces the old one, so the next register request sends the
                // latest ticket.
                ticket=response.getTicket();
            } else {
                // Any other outcome, including a null response, goes to showVerifyError to pick
                // the toast.
                this.showVerifyError(response);
            }


        } else if (task.getId() == 109) { //注册
            // Same success path as id 102: analytics events, timing report, result Intent,
            // preferences, then finish.
            if (result.isSuccess()) {
                Bundle data = new Bundle();
                FirebaseAnalytics.getInstance(this).logEvent("sign_up", data);
                StatisticsTools.register(phone);
                if (startTime != 0) {
                    long time = System.currentTimeMillis() - startTime;
                    BPSTools.success(this, getString(R.string.statistic_bp_register), time);
                }
                //注册成功，保存登录状态
                Intent intent = new Intent();
                intent.putExtra("account", phone);
                intent.putExtra("password", password);
                SuningSP.getInstance().putPreferencesVal("register_account", phone);
                SuningSP.getInstance().putPreferencesVal("is_Register_Login", true);
                this.setResult(Activity.RESULT_OK, intent);
                finish();
            } else {

                // As in the 102 branch, the failure event is logged first, and code 2 returns
                // after the network toast.
                BPSTools.fail(LoginEnvironment.getApplication(), AppUtil.getStringRes(R.string.statistic_bp_register), SuningUrl.REG_SUNING_COM + "app/registernew.do", "2", AppUtil.getStringRes(R.string.login_network_error));
                if (result.getErrorCode() == 2) {
                    displayToast(R.string.login_network_error);
                    return;
                }

                if (result.getErrorCode() == 100001) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg2));
                } else if (result.getErrorCode() == 100002) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg8));
                } else if (result.getErrorCode() == 100003) {
                    // 该错误码不提示
                } else if (result.getErrorCode() == 100004) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg10));
                } else if (result.getErrorCode() == 100005) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg9));
                } else if (result.getErrorCode() == 100006) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg1));
                } else if (result.getErrorCode() == 100007) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg11));
                } else if (result.getErrorCode() == 100008) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg12));
                } else if (result.getErrorCode() == 100009) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg13));
                } else if (result.getErrorCode() == 100010) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg14));
                } else if (result.getErrorCode() == 100011) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg15));
                } else if (result.getErrorCode() == 100012) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg16));
                } else if (result.getErrorCode() == 100013) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg17));
                } else if (result.getErrorCode() == 100014) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg18));
                } else if (result.getErrorCode() == 100015) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg19));
                } else if (result.getErrorCode() == 100016) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg20));
                } else if (result.getErrorCode() == 100017) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg21));
                } else if (result.getErrorCode() == 100018) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg22));
                } else if (result.getErrorCode() == 100019) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg23));
                } else if (result.getErrorCode() == 100020) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg24));
                } else if (result.getErrorCode() == 100021) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg25));
                } else if (result.getErrorCode() == 100022) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg26));
                } else if (result.getErrorCode() == 100023) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg3));
                } else if (result.getErrorCode() == 100024) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg5));
                } else if (result.getErrorCode() == 100025) {
                    displayToast(AppUtil.getStringRes(R.string.get_voice_verify_code_pic_code_error));
                } else if (result.getErrorCode() == 100026) {
                    displayToast(AppUtil.getStringRes(R.string.error_msg26_1));
                } else if (result.getErrorCode() == 100027) {
                    // The dialog's buttons lead either to password reset or back to the caller
                    // with result code 3.
                    this.showRegisteredDialog(getResources().getString(R.string.register_phone_registered), getResources().getString(R.string.register_jump2logon));
                } else {
                    String errorMsg = (String) result.getData();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        displayToast(errorMsg);
                    }
                }
            }
        }
    }

    /**
     * Generic callback left empty; the replies for this screen are handled in onNetResult.
     */
    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) { }

    @Override
    protected void onPause() {
        // Hides the keyboard when the screen is paused. The null check guards against the field
        // not being bound yet.
        super.onPause();
        if (checkCodeInput != null) {
            InputMethodManager inputManager =
                    (InputMethodManager) checkCodeInput.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(checkCodeInput.getWindowToken(), 0);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears pendingFocus if it is set; resume takes no other action here.
        if (pendingFocus) {
            pendingFocus=false;
        }
    }

    /**
     * Opens a URL through the login launcher, as the feedback handler does.
     */
    private void openUrl(String url) {
        LoginLauncher launcher = new LoginLauncher(this);
        launcher.launchWithBackground(url);
    }



    /**
     * Offers two ways out when the phone is already registered. The left button opens the
     * reset-password page; the right returns result code 3 with the phone as account, then
     * finishes.
     */
    private void showRegisteredDialog(String message, String buttonTitle) {
        View.OnClickListener leftListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("898001019");
                openUrl(SuningUrl.HK_HKSUNING_COM + "m/resetpassword");
            }
        };
        View.OnClickListener rightListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("898001020");
                Intent intent = new Intent();
                intent.putExtra("account", phone);
                setResult(3, intent);
                finish();
            }
        };
        this.displayDialogWithResIds(null, message, false, getText(R.string.act_logon_find_pwd),
                R.color.white, leftListener, buttonTitle, R.color.login_tab_select_line, rightListener);
    }

    /**
     * A null response gets a fixed busy message. Otherwise the response's own message is shown for
     * every code, R0022 included.
     */
    private void showVerifyError(SendCodeResponse response) {
        if (response == null) {
            displayToast("前方拥堵，请稍后再试！");
            return;
        }
        String errorCode=response.getCode();
        String toast=response.getMsg();
        if(TextUtils.equals("R0022",errorCode)){
            displayToast(toast);
        }else {
            displayToast(toast);
        }

    }

    /**
     * Called after a successful resend. It restarts the countdown set to 60 in initViews, passes
     * the attempt count, and moves focus to the code field if it lacks it.
     */
    private void onVerifyCodeResent() {
        this.displayToast(R.string.login_alreadySendVerificationCode);
        this.regetCodeButton.startCount();
        this.regetCodeButton.setFrequency(this.attemptCount);
        if (!checkCodeInput.hasFocus()) {
            checkCodeInput.requestFocus();
        }

    }

    /**
     * Back-key confirmation: the exit button finishes without calling setResult, so the caller
     * gets RESULT_CANCELED; the continue button only logs a click.
     */
    private void showExitConfirm() {
        View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("898001038");
                finish();
            }
        };

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("898001039");
            }
        };

        this.displayDialogWithResIds(null, this.getText(R.string.register_exit_alert_content), false, this.getText(R.string.app_menu_exit), R.color.white, confirmListener, this.getText(R.string.register_continue), R.color.login_tab_select_line, cancelListener);

    }


    @Override
    protected void onCreateHeader(HeaderBuilder headerBuilder) {
        // The feedback icon is added before the base implementation runs.
        headerBuilder.addIconAction(R.drawable.login_feedback_hk, 0, 24, feedbackClickListener);
        super.onCreateHeader(headerBuilder);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
