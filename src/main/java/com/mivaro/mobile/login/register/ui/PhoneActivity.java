/*
 * Shows a two-row picker of dialling codes and returns the chosen one to the activity that started
 * it for a result. onCreate inflates the layout, wires both rows to onClick through initListeners
 * and fills the page statistics. onClick records a click event, puts the code string for the
 * tapped row under the extra key "china" with result code 10010, and then closes the screen.
 */
package com.mivaro.mobile.login.register.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.statistics.StatisticsTools;

public class PhoneActivity extends LoginBaseActivity implements View.OnClickListener {




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone, true);
        setHeaderTitle(R.string.choose_guojia);
        setSatelliteMenuVisible(false);
        initListeners();
        // getStatisticsTitle returns null in this class, so the page name recorded here is null.
        getPageStatisticsData().setPageName(getStatisticsTitle());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.register_hk_quhao));
    }


    private void initListeners() {
        RelativeLayout rl_hongkong = (RelativeLayout) findViewById(R.id.rl_hongkong);
        RelativeLayout rl_china = (RelativeLayout) findViewById(R.id.rl_china);
        rl_hongkong.setOnClickListener(this);
        rl_china.setOnClickListener(this);
    }

    @Override
    protected boolean onBackKeyPressed() {
        StatisticsTools.setClickEvent("898001023");
        return super.onBackKeyPressed();
    }

    @Override
    public String getStatisticsTitle() {
        return null;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        Intent m_intent = new Intent();
        if (i == R.id.rl_china) {
            StatisticsTools.setClickEvent("898001021");
            m_intent.putExtra("china", getString(R.string.china_quhao));
            // Both rows use result code 10010 and the same "china" key. Register1Activity accepts
            // that pair only for its request code 2017, so the key and code must stay in step with
            // it.
            setResult(10010, m_intent);

        } else if (i == R.id.rl_hongkong) {
            StatisticsTools.setClickEvent("898001022");
            m_intent.putExtra("china", getString(R.string.hongkong_quhao));
            setResult(10010, m_intent);

        }

        // Runs after either branch, so the picker closes as soon as a row is tapped.
        finish();
    }
}
