/*
 * Fetches switches with SwitchTask and reads them back through SwitchManager, then fetches named
 * switch configurations with SwitchConfigTask.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mivaro.mobile.switchs.task.SwitchConfigTask;
import com.mivaro.mobile.switchs.task.SwitchTask;
import com.mivaro.mobile.switchs.util.SwitchManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app fetches its switches and switch configurations from the stand-in through the manifest's host table. */
@RunWith(RobolectricTestRunner.class)
public class SwitchBackEndTest extends BackEndRun {

    @Test
    public void switchesOfTheChannelAndVersionAreFetched() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SwitchManager switches = SwitchManager.getInstance(app);
        // The values are read afterwards from the SwitchManager instance obtained above, so the
        // task stores its result there and not only in the returned data.
        assertTrue(run(new SwitchTask(app, "100010")).isSuccess());
        // The second argument of getSwitchValue is the default. It is what comes back for a switch
        // that was not received, as with hk_wapfinish80 below.
        assertEquals("1", switches.getSwitchValue("advertisementstate", "0"));
        assertEquals("https://m.mivaro.com/review/rule.html", switches.getSwitchUrl("ccalertshow"));
        // a switch of another version is not sent
        assertEquals("0", switches.getSwitchValue("hk_wapfinish80", "0"));

        JSONObject config = (JSONObject) run(new SwitchConfigTask("CIFCouponReg")).getData();
        assertEquals("register", config.getJSONArray("data").getJSONObject(0).getString("couponScene"));
        // A configuration name the BackEnd does not know makes the task fail.
        assertFalse(run(new SwitchConfigTask("unknown")).isSuccess());
    }
}
