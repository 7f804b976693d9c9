package com.mivaro.mobile.hkebuy.config.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.coupon.task.TabListTask;
import com.mivaro.mobile.hkebuy.shopcart.ui.StatisticsTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackEnd;

/**
 * A failed business request hands its failure to its caller, whether no screen gave it a page to
 * monitor under (the coupon centre's tab list: the statistics, which need a page, are left out) or a
 * screen did without an error code (as order confirmation's coupon query does).
 */
@RunWith(RobolectricTestRunner.class)
public class BaseNetRequestTest {

    private static void failsToItsCaller(TabListTask task) throws Exception {
        BackEnd.start().stop(); // the back end is down: the request fails
        final SuningNetResult[] answer = new SuningNetResult[1];
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> t, SuningNetResult result) {
                answer[0] = result;
            }
        });
        task.execute();
        for (int i = 0; i < 300 && answer[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(answer[0]);
        assertFalse(answer[0].isSuccess());
        assertEquals(SuningApplication.getInstance().getString(R.string.network_neterror), answer[0].getErrorMessage());
    }

    @Test
    public void anUnmonitoredRequestAnswersItsCaller() throws Exception {
        failsToItsCaller(new TabListTask());
    }

    @Test
    public void aMonitoredRequestWithoutErrorCodeAnswersItsCaller() throws Exception {
        TabListTask task = new TabListTask();
        task.setMonitorParams(StatisticsTracker.Module.CART2, "ConfirmOrderInfoActivity", "", "");
        failsToItsCaller(task);
    }
}
