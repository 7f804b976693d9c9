/*
 * Runs the login screen with two forms, account plus password and phone plus SMS code, and
 * isAccountTab records which one is shown. Text and slider callbacks keep has* flags and slide
 * tokens, and updateLoginButtonState turns them into the login button's enabled state.
 * checkVerifyStatus asks the server (task 101) whether a picture code or a slider is needed, and
 * updateVerifyViews shows the matching control. A press validates the current form, then either
 * calls the user service login with an RSA-encrypted password or checks the SMS code (task 105)
 * and logs in by token; replies return through onLoginResult and onResult. Successful logins go
 * into local history tables that feed the suggestion dropdowns and popups, and results from the
 * register and set-password screens come back through onActivityResult.
 */
package com.mivaro.mobile.login.common.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mivaro.event.EventBus;
import com.mivaro.mmds.MmdsCollector.PageType;
import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.cache.drawable.gif.GifImageView;
import com.mivaro.mobile.ebuy.snsdk.database.Database;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.statistics.BPSTools;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.event.UserEvent;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.LoginEnvironment;
import com.mivaro.mobile.login.LoginLauncher;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.common.dao.LoginHistoryDao;
import com.mivaro.mobile.login.common.dao.LoginPhoneHistoryDao;
import com.mivaro.mobile.login.common.model.LoginHistory;
import com.mivaro.mobile.login.common.model.LoginPhoneHistory;
import com.mivaro.mobile.login.custom.PicCodeController;
import com.mivaro.mobile.components.view.sliderbutton.SlidingButtonLayout;
import com.mivaro.mobile.login.custom.view.CustomAccountView;
import com.mivaro.mobile.login.custom.view.CustomPasswordView;
import com.mivaro.mobile.login.custom.view.CustomPhoneVerifyCodeView;
import com.mivaro.mobile.login.custom.view.CustomPicVerifyCodeView;
import com.mivaro.mobile.login.hkregister.SmsLoginCheckCodeTask;
import com.mivaro.mobile.login.hkregister.SmsLoginSendCodeTask;
import com.mivaro.mobile.login.register.task.NeedVerifyCodeTask;
import com.mivaro.mobile.login.register.ui.Register1Activity;
import com.mivaro.mobile.login.register.ui.RegisterPasswordActivity;
import com.mivaro.mobile.login.util.AppUtil;
import com.mivaro.mobile.login.util.ClickThrottle;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.switchs.util.SwitchManager;
import com.mivaro.mobile.utils.DeviceFpManager;
import com.mivaro.mobile.utils.SNEncryptionUtil;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.UserService;

import common.sdk.base.ui.util.toast.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * FileName:LoginActivity Description:登录
 */
public class LoginActivity extends LoginBaseActivity implements UserService.LoginCallback, SuningNetTask.OnResultListener {
    /**
     * Remote switch value, read in bindTabViews. Only "1" shows the tab bar, and
     * handleLoginFailure checks it again before it offers the phone tab in its dialog.
     */
    private String loginTabSwitch;
    private TextView tvGetVoiceCode;
    /**
     * Read and cleared only in applyLoginIntent. There, true sends the returned accessToken and
     * scene to unionLogin instead of filling a form.
     */
    private boolean saveAccountHistory;
    private TextView tvOperatorAgreement;
    /**
     * Set unchecked in bindAgreementViews, so checkPrivacyAgreed blocks every login press until
     * the user ticks it.
     */
    private CheckBox cbPrivacyRule;
    /**
     * Database handle from LoginEnvironment. Each history DAO in this class is built fresh on it
     * at the point of use.
     */
    private Database dbHelper;
    /**
     * 账户区域
     */
    private CustomPicVerifyCodeView accountPicVerifyCode;
    private View accountPicVerifyLine;
    /**
     * 手机区域
     */
    private CustomPicVerifyCodeView phonePicVerifyCode;
    private CustomPhoneVerifyCodeView phoneVerifyCodeView;
    private View phonePicVerifyLine;
    /**
     * Picture-code helpers, one per form. Each loads the image, checks the typed code and supplies
     * the code and uuid for the login or SMS request. Only the account helper gets a scene id.
     */
    private PicCodeController accountCodeHelper;
    private PicCodeController phoneCodeHelper;
    /**
     * Slide-verification widgets. A finished drag stores its token in accountSlideToken or
     * phoneSlideToken.
     */
    private SlidingButtonLayout accountSlider;
    private SlidingButtonLayout phoneSlider;
    /**
     * Set from the server's isUseSlideVerifycode in handleVerifyInfo. When verification is needed,
     * true means the slider is used in place of the picture code.
     */
    private boolean accountUseSlide;
    private boolean phoneUseSlide;
    /**
     * Null or empty until a drag finishes. updateVerifyViews and the SLR_ERR_0003 handling reset
     * them to "", so a new drag is needed before the token conditions in updateLoginButtonState
     * pass again.
     */
    private String accountSlideToken;
    private String phoneSlideToken;
    /**
     * Adapters for the live suggestion dropdowns of the text fields. refreshAccountSuggestions and
     * refreshPhoneSuggestions fill them from history matches.
     */
    private AccountChooseAdapter accountSuggestAdapter;
    private AccountChooseAdapter phoneSuggestAdapter;
    /**
     * 登陆相关变量
     */
    private TextView memberCardView;
    private TextView forgetPasswordView;
    /**
     * True until the first choose-icon callback builds the popup. After that the callback only
     * refreshes the existing popup.
     */
    private boolean firstAccountPopup;
    private boolean firstPhonePopup;
    /**
     * Lower password length bound, checked in performAccountLogin; the upper bound of 20 is
     * written inline there.
     */
    private int minPasswordLength;
    /**
     * True after the register screen hands back an account on request 0. It lets a slider login go
     * ahead without a token, holds back failure handling until RegisterLoginActivity has started,
     * and makes applyLoginIntent log in with the returned account.
     */
    private boolean accountFilledFromRegister;
    /**
     * Server answers from task 101, one per form. They decide which verification views show and
     * which inputs the login button requires.
     */
    private boolean needAccountVerify;
    private boolean needPhoneVerify;
    /**
     * Flag to avoid launching RegisterLoginActivity twice
     */
    private boolean registerStarted;
    /**
     * 是否允许显示账号联想下拉
     **/
    private boolean accountDropdownReady;
    /**
     * 是否允许显示手机号联想下拉
     **/
    private boolean phoneDropdownReady;
    /**
     * Emptiness mirrors of each input, kept by the text callbacks. updateLoginButtonState reads
     * all of them, and the get-code click handlers also read hasPhoneText and hasPhoneCode.
     */
    private boolean hasAccountText;
    private boolean hasPasswordText;
    private boolean hasAccountCode;
    private boolean hasPhoneText;
    private boolean hasPhoneCode;
    private boolean hasPhoneVerifyCode;
    /**
     * Read from the launch intent. When true, the register screen opens at once, and a cancel from
     * it or a handled login failure also closes this screen.
     */
    private boolean toRegister;
    /**
     * Start time in milliseconds of the last password login, set by performLogin. onLoginResult
     * reports a duration only when this is non-zero.
     */
    private long loginStartTime;
    // ========登录区域=============
    private RelativeLayout loginTabLayout, accountPasswordTab;
    private TextView accountPasswordTabText;
    private View accountPasswordTabLine;
    private Button loginButton;
    private RelativeLayout identifyingCodeTab;
    private CustomAccountView AccountView;
    private TextView identifyingCodeTabText;
    private CustomPasswordView PasswordView;
    private View identifyingCodeTabLine;
    private String accountName;
    private LinearLayout accountPasswordLayout;
    private String phoneNumber;
    private LinearLayout identifyingCodeLayout;
    private String password;
    /**
     * True shows the account form. Only switchLoginTab changes it, so it stays true when the tab
     * bar is hidden.
     */
    private boolean isAccountTab = true;
    /**
     * Taken from the last intent passed to applyLoginIntent and handed to AfterLoginCouponHelper
     * on success.
     */
    private String couponTicket;
    private TextView quickRegisterView;
    private PopupWindow accountPopup;
    /**
     * Up to five history rows from the DAO, index-aligned with accountNames. The row delete button
     * removes the same position from both lists.
     */
    private List<LoginHistory> accountHistoryList;
    private PopupWindow phonePopup;
    private List<LoginPhoneHistory> phoneHistoryList;
    /**
     * Backing list of accountHistoryAdapter. refreshAccountDropdown clears and refills this same
     * instance, because the adapter keeps the list it was built on.
     */
    private List<String> accountNames;
    private CustomAccountView phoneView;
    private List<String> phoneNames;
    private String phoneVerifyCode;
    private ArrayAdapter<String> accountHistoryAdapter;
    private ArrayAdapter<String> phoneHistoryAdapter;
    /**
     * Voice-code rows. The countdown callbacks show voiceCodeLayout near the end of the count and
     * keep voiceSuccessLayout hidden.
     */
    private LinearLayout voiceCodeLayout, voiceSuccessLayout;
    private GifImageView dialingIcon;
    /**
     * Read from the launch intent. When true, bindActionViews hides the member card link and the
     * quick register link.
     */
    private boolean fromAuth;

