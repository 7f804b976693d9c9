/*
 * Runs the checkout payment page for one order. It reads the order id from the launching intent
 * and requests the payable amount, a countdown and the offered payment types, then shows them as a
 * selectable list with a bottom pay button. Every SuningNetTask started here reports to onResult,
 * which branches on the id set on the request: 1 for the pay-type query, 2 for the in-app SDK pay,
 * 3 for the status check, and 4 and 5 for the web pay pages. Starting a payment records payMode
 * and payTradeNo. On each resume, and after the SDK answers, a delayed poll task sends a status
 * query built from those two fields, and a successful answer moves on with openPayOrder. When the
 * selected type carries an agreement, paying first needs its switch on; that switch is kept as a
 * Boolean tag on the check image.
 */
package com.mivaro.mobile.hkebuy.service.pay.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mpay.sdk.MpayPay;
import com.mpay.sdk.MpayService;
import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.shopcart.ui.StatisticsTracker;
import com.mivaro.mobile.hkebuy.pay.PayManager;
import com.mivaro.mobile.hkebuy.pay.adapter.PayTypeAdapter;
import com.mivaro.mobile.hkebuy.pay.countdown.CountdownHelper;
import com.mivaro.mobile.hkebuy.pay.model.OrderPayInfo;
import com.mivaro.mobile.hkebuy.pay.model.PayHashParams;
import com.mivaro.mobile.hkebuy.pay.model.PayType;
import com.mivaro.mobile.hkebuy.pay.model.PayTypeInfo;
import com.mivaro.mobile.hkebuy.pay.model.PayTypeListResult;
import com.mivaro.mobile.hkebuy.pay.request.GlobalPayRequest;
import com.mivaro.mobile.hkebuy.pay.request.MPayRequest;
import com.mivaro.mobile.hkebuy.pay.request.PayStatusRequest;
import com.mivaro.mobile.hkebuy.pay.request.QueryPayMethodsRequest;
import com.mivaro.mobile.hkebuy.pay.request.WapMPayRequest;
import com.mivaro.mobile.hkebuy.pay.util.CartConstants;
import com.mivaro.mobile.hkebuy.pay.util.PriceSpanUtil;
import com.mivaro.mobile.hkebuy.module.pay.util.ViewUtils;
import com.mivaro.mobile.hkebuy.pay.util.WeakActivityHandler;
import com.mivaro.mobile.hkebuy.service.pay.model.PayChannel;
import com.mivaro.mobile.hkebuy.service.pay.model.PayRequest;
import com.mivaro.mobile.hkebuy.service.pay.view.CustomFixNestedScrollView;
import com.mivaro.mobile.hkebuy.service.pay.view.SafeRecyclerView;
import com.mivaro.mobile.hkebuy.service.pay.view.TsTimerView;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderListNewActivity;
import com.mivaro.mobile.hkebuy.util.ApkUtils;
import com.mivaro.mobile.hkebuy.util.ClickStatHelper;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as the result listener for its own network requests, so one onResult method drives every
 * screen update that follows a server answer.
 */
