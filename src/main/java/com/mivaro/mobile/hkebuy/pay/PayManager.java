/*
 * Starts a payment for an order and routes its outcome back to the caller. pay() picks a channel,
 * using ASIA_PAY when none is set. dispatchPayType then either opens Cart3NewActivity for MPAY or
 * sends an AsiaPayRequest. onResult matches that request's task id 11 and either opens
 * AsiaWapPayActivity or reports failure through PayListener. lifecycleCallbacks shows and hides
 * the SuningActivity loading view around each task, and PayHandler turns a result-map message into
 * success, cancel or failure callbacks.
 */
package com.mivaro.mobile.hkebuy.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.pay.request.AsiaPayRequest;
import com.mivaro.mobile.hkebuy.pay.util.CartConstants;
import com.mivaro.mobile.hkebuy.pay.util.PriceSpanUtil;
import com.mivaro.mobile.hkebuy.shopcart.ui.StatisticsTracker;
import com.mivaro.mobile.hkebuy.service.pay.model.AliPayResult;
import com.mivaro.mobile.hkebuy.service.pay.model.PayChannel;
import com.mivaro.mobile.hkebuy.service.pay.model.PayRequest;
import com.mivaro.mobile.hkebuy.service.pay.ui.AsiaWapPayActivity;
import com.mivaro.mobile.hkebuy.service.pay.ui.Cart3NewActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog.ConfirmDialog;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.service.system.DeviceInfoService;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Pay manager.
 */

public class PayManager implements SuningNetTask.OnResultListener {

    private PayRequest payInfo;
    private PayListener payListener;
    private Activity activity;

    public interface PayListener {
        /**
         * Returning true means the listener handled success; returning false, or having no
         * listener, makes PayHandler open the order page.
         */
        boolean onPaySuccess(PayManager manager);

        void onPayCancel(PayManager manager);

        /**
         * On pay fail.
         *
         * @param manager            current payment manager
         * @param resultCodeOrStatus result code of the failed payment, empty when the request failed
         */
        void onPayFail(PayManager manager, String resultCodeOrStatus, String message);
    }

    /**
     * Loading is shown unless the task's loading type is 0 and hidden on finish unless it is 2;
     * cancel always hides it. Nothing happens when the activity is not a SuningActivity.
     */
    private SuningNetTask.LifecycleCallbacks lifecycleCallbacks = new SuningNetTask.LifecycleCallbacks() {

        @Override
        public <T> void onStart(SuningNetTask<T> task) {
            if (!(activity instanceof SuningActivity)) {
                return;
            }
            if (task.getLoadingType() == 0) {
                return;
            }

            ((SuningActivity) activity).showLoadingView(task.isLoadingCancelable());
        }

        @Override
        public <T> void onFinished(SuningNetTask<T> task) {
            if (!(activity instanceof SuningActivity)) {
                return;
            }
            if (task.getLoadingType() == 2) {
                return;
            }

            ((SuningActivity) activity).hideLoadingView();
        }

        @Override
        public <T> void onCanceled(SuningNetTask<T> task) {
            if (!(activity instanceof SuningActivity)) {
                return;
            }

            ((SuningActivity) activity).hideLoadingView();
        }
    };

    public PayManager(Activity activity, PayRequest request) {
        this.activity = activity;
        this.payInfo = request;
        // The no-argument Handler constructor binds to the constructing thread's Looper, so a
        // PayManager must be created on a thread that has one, such as the main thread.
        new PayHandler(this);
    }

    /**
     * Holds its owner weakly so a pending message does not keep the PayManager and its activity
     * alive; messages are ignored once the owner is gone or its activity is finishing.
     */
    private static class PayHandler extends Handler {

        private WeakReference<PayManager> ownerRef;

