package com.mivaro.mobile.hkebuy.commodity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.NewGoodsDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.BackEnd;

/** The goods detail page of a catalogue product, loaded from the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

    private BackEnd backEnd;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void start() throws Exception {
        backEnd = BackEnd.start();
    }

    @After
    public void stop() {
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
        backEnd.stop();
    }

    private NewGoodsDetailActivity open(String productCode) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewGoodsDetailActivity.class)
                .putExtra("productCode", productCode).putExtra("shopCode", "0000000000");
        ActivityController<NewGoodsDetailActivity> screen = Robolectric.buildActivity(NewGoodsDetailActivity.class, intent).setup();
        screens.add(screen);
        for (int i = 0; i < 300; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen.get();
    }

    @Test
    public void detailShowsNameAndPrice() throws Exception {
        NewGoodsDetailActivity page = open("000000000101000001");
        StringBuilder texts = new StringBuilder();
        collectTexts(page.getWindow().getDecorView(), texts);
        System.out.println("detail texts:\n" + texts);
        assertTrue(texts.toString(), texts.indexOf("Mivo X5 智能手機 128GB") >= 0);
        assertTrue(texts.toString(), texts.indexOf("2999") >= 0);
    }

    static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(view.getVisibility() == View.VISIBLE ? "" : " (hidden)").append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
