package backend;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivaro.mobile.config.ConfigManager;
import com.mivaro.mobile.config.url.ModuleUrl;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Tests of the back end run the app's request classes against the stand-in: the manifest's ENV_SERVICE
 * picks the host table, the run's hosts file points its hosts at 127.0.0.1.
 */
public abstract class BackEndRun {

    protected BackEnd backEnd;

    @Before
    public void startBackEnd() throws Exception {
        backEnd = BackEnd.start();
        ConfigManager.getInstance().initEnvironment(RuntimeEnvironment.getApplication());
        String env = ConfigManager.getInstance().getEnv();
        SuningUrl.initEnvironment(env);
        ModuleUrl.initEnvironment(env);
        SuningCaller.getInstance().init(RuntimeEnvironment.getApplication());
        SuningSP.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackEnd() {
        backEnd.stop();
    }

    /** Runs the task and waits for its result on the main looper. */
    protected static SuningNetResult run(SuningNetTask<?> task) throws InterruptedException {
        final SuningNetResult[] out = new SuningNetResult[1];
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> t, SuningNetResult result) {
                out[0] = result;
            }
        });
        task.execute();
        for (int i = 0; i < 1000 && out[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(out[0]);
        return out[0];
    }
}
