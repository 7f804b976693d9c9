/*
 * Drives LoginActivity under Robolectric against a LocalServer whose paths each test answers with
 * canned JSON and optional cookies. It covers password login and its local and server messages,
 * the picture code, SMS-code phone login including setting a password, and the saved account and
 * phone histories. setUp starts the server, points the login module at it through
 * LoginTestApp.startLogin, and registers a subscriber that records UserEvent types; tearDown
 * undoes both. Tests read what the app sent through server.requests and server.hits, and they wait
 * for asynchronous results with LocalServer.await. Histories outlive a screen within a test, so
 * history tests mark the user logged out between logins instead of clearing anything.
 */
package com.mivaro.mobile.login.common.ui;

import static com.mivaro.service.ebuy.LocalServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.event.EventBusProvider;
import com.mivaro.mobile.event.EventBusSubscriber;
import com.mivaro.mobile.event.ExitAppEvent;
import com.mivaro.mobile.event.UserEvent;
import com.mivaro.mobile.login.LoginEnvironment;
import com.mivaro.mobile.login.LoginTestApp;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.custom.view.CustomAccountView;
import com.mivaro.mobile.login.custom.view.CustomPasswordView;
import com.mivaro.mobile.login.custom.view.CustomPhoneVerifyCodeView;
import com.mivaro.mobile.login.register.ui.RegisterPasswordActivity;
import com.mivaro.mobile.switchs.util.SwitchManager;
import com.mivaro.service.ebuy.LocalServer;
import com.mivaro.service.ebuy.service.user.UserService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The login screen against a local sign-in server: password login, its messages, the picture code, phone login, histories. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoginTestApp.class)
public class LoginActivityTest {

    /** A public key of this test (the set password goes out encrypted with the key the server gives). */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDJy8n7rXjAfSQ4qmPz417DAtkyCxFr9A/WFga/gkb+"
            + "m8MjYxDSMVJ9ObJZPQVOD8UvPMDUHLt44iFSqG3j2nrYvKiLY2UKLnZopVbpc6oe/ybnFB01jgdsRX4VbLH7reUW0DgfIKeBc24aWzTzSDtdOBmE1fv1kYz9aPyD0XvPRwIDAQAB";

