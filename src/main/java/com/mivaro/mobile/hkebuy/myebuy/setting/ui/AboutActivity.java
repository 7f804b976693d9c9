/*
 * Shows the about screen with a current-version label and a QR image that opens a full-screen
 * overlay. It also handles clicks for a privacy page, sharing and a manual update check. The
 * activity is its own click listener, which initViews registers on the QR image and the overlay.
 * onClick then routes each click by view id. onCreate sets the layout and header, runs initViews,
 * then fills the page statistics.
 */
package com.mivaro.mobile.hkebuy.myebuy.setting.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.version.ui.VersionUpdateControl;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.StatisticsTools;

public class AboutActivity extends SuningActivity implements View.OnClickListener {
    /**
     * Full-screen layer that tapping the QR image shows and tapping the layer itself hides.
     */
    private RelativeLayout qrCodeOverlay;

    private void initViews() {
        ImageView erweimaView = (ImageView) findViewById(R.id.about_erweima);
        qrCodeOverlay = (RelativeLayout) findViewById(R.id.rl_big_layout);
        erweimaView.setOnClickListener(this);
        qrCodeOverlay.setOnClickListener(this);

        TextView versionText = (TextView) findViewById(R.id.now_version);
        PackageInfo info = null;
        try {
            // Looks up a fixed package name with no flags. The label is the act_now_version text,
            // then "V", then versionName. If the lookup throws NameNotFoundException, the text
            // keeps whatever the layout gave it.
            info = this.getPackageManager().getPackageInfo("com.mivaro.mobile.hkebuy", 0);
            versionText.setText(getResources().getString(R.string.act_now_version) + "V" + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.act_setting_about_statistic);
    }

    @Override
    protected boolean onBackKeyPressed() {
        // Records the back-press event before the default back handling runs.
        StatisticsTools.setClickEvent("898001085");
        return super.onBackKeyPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_yinsi:
                // Opens a fixed web page through the page router, titled with about_static_title.
                PageRouterUtils.homeBtnForward(null, "http://csfs.shop.example/privacy.html#/detail?channelId=163790709001786515&name=%E9%A6%99%E6%B8%AF%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96&navName=%E5%95%86%E5%9F%8E&showHead=0", getString(com.mivaro.mobile.hkebuy.R.string.about_static_title));
                break;
            case R.id.about_erweima:
                StatisticsTools.setClickEvent("898001086");
                // Shows the overlay; the overlay's own click, in the next case, hides it again.
                qrCodeOverlay.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_big_layout:
                qrCodeOverlay.setVisibility(View.GONE);
                break;
            case R.id.rl_share:
                StatisticsTools.setClickEvent("898001087");

                // Shares a fixed text followed by an app link, passing 1 and two nulls to
                // StringUtil.share.
                StringUtil.share(this, 1, getText(R.string.hk_shopping_dian) + "https://m.shop.example/hk_app.html?appid=121", null, null);
                break;
            case R.id.version_update:
                StatisticsTools.setClickEvent("1302007");
                // The loading view is shown first. The controller is marked silent and manual
                // before checkVersion starts the check.
                showLoadingView();
                VersionUpdateControl versionUpdateControl = new VersionUpdateControl(this);
                versionUpdateControl.setSilent(true);
                versionUpdateControl.setManual(true);
                versionUpdateControl.checkVersion();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must follow setContentView because it looks up views in this layout.
        setContentView(R.layout.activity_about_ebuy, true);
        setHeaderTitle(R.string.act_setting_about);
        setSatelliteMenuVisible(false);
        setHeaderBackVisible(true);
        initViews();
        //页面统计
        getPageStatisticsData().setPageName(getStatisticsTitle());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.layer4_myebuy_about));
    }

}
