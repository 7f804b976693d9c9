/*
 * Handles payment hooks for a web view: a camera check requested by the page, and interception of
 * payment and order URLs so that they open native order screens. onOverrideUrlLoading reads order
 * ids and a response code from the URL, then picks the pay-order page or the order list. Outside
 * the "prd" environment it asks for confirmation first. Results reach the page by loading
 * javascript: URLs on the main thread. The two PayManager listeners and the dialog methods map
 * payment outcomes to dialogs, order screens or page callbacks, and all of these use mActivity set
 * in pluginInitialize.
 */
package com.mivaro.mobile.hkebuy.base.webview.plugins;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.pay.PayManager;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.MyOrderListActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderListNewActivity;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.switchs.util.SwitchManager;
import com.mivaro.mobile.ucwv.plugin.Args;
import com.mivaro.mobile.ucwv.plugin.CallbackContext;
import com.mivaro.mobile.ucwv.plugin.Plugin;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;

public class Pay extends Plugin {
    protected static final String TAG = "SnappApp";

    Activity mActivity;

    /** 支付助手 */
    private PayManager mPayAssistant;

    @Override
    protected void pluginInitialize() {
        this.mActivity = mWebviewInterface.getActivity();
    }

    @Override
    public boolean execute(String action, Args args, CallbackContext callbackContext) throws JSONException {
        if ("SNCallRealName".equals(action)) {

            return true;
        } else if ("SNGetCameraPermission".equals(action)) {
            accessCameraPermission();
            return true;
        }
        // Any other action gets an empty error callback and false.
        callbackContext.error("");
        return false;
    }

