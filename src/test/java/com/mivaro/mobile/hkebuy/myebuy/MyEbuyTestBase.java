package com.mivaro.mobile.hkebuy.myebuy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;
import com.mivaro.mobile.hkebuy.Screen;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.service.ebuy.service.user.UserService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.CookieHandler;
import java.time.Duration;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;

import backend.BackEnd;

/** The stand-in runs; a test signs in as the stand-in's member Amy when it needs to. */
public abstract class MyEbuyTestBase {

    protected BackEnd backEnd;

    @Before
    public void startBackEnd() throws Exception {
        Screen.prepareNativeDecoding();
        backEnd = BackEnd.start();
    }

    @After
    public void stopBackEnd() {
        backEnd.stop();
    }

    protected static void signIn() throws Exception {
        signIn("amy@example.hk", "amy12345");
    }

    /** Signs in as another of the stand-in's members. */
    protected static void signIn(String logonId, String password) throws Exception {
        // the app's cookie store outlives a test: another test's server's custno would be taken as Amy's
        SuningCaller.getInstance().removeAllCookies();
        // the app's HTTP stack makes its cookie manager the JVM's CookieHandler when it is made; a stack of
        // another Robolectric sandbox in this JVM may have taken that place since: the app's is put back
        Field stack = SuningCaller.class.getDeclaredField("mSuningHurlStack");
        stack.setAccessible(true);
        Method cookies = SuningHurlStack.class.getDeclaredMethod("getCookieManager");
        cookies.setAccessible(true);
        CookieHandler.setDefault((CookieHandler) cookies.invoke(stack.get(SuningCaller.getInstance())));
        final boolean[] done = new boolean[2];
        SuningApplication.getInstance().getUserService().login(logonId, password, "", "", "",
                new UserService.LoginCallback() {
                    @Override
                    public void onLoginResult(boolean success, Bundle bundle) {
                        done[0] = true;
                        done[1] = success;
                    }
                }, "device", "1.0");
        waitFor(() -> done[0]);
        assertTrue(done[1]);
    }

    protected interface Condition {
        boolean met();
    }

    /** Runs the main looper until the condition holds (network answers come from other threads). */
    protected static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.met(); i++) { // up to 20 s on a busy machine
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view; taps closer than 800 ms are taken as one (DateUtil.isDoubleClick). */
    protected static void tap(View view) throws InterruptedException {
        Thread.sleep(850);
        view.performClick();
    }

    /** Taps the first view showing the text, or the nearest of its parents that takes taps. */
    protected static void tapText(View view, String text) throws InterruptedException {
        View found = first(view, each -> each.isShown() && each instanceof TextView && text.contentEquals(((TextView) each).getText()));
        assertTrue(text + " in\n" + texts(view), found != null);
        while (!found.hasOnClickListeners() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        tap(found);
    }

    /** A finger on the window at (x, y): down, then up 50 ms later. */
    protected static void touch(View window, float x, float y) {
        long time = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger on the middle of the view, in its window. */
    protected static void touch(View view) {
        float[] middle = middle(view);
        touch(view.getRootView(), middle[0], middle[1]);
    }

    /** A finger held on the middle of the view, in its window, past the long-press time. */
    protected static void longPress(View view) {
        float[] middle = middle(view);
        View window = view.getRootView();
        long time = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, middle[0], middle[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        window.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, middle[0], middle[1], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static float[] middle(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[]{at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /** Clicks the first visible view showing the text. */
    protected static boolean clickText(View view, CharSequence text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.toString().contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first view of the tree, in depth-first order, that matches; or null. */
    protected static View first(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
