/*
 * Drives the registration screens under Robolectric against a LocalServer, which answers each
 * endpoint path with canned JSON and records every request it gets. setUp makes a fresh server for
 * each test and passes its URL to the login module, so the answers set inside a test apply only to
 * that test. The main test follows the whole path in order: the privacy notice and its agreement
 * page, step one (risk check and SMS code), step two (registration), and then the login screen
 * that takes step two's result. throughTheCaptcha covers the captcha branch used by two tests, and
 * the remaining tests cover the area-code picker, the success screens and refusals.
 */
package com.mivaro.mobile.login.register;

import static com.mivaro.service.ebuy.LocalServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.hkebuy.Screen;
import com.mivaro.mobile.login.LoginEnvironment;
import com.mivaro.mobile.login.LoginTestApp;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.common.ui.LoginActivity;
import com.mivaro.mobile.login.common.ui.RegisterLoginActivity;
import com.mivaro.mobile.login.common.ui.RegisterSuccessActivity;
import com.mivaro.mobile.login.custom.view.CustomAccountView;
import com.mivaro.mobile.login.custom.view.WebViewDialog;
import com.mivaro.mobile.login.register.ui.PhoneActivity;
import com.mivaro.mobile.login.register.ui.Register1Activity;
import com.mivaro.mobile.login.register.ui.Register2Activity;
import com.mivaro.service.ebuy.LocalServer;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.UserService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Registration: phone and SMS code (Register1Activity), then account, code and password (Register2Activity). */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoginTestApp.class)
public class RegisterTest {

