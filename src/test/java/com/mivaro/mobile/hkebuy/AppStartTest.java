package com.mivaro.mobile.hkebuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.mivaro.mobile.hkebuy.base.host.InitialActivity;
import com.mivaro.mobile.hkebuy.base.host.MainActivity;
import com.mivaro.mobile.hkebuy.display.category.CategoryFragment;
import com.mivaro.mobile.hkebuy.display.home.HKHomeFragment;
import com.mivaro.mobile.login.common.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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
        backEnd = BackEnd.start();
    }

    @After
    public void stop() {
        // destroyed, the screens leave the app's event bus, which outlives this test's application
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
        backEnd.stop();
    }

    private final List<ActivityController<?>> screens = new ArrayList<>();

    private MainActivity launch() throws InterruptedException {
        screens.add(Robolectric.buildActivity(InitialActivity.class).setup());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
        screens.add(mainScreen);
        MainActivity main = mainScreen.get();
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
}