    /** 检测摄像头权限 */
    private void accessCameraPermission() {
        try {
            // Opening the camera is the probe. A null result or any exception reports 'false' to
            // the page's cameraPession function; otherwise the page gets 'true' and the camera is
            // released right away.
            Camera mCamera = Camera.open();
            if (mCamera == null) {
                // Page calls go through a main-looper Handler so that loadUrl runs on the main
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:cameraPession(\'false\')");
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:cameraPession(\'true\')");
                    }
                });
                // 当做完相关操作后要立即释放相机，释放资源
                mCamera.release();
            }
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:cameraPession(\'false\')");
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onOverrideUrlLoading(String url) {
        // 支付结果回跳：解析订单号与返回码
        if (url.contains("cart4") && url.contains("rspcode") && url.contains("customizeddata")) {
            // This branch runs only when the URL has all three markers, and it is checked before
            // the cart4?id branch, so such URLs never reach that one. The query is split on '&'
            // and each piece is tested by substring.
            String orderIds = "";
            String rescode = "";
            String[] array = url.split("&");
            for (String tempStr : array) {
                // The customizeddata piece is URL-decoded, or left raw if decoding throws, then
                // split on '='. It is used only if that gives exactly two parts. Its value must
                // contain '#', and the text before the first '#' becomes orderIds.
                if (tempStr.contains("customizeddata")) {
                    try {
                        tempStr = URLDecoder.decode(tempStr, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    SuningLog.e("yinzl", "customizeddata:" + tempStr);
                    String[] jsTemp = tempStr.split("=");
                    if (jsTemp.length == 2) {
                        String[] str = jsTemp[1].split("#");
                        if (str.length > 1) {
                            orderIds = str[0];
                            SuningLog.e("yinzl", "orderIds:" + orderIds);
                        }
                    }
                }
                if (tempStr.contains("rspcode")) {
                    // The -1 limit keeps a trailing empty value, so rspcode= yields an empty code
                    // rather than a one-element array.
                    String[] codeTemp = tempStr.split("=", -1);
                    if (codeTemp.length > 1) {
                        rescode = codeTemp[1];
                    }
                }
            }
            // For example, customizeddata=A1%23B&rspcode=100 decodes to A1#B, giving orderIds A1
            // and code 100, which opens the pay-order page. An empty id, or any code other than
            // 100 or 134, opens the order list instead. Both paths consume the URL.
            if (!TextUtils.isEmpty(orderIds) && (TextUtils.equals("100", rescode) || TextUtils.equals("134", rescode))) {
                ActivityNavigator navigator = new ActivityNavigator(mActivity, true);
                navigator.openPayOrder(orderIds);
                return true;
            } else {
                ActivityNavigator navigator = new ActivityNavigator(mActivity, true);
                navigator.openOrderList();
            }
            return true;
        }
        if (url.contains("cart4?id")) {
            // The id is the value of the first '&' piece containing ?id, taken between its first
            // and second '='. Later pieces are not examined.
            String[] urlArray = url.split("&");
            String orderIds = "";
            if (urlArray != null) {
                for (String temp : urlArray) {
                    if (temp != null && temp.contains("?id")) {
                        String[] idTemp = temp.split("=", -1);
                        if (idTemp.length > 1) {
                            orderIds = idTemp[1];
                        }
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(orderIds)) {
                final String finalOrderIds = orderIds;
                // Outside the "prd" environment, navigation waits for the dialog. An empty id
                // returns false, so the web view loads the URL itself.
                if (!"prd".equals(SuningUrl.ENVIRONMENT)) {
                    showChangeDialog(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityNavigator navigator = new ActivityNavigator(mActivity, true);
                            navigator.openPayOrder(finalOrderIds);
                        }
                    });
                } else {
                    ActivityNavigator navigator = new ActivityNavigator(mActivity, true);
                    navigator.openPayOrder(orderIds);
                }
                return true;
            } else {
                return false;
            }
        } else if (url.contains("order/orderList.html")) {
            // This uses the same confirmation gating as the cart4?id branch, but leads to the
            // order list and always consumes the URL.
            if (!"prd".equals(SuningUrl.ENVIRONMENT)) {
                showChangeDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityNavigator navigator = new ActivityNavigator(mActivity, true);
                        navigator.openOrderList();
                    }
                });
            } else {
                ActivityNavigator navigator = new ActivityNavigator(mActivity, true);
                navigator.openOrderList();
            }
            return true;
        }
        return false;
    }

    /**
     * mActivity is cast without a check, so this needs the activity type that provides
     * displayDialog. The same listener is attached to both buttons, so either choice proceeds.
     */
    private void showChangeDialog(View.OnClickListener listener) {
        ((SuningActivity) mActivity).displayDialog(null, "给你一首歌的时间切内网", "我不想切", listener, "已经切好", listener);
    }

    /** 支付结果监听器 */
    private PayManager.PayListener mPayResultLitener = new PayManager.PayListener() {

        // Cancel and failure both open a single-button dialog that leads to the order list.
        // Failure falls back to the pay_order_fail string when no message is given. Success does
        // nothing and returns false.
        @Override
        public void onPayCancel(PayManager payManager) {
            showToOrderInfoDialog(mActivity.getString(R.string.act_cart2_pay_canceled));
        }

        @Override
        public void onPayFail(PayManager payManager, String payType, String failMessage) {
            if (TextUtils.isEmpty(failMessage)) {
                failMessage = mActivity.getString(R.string.pay_order_fail);
            }
            showToOrderInfoDialog(failMessage);
        }

        @Override
        public boolean onPaySuccess(PayManager payManager) {
            return false;
        }

    };

    /** 显示跳转到订单列表的Dialog */
    private void showToOrderInfoDialog(String message) {
        // The confirm button opens the new order list when AppConfig enables it, tagged with
        // enter_from_flag 0, and the older list otherwise. Both targets get fromFlag notPay and
        // updateAgain, and clear the activities above the target.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (AppConfig.isNewOrderListEnabled()) {
                    intent.putExtra("enter_from_flag", 0);
                    intent.setClass(mActivity, OrderListNewActivity.class);
                } else {
                    intent.setClass(mActivity, MyOrderListActivity.class);
                }

                intent.putExtra("fromFlag", "notPay");
                intent.putExtra("updateAgain", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mActivity.startActivity(intent);
            }
        };
        // If the activity is not of the dialog-capable type, no dialog appears and the message is
        // dropped.
        if (mActivity instanceof SuningActivity) {
            ((SuningActivity) mActivity)
                    .displayDialog(
                            null,
                            message,
                            null,
                            null,
                            mActivity.getString(R.string.pub_confirm),
                            listener);
        }
    }

    // 支付结果回传给网页
    private PayManager.PayListener mPayResultLitener2 = new PayManager.PayListener() {

        // Reports the outcome to the page through its payResult function as cancel, fail or
        // success. Unlike the listener above, success returns true.
        @Override
        public void onPayCancel(PayManager payManager) {
            webView.loadUrl("javascript:payResult(\'cancel\')");
        }

        @Override
        public void onPayFail(PayManager payManager, String payType, String failMessage) {
            webView.loadUrl("javascript:payResult(\'fail\')");
        }

        @Override
        public boolean onPaySuccess(PayManager payManager) {
            webView.loadUrl("javascript:payResult(\'success\')");
            return true;
        }
    };

    /** 显示支付成功后的提示Dialog */
    private void displayDialogAfterSuccess() {
        // 查看已购商品
        String resource1 = mActivity.getString(R.string.pay_query_order_aftersuccess_prompt);
        // 去逛逛
        String resource2 = mActivity.getString(R.string.pay_go_around_aftersuccess_prompt);
        // The view-orders button opens the order list through queryOrder, then finishes this
        // activity.
        View.OnClickListener listener1 = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                queryOrder();
                mActivity.finish();
            }
        };
        // The other button reads a class name from the GoAround switch, empty by default, and
        // hands it to PageRouterUtils.getDirectionActivity.
        View.OnClickListener listener2 = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SwitchManager switchMgr = SwitchManager.getInstance(SuningApplication.getInstance());
                String className= switchMgr.getSwitchValue("GoAround", "");
                PageRouterUtils.getDirectionActivity(className);
            }
        };
        // The dialog is shown only for the dialog-capable activity type, with the view-orders
        // button first.
        if (mActivity instanceof SuningActivity) {
            ((SuningActivity) mActivity).displayDialog(null,
                    mActivity.getString(R.string.pay_success_prompt_treaty),
                    resource1, listener1, resource2, listener2);
        }
    }

    /** 支付成功调转到订单查询页面 */
    private void queryOrder() {
        // Unlike showToOrderInfoDialog, this always targets the new order list and marks the entry
        // as afterSuccess.
        Intent intent = new Intent();
        intent.putExtra("enter_from_flag", 0);
        intent.setClass(mActivity, OrderListNewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("updateAgain", true);
        intent.putExtra("fromFlag", "afterSuccess");
        mActivity.startActivity(intent);
    }
}