    /**
     * Header feedback action: logs a click statistic and opens the survey page through
     * LoginLauncher.
     */
    private View.OnClickListener surveyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            StatisticsTools.setClickEvent("129009006");
            LoginLauncher loginLauncher = new LoginLauncher(LoginActivity.this);
            loginLauncher.launchWithBackground(SuningUrl.UED_SUNING_COM + "survey/express/U0lrd0lm");
        }
    };
    /**
     * Suffixes offered when the account text ends in a single '@'. They follow any history
     * matches, in this order.
     */
    private static final String[] EMAIL_DOMAINS = {"qq.com", "gmail.com",
            "yahoo.com.hk", "hotmail.com", "msn.com", "outlook.com",
            "163.com", "126.com", "sina.com", "sohu.com"};

    @Override
    public String getStatisticsTitle() {
        return getResources().getString(R.string.page_logon_static);
    }


    /**
     * Sets the defaults. loginTabSwitch stays "0" until bindTabViews reads the remote switch, and
     * the minimum password length is 6.
     */
    public LoginActivity() {
        loginTabSwitch = "0";
        firstAccountPopup = true;
        firstPhonePopup = true;
        minPasswordLength = 6;
        needAccountVerify = false;
        needPhoneVerify = false;
        registerStarted = false;
        accountDropdownReady = false;
        phoneDropdownReady = false;
        hasAccountText = false;
        hasPasswordText = false;
        accountFilledFromRegister = false;
        hasAccountCode = false;
        hasPhoneText = false;
        hasPhoneCode = false;
        hasPhoneVerifyCode = false;
        toRegister = false;
        fromAuth = false;

    }

    /**
     * Hides the soft keyboard for the window of v. The isActive check skips the call when the
     * input method is not active.
     */
    public void hideInputMethod(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

    }

    /**
     * Routes a result by resultCode first, then by requestCode. Request 0 is the register screen,
     * started from readIntentExtras or the quick register link; request 1 is
     * RegisterPasswordActivity. RESULT_OK for request 1, 2 or 9 goes to applyLoginIntent. Result
     * code 2 on request 0 clears the registration mark before applyLoginIntent. Codes 3 and 4
     * switch to the account or phone tab and fill it. A cancelled register screen closes this one
     * only when the launch asked for registration.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SuningLog.i("onActivityResult " + requestCode + " resultCode "
                + resultCode);
        Intent regIntent = null;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    applyLoginIntent(data);
                    break;

                case 2:
                    applyLoginIntent(data);
                    break;

                case 9:
                    applyLoginIntent(data);
                    break;

                // The register screen returned an account. It is marked as coming from
                // registration and filled in, and when a password also came back it is logged in
                // right away.
                case 0:
                    if (data != null) {
                        accountFilledFromRegister = true;
                        AccountView.setAccountText(data.getStringExtra("account"));
                        if (!TextUtils.isEmpty(data.getStringExtra("password"))) {
                            PasswordView.setPasswordText(data.getStringExtra("password"));
                            String userName = data.getStringExtra("account");
                            String pwd = data.getStringExtra("password");
                            try {
                                // The RSA public key depends on the environment: "prd" gets one
                                // key and any other value the other. performLogin makes the same
                                // choice.
                                if ("prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
                                    pwd = SNEncryptionUtil
                                            .encryptRSA(
                                                    pwd,
                                                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQComqoAyvbCqO1EGsADwfNTWFQIUbm8CLdeb9TgjGLcz95mAo204SqTYdSEUxFsOnPfROOTxhkhfjbRxBV4/xjS06Y+kkUdiMGFtABIxRQHQIh0LrVvEZQs4NrixxcPI+b1bpE0gO/GAFSNWm9ejhZGj7UnqiHphnSJAVQNz2lgowIDAQAB");
                                }else{
                                    pwd = SNEncryptionUtil
                                            .encryptRSA(
                                                    pwd,
                                                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCg5GY06W8u7Xj5gxlz0VgDchu1NMHCG34RVuJmOVKRnkelMmfXviUxAsn0Nv+Vg7vI4BNGHoIuidxmfQ5CODk77/S1gslWlDLCHLoO1M7cSHwAo42oxdz4cjfnHEkPfCj8Dne2yGL6ZQKMGZaBUlEvv3yoUXjRU+L8hRlXIA9gTQIDAQAB");
                                }
                                // Short login overload, with no picture code or slider token and a
                                // fingerprint for PageType.REGISTER. A failure in encryption or in
                                // the call is only logged.
                                getUserService()
                                        .login(userName,
                                                pwd,
                                                AppUtil.getDeviceToken(),
                                                AppUtil.getIpAddress(),
                                                DeviceFpManager.getToken(),
                                                this,
                                                AppUtil.getDeviceFingerprint(PageType.REGISTER),
                                                AppUtil.getVersionCode(this));
                            } catch (Exception e) {
                                SuningLog.e(this, e);
                            }
                        }
                        // Opens RegisterLoginActivity once. registerStarted stops a repeated
                        // result from opening it again, and launches made with toRegister skip it.
                        if (accountFilledFromRegister && !registerStarted && !toRegister) {
                            regIntent = new Intent(LoginActivity.this,
                                    RegisterLoginActivity.class);
                            startActivity(regIntent);
                            registerStarted = true;
                        }
                    }
                    break;
            }
        } else if (resultCode == 2) {
            if (requestCode == 0) {
                accountFilledFromRegister = false;
                applyLoginIntent(data);
            }
        } else if (resultCode == 3) {
            switchLoginTab(true);
            AccountView.setAccountText(data.getStringExtra("account"));
        } else if (resultCode == 4) {
            switchLoginTab(false);
            phoneView.setAccountText(data.getStringExtra("phone"));
        } else if (resultCode == RESULT_CANCELED
                && requestCode == 0) {
            if (toRegister) {
                finish();
            }
        }
    }

    /**
     * A back press cancels login. It drops account focus and the keyboard, posts a cancel
     * UserEvent, returns result 3 and finishes; returning true marks the key as handled.
     */
    @Override
    protected boolean onBackKeyPressed() {
        StatisticsTools.setClickEvent("898001008");
        AccountView.getActvAccount().clearFocus();
        hideInputMethod(AccountView.getActvAccount());
        EventBus.getDefault().post(new UserEvent(UserEvent.TYPE_LOGIN_CANCEL));
        setResult(3);
        finish();
        return true;
    }

    /**
     * The binding order matters. Account views must exist before readIntentExtras fills them, and
     * readIntentExtras must run before bindActionViews reads fromAuth. Phone views must be bound
     * before setupListeners and initSuggestionAdapters use them, and the login button before
     * initSuggestionAdapters disables it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logon, true);
        setSatelliteMenuVisible(false);
        setHeaderTitle(R.string.page_logon);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        dbHelper = LoginEnvironment.getInstance().getDatabaseHelper();
        bindAccountViews();
        readIntentExtras();
        bindPhoneViews();
        bindTabViews();
        bindActionViews();
        setupListeners();
        bindAgreementViews();
        initSuggestionAdapters();
        getPageStatisticsData().setPageName(getStatisticsTitle());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.layer4_login));
    }

    /**
     * Adds the feedback icon before the base header actions. Tapping it runs surveyClickListener.
     */
    @Override
    protected void onCreateHeader(HeaderBuilder builder) {
        builder.addIconAction(R.drawable.login_feedback_hk, 0, 24, surveyClickListener);
        super.onCreateHeader(builder);
    }

    /**
     * dialingIcon is bound in bindPhoneViews; it is cleared only when it was found.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialingIcon != null) {
            dialingIcon.clear();
        }
    }

    /**
     * Callback for the user service logins and for the no-verify branch of performLogin. On
     * success it reports timing, saves the current tab's input to history, returns result 1 and
     * finishes, then starts the coupon helper and logs a Firebase login event. finish only
     * schedules the close, so the lines after it still run.
     */
    @Override
    public void onLoginResult(boolean success, Bundle data) {
        hideLoadingView();
        if(success){
            // Zero means performLogin never ran, so no duration is reported.
            if (loginStartTime != 0){
                long rt = System.currentTimeMillis() - loginStartTime;
                BPSTools.success(this, getString(R.string.statistic_bp_login), rt);
            }
            // History is written to the table of the tab shown now, using accountName or
            // phoneNumber as last stored from the fields.
            if (isAccountTab){
                saveAccountLoginHistory();
            }else{
                savePhoneLoginHistory();
            }
            setResult(1);
            finish();
            new AfterLoginCouponHelper(accountFilledFromRegister,couponTicket);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, "normal");
            // Every successful login logs the event with SIGN_UP_METHOD "normal".
            FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
        }else{
            // While a registration login is pending and RegisterLoginActivity has not started,
            // failures are not shown. Otherwise they are handled, and a screen opened only for
            // registration closes.
            if (!accountFilledFromRegister || registerStarted){
                handleLoginFailure(data);
                if(toRegister){
                    finish();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes focus from the SMS code field when the screen leaves the foreground.
        if (phoneVerifyCodeView != null) {
            phoneVerifyCodeView.clearEtPhoneCheckCodeFocus();
        }
    }

    /**
     * Replies from cancelled tasks are ignored. Task ids route the replies: 101 is the
     * verification-need check, 104 is the SMS code send and 105 is the SMS code check.
     */
    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        if (task.isCanceled()) {
            return;
        }

        int id = task.getId();
        switch (id) {
            case 101:
                handleVerifyInfo(result);
                break;
            case 104:
                handleSendCodeResult(result);
                break;
            case 105:
                handleCheckCodeResult(result);
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes state each time the screen returns. An existing login closes it, the member card
     * link follows the "hk_membership_card" switch, and both history lists reload, which can
     * prefill empty fields.
     */
    @Override
    public void onResume() {
        // finish does not return, so the rest of this method still runs.
        if (isLogin()) {
            finish();
        }
        // A missing switch value counts as "0", which hides the member card link.
        boolean memberCardOff = "0".equals(SwitchManager.getInstance(this).getSwitchValue("hk_membership_card", "0"));

        if(memberCardOff){
            memberCardView.setVisibility(View.GONE);
        }else {
            memberCardView.setVisibility(View.VISIBLE);
        }
        // Reloading here lets the popups and prefill see the history as it is now. Prefill only
        // touches empty fields.
        loadAccountHistory();
        loadPhoneHistory();
        super.onResume();
        // When the "is_Forget_Pwd_Login" preference is true, the screen closes and the flag is set
        // back to false, so it acts only once.
        if (SuningSP.getInstance().getPreferencesVal("is_Forget_Pwd_Login", false)) {
            finish();
            SuningSP.getInstance().putPreferencesVal("is_Forget_Pwd_Login", false);
        }
    }

    /**
     * Opens the member login web page through LoginLauncher. Fail type 1002 uses it too.
     */
    private void openMemberLogin(){
        LoginLauncher loginLauncher = new LoginLauncher(this);
        loginLauncher.launchWithBackground(SuningUrl.HK_HKSUNING_COM + "m/memberlogin");
    }

    /**
     * Reads loginId, toRegister and fromAuth from the launch extras; with no extras all three keep
     * their defaults. A given loginId prefills the account field and counts as typed text.
     * toRegister starts Register1Activity with request 0 before the remaining views are bound.
     */
    private void readIntentExtras() {
        String accountText = null;
        if (getIntent().getExtras() != null) {
            accountText = getIntent().getExtras().getString("loginId");
            getIntent().getExtras().getString("targetUrl");
            toRegister = getIntent().getExtras().getBoolean("toRegister", false);
            fromAuth = getIntent().getExtras().getBoolean("fromAuth", false);
        }

        if (toRegister) {
            Intent intent = new Intent(this, Register1Activity.class);
            startActivityForResult(intent, 0);
        }

        if (!TextUtils.isEmpty(accountText)) {
            AccountView.setAccountText(accountText);
            accountName = accountText;
            hasAccountText = true;
        }
    }

    /**
     * Starts task 101 for the field of the current tab, and handleVerifyInfo handles the reply. It
     * also copies the field into accountName or phoneNumber, and it sends nothing for an empty
     * field.
     */
    private void checkVerifyStatus() {
        if (isAccountTab) {
            accountName = AccountView.getAccountText();
            if (!TextUtils.isEmpty(accountName)) {
                NeedVerifyCodeTask task = new NeedVerifyCodeTask(accountName, this);
                task.setId(101);
                task.setOnResultListener(this);
                task.execute();
            }
        } else {
            phoneNumber = phoneView.getAccountText();
            if (!TextUtils.isEmpty(phoneNumber)) {
                NeedVerifyCodeTask task = new NeedVerifyCodeTask(phoneNumber, this);
                task.setId(101);
                task.setOnResultListener(this);
                task.execute();
            }

        }

    }

    /**
     * Stores or updates the account with the current local time in "yyyy-MM-dd HH:mm:ss" form. An
     * empty accountName is not saved, and the DAO decides whether an existing row is updated.
     */
    private void saveAccountLoginHistory() {
        if (TextUtils.isEmpty(accountName)) {
            return;
        }
        LoginHistoryDao dao = new LoginHistoryDao(dbHelper);
        LoginHistory loginHistory = new LoginHistory();
        loginHistory.setUsername(accountName);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        loginHistory.setDate(format.format(new Date()));
        dao.createOrUpdateLoginHistory(loginHistory);
    }

    /**
     * Phone counterpart of saveAccountLoginHistory. It writes phoneNumber to the phone history
     * table.
     */
    private void savePhoneLoginHistory() {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        LoginPhoneHistoryDao dao = new LoginPhoneHistoryDao(dbHelper);
        LoginPhoneHistory loginHistory = new LoginPhoneHistory();
        loginHistory.setUsername(phoneNumber);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        loginHistory.setDate(format.format(new Date()));
        dao.createOrUpdateLoginHistory(loginHistory);
    }

    /**
     * Shows the verification control chosen by handleVerifyInfo, for the current tab only. That is
     * the picture code with a freshly loaded image, or a reset slider with its token cleared, or
     * neither when no check is needed. The other tab's views keep their last state.
     */
    private void updateVerifyViews() {
        if (needAccountVerify && isAccountTab) {
            if (!accountUseSlide) {
                accountPicVerifyCode.setVisibility(View.VISIBLE);
                accountPicVerifyLine.setVisibility(View.VISIBLE);
                accountCodeHelper.loadPicCode();
                accountSlider.setVisibility(View.GONE);
            } else {
                accountSlider.setVisibility(View.VISIBLE);
                accountSlider.refreshToInitStatus();
                accountSlideToken = "";
                accountPicVerifyCode.setVisibility(View.GONE);
                accountPicVerifyLine.setVisibility(View.GONE);
            }
        } else if (!needAccountVerify && isAccountTab) {
            accountPicVerifyCode.setVisibility(View.GONE);
            accountPicVerifyLine.setVisibility(View.GONE);
            accountSlider.setVisibility(View.GONE);
        } else if (needPhoneVerify && !isAccountTab) {
            if (!phoneUseSlide) {
                phonePicVerifyCode.setVisibility(View.VISIBLE);
                phonePicVerifyLine.setVisibility(View.VISIBLE);
                phoneCodeHelper.loadPicCode();
                phoneSlider.setVisibility(View.GONE);
            } else {
                phoneSlider.setVisibility(View.VISIBLE);
                phoneSlider.refreshToInitStatus();
                phoneSlideToken = "";
                phonePicVerifyCode.setVisibility(View.GONE);
                phonePicVerifyLine.setVisibility(View.GONE);
            }
        } else if (!needPhoneVerify && !isAccountTab) {
            phonePicVerifyCode.setVisibility(View.GONE);
            phonePicVerifyLine.setVisibility(View.GONE);
            phoneSlider.setVisibility(View.GONE);
        }

    }


    /**
     * Enables the button only when the shown form is complete. On the account tab, account and
     * password must be present, plus one of: no verification needed, a typed picture code, or a
     * slide token. The phone tab needs phone and SMS code plus the same three options on its own
     * flags. Example: account tab, needAccountVerify true, slider mode, both fields typed, no
     * token gives disabled; onFinshDragDone stores a token, calls this again and enables the
     * button.
     */
    private void updateLoginButtonState() {
        if ((isAccountTab && ((hasAccountText && hasPasswordText && !needAccountVerify) || (hasAccountText && hasPasswordText && hasAccountCode) || (hasAccountText && hasPasswordText && !TextUtils.isEmpty(accountSlideToken))))
                || ((!isAccountTab && ((hasPhoneText && !needPhoneVerify && hasPhoneVerifyCode) || (hasPhoneText && hasPhoneCode && hasPhoneVerifyCode)
                || (hasPhoneText && !TextUtils.isEmpty(phoneSlideToken) && hasPhoneVerifyCode))))) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    /**
     * Validates the phone-code form in this order: network, phone format, SMS code of at least 6
     * characters, then the picture code or slider when the server requires one; then the code is
     * checked (task 105).
     */
    private void submitRegisterLogin() {
        // phoneNumber is not read from the field here. It keeps the value last stored by the phone
        // text callback or by checkVerifyStatus.
        phoneVerifyCode = phoneVerifyCodeView.getPhoneVerifyCodeText();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        if (!isNetworkAvailable()) {
            showNetworkErrorToast();
            return;
        }
        if (imm != null && v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Accepts 11 digits starting with 1. "12345678901" passes; "1234567890" (10 digits) and
        // "22345678901" fail.
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        Matcher matcher = pattern.matcher(phoneNumber);
        if (TextUtils.isEmpty(phoneNumber)) {
            displayToast(R.string.please_enter_email_or_tel);
            return;
        } else if (!matcher.matches()) {
            displayToast(R.string.register_right_phone_number);
            return;
        }

        // The SMS code needs at least 6 characters, so "12345" is rejected.
        if (TextUtils.isEmpty(phoneVerifyCode) || phoneVerifyCode.length() < 6) {
            displayToast(R.string.pls_input_correct_code);
            return;
        }

        // In picture mode the helper checks the typed code. In slider mode a missing token stops
        // here with a prompt.
        if (needPhoneVerify) {
            if (!phoneUseSlide) {
                phoneCodeHelper.checkInput();
            } else if (phoneUseSlide) {
                if (TextUtils.isEmpty(phoneSlideToken)) {
                    displayToast(R.string.act_login_slide_to_right);
                    return;
                }
            }
        }
        SmsLoginCheckCodeTask task = new SmsLoginCheckCodeTask(phoneNumber, phoneVerifyCode);
        task.setId(105);
        task.setOnResultListener(this);
        task.execute();
        // The loading view stays up until handleCheckCodeResult hides it.
        showLoadingView();
    }

    /**
     * Reads both fields and checks the network first. An empty account, or a password outside 6 to
     * 20 characters, shows a toast. When verification is needed, the picture code must pass the
     * helper's check, or a slide token must exist unless the account came from registration.
     * performLogin then encrypts and sends the request.
     */
    private void performAccountLogin() {
        accountName = AccountView.getAccountText();
        password = PasswordView.getPasswordText();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        View v = this.getCurrentFocus();
        if (!isNetworkAvailable()) {
            showNetworkErrorToast();
            return;
        }
        if (imm != null && v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        if (TextUtils.isEmpty(accountName)) {
            displayToast(R.string.act_logon_no_username);
        } else if (TextUtils.isEmpty(password) || password.length() < minPasswordLength || password.length() > 20) {
            displayToast(R.string.act_logon_pwd_error_tip1);
        } else {
            if (needAccountVerify) {
                if (!accountUseSlide) {
                    if (accountCodeHelper.checkInput()) {
                        performLogin(accountName, password, accountCodeHelper.getCode(), "", true);
                    }
                } else if (accountUseSlide) {
                    if (accountFilledFromRegister || !TextUtils.isEmpty(accountSlideToken)) {
                        performLogin(accountName, password, "", accountSlideToken, true);
                    } else {
                        displayToast(R.string.act_login_slide_to_right);
                        return;
                    }
                }
            } else {
                performLogin(accountName, password, "", "", true);
            }
        }
    }

    /**
     * Rebuilds the live suggestion list from the account text. It first adds history rows that
     * contain the text, then, when the text ends in a single '@', one entry per EMAIL_DOMAINS
     * suffix not already listed. Empty text, or text that fails the character pattern, leaves the
     * list cleared.
     */
    private void refreshAccountSuggestions() {
        int count;

        accountSuggestAdapter.accounts.clear();

        String username = AccountView.getAccountText();
        if (username.length() < 1) {
            return;
        }
        // Flag 2 is Pattern.CASE_INSENSITIVE. matches() needs the whole text to be word
        // characters, '-', '.' and '@', starting with a word character or '-'. "ann.lee@" passes;
        // "@ann" and "ann lee" fail.
        Pattern p = Pattern.compile("[\\w-][\\w.@-]*$", 2);
        Matcher m = p.matcher(username);
        if (!m.matches()) {
            return;
        }
        LoginHistoryDao dao = new LoginHistoryDao(dbHelper);
        List<LoginHistory> matchedHistories = dao.getContainsInputLoginHistory(username);
        count = matchedHistories != null ? matchedHistories.size() : 0;
        for (int i = 0; i < count; i++) {
            accountSuggestAdapter.accounts.add(matchedHistories.get(i).getUsername());
        }
        if (username.length() > 1 && username.contains("@") && !username.contains("@@")) {
            String[] seg = username.split("\\@");
            int segLen = seg.length;
            if (segLen < 2) {
                for (int i = 0; i < EMAIL_DOMAINS.length; i++) {
                    if (!accountSuggestAdapter.accounts.contains(seg[0] + "@" + EMAIL_DOMAINS[i])) {
                        if (segLen == 1) {
                            accountSuggestAdapter.accounts.add(username + EMAIL_DOMAINS[i]);
                        }
                    }
                }
            }
        }

        // The dropdown is anchored and shown only after the account view has called
        // onAccountLayoutChanged.
        if (accountDropdownReady) {
            accountSuggestAdapter.notifyDataSetChanged();
            AccountView.getActvAccount().setDropDownAnchor(R.id.login_account_line);
            AccountView.getActvAccount().showDropDown();
        }

    }

    /**
     * Same flow as refreshAccountSuggestions, for digit-only text and without the domain step.
     * "138" lists stored numbers that contain it, and "13a" lists nothing.
     */
    private void refreshPhoneSuggestions() {
        phoneSuggestAdapter.accounts.clear();
        String username = phoneView.getAccountText();
        if (username.length() < 1) {
            return;
        }
        Pattern p = Pattern.compile("^[0-9]*$");
        Matcher m = p.matcher(username);
        if (!m.matches()) {
            return;
        }
        LoginPhoneHistoryDao dao = new LoginPhoneHistoryDao(dbHelper);
        List<LoginPhoneHistory> matchedHistories = dao.getContainsInputLoginHistory(username);
        int count = matchedHistories != null ? matchedHistories.size() : 0;
        for (int i = 0; i < count; i++) {
            phoneSuggestAdapter.accounts.add(matchedHistories.get(i).getUsername());
        }

        if (phoneDropdownReady) {
            phoneSuggestAdapter.notifyDataSetChanged();
            // Anchored to the same line view id as the account dropdown.
            phoneView.getActvAccount().setDropDownAnchor(R.id.login_account_line);
            phoneView.getActvAccount().showDropDown();
        }
    }

    /**
     * Binds the account form views. onCreate runs it before readIntentExtras, which writes into
     * AccountView.
     */
    private void bindAccountViews() {
        AccountView = (CustomAccountView) findViewById(R.id.login_account);
        AccountView.setAccountViewUi(1);
        PasswordView = (CustomPasswordView) findViewById(R.id.login_password);
        PasswordView.setPasswordViewUi(1);
        accountPicVerifyCode = (CustomPicVerifyCodeView) findViewById(R.id.login_account_pic_verifycode);
        accountPicVerifyCode.setPicVerifyCodeViewUi(1);
        accountPicVerifyLine = findViewById(R.id.login_account_pic_verifycode_line);
        accountSlider = (SlidingButtonLayout) findViewById(R.id.account_sliding_layout);
    }

    /**
     * Binds the agreement row. The checkbox is unticked on every creation, and setAgreementText
     * appends the privacy link.
     */
    private void bindAgreementViews(){
        tvOperatorAgreement = (TextView) findViewById(R.id.tv_login_operator_agreement);
        cbPrivacyRule = (CheckBox) findViewById(R.id.tv_login_rule_checkbox);
        cbPrivacyRule.setChecked(false);
        setAgreementText(tvOperatorAgreement);
    }

    /**
     * Loads up to five recent accounts for the popup. With none, the choose control is hidden.
     * Otherwise an empty field is prefilled with the first entry and task 101 starts.
     */
    private void loadAccountHistory() {
        LoginHistoryDao dao = new LoginHistoryDao(dbHelper);
        accountHistoryList = dao.getTop5LoginHistory();
        if (accountHistoryList == null || accountHistoryList.isEmpty()) {
            AccountView.setChooseAccountLayoutVisibility(View.GONE);
        } else {
            AccountView.setChooseAccountLayoutVisibility(View.VISIBLE);
            String accountText = AccountView.getAccountText();
            if (TextUtils.isEmpty(accountText)) {
                LoginHistory accountHistory = accountHistoryList.get(0);
                String username = accountHistory.getUsername();
                AccountView.setAccountText(username);
                // checkVerifyStatus reads the field of the current tab, so this checks the account
                // only while the account tab is shown.
                checkVerifyStatus();
            }
        }
    }

    /**
     * Phone counterpart of loadAccountHistory. Its checkVerifyStatus call also follows the current
     * tab, so on the account tab it queries the account field rather than the prefilled phone.
     */
    private void loadPhoneHistory() {
        LoginPhoneHistoryDao dao = new LoginPhoneHistoryDao(dbHelper);
        phoneHistoryList = dao.getTop5LoginHistory();
        if (phoneHistoryList == null || phoneHistoryList.isEmpty()) {
            phoneView.setChooseAccountLayoutVisibility(View.GONE);
        } else {
            phoneView.setChooseAccountLayoutVisibility(View.VISIBLE);
            String accountText = phoneView.getAccountText();
            if (TextUtils.isEmpty(accountText)) {
                LoginPhoneHistory accountHistory = phoneHistoryList.get(0);
                String username = accountHistory.getUsername();
                phoneView.setAccountText(username);
                checkVerifyStatus();
            }
        }
    }

    /**
     * Binds the login button and the links. A positive tab mode from LoginEnvironment is applied
     * as the button's text appearance resource. An auth launch, or login mode 6, hides the member
     * card and quick register links.
     */
    private void bindActionViews() {
        loginButton = (Button) findViewById(R.id.btn_logon);
        if (LoginEnvironment.getInstance().getTabMode() > 0) {
            loginButton.setTextAppearance(this, LoginEnvironment.getInstance().getTabMode());
        }
        memberCardView = (TextView) findViewById(R.id.tv_membercard);
        forgetPasswordView = (TextView) findViewById(R.id.tv_forgetPassword);
        quickRegisterView = (TextView) findViewById(R.id.tv_quick_register);
        if (fromAuth || LoginEnvironment.getInstance().getLoginMode() == 6) {
            memberCardView.setVisibility(View.GONE);
            quickRegisterView.setVisibility(View.GONE);
        }

    }

    /**
     * Attaches both suggestion adapters with a one-character threshold, builds both picture-code
     * helpers on their views, and starts with the login button disabled. It uses views from
     * bindAccountViews, bindPhoneViews and bindActionViews, so it must run after them.
     */
    private void initSuggestionAdapters() {
        TextView title = (TextView) findViewById(R.id.title);
        if (title != null) {
            title.setText(getString(R.string.upomp_bypay_loginactivity_userlogin));
        }
        accountSuggestAdapter = new AccountChooseAdapter(this);
        AccountView.getActvAccount().setAdapter(accountSuggestAdapter);
        AccountView.getActvAccount().setThreshold(1);
        accountCodeHelper = new PicCodeController(this,
                accountPicVerifyCode.getIvPicCheckCode(),
                accountPicVerifyCode.getEtPicCheckCode());
        accountCodeHelper.setSceneId("logonImg");
        phoneCodeHelper = new PicCodeController(this,
                phonePicVerifyCode.getIvPicCheckCode(),
                phonePicVerifyCode.getEtPicCheckCode());
        phoneSuggestAdapter = new AccountChooseAdapter(this);
        phoneView.getActvAccount().setAdapter(phoneSuggestAdapter);
        phoneView.getActvAccount().setThreshold(1);
        loginButton.setEnabled(false);

        // These preference resets run on every creation of the screen, whatever the login outcome.
        SuningSP.getInstance().putPreferencesVal("safescore_showtime", 0L);
        SuningSP.getInstance().putPreferencesVal("reduction_showtime", 0L);
        SuningSP.getInstance().putPreferencesVal("has_Enter_Login", true);
        SuningSP.getInstance().putPreferencesVal("invite_friend_barcode_url", "");
        SuningSP.getInstance().putPreferencesVal("cityMag", "");
    }

    /**
     * Wires every input and link. Text callbacks store the value, update its has* flag and call
     * updateLoginButtonState. Focus callbacks log statistics, and ClickThrottle drops rapid
     * repeats. Leaving the account field starts task 101.
     */
    private void setupListeners() {
        AccountView.setLoginAccountListener(new CustomAccountView.AccountLoginListener() {

            @Override
            public void onChooseIconShown() {
                // The popup is built on the first request and only refreshed after that.
                // onChooseAccountClicked uses accountPopup, so it relies on this having run first.
                if (firstAccountPopup) {
                    showAccountPopup(accountHistoryList, getScreenWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT, AccountView.getIvChooseAccount());
                    firstAccountPopup = false;
                } else {
                    refreshAccountDropdown(accountHistoryList);
                }
            }

            @Override
            public void onAccountLayoutChanged() {
                accountDropdownReady = true;
            }

            // Shows the history popup below the account view and turns the arrow up; the popup's
            // dismiss listener turns it back down.
            @Override
            public void onChooseAccountClicked() {
                if (!accountPopup.isShowing()) {
                    AccountView.getIvChooseAccount().setImageResource(R.drawable.login_triangle_up_bg);
                    accountPopup.showAsDropDown(findViewById(R.id.login_account));
                }
                StatisticsTools.setClickEvent("1140111");
            }

            // Suggestions refresh only while the field has focus, so a fill done while it is
            // unfocused does not open the dropdown.
            @Override
            public void onAccountTextChanged(Editable s) {
                accountName = AccountView.getAccountText();
                hasAccountText = !TextUtils.isEmpty(s.toString());
                updateLoginButtonState();
                if (AccountView.hasAccountFocus()) {
                    refreshAccountSuggestions();
                }
            }

            @Override
            public void onAccountFocusChanged(boolean hasFocus) {
                // Leaving the account field asks the server whether this account needs
                // verification.
                if (!hasFocus) {
                    checkVerifyStatus();
                } else {
                    if (!ClickThrottle.isRapidClick()) {
                        StatisticsTools.setClickEvent("1140101");
                    }
                    refreshAccountSuggestions();
                }
            }
        });

        PasswordView.setLoginPasswordListener(new CustomPasswordView.PasswordLoginListener() {

            @Override
            public void onPasswordTextChanged(Editable s) {
                password = PasswordView.getPasswordText();
                hasPasswordText = !TextUtils.isEmpty(s.toString());
                updateLoginButtonState();
            }

            @Override
            public void onPasswordFocusChanged(boolean hasFocus) {
                if (hasFocus) {
                    if (!ClickThrottle.isRapidClick()) {
                        StatisticsTools.setClickEvent("1140102");
                    }
                }
            }

            // Checked shows the password as plain text. The selection call puts the cursor back at
            // the end after the switch.
            @Override
            public void onPasswordSwitchChanged(boolean isChecked) {
                if (isChecked) {
                    PasswordView.getEtPassword().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    PasswordView.getEtPassword().setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                PasswordView.getEtPassword().setSelection(PasswordView.getPasswordText().length());
            }
        });

        accountPicVerifyCode.setLoginAccountPicVerifyCodeListener(new CustomPicVerifyCodeView.AccountPicVerifyCodeListener() {

            @Override
            public void onAccountPicCodeTextChanged(Editable s) {
                hasAccountCode = !TextUtils.isEmpty(s.toString());
                updateLoginButtonState();
            }

            @Override
            public void onFocusChanged(boolean hasFocus) {
                if (hasFocus) {
                    if (!ClickThrottle.isRapidClick()) {
                        StatisticsTools.setClickEvent("1140103");
                    }
                }
            }
        });

        // A finished drag stores the server token and checks the button state again.
        accountSlider.setOnFinshDragListener(new SlidingButtonLayout.OnFinshDragListener() {

            @Override
            public void onFinshDragDone(String token) {
                accountSlideToken = token;
                updateLoginButtonState();
            }
        });

        phoneView.setLoginPhoneListener(new CustomAccountView.PhoneLoginListener() {

            // Each edit that leaves a valid phone number starts task 101, so the verification
            // views follow the typed number.
            @Override
            public void onPhoneTextChanged(Editable s) {
                phoneNumber = phoneView.getAccountText();
                if (isValidPhone(phoneNumber)) {
                    checkVerifyStatus();
                }
                hasPhoneText = !TextUtils.isEmpty(s.toString());
                updateLoginButtonState();
                if (phoneView.hasAccountFocus()) {
                    refreshPhoneSuggestions();
                }
            }

            @Override
            public void onPhoneChooseClicked() {
                if (!phonePopup.isShowing()) {
                    phoneView.getIvChooseAccount().setImageResource(R.drawable.login_triangle_up_bg);
                    phonePopup.showAsDropDown(findViewById(R.id.login_phone));
                }
                StatisticsTools.setClickEvent("1140111");
            }

            @Override
            public void onPhoneLayoutChanged() {
                phoneDropdownReady = true;

            }

            @Override
            public void onPhoneFocusChanged(boolean hasFocus) {
                if (hasFocus) {
                    if (!ClickThrottle.isRapidClick()) {
                        StatisticsTools.setClickEvent("1040309");
                    }
                    refreshPhoneSuggestions();
                }
            }

            @Override
            public void onPhoneIconShown() {
                if (firstPhonePopup) {
                    showPhonePopup(phoneHistoryList, getScreenWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT, phoneView.getIvChooseAccount());
                    firstPhonePopup = false;
                } else {
                    refreshPhoneDropdown(phoneHistoryList);
                }
            }
        });

        phonePicVerifyCode.setLoginPhonePicVerifyCodeListener(new CustomPicVerifyCodeView.PhonePicVerifyCodeListener() {

            @Override
            public void onPhonePicCodeTextChanged(Editable s) {
                hasPhoneCode = !TextUtils.isEmpty(s.toString());
                updateLoginButtonState();
            }

            @Override
            public void onFocusChanged(boolean hasFocus) {
                if (hasFocus) {
                    if (!ClickThrottle.isRapidClick()) {
                        StatisticsTools.setClickEvent("1040305");
                    }
                }
            }
        });

        phoneSlider.setOnFinshDragListener(new SlidingButtonLayout.OnFinshDragListener() {

            @Override
            public void onFinshDragDone(String token) {
                StatisticsTools.setClickEvent("1040307");
                phoneSlideToken = token;
                updateLoginButtonState();
            }
        });

        // Listener for the SMS code field, the get-code button and its countdown.
        phoneVerifyCodeView.setLoginPhoneVerifyCodeListener(new CustomPhoneVerifyCodeView.PhoneVerifyCodeListener() {

            @Override
            public void onFocusChanged(boolean hasFocus) {
            }

            @Override
            public void onPhoneCodeTextChanged(Editable s) {
                phoneVerifyCode = phoneVerifyCodeView.getPhoneVerifyCodeText();
                hasPhoneVerifyCode = !TextUtils.isEmpty(s.toString());
                updateLoginButtonState();
            }

            // Above 4 seconds of countdown both voice-code rows stay hidden. onCountDownFinish shows
            // the voice option once fewer than 4 seconds remain.
            @Override
            public void onCountDownTick(int second) {
                if (second > 4) {
                    voiceCodeLayout.setVisibility(View.GONE);
                    voiceSuccessLayout.setVisibility(View.GONE);
                }
            }

            // Before task 104 starts, it requires, in order: some phone text, a valid phone
            // number, and, when verification is needed, a typed picture code or a slide token
            // depending on the mode. Each failed step shows a toast and stops.
            @Override
            public void onGetCodeClick() {
                StatisticsTools.setClickEvent("1040301");
                if (!hasPhoneText) {
                    displayToast(R.string.act_phone_get_verify_code_error);
                    return;
                }
                if (!isValidPhone(phoneNumber)) {
                    displayToast(R.string.register_right_phone_number);
                    return;
                }

                if (needPhoneVerify && !hasPhoneCode && !phoneUseSlide) {
                    displayToast(R.string.act_phone_get_verify_code_error1);
                    return;
                }

                if (needPhoneVerify && TextUtils.isEmpty(phoneSlideToken) && phoneUseSlide) {
                    displayToast(R.string.act_login_slide_to_right);
                    return;
                }

                if ((isAccountTab || !hasPhoneText || needPhoneVerify)
                        && (!hasPhoneText || !hasPhoneCode || !phoneCodeHelper.checkInput())
                        && hasPhoneText) {
                    TextUtils.isEmpty(phoneSlideToken);
                }
                // Starts task 104. handleSendCodeResult starts the countdown on success.
                sendPhoneVerifyCode();
            }

            @Override
            public void onCountDownFinish(int second) {
                // Example: second 3 shows the voice option, and second 4 or more keeps both voice
                // rows hidden.
                if (second < 4) {
                    voiceCodeLayout.setVisibility(View.VISIBLE);
                    voiceSuccessLayout.setVisibility(View.GONE);
                } else {
                    voiceCodeLayout.setVisibility(View.GONE);
                    voiceSuccessLayout.setVisibility(View.GONE);
                }

            }
        });

        loginButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The privacy check runs first, so an unticked box blocks both forms before any
                // statistic or validation.
                if (!checkPrivacyAgreed()){
                    return;
                }
                StatisticsTools.setClickEvent("898001003");
                // The tab decides the flow: account login directly, or the SMS code check that
                // leads to a token login.
                if (isAccountTab) {
                    performAccountLogin();
                } else {
                    submitRegisterLogin();
                }
            }
        });

        memberCardView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("898001010");
                openMemberLogin();
            }
        });

        forgetPasswordView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("898001011");
                // The stored logonAccount preference is cleared before the reset page opens.
                SuningSP.getInstance().putPreferencesVal("logonAccount", "");
                openWebUrl(SuningUrl.HK_HKSUNING_COM + "m/resetpassword");
            }
        });

        quickRegisterView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("898001009");
                // registerStarted is reset so that the request 0 result can open
                // RegisterLoginActivity again.
                registerStarted = false;
                Intent intent = new Intent(LoginActivity.this, Register1Activity.class);
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Binds the phone form, the voice-code rows and the dialing icon. The voice-code link runs the
     * same input checks as the get-code button and shows a toast for the first one that fails.
     */
    private void bindPhoneViews() {
        phoneView = (CustomAccountView) findViewById(R.id.login_phone);
        phoneView.setAccountViewUi(2);
        phoneView.getActvAccount().setThreshold(1);
        phonePicVerifyCode = (CustomPicVerifyCodeView) findViewById(R.id.login_phone_pic_verifycode);
        phonePicVerifyCode.setPicVerifyCodeViewUi(2);
        phonePicVerifyLine = findViewById(R.id.login_phone_pic_verifycode_line);
        phoneSlider = (SlidingButtonLayout) findViewById(R.id.phone_sliding_layout);
        phoneVerifyCodeView = (CustomPhoneVerifyCodeView) findViewById(R.id.login_phone_verifycode);
        phoneVerifyCodeView.setPhoneVerifyCodeViewUi(1);
        voiceCodeLayout = (LinearLayout) findViewById(R.id.get_voice_verifycode_view);
        voiceSuccessLayout = (LinearLayout) findViewById(R.id.get_voice_verifycode_view_success);
        dialingIcon = (GifImageView) findViewById(R.id.register_dialing_icon);
        tvGetVoiceCode = (TextView) findViewById(R.id.tv_get_voice_code);
        tvGetVoiceCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("1040302");
                if (!hasPhoneText) {
                    displayToast(R.string.act_phone_get_verify_code_error);
                    return;
                }
                if (!isValidPhone(phoneNumber)) {
                    displayToast(R.string.register_right_phone_number);
                    return;
                }

                if (needPhoneVerify && !hasPhoneCode && !phoneUseSlide) {
                    displayToast(R.string.act_phone_get_verify_code_error1);
                    return;
                }

                if (needPhoneVerify && TextUtils.isEmpty(phoneSlideToken) && phoneUseSlide) {
                    displayToast(R.string.act_login_slide_to_right);
                    return;
                }

                if ((isAccountTab || !hasPhoneText || needPhoneVerify)
                        && (!hasPhoneText || !hasPhoneCode || !phoneCodeHelper.checkInput())
                        && hasPhoneText) {
                    TextUtils.isEmpty(phoneSlideToken);
                }
            }
        });
    }

    /**
     * Shows the tab bar only when the "logintabmes" switch is "1". Otherwise no tab listeners are
     * set and the account form stays the only form.
     */
    private void bindTabViews() {
        loginTabLayout = (RelativeLayout) findViewById(R.id.layout_logon_tab);
        accountPasswordTab = (RelativeLayout) findViewById(R.id.layout_account_password);
        accountPasswordTabText = (TextView) findViewById(R.id.tv_account_password);
        accountPasswordTabLine = findViewById(R.id.v_account_password);
        identifyingCodeTab = (RelativeLayout) findViewById(R.id.layout_identifying_code);
        identifyingCodeTabText = (TextView) findViewById(R.id.tv_identifying_code);
        identifyingCodeTabLine = findViewById(R.id.v_identifying_code);
        accountPasswordLayout = (LinearLayout) findViewById(R.id.layout_account_password_ll);
        identifyingCodeLayout = (LinearLayout) findViewById(R.id.layout_identifying_code_ll);
        loginTabSwitch = SwitchManager.getInstance(this).getSwitchValue("logintabmes", "0");
        if ("1".equals(loginTabSwitch)) {
            loginTabLayout.setVisibility(View.VISIBLE);
            accountPasswordTab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("1040306");
                    switchLoginTab(true);
                }
            });
            identifyingCodeTab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moving to the phone tab copies accountName into the phone field when it is a
                    // valid phone number such as "12345678901".
                    switchLoginTab(false);
                    if (!TextUtils.isEmpty(accountName)) {
                        if (isValidPhone(accountName)) {
                            if (phoneView != null) {
                                phoneView.setAccountText(accountName);
                            }
                        }
                    }
                }

            });
        } else {
            loginTabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false and shows a centered toast when the box exists and is unticked. A missing box
     * counts as agreed.
     */
    public boolean checkPrivacyAgreed(){
        if (cbPrivacyRule != null && !cbPrivacyRule.isChecked()) {
            ToastUtil.showToast(this, R.string.login_privacy_content, Gravity.CENTER, 0, 0, 0);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Swaps form visibility and tab styling, logs the choice and checks the button again against
     * the new tab's flags. It does not call updateVerifyViews, so the new tab's verification views
     * keep their last state.
     */
    private void switchLoginTab(boolean isAccount) {
        isAccountTab = isAccount;
        if (isAccount) {
            StatisticsTools.setClickEvent("1140114");
            accountPasswordLayout.setVisibility(View.VISIBLE);
            identifyingCodeLayout.setVisibility(View.GONE);
            accountPasswordTabText.setTextColor(getResources().getColor(R.color.login_text_normal));
            accountPasswordTabLine.setVisibility(View.VISIBLE);
            identifyingCodeTabText.setTextColor(getResources().getColor(R.color.login_tab_unselect_text));
            identifyingCodeTabLine.setVisibility(View.GONE);
        } else {
            StatisticsTools.setClickEvent("1140115");
            accountPasswordLayout.setVisibility(View.GONE);
            identifyingCodeLayout.setVisibility(View.VISIBLE);
            accountPasswordTabText.setTextColor(getResources().getColor(R.color.login_tab_unselect_text));
            accountPasswordTabLine.setVisibility(View.GONE);
            identifyingCodeTabText.setTextColor(getResources().getColor(R.color.login_text_normal));
            identifyingCodeTabLine.setVisibility(View.VISIBLE);
        }
        updateLoginButtonState();
    }

    /**
     * Builds the account history popup without showing it. onChooseAccountClicked shows it. Setting a
     * background lets outside touches dismiss the popup on older Android versions.
     */
    private void showAccountPopup(List<LoginHistory> histories, int width, int height, final ImageView arrow) {
        final View popView = buildAccountPopupView(histories);
        accountPopup = new PopupWindow(popView, width, height);
        accountPopup.setTouchable(true);
        accountPopup.setFocusable(true);
        accountPopup.setBackgroundDrawable(new BitmapDrawable());
        accountPopup.setOutsideTouchable(true);
        accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Restores the down arrow. Focus goes back to the account field unless the password
            // field holds it.
            @Override
            public void onDismiss() {
                arrow.setImageResource(R.drawable.login_triangle_down_bg);
                if (!PasswordView.isPasswordFocus()) {
                    AccountView.getActvAccount().requestFocus();
                }
            }
        });
    }

    /**
     * Builds the phone history popup the same way as the account popup. On dismiss, focus goes
     * back to the phone field unless the SMS code field holds it.
     */
    private void showPhonePopup(List<LoginPhoneHistory> histories, int width, int height, final ImageView arrow) {
        final View popView = buildPhonePopupView(histories);
        phonePopup = new PopupWindow(popView, width, height);
        phonePopup.setTouchable(true);
        phonePopup.setFocusable(true);
        phonePopup.setBackgroundDrawable(new BitmapDrawable());
        phonePopup.setOutsideTouchable(true);
        phonePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrow.setImageResource(R.drawable.login_triangle_down_bg);

                if (!phoneVerifyCodeView.isEtPhoneCheckCodeFocus()) {
                    phoneView.getActvAccount().requestFocus();
                }

            }
        });
    }

    /**
     * Refills accountNames in place from the latest history and updates the popup; a null list
     * empties it. Clearing instead of replacing keeps the list the adapter was built on.
     */
    private void refreshAccountDropdown(List<LoginHistory> histories) {
        int count = histories != null ? histories.size() : 0;
        accountNames.clear();
        for (int i = 0; i < count; i++) {
            accountNames.add(histories.get(i).getUsername());
        }
        accountHistoryAdapter.notifyDataSetChanged();
        accountPopup.update();

    }

    /**
     * Phone counterpart of refreshAccountDropdown. It refills phoneNames in place.
     */
    private void refreshPhoneDropdown(List<LoginPhoneHistory> histories) {
        int count = histories != null ? histories.size() : 0;
        phoneNames.clear();
        for (int i = 0; i < count; i++) {
            phoneNames.add(histories.get(i).getUsername());
        }
        phoneHistoryAdapter.notifyDataSetChanged();
        phonePopup.update();

    }

    /**
     * Acts on the fail type in the login bundle, then starts task 101 again and reports the
     * failure with an error code and message. errorCode starts as "EB4_highRiskAccount" and keeps
     * that value for types that do not set it, such as 1003 and 1029; types outside the switch
     * report an empty code. Type 1007 maps the server code to text, and 1009 handles wrong
     * passwords.
     */
    private void handleLoginFailure(Bundle bundle) {
        // Bundle.getInt returns 0 when the key is missing, and 0 falls to the default branch.
        int failType = bundle.getInt("loginFailType");
        String errorCode = "EB4_highRiskAccount";
        String errorMsg = "";
        switch (failType) {
            case 1002:
                errorCode = "EB4_" + bundle.getString("loginFailErrorcode");
                errorMsg = getString(R.string.act_logon_error_20);
                // Type 1002 sends the user to the member login page as well as reporting the
                // failure.
                openMemberLogin();
                break;
            case 1003:
                openRiskVerify(bundle);
                break;
            case 1004:
                openProtection(bundle);
                errorCode = "EB4_" + "suspiciousLogin";
                break;
            case 1005:
                openRemoveRiskVerify(bundle);
                errorCode = "EB4_" + "maliciousRegister";
                break;
            case 1006:
                displayToast("您的賬號已申請鎖定，暫時無法登錄。");
                errorCode = "EB4_" + "lockedBySelf";
                break;
            case 1007:
                // An empty code becomes "unknown", which mapLoginErrorMessage turns into its
                // default message.
                String message = bundle.getString("loginFailErrorcode");
                if (TextUtils.isEmpty(message)) {
                    message = "unknown";
                }
                errorMsg = mapLoginErrorMessage(message);
                errorCode = "EB4_" + message;
                if (!TextUtils.isEmpty(errorMsg)) {
                    displayToast(errorMsg);
                }
                break;
            case 1009:
                errorCode = "EB4_" + bundle.getString("loginFailErrorcode");
                final int remainTimes = bundle.getInt("loginFailRemainTimes");
                // With more than 3 tries left the plain wrong-password text is shown. Otherwise
                // "{0}" in the lock warning is replaced by the count, so a count of 2 puts 2 into
                // the message.
                if (remainTimes > 3) {
                    errorMsg = getString(R.string.act_logon_error_4);
                } else {
                    errorMsg = getString(R.string.act_logon_account_lock).replace("{0}", remainTimes + "");
                }


                // Only remainTimes 100002 together with code badPassword.msg1 opens a dialog
                // instead of a toast. With the tab bar on and an account name that is a valid
                // phone number, the dialog offers reset or the phone tab; otherwise it offers
                // cancel or reset.
                if (remainTimes == 100002 && "badPassword.msg1".equalsIgnoreCase(bundle.getString("loginFailErrorcode"))) {
                    View.OnClickListener rightListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatisticsTools.setClickEvent("898001136");
                            SuningSP.getInstance().putPreferencesVal("logonAccount", "");
                            openWebUrl(SuningUrl.HK_HKSUNING_COM + "m/resetpassword");
                        }
                    };
                    View.OnClickListener leftListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatisticsTools.setClickEvent("898001137");
                        }
                    };
                    View.OnClickListener tabListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatisticsTools.setClickEvent("1140119");
                            if ("1".equals(loginTabSwitch)) {
                                switchLoginTab(false);
                                if (!TextUtils.isEmpty(accountName)) {
                                    if (isValidPhone(accountName)) {
                                        if (phoneView != null) {
                                            phoneView.setAccountText(accountName);
                                        }
                                    }
                                }
                            }
                        }

                    };

                    if ("1".equals(loginTabSwitch) && !TextUtils.isEmpty(accountName)) {
                        if (isValidPhone(accountName)) {
                            displayDialogWithResIds(null, getText(R.string.act_logon_pwd_error_tip2), true, getText(R.string.act_logon_find_pwd), R.color.white, rightListener, getText(R.string.logon_phone_tab), R.color.login_tab_select_line, tabListener);
                        } else {
                            displayDialogWithResIds(null, getText(R.string.act_logon_pwd_error_tip2), false, getText(R.string.app_dialog_cancel), R.color.white, leftListener, getText(R.string.act_logon_find_pwd), R.color.login_tab_select_line, rightListener);
                        }
                    } else {
                        displayDialogWithResIds(null, getText(R.string.act_logon_pwd_error_tip2), false, getText(R.string.app_dialog_cancel), R.color.white, leftListener, getText(R.string.act_logon_find_pwd), R.color.login_tab_select_line, rightListener);
                    }
                } else {
                    displayToast(errorMsg);
                }
                // The wrong password is cleared whether a toast or a dialog was shown.
                PasswordView.setPasswordText("");
                break;
            case 1010:
                // Network failures report with the EB2_ prefix and the no-network text.
                errorCode = "EB2_" + bundle.getString("loginFailErrorcode");
                errorMsg = getString(R.string.network_withoutnet);
                showNetworkErrorToast();
                break;
            case 1011:
                displayToast(R.string.act_register_error_13);
                errorCode = "";
                break;
            case 1013:
                displayToast(getText(R.string.dont_user));
                // Types 1013 to 1028 report the server code as it is, without a prefix.
                errorCode = bundle.getString("loginFailErrorcode");
                break;
            case 1014:
                displayToast(getText(R.string.xitong_fanmang));
                errorCode = bundle.getString("loginFailErrorcode");
                break;
            case 1015:
                displayToast(getText(R.string.vipmessage_not));
                errorCode = bundle.getString("loginFailErrorcode");
                break;
            case 1016:
                displayToast(getText(R.string.zhanghao_suoding));
                errorCode = bundle.getString("loginFailErrorcode");
                break;
            case 1017:
                errorCode = bundle.getString("loginFailErrorcode");
                break;
            case 1018:
                displayToast(getText(R.string.user_pwd_not));
                errorCode = bundle.getString("loginFailErrorcode");
                break;
            case 1019:
                displayToast(getText(R.string.vipcard_yichang));
                errorCode = bundle.getString("loginFailErrorcode");
                break;
            case 1020:
                displayToast(getText(R.string.excption_two));
                errorCode = bundle.getString("loginFailErrorcode");
                break;
            case 1021:
                displayToast(getText(R.string.excption_three));
                errorCode = bundle.getString("loginFailErrorcode");
                break;
            case 1022:
                displayToast(getText(R.string.excption_four));
                errorCode = bundle.getString("loginFailErrorcode");
                break;
            case 1023:
                displayToast(getText(R.string.excption_five));
                errorCode = bundle.getString("loginFailErrorcode");
                break;
            case 1024:
                displayToast(getText(R.string.excption_six));
                errorCode = bundle.getString("loginFailErrorcode");
                break;
            case 1025:
                displayToast(getText(R.string.excption_seven));
                errorCode = bundle.getString("loginFailErrorcode");
                break;
            case 1026:
                displayToast(getText(R.string.excption_eight));
                errorCode = bundle.getString("loginFailErrorcode");
                break;
            case 1027:
                displayToast(getText(R.string.excption_nine));
                errorCode = bundle.getString("loginFailErrorcode");
                break;
            case 1028:
                displayToast(getText(R.string.excption_ten));
                errorCode = bundle.getString("loginFailErrorcode");
                break;
            case 1029:
                displayToast(getText(R.string.account_dont));
                break;
            default:
                errorCode = "";
                break;
        }
        // A failure can change what verification the server needs, so task 101 runs again before
        // the report.
        checkVerifyStatus();
        BPSTools.fail(this, getString(R.string.statistic_bp_login), SuningUrl.PASSPORT_SUNING_COM + "ids/login", errorCode, errorMsg);
    }

    /**
     * Inflates the history list for the account popup. Each row's delete icon removes that entry
     * from the database, accountHistoryList and accountNames at the same position. Tapping an item
     * fills the account, clears and focuses the password, and checks verification again.
     */
    private View buildAccountPopupView(List<LoginHistory> histories) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_accountchoose, null);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                int action = event.getAction();
                if ((action == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU))) {
                    accountPopup.dismiss();
                }
                // Returning true consumes every key, not only back and menu.
                return true;
            }
        });
        int count = histories != null ? histories.size() : 0;
        // This list becomes the adapter's data, and refreshAccountDropdown later refills the same
        // instance.
        accountNames = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            accountNames.add(histories.get(i).getUsername());
        }
        ListView listView = (ListView) view.findViewById(R.id.lv_loginhistory);
        accountHistoryAdapter = new ArrayAdapter(this, R.layout.view_accountchoose_item, android.R.id.text1, accountNames) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                row.findViewById(R.id.img_delete_his).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsTools.setClickEvent("898001005");
                        // position is the row index from the getView call that set this listener,
                        // and the database delete uses the name at that index.
                        new LoginHistoryDao(dbHelper).deleteByUserName(accountNames.get(position));
                        accountHistoryList.remove(position);
                        accountNames.remove(position);
                        accountHistoryAdapter.notifyDataSetChanged();
                    }
                });
                return row;
            }
        };
        listView.setAdapter(accountHistoryAdapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                AccountView.setAccountText(accountNames.get(position));
                AccountView.getActvAccount().clearFocus();
                PasswordView.setPasswordText("");
                PasswordView.requestPasswordFocus();
                accountPopup.dismiss();
                checkVerifyStatus();
            }
        });
        // Clear all deletes every stored account, hides the choose control and empties both
        // fields.
        TextView historyClear = (TextView) view.findViewById(R.id.history_clear);
        historyClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginHistoryDao dao = new LoginHistoryDao(dbHelper);
                dao.deleteAllHistoryUser();
                accountPopup.dismiss();
                AccountView.setChooseAccountLayoutVisibility(View.GONE);
                AccountView.setAccountText("");
                PasswordView.setPasswordText("");
                StatisticsTools.setClickEvent("898001004");
            }
        });
        return view;
    }

    /**
     * With needVerify true, it encrypts the password with the environment's RSA key, starts timing
     * and calls the user service. An empty slideToken sends the picture code and the account
     * helper's uuid; otherwise it sends the token with empty code fields. With needVerify false it
     * only runs afterLogin(false) and reports success directly. The loading view is shown after
     * either branch.
     */
    private void performLogin(String username, String password, String verifyCode,
                              String slideToken, boolean needVerify) {
        String pwd = password;
        if (needVerify) {
            try {
                if ("prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
                    pwd = SNEncryptionUtil.encryptRSA(pwd, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQComqoAyvbCqO1EGsADwfNTWFQIUbm8CLdeb9TgjGLcz95mAo204SqTYdSEUxFsOnPfROOTxhkhfjbRxBV4/xjS06Y+kkUdiMGFtABIxRQHQIh0LrVvEZQs4NrixxcPI+b1bpE0gO/GAFSNWm9ejhZGj7UnqiHphnSJAVQNz2lgowIDAQAB");
                }else{
                    pwd = SNEncryptionUtil.encryptRSA(pwd, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCg5GY06W8u7Xj5gxlz0VgDchu1NMHCG34RVuJmOVKRnkelMmfXviUxAsn0Nv+Vg7vI4BNGHoIuidxmfQ5CODk77/S1gslWlDLCHLoO1M7cSHwAo42oxdz4cjfnHEkPfCj8Dne2yGL6ZQKMGZaBUlEvv3yoUXjRU+L8hRlXIA9gTQIDAQAB");
                }
                BPSTools.start(this, getResources().getString(R.string.statistic_bp_login));
                loginStartTime = System.currentTimeMillis();

                // Its only caller passes either a picture code or a token, never both, so an empty
                // token selects the code form.
                if(TextUtils.isEmpty(slideToken)) {
                    getUserService().login(username,
                            pwd,
                            verifyCode,
                            accountCodeHelper.getUuid(),
                            "",
                            AppUtil.getDeviceToken(),
                            AppUtil.getIpAddress(),
                            DeviceFpManager.getToken(),
                            this,
                            AppUtil.getDeviceFingerprint(PageType.LOGIN),
                            AppUtil.getVersionCode(this));
                }else {
                    getUserService().login(username,
                            pwd,
                            "",
                            "",
                            slideToken,
                            AppUtil.getDeviceToken(),
                            AppUtil.getIpAddress(),
                            DeviceFpManager.getToken(),
                            this,
                            AppUtil.getDeviceFingerprint(PageType.LOGIN),
                            AppUtil.getVersionCode(this));
                }
            } catch (Exception e) {
                SuningLog.e(this, e);
            }
        } else {
            getUserService().afterLogin(false);
            onLoginResult(true, null);
        }
        showLoadingView();
    }

    /**
     * Phone counterpart of buildAccountPopupView. Tapping an item fills the phone, clears and
     * focuses the SMS code field, and checks verification again.
     */
    private View buildPhonePopupView(List<LoginPhoneHistory> histories) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_accountchoose, null);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                int action = event.getAction();
                if ((action == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU))) {
                    phonePopup.dismiss();
                }
                return true;
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.lv_loginhistory);
        int count = histories != null ? histories.size() : 0;
        phoneNames = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            phoneNames.add(histories.get(i).getUsername());
        }
        phoneHistoryAdapter = new ArrayAdapter(this, R.layout.view_accountchoose_item, android.R.id.text1, phoneNames) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                row.findViewById(R.id.img_delete_his).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The deleted row is removed at the same position from the database,
                        // phoneHistoryList and phoneNames, which keeps the lists aligned.
                        new LoginPhoneHistoryDao(dbHelper).deleteByUserName(phoneNames.get(position));
                        phoneHistoryList.remove(position);
                        phoneNames.remove(position);
                        phoneHistoryAdapter.notifyDataSetChanged();
                    }
                });
                return row;
            }
        };
        listView.setAdapter(phoneHistoryAdapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                phoneView.setAccountText(phoneNames.get(position));
                phoneView.getActvAccount().clearFocus();
                phoneVerifyCodeView.setPhoneVerifyCodeText("");
                phoneVerifyCodeView.requestEtPhoneCheckCodeFocus();
                phonePopup.dismiss();
                checkVerifyStatus();
            }
        });
        TextView historyClear = (TextView) view.findViewById(R.id.history_clear);
        // Clear all deletes every stored phone number, hides the choose control and empties the
        // phone and SMS code fields.
        historyClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginPhoneHistoryDao dao = new LoginPhoneHistoryDao(dbHelper);
                dao.deleteAllHistoryUser();
                phonePopup.dismiss();
                phoneView.setChooseAccountLayoutVisibility(View.GONE);
                phoneView.setAccountText("");
                phoneVerifyCodeView.setPhoneVerifyCodeText("");
                StatisticsTools.setClickEvent("1140112");
            }
        });
        return view;
    }

    /**
     * Task 104 reply. On success the data is an Integer passed to startCodeCountdown as the button
     * frequency; on failure it is a JSON object that handlePhoneCodeError shows.
     */
    private void handleSendCodeResult(SuningNetResult result) {
        hideLoadingView();
        if (result.isSuccess()) {
            int resultCode = (Integer) result.getData();
            startCodeCountdown(resultCode);
        } else {
            JSONObject data = (JSONObject) result.getData();
            handlePhoneCodeError(data);
        }

    }

    /**
     * Task 104: asks for the SMS code of the phone tab, with the picture code or the slide token
     * when the server requires one.
     */
    private void sendPhoneVerifyCode() {
        SmsLoginSendCodeTask task = new SmsLoginSendCodeTask(phoneNumber);
        // Picture mode sends the code and uuid, and slider mode sends the token. With no
        // verification needed, only the number is sent.
        if (needPhoneVerify && !phoneUseSlide) {
            task.setPicCode(phoneCodeHelper.getCode(), phoneCodeHelper.getUuid());
        } else if (needPhoneVerify) {
            task.setSlideToken(phoneSlideToken);
        }
        task.setId(104);
        task.setOnResultListener(this);
        task.execute();
        showLoadingView();
    }

    /**
     * Task 105 result. A right SMS code gives the token that logs the phone in; a phone without an
     * account first sets its password in RegisterPasswordActivity, whose result (request 1) logs
     * in through applyLoginIntent. A failure is shown like a failed code request.
     */
    private void handleCheckCodeResult(SuningNetResult result) {
        hideLoadingView();
        JSONObject data = (JSONObject) result.getData();
        if (!result.isSuccess()) {
            handlePhoneCodeError(data);
            return;
        }
        // The server key is spelled "acessToken". The same spelling is passed to
        // RegisterPasswordActivity and read back in applyLoginIntent.
        String token = data.optString("acessToken");
        if (data.optBoolean("needSetPwd")) {
            Intent intent = new Intent(this, RegisterPasswordActivity.class);
            intent.putExtra("phone", phoneNumber);
            intent.putExtra("acessToken", token);
            intent.putExtra("publicKey", data.optString("publicKey"));
            startActivityForResult(intent, 1);
        } else {
            // A phone with a password logs in by token, with this activity as the callback, and
            // the loading view shows again while the request runs.
            getUserService().phoneLogin(token, this);
            showLoadingView();
        }
    }

    /**
     * Shows that the code was sent, starts the button countdown with resultCode as its frequency
     * and moves focus to the SMS code field.
     */
    private void startCodeCountdown(int resultCode) {
        displayToast(R.string.login_alreadySendVerificationCode);
        phoneVerifyCodeView.getBtnGetCheckCode().startCount();
        phoneVerifyCodeView.getBtnGetCheckCode().setFrequency(resultCode);
        if (!phoneVerifyCodeView.isEtPhoneCheckCodeFocus()) {
            phoneVerifyCodeView.requestEtPhoneCheckCodeFocus();
        }
    }

    /**
     * Same 11-digit rule as submitRegisterLogin. Empty or null text returns false before the
     * pattern runs.
     */
    private boolean isValidPhone(String phone) {
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        return !TextUtils.isEmpty(phone)
                        && pattern.matcher(phone).matches();
    }

    /**
     * Opens the risk verification page with the snapshot id as ticket and the server error code as
     * type. Fail type 1003 uses it.
     */
    private void openRiskVerify(Bundle bundle) {
        LoginLauncher loginLauncher = new LoginLauncher(this);
        String uuid = bundle.getString("loginFailSnapshotId");
        loginLauncher.launchWithBackground(SuningUrl.HK_HKSUNING_COM + "m/removeriskverify?ticket=" + uuid +
                "&hkMinosType=" + bundle.getString("loginFailErrorcode"));
    }

    /**
     * Builds the same page and query as openRiskVerify. Fail type 1005 uses it.
     */
    private void openRemoveRiskVerify(Bundle bundle) {
        LoginLauncher loginLauncher = new LoginLauncher(this);
        String uuid = bundle.getString("loginFailSnapshotId");
        loginLauncher.launchWithBackground(SuningUrl.HK_HKSUNING_COM + "m/removeriskverify?ticket=" + uuid +
                "&hkMinosType=" + bundle.getString("loginFailErrorcode"));
    }

    /**
     * Opens the protection page with the ticket, the error code and the site root as the next
     * target. Fail type 1004 uses it.
     */
    private void openProtection(Bundle bundle) {
        LoginLauncher loginLauncher = new LoginLauncher(this);
        String uuid = bundle.getString("loginFailSnapshotId");
        loginLauncher.launchWithBackground(SuningUrl.HK_HKSUNING_COM + "m/protection?ticket=" + uuid +
                "&hkMinosType=" + bundle.getString("loginFailErrorcode") + "&nextTargetUrl=" + SuningUrl.HK_HKSUNING_COM);
    }

    private void openWebUrl(String url) {
        LoginLauncher loginLauncher = new LoginLauncher(this);
        loginLauncher.launchWithBackground(url);
    }

    /**
     * Maps a server error code to a local message, matching case-insensitively. Unknown codes,
     * "unknown" included, get the flight_info_pay_error string. Several codes share one message;
     * for example E4700000 and E4700013 both give act_logon_error_7.
     */
    private String mapLoginErrorMessage(String message) {

        String msg = getString(R.string.flight_info_pay_error);
        if ("E4700A40".equalsIgnoreCase(message)) {
            msg = getString(R.string.act_register_error_35);
        } else if ("E4700440".equalsIgnoreCase(message) || "E4700456".equalsIgnoreCase(message) || "E4700A37".equalsIgnoreCase(message)) {
            msg = getString(R.string.act_logon_error_21);
        } else if ("E4700451".equalsIgnoreCase(message)) {
            msg = getString(R.string.act_logon_error_3);
        } else if ("E4700464".equalsIgnoreCase(message)) {
            msg = getString(R.string.act_logon_error_5);
        } else if ("E4700480".equalsIgnoreCase(message) || "E4700487".equalsIgnoreCase(message)) {
            msg = getString(R.string.act_logon_error_6);
        } else if ("E4700000".equalsIgnoreCase(message)) {
            msg = getString(R.string.act_logon_error_7);
        } else if ("E4700013".equalsIgnoreCase(message)) {
            msg = getString(R.string.act_logon_error_7);
        } else if ("E4700450".equalsIgnoreCase(message)) {
            msg = getString(R.string.act_logon_error_8);
        } else if ("E4700443".equalsIgnoreCase(message)) {
            msg = getString(R.string.act_logon_error_9);
        } else if ("E4700B02".equalsIgnoreCase(message)) {
            msg = getString(R.string.act_logon_error_4);
        } else if ("serviceNotAvailable".equalsIgnoreCase(message)) {
            msg = getString(R.string.act_logon_error_11);
        } else if ("badPassword.msg1".equalsIgnoreCase(message)) {
            msg = getString(R.string.act_logon_error_4);
        } else if ("badPassword.msg2".equalsIgnoreCase(message)) {
            msg = getString(R.string.act_logon_error_12);
        } else if ("badVerifyCode".equalsIgnoreCase(message)) {
            msg = getString(R.string.act_logon_error_13);
        } else if ("lockedByManual".equalsIgnoreCase(message)) {
            msg = getString(R.string.act_logon_error_14);
        } else if ("lockedBySystem".equalsIgnoreCase(message)) {
            msg = getString(R.string.act_logon_error_19);
        } else if ("needVerifyCode".equalsIgnoreCase(message)) {
            msg = getString(R.string.act_logon_error_13);
        } else if ("unsupportedCredentials".equalsIgnoreCase(message)) {
            msg = getString(R.string.act_logon_error_11);
        } else if ("uncategorized".equalsIgnoreCase(message)) {
            msg = getString(R.string.act_logon_error_15);
        } else if ("badPwdOfNotBindingMemberCard.msg1".equalsIgnoreCase(message)) {
            msg = getString(R.string.act_logon_error_16);
        } else if ("badPwdOfNotBindingMemberCard.msg2".equalsIgnoreCase(message)) {
            msg = getString(R.string.act_logon_error_17);
        } else if ("sopSuspiciousLogin".equalsIgnoreCase(message) || "sopSuspectedHighRiskAccount".equalsIgnoreCase(message)) {
            msg = getString(R.string.act_logon_error_25);
        } else if ("noAliasName".equalsIgnoreCase(message)) {
            msg = getString(R.string.act_logon_error_27);
        }
        return msg;
    }

    /**
     * Finishes a login started on another screen. The coupon ticket is kept for onLoginResult. A
     * registration fill logs in with the returned account and password. Otherwise
     * saveAccountHistory selects a union login with accessToken, and failing that the current tab
     * decides: account and password login, or phone login with the acessToken extra.
     */
    public void applyLoginIntent(Intent data) {
        couponTicket = data.getStringExtra("couponTicket");
        if (accountFilledFromRegister) {
            AccountView.setAccountText(data.getStringExtra("account"));
            if (!TextUtils.isEmpty(data.getStringExtra("password"))) {
                PasswordView.setPasswordText(data.getStringExtra("password"));
                performAccountLogin();
            }
        } else {
            if (saveAccountHistory) {
                saveAccountHistory = false;
                if (data.getStringExtra("accessToken") != null) {
                    getUserService().unionLogin(data.getStringExtra("accessToken"), data.getStringExtra("scene"), LoginActivity.this);
                }
            } else {
                if (isAccountTab) {
                    AccountView.setAccountText(data.getStringExtra("account"));
                    if (!TextUtils.isEmpty(data.getStringExtra("password"))) {
                        PasswordView.setPasswordText(data.getStringExtra("password"));
                        performAccountLogin();
                    }
                } else {
                    phoneView.setAccountText(data.getStringExtra("phone"));
                    if (data.getStringExtra("acessToken") != null) {
                        getUserService().phoneLogin(data.getStringExtra("acessToken"), LoginActivity.this);

                    }
                }
            }
        }
    }

    /**
     * Shows the server msg unless the code has local text. SLR_ERR_0002 picks its text by
     * verification mode and starts task 101 again. SLR_ERR_0003 reloads the picture or resets the
     * slider and its token. SLR_ERR_0004 clears the SMS code. 0010, 0013 and 9999 use local
     * strings. Null data shows nothing.
     */
    private void handlePhoneCodeError(JSONObject data) {
        if (data == null) {
            return;
        }
        String code = data.optString("code");
        String msg = data.optString("msg");
        if("SLR_ERR_0002".equals(code)) {
            if (needPhoneVerify && !phoneUseSlide) {
                msg = getString(R.string.act_phone_get_verify_code_error2);
            } else if (needPhoneVerify && phoneUseSlide) {
                msg = getString(R.string.act_phone_get_verify_code_error3);
            }
            checkVerifyStatus();
        } else if("SLR_ERR_0003".equals(code)) {
            if (needPhoneVerify && !phoneUseSlide) {
                phoneCodeHelper.loadPicCode();
                msg = getString(R.string.get_voice_verify_code_pic_code_error);
            } else if (needPhoneVerify && phoneUseSlide) {
                phoneSlider.refreshToInitStatus();
                phoneSlideToken = "";
                msg = getString(R.string.get_voice_verify_code_siller_code_error);
            }
            updateLoginButtonState();
        } else if("SLR_ERR_0004".equals(code)) {
            phoneVerifyCodeView.setPhoneVerifyCodeText("");
        } else if("SLR_ERR_0010".equals(code)) {
            msg = getString(R.string.get_voice_verify_code_time_used_up);
        } else if("SLR_ERR_0011".equals(code) || "SLR_ERR_0012".equals(code)) {
            // show the message returned by the server
        } else if("SLR_ERR_0013".equals(code)) {
            msg = getString(R.string.get_voice_verify_code_not_in_right_time);
        } else if("SLR_ERR_9999".equals(code)) {
            msg = getString(R.string.get_voice_verify_code_failed);
        }
        if (!TextUtils.isEmpty(msg)) {
            displayToast(msg);
        }
    }

    /**
     * Task 101 reply. It stores needVerifyCode and isUseSlideVerifycode for the tab shown when the
     * reply arrives, then updates the views. A missing key reads as false, and a failed request
     * changes nothing.
     */
    private void handleVerifyInfo(SuningNetResult result) {
        if (result.isSuccess()) {
            JSONObject json = (JSONObject) result.getData();
            if (json != null) {
                if (isAccountTab) {
                    needAccountVerify = json.optBoolean("needVerifyCode");
                    accountUseSlide = json.optBoolean("isUseSlideVerifycode");
                } else {
                    needPhoneVerify = json.optBoolean("needVerifyCode");
                    phoneUseSlide = json.optBoolean("isUseSlideVerifycode");
                }
            }
            updateVerifyViews();
        }
    }

    /**
     * Clickable span over the privacy text. A tap opens the privacy page only when the span text
     * contains the privacy string. updateDrawState sets only the color and skips the base class,
     * so no underline is drawn.
     */
    public class PrivacySpan extends ClickableSpan {
        private String text;

        public PrivacySpan(String txt) {
            super();
            text = txt;
        }

        @Override
        public void onClick(View unused) {
            if (text.contains(getResources().getString(R.string.login_register_ys3))) {
                PageRouterUtils.homeBtnForward(null, "http://privacy.example/privacy.html#/detail?channelId=YOUR_CHANNEL_ID&name=Privacy%20Policy&navName=Example%20Shop&showHead=0", "隱私協議");
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.member_color_3DB7FD));
        }
    }

    /**
     * Sets the agreement sentence and appends the privacy text as a clickable, colored span.
     * LinkMovementMethod lets the span receive taps, and the transparent highlight hides the press
     * color.
     */
    private void setAgreementText(TextView textview) {
        String privacyText = getString(R.string.login_register_ys3);

        SpannableString privacyLink = new SpannableString(privacyText);
        privacyLink.setSpan(this.new PrivacySpan(privacyText), 0, privacyText.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        privacyLink.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5500")), 0, privacyText.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        textview.setText(getString(R.string.login_secret_free_operator_to_login3));
        textview.append(privacyLink);

        textview.setMovementMethod(LinkMovementMethod.getInstance());
        textview.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }
}