    /**
     * Built anew for each test; tests chain answer() calls on it and read its requests and hits to
     * check what the screens sent.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // startLogin gets the server URL before any activity is built, so the requests the screens
        // send reach this local server.
        server = new LocalServer();
        ((LoginTestApp) RuntimeEnvironment.getApplication()).startLogin(server.url());
    }

    @After
    public void tearDown() {
        // Stopping it after every test means each test starts with its own server and its own
        // answers.
        server.stop();
    }

    /**
     * Native graphics lets the dialogs be drawn for the screenshots and laid out with real widths
     * for the width check below.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void registersPhoneWithSmsCodeAndPassword() throws Exception {
        // The risk check asks for neither slider nor captcha, so step one sends the SMS code
        // directly; RT1 and SMS1 come back as the next intent's extras, and SRSHK0000 is the
        // answer that lets step two finish with RESULT_OK.
        server.answer("/hk/needVerifyCode.do", "{\"slideVerify\":false,\"iarVerify\":false,\"riskType\":\"R1\",\"ticket\":\"RT1\"}")
                .answer("/hk/sendCode.do", "{\"status\":\"COMPLETE\",\"ticket\":\"SMS1\"}")
                .answer("/hk/hkRegister.do", "{\"code\":\"SRSHK0000\",\"data\":{\"custNum\":\"8001\"}}");
        // setup() runs the activity through create, start and resume, which is when the privacy
        // notice appears.
        Register1Activity step1 = Robolectric.buildActivity(Register1Activity.class).setup().get();
        Screen.shot(ShadowDialog.getLatestDialog(), "register-privacy"); // the privacy notice over the screen
        Dialog privacy = ShadowDialog.getLatestDialog(); // its 《用戶註冊協議》 opens the agreement, as wide as the notice
        privacy.findViewById(R.id.tv_rule).performClick();
        // The agreement dialog is shown from posted work, so the main looper must idle before
        // getLatestDialog can return it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog agreement = ShadowDialog.getLatestDialog();
        View page = (View) agreement.findViewById(R.id.wv_dialog_float_up).getParent(); // the web page under its 關閉
        float dp = step1.getResources().getDisplayMetrics().density;
        // The page must be at least 320 dp wide; at density 2.0 that means at least 640 px, and
        // the message gives the real width if it fails.
        assertTrue(page.getWidth() + " px", agreement instanceof WebViewDialog && agreement.isShowing() && page.isShown() && page.getWidth() >= 320 * dp);
        String url = shadowOf((WebView) agreement.findViewById(R.id.wv_dialog_float_up)).getLastLoadedUrl();
        try (InputStream asset = step1.getAssets().open(url.substring("file:///android_asset/".length()))) { // the app ships the page
            // The shipped page must contain the register_user_rule string, which ties the loaded
            // asset to the agreement it stands for.
            assertTrue(url, new String(asset.readAllBytes(), StandardCharsets.UTF_8).contains(step1.getString(R.string.register_user_rule)));
        }
        Screen.shot(agreement, "register-agreement");
        agreement.findViewById(R.id.btn_dialog_float_up_close).performClick();
        // Closing the agreement must not close the privacy notice underneath it.
        assertTrue(!agreement.isShowing() && privacy.isShowing());
        ((EditText) step1.findViewById(R.id.phone)).setText("91234567");
        // Typing the number starts the risk check; the test waits for it so that the click below
        // acts on the check's answer.
        await(() -> server.hits("/hk/needVerifyCode.do") > 0);
        step1.findViewById(R.id.btn_ok).performClick();
        await(() -> shadowOf(step1).peekNextStartedActivityForResult() != null);

        Intent next = shadowOf(step1).getNextStartedActivityForResult().intent;
        assertEquals("SMS1", next.getStringExtra("ticket"));
        assertEquals("RT1", next.getStringExtra("RdsyNeedVerifyTicket"));
        // Request bodies are sent form-encoded, so the typed number appears as phone=91234567.
        assertTrue(server.requests.toString().contains("phone=91234567"));

        // Step two is built from the intent step one started, so it gets both tickets.
        Register2Activity step2 = Robolectric.buildActivity(Register2Activity.class, next).setup().get();
        ((EditText) step2.findViewById(R.id.check_code_input)).setText("246810");
        ((CustomAccountView) step2.findViewById(R.id.mail_account)).setAccountText("ming@example.com");
        ((EditText) step2.findViewById(R.id.password)).setText("pw8sd3kq");
        step2.findViewById(R.id.btn_ok).performClick();
        // Step two finishes only after the register answer arrives, so the result asserts below
        // must wait for that.
        await(step2::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(step2).getResultCode());
        assertEquals("91234567", shadowOf(step2).getResultIntent().getStringExtra("account"));
        assertEquals("pw8sd3kq", shadowOf(step2).getResultIntent().getStringExtra("password"));
        // The register call is the last request, and it must carry the SMS code typed here and the
        // SMS1 ticket from step one.
        String register = server.requests.get(server.requests.size() - 1);
        assertTrue(register, register.contains("smsCode=246810") && register.contains("ticket=SMS1"));

        // the login screen that opened the registration logs the new account in
        server.answer("/ids/login", "{\"res_code\":\"0\"}", "ids_r_me=ID3; Path=/");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Quick register starts step one for a result, which is how step two's account and
        // password get back to this screen.
        login.findViewById(R.id.tv_quick_register).performClick();
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(Register1Activity.class.getName(), started.getComponent().getClassName());
        // Robolectric does not pass results between activities built separately, so step two's
        // result is delivered by hand.
        shadowOf(login).receiveResult(started, Activity.RESULT_OK, shadowOf(step2).getResultIntent());
        await(login::isFinishing);
        // The login answer res_code 0 together with the ids_r_me cookie is what leaves the user
        // service logged in.
        assertTrue(((UserService) LoginEnvironment.getInstance().getService("user")).isLogin());
        // A recorded request joins path and body with a bar, so this checks that the login call
        // used the new phone number as the username.
        assertTrue(server.requests.toString().contains("/ids/login|username=91234567&"));
    }

    @Test
    public void captchaComesFirstWhenTheRiskCheckAsksForIt() throws Exception {
        // Both slider and captcha are asked for; the risk type and ticket must then go with the
        // code request.
        Intent next = throughTheCaptcha("{\"slideVerify\":true,\"iarVerify\":true,\"riskType\":\"R2\",\"ticket\":\"RT2\"}");
        assertEquals("SMS2", next.getStringExtra("ticket"));
        assertEquals("TK1", next.getStringExtra("iarVertifycode"));
        assertTrue(server.requests.toString().contains("riskType=R2&rdsyTicket=RT2"));
    }

    @Test
    public void captchaAloneWithoutTheSliderStillGetsItsToken() throws Exception {
        // With the captcha asked for but no slider, the captcha path still runs and the code is
        // still sent.
        Intent next = throughTheCaptcha("{\"slideVerify\":false,\"iarVerify\":true,\"riskType\":\"R3\",\"ticket\":\"RT3\"}");
        assertEquals("SMS2", next.getStringExtra("ticket"));
    }

    /**
     * Answers the risk check as given, types a number and waits for the captcha token TK1; the code is sent only once
     * the captcha is confirmed, and only with TK1. Gives the started second step.
     */
    private Intent throughTheCaptcha(String riskAnswer) throws Exception {
        // sendCode answers by inspecting the request: only a body carrying iarVerifyCode=TK1 gets
        // SMS2, and any other body gets FAIL R0004.
        server.answer("/hk/needVerifyCode.do", riskAnswer)
                .answer("/hk/iarTicket.do", "{\"token\":\"TK1\"}")
                .answer("/hk/sendCode.do", request -> request.contains("verifyCodeType=iarVerifyCode&iarVerifyCode=TK1")
                        ? "{\"status\":\"COMPLETE\",\"ticket\":\"SMS2\"}" : "{\"status\":\"FAIL\",\"code\":\"R0004\",\"msg\":\"captcha\"}");
        Register1Activity step1 = Robolectric.buildActivity(Register1Activity.class).setup().get();
        ((EditText) step1.findViewById(R.id.phone)).setText("91234567");
        // The wait needs both the token fetch and the activity's captchaToken to be set, since the
        // click below reads that field.
        await(() -> server.hits("/hk/iarTicket.do") > 0 && step1.captchaToken != null);
        step1.findViewById(R.id.btn_ok).performClick();
        // The first click only brings up the captcha dialog, so no code may be requested yet.
        assertEquals(0, server.hits("/hk/sendCode.do"));

        // Confirming the captcha dialog sends the code with the token.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(step1).peekNextStartedActivityForResult() != null);
        return shadowOf(step1).getNextStartedActivityForResult().intent;
    }

