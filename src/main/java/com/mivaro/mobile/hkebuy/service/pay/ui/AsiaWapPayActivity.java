/*
 * Shows a web view that loads HTML payment form markup from the intent and submits that form as
 * soon as the page loads. onCreate reads the markup and the finish_if_cancel flag from the extras,
 * wraps the markup with buildPayHtml and loads it. Both the title back button and the back key
 * open an exit dialog. That dialog's confirm action either closes the page or opens the order
 * list, depending on the flag. The activity also serves as the web view's plugin interface, and
 * its plugin callbacks are empty or return a constant.
 */
package com.mivaro.mobile.hkebuy.service.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderListNewActivity;
import com.mivaro.mobile.ucwv.SNPluginInterface;
import com.mivaro.mobile.ucwv.SuningWebView;
import com.mivaro.mobile.ucwv.ui.BusyWebView;
import com.mivaro.statistics.tools.SNUcInstrument;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * WAP 支付页：在 WebView 中自动提交支付表单
 */
public class AsiaWapPayActivity extends SuningActivity implements SNPluginInterface {
    /**
     * The form markup from the "order_info" extra. It is read once in onCreate and used only by
     * buildPayHtml.
     */
    private String orderInfoHtml;
    private SuningWebView payWebView;
    /**
     * Chooses what confirming the exit dialog does: true closes this page, false opens the order
     * list instead.
     */
    private boolean finishIfCancel;


    /**
     * Puts the markup in a body whose onload submits the first form on the page, so the markup
     * must contain at least one form. Every backslash is then removed, which turns escaped quotes
     * such as action=\"x\" into action="x".
     */
    private String buildPayHtml() {
        return ("<html> <body onload=\"document.forms[0].submit()\">" + orderInfoHtml + "</body> </html>").replace("\\", "");
    }

    /**
     * Confirming closes the page or opens the order list. In the goToOrderList case this activity
     * is not finished and stays in the back stack.
     */
    private void showExitDialog() {
        View.OnClickListener listener
                = new View.OnClickListener() {
            public void onClick(View v) {
                if (finishIfCancel) {
                    AsiaWapPayActivity.this.finish();
                } else {
                    goToOrderList();
                }
            }
        };
        // The listener is passed only with the confirm label; the cancel button gets null and just
        // dismisses the dialog.
        displayDialog(null, getString(R.string.pay_not_finish_prompt), getString(R.string.pub_cancel), null,
                      getString(R.string.pub_confirm), listener);
    }

    private void goToOrderList() {
        Intent intent = new Intent();
        // These extras tell OrderListNewActivity to reload its data and mark the visit as coming
        // from a finished payment.
        intent.putExtra("enter_from_flag", 0);
        intent.setClass(this, OrderListNewActivity.class);
        intent.putExtra("updateAgain", true);
        intent.putExtra("fromFlag", "afterSuccess");
        this.startActivity(intent);
    }

    @Override
    public String getPageTitle() {
        return "";
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.pay_asia_online_payment_title);
    }

    @Override
    protected boolean onBackKeyPressed() {
        showExitDialog();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epay_wap);
        setSatelliteMenuVisible(false);

        Button btBack = (Button) findViewById(R.id.epp_pay_title_back_img);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.epp_pay_title_text);
        tvTitle.setText(getString(R.string.pay_epp_online_payment));

        // 页面统计数据
        getPageStatisticsData().setPageName(getStatisticsTitle());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3(getString(R.string.layer3_null_null));
        getPageStatisticsData().setLayer4(getString(R.string.layer4_trade_epp_pay));

        // The title and statistics are set up before this check, so a missing intent or missing
        // extras just closes the page after the layout is shown.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        orderInfoHtml = bundle.getString("order_info");
        // getBoolean gives false when the extra is missing, so confirming the exit dialog then
        // opens the order list.
        finishIfCancel = bundle.getBoolean("finish_if_cancel");

        payWebView = (BusyWebView) findViewById(R.id.epp_recharge_webview);
        // The plugin interface is set before loading, so page callbacks that reach the web view go
        // to this activity.
        payWebView.setPluginInterface(this);

        // With a null base URL the page has no web origin of its own, so the form's action has to
        // be an absolute URL for the submit to reach the payment site.
        payWebView.loadDataWithBaseURL(null, buildPayHtml(), "text/html", "UTF-8", null);

    }

    @Override
    protected void onDestroy() {
        // The web view is taken out of its parent before destroy is called. Any exception, such as
        // a null parent, is logged so that super.onDestroy still runs.
        if (this.payWebView != null) {
            // 释放 WebView 资源
            try {
                SNUcInstrument.quitWebView(payWebView);
                this.payWebView.clearCache(true);
                ((ViewGroup) payWebView.getParent()).removeAllViews();
                payWebView.removeAllViews();
                payWebView.destroy();
            } catch (Exception e) {
                SuningLog.e(this, e);
            }
        }
        super.onDestroy();
    }

    @Override
    public void finishSelf() {

    }

    @Override
    public boolean isShortCut() {
        return false;
    }

    @Override
    public boolean isNotClose() {
        return false;
    }

    @Override
    public void enablePullRefresh(boolean enable) {

    }

    @Override
    public void setShareInfoStr(String str) {

    }

    @Override
    public void callCustomBlock(String str) {

    }

    @Override
    public void setMenuButtonList(JSONArray menuButtonListJosn) {

    }

    @Override
    public void showLoadingProgress() {

    }

    @Override
    public void hideLoadingProgress() {

    }

    @Override
    public void setLoadingProgress(int progress) {

    }

    @Override
    public void setIsShotCut(boolean isShotCut) {

    }

    @Override
    public void showTitle(String str) {

    }

    @Override
    public void showTitleFromJsonStr(JSONObject json) {

    }

    @Override
    public void enableTitleShow(boolean show) {

    }

    @Override
    public void setSATitle(String title) {

    }

    @Override
    public boolean onWebviewBackKeyPressed() {
        return false;
    }

    @Override
    public void setSmarketFlag(boolean mSmarket) {

    }
}
