package ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.myebuy.MyEbuyTestBase;
import com.mivaro.mobile.hkebuy.service.pay.ui.Cart3NewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Paying an order on the pay screen goes through MPay, which answers unpaid: the screen stays on the order. */
@RunWith(RobolectricTestRunner.class)
public class MpayUnpaidTest extends MyEbuyTestBase {

    private static List<String> payFlow() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PayFlow")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void mpayAnswersUnpaidAndTheScreenStays() throws Exception {
        PackageInfo octopus = new PackageInfo(); // the wallet app MPay hands the Octopus payment to
        octopus.packageName = "com.octopuscards.nfc_reader";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(octopus);
        signIn();
        SuningLog.logEnabled = true; // the pay screen tells its steps in the debug log
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Cart3NewActivity.class).putExtra("orderId", "30000003");
        ActivityController<Cart3NewActivity> screen = Robolectric.buildActivity(Cart3NewActivity.class, start).setup();
        Cart3NewActivity pay = screen.get();
        waitFor(() -> pay.bottomButton.getText().toString().contains("$"));
        pay.bottomButton.performClick();
        for (int i = 0; i < 500 && !payFlow().contains("支付失敗，未支付"); i++) {
            Thread.sleep(10); // the answers come from other threads; the status check is posted 300 ms on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }

        assertEquals("30000003", pay.payTradeNo);
        List<String> flow = payFlow();
        assertEquals(flow.toString(), List.of("喚起支付sdk", "支付回調", "主动触发查询支付状态", "支付失敗，未支付"),
                flow.subList(flow.indexOf("喚起支付sdk"), flow.size()));
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());
        screen.destroy();
    }

    @After
    public void quiet() {
        SuningLog.logEnabled = false; // as the build's environment (prd) sets it
    }
}