        public PayHandler(PayManager owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            PayManager owner = ownerRef.get();
            if (owner != null && !owner.activity.isFinishing()) {
                // msg.obj must be a Map of result fields; the raw cast is what makes the unchecked
                // suppression necessary.
                AliPayResult payResult = new AliPayResult((Map) msg.obj);

                if (payResult.isSuccess()) {
                    if (owner.payListener == null || !owner.payListener.onPaySuccess(owner)) {
                        new ActivityNavigator(owner.activity, true).openPayOrder(owner.payInfo.orderInfo);
                    }
                } else if (payResult.isCancelled()) {
                    if (owner.payListener != null) {
                        owner.payListener.onPayCancel(owner);
                    }
                } else {
                    // The "go to orders" dialog appears only on the CART3 page and only for
                    // failures other than network errors; the listener is told of the failure
                    // either way.
                    if (owner.payInfo.pageType == PayRequest.PayPageType.CART3 && payResult.isNotNetworkError()) {
                        if (owner.activity.isFinishing()) {
                            return;
                        }
                        ConfirmDialog confirmDialog = new ConfirmDialog(owner.activity, "", payResult.getMessage(), StringUtil.getStringRes(R.string.pay_to_order), new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm(boolean confirm) {
                                new ActivityNavigator(owner.activity, true).openOrderList();
                            }
                        }, false);
                        confirmDialog.show();
                    }

                    if (owner.payListener != null) {
                        owner.payListener.onPayFail(owner, payResult.getResultStatus(), payResult.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Setting ASIA_PAY here means a request without a channel goes straight to the AsiaPay network
     * request.
     */
    private void startMpayCart() {
        payInfo.setPayChannel(PayChannel.ASIA_PAY);
        dispatchPayType(payInfo.payChannel);
    }

    /** @param task 网络任务 **/
    private void executeTask(SuningJsonTask task) {
        // A null task is ignored; otherwise this manager is attached as the result listener and
        // loading callbacks are attached before execution, so the result reaches onResult.
        if (task != null) {
            task.setOnResultListener(this);
            task.setLifecycleCallbacks(lifecycleCallbacks);
            task.execute();
        }
    }

    public static String getClientTag() {
        DeviceInfoService deviceInfoService = SuningApplication.getInstance().getDeviceInfoService();
        // Version "1.2" and channel "101" give "MOBILE|02|05|1.2|101".
        return "MOBILE|02|05|" + deviceInfoService.versionName + "|" + deviceInfoService.channelID;
    }

    public void requestAsiaPayError() {
        AsiaPayRequest asiaPayRequest = new AsiaPayRequest(payInfo.orderInfo);
        asiaPayRequest.setTrackInfo(StatisticsTracker.Module.PAY,
                Cart3NewActivity.class.getName(), "ofsHK-errAsiaPay", "车3发起asiapay失败");
        // Id 11 is the value onResult matches to route the response to handleAsiaPayResult.
        asiaPayRequest.setId(11);
        executeTask(asiaPayRequest);
    }

    public void pay() {
        if (payInfo.payChannel == null) {
            startMpayCart();
        } else {
            dispatchPayType(payInfo.payChannel);
        }
    }

    private void dispatchPayType(PayChannel channel) {
        // channel is not null here because pay() sets ASIA_PAY first when it is missing; channels
        // other than MPAY and ASIA_PAY do nothing.
        switch (channel) {
            case MPAY:
                startAsiaPayCart();
                break;
            case ASIA_PAY:
                requestAsiaPayError();
                break;
            default:
                break;
        }
    }

    private void startAsiaPayCart() {
        Intent intent = new Intent(activity, Cart3NewActivity.class);
        intent.putExtra("orderId", payInfo.orderInfo);
        String orderPrice = payInfo.extraInfo;
        // A missing price is sent as an empty string.
        intent.putExtra("orderPrice", (orderPrice != null) ? orderPrice : "");
        if (payInfo.isSecondPay()) {
            intent.putExtra("second_pay", true);
        }
        // 告知Cart3新页来源
        if (null != payInfo && null != payInfo.pageType) {
            intent.putExtra("cart3_page_sourc", payInfo.pageType.toString());
        }
        // Second payments force backType to 1 before it is written into the intent.
        if (payInfo.isSecondPay()) {
            payInfo.backType = 1;
        }
        intent.putExtra(CartConstants.cartBackType, payInfo.backType);
        activity.startActivity(intent);

        // The launching screen closes for, say, a CART3 request, but stays open for ORDER or
        // ORDER_DETAIL requests or when it is already finished.
        if (shouldCloseAfterPay(activity, payInfo)) {
            activity.finish();
        }
    }

    public static boolean shouldCloseAfterPay(Activity activity, PayRequest request) {
        return !PriceSpanUtil.isActivityFinished(activity) &&
                request != null &&
                request.pageType != PayRequest.PayPageType.ORDER &&
                request.pageType != PayRequest.PayPageType.ORDER_DETAIL;
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // Results of cancelled tasks are dropped, so they neither open a page nor report a
        // failure.
        if (task.isCanceled()) {
            return;
        }
        switch (task.getId()) {
            case 9:
                handleMpayResult(result);
                break;
            case 11:
                handleAsiaPayResult(result);
                break;
            default:
                break;
        }
    }

    private void handleMpayResult(SuningNetResult result) {
    }

    private void handleAsiaPayResult(SuningNetResult result) {
        if (result.isSuccess()) {
            // The response data, converted to a string, becomes the order_info that
            // AsiaWapPayActivity receives.
            String payOrderInfo = String.valueOf(result.getData());
            Intent intent = new Intent();
            intent.setClass(activity, AsiaWapPayActivity.class);
            intent.putExtra("order_info", payOrderInfo);
            intent.putExtra("order_id", payInfo.orderInfo);
            intent.putExtra("order_price", payInfo.extraInfo);
            // The pay page should close on cancel for second payments and for payments started
            // from CART3.
            intent.putExtra("finish_if_cancel", payInfo.isSecondPay() || payInfo.pageType == PayRequest.PayPageType.CART3);
            activity.startActivity(intent);
        } else {
            if (payListener != null) {
                String msg = result.getErrorMessage();
                // The empty result code marks this as a request failure rather than a payment
                // result; an empty server message is replaced by a local string resource.
                payListener.onPayFail(this, "", TextUtils.isEmpty(msg) ? StringUtil.getStringRes(R.string.pay_order_fail_bwj02) : msg);
            }
        }
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

}
