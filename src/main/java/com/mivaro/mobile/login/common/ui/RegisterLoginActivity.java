/*
 * Register-success page that shows the newly registered account in masked form, counts down on its
 * button and routes to the "1001" page when the count runs out or the button is tapped. The
 * account comes from the "register_account" preference, and the header gains a survey icon that
 * opens a fixed survey page through LoginLauncher.
 */
package com.mivaro.mobile.login.common.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.LoginLauncher;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.config.SuningUrl;

public class RegisterLoginActivity extends LoginBaseActivity implements View.OnClickListener, SuningNetTask.OnResultListener {

    private TextView infoText;
    private Button redPacketButton;
    private Handler handler = new Handler();
    /**
     * Shown, then decremented, once per second; routing happens when it reaches zero.
     */
    private int countdown = 5;

    private void isSatelliteMarkVisible() {
        String name = SuningSP.getInstance().getPreferencesVal("register_account", "");
        if (!TextUtils.isEmpty(name)) {
            // Over nine characters: keep the first three, replace indices 3 to 8 with six
            // asterisks and keep the rest, so "13800001234" becomes "138******34".
            if (name.length() > 9) {
                name = name.substring(0, 3) + "******" + name.substring(9, name.length());
                infoText.setText(getString(R.string.register_success_info, name));
            } else if (name.length() == 8) {
                name = name.substring(0, 2) + "****" + name.substring(6, name.length());
                infoText.setText(getString(R.string.register_success_info, name));
            }
        }
    }

    private void initViews() {
        infoText = (TextView) findViewById(R.id.tv_register_success_info);
        redPacketButton = (Button) findViewById(R.id.btn_register_success_get_red_packet);
        redPacketButton.setOnClickListener(this);
        // The first tick comes one second after the views exist.
        handler.postDelayed(countdownRunnable, 1000);
    }

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            redPacketButton.setText(getString(R.string.goto_home_two) + "(" + countdown + ")");
            countdown--;
            // Trace: the first tick shows "(5)" and sets 4; the fifth tick, about five seconds in,
            // shows "(1)", sets 0 and routes. The runnable reposts itself before the check, so
            // ticks go on until its callbacks are removed.
            handler.postDelayed(this, 1000);
            if (countdown == 0) {
                PageRouterUtils.getInstance().route(0, "1001", "");
            }
        }
    };

    @Override
    public String getStatisticsTitle() {
        return getResources().getString(R.string.page_reg_success_static);
    }

    @Override
    protected boolean onBackKeyPressed() {
        StatisticsTools.setClickEvent("898001034");
        finish();
        return super.onBackKeyPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_register_success_get_red_packet) {
            StatisticsTools.setClickEvent("898001035");
            PageRouterUtils.getInstance().route(0, "1001", "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_logon, true);
        setSatelliteMenuVisible(false);
        setHeaderTitle(R.string.register_success);
        // initViews must run first, since the masking step writes into the infoText it looks up.
        initViews();
        isSatelliteMarkVisible();
        getPageStatisticsData().setPageName(getStatisticsTitle());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.layer4_register_success));
    }

    @Override
    protected void onDestroy() {
        // stop the countdown so it does not route after the page is closed
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }

    private View.OnClickListener surveyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatisticsTools.setClickEvent("129009006");
            new LoginLauncher(RegisterLoginActivity.this).launchWithBackground(SuningUrl.UED_SUNING_COM + "survey" + "/" + "express" + "/" + "U0lrd0lm");
        }
    };

    @Override
    protected void onCreateHeader(HeaderBuilder builder) {
        // The survey icon is added before the base class builds the rest of the header.
        builder.addIconAction(R.drawable.login_feedback_hk, 0, 24, surveyClickListener);
        super.onCreateHeader(builder);
    }


    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
    }
}
