package com.mivaro.mobile.hkebuy.myebuy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.myebuy.logserver.EmailChooseDialog;
import com.mivaro.mobile.hkebuy.myebuy.logserver.netcheck.NetCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The net check of the settings looks a host up, shows its addresses and offers the report by mail. */
@RunWith(RobolectricTestRunner.class)
public class NetCheckTest extends MyEbuyTestBase {

    @Test
    public void theDnsCheckShowsTheHostsAddressAndOffersTheReport() throws Exception {
        NetCheckActivity check = Robolectric.buildActivity(NetCheckActivity.class).setup().get();
        WifiManager wifi = (WifiManager) check.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(new DhcpInfo()); // the device's DHCP answer
        ((EditText) check.findViewById(R.id.edt_server_ip)).setText("localhost");
        Spinner operation = check.findViewById(R.id.spn_operation);
        operation.getOnItemSelectedListener().onItemSelected(operation, null, 1, 1); // DNS
        check.findViewById(R.id.btn_go).performClick();

        TextView reply = check.findViewById(R.id.txt_reply);
        waitFor(() -> reply.getText().toString().contains("A 127.0.0.1"));
        assertTrue(reply.getText().toString(), reply.getText().toString().contains("DNS records for(localhost)"));
        assertTrue(reply.getText().toString().contains("A 127.0.0.1"));

        check.findViewById(R.id.btn_mail_report).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof EmailChooseDialog);
    }
}
