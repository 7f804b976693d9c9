package com.mivaro.mobile.hkebuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.hkebuy.base.host.InitialActivity;
import com.mivaro.mobile.hkebuy.base.host.MainActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.NewGoodsDetailActivity;
import com.mivaro.mobile.hkebuy.display.search.ui.SearchActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart.ShopcartActivity;
import com.mivaro.mobile.login.common.ui.LoginActivity;
import com.mivaro.mobile.login.register.ui.Register1Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackEnd;

/**
 * The way in from the start by touch on a phone of 360 by 740 dp: the home tab, its search and a hot product, the
 * other tabs, the login screen that the MyEbuy tab opens and its register page. On each screen every shown control
 * has a size, lies in the window (across, and down unless it scrolls), shows a picture, a shape or a word, and takes
 * a touch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    private BackEnd backEnd;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void start() throws Exception {
        Screen.prepareNativeDecoding();
        backEnd = BackEnd.start();
    }

    @After
    public void stop() {
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
        SuningCaller.getInstance().removeAllCookies();
        backEnd.stop();
    }

    @Test
    public void eachScreenWithinThreeTouchesOfTheStartIsUsable() throws Exception {
        screens.add(Robolectric.buildActivity(InitialActivity.class).setup());
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        screens.add(mainScreen);
        MainActivity main = mainScreen.get();
        waitFor(() -> Screen.visibleTexts(main).contains("檸檬茶 24 盒裝"));
        assertUsable(main, "home");

        touch(main, main.findViewById(R.id.home_a_btn_search_layout));
        assertUsable(open(SearchActivity.class), "search");
        touch(main, find(main.getWindow().getDecorView(), "檸檬茶 24 盒裝")); // a hot product's name
        NewGoodsDetailActivity product = open(NewGoodsDetailActivity.class);
        waitFor(() -> Screen.visibleTexts(product).contains("檸檬茶 24 盒裝"));
        assertUsable(product, "product");
        touch(product, product.findViewById(R.id.rl_goodsdetail_shopcat));
        assertUsable(open(ShopcartActivity.class), "cart page");

        TabWidget tabs = main.findViewById(android.R.id.tabs);
        touch(main, tabs.getChildTabViewAt(1));
        waitFor(() -> Screen.visibleTexts(main).contains("手機及數碼"));
        assertUsable(main, "category");
        touch(main, tabs.getChildTabViewAt(2));
        assertUsable(main, "cart");
        touch(main, tabs.getChildTabViewAt(3));
        LoginActivity login = open(LoginActivity.class);
        assertUsable(login, "login");
        touch(login, login.findViewById(com.mivaro.mobile.login.R.id.tv_quick_register));
        assertUsable(open(Register1Activity.class), "register");
        assertEquals("controls that a user can't use", "", faults.toString());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A tap at the middle of the view, through the window as a finger gives it. */
    private static void touch(Activity activity, View view) throws InterruptedException {
        Thread.sleep(850); // taps closer than 800 ms are taken as one (DateUtil.isDoubleClick)
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen that the last touch opened, which must be of the type given. */
    private <T extends Activity> T open(Class<T> type) throws InterruptedException {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " did not open", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, next).setup();
        screens.add(screen);
        waitFor(() -> !screen.get().isFinishing() && Screen.visibleTexts(screen.get()).length() > 0);
        return screen.get();
    }

    /** The faults of the screens seen so far, each line named by its screen. */
    private final StringBuilder faults = new StringBuilder();

    private void assertUsable(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Screen.shot(activity, "walk-" + name);
        View window = activity.getWindow().getDecorView();
        if (collectFaults(name, window, window) == 0) { // faults come only from controls
            faults.append(name).append(": no control\n");
        }
    }

    /** Adds the faults of the shown controls in the view; returns how many controls there are. */
    private int collectFaults(String screen, View window, View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return 0;
        }
        int controls = 0;
        if (view.isClickable()) {
            controls++;
            int[] at = new int[2];
            view.getLocationInWindow(at);
            String fault = null;
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                fault = "0 px";
            } else if (!scrolls(view, true) && (at[0] < 0 || at[0] + view.getWidth() > window.getWidth())
                    || !scrolls(view, false) && (at[1] < 0 || at[1] + view.getHeight() > window.getHeight())) {
                fault = "off the screen";
            } else if (!(view instanceof AdapterView) && !shows(view)) { // a list may be empty
                fault = "shows nothing";
            } else if (!touchable(window, view)) {
                fault = "covered";
            }
            if (fault != null) {
                String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
                faults.append(screen).append(": ").append(view.getClass().getSimpleName()).append(' ').append(id).append(" [").append(at[0]).append(',')
                        .append(at[1]).append(' ').append(view.getWidth()).append('x').append(view.getHeight()).append("]: ")
                        .append(fault).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                controls += collectFaults(screen, window, ((ViewGroup) view).getChildAt(i));
            }
        }
        return controls;
    }

    /** Whether the view lies in something that scrolls across (or down), where it may start beyond the window. */
    private static boolean scrolls(View view, boolean across) {
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            String type = parent.getClass().getName();
            if (type.endsWith("RecyclerView") || (across ? parent instanceof HorizontalScrollView
                    || parent instanceof AbsSpinner || type.endsWith("ViewPager")
                    : parent instanceof ScrollView || parent instanceof AbsListView || type.contains("ScrollView"))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the view, or something in it, draws a picture, a shape or a word. */
    private static boolean shows(View view) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        Drawable background = view.getBackground();
        if (background != null && !(background instanceof ColorDrawable && Color.alpha(((ColorDrawable) background).getColor()) == 0)) {
            return true;
        }
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null;
        }
        if (view instanceof CompoundButton && ((CompoundButton) view).getButtonDrawable() != null) {
            return true;
        }
        if (view instanceof TextView) {
            Drawable[] pictures = ((TextView) view).getCompoundDrawables();
            return ((TextView) view).getText().length() > 0 || ((TextView) view).getHint() != null && ((TextView) view).getHint().length() > 0
                    || pictures[0] != null || pictures[1] != null
                    || pictures[2] != null || pictures[3] != null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
            return false;
        }
        return true; // a view that draws itself
    }

    /**
     * Whether a touch at the middle of the part in the window, or at one of four points around it, reaches the view
     * or a view in it; true when no part is in the window.
     */
    private static boolean touchable(View window, View view) {
        Rect shown = new Rect();
        if (!view.getGlobalVisibleRect(shown)) {
            return true;
        }
        float[][] points = {{0.5f, 0.5f}, {0.25f, 0.25f}, {0.75f, 0.25f}, {0.25f, 0.75f}, {0.75f, 0.75f}};
        for (float[] point : points) {
            float x = shown.left + shown.width() * point[0];
            float y = shown.top + shown.height() * point[1];
            for (View taker = taker(window, x, y); taker != null;
                 taker = taker.getParent() instanceof View ? (View) taker.getParent() : null) {
                if (taker == view) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The view that takes a touch at the window's point: the top clickable one there, as ViewGroup hands it on. */
    private static View taker(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth()
                || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View taker = taker(((ViewGroup) view).getChildAt(i), x, y);
                if (taker != null) {
                    return taker;
                }
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }
}
