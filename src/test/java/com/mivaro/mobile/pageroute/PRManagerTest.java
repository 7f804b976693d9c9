package com.mivaro.mobile.pageroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Page routes resolve to the module that owns the page, else to the app's direct router. */
@RunWith(RobolectricTestRunner.class)
public class PRManagerTest {

    private final List<String> routed = new ArrayList<>();

    private PRer pRer(final String name, final boolean handles) {
        return new PRer() {
            @Override
            public boolean route(Context context, int source, int adTypeCode, Bundle bundle) {
                routed.add(name + ":" + adTypeCode);
                return handles;
            }
        };
    }

    @Test
    public void routesGoToTheModuleOrTheDirectRouter() {
        Context context = RuntimeEnvironment.getApplication();
        PRManager manager = new PRManager();
        manager.registerPRer(30, pRer("community", true));
        manager.registerPRer(25, pRer("commodity", false));
        manager.set4PageRouter(new I4PageRouter() {
            @Override
            public int obtain4PRModule(int adTypeCode) {
                return adTypeCode == 1013 ? 25 : -1;
            }

            @Override
            public void route(int source, int adTypeCode, String adId, Bundle bundle) {
                routed.add("direct:" + adTypeCode + ":" + adId);
            }
        });

        // six digits: the module is in the first two
        assertTrue(manager.route(context, PageSource.SOURCE_PUSH, 301247, null));
        // four digits: the app's router picks the module, whose PRer may refuse
        assertFalse(manager.route(context, PageSource.SOURCE_DEFAULT, 1013, null));
        // no module: routed directly with the ad id
        Bundle bundle = new Bundle();
        bundle.putString(PRer.KEY_ADID, "ad9");
        assertTrue(manager.route(context, PageSource.SOURCE_WAP, 1000, bundle));
        // a six-digit code of a module that has no PRer
        assertFalse(manager.route(context, PageSource.SOURCE_DEFAULT, 991000, null));

        assertEquals("[community:301247, commodity:1013, direct:1000:ad9]", routed.toString());
    }

    @Test(expected = RuntimeException.class)
    public void aModuleHoldsOnePRer() {
        PRManager manager = new PRManager();
        manager.registerPRer(30, pRer("a", true));
        manager.registerPRer(30, pRer("b", true));
    }

    @Test
    public void splitParamKeepsEmptyAndTrailingFields() {
        PRer p = pRer("x", true);
        assertEquals("[a, , b, ]", java.util.Arrays.toString(p.splitParam("a__b_")));
        assertEquals("[a, b, ]", java.util.Arrays.toString(p.splitParam2("a*b*")));
    }
}