    @Test
    public void mainlandAreaCodeAndTheSuccessScreens() throws Exception {
        Register1Activity step1 = Robolectric.buildActivity(Register1Activity.class).setup().get();
        step1.findViewById(R.id.tv_quhao).performClick();
        Intent pick = shadowOf(step1).getNextStartedActivityForResult().intent;
        PhoneActivity areaCodes = Robolectric.buildActivity(PhoneActivity.class, pick).setup().get();
        areaCodes.findViewById(R.id.rl_china).performClick();
        // The picker's result code and intent are handed back to step one by hand, which shows +86
        // afterwards.
        shadowOf(step1).receiveResult(pick, shadowOf(areaCodes).getResultCode(), shadowOf(areaCodes).getResultIntent());
        assertEquals("+86", ((TextView) step1.findViewById(R.id.tv_quhao)).getText().toString());
        // a mainland number has 11 digits starting with 1
        ((EditText) step1.findViewById(R.id.phone)).setText("91234567");
        // With +86 selected, the 8-digit local number fails the phone check, and a toast appears
        // before any request is sent.
        step1.findViewById(R.id.btn_ok).performClick();
        assertEquals(step1.getString(R.string.hotelbook_info_linker_phone_check), ShadowToast.getTextOfLatestToast());

        // The welcome screen reads the account from this preference; 13812345678 is shown as
        // 138******78, keeping the first three and last two digits.
        SuningSP.getInstance().putPreferencesVal("register_account", "13812345678");
        RegisterLoginActivity welcome = Robolectric.buildActivity(RegisterLoginActivity.class).setup().get();
        assertEquals(welcome.getString(R.string.register_success_info, "138******78"),
                ((TextView) welcome.findViewById(R.id.tv_register_success_info)).getText().toString());

        // The CMS base URL is a static field, pointed here so the gift screen loads its ad from
        // the local server.
        SuningUrl.CMS_API_SUNING_COM = server.url();
        server.answer("/api/app/sighAd.json", "{\"code\":\"1\",\"data\":{\"freshLeftButton\":{\"modelFullCode\":"
                + "\"freshLeftButton\",\"tag\":[{\"elementName\":\"Shop now\",\"linkUrl\":\"http://127.0.0.1/x\"}]}}}");
        RegisterSuccessActivity gift = Robolectric.buildActivity(RegisterSuccessActivity.class).setup().get();
        Button hangout = gift.findViewById(R.id.btn_gift_hangout);
        // The button gets the ad element's name only once the asynchronous ad answer is handled,
        // so the test waits for it.
        await(() -> "Shop now".equals(hangout.getText().toString()));
    }

    @Test
    public void registeredPhoneAndWeakPasswordAreRefused() throws Exception {
        // SRSHK8007 is the answer that makes step two show the already-registered dialog.
        server.answer("/hk/hkRegister.do", "{\"code\":\"SRSHK8007\"}");
        // Step two is started directly with only the phone and ticket extras, skipping step one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Register2Activity.class)
                .putExtra("phone", "91234567").putExtra("ticket", "SMS1");
        Register2Activity step2 = Robolectric.buildActivity(Register2Activity.class, intent).setup().get();
        ((EditText) step2.findViewById(R.id.check_code_input)).setText("246810");
        ((CustomAccountView) step2.findViewById(R.id.mail_account)).setAccountText("ming@example.com");
        ((EditText) step2.findViewById(R.id.password)).setText("12345678");
        // 12345678 is refused by a local check with the consecutive-characters toast.
        step2.findViewById(R.id.btn_ok).performClick();
        // a digits-only password never reaches the server
        assertEquals("不能輸入連續字符！", ShadowToast.getTextOfLatestToast());
        // The refused password sent no register request.
        assertEquals(0, server.hits("/hk/hkRegister.do"));

        ((EditText) step2.findViewById(R.id.password)).setText("pw8sd3kq");
        step2.findViewById(R.id.btn_ok).performClick();
        // With an accepted password the request goes out, and the dialog appears only after the
        // SRSHK8007 answer.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(step2.getString(R.string.register_phone_registered), shadowOf(dialog).getMessage().toString());
        // "log in" hands the phone back to the login screen as the account (result 3)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's positive button ends step two with result code 3 and the phone as the
        // account.
        assertEquals(3, shadowOf(step2).getResultCode());
        assertEquals("91234567", shadowOf(step2).getResultIntent().getStringExtra("account"));
    }
}