    /**
     * A new server is created for every test, so answers given in one test never reach another.
     */
    private LocalServer server;
    /**
     * Event types of every UserEvent posted while the test runs, in arrival order.
     */
    private final List<Integer> events = new ArrayList<>();
    /**
     * Only UserEvent is recorded; the ExitAppEvent handler is present to satisfy the subscriber
     * type and does nothing.
     */
    private final EventBusSubscriber guardedCaller = new EventBusSubscriber() {
        @Override
        public void onSuningEvent(UserEvent event) {
            events.add(event.getEventType());
        }

        @Override
        public void onSuningEvent(ExitAppEvent event) {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        // Default answer for the screen's own picture-code check;
        // asksForThePictureCodeWhenTheServerWantsOne replaces it with a per-request answer.
        server.answer("/ids/needVerifyCode", "{\"needVerifyCode\":false}");
        ((LoginTestApp) RuntimeEnvironment.getApplication()).startLogin(server.url());
        // Registered after startLogin, so the subscriber only hears events from the login module
        // as the server configures it.
        EventBusProvider.register(guardedCaller);
    }

    @After
    public void tearDown() {
        // Unregistering keeps the bus from holding this test's subscriber once the test ends.
        EventBusProvider.unregister(guardedCaller);
        server.stop();
    }

    private LoginActivity open() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.tv_login_rule_checkbox)).setChecked(true);
        return activity;
    }

    private void enter(LoginActivity activity, String account, String password) {
        ((CustomAccountView) activity.findViewById(R.id.login_account)).setAccountText(account);
        ((CustomPasswordView) activity.findViewById(R.id.login_password)).setPasswordText(password);
        // The click runs the screen's local checks first, and only sends a request when they pass.
        activity.findViewById(R.id.btn_logon).performClick();
    }

    /** The last request to the path. */
    private String request(String path) {
        // Returns null when the path was never requested.
        String found = null;
        for (String r : server.requests) {
            // Entries read as path followed by "|" and a body, or by "?" and a query. Matching the
            // separator keeps "/ids/login" from also matching a longer path that starts the same
            // way. Later matches overwrite earlier ones, so the last request wins.
            found = r.startsWith(path + "|") || r.startsWith(path + "?") ? r : found;
        }
        return found;
    }

    private boolean loggedIn() {
        // Login state is read from the module's user service, not from the screen.
        return ((UserService) LoginEnvironment.getInstance().getService("user")).isLogin();
    }

    @Test
    public void logsInWithPasswordAndReturnsToTheCaller() throws Exception {
        // The strings after the body are cookies in Set-Cookie form, sent with the successful
        // answer.
        server.answer("/ids/login", "{\"res_code\":\"0\"}", "ids_r_me=ID1; Path=/", "custno=7001; Path=/");
        LoginActivity activity = open();
        enter(activity, "ming", "secret88");
        await(activity::isFinishing);

        assertTrue(loggedIn());
        // 1 is Activity.RESULT_FIRST_USER, the result the screen reports to its caller on success.
        assertEquals(1, shadowOf(activity).getResultCode());
        // the screen that asked for the login hears of it
        assertTrue(events.contains(UserEvent.TYPE_LOGIN));
        String login = request("/ids/login");
        // The account goes in plain text as username. The password goes in the password2 field,
        // and the next assertion checks that the typed text never appears in the request.
        assertTrue(login, login.startsWith("/ids/login|username=ming&password2="));
        assertFalse(login, login.contains("secret88"));
    }

    @Test
    public void emptyFieldsAndWrongPasswordGetTheirMessages() throws Exception {
        server.answer("/ids/login", "{\"errorCode\":\"badPassword.msg1\",\"remainTimes\":2}");
        // Built directly instead of through open(), so the privacy checkbox stays unticked for the
        // first check.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        enter(activity, "ming", "secret88");
        assertEquals(activity.getString(R.string.login_privacy_content), ShadowToast.getTextOfLatestToast());
        ((CheckBox) activity.findViewById(R.id.tv_login_rule_checkbox)).setChecked(true);
        enter(activity, "", "secret88");
        assertEquals(activity.getString(R.string.act_logon_no_username), ShadowToast.getTextOfLatestToast());
        // Here the account is filled, but "123" fails the screen's own password check, which shows
        // act_logon_pwd_error_tip1.
        enter(activity, "ming", "123");
        assertEquals(activity.getString(R.string.act_logon_pwd_error_tip1), ShadowToast.getTextOfLatestToast());
        // None of the three rejected attempts above reached the server.
        assertEquals(0, server.hits("/ids/login"));

        enter(activity, "ming", "wrong888");
        // The awaited text carries the 2 from remainTimes in the server's answer.
        await(() -> "密碼錯誤，再輸錯2次賬號將被鎖定".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password clears the password field, and the screen stays open.
        assertEquals("", ((CustomPasswordView) activity.findViewById(R.id.login_password)).getPasswordText());
        assertFalse(activity.isFinishing());
        assertFalse(loggedIn());
    }

    @Test
    public void asksForThePictureCodeWhenTheServerWantsOne() throws Exception {
        // Login succeeds only when the body carries verifyCode=7k3p, and otherwise reports
        // needVerifyCode. The picture-code check answers true only for username=ming, so the row
        // appears for this account.
        server.answer("/ids/login", request -> request.contains("verifyCode=7k3p")
                ? "{\"res_code\":\"0\"}" : "{\"errorCode\":\"needVerifyCode\",\"needVerifyCode\":true}",
                "ids_r_me=ID1; Path=/")
                .answer("/ids/needVerifyCode", request -> request.contains("username=ming")
                        ? "{\"needVerifyCode\":true,\"isUseSlideVerifycode\":false}" : "{\"needVerifyCode\":false}");
        LoginActivity activity = open();
        enter(activity, "ming", "secret88");
        View picCode = activity.findViewById(R.id.login_account_pic_verifycode);
        // Waits for both the picture-code row and the image request, because the image may load
        // after the row becomes visible.
        await(() -> picCode.getVisibility() == View.VISIBLE && server.hits("/vcs/imageCode.htm") > 0);

        enter(activity, "ming", "secret88");
        // The row is now shown but empty, so the screen stops locally; the login hit count stays
        // at the one failed attempt.
        assertEquals(activity.getString(R.string.pic_code_no_null), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.hits("/ids/login"));

        ((EditText) picCode.findViewById(R.id.check_code_input_identifying)).setText("7k3p");
        enter(activity, "ming", "secret88");
        await(activity::isFinishing);
        assertTrue(loggedIn());
        // the code goes with the id of the picture it was read from
        String uuid = request("/vcs/imageCode.htm").split("uuid=")[1].split("&")[0];
        assertTrue(request("/ids/login").contains("uuid=" + uuid));
    }

    @Test
    public void logsInByPhoneWithSmsCode() throws Exception {
        SwitchManager switches = SwitchManager.getInstance(RuntimeEnvironment.getApplication());
        // The phone tests set this switch to "1" and save it before opening the screen, so the
        // SMS-code tab can be chosen.
        switches.putString("logintabmes", "1");
        switches.saveSwitchPreference();
        // sendCode.do always accepts. checkCode.do accepts only phone 13812345678 with code
        // 135790, and returns token AT1. checkLoginToken.do accepts only AT1 and sets the session
        // cookie.
        server.answer("/smsLogin/sendCode.do", "{\"result\":true,\"frequency\":1}")
                .answer("/smsLogin/checkCode.do", request -> request.contains("phone=13812345678&smsCode=135790")
                        ? "{\"result\":true,\"acessToken\":\"AT1\"}" : "{\"result\":false,\"code\":\"SLR_ERR_0004\",\"msg\":\"wrong\"}")
                .answer("/smsLogin/checkLoginToken.do", request -> request.contains("acessToken=AT1")
                        ? "{}" : "{\"errorCode\":\"badCredentials\"}", "ids_r_me=ID2; Path=/");
        LoginActivity activity = open();
        // Switches the screen to its SMS-code tab.
        activity.findViewById(R.id.layout_identifying_code).performClick();
        ((CustomAccountView) activity.findViewById(R.id.login_phone)).setAccountText("13812345678");
        CustomPhoneVerifyCodeView code = activity.findViewById(R.id.login_phone_verifycode);
        code.getBtnGetCheckCode().performClick();
        await(() -> activity.getString(R.string.login_alreadySendVerificationCode).equals(ShadowToast.getTextOfLatestToast()));

        code.setPhoneVerifyCodeText("000000");
        activity.findViewById(R.id.btn_logon).performClick();
        // The msg text from the failed code check is shown as the toast, and the code field is
        // then emptied.
        await(() -> "wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", code.getPhoneVerifyCodeText());

        code.setPhoneVerifyCodeText("135790");
        activity.findViewById(R.id.btn_logon).performClick();
        await(activity::isFinishing);
        assertTrue(loggedIn());
        assertEquals(1, shadowOf(activity).getResultCode());

        // the phone is offered the next time
        ((UserService) LoginEnvironment.getInstance().getService("user")).setLoginState(false);
        // After logging out, a fresh screen should prefill the last phone used.
        LoginActivity again = open();
        assertEquals("13812345678", ((CustomAccountView) again.findViewById(R.id.login_phone)).getAccountText());
    }

    /** Opens the screen on its SMS-code tab with the phone entered. */
    private LoginActivity phoneTab() {
        SwitchManager switches = SwitchManager.getInstance(RuntimeEnvironment.getApplication());
        switches.putString("logintabmes", "1");
        switches.saveSwitchPreference();
        LoginActivity activity = open();
        activity.findViewById(R.id.layout_identifying_code).performClick();
        ((CustomAccountView) activity.findViewById(R.id.login_phone)).setAccountText("13812345678");
        return activity;
    }

    /** Enters the phone and the accepted SMS code, so the login token AT1 goes to /smsLogin/checkLoginToken.do. */
    private LoginActivity phoneLogin() throws Exception {
        // Only the code check is answered here; each caller decides what
        // /smsLogin/checkLoginToken.do returns.
        server.answer("/smsLogin/checkCode.do", "{\"result\":true,\"acessToken\":\"AT1\"}");
        LoginActivity activity = phoneTab();
        ((CustomPhoneVerifyCodeView) activity.findViewById(R.id.login_phone_verifycode)).setPhoneVerifyCodeText("135790");
        activity.findViewById(R.id.btn_logon).performClick();
        return activity;
    }

    @Test
    public void aPhoneLoginTokenRejectedWithACodeIsShownAsFailed() throws Exception {
        // A token answer with a code field but no errorCode is expected to toast
        // flight_info_pay_error and leave the user logged out.
        server.answer("/smsLogin/checkLoginToken.do", "{\"code\":\"SLR_ERR_0010\"}");
        LoginActivity activity = phoneLogin();
        await(() -> activity.getString(R.string.flight_info_pay_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(loggedIn());
    }

    @Test
    public void aNetworkErrorOnThePhoneLoginTokenIsShown() throws Exception {
        // No answer is given for the token path in this test. The screen is expected to report a
        // network error after exactly one call, with no retry.
        LoginActivity activity = phoneLogin();
        await(() -> activity.getString(R.string.network_withoutnet).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.hits("/smsLogin/checkLoginToken.do"));
        assertFalse(loggedIn());
    }

    /** The voice-code row is offered when the resend countdown ends, not at its 20-second mark. */
    @Test
    public void voiceCodeIsOfferedWhenTheResendCountdownEnds() throws Exception {
        // frequency 1 in the answer is kept identical to logsInByPhoneWithSmsCode.
        server.answer("/smsLogin/sendCode.do", "{\"result\":true,\"frequency\":1}");
        LoginActivity activity = phoneTab();
        ((CustomPhoneVerifyCodeView) activity.findViewById(R.id.login_phone_verifycode)).getBtnGetCheckCode().performClick();
        await(() -> activity.getString(R.string.login_alreadySendVerificationCode).equals(ShadowToast.getTextOfLatestToast()));
        View voice = activity.findViewById(R.id.get_voice_verifycode_view);
        // idleFor advances the main looper's clock and runs the tasks that come due. At 30 seconds
        // the row is still hidden even though the 20-second mark has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.GONE, voice.getVisibility());
        // 70 seconds in total, so the resend countdown has ended and the voice row appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals(View.VISIBLE, voice.getVisibility());
    }

    @Test
    public void newPhoneSetsItsPasswordBeforeLoggingIn() throws Exception {
        SwitchManager switches = SwitchManager.getInstance(RuntimeEnvironment.getApplication());
        switches.putString("logintabmes", "1");
        switches.saveSwitchPreference();
        // The code check asks for a new password and supplies the key to encrypt it with.
        // createAndSetPwd.do turns token AT1 plus a password into AT2, and the token check accepts
        // only AT2. So login can only succeed by going through the set-password screen.
        server.answer("/smsLogin/checkCode.do", "{\"result\":true,\"acessToken\":\"AT1\",\"needSetPwd\":true,\"publicKey\":\""
                        + PUBLIC_KEY + "\"}")
                .answer("/smsLogin/createAndSetPwd.do", request -> request.contains("acessToken=AT1&password=")
                        ? "{\"result\":true,\"acessToken\":\"AT2\"}" : "{\"result\":false}")
                .answer("/smsLogin/checkLoginToken.do", request -> request.contains("acessToken=AT2")
                        ? "{}" : "{\"errorCode\":\"badCredentials\"}", "ids_r_me=ID2; Path=/");
        LoginActivity activity = open();
        activity.findViewById(R.id.layout_identifying_code).performClick();
        ((CustomAccountView) activity.findViewById(R.id.login_phone)).setAccountText("13812345678");
        ((CustomPhoneVerifyCodeView) activity.findViewById(R.id.login_phone_verifycode)).setPhoneVerifyCodeText("135790");
        activity.findViewById(R.id.btn_logon).performClick();
        // Waits until the screen has started another activity for a result, which is the password
        // screen.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        // getNext... removes the intent from the queue, whereas peek above only looks at it.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        RegisterPasswordActivity setPassword = Robolectric.buildActivity(RegisterPasswordActivity.class, started).setup().get();
        ((EditText) setPassword.findViewById(R.id.password)).setText("pw8sd3kq");
        setPassword.findViewById(R.id.btn_ok).performClick();
        await(setPassword::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(setPassword).getResultCode());

        // Hands the password screen's result back as the platform would. The login screen then
        // finishes with the new token.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(setPassword).getResultIntent());
        await(activity::isFinishing);
        assertTrue(loggedIn());
    }

    @Test
    public void anAccountHandedToTheScreenNeedsOnlyThePassword() throws Exception {
        // The loginId extra fills the account field when the screen opens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("loginId", "ming");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals("ming", ((CustomAccountView) activity.findViewById(R.id.login_account)).getAccountText());
        View login = activity.findViewById(R.id.btn_logon);
        // With the account given but the password still empty, the login button stays disabled.
        assertFalse(login.isEnabled());
        ((CustomPasswordView) activity.findViewById(R.id.login_password)).setPasswordText("secret88");
        assertTrue(login.isEnabled());
    }

    @Test
    public void remembersEarlierAccounts() throws Exception {
        server.answer("/ids/login", "{\"res_code\":\"0\"}", "ids_r_me=ID1; Path=/");
        LoginActivity first = open();
        enter(first, "ming.wong@example.com", "secret88");
        await(first::isFinishing);
        ((UserService) LoginEnvironment.getInstance().getService("user")).setLoginState(false);

        LoginActivity again = open();
        CustomAccountView account = again.findViewById(R.id.login_account);
        assertEquals("ming.wong@example.com", account.getAccountText());
        // The account chooser is shown once at least one account is in the history.
        assertEquals(View.VISIBLE, account.findViewById(R.id.choose_account).getVisibility());
        // The field needs focus before typing, so that the prefix "ming" filters the suggestion
        // adapter.
        account.getActvAccount().requestFocus();
        account.setAccountText("ming");
        AccountChooseAdapter suggestions = (AccountChooseAdapter) account.getActvAccount().getAdapter();
        // Reads the adapter's accounts field directly; the single saved address is the only
        // suggestion.
        assertEquals("[ming.wong@example.com]", suggestions.accounts.toString());
    }

    @Test
    public void aDeletedAccountLeavesTheHistory() throws Exception {
        server.answer("/ids/login", "{\"res_code\":\"0\"}", "ids_r_me=ID1; Path=/");
        // Two logins leave two accounts in the history for the popup below.
        for (String name : new String[] {"ming.wong@example.com", "ming.lee@example.com"}) {
            LoginActivity activity = open();
            enter(activity, name, "secret88");
            await(activity::isFinishing);
            ((UserService) LoginEnvironment.getInstance().getService("user")).setLoginState(false);
        }

        LoginActivity activity = open();
        // Opens the history popup that deleteTheSecondOfTwo() then works on.
        activity.findViewById(R.id.choose_account).performClick();
        String kept = deleteTheSecondOfTwo();

        // Finishes and reopens the screen, so the check below sees what was stored rather than the
        // old popup's list.
        activity.finish();
        LoginActivity again = open();
        again.findViewById(R.id.choose_account).performClick();
        ListView reopened = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_loginhistory);
        assertEquals(1, reopened.getAdapter().getCount());
        assertEquals(kept, reopened.getAdapter().getItem(0));
    }

    @Test
    public void aDeletedPhoneLeavesTheHistory() throws Exception {
        SwitchManager switches = SwitchManager.getInstance(RuntimeEnvironment.getApplication());
        switches.putString("logintabmes", "1");
        switches.saveSwitchPreference();
        // Every phone with code 135790 is accepted, so both numbers in the loop log in and enter
        // the history.
        server.answer("/smsLogin/checkCode.do", "{\"result\":true,\"acessToken\":\"AT1\"}")
                .answer("/smsLogin/checkLoginToken.do", "{}", "ids_r_me=ID2; Path=/");
        for (String phone : new String[] {"13812345678", "13912345678"}) {
            LoginActivity activity = open();
            activity.findViewById(R.id.layout_identifying_code).performClick();
            ((CustomAccountView) activity.findViewById(R.id.login_phone)).setAccountText(phone);
            ((CustomPhoneVerifyCodeView) activity.findViewById(R.id.login_phone_verifycode)).setPhoneVerifyCodeText("135790");
            activity.findViewById(R.id.btn_logon).performClick();
            await(activity::isFinishing);
            ((UserService) LoginEnvironment.getInstance().getService("user")).setLoginState(false);
        }

        LoginActivity activity = open();
        activity.findViewById(R.id.layout_identifying_code).performClick();
        // The phone history has its own chooser inside the phone field, separate from the account
        // one.
        activity.findViewById(R.id.login_phone).findViewById(R.id.choose_account).performClick();
        String kept = deleteTheSecondOfTwo();

        activity.finish();
        LoginActivity again = open();
        again.findViewById(R.id.layout_identifying_code).performClick();
        again.findViewById(R.id.login_phone).findViewById(R.id.choose_account).performClick();
        // Only the kept phone should come back after reopening.
        ListView reopened = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_loginhistory);
        assertEquals(1, reopened.getAdapter().getCount());
        assertEquals(kept, reopened.getAdapter().getItem(0));
    }

    /** Taps the delete of the second row of the history popup just opened, and returns the row kept. */
    private static String deleteTheSecondOfTwo() {
        // Takes the popup most recently shown anywhere in the application, so the caller must have
        // just opened the history.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.lv_loginhistory);
        // The list is never laid out on screen under the test runner. Measuring and laying it out
        // at a fixed 480 by 800 makes it create its row views; without this, getChildCount() would
        // not reach the 2 asserted below.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        // Records the second row's text before deleting it, so the kept row can be shown to differ
        // from it.
        String deleted = ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString();
        list.getChildAt(1).findViewById(R.id.img_delete_his).performClick();
        // Deleting updates the adapter at once, leaving one row.
        assertEquals(1, list.getAdapter().getCount());
        String kept = (String) list.getAdapter().getItem(0);
        assertFalse(kept.equals(deleted));
        return kept;
    }
}