public class Cart3NewActivity extends SuningActivity implements SuningNetTask.OnResultListener {
    /**
     * Read from the intent extra keyed by CartConstants.cartBackType and defaults to 0; only the
     * value 1 sets finishOnExit.
     */
    public int sourceType;
    public String orderId;
    /**
     * Trade number for the current payment attempt, cleared at the start of startPay.
     * queryPayStatus needs it when payMode is 9 or 10.
     */
    public String payTradeNo;
    /**
     * Only the values 4, 9 and 10 let queryPayStatus send a request. It is empty right after
     * startPay begins, 4 after the PayManager path, 9 once case 2 or 4 succeeds, and 10 once case
     * 5 opens its page.
     */
    public String payMode;
    public LinearLayout priceLayout;
    public TextView priceText;
    private CustomFixNestedScrollView rootScrollView;
    private SafeRecyclerView cartRecycler;
    public TsTimerView countdownView;
    public TextView bottomButton;
    private PayTypeAdapter payAdapter;
    private CountdownHelper orderCountdown;
    /**
     * Delays the poll task; onDestroy sets it to null.
     */
    private WeakActivityHandler handler;
    /**
     * Built lazily in onResume and then reused, so removeCallbacks in onStop and onDestroy removes
     * the same instance that was posted.
     */
    private Runnable pollTask;
    /**
     * Last pay-type query result, or null when the query failed; refreshPayTip reads its amount
     * for the button text.
     */
    PayTypeListResult payInfo;
    private RelativeLayout payTipLayout;
    private TextView payTipTitle;
    private TextView payTipDesc;
    private ImageView payTipCheck;
    /**
     * Agreement description of the selected type, passed to the terms dialog; when it is empty the
     * dialog uses its built-in statement instead.
     */
    String termsText;
    /**
     * True only when sourceType is 1. It decides whether confirming the exit dialog closes this
     * page or opens the order list.
     */
    private boolean finishOnExit;
    private TextView headerAction;
    /**
     * Backing list shared with PayTypeAdapter and refilled in place by applyPayInfo. The first
     * item whose isDefault is true is treated as the chosen payment type.
     */
    ArrayList<PayTypeInfo> payMethods = new ArrayList<>();
    /**
     * Rebuilds the button text and agreement tip after the adapter reports a selection. The passed
     * item is not read; refreshPayTip finds the selection again through isDefault.
     */
    private PayTypeAdapter.OnSelectionListener payMethodListener = new PayTypeAdapter.OnSelectionListener() {
        @Override
        public void onSelected(PayTypeInfo currentItem) {
            refreshPayTip(payInfo);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart3_revision, true);
        setSatelliteMenuVisible(false);
        setHeaderTitle(R.string.shoppingcart_cart3_title);
        setHeaderTitleTextSize(17);
        setHeaderTitleStyle(Typeface.BOLD);
        // Created before any request goes out, so the handler exists by the time onResume posts
        // the poll task.
        handler = new WeakActivityHandler(this);
        // initViews must run before readIntent. readIntent may start the pay-type query, and its
        // result writes into the views and the countdown helper that initViews sets up.
        initViews();
        readIntent();
        trackPage();
    }

