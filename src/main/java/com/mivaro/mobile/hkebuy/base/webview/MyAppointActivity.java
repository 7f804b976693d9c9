/*
 * Opens the user's appointment list in the inherited web view screen. Before the parent's onCreate
 * runs, it writes the page title and the appointment URL, built from the mobile base URL constant,
 * into the launching intent as the activityName and background extras. It then loads that URL and
 * sets the sale service's one-level source to a statistics title; finishSelf resets that source to
 * empty.
 */
package com.mivaro.mobile.hkebuy.base.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;

public class MyAppointActivity extends WebViewActivity implements View.OnClickListener {

    private String appointUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        new ArrayList<>();
        String intentTitle = getString(R.string.act_myebuy_myappoint_title);
        String url = SuningUrl.M_SUNING_COM + "mts-web/appointment/private/" + "my_appoint_1.do";
        appointUrl = url;
        intent.putExtra("activityName", intentTitle);
        intent.putExtra("background", url);
        setIntent(intent);
        super.onCreate(savedInstanceState);

        loadUrl(appointUrl);
        getSaleService().setOneLevelSource(readIntentExtras());
    }

    public String readIntentExtras() {
        String statisticsTitle = getString(R.string.act_myebuy_myappoint_title_statistic);
        return statisticsTitle;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void finishSelf() {
        getSaleService().setOneLevelSource("");
        super.finishSelf();
    }

}
