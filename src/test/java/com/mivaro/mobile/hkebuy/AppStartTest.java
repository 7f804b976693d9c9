/*
 * Starts the app the way a launcher does: InitialActivity first, then MainActivity built from the
 * intent InitialActivity started, and walks from there through tabs, sign-in, registration,
 * sign-in by SMS code and a pull to reload the home floors. Each test starts BackEnd before and
 * stops it after, and every ActivityController built goes into screens so stop can destroy it.
 * Answers from background threads are awaited by polling: sleep 10 ms, then idle the main looper
 * so posted callbacks run. Screen reads visible texts and saves PNG screenshots.
 */
package com.mivaro.mobile.hkebuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.hkebuy.base.host.InitialActivity;
import com.mivaro.mobile.hkebuy.base.host.MainActivity;
import com.mivaro.mobile.hkebuy.display.category.CategoryFragment;
import com.mivaro.mobile.hkebuy.display.home.HKHomeFragment;
import com.mivaro.mobile.hkebuy.myebuy.entrance.ui.MyEBuyNewFragment;
import com.mivaro.mobile.login.common.ui.LoginActivity;
import com.mivaro.mobile.login.custom.view.CustomAccountView;
import com.mivaro.mobile.login.custom.view.CustomPasswordView;
import com.mivaro.mobile.login.custom.view.CustomPhoneVerifyCodeView;
import com.mivaro.mobile.login.register.ui.Register1Activity;
import com.mivaro.mobile.login.register.ui.Register2Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackEnd;

