/*
 * Checks that EnvirManager reads ENV_SERVICE from the application's manifest metadata, reports it
 * with a debug flag and passes it to each registered IEnvInitListener. The shared listener pushes
 * the environment into SuningUrl and ModuleUrl, whose static fields the tests then read. The first
 * test registers the listener before initEnvironment. The second registers it after, which shows
 * that a late listener still receives the current value.
 */
package com.mivaro.mobile.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.mivaro.mobile.config.url.ModuleUrl;
import com.mivaro.service.ebuy.config.SuningUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's ENV_SERVICE picks the environment, and its listeners fill the URL tables. */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentTest {

    private final IEnvInitListener urlTables = new IEnvInitListener() {
        @Override
        public void initEnv(String env) {
            SuningUrl.initEnvironment(env);
            ModuleUrl.initEnvironment(env);
        }
    };

    @Test
    public void manifestEnvironmentFillsUrlTables() {
        Application app = RuntimeEnvironment.getApplication();
        EnvirManager envirManager = new EnvirManager();
        envirManager.registerEnvInitListener(urlTables);
        envirManager.initEnvironment(app);

        // Without an override, the test manifest supplies prd, which is reported as not debug.
        assertEquals("prd", envirManager.getServiceEnv());
        assertFalse(envirManager.getDebugEnv());
        assertEquals("prd", SuningUrl.ENVIRONMENT);
        assertTrue(SuningUrl.M_SUNING_COM.startsWith("https://"));
        // This field follows the environment; compare the value expected for sit in the next test.
        assertEquals("http://mpcs.example/", ModuleUrl.MPCS_SUNING_COM);
    }

    @Test
    public void testEnvironmentsAreDebugAndLateListenersAreToldAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // Rewrites ENV_SERVICE in the installed package's metadata before the manager reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("ENV_SERVICE", "sit");
        EnvirManager envirManager = new EnvirManager();
        envirManager.initEnvironment(app);
        // Registering after init must call the listener at once with the environment already
        // chosen.
        envirManager.registerEnvInitListener(urlTables);

        assertEquals("sit", envirManager.getServiceEnv());
        assertTrue(envirManager.getDebugEnv());
        assertEquals("sit", SuningUrl.ENVIRONMENT);
        assertEquals("http://mpcssit.example/", ModuleUrl.MPCS_SUNING_COM);
    }
}
