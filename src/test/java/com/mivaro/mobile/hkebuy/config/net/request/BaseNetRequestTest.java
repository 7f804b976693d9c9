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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackEnd;

/**
 * A business request that no screen gave a page to monitor under (the coupon centre's tab list)
 * still hands its failure to its caller: the statistics, which need a page, are left out.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseNetRequestTest {

    @Test
    public void anUnmonitoredRequestAnswersItsCaller() throws Exception {
        BackEnd.start().stop(); // the back end is down: the request fails
        {
            final SuningNetResult[] answer = new SuningNetResult[1];
            TabListTask task = new TabListTask();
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
    }
}
