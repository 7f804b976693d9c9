/*
 * Drives the network check under Robolectric along two paths. The first test opens the initial
 * activity, follows it into the main activity and waits for the "diagnosis" switch to read "1". It
 * then taps the settings title three times to reach the operation selector, opens the net check
 * and runs a DNS look-up of "localhost". The second test builds the net check on its own and looks
 * up a host that cannot resolve. Both tests set a DHCP info on the shadow WifiManager, fill in the
 * host, pick spinner position 1 and press go, in that order, and then wait for the reply text.
 */
package com.mivaro.mobile.hkebuy.myebuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.base.host.InitialActivity;
import com.mivaro.mobile.hkebuy.base.host.MainActivity;
import com.mivaro.mobile.hkebuy.myebuy.logserver.EmailChooseDialog;
import com.mivaro.mobile.hkebuy.myebuy.logserver.OperSelectActivity;
import com.mivaro.mobile.hkebuy.myebuy.logserver.netcheck.NetCheckActivity;
import com.mivaro.mobile.hkebuy.myebuy.setting.ui.SettingActivity;
import com.mivaro.mobile.switchs.util.SwitchManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The net check of the settings (three quick taps on their title, while the app's "diagnosis" switch is on)
 * looks a host up, shows its addresses and offers the report by mail; a host that does not resolve is reported as
 * a failed look-up.
 */
@RunWith(RobolectricTestRunner.class)
public class NetCheckTest extends MyEbuyTestBase {

    @Test
    public void theDnsCheckShowsTheHostsAddressAndOffersTheReport() throws Exception {
        // Setting up the initial activity starts the main activity, whose intent is then taken
        // from the application's shadow.
        Robolectric.buildActivity(InitialActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, next).setup(); // it asks for the switches
        // Polls until the switch fetched by the main screen reads "1"; "0" is the fallback while
        // the key is still missing.
        waitFor(() -> "1".equals(SwitchManager.getInstance(home.get()).getSwitchValue("diagnosis", "0")));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Three clicks on the title, each after a 100 ms pause, so the taps are spaced in
        // wall-clock time as quick taps.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(100);
            settings.findViewById(R.id.cpt_tv_title).performClick();
        }
        // The settings screen started the selector, and that intent builds it; the net check below
        // is built the same way from the selector's intent.
        OperSelectActivity select = Robolectric.buildActivity(OperSelectActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        select.findViewById(R.id.btn_to_netcheck).performClick();
        NetCheckActivity check = Robolectric.buildActivity(NetCheckActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        // The shadow WifiManager gets its DHCP info here, before the go button below starts the
        // check.
        WifiManager wifi = (WifiManager) check.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(new DhcpInfo()); // the device's DHCP answer
        ((EditText) check.findViewById(R.id.edt_server_ip)).setText("localhost");
        Spinner operation = check.findViewById(R.id.spn_operation);
        // Calling the listener directly delivers position 1 at once, without waiting for the
        // spinner's own selection callback.
        operation.getOnItemSelectedListener().onItemSelected(operation, null, 1, 1); // DNS
        check.findViewById(R.id.btn_go).performClick();

        TextView reply = check.findViewById(R.id.txt_reply);
        // The reply fills in later, so the test waits for the A record; "localhost" resolves to
        // 127.0.0.1.
        waitFor(() -> reply.getText().toString().contains("A 127.0.0.1"));
        // The whole reply is the assertion message, so a failure shows what the screen printed.
        assertTrue(reply.getText().toString(), reply.getText().toString().contains("DNS records for(localhost)"));
        assertTrue(reply.getText().toString().contains("A 127.0.0.1"));

        check.findViewById(R.id.btn_mail_report).performClick();
        // The mail button's dialog is the latest one shown, and it must be the e-mail chooser.
        assertTrue(ShadowDialog.getLatestDialog() instanceof EmailChooseDialog);
        home.destroy(); // off the app's event bus, which outlives this test's application
    }

    @Test
    public void aHostThatDoesNotResolveIsReportedAsADnsFailure() throws Exception {
        // Built without an intent, sign-in or switch, straight from Robolectric.
        NetCheckActivity check = Robolectric.buildActivity(NetCheckActivity.class).setup().get();
        WifiManager wifi = (WifiManager) check.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(new DhcpInfo());
        ((EditText) check.findViewById(R.id.edt_server_ip)).setText("no-such-host.invalid"); // not in the hosts file
        Spinner operation = check.findViewById(R.id.spn_operation);
        operation.getOnItemSelectedListener().onItemSelected(operation, null, 1, 1); // DNS
        check.findViewById(R.id.btn_go).performClick();

        TextView reply = check.findViewById(R.id.txt_reply);
        waitFor(() -> reply.getText().toString().contains("(DNS server:")); // the whole report came
        assertTrue(reply.getText().toString(), reply.getText().toString().contains("DNS records for(no-such-host.invalid)"));
        // The failed look-up is reported by a toast with exactly this text.
        assertEquals("dns failed", ShadowToast.getTextOfLatestToast());
    }
}