/**
 * The start as Android runs it: the manifest's Application, the LAUNCHER activity, then
 * MainActivity with its four tabs, against the back-end stand-in. Also the README's start command
 * (-Dtest=AppStartTest): it prints the visible texts of the home tab and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    private BackEnd backEnd;

    @Before
    public void start() throws Exception {
        // Done before any activity exists, so the first native decode happens here rather than on
        // the app's image threads.
        Screen.prepareNativeDecoding();
        backEnd = BackEnd.start();
    }

    @After
    public void stop() {
        // destroyed, the screens leave the app's event bus, which outlives this test's application
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
        // so is the app's cookie jar: the next test's start would find this one's sign-in
        SuningCaller.getInstance().removeAllCookies();
        // Stopped last, after the screens and cookies that might still send requests to it.
        backEnd.stop();
    }

    private final List<ActivityController<?>> screens = new ArrayList<>();

    private MainActivity launch() throws InterruptedException {
        screens.add(Robolectric.buildActivity(InitialActivity.class).setup());
        // Pops the first activity started from the application; InitialActivity's setup must have
        // started MainActivity, or the next line fails.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Built from that very intent, so whatever InitialActivity put in it reaches MainActivity.
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
        screens.add(mainScreen);
        MainActivity main = mainScreen.get();
        // A fixed 3 seconds of 10 ms sleeps and looper idles rather than a wait on a condition,
        // since no single view marks the floors as loaded.
        for (int i = 0; i < 300; i++) { // the home floors come from the stand-in
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return main;
    }

    @Test
    public void startShowsMainActivityHomeTab() throws Exception {
        MainActivity main = launch();
        assertEquals(0, main.getCurrentTab());
        // Index 3 is the MyEbuy tab that the other tests open with setCurrentTab(3).
        assertEquals(3, main.getTabIndex("MyEbuy"));
        assertTrue(main.getCurrentFragment() instanceof HKHomeFragment);
        System.out.println("visible texts:\n" + Screen.visibleTexts(main));
        File png = Screen.shot(main, "home");
        System.out.println("screenshot: " + png.getCanonicalPath());
    }

    @Test
    public void tabsSwitchAndMyEbuyAsksForLoginFirst() throws Exception {
        MainActivity main = launch();
        main.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getCurrentFragment() instanceof CategoryFragment);
        main.setCurrentTab(3); // logged out: the login page opens, the tab stays
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.getCurrentTab());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds, about 5 seconds; on timeout it returns quietly, and the caller's next
        // assertion reports the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The MyEbuy tab of a signed-out member opens the login screen; its privacy rule is ticked. */
    private LoginActivity loginFromMyEbuy(MainActivity main) {
        // While signed out this starts LoginActivity instead of switching tab; the login screen is
        // built from that started intent.
        main.setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        screens.add(login);
        ((CheckBox) login.get().findViewById(com.mivaro.mobile.login.R.id.tv_login_rule_checkbox)).setChecked(true);
        return login.get();
    }

    /** The screen that the activity opened for a result (the app's queue of them holds other screens' too). */
    private static Intent opened(Activity from, Class<?> screen) {
        ShadowActivity.IntentForResult next;
        // Drops intents for other screens until one names the wanted class; with no match the loop
        // ends on null and reading its intent throws, which fails the test.
        do {
            next = shadowOf(from).getNextStartedActivityForResult();
        } while (next != null && !screen.getName().equals(next.intent.getComponent().getClassName()));
        return next.intent;
    }

    private static void signIn(LoginActivity login, String account, String password) {
        ((CustomAccountView) login.findViewById(com.mivaro.mobile.login.R.id.login_account)).setAccountText(account);
        ((CustomPasswordView) login.findViewById(com.mivaro.mobile.login.R.id.login_password)).setPasswordText(password);
        // performClick runs the button's click handling directly, with no touch events.
        login.findViewById(com.mivaro.mobile.login.R.id.btn_logon).performClick();
    }

    /** Waits for the MyEbuy tab to show the text (the member's name). */
    private static void assertMyEbuyShows(MainActivity main, String text) throws InterruptedException {
        // The "\n" matches the end of a whole text, since visibleTexts puts one text per line; a
        // longer text ending in the name, such as "Hi Amy", would match too.
        waitFor(() -> main.getCurrentFragment() instanceof MyEBuyNewFragment
                && Screen.visibleTexts(main).contains(text + "\n"));
        assertEquals(3, main.getCurrentTab());
        String shown = Screen.visibleTexts(main);
        assertTrue(shown, shown.contains(text + "\n"));
    }

    @Test
    public void memberSignsInFromMyEbuyAndStaysSignedInAfterARestart() throws Exception {
        MainActivity main = launch();
        LoginActivity login = loginFromMyEbuy(main);
        Screen.shot(login, "login");
        // An empty account is caught before any request, so the error toast is already shown when
        // the next line reads it.
        signIn(login, "", "amy12345");
        assertEquals(login.getString(com.mivaro.mobile.login.R.string.act_logon_no_username), ShadowToast.getTextOfLatestToast());
        signIn(login, "nobody@example.hk", "amy12345");
        // More than one toast, because the empty-account toast is already counted; the second one
        // answers the unknown account.
        waitFor(() -> ShadowToast.shownToastCount() > 1);
        // A rejected sign-in keeps the login screen open; the failure message shows the latest
        // toast.
        assertFalse(ShadowToast.getTextOfLatestToast(), login.isFinishing());
        signIn(login, "amy@example.hk", "amy12345");
        waitFor(login::isFinishing);
        assertMyEbuyShows(main, "Amy");

        // the app is started again: the new process keeps only what the sign-in saved
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
        screens.clear();
        // Empties the application's queue of started activities, so launch reads InitialActivity's
        // new intent and not one left from before.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        // Cookies are dropped, and onCreate runs again, so the sign-in can survive only through
        // what it saved.
        SuningCaller.getInstance().removeAllCookies();
        RuntimeEnvironment.getApplication().onCreate();
        MainActivity again = launch();
        // Already signed in, the switch to tab 3 shows MyEbuy directly instead of opening the
        // login screen.
        again.setCurrentTab(3);
        assertMyEbuyShows(again, "Amy");
    }

    @Test
    public void newMemberRegistersThenIsSignedIn() throws Exception {
        MainActivity main = launch();
        LoginActivity login = loginFromMyEbuy(main);
        login.findViewById(com.mivaro.mobile.login.R.id.tv_quick_register).performClick();
        Intent step1Intent = opened(login, Register1Activity.class);
        Register1Activity step1 = Robolectric.buildActivity(Register1Activity.class, step1Intent).setup().get();
        ((EditText) step1.findViewById(com.mivaro.mobile.login.R.id.phone)).setText("55551234");
        step1.findViewById(com.mivaro.mobile.login.R.id.btn_ok).performClick();
        String sent = step1.getString(com.mivaro.mobile.login.R.string.login_alreadySendVerificationCode);
        // The toast that the code was sent marks the request's answer, after which
        // Register2Activity has been started.
        waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        Intent step2Intent = opened(step1, Register2Activity.class);
        Register2Activity step2 = Robolectric.buildActivity(Register2Activity.class, step2Intent).setup().get();
        ((EditText) step2.findViewById(com.mivaro.mobile.login.R.id.check_code_input)).setText(backEnd.sms("55551234"));
        ((CustomAccountView) step2.findViewById(com.mivaro.mobile.login.R.id.mail_account)).setAccountText("new@example.hk");
        ((EditText) step2.findViewById(com.mivaro.mobile.login.R.id.password)).setText("pw8sd3kq");
        step2.findViewById(com.mivaro.mobile.login.R.id.btn_ok).performClick();
        waitFor(step2::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(step2).getResultCode());

        // the registration's answer goes back through its first step to the login screen, which signs in
        shadowOf(step1).receiveResult(step2Intent, shadowOf(step2).getResultCode(), shadowOf(step2).getResultIntent());
        shadowOf(login).receiveResult(step1Intent, shadowOf(step1).getResultCode(), shadowOf(step1).getResultIntent());
        waitFor(login::isFinishing);
        // A member registered by phone is shown under the phone number.
        assertMyEbuyShows(main, "55551234");

        // signed out, the member signs in with the registered mail
        SuningApplication.getInstance().getUserService().logout(null);
        waitFor(() -> !SuningApplication.getInstance().getUserService().isLogin());
        // Leaving tab 3 first makes the switch back in loginFromMyEbuy a real change, which opens
        // the login screen again now that the member is signed out.
        main.setCurrentTab(0);
        LoginActivity again = loginFromMyEbuy(main);
        signIn(again, "new@example.hk", "pw8sd3kq");
        waitFor(again::isFinishing);
        assertMyEbuyShows(main, "55551234");
    }

    @Test
    public void memberSignsInWithACodeSentToThePhone() throws Exception {
        MainActivity main = launch();
        LoginActivity login = loginFromMyEbuy(main);
        // Switches the login screen to signing in with a code sent to the phone.
        login.findViewById(com.mivaro.mobile.login.R.id.layout_identifying_code).performClick();
        ((CustomAccountView) login.findViewById(com.mivaro.mobile.login.R.id.login_phone)).setAccountText("13912345678");
        CustomPhoneVerifyCodeView code = login.findViewById(com.mivaro.mobile.login.R.id.login_phone_verifycode);
        code.getBtnGetCheckCode().performClick();
        // Waits until BackEnd has recorded a code for the number, since the request runs off the
        // test thread.
        waitFor(() -> backEnd.sms("13912345678") != null);
        code.setPhoneVerifyCodeText(backEnd.sms("13912345678"));
        login.findViewById(com.mivaro.mobile.login.R.id.btn_logon).performClick();
        waitFor(login::isFinishing);
        assertMyEbuyShows(main, "Ben");
    }

    @Test
    public void pullOnHomeLoadsTheFloorsAgain() throws Exception {
        MainActivity main = launch();
        View floors = main.findViewById(R.id.home_floor_scrollview);
        long time = SystemClock.uptimeMillis();
        // A drag from y 100 to y 1200 in 50 px steps at x 200, pulling the floors down past the
        // top.
        floors.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int y = 150; y <= 1200; y += 50) {
            floors.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        floors.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 200, 1200, 0));
        // As in launch, a fixed 3 seconds for the floors to load again.
        for (int i = 0; i < 300; i++) { // the floors come again from the stand-in
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View banner = main.findViewById(R.id.gallery);
        // The banner must be found and shown once the floors have loaded again.
        assertTrue(banner != null && banner.isShown());
    }
}