    @Override
    protected void onCreateHeader(HeaderBuilder builder) {
        // Adds a visible text action to the header that opens the order list through
        // ActivityNavigator.
        super.onCreateHeader(builder);
        View.OnClickListener headerActionListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ActivityNavigator(Cart3NewActivity.this, true).openOrderList();
            }
        };
        headerAction = builder.addTextAction(getResources().getString(R.string.pay_to_order_cart3), headerActionListener);
        headerAction.setTextSize(16);
        headerAction.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first. On the first resume payMode is still empty,
        // so the posted task reaches queryPayStatus and returns without sending anything.
        super.onResume();
        if (handler == null) {
            handler = new WeakActivityHandler(this);
        }
        if (pollTask == null) {
            pollTask = new Runnable() {
                @Override
                public void run() {
                    // The posted task can still fire while the activity is closing; in that case
                    // it does nothing.
                    if (isFinishing()) {
                        return;
                    }
                    queryPayStatus();
                }
            };
        }
        SuningLog.e("PayFlow", "onresume");

        if (pollTask == null) {
            return;
        }
        // The 300 ms delay means that coming back from another app or from the web pay activity
        // triggers one status check shortly after the page is visible again.
        handler.postDelayed(pollTask, 300);
    }

    @Override
    protected void onStop() {
        // Drops a pending check while the page is hidden; the next onResume posts it again.
        if (handler != null && pollTask != null) {
            handler.removeCallbacks(pollTask);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null && pollTask != null) {
            handler.removeCallbacks(pollTask);
            handler = null;
        }

        // Stops the order countdown so its finish alert is not raised for a page that is gone.
        cancelCountdown();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected boolean onBackKeyPressed() {
        // Returning true consumes the back key, so the page is left only through the dialog's
        // confirm button.
        showExitDialog();
        return true;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public String getStatisticsTitle() {
        return null;
    }

    @Override
    public <T> void onResult(final SuningNetTask<T> task, SuningNetResult result) {
        if (task.isCanceled()) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        switch (task.getId()) {
            // A failed query and a successful query with no data both end in applyPayInfo(null),
            // which shows a single default pay item.
            case 1:
                hideLoadingView();
                if (!result.isSuccess()) {
                    applyPayInfo(null);
                } else {
                    PayTypeListResult payInfoResult = (PayTypeListResult) result.getData();
                    if (payInfoResult != null) {
                        applyPayInfo(payInfoResult);
                    } else {
                        applyPayInfo(null);
                    }
                }
                break;
            // On success, mode 9 and the order number from the hash params are stored before the
            // SDK is launched, so a later poll has both values it needs.
            case 2:
                hideLoadingView();
                if (!result.isSuccess()) {
                    String strError = result.getErrorMessage();
                    // A server message is shown when there is one; an empty message falls back to
                    // the generic failure string.
                    showToast(TextUtils.isEmpty(strError) ? StringUtil.getStringRes(R.string.pay_order_fail_bwj02) : strError);
                } else {
                    PayHashParams payHashParams = (PayHashParams) result.getData();
                    if (null != payHashParams) {
                        payMode = "9";
                        payTradeNo = payHashParams.getOrderNum();
                        startMpaySdk(payHashParams);
                    } else {
                        showToast(StringUtil.getStringRes(R.string.pay_order_fail_bwj02));
                    }
                }
                break;
            // The status check never showed a loading view, so none is hidden here. A failure is
            // only logged and the page stays as it is, ready for the next poll.
            case 3:
                if (result.isSuccess()) {
                    SuningLog.e("PayFlow", "支付成功跳轉車4");
                    new ActivityNavigator(Cart3NewActivity.this, true).openPayOrder(orderId);
                } else {
                    String strError = result.getErrorMessage();
                    if (TextUtils.isEmpty(strError)) {
                        SuningLog.e("PayFlow", "支付失敗，error" + "null");
                    } else {
                        SuningLog.e("PayFlow", "支付失敗，" + strError);
                    }
                }
                break;
            // Opens AsiaWapPayActivity only when the pay string is non-empty. It passes that
            // string as order_info, the order id, and finish_if_cancel set to true.
            case 4:
                hideLoadingView();
                if (!result.isSuccess()) {
                    String strError = result.getErrorMessage();
                    showToast(TextUtils.isEmpty(strError) ? StringUtil.getStringRes(R.string.pay_order_fail_bwj02) : strError);
                } else {
                    OrderPayInfo orderPayInfo = (OrderPayInfo) result.getData();
                    if (orderPayInfo != null && !TextUtils.isEmpty(orderPayInfo.getPayStr())) {
                        payMode = "9";
                        payTradeNo = orderPayInfo.getOrderNum();
                        String wapPayHtml = orderPayInfo.getPayStr();
                        Intent intent = new Intent();
                        intent.setClass(this, AsiaWapPayActivity.class);
                        intent.putExtra("order_info", wapPayHtml);
                        intent.putExtra("order_id", orderId);
                        intent.putExtra("finish_if_cancel", true);
                        startActivity(intent);
                    } else {
                        showToast(StringUtil.getStringRes(R.string.pay_order_fail_bwj02));
                    }
                }
                break;
            // Works like case 4 but stores mode 10. Outside production a dialog is shown first,
            // and either of its buttons opens the same page.
            case 5:
                hideLoadingView();
                if (!result.isSuccess()) {
                    String strError = result.getErrorMessage();
                    showToast(TextUtils.isEmpty(strError) ? StringUtil.getStringRes(R.string.pay_order_fail_bwj02) : strError);
                } else {
                    OrderPayInfo orderPayInfo = (OrderPayInfo) result.getData();
                    if (orderPayInfo != null && !TextUtils.isEmpty(orderPayInfo.getPayStr())) {
                        if (!"prd".equals(SuningUrl.ENVIRONMENT)) {
                            showAsiaPayDialog(orderPayInfo);
                        } else {
                            payMode = "10";
                            payTradeNo = orderPayInfo.getOrderNum();
                            String wapPayHtml = orderPayInfo.getPayStr();
                            Intent intent = new Intent();
                            intent.setClass(this, AsiaWapPayActivity.class);
                            intent.putExtra("order_info", wapPayHtml);
                            intent.putExtra("order_id", orderId);
                            intent.putExtra("finish_if_cancel", true);
                            startActivity(intent);
                        }
                    } else {
                        showToast(StringUtil.getStringRes(R.string.pay_order_fail_bwj02));
                    }
                }
                break;
        }
    }

    // Outside production both dialog buttons continue to the wap pay page
    private void showAsiaPayDialog(final OrderPayInfo orderPayInfo) {
        // Mirrors the production branch of case 5: it stores mode 10 and the trade number, then
        // opens AsiaWapPayActivity with the same extras.
        View.OnClickListener gotSwipeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderPayInfo != null && !TextUtils.isEmpty(orderPayInfo.getPayStr())) {
                    payMode = "10";
                    payTradeNo = orderPayInfo.getOrderNum();
                    String wapPayHtml = orderPayInfo.getPayStr();
                    Intent asiaPayDialogIntent = new Intent();
                    asiaPayDialogIntent.setClass(Cart3NewActivity.this, AsiaWapPayActivity.class);
                    asiaPayDialogIntent.putExtra("order_info", wapPayHtml);
                    asiaPayDialogIntent.putExtra("order_id", orderId);
                    asiaPayDialogIntent.putExtra("finish_if_cancel", true);
                    startActivity(asiaPayDialogIntent);
                }
            }
        };
        displayDialog(null, "给你一首歌的时间切外网", "我不想切", gotSwipeListener, "已经切好", gotSwipeListener);
    }

    /**
     * Dispatches on the pay type code, and a code not listed here does nothing. Both state fields
     * are cleared first, so a poll that fires before the new attempt records its mode returns
     * without a request.
     */
    public void startPay(String orderNum, String payType) {
        payTradeNo = "";
        payMode = "";
        // Here PayManager runs the payment and reports to payResultListener. Mode 4 is set after
        // pay() returns; mode 4 polls without a trade number, so the empty payTradeNo is accepted.
        if (TextUtils.equals(payType, "ASIA_PAY")) {
            PayRequest request = new PayRequest(orderNum, "", PayRequest.PayPageType.CART3, PayChannel.ASIA_PAY);
            PayManager payManager = new PayManager(Cart3NewActivity.this, request);
            payManager.setPayListener(payResultListener);
            payManager.pay();
            payMode = "4";
        } else if (TextUtils.equals(payType, "GLOBAL_PAY")) {
            // The result comes back to onResult as case 5.
            GlobalPayRequest request = new GlobalPayRequest(orderNum, "GLOBAL_PAY");
            request.setStatistics(StatisticsTracker.Module.PAY, Cart3NewActivity.class.getName(), "ofsHK-errGlobalPay", "车3发起globalpay失败");
            request.setOnResultListener(Cart3NewActivity.this);
            request.setId(5);
            showLoadingView();
            request.execute();
        } else if (TextUtils.equals(payType, "PAYME")) {
            // Sends the request only when the named package is installed; otherwise it shows a
            // toast. The result comes back as case 4.
            if (ApkUtils.isPackageInstalled(Cart3NewActivity.this, "hk.com.hsbc.paymefromhsbc")) {
                WapMPayRequest request = new WapMPayRequest(orderNum, "PAYME");
                request.setStatistics(StatisticsTracker.Module.PAY, Cart3NewActivity.class.getName(), "ofsHK-errPayMe", "车3发起payme失败");
                request.setOnResultListener(Cart3NewActivity.this);
                request.setId(4);
                showLoadingView();
                request.execute();
            } else {
                displayToast("請先安裝PayMe客戶端");
            }
        } else if (TextUtils.equals(payType, "OCTOPUS")) {
            // The app-based types from here on share startNetPay. They differ only in the package
            // checked and in the statistics code and message. A missing app gives a toast and
            // sends no request.
            if (ApkUtils.isPackageInstalled(Cart3NewActivity.this, "com.octopuscards.nfc_reader")) {
                startNetPay(orderNum, payType, "ofsHK-errOctopus", "车3发起八达通失败");
            } else {
                displayToast("請先安裝八達通客戶端");
            }
        } else if (TextUtils.equals(payType, "WECHAT_PAY")) {
            if (ApkUtils.isPackageInstalled(Cart3NewActivity.this, "com.tencent.mm")) {
                startNetPay(orderNum, payType, "ofsHK-errWeChatPay", "车3发起微信支付失败");
            } else {
                displayToast("請先安裝微信客戶端");
            }
        } else if (TextUtils.equals(payType, "ALIPAY_CN")) {
            // The package checked depends on SuningUrl.ENVIRONMENT: the first name in production,
            // the second everywhere else.
            String aliPayPkgName = "prd".equals(SuningUrl.ENVIRONMENT) ? "com.eg.android.AlipayGphone" : "com.eg.android.AlipayGphoneRC";
            if (ApkUtils.isPackageInstalled(Cart3NewActivity.this, aliPayPkgName)) {
                startNetPay(orderNum, payType, "ofsHK-errAliPay", "车3发起支付宝大陆失败");
            } else {
                displayToast("請先安裝支付寶大陸版客戶端");
            }
        } else if (TextUtils.equals(payType, "ALIPAY_HK")) {
            if (ApkUtils.isPackageInstalled(Cart3NewActivity.this, "hk.alipay.wallet")) {
                startNetPay(orderNum, payType, "ofsHK-errAliPayHK", "车3发起支付宝HK失败");
            } else {
                displayToast("請先安裝支付寶香港客戶端");
            }
        }
    }

    /**
     * Takes the first item marked default and pays for orderId with its type code. An empty list
     * returns silently, while a list with no default item shows a toast.
     */
    private void payWithSelected() {
        if (payMethods == null || payMethods.isEmpty()) {
            return;
        }
        boolean hasSelect = false;
        PayTypeInfo selectedItem = null;
        for (PayTypeInfo currentItem : payMethods) {
            if (currentItem.isDefault()) {
                hasSelect = true;
                selectedItem = currentItem;
                break;
            }
        }
        if (!hasSelect) {
            displayToast("請選擇支付方式");
        } else {
            startPay(orderId, selectedItem.getPayTypeCode());
        }
    }

    private void setupPayList() {
        // A fresh adapter is built over the shared payMethods list each time pay types are
        // applied.
        payAdapter = new PayTypeAdapter(Cart3NewActivity.this, payMethods, payMethodListener);
        cartRecycler.setAdapter(payAdapter);
        payAdapter.notifyDataSetChanged();
    }

    private void initCountdown() {
        // Created only once. When time runs out, an alert offers a button that opens the order
        // list, and the countdown view is kept visible.
        if (orderCountdown == null) {
            CountdownHelper.CountdownListener countdownListener = new CountdownHelper.CountdownListener() {
                @Override
                public void onFinish() {
                    displayAlertMessag(getString(R.string.ts_pay_countdown_to_order_content), getString(R.string.ts_pay_countdown_to_order_btn_text),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    new ActivityNavigator(Cart3NewActivity.this, true).openOrderList();
                                }
                            });
                    countdownView.setVisibility(View.VISIBLE);
                }
            };
            orderCountdown = new CountdownHelper(this, null, countdownView, countdownListener);
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        // Without an orderId no query is sent, so no pay types are loaded.
        sourceType = intent.getIntExtra(CartConstants.cartBackType, 0);
        orderId = intent.getStringExtra("orderId");
        finishOnExit = (sourceType == 1);
        if (!TextUtils.isEmpty(orderId)) {
            queryPayType(orderId);
        }
    }

    private void initViews() {
        priceLayout = (LinearLayout) findViewById(R.id.rl_order_price);
        priceText = (TextView) findViewById(R.id.tv_order_price);
        rootScrollView = (CustomFixNestedScrollView) findViewById(R.id.sv_cart3_root);
        cartRecycler = (SafeRecyclerView) findViewById(R.id.rv_recycle);
        cartRecycler.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, the list moves together with the outer
        // CustomFixNestedScrollView instead of scrolling on its own.
        cartRecycler.setNestedScrollingEnabled(false);
        countdownView = (TsTimerView) findViewById(R.id.ttv_countdown);
        bottomButton = (TextView) findViewById(R.id.tmcbv_bottom);
        payTipLayout = (RelativeLayout) findViewById(R.id.rl_pay_tip);
        payTipTitle = (TextView) findViewById(R.id.tv_pay_tip);
        payTipDesc = (TextView) findViewById(R.id.tv_pay_tip_desc);
        payTipCheck = (ImageView) findViewById(R.id.cb_mpay_tip);
        // Stays hidden until refreshPayTip finds an agreement on the selected type.
        payTipLayout.setVisibility(View.GONE);

        ClickStatHelper.trackExposure("a3XEFEAaaa", "002", "773002001");
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickStatHelper.trackClick("a3XEFEAaaa", "002", "773002001");
                // While the tip is shown and the switch tag is null or false, the terms dialog
                // opens instead of paying. A hidden tip never blocks payment.
                if (payTipLayout.getVisibility() == View.VISIBLE && (payTipCheck.getTag() == null || !(boolean) payTipCheck.getTag())) {
                    showTermsDialog(termsText);
                } else {
                    payWithSelected();
                }
            }
        });
        initCountdown();
    }

    /**
     * Opens OrderListNewActivity directly with its entry flags. This activity is not finished
     * here.
     */
    private void openOrderList() {
        Intent intent = new Intent();
        intent.putExtra("enter_from_flag", 0);
        intent.setClass(this, OrderListNewActivity.class);
        intent.putExtra("updateAgain", true);
        intent.putExtra("fromFlag", "afterSuccess");
        startActivity(intent);
    }

    private void refreshAgreeSwitch() {
        // The tag on payTipCheck is the only store of agreement consent, and null counts as off.
        // This method only redraws the switch image to match the tag.
        boolean agreeTermsSwitch = payTipCheck.getTag() != null ? (boolean) payTipCheck.getTag() : false;
        if (agreeTermsSwitch) {
            payTipCheck.setImageResource(R.drawable.icon_cart2_switch_on);
        } else {
            payTipCheck.setImageResource(R.drawable.icon_cart2_switch_off);
        }
    }

    private void cancelCountdown() {
        if (orderCountdown != null) {
            orderCountdown.cancel();
        }
    }

    private void trackPage() {
        getPageStatisticsData().setPageName(getStatisticsTitle());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("100083/null");
        getPageStatisticsData().setLayer4(getString(R.string.layer4_trade_cart3));
    }

    public void queryPayStatus() {
        // Example: after case 2, payMode is 9 and payTradeNo holds the order number, so a request
        // with id 3 is sent. With mode 4 the request goes out even when payTradeNo is empty. Right
        // after startPay clears both fields, the method returns without a request.
        if (!TextUtils.equals("9", payMode) && !TextUtils.equals("4", payMode) && !TextUtils.equals("10", payMode)) {
            return;
        }
        if ((TextUtils.equals("9", payMode) || TextUtils.equals("10", payMode)) && TextUtils.isEmpty(payTradeNo)) {
            return;
        }
        SuningLog.e("PayFlow", "主动触发查询支付状态");
        SuningNetTask<JSONObject> task = new PayStatusRequest(payTradeNo, orderId, payMode);
        task.setOnResultListener(this);
        task.setId(3);
        task.execute();
    }

    private void showToast(String toast) {
        displayToast(toast);
    }

    private void startNetPay(String orderNum, final String payType, String statisticsCode, String statisticsInfo) {
        // The result comes back as case 2, carrying the PayHashParams used to launch the SDK.
        MPayRequest request = new MPayRequest(orderNum, payType);
        request.setStatistics(StatisticsTracker.Module.PAY, Cart3NewActivity.class.getName(), statisticsCode, statisticsInfo);
        request.setOnResultListener(Cart3NewActivity.this);
        request.setId(2);
        showLoadingView();
        request.execute();
    }

    public void queryPayType(String orderId) {
        // Shows the loading view that case 1 in onResult hides again.
        QueryPayMethodsRequest request = new QueryPayMethodsRequest(orderId);
        request.setStatistics(StatisticsTracker.Module.PAY, Cart3NewActivity.class.getName(), "ofsHK-errPayType", "车3查询支付方式失败");
        request.setOnResultListener(Cart3NewActivity.this);
        request.setId(1);
        showLoadingView();
        request.execute();
    }

    private void showExitDialog() {
        // Cancel has no listener, so it only closes the dialog. Confirm closes this page when
        // finishOnExit is true and otherwise opens the order list.
        View.OnClickListener dialogOnConfirm = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finishOnExit) {
                    finish();
                } else {
                    openOrderList();
                }
            }
        };
        displayDialog(null, getString(R.string.pay_not_finish_prompt),
                getString(R.string.pub_cancel), null, getString(R.string.pub_confirm), dialogOnConfirm);
    }

    private void refreshPriceView(PayTypeListResult result) {
        priceLayout.setVisibility(View.INVISIBLE);
        ViewUtils.setDisplayState(priceLayout, true);
        // The delegate reads priceText when the accessibility node is built, so the spoken price
        // follows whatever text is set below.
        priceLayout.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setContentDescription(StringUtil.getFormattedString(R.string.accessibility_cart3_real_pay_price, priceText.getText()));
            }
        });
        // A null result or an empty amount hides both the price layout and the price text.
        if (result == null || TextUtils.isEmpty(result.getPayAmt())) {
            priceLayout.setVisibility(View.GONE);
            priceText.setVisibility(View.GONE);
        } else {
            priceLayout.setVisibility(View.VISIBLE);
            priceText.setVisibility(View.VISIBLE);
            priceText.setText(PriceSpanUtil.buildPriceSpan(this, result.getPayAmt(), 0.6f, 0.5f, false));
        }
    }

    private void startCountdown(PayTypeListResult result) {
        // Passes the server's countdown string to the helper unchanged; a null result or an empty
        // time leaves the helper idle.
        if (result == null || TextUtils.isEmpty(result.getCountDownTime())) {
            return;
        }
        orderCountdown.start(result.getCountDownTime());
    }

    private void showTermsDialog(String str) {
        String msg = "僅以此聲明本人已年滿18歲（declare that I am over 18 years old），本人點擊“確認付款”即代表本人已閱讀並同意《風險告知書及購物須知》及本網站所有相關條款";
        // Shows the selected type's agreement text when there is one, and the built-in statement
        // otherwise.
        String msg4Show = TextUtils.isEmpty(str) ? msg : str;
        View.OnClickListener onConfirmPay = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean agreeTermsSwitch = payTipCheck.getTag() != null ? (boolean) payTipCheck.getTag() : false;
                // The dialog opens only while the switch is off, so flipping the tag turns consent
                // on. The switch image is redrawn before the payment starts.
                payTipCheck.setTag(!agreeTermsSwitch);
                refreshAgreeSwitch();
                payWithSelected();
            }
        };
        displayDialog(null, msg4Show,
                "我再想想", null, "同意並下單", onConfirmPay);
    }

    private void applyPayInfo(PayTypeListResult result) {
        // Stores the result first, because refreshPayTip later reads the amount from the same
        // object.
        payInfo = result;
        refreshPriceView(result);
        startCountdown(payInfo);
        // A failed query or an empty type list still leaves one available item marked default, so
        // the pay button can still start a payment.
        if (payInfo == null || payInfo.getPayTypes() == null || payInfo.getPayTypes().isEmpty()) {
            PayTypeInfo defaultPayItem = new PayTypeInfo(PayType.ASIA_PAY);
            defaultPayItem.setAvailable(true);
            defaultPayItem.setPayTypeCode("ASIA_PAY");
            defaultPayItem.setPayTypeName("asiaPay");
            defaultPayItem.setPayTypeDesc("VISA/Masterpass/Union Pay銀聯/Samsung Pay");
            defaultPayItem.setDefault(true);
            payMethods.clear();
            payMethods.add(defaultPayItem);
            setupPayList();
        } else {
            payMethods.clear();
            payMethods.addAll(payInfo.getPayTypes());
            setupPayList();
        }
        // Runs after the list is rebuilt, so the button text and tip follow the newly default
        // item.
        refreshPayTip(payInfo);
    }

    private void refreshPayTip(PayTypeListResult result) {
        // Uses only the first default item; when there is none, the button and tip keep their
        // previous state. Example: an item named Card with an amount of 120.00 gives the button
        // text Card支付$120.00, and with no amount just Card支付.
        if (payMethods.isEmpty()) {
            return;
        }
        for (PayTypeInfo infoItem : payMethods) {
            if (!infoItem.isDefault()) {
                continue;
            }
            String btnText = infoItem.getPayTypeName() + "支付";
            if (result != null && !TextUtils.isEmpty(result.getPayAmt())) {
                btnText = btnText + "$" + result.getPayAmt();
            }
            bottomButton.setText(btnText);
            // With a complete agreement, the tip shows the title inside an HTML string resource
            // plus the description. Tapping the title opens the agreement URL, and tapping the
            // check image flips the consent tag.
            if (infoItem.isAgreementComplete()) {
                String url = infoItem.getMobileAgreementUrl();
                String title = infoItem.getAgreementTitle();
                String desc = infoItem.getAgreementDesc();
                payTipLayout.setVisibility(View.VISIBLE);
                payTipTitle.setText(Html.fromHtml(getString(R.string.act_shopping_cart2_pay_tip_title, title)));
                payTipDesc.setText(desc);
                termsText = desc;
                payTipTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PageRouterUtils.homeBtnForward(url);
                    }
                });
                payTipCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean agreeTermsSwitch = payTipCheck.getTag() != null ? (boolean) payTipCheck.getTag() : false;
                        payTipCheck.setTag(!agreeTermsSwitch);
                        refreshAgreeSwitch();
                    }
                });
            } else {
                // Empty listeners replace the ones set for an earlier selection, so the hidden tip
                // views no longer react to taps.
                payTipLayout.setVisibility(View.GONE);
                payTipTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                payTipCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
            break;
        }
    }

    /**
     * Used only by the PayManager path in startPay. Cancel and failure just show a toast; the
     * status poll on the next resume is what detects the outcome.
     */
    private PayManager.PayListener payResultListener = new PayManager.PayListener() {
        @Override
        public boolean onPaySuccess(PayManager payManager) {
            return false;
        }

        @Override
        public void onPayCancel(PayManager payManager) {
            showToast(getString(R.string.act_cart2_pay_canceled));
        }

        @Override
        public void onPayFail(PayManager payManager, String code, String errorInfo) {
            showToast(errorInfo);
        }
    };

    private void startMpaySdk(PayHashParams params) {
        // Production uses the live server; every other environment uses the test server with
        // MpayService.Env.TESTING.
        String serverUrl = "prd".equals(SuningUrl.ENVIRONMENT) ? "https://www.mpaymall.com" : "http://demo.mobiletech.com.hk";
        MpayService mpayService = "prd".equals(SuningUrl.ENVIRONMENT) ? new MpayService(serverUrl) :
                new MpayService(serverUrl, MpayService.Env.TESTING);
        String version = params.getVersion();
        String merchantId = params.getMerchantId();
        String merchantTid = params.getMerchantTid();
        final String orderNum = params.getOrderNum();
        String dateTime = params.getDateTime();
        String amount = params.getAmount();
        String currency = params.getCurrency();
        String payMethod = params.getPayMethod();
        String customizedData = params.getCustomizedData();
        String returnUrl = params.getReturnUrl();
        String notifyUrl = params.getNotifyUrl();
        String locale = params.getLocale();
        String storeId = params.getStoreId();
        String signMethod = params.getSignMethod();
        String salt = params.getSalt();
        String hash = params.getHash();
        SuningLog.e("System.err", "orderNum:" + orderNum);
        // The SDK request is filled field by field from the server-provided hash params, and a few
        // positions are passed as empty strings.
        mpayService.pay(Cart3NewActivity.this,
                new MpayPay.Request(version, merchantId, merchantTid, orderNum,
                        dateTime, amount, currency, hash, payMethod,
                        customizedData, returnUrl, notifyUrl, locale,
                        "", storeId,
                        "", "", signMethod, salt),
                new MpayPay.Callback() {
                    @Override
                    public void onResponse(final MpayPay.Response response) {
                        // The callback's work is moved to the main thread, where the finishing
                        // check runs before any toast or poll.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }

                                SuningLog.e("PayFlow", "支付回調");

                                // Outside production the response is shown in a long toast, or a
                                // note to confirm the status by API when the response or its code
                                // is empty. Production shows nothing.
                                String resultInfo = "prd".equals(SuningUrl.ENVIRONMENT) ? "" :
                                        (null != response && null != response.getRspCode() &&
                                                !response.getRspCode().isEmpty()) ?
                                                "on response, " + response.toString() :
                                                "Invalid response, call api to confirm payment status";
                                if (!"prd".equals(SuningUrl.ENVIRONMENT)) {
                                    if (null != response && null != response.getRspCode() &&
                                            !response.getRspCode().isEmpty()) {
                                        SuningLog.e("PayFlow", "第三方支付回調有response");
                                        SuningLog.e("PayFlow", resultInfo);
                                        Toast.makeText(getApplicationContext(),
                                                resultInfo, Toast.LENGTH_LONG).show();
                                    } else {
                                        SuningLog.e("PayFlow", "第三方支付回調空值");
                                        SuningLog.e("PayFlow", resultInfo);
                                        Toast.makeText(getApplicationContext(),
                                                resultInfo, Toast.LENGTH_LONG).show();
                                    }
                                }
                                // The response itself does not decide the outcome. The same
                                // delayed status check used by onResume is posted, so the server's
                                // answer in case 3 settles the payment.
                                if (pollTask == null) {
                                    return;
                                }
                                handler.postDelayed(pollTask, 300);
                            }
                        });
                    }
                });
        // Logged as soon as pay() returns, before the callback has run.
        SuningLog.e("PayFlow", "喚起支付sdk");
    }
}
