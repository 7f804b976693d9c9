/*
 * Entry screen for the diagnostic tools. On creation it sets the header and has ShellHelper make
 * sure two executables from assets are installed in app-private storage. It then binds two buttons
 * that each open one tool activity. The installation runs synchronously on every creation but
 * copies a file only when it is missing.
 */
package com.mivaro.mobile.hkebuy.myebuy.logserver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.myebuy.logserver.tools.ShellHelper;
import com.mivaro.mobile.hkebuy.myebuy.logserver.logrecord.LogServerActivity;
import com.mivaro.mobile.hkebuy.myebuy.logserver.netcheck.NetCheckActivity;

public class OperSelectActivity extends SuningActivity {

    @Override
    public String getStatisticsTitle() {
        // Uses the same string resource as the header title set in onCreate.
        return getResources().getString(R.string.act_myebuy_appcheck);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operselect, true);
        setHeaderTitle(R.string.act_myebuy_appcheck);
        // 设备安装可执行文件
        ShellHelper.getInstance().installExecutable(getApplicationContext(),
                "busybox");
        // Both installs finish before the buttons are bound, so the files are in place before
        // either tool screen can be opened.
        ShellHelper.getInstance().installExecutable(getApplicationContext(),
                "traceroute");
        setHeaderBackVisible(true);
        bindButtons();
    }

    private void bindButtons() {
        Button logServerBtn = (Button) findViewById(R.id.btn_to_logserver);
        Button netCheckBtn = (Button) findViewById(R.id.btn_to_netcheck);
        // Each button starts a new activity with no extras.
        logServerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OperSelectActivity.this,
                        LogServerActivity.class);
                startActivity(intent);
            }
        });
        netCheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OperSelectActivity.this,
                        NetCheckActivity.class);
                startActivity(intent);
            }
        });
    }

}
