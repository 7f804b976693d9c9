/*
 * Shows the detail page of an order paid in two parts, a deposit and a retainage, and runs the
 * actions a user can take on it. On every resume, initData reads the order keys from the launching
 * Intent and starts a detail request. Each network task gets an id before execute(), and
 * resultListener sends its result to a handler by that id. A loaded order may trigger a second,
 * return-status request, whose result is merged into the product list before refreshOrderDetail
 * builds the product rows, buttons, prices, deposit and retainage state and the after-sale entry.
 * Clicks start payment, cancel, receipt confirmation, evaluation, logistics and invoice flows, and
 * several of these end by reloading the detail or by leaving through back().
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.webview.WebViewActivity;
import com.mivaro.mobile.hkebuy.chat.model.AfterSaleInfo;
import com.mivaro.mobile.hkebuy.display.search.util.StringFormatUtil;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.AdditionalEvaluateNewActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.GoodsEvaluateActivitys;
import com.mivaro.mobile.hkebuy.pay.PayManager;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.shopcart.ui.StatisticsTracker;
import com.mivaro.mobile.hkebuy.review.EvaluateInfo;
import com.mivaro.mobile.hkebuy.review.EvaluatePrepareInfo2;
import com.mivaro.mobile.hkebuy.review.net.ReviewContentTask;
import com.mivaro.mobile.hkebuy.service.pay.ui.Cart4Activity;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.MyLogisticsDetailActivity;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.custom.RecommendView;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.DistributionInfo;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.DeliveryRecord;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.DistributionDetail;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.request.CShopLogisticTask;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.request.LogisticSnTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.OrderServiceAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.custom.MyReserveOrderDetailProductView;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrderPackage;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyProductOrderDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyReserveOrderDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.ReturnServiceInfo;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.taskmodel.OrderServiceInfo;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.pay.OrderPayHelper;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.pay.OrderStatusMapper;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.CancelOrderTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.ConfirmCShopOrderTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.CouponUsableTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.NotifySendTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.QueryReserveOrderTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.ReturnStatusTask;
import com.mivaro.mobile.hkebuy.transaction.shopcart.custom.CartBannerView;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.jalnolia.ChatLauncher;
import com.mivaro.mobile.service.system.DeviceInfoService;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.LoginListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is itself the click listener for the views wired in bindClickListeners and
 * fillTreatyInfo, and onClick dispatches on the view id. Most fill and update methods dereference
 * both viewHolder and orderDetail, so they may run only after initViews and after a detail load
 * has succeeded.
 */
public class MyReserveOrderDetailActivity extends SuningActivity implements View.OnClickListener {
    /**
     * Order state codes. They are compared both with OrderStatusMapper output and with the
     * detail's own getOrderStateCode(). updateButtons and updateDepositStatus treat STATUS_EXPIRED
     * as the cancelled state.
     */
    private static final String STATUS_EXPIRED = "x";
    private static final String STATUS_RETURNED = "r";
    private static final String STATUS_PENDING = "M";
    /**
     * Payment-status codes for the deposit and retainage parts, read by updateDepositStatus.
     * DEPOSIT_NOT_PAID and FIRST_PHASE hold the same value, so a status that matches one matches
     * the other.
     */
    private static final String DEPOSIT_NOT_PAID = "1";
    private static final String DEPOSIT_PAID = "5";
    private static final String RETAINAGE_PAID = "3";
    private static final String FIRST_PHASE = "1";

    /**
     * Read from the Intent only when showLogistic is set, and passed to queryLogistics. Otherwise
     * it stays null.
     */
    public String orderItemId;
    /**
     * Set in refreshOrderDetail by mapping the order's status text. It must be set before the
     * product views are built, because updateButtons runs inside that build and reads it.
     */
    public String orderStateCode;
    /**
     * Number of product rows shown while the list is collapsed. toggleExpand and collapseProducts
     * compare the product count against it.
     */
    private int collapsedCount = 2;
    private TextView cartCountText;
    /**
     * Passed to every product row and to the after-sale info. refreshOrderDetail replaces it with
     * the order's shop name, or with a fallback string when that name is empty.
     */
    private String shopName = "";
    private String supplierSwl;
    /**
     * Comes from the Intent. onPayClick may overwrite it with "0000000000" when it is empty. From
     * then on that value goes into later detail requests, logistics queries and the supplier match
     * in confirmReceipt.
     */
    private String supplierCode;
    private String fromFlag;
    /**
     * Return-service info from the task with id 3001. It stays null until that task returns data
     * type 1, and no reload clears it, so a value from an earlier load stays in effect.
     */
    private ReturnServiceInfo activityInfo;
    private String orderId;
    private String sendTime;
    private MyReserveOrderDetail orderDetail;
    /**
     * One row view per product, rebuilt from scratch by both build methods. collapseProducts and
     * toggleExpand choose which of them sit in productContainer.
     */
    private List<MyReserveOrderDetailProductView> productViews;
    public OrderDetailViews viewHolder;
    /**
     * Starts as the mapped state from the Intent and is replaced by the detail's state code after
     * each detail result. requestOrderDetail sends it, and handleOrderDetailResult uses it to
     * decide whether return info is requested.
     */
    public String orderState;
    /**
     * Whether the query-logistics button is shown. initData sets it on each resume, either from
     * the Intent or from the mapped order state.
     */
    private boolean canQueryLogistic;

    /**
     * Set from the Intent. back() uses it to pick the waiting-list screen instead of the general
     * order list.
     */
    private boolean fromWaitReceive = false;

    /**
     * Set to true only when the 3004 message is handled, that is after the user taps the
     * confirm-result dialog. back() then reopens an order list with updateAgain instead of simply
     * finishing.
     */
    private boolean orderUpdated = false;

    private boolean canEvaluate = false;

    private boolean canAdditionalEvaluate = false;

    private boolean canReviewAgain = false;

    /**
     * Set to true only when an evaluation screen started with request code 10001 returns
     * RESULT_OK. It has the same effect on back() as orderUpdated.
     */
    private boolean evaluated = false;

    /**
     * Gate read by the overridden finish(). back() is the only place that sets it.
     */
    private boolean finishAllowed = false;
    /**
     * Set to true once a return-status result carries data type 1. updateButtons then keeps the
     * button bar visible even for an order that is not new-version.
     */
    private boolean hasActivityInfo = false;
    /**
     * Main-thread handler whose only handled message is 3004. showConfirmResultDialog sends that
     * message after any receipt-confirmation outcome.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops the message if the page is already closing, so no reload starts for a page
            // that is going away.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 3004:
                    // 更新订单详情，主动更新
                    SuningLog.i("rdx", "==rdx==UPDATE_ORDER_DETAIL====");
                    orderUpdated = true;
                    // The confirm button is hidden before the reload. updateButtons shows it again
                    // only if the fresh detail still allows confirmation.
                    viewHolder.confirmAcceptButton.setVisibility(View.GONE);
                    requestOrderDetail();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 右上角购物车事件
     */
    private View.OnClickListener cartClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ActivityNavigator navigator = new ActivityNavigator(MyReserveOrderDetailActivity.this);
            navigator.openShopcart();
        }
    };
    /**
     * 返回按钮监听
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            back();
        }
    };
    /**
     * Single callback for every network task started here. The id set before execute() selects the
     * handler. Error code 3 in a result leads most handlers to gotoLogin, and the login result
     * re-runs initData.
     */
    private SuningNetTask.OnResultListener resultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            int taskId = task.getId();
            switch (taskId) {
                case 3000:
                    handleOrderDetailResult(result);
                    break;
                case 3001:
                    handlePackageInfoResult(result);
                    break;
                case 3002:
                    handleCancelResult(result);
                    break;
                case 3003:
                    handleConfirmReceiptResult(result);
                    break;
                case 3008:
                    handleNotifySendResult(result);
                    break;
                // The coupon check shows the loading view in onPayClick, and
                // handleCouponUsableResult does not hide it, so it is hidden here first.
                case 1010:
                    hideLoadingView();
                    handleCouponUsableResult(result);
                    break;
                // The shop logistics task and the delivery-number logistics task both use id 3005,
                // so their results share one handler.
                case 3005:
                    handleLogisticsResult(result);
                    break;
                case 10004:
                    handleReviewContentResult(result);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Re-runs the whole of initData after any login result, whatever its value. That re-reads the
     * Intent and requests the detail again.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoginResult(int result) {
            initData();
        }
    };
    /**
     * Passed to OrderPayHelper by startPayFlow. Success returns false and cancel does nothing. A
     * failure shows the server message, or a generic failure text when that message is empty.
     */
    private PayManager.PayListener payListener = new PayManager.PayListener() {

        @Override
        public boolean onPaySuccess(PayManager payManager) {
            return false;
        }

        @Override
        public void onPayCancel(PayManager payManager) {

        }

        @Override
        public void onPayFail(PayManager payManager, String errorCode, String errorMessage) {
            if (TextUtils.isEmpty(errorMessage)) {
                displayToast(R.string.pay_order_fail);
            } else {
                displayToast(errorMessage);
            }
        }
    };

    /**
     * Finds every view into a new OrderDetailViews holder, scales the button text and binds the
     * click listeners. onCreate calls it once, so viewHolder is ready before onResume starts any
     * request.
     */
    private void initViews() {

        viewHolder = new OrderDetailViews();
        viewHolder.serviceList = (ListView) findViewById(R.id.lv_service);
        // Stays hidden until fillServiceList finds services for the order.
        viewHolder.serviceList.setVisibility(View.GONE);
        viewHolder.bannerView = (CartBannerView) findViewById(R.id.order_detail_bannerview);
        viewHolder.expandFirstHint = (TextView) findViewById(R.id.expand_all_text_first_hint);
        viewHolder.expandLastHint = (TextView) findViewById(R.id.expand_all_text_last_hint);
        viewHolder.orderStateLayout = (LinearLayout) findViewById(R.id.layout_order_detail_order_state);
        viewHolder.productContainer = (LinearLayout) findViewById(R.id.product_container);
        viewHolder.bgorderDiscountLayout = (LinearLayout) findViewById(R.id.bgorder_discount_layout);
        viewHolder.orderDiscountLayout = (LinearLayout) findViewById(R.id.order_discount_layout);
        viewHolder.logisticsInfoLayout = (LinearLayout) findViewById(R.id.logistics_info_layout);
        viewHolder.treatyPhoneLayout = (LinearLayout) findViewById(R.id.treaty_phone_layout);
        viewHolder.treatyPhoneCartLayout = (LinearLayout) findViewById(R.id.treaty_phone_cart_layout);
        viewHolder.invoiceLayout = (LinearLayout) findViewById(R.id.invoice_layout);
        viewHolder.invoiceTitleLayout = (RelativeLayout) findViewById(R.id.invoice_title_layout);
        viewHolder.invoiceEmptyView = findViewById(R.id.invoice_layout_empty);
        viewHolder.orderButtonLayout = (LinearLayout) findViewById(R.id.order_button_layout);
        viewHolder.userIdCardLayout = (LinearLayout) findViewById(R.id.order_detail_user_id_card_layout);
        viewHolder.electricLayout = (RelativeLayout) findViewById(R.id.electirc_layout);
        viewHolder.expandAllOrderLayout = (RelativeLayout) findViewById(R.id.expand_all_order_layout);
        viewHolder.leavedMsgLayout = (LinearLayout) findViewById(R.id.leaved_msg_cshop_layout);
        viewHolder.taxLayout = (LinearLayout) findViewById(R.id.layout_order_detail_tax);
        viewHolder.taxPrice = (TextView) findViewById(R.id.order_detail_tax_price);
        viewHolder.productPrice = (TextView) findViewById(R.id.bgorder_product_price);
        viewHolder.bgorderDiscountPrice = (TextView) findViewById(R.id.bgorder_order_discount_price);
        viewHolder.bgorderCarriagePrice = (TextView) findViewById(R.id.bgorder_order_carriage_price);
        viewHolder.bgorderHintText = (TextView) findViewById(R.id.bgorder_hint_view);
        viewHolder.bgorderLastPrice = (TextView) findViewById(R.id.bgorder_last_price_view);
        viewHolder.bgorderHeadPrice = (TextView) findViewById(R.id.bgorder_head_price_view);
        viewHolder.orderCarriagePrice = (TextView) findViewById(R.id.order_carriage_price);
        viewHolder.orderDiscountPrice = (TextView) findViewById(R.id.order_discount_price);
        viewHolder.orderProductPrice = (TextView) findViewById(R.id.order_product_price);
        viewHolder.productPriceView = (TextView) findViewById(R.id.product_price);
        viewHolder.treatyPhoneInfo = (TextView) findViewById(R.id.treaty_phone_info);
        viewHolder.treatyPhoneNum = (TextView) findViewById(R.id.treaty_phone_num);
        viewHolder.deliveryText = (TextView) findViewById(R.id.delivery_tv);
        viewHolder.deliveryInfo = (TextView) findViewById(R.id.delivery_info);
        viewHolder.deliveryDate = (TextView) findViewById(R.id.delivery_date);
        viewHolder.orderTimeText = (TextView) findViewById(R.id.order_time_tv);
        viewHolder.payModelText = (TextView) findViewById(R.id.pay_model_tv);
        viewHolder.invoiceTypeText = (TextView) findViewById(R.id.invoice_type_tv);
        viewHolder.contactName = (TextView) findViewById(R.id.contact_name);
        viewHolder.contactTel = (TextView) findViewById(R.id.contact_tel);
        viewHolder.addressText = (TextView) findViewById(R.id.address);
        viewHolder.invoiceName = (TextView) findViewById(R.id.invoice_name);
        viewHolder.leavedMsgText = (TextView) findViewById(R.id.leaved_msg_cshop_text);
        viewHolder.userIdCard = (TextView) findViewById(R.id.user_id_card);
        viewHolder.userIdCardView = (TextView) findViewById(R.id.user_id_card_view);
        viewHolder.expandAllText = (TextView) findViewById(R.id.expand_all_text);
        viewHolder.invoiceTag = (TextView) findViewById(R.id.invoice_tag);
        viewHolder.expandAllImage = (ImageView) findViewById(R.id.expand_all_image);
        viewHolder.invoiceArrow = (ImageView) findViewById(R.id.invoice_arrow);
        viewHolder.expandOcclusionLayout = findViewById(R.id.expand_button_occlusion_layout);
        viewHolder.energySavingPrice = (TextView) findViewById(R.id.order_energy_saving_price);
        viewHolder.energySavingLayout = (LinearLayout) findViewById(R.id.layout_order_energy_saving_price);
        viewHolder.reverseDepositPrice = (TextView) findViewById(R.id.view_user_reverse_deposit_price);
        viewHolder.realPayPrice = (TextView) findViewById(R.id.product_price_orderdetail_realpay);
        viewHolder.realPayLayout = (LinearLayout) findViewById(R.id.layout_price_order_real_pay);
        viewHolder.customerServiceLayout = (LinearLayout) findViewById(R.id.layout_order_customer_service_layout);
        viewHolder.orderIdText = (TextView) findViewById(R.id.view_order_detail_order_id);
        viewHolder.copyOrderIdText = (TextView) findViewById(R.id.view_order_detail_order_id_copy);
        viewHolder.confirmAcceptButton = (Button) findViewById(R.id.btn_confirm_accept);
        viewHolder.queryLogisticsButton = (Button) findViewById(R.id.btn_query_logistics);
        viewHolder.cancelButton = (Button) findViewById(R.id.btn_order_status_cancel);
        viewHolder.evaluateButton = (Button) findViewById(R.id.btn_evaluate);
        viewHolder.evaluateReviewButton = (Button) findViewById(R.id.btn_evaluate_review);
        viewHolder.payButton = (Button) findViewById(R.id.btn_pay);
        viewHolder.returnButton = (Button) findViewById(R.id.btn_order_status_return);
        viewHolder.modifyButton = (Button) findViewById(R.id.btn_order_modify);
        viewHolder.orderStateText = (TextView) findViewById(R.id.view_order_detail_order_state);
        viewHolder.notifySendButton = (Button) findViewById(R.id.btn_notify_send);
        viewHolder.reserveLayout = (LinearLayout) findViewById(R.id.reserve_layout);
        viewHolder.reserveRemindText = (TextView) findViewById(R.id.reserve_remind_text);
        viewHolder.depositRetainageLayout = (LinearLayout) findViewById(R.id.reserve_deposit_retainage_layout);
        viewHolder.depositIcon = (ImageView) findViewById(R.id.deposit_icon);
        viewHolder.depositText = (TextView) findViewById(R.id.deposit_text);
        viewHolder.depositPrice = (TextView) findViewById(R.id.deposit_price);
        viewHolder.depositStatus = (TextView) findViewById(R.id.deposit_status);
        viewHolder.retainageIcon = (ImageView) findViewById(R.id.retainage_icon);
        viewHolder.retainageText = (TextView) findViewById(R.id.retainage_text);
        viewHolder.retainagePrice = (TextView) findViewById(R.id.retainage_price);
        viewHolder.retainageStatus = (TextView) findViewById(R.id.retainage_status);
        viewHolder.recommendView = (RecommendView) findViewById(R.id.order_detail_recommend);

        // 字体自适应
        viewHolder.confirmAcceptButton.setTextSize(scaleSize(28));
        // Every action button uses the same design size of 28. scaleSize converts it to the device
        // width.
        viewHolder.queryLogisticsButton.setTextSize(scaleSize(28));
        viewHolder.cancelButton.setTextSize(scaleSize(28));
        viewHolder.evaluateButton.setTextSize(scaleSize(28));
        viewHolder.evaluateReviewButton.setTextSize(scaleSize(28));
        viewHolder.payButton.setTextSize(scaleSize(28));
        viewHolder.returnButton.setTextSize(scaleSize(28));
        viewHolder.modifyButton.setTextSize(scaleSize(28));
        // bindClickListeners dereferences the holder fields, so it must run after all findViewById
        // calls.
        bindClickListeners();
    }

    /**
     * Asks for the order's return status, keyed by orderId and the detail's shop code. It
     * therefore needs orderDetail to be set, and its result arrives as id 3001 in
     * handlePackageInfoResult.
     */
    private void requestPackageInfo() {
        showLoadingView();
        ReturnStatusTask task = new ReturnStatusTask();
        task.setQueryParams(orderId, orderDetail.getShopCode());
        task.setId(3001);
        task.setOnResultListener(resultListener);
        task.execute();
    }

    /**
     * Shows the online-service entry only when ChatLauncher reports it enabled, and sets a tap
     * handler that opens an after-sale chat for this order. refreshOrderDetail calls this on every
     * refresh, and each call replaces the previous listener.
     */
    private void setupAfterSale() {
        if (ChatLauncher.isOnlineServiceEnabled(this)) {
            viewHolder.customerServiceLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.customerServiceLayout.setVisibility(View.GONE);
        }
        // The listener reads orderDetail and shopName when it is tapped, not when it is set, so it
        // always uses the latest loaded detail.
        viewHolder.customerServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AfterSaleInfo afterSaleInfo = new AfterSaleInfo();
                // A non-empty shop code marks the order as a shop order, and that same code is
                // passed as both groupmember and shopCode.
                afterSaleInfo.isCShop = TextUtils.isEmpty(orderDetail.getShopCode()) ? false : true;
                afterSaleInfo.groupmember = orderDetail.getShopCode();
                afterSaleInfo.shopCode = orderDetail.getShopCode();
                afterSaleInfo.gId = "";
                afterSaleInfo.comeFrompage = ChatLauncher.orderConsultType;
                afterSaleInfo.orderCode = orderId;
                afterSaleInfo.shopName = shopName;
                afterSaleInfo.productId = orderDetail.getProductId();
                afterSaleInfo.goodsName = orderDetail.getProductName();
                afterSaleInfo.productCode = orderDetail.getProductCode();
                afterSaleInfo.orderCost = orderDetail.getOrderCost();
                afterSaleInfo.orderDatetime = orderDetail.getOrderTime();

                afterSaleInfo.orderStatus = orderDetail.getOrderStatus();
                afterSaleInfo.orderCost = orderDetail.getOrderCost();
                afterSaleInfo.orderDatetime = orderDetail.getOrderTime();
                // isSWL depends on the order's swlFlag and on the first product. For example,
                // swlFlag "true" with a first product whose sxFlag is "1" gives false, and any
                // other sxFlag gives true. swlFlag "true" with no usable first product gives true.
                // Any swlFlag other than "true" gives false.
                boolean swl = "true".equals(orderDetail.getSwlFlag()) ? true : false;
                if (orderDetail.getProductList() != null && !orderDetail.getProductList().isEmpty()
                        && orderDetail.getProductList().get(0) != null) {
                    if (!swl) {
                        afterSaleInfo.isSWL = false;
                    } else {
                        afterSaleInfo.isSWL = "1".equals(orderDetail.getProductList().get(0).getSxFlag()) ? false : true;
                    }
                } else {
                    afterSaleInfo.isSWL = swl;
                }

                ChatLauncher.startAfterSaleChat(MyReserveOrderDetailActivity.this, afterSaleInfo);
            }
        });
    }

    /**
     * The invoice title row is not bound here. fillTreatyInfo binds it only for electronic
     * invoices.
     */
    private void bindClickListeners() {
        viewHolder.electricLayout.setOnClickListener(this);
        viewHolder.logisticsInfoLayout.setOnClickListener(this);
        viewHolder.expandAllOrderLayout.setOnClickListener(this);

        viewHolder.confirmAcceptButton.setOnClickListener(this);
        viewHolder.queryLogisticsButton.setOnClickListener(this);
        viewHolder.cancelButton.setOnClickListener(this);
        viewHolder.evaluateButton.setOnClickListener(this);
        viewHolder.payButton.setOnClickListener(this);
        viewHolder.returnButton.setOnClickListener(this);
        viewHolder.evaluateReviewButton.setOnClickListener(this);
        viewHolder.modifyButton.setOnClickListener(this);
        viewHolder.copyOrderIdText.setOnClickListener(this);
        viewHolder.notifySendButton.setOnClickListener(this);
    }

    /**
     * Reads getOrderStateCode() from the detail directly. It does not use the mapped field
     * orderStateCode, which this local variable hides. "SDT" and "SDR" share one background, and
     * every code not listed falls back to the order_state_x drawable.
     */
    private void updateOrderStateBackground() {
        String orderStateCode = orderDetail.getOrderStateCode();
        if (STATUS_PENDING.equals(orderStateCode)) {
            viewHolder.orderStateLayout.setBackgroundResource(R.drawable.order_state_m);
        } else if ("SDT".equals(orderStateCode)
                || "SDR".equals(orderStateCode)) {
            viewHolder.orderStateLayout.setBackgroundResource(R.drawable.order_state_sd);
        } else if ("SC".equals(orderStateCode)) {
            viewHolder.orderStateLayout.setBackgroundResource(R.drawable.order_state_sc);
        } else if (STATUS_RETURNED.equals(orderStateCode)) {
            viewHolder.orderStateLayout.setBackgroundResource(R.drawable.order_state_r);
        } else {
            // 其余状态
            viewHolder.orderStateLayout.setBackgroundResource(R.drawable.order_state_x);
        }
    }

    /**
     * 初始化广告位和推荐商品
     */
    private void initRecommend() {
        // Configures the banner with page resource 4 and queries it by the key "androidOrder". The
        // recommend view takes its parameters from the loaded detail.
        viewHolder.bannerView.setPageResource(4);
        viewHolder.bannerView.queeryBanner("androidOrder");
        viewHolder.recommendView.setParams(0, orderDetail.getRecommendParams());
        // When a recommended product is added to the cart, the header count is refreshed through
        // updateCartCount.
        viewHolder.recommendView.setAddResultListener(new RecommendView.AddResultListener() {
            @Override
            public void onResult(String result) {
                // 更新购物车的图标
                updateCartCount();
            }
        });
    }

    /**
     * 立即支付
     */
    private void onPayClick() {
        // With no network, only a toast is shown. If the detail allows the pay button, a
        // coupon-usability check (id 1010) runs first and its result decides between the coupon
        // list and direct payment. Otherwise payment starts at once.
        if (isNetworkAvailable()) {
            if (orderDetail.isShowPayButton()) {
                SuningLog.d(TAG, "payOrder orderId =" + orderId + " versionCode = " + supplierCode);
                // The default is stored in the field itself, so later requests that read
                // supplierCode send it too.
                if (TextUtils.isEmpty(supplierCode)) {
                    supplierCode = "0000000000";
                }
                showLoadingView();
                CouponUsableTask task = new CouponUsableTask();
                task.setQueryParams(orderId, supplierCode);
                task.setId(1010);
                task.setOnResultListener(resultListener);
                task.execute();
            } else {
                startPayFlow();
            }
        } else {
            displayToast(R.string.network_withoutnet);
        }
    }

    /**
     * 物流跳转
     */
    private void gotoLogistics() {
        // Hands the whole loaded detail to the logistics screen under "reserveOrderDetail". No
        // network call happens here.
        Intent intent = new Intent();
        intent.putExtra("reserveOrderDetail", orderDetail);
        intent.setClass(this, MyLogisticsDetailActivity.class);
        startActivity(intent);
    }

    /**
     * 判断登录信息，查询物流信息
     */
    private void checkLoginAndQuery() {
        // When logged in, a non-empty supplierCode with supplierSwl other than "true" selects the
        // shop logistics query, and any other case selects the delivery-number query. Both report
        // as id 3005. When not logged in, gotoLogin is called with loginListener.
        if (isLogin()) {
            if (isLogin()) {
                if (!TextUtils.isEmpty(supplierCode) && !"true".equals(supplierSwl)) {
                    queryLogisticsInfo(orderId, supplierCode);
                } else {
                    queryLogistics();
                }
            } else {
                gotoLogin(loginListener);
            }
        } else {
            gotoLogin(loginListener);
        }
    }

    //款项情况
    private void updateDepositStatus() {
        // Sets the deposit and retainage rows from their status codes. The order's status text is
        // mapped to a code first. Cancelled and pending orders each have their own cases. For any
        // other order, only the case where both parts have status "3" changes anything, and every
        // other combination leaves the rows as they were.
        String payStatus = orderDetail.getDepositStatus();
        String retainagePayStatus = orderDetail.getRetainageStatus();
        String curOrderStatus = OrderStatusMapper.mapStatusToCode(orderDetail.getOrderStatus());
        // Cancelled order. Deposit "1" highlights the deposit row and marks both parts cancelled.
        // Deposit "3" or "5" with retainage "1" highlights the retainage row and shows the deposit
        // as paid. Only the "5" case also adds a remind text. Any other combination marks both
        // parts cancelled with the deposit row highlighted.
        if (STATUS_EXPIRED.equals(curOrderStatus)) {
            //取消的总单
            if (DEPOSIT_NOT_PAID.equals(orderDetail.getDepositStatus())) {
                updateDepositIcons(true);
                updateRetainageIcons(false);
                viewHolder.depositStatus.setText(getResources().getString(R.string.order_cancel));
                viewHolder.retainageStatus.setText(getResources().getString(R.string.order_cancel));
            } else if (RETAINAGE_PAID.equals(orderDetail.getDepositStatus())
                    && DEPOSIT_NOT_PAID.equals(orderDetail.getRetainageStatus())) {
                updateDepositIcons(false);
                updateRetainageIcons(true);
                viewHolder.depositStatus.setText(getResources().getString(R.string.order_already_payment));
                viewHolder.retainageStatus.setText(getResources().getString(R.string.order_cancel));
            } else if (DEPOSIT_PAID.equals(orderDetail.getDepositStatus())
                    && DEPOSIT_NOT_PAID.equals(orderDetail.getRetainageStatus())) {
                updateDepositIcons(false);
                updateRetainageIcons(true);
                viewHolder.depositStatus.setText(getResources().getString(R.string.order_already_payment));
                viewHolder.retainageStatus.setText(getResources().getString(R.string.order_cancel));
                // This fallback text is set only when the server sent no remind text. It relies on
                // fillReserveInfo having already applied the server's text before this method
                // runs.
                if (TextUtils.isEmpty(orderDetail.getRemindText())) {
                    viewHolder.reserveRemindText.setVisibility(View.VISIBLE);
                    viewHolder.reserveRemindText.setText(getString(R.string.remind_over_tips));
                }
            } else {
                updateDepositIcons(true);
                updateRetainageIcons(false);
                viewHolder.depositStatus.setText(getResources().getString(R.string.order_cancel));
                viewHolder.retainageStatus.setText(getResources().getString(R.string.order_cancel));
            }
        } else if (STATUS_PENDING.equals(curOrderStatus)) {
            //未取消的总单
            if (FIRST_PHASE.equals(payStatus)) {
                //待支付预付款
                updateDepositIcons(true);
                updateRetainageIcons(false);
                viewHolder.depositStatus.setText(getResources().getString(R.string.deposite_topay));
                viewHolder.retainageStatus.setText(getResources().getString(R.string.remind_not_start));
                // The pay button and the button bar appear only while the deposit is payable.
                // Otherwise they keep the visibility updateButtons gave them.
                if (orderDetail.isDepositPayable()) {
                    viewHolder.payButton.setVisibility(View.VISIBLE);
                    viewHolder.orderButtonLayout.setVisibility(View.VISIBLE);
                    viewHolder.expandOcclusionLayout.setVisibility(View.VISIBLE);
                }
            } else if (RETAINAGE_PAID.equals(payStatus) && FIRST_PHASE.equals(retainagePayStatus)) {
                // Deposit "3" with retainage "1". If the retainage is payable, its row is
                // highlighted and the pay button is live. If not, the button is still shown when
                // the detail allows it, but greyed and not clickable.
                if (orderDetail.isRetainagePayable()) {
                    //订金已支付，距离付款时间已到，支付按钮可点
                    updateDepositIcons(false);
                    updateRetainageIcons(true);
                    viewHolder.depositStatus.setText(getResources().getString(R.string.order_already_payment));
                    viewHolder.retainageStatus.setText(getResources().getString(R.string.remind_topay));
                    if (orderDetail.isShowPayButton()) {
                        viewHolder.payButton.setVisibility(View.VISIBLE);
                        viewHolder.orderButtonLayout.setVisibility(View.VISIBLE);
                        viewHolder.expandOcclusionLayout.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(orderDetail.getRemindText())) {
                        // The retainage pay time is placed into reserve_remind_tips. The text is
                        // used only when the server sent no remind text of its own.
                        String message = getString(R.string.reserve_remind_tips, orderDetail.getRetainagePayTime());
                        viewHolder.reserveRemindText.setVisibility(View.VISIBLE);
                        viewHolder.reserveRemindText.setText(message);
                    }
                } else {
                    //订金已支付，距离付款时间未到，支付按钮不可点
                    updateDepositIcons(false);
                    updateRetainageIcons(true);
                    viewHolder.depositStatus.setText(getResources().getString(R.string.order_already_payment));
                    viewHolder.retainageStatus.setText(getResources().getString(R.string.remind_not_start));
                    if (orderDetail.isShowPayButton()) {
                        viewHolder.payButton.setVisibility(View.VISIBLE);
                        // The greyed colours and setClickable(false) stay in place for the rest of
                        // this page's life, because no code here restores them.
                        viewHolder.payButton.setBackgroundColor(getResources().getColor(R.color.pub_color_twelev));
                        viewHolder.payButton.setTextColor(getResources().getColor(R.color.pub_color_eighteen));
                        viewHolder.payButton.setClickable(false);
                        viewHolder.orderButtonLayout.setVisibility(View.VISIBLE);
                        viewHolder.expandOcclusionLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (RETAINAGE_PAID.equals(orderDetail.getDepositStatus())
                && RETAINAGE_PAID.equals(orderDetail.getRetainageStatus())) {
            //完成的总单情况相关设置
            updateDepositIcons(false);
            updateRetainageIcons(false);
            // Both rows are first styled as unselected, and then their icons are replaced.
            // Reversing these steps would leave the unselected icon showing.
            viewHolder.depositIcon.setImageResource(R.drawable.reserve_current_icon);
            viewHolder.retainageIcon.setImageResource(R.drawable.reserve_current_icon);
            viewHolder.depositStatus.setText(getResources().getString(R.string.order_already_payment));
            viewHolder.retainageStatus.setText(getResources().getString(R.string.order_already_payment));
        }
    }

    /**
     * Confirms before cancelling. Only the confirm button acts, and it sends a cancel request for
     * the detail's order id when the network is up.
     */
    private void showCancelDialog() {
        View.OnClickListener positiveButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    cancelOrder(orderDetail.getOrderId());
                } else {
                    displayToast(R.string.network_withoutnet);
                }
            }
        };
        View.OnClickListener negativeButtonListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        };
        // displayDialog takes the negative label and listener before the positive ones, so the
        // cancel text comes first and the confirm text second.
        displayDialog(null,
                getResources().getString(R.string.reserve_cancle_remind),
                getResources().getString(R.string.lottery_cancel),
                negativeButtonListener,
                getResources().getString(R.string.pub_confirm),
                positiveButtonListener);
    }

    /**
     * 更新基本信息
     */
    private void fillBaseInfo() {
        // Sets the state background, the state text, the order id, the ID-card row, the receiver,
        // the address and the delivery type. The copy link is shown only once a detail has loaded.
        updateOrderStateBackground();
        viewHolder.copyOrderIdText.setVisibility(View.VISIBLE);

        // 订单状态
        if (orderDetail.isNewVersionOrder()) {
            // New-version orders prefer the state description and fall back to the raw status text
            // when it is empty. Older orders always show the raw status text.
            viewHolder.orderStateText.setText(TextUtils.isEmpty(orderDetail.getOrderStateDesc())
                    ? orderDetail.getOrderStatus() : orderDetail.getOrderStateDesc());
        } else {
            viewHolder.orderStateText.setText(orderDetail.getOrderStatus());
        }

        // 订单ID
        viewHolder.orderIdText.setText(orderDetail.getOrderId());

        if (TextUtils.isEmpty(orderDetail.getIdCard())) {
            viewHolder.userIdCardLayout.setVisibility(View.GONE);
        } else {
            viewHolder.userIdCardLayout.setVisibility(View.VISIBLE);
            viewHolder.userIdCardView.setText(R.string.order_user_id_card);
            viewHolder.userIdCard.setText(orderDetail.getIdCard());
        }
        // The first 4 characters, the receiver label, are greyed. The address line greys its first
        // 5. Each label string must be at least that long, or setSpan throws an
        // IndexOutOfBoundsException.
        viewHolder.contactName.setText(colorPrefix(
                StringFormatUtil.getString(R.string.goods_receiver) + orderDetail.getReceiverName(), 0, 4));
        viewHolder.contactTel.setText(orderDetail.getReceiverPhone());
        viewHolder.addressText.setText(colorPrefix(
                StringFormatUtil.getString(R.string.act_order_detail_address_hint) + orderDetail.getAddress(), 0, 5));
        viewHolder.deliveryText.setText(orderDetail.getDeliveryType());
    }

    /**
     * 发票信息
     */
    private void fillInvoiceInfo() {
        // Overseas orders show the no-invoice text. Any invoice type other than the no-invoice
        // title, with a non-empty invoice name, shows the tag and the name. Everything else shows
        // only the type text, with the empty placeholder.
        if (orderDetail.isOverseaOrder()) {
            viewHolder.invoiceTypeText.setText(R.string.order_over_sea_no_invoice);
            viewHolder.invoiceLayout.setVisibility(View.GONE);
            viewHolder.invoiceArrow.setVisibility(View.GONE);
        } else if (!StringFormatUtil.getString(R.string.act_myebuy_order_no_invoice_title).equals(orderDetail.getInvoiceType())
                && !TextUtils.isEmpty(orderDetail.getInvoiceName())) {
            // The tag gets the invoice type plus a full-width colon, so a type "X" renders as "X："
            // in front of the name.
            viewHolder.invoiceTypeText.setVisibility(View.GONE);
            viewHolder.invoiceTag.setText(orderDetail.getInvoiceType() + "\uff1a");
            viewHolder.invoiceName.setText(orderDetail.getInvoiceName());
            viewHolder.invoiceEmptyView.setVisibility(View.GONE);
        } else {
            viewHolder.invoiceTypeText.setText(orderDetail.getInvoiceType());
            viewHolder.invoiceLayout.setVisibility(View.GONE);
            viewHolder.invoiceArrow.setVisibility(View.GONE);
            viewHolder.invoiceEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 买家留言
     */
    private void fillLeaveMessage() {
        // The message row shows only when the buyer left a message, so an empty or null message
        // hides it.
        if (TextUtils.isEmpty(orderDetail.getLeaveMessage())) {
            viewHolder.leavedMsgLayout.setVisibility(View.GONE);
        } else {
            viewHolder.leavedMsgLayout.setVisibility(View.VISIBLE);
            viewHolder.leavedMsgText.setText(orderDetail.getLeaveMessage());
        }
        SuningLog.d("rdx", "==rdx==mMyReserveOrderDetail.getInvoiceName()====" + orderDetail.getInvoiceName());
    }

    /**
     * 底部按钮显示
     */
    private void updateButtons() {
        // Works out which action buttons show and whether the button bar shows. It reads
        // orderStateCode, activityInfo and the three evaluate flags, so those must be set before
        // the call. Whether the bar is finally visible depends on hasButton and the modify flag.
        MyReserveOrderDetail detail = orderDetail;
        if (detail == null) {
            return;
        }
        SuningLog.d("rdx", "==canTwiceBuy==" + "1".equals(detail.getCanTwiceBuy()));
        boolean canConfirmReceive = "true".equals(orderDetail.getConfirmReceiveFlag());
        if (!hasActivityInfo && !orderDetail.isNewVersionOrder()) {
            viewHolder.orderButtonLayout.setVisibility(View.GONE);
        } else {
            viewHolder.orderButtonLayout.setVisibility(View.VISIBLE);
        }
        // Only a cancelled state skips the return-service branch. It does not block the plain
        // cancel branch further down.
        boolean cancelled = STATUS_EXPIRED.equals(orderStateCode);
        boolean showButtons = true;
        ReturnServiceInfo info;
        boolean hasButton;
        // Return info with a button name decides between cancel and return. The else-if below then
        // applies only when that info is missing or has an empty name, or when the order is
        // cancelled.
        if (!cancelled && (info = activityInfo) != null && !TextUtils.isEmpty(info.getButtonName())) {
            viewHolder.orderButtonLayout.setVisibility(View.VISIBLE);
            if (activityInfo.isShowButton()) {
                // A button name equal to the cancel-order string shows the cancel button. Any
                // other name shows the return button with that name as its label.
                if (getString(R.string.order_item_cancle_order).equals(activityInfo.getButtonName())) {
                    viewHolder.cancelButton.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.returnButton.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(activityInfo.getButtonName())) {
                        viewHolder.returnButton.setText(activityInfo.getButtonName());
                    }
                }
                hasButton = true;
            } else {
                viewHolder.cancelButton.setVisibility(View.GONE);
                viewHolder.returnButton.setVisibility(View.GONE);
                hasButton = false;
            }
        } else if (!orderDetail.isNewVersionOrder() || !"1".equals(orderDetail.getCancelFlag())) {
            // Without return info, the cancel button shows only for a new-version order whose
            // cancelFlag is "1". For example, a new-version order with cancelFlag "1" and no
            // activityInfo reaches the else branch and shows cancel.
            viewHolder.cancelButton.setVisibility(View.GONE);
            viewHolder.returnButton.setVisibility(View.GONE);
            hasButton = false;
        } else {
            viewHolder.cancelButton.setVisibility(View.VISIBLE);
            hasButton = true;
        }
        // The three shipped or received codes count as having a button even when the confirm flag
        // hides the confirm button, so the bar stays up for these states.
        if ("SDT".equals(orderStateCode) || "SDR".equals(orderStateCode) || "SC".equals(orderStateCode)) {
            if (canConfirmReceive) {
                viewHolder.confirmAcceptButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.confirmAcceptButton.setVisibility(View.GONE);
            }
            hasButton = true;
        }
        // The evaluate button needs both canEvaluate and canAdditionalEvaluate. Otherwise
        // canReviewAgain alone decides on the review button. For example, evaluate true,
        // additional false and review true shows only the review button.
        if (canEvaluate && canAdditionalEvaluate) {
            viewHolder.evaluateButton.setVisibility(View.VISIBLE);
            hasButton = true;
        } else if (!canReviewAgain) {
            viewHolder.evaluateButton.setVisibility(View.GONE);
            viewHolder.evaluateReviewButton.setVisibility(View.GONE);
        } else {
            viewHolder.evaluateReviewButton.setVisibility(View.VISIBLE);
            viewHolder.evaluateButton.setVisibility(View.GONE);
            hasButton = true;
        }
        if (canQueryLogistic) {
            viewHolder.queryLogisticsButton.setVisibility(View.VISIBLE);
            hasButton = true;
        } else {
            viewHolder.queryLogisticsButton.setVisibility(View.GONE);
        }
        if (orderDetail.isShowNotifySend()) {
            viewHolder.notifySendButton.setVisibility(View.VISIBLE);
            hasButton = true;
        } else {
            viewHolder.notifySendButton.setVisibility(View.GONE);
        }
        // A modify flag of "Y" shows the modify button and keeps the bar visible regardless of
        // hasButton. Any other value leaves the bar's visibility to hasButton.
        if ("Y".equals(orderDetail.getModifyFlag())) {
            viewHolder.modifyButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.modifyButton.setVisibility(View.GONE);
            showButtons = hasButton;
        }
        // These final settings override whatever visibility the top of the method gave
        // orderButtonLayout.
        if (!showButtons) {
            viewHolder.orderButtonLayout.setVisibility(View.GONE);
            viewHolder.expandOcclusionLayout.setVisibility(View.GONE);
        } else {
            viewHolder.orderButtonLayout.setVisibility(View.VISIBLE);
            viewHolder.expandOcclusionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The order of these calls matters. fillInvoiceInfo runs before fillTreatyInfo, which can
     * override its invoice views. fillReserveInfo runs last among the price-related fills, so the
     * deposit logic has the final say on the pay button.
     */
    private void fillOrderDetail() {
        if (orderDetail != null) {
            fillPriceInfo();
            fillBaseInfo();
            fillInvoiceInfo();
            fillTreatyInfo();
            fillTreatyCardInfo();
            fillLeaveMessage();
            fillReserveInfo();
            fillServiceList();
        }
    }

    /**
     * 价格信息
     */
    private void fillPriceInfo() {
        // Amounts are formatted by StringFormatUtil and placed into the act_cart2_rmb_prefix
        // string. The energy-saving, tax and real-pay rows show only when their value is
        // non-empty.
        viewHolder.orderTimeText.setText(orderDetail.getOrderTime());
        viewHolder.payModelText.setText(orderDetail.getPayMode());
        viewHolder.productPriceView.setText(getString(R.string.act_cart2_rmb_prefix,
                StringFormatUtil.formatPrice(orderDetail.getOrderCost())));
        viewHolder.orderProductPrice.setText(getString(R.string.act_cart2_rmb_prefix,
                StringFormatUtil.formatPrice(orderDetail.getProductAmount())));
        viewHolder.orderDiscountPrice.setText(getString(R.string.act_cart2_rmb_prefix,
                StringFormatUtil.formatPrice(orderDetail.getDiscountAmount())));
        if (TextUtils.isEmpty(orderDetail.getEnergySavingAmount())) {
            viewHolder.energySavingLayout.setVisibility(View.GONE);
        } else {
            viewHolder.energySavingLayout.setVisibility(View.VISIBLE);
            viewHolder.energySavingPrice.setText(getString(R.string.act_cart2_rmb_prefix,
                    StringFormatUtil.formatPrice(orderDetail.getEnergySavingAmount())));
        }
        viewHolder.orderCarriagePrice.setText(getString(R.string.act_cart2_rmb_prefix,
                StringFormatUtil.formatPrice(orderDetail.getFreight())));
        if (TextUtils.isEmpty(orderDetail.getTax())) {
            viewHolder.taxLayout.setVisibility(View.GONE);
        } else {
            viewHolder.taxLayout.setVisibility(View.VISIBLE);
            viewHolder.taxPrice.setText(orderDetail.getTax());
        }
        if (TextUtils.isEmpty(orderDetail.getRealPayAmount())) {
            viewHolder.realPayLayout.setVisibility(View.GONE);
        } else {
            viewHolder.realPayLayout.setVisibility(View.VISIBLE);
            // The real-pay amount is the currency symbol plus the formatted price, turned into a
            // span by PriceFormatter with 14sp converted to pixels.
            SpannableString realPay = PriceFormatter.createPriceSpan(StringFormatUtil.getString(R.string.char_renminbi)
                    + StringFormatUtil.formatPrice(orderDetail.getRealPayAmount()), DimenUtils.sp2px(this, 14.0F));
            viewHolder.realPayPrice.setText(realPay);
        }
    }

    /**
     * 定金、尾款信息
     */
    private void fillReserveInfo() {
        // Sets both part prices. The extra deposit price shows only when the detail allows it and
        // the value is non-empty.
        viewHolder.depositPrice.setText(getString(R.string.act_order_yuan, orderDetail.getDepositPrice()));
        viewHolder.retainagePrice.setText(getString(R.string.act_order_yuan, orderDetail.getRetainagePrice()));
        if (orderDetail.isShowExtDeposit() && !TextUtils.isEmpty(orderDetail.getExtDepositPrice())) {
            viewHolder.reverseDepositPrice.setVisibility(View.VISIBLE);
            viewHolder.reverseDepositPrice.setText(getString(R.string.act_myebuy_order_reverse_ext_disposit_price,
                    orderDetail.getExtDepositPrice()));
        } else {
            viewHolder.reverseDepositPrice.setVisibility(View.GONE);
        }
        // The server's remind text is applied before updateDepositStatus, which adds its own text
        // only when this one is empty.
        String remindText = orderDetail.getRemindText();
        if (TextUtils.isEmpty(remindText)) {
            viewHolder.reserveRemindText.setVisibility(View.GONE);
        } else {
            viewHolder.reserveRemindText.setVisibility(View.VISIBLE);
            viewHolder.reserveRemindText.setText(remindText);
        }
        updateDepositStatus();
    }

    private void fillServiceList() {
        // Needs a non-null service list. An empty list hides the list view, and a non-empty one
        // gets a fresh adapter on every refresh.
        List<OrderServiceInfo> serviceList = orderDetail.getServiceList();
        if (serviceList.isEmpty()) {
            viewHolder.serviceList.setVisibility(View.GONE);
        } else {
            viewHolder.serviceList.setVisibility(View.VISIBLE);
            viewHolder.serviceList.setAdapter(new OrderServiceAdapter(this, serviceList));
        }
    }

    /**
     * 合约机信息
     */
    private void fillTreatyInfo() {
        // Only treaty types "1" and "2" show the treaty row. Empty or any other value hides it.
        if (!TextUtils.isEmpty(orderDetail.getTreatyType())
                && ("1".equals(orderDetail.getTreatyType()) || "2".equals(orderDetail.getTreatyType()))) {
            viewHolder.treatyPhoneLayout.setVisibility(View.VISIBLE);
            viewHolder.treatyPhoneNum.setText(orderDetail.getTreatyPhoneNum());
            String currency = StringFormatUtil.getString(R.string.renmingbi);
            String price = StringFormatUtil.formatPrice(orderDetail.getTreatyPrice());
            String packageName = orderDetail.getTreatyPackageName();
            String head = getResources().getString(R.string.act_myebuy_order_detail_heyueji_head);
            String period = orderDetail.getTreatyPeriod();
            String last = getResources().getString(R.string.act_myebuy_order_detail_heyueji_last);
            // Joins the currency string, the formatted price, "-", the package name, the head
            // string, the period and the last string, with no other separators.
            viewHolder.treatyPhoneInfo.setText(currency + price + "-" + packageName + head + period + last);
        } else {
            viewHolder.treatyPhoneLayout.setVisibility(View.GONE);
        }
        // Any invoice type that contains the electronic-invoice title hides the type text, shows
        // the arrow and makes the title row open the invoice screen. This overrides the arrow that
        // fillInvoiceInfo hid just before.
        if (!TextUtils.isEmpty(orderDetail.getInvoiceType())
                && orderDetail.getInvoiceType().contains(
                getResources().getString(R.string.act_myebuy_order_electric_invoice_title))) {
            viewHolder.invoiceTypeText.setVisibility(View.GONE);
            viewHolder.invoiceArrow.setVisibility(View.VISIBLE);
            viewHolder.invoiceTitleLayout.setOnClickListener(this);
        }
    }

    private void startPayFlow() {
        // Records the click event, then hands the order to OrderPayHelper with payListener, and
        // shows the loading view after submitting.
        StatisticsTools.setClickEvent("1220301");
        new OrderPayHelper(this, orderDetail, orderDetail.getOrderId(), payListener).submitPayment();
        showLoadingView();
    }

    /**
     * 把退换货信息关联到对应商品
     */
    private void mergeReturnInfo() {
        // Does nothing until both the detail and activityInfo exist. It attaches each return item
        // to the product rows it matches, before refreshOrderDetail builds their views.
        if (orderDetail != null) {
            ReturnServiceInfo info = activityInfo;
            if (info != null) {
                List<ReturnServiceInfo.ReturnItemStatus> items = info.getReturnItems();
                for (MyProductOrderDetail detail : orderDetail.getProductList()) {
                    for (ReturnServiceInfo.ReturnItemStatus item : items) {
                        // A product is skipped only when both its item id and its product code
                        // differ. Otherwise setCallback runs once for each matching item, in list
                        // order.
                        if (!detail.getOrderItemId().equals(item.getOrderItemId())
                                && !detail.getProductCode().equals(item.getProductCode())) {
                            continue;
                        }
                        detail.setCallback(item);
                    }
                }
            }
        }
    }

    private void updateCartCount() {
        // Shows the count from the cart service when it is above zero and hides it otherwise. If
        // the service lookup returns null, the view is left unchanged.
        CartService service = (CartService) getService("shop_cart");
        if (service != null) {
            int count = service.getCartNum2();
            if (count > 0) {
                cartCountText.setVisibility(View.VISIBLE);
                cartCountText.setText(String.valueOf(count));
            } else {
                cartCountText.setVisibility(View.GONE);
            }
        }
    }

    private void onCancelClick() {
        // A pending order whose sub-status is not "11601" goes through the cancel dialog. Every
        // other order is routed to applyReturn.
        StatisticsTools.setClickEvent("730307");
        if (STATUS_PENDING.equals(orderDetail.getOrderStateCode()) && !"11601".equals(orderDetail.getOrderSubStatus())) {
            showCancelDialog();
        } else {
            applyReturn(orderDetail);
        }
    }

    /**
     * 确认收货
     */
    private void confirmReceipt() {
        // More than one package opens a separate confirm screen with the package list. Exactly one
        // package asks in a dialog here. No packages does nothing.
        int size = orderDetail.getPackageList().size();
        if (size > 1) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("orderPack", (ArrayList) orderDetail.getPackageList());
            intent.setClass(this, MyOrderComfirmReceptActivity.class);
            startActivity(intent);
        } else if (size == 1) {
            Map<String, String> params = new HashMap<>();
            MyOrderPackage orderPackage = orderDetail.getPackageList().get(0);
            // The dialog opens only when the package has this page's supplier code and lists item
            // ids. supplierCode may be null here.
            if (TextUtils.equals(supplierCode, orderPackage.getSupplierCode()) && !TextUtils.isEmpty(orderPackage.getItemIds())) {
                SuningLog.d("rdx", "==rdx==orderItemIds==" + orderPackage.getItemIds());
                SuningLog.d("rdx", "==rdx==orderId==" + orderPackage.getOrderId());
                SuningLog.d("rdx", "==rdx==supplierCode==" + orderPackage.getSupplierCode());
                SuningLog.d("rdx", "==rdx==state==" + orderState);
                // The dialog carries the package's own order id, item ids and supplier code, not
                // the page's values.
                params.put("orderId", orderPackage.getOrderId());
                params.put("itemIds", orderPackage.getItemIds());
                params.put("supplierCode", orderPackage.getSupplierCode());
                showConfirmReceiptDialog(params);
            }
        }
    }

    private void initData() {
        // Without Intent extras, nothing is requested and finish() is called. With extras, the
        // order keys are re-read, the logistics summary may be queried, and a detail request is
        // always started.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            supplierSwl = extras.getString("supplierSWL");
            sendTime = extras.getString("sendTime");
            orderId = extras.getString("orderId");
            supplierCode = extras.getString("supplierCode");
            String state;
            if (TextUtils.isEmpty(extras.getString("orderState"))) {
                state = "";
            } else {
                state = extras.getString("orderState");
            }
            orderState = state;
            // Only the mapped code is kept. A missing or empty extra is mapped from "".
            orderState = OrderStatusMapper.mapStatusToCode(state);
            fromWaitReceive = extras.getBoolean("isFromWRt", false);
            boolean showLogistic = extras.getBoolean("showLogistic", false);
            // When the Intent does not decide, logistics can be queried for every mapped state
            // except "M", "e", "x" and "r". For example, "M" gives false and "SC" gives true.
            if (extras.containsKey("canQueryLogistic")) {
                canQueryLogistic = extras.getBoolean("canQueryLogistic");
            } else {
                canQueryLogistic = !STATUS_PENDING.equals(orderState) && !"e".equals(orderState)
                        && !STATUS_EXPIRED.equals(orderState) && !STATUS_RETURNED.equals(orderState);
            }
            SuningLog.i("rdx", "==rdx==mOrderState==" + orderState);
            if (extras.containsKey("fromFlag")) {
                fromFlag = extras.getString("fromFlag");
            }
            // The logistics summary row is shown and queried only when the launcher asks for it.
            // The same block is the only source of orderItemId.
            if (showLogistic) {
                viewHolder.logisticsInfoLayout.setVisibility(View.VISIBLE);
                orderItemId = extras.getString("orderItemId");
                checkLoginAndQuery();
            }
            requestOrderDetail();
            return;
        }
        finish();
    }

    /**
     * 提醒发货
     */
    private void notifySend() {
        // Sends a ship-reminder request (id 3008) when the network is up. Its result is shown as a
        // toast.
        if (isNetworkAvailable()) {
            showLoadingView();
            NotifySendTask task = new NotifySendTask();
            task.setOrderId(orderId);
            task.setId(3008);
            task.setOnResultListener(resultListener);
            task.execute();
        } else {
            displayToast(R.string.act_myebuy_content_voice_no_network);
        }
    }

    private void copyOrderId() {
        MyReserveOrderDetail detail = orderDetail;
        // Copies only when a detail with a non-empty order id is loaded. It uses the text-only
        // clipboard API imported from android.text.
        if (detail != null && !TextUtils.isEmpty(detail.getOrderId())) {
            ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setText(orderDetail.getOrderId());
            displayToast(getResources().getString(R.string.order_logistics_copy_success));
        }
    }

    /**
     * 评价、追评
     */
    private void gotoEvaluate() {
        // With exactly one product, that product is evaluated directly, or its review content is
        // fetched when it can only be reviewed. With any other count, zero included, the selection
        // screen opens for result 10001.
        List<MyProductOrderDetail> productList = orderDetail.getProductList();
        if (productList.size() == 1) {
            MyProductOrderDetail detail = productList.get(0);
            if (detail.canEvaluate()) {
                gotoGoodsEvaluate(new EvaluatePrepareInfo2(detail.getOrderId(), detail.getOrderItemId(),
                        detail.getOmsOrderId(), detail.getOmsOrderItemId(), detail.getProductCode(), "0",
                        detail.getScore(), orderDetail.getShopCode(), detail.getProductName(), "0"));
            } else if (detail.canReview()) {
                requestReviewContent(detail.getOrderId(), detail.getReviewId(), detail.getProductCode());
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(this, SelectEvaAndReviewProductActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("reserveOrderDetail", orderDetail);
            intent.putExtras(bundle);
            startActivityForResult(intent, 10001);
        }
    }

    /**
     * 修改订单
     */
    private void gotoModifyOrder() {
        // An empty modify path means nothing opens.
        if (TextUtils.isEmpty(orderDetail.getModifyPath())) {
            return;
        }
        String host = SuningUrl.ASSSS_SUNING_COM;
        String path = orderDetail.getModifyPath();
        String id = orderId;
        Intent intent = new Intent();
        // The URL is the host, then "assss-web/", the path, "?orderId=" with the id, and
        // "&noTitle=1". For example, path "edit" and id "123" give host +
        // "assss-web/edit?orderId=123&noTitle=1".
        intent.putExtra("background", host + "assss-web/" + path + "?orderId=" + id + "&noTitle=1");
        intent.setClass(this, WebViewActivity.class);
        startActivity(intent);
    }

    private void requestOrderDetail() {
        // Sends the current orderId, supplierCode, orderState, supplierSwl and sendTime with id
        // 3000, so any change to these fields before the call changes the request.
        QueryReserveOrderTask task = new QueryReserveOrderTask();
        task.setParams(orderId, supplierCode, orderState, supplierSwl, sendTime, false);
        task.setId(3000);
        task.setOnResultListener(resultListener);
        task.execute();
        showLoadingView();
    }

    protected boolean back() {
        // Sets the finish gate first. The "afterSuccess" flag always opens the order list.
        // Otherwise, an unchanged and unevaluated order just finishes, and a changed one reopens a
        // list with FLAG_ACTIVITY_CLEAR_TOP and updateAgain true.
        finishAllowed = true;
        String flag = fromFlag;
        if (flag != null && flag.equals("afterSuccess")) {
            new ActivityNavigator(this).openOrderList();
        } else if (!orderUpdated && !evaluated) {
            finish();
        } else {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A page opened from the wait-receive list returns there with the "waitReceive"
            // status. Any other page returns to the general order list.
            if (fromWaitReceive) {
                intent.setClass(this, MyWaitPayOrdersListActivity.class);
                intent.putExtra("orderStatus", "waitReceive");
            } else {
                intent.setClass(this, MyOrderListActivity.class);
            }
            intent.putExtra("updateAgain", true);
            startActivity(intent);
        }
        // Always returns true, so onKeyDown reports the back key as handled.
        return true;
    }

    // 只有通过 back() 才真正关闭页面
    @Override
    public void finish() {
        if (!finishAllowed) {
            return;
        }
        super.finish();
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.order_list_product_detail_statistic);
    }

    /**
     * After a cancel succeeds, the order list is reopened with FLAG_ACTIVITY_CLEAR_TOP and
     * updateAgain true. fromFlag is set to the literal "mFromFlag".
     */
    public void onCancelSuccess() {
        hideLoadingView();
        displayToast(R.string.order_cancel_successed);
        Intent intent = new Intent();
        intent.putExtra("updateAgain", true);
        intent.putExtra("fromFlag", "mFromFlag");
        intent.setClass(this, MyOrderListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 展开、收起商品列表
     */
    public void toggleExpand() {
        // The expanded or collapsed state is read from expandAllText. It holds the close label
        // while expanded and the hidden count while collapsed, so any text other than the label
        // means expand.
        if (StringFormatUtil.getString(R.string.order_detail_close_expand)
                .equals(viewHolder.expandAllText.getText().toString())) {
            collapseProducts();
        } else {
            viewHolder.productContainer.removeAllViews();
            int size = productViews.size();
            if (size < collapsedCount) {
                return;
            }
            for (int i = 0; i < size; i++) {
                viewHolder.productContainer.addView(productViews.get(i));
            }
            viewHolder.expandAllImage.setImageDrawable(getResources().getDrawable(R.drawable.chat_quick_ask_btn_up));
            viewHolder.expandAllText.setText(R.string.order_detail_close_expand);
            viewHolder.expandAllText.setTextColor(getResources().getColor(R.color.color_black_333333));
            viewHolder.expandFirstHint.setVisibility(View.GONE);
            viewHolder.expandLastHint.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the container from productViews. More than collapsedCount rows shows only the first
     * ones with the expand bar. One or two rows shows them all and hides the bar. No rows leaves
     * the container empty.
     */
    public void collapseProducts() {
        viewHolder.productContainer.removeAllViews();
        int size = productViews.size();
        if (size == 0) {
            return;
        }
        if (size > collapsedCount) {
            for (int i = 0; i < collapsedCount; i++) {
                viewHolder.productContainer.addView(productViews.get(i));
            }
            viewHolder.expandAllOrderLayout.setVisibility(View.VISIBLE);
            viewHolder.expandAllImage.setImageDrawable(getResources().getDrawable(R.drawable.chat_quick_ask_btn_down));
            TextView expandText = viewHolder.expandAllText;
            // The text shows how many rows are hidden. For example, 5 rows show 2 and display "3"
            // between the two hint texts. The hard-coded 2 here, and the at most two views added
            // below, agree with collapsedCount only at its value of 2.
            size -= 2;
            expandText.setText(String.valueOf(size));
            viewHolder.expandAllText.setTextColor(getResources().getColor(R.color.activity_desc_bg));
            viewHolder.expandFirstHint.setVisibility(View.VISIBLE);
            viewHolder.expandLastHint.setVisibility(View.VISIBLE);
        } else {
            if (size == 1) {
                viewHolder.productContainer.addView(productViews.get(0));
            } else {
                viewHolder.productContainer.addView(productViews.get(0));
                viewHolder.productContainer.addView(productViews.get(1));
            }
            viewHolder.expandAllOrderLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10001 comes from the evaluation screens, and RESULT_OK there sets
        // evaluated. Request code 1 comes from the coupon list. A paid flag of "1" opens the
        // payment result screen, and any other flag continues into the normal payment flow.
        if (requestCode != 1) {
            if (requestCode == 10001 && resultCode == RESULT_OK) {
                evaluated = true;
            }
        } else if (resultCode == RESULT_OK && data.hasExtra("hasPaidFlag")) {
            if ("1".equals(data.getStringExtra("hasPaidFlag"))) {
                Intent intent = new Intent(this, Cart4Activity.class);
                intent.putExtra("pay_orderId", orderDetail.getOrderId());
                startActivity(intent);
            } else {
                startPayFlow();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both evaluate buttons lead to gotoEvaluate and differ only in their click event. The
        // logistics button and the logistics summary row share one path, as do the
        // electronic-invoice and invoice title rows.
        switch (view.getId()) {
            case R.id.btn_confirm_accept:
                StatisticsTools.setClickEvent("1220304");
                confirmReceipt();
                break;
            case R.id.btn_evaluate:
                StatisticsTools.setClickEvent("1220305");
                gotoEvaluate();
                break;
            case R.id.btn_evaluate_review:
                StatisticsTools.setClickEvent("1220306");
                gotoEvaluate();
                break;
            case R.id.btn_notify_send:
                notifySend();
                break;
            case R.id.btn_order_modify:
                gotoModifyOrder();
                break;
            case R.id.btn_order_status_cancel:
                StatisticsTools.setClickEvent("1220904");
                onCancelClick();
                break;
            case R.id.btn_order_status_return:
                StatisticsTools.setClickEvent("1220910");
                applyReturn(orderDetail);
                break;
            case R.id.btn_pay:
                onPayClick();
                break;
            case R.id.btn_query_logistics:
            case R.id.logistics_info_layout:
                StatisticsTools.setClickEvent("1220302");
                gotoLogistics();
                break;
            case R.id.electirc_layout:
            // The invoice screen receives the detail's product list, cast to ArrayList for
            // putParcelableArrayListExtra.
            case R.id.invoice_title_layout: {
                StatisticsTools.setClickEvent("1220906");
                Intent intent = new Intent();
                intent.setClass(this, MyElectircInvoiceActivity.class);
                intent.putParcelableArrayListExtra("productList", (ArrayList) orderDetail.getProductList());
                startActivity(intent);
                break;
            }
            case R.id.expand_all_order_layout:
                StatisticsTools.setClickEvent("1220902");
                toggleExpand();
                break;
            case R.id.view_order_detail_order_id_copy:
                copyOrderId();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the layout and the header back and title. It then creates productViews before
        // initViews, because the collapse logic dereferences that list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_for_reserve_view, true);
        setHeaderBackClickListener(backClickListener);
        setHeaderTitle(R.string.order_detail);
        productViews = new ArrayList<>();
        initViews();
    }

    @Override
    protected void onCreateHeader(HeaderBuilder builder) {
        // Adds the cart icon to the header and keeps its count view in cartCountText, which
        // updateCartCount needs to be set. A tap opens the cart through cartClickListener.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_always_buy_shoppingcart, null);
        cartCountText = (TextView) view.findViewById(R.id.tv_goodsdetail_goods_num_shopcart);
        view.setOnClickListener(cartClickListener);
        builder.addActionView(view);
        super.onCreateHeader(builder);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key event of a back press goes to back(). Repeats go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return back();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this page as the first-level source on the sale service each time it resumes.
        getSaleService().setOneLevelSource(getString(R.string.one_level_source_order_detaiol));
        // The evaluate flags are only ever switched on while product views are built. They are
        // cleared here, before initData requests the detail again, so a state from an earlier load
        // does not survive. evaluated and orderUpdated are not cleared, so after a successful
        // evaluation or a confirmed receipt back() keeps returning to the list.
        canEvaluate = false;
        canAdditionalEvaluate = false;
        canReviewAgain = false;
        // The detail is reloaded on every resume, so data changed on screens opened from here
        // shows up on return. The cart count is refreshed from the cart service at the same time.
        initData();
        updateCartCount();
    }

    /**
     * 查询物流信息
     */
    public void queryLogistics() {
        // Delivery-number query keyed by orderId and orderItemId. Its result arrives as id 3005.
        LogisticSnTask task = new LogisticSnTask();
        task.setOrderParams(orderId, orderItemId, false);
        task.setId(3005);
        task.setOnResultListener(resultListener);
        task.execute();
    }

    public void refreshOrderDetail() {
        // Rebuilds the whole page from orderDetail. orderStateCode is set first, because the
        // product-view build calls updateButtons, and the fills and after-sale entry follow. It
        // does nothing while no detail is loaded.
        MyReserveOrderDetail detail = orderDetail;
        if (detail != null) {
            orderStateCode = OrderStatusMapper.mapStatusToCode(detail.getOrderStatus());
            // The shop name is read only when there are products. For example, products with an
            // empty shop name get the fallback string, and an order with no products keeps the
            // previous shopName.
            if (orderDetail.getProductList() != null && orderDetail.getProductList().size() > 0
                    && TextUtils.isEmpty(shopName = orderDetail.getShopName())) {
                shopName = getResources().getString(R.string.user_feel_shop_name);
            }
            // A non-empty package list builds rows package by package. Otherwise the flat product
            // list is used.
            if (orderDetail.getPackageList() != null && orderDetail.getPackageList().size() != 0) {
                buildPackageProductViews(orderDetail);
            } else {
                buildProductViews(orderDetail.getProductList());
            }
            initRecommend();
            fillOrderDetail();
            setupAfterSale();
        }
    }

    public void fillTreatyCardInfo() {
        // The card row shows only for orders without a shop code that carry a card name. The image
        // is loaded only when its URL is non-empty, and the row is never hidden again here.
        if (TextUtils.isEmpty(orderDetail.getShopCode()) && !TextUtils.isEmpty(orderDetail.getTreatyCardName())) {
            viewHolder.treatyPhoneCartLayout.setVisibility(View.VISIBLE);
            ImageView cardIcon = (ImageView) findViewById(R.id.treaty_phone_icon);
            TextView cardName = (TextView) findViewById(R.id.treaty_card_name);
            String imageUrl = orderDetail.getTreatyCardImage();
            if (!TextUtils.isEmpty(imageUrl)) {
                Meteor.with(this).loadImage(imageUrl, cardIcon, R.drawable.default_background_small);
            }
            cardName.setText(orderDetail.getTreatyCardName());
        }
    }

    private void handleReviewContentResult(SuningNetResult result) {
        // On success, opens the follow-up review screen with the fetched content. That screen is
        // not started for a result, so it never sets evaluated.
        hideLoadingView();
        if (result.isSuccess()) {
            EvaluateInfo evaluateInfo = (EvaluateInfo) result.getData();
            Intent intent = new Intent();
            intent.putExtra("mEvaluateInfo", evaluateInfo);
            intent.setClass(this, AdditionalEvaluateNewActivity.class);
            startActivity(intent);
        } else {
            displayToast(R.string.cannot_get_one_eva_content);
        }
    }

    /**
     * 按 720 宽度的设计稿换算尺寸
     */
    private int scaleSize(int size) {
        // Scales a size drawn for a 720-px-wide design to this screen, in units that setTextSize
        // reads as sp. For example, 28 on a 1080-px screen at density 3.0 gives 28*1080/(3.0*720)
        // = 14. Zero or negative sizes are returned unchanged.
        DeviceInfoService deviceInfoService = getDeviceInfoService();
        float density = deviceInfoService.density;
        int screenWidth = deviceInfoService.getScreenWidth(this);
        return size > 0 ? (int) (size * screenWidth / (density * 720.0F)) : size;
    }

    private void handleConfirmReceiptResult(SuningNetResult result) {
        // On success, a failure or an unknown error, a result dialog appears, and tapping its
        // button reloads the detail through the handler. Error code 3 goes to login instead.
        hideLoadingView();
        if (result.isSuccess()) {
            showConfirmResultDialog(getString(R.string.act_myebuy_order_confirm_recept_success));
        } else if (3 == result.getErrorCode()) {
            gotoLogin(loginListener);
        } else if (-1 == result.getDataType()) {
            String data = (String) result.getData();
            if ("1".equals(data)) {
                showConfirmResultDialog(getString(R.string.act_myebuy_order_confirm_recept_failure));
            } else if ("2".equals(data)) {
                showConfirmResultDialog(getString(R.string.act_myebuy_order_confirmed_already));
            } else {
                showConfirmResultDialog(getString(R.string.act_myebuy_order_confirm_unkonw_error));
            }
        } else {
            showConfirmResultDialog(getString(R.string.act_myebuy_order_confirm_unkonw_error));
        }
    }

    private void handleOrderDetailResult(SuningNetResult result) {
        // Only data type 0 is taken as the detail. A failure hides the loading view and either
        // sends the user to login (code 3) or shows a toast.
        if (result.isSuccess()) {
            if (result.getDataType() == 0) {
                orderDetail = (MyReserveOrderDetail) result.getData();
                // The return-status request runs for every state except "M" and "e", and it
                // finishes the refresh itself. Those two states merge and refresh at once, without
                // return info.
                if (!STATUS_PENDING.equals(orderState) && !"e".equals(orderState)) {
                    requestPackageInfo();
                } else {
                    hideLoadingView();
                    mergeReturnInfo();
                    refreshOrderDetail();
                }
                // This is assigned after the check above, so that check used the previous value:
                // the Intent's mapped state on a load from initData, or the last detail's code on
                // a reload from the handler.
                orderState = orderDetail.getOrderStateCode();
            }
        } else {
            hideLoadingView();
            if (3 == result.getErrorCode()) {
                gotoLogin(loginListener);
            } else {
                displayToast(R.string.get_data_fail);
            }
        }
    }

    private void handleNotifySendResult(SuningNetResult result) {
        hideLoadingView();
        // The task data is shown as the toast text whether or not the request succeeded.
        displayToast((String) result.getData());
    }

    private void handlePackageInfoResult(SuningNetResult result) {
        // Data type 1 stores the return info and merges it into the products. Data type 2 carries
        // only a message to show. Either way, and after any failure other than code 3, the page is
        // refreshed.
        hideLoadingView();
        if (result.isSuccess()) {
            if (1 == result.getDataType()) {
                hasActivityInfo = true;
                activityInfo = (ReturnServiceInfo) result.getData();
                mergeReturnInfo();
            } else if (2 == result.getDataType()) {
                String message = (String) result.getData();
                refreshOrderDetail();
                if (!TextUtils.isEmpty(message)) {
                    displayToast(message);
                }
            }
        } else if (result.getErrorCode() == 3) {
            // Code 3 sends the user to login and skips the refresh. The login result re-runs
            // initData.
            gotoLogin(loginListener);
            return;
        }
        refreshOrderDetail();
    }

    private void handleCouponUsableResult(SuningNetResult result) {
        // When a usable coupon is reported, the coupon list opens with request code 1 and its
        // result continues in onActivityResult. Any failure goes straight to payment.
        if (result.isSuccess()) {
            Intent intent = new Intent(this, BalanceCouponListActivity.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("vendorCode", supplierCode);
            startActivityForResult(intent, 1);
        } else {
            startPayFlow();
        }
    }

    private void handleLogisticsResult(SuningNetResult result) {
        // Only a successful result with data type 1 fills the summary. Other failures are ignored,
        // except code 3, which goes to login.
        if (result.isSuccess() && 1 == result.getDataType()) {
            showLogisticsInfo((DistributionInfo) result.getData());
        } else if (3 == result.getErrorCode()) {
            gotoLogin(loginListener);
        }
    }

    private void handleCancelResult(SuningNetResult result) {
        // Success with data "1" counts as cancelled. Any other success data shows the failure
        // toast. Code 3 goes to login, and other failures only hide the loading view.
        hideLoadingView();
        if (result.isSuccess()) {
            if ("1".equals((String) result.getData())) {
                onCancelSuccess();
            } else {
                displayToast(R.string.order_cancel_failed);
            }
        } else if (result.getErrorCode() == 3) {
            gotoLogin(loginListener);
        }
    }

    private void showConfirmResultDialog(String message) {
        // Whatever the message, tapping the confirm button posts 3004, which reloads the detail
        // and sets orderUpdated.
        View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SuningLog.i("rdx", "==rdx==UPDATE_ORDER_DETAIL====");
                updateHandler.sendEmptyMessage(3004);
            }
        };
        displayDialog(null, message, null, null, getResources().getString(R.string.pub_confirm), confirmListener);
    }

    /**
     * 退换货
     */
    public void applyReturn(MyReserveOrderDetail detail) {
        // A non-empty cannot-service reason shows an alert and stops. Otherwise, a non-empty
        // button URL opens a web view with the order id appended as is. With no return info,
        // nothing happens.
        if (detail == null) {
            return;
        }
        ReturnServiceInfo info = activityInfo;
        if (info != null && !TextUtils.isEmpty(info.getCannotServiceReason())) {
            displayAlertMessag(activityInfo.getCannotServiceReason());
            return;
        }
        ReturnServiceInfo returnInfo = activityInfo;
        if (returnInfo != null && !TextUtils.isEmpty(returnInfo.getButtonUrl())) {
            new ActivityNavigator(this).openWebView(activityInfo.getButtonUrl() + detail.getOrderId());
        }
    }

    /**
     * selected true gives the deposit row the selected icon and the darker text colours. false
     * greys the icon, text, price and status alike.
     */
    private void updateDepositIcons(boolean selected) {
        if (selected) {
            viewHolder.depositIcon.setImageResource(R.drawable.reserve_selected);
            viewHolder.depositText.setTextColor(getResources().getColor(R.color.order_detail_txt_color));
            viewHolder.depositPrice.setTextColor(getResources().getColor(R.color.order_detail_txt_color));
            viewHolder.depositStatus.setTextColor(getResources().getColor(R.color.order_item_detail_status_text_color));
        } else {
            viewHolder.depositIcon.setImageResource(R.drawable.reserve_unselected);
            viewHolder.depositText.setTextColor(getResources().getColor(R.color.order_detail_time_color));
            viewHolder.depositPrice.setTextColor(getResources().getColor(R.color.order_detail_time_color));
            viewHolder.depositStatus.setTextColor(getResources().getColor(R.color.order_detail_time_color));
        }
    }

    /**
     * Same styling as updateDepositIcons, applied to the retainage row.
     */
    private void updateRetainageIcons(boolean selected) {
        if (selected) {
            viewHolder.retainageIcon.setImageResource(R.drawable.reserve_selected);
            viewHolder.retainageText.setTextColor(getResources().getColor(R.color.order_detail_txt_color));
            viewHolder.retainagePrice.setTextColor(getResources().getColor(R.color.order_detail_txt_color));
            viewHolder.retainageStatus.setTextColor(getResources().getColor(R.color.order_item_detail_status_text_color));
        } else {
            viewHolder.retainageIcon.setImageResource(R.drawable.reserve_unselected);
            viewHolder.retainageText.setTextColor(getResources().getColor(R.color.order_detail_time_color));
            viewHolder.retainagePrice.setTextColor(getResources().getColor(R.color.order_detail_time_color));
            viewHolder.retainageStatus.setTextColor(getResources().getColor(R.color.order_detail_time_color));
        }
    }

    /**
     * 取消订单
     */
    public void cancelOrder(String cancelOrderId) {
        // An empty order id sends nothing. Otherwise the cancel task runs with id 3002, with fixed
        // monitoring values for the order module, and its result goes to handleCancelResult.
        if (!TextUtils.isEmpty(cancelOrderId)) {
            showLoadingView();
            CancelOrderTask task = new CancelOrderTask();
            task.setMonitorParams(StatisticsTracker.Module.ORDER,
                    "com.mivaro.mobile.hkebuy.transaction.order.myorder.MyReserveOrderDetailActivity",
                    "ofs-hkddlbqx-20102", "\u7cfb\u7edf\u9519\u8bef\u6216\u7f51\u7edc\u5f02\u5e38");
            task.setOrderId(cancelOrderId);
            task.setId(3002);
            task.setOnResultListener(resultListener);
            task.execute();
        }
    }

    /**
     * Greys the characters from start up to, but not including, end, so 0 and 4 colour the first
     * four characters.
     */
    private SpannableStringBuilder colorPrefix(String text, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_grey_999999)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * The map carries the package's order id, item ids and supplier code into the confirm button,
     * which sends them in confirmCShopOrder. The other button does nothing.
     */
    private void showConfirmReceiptDialog(final Map<String, String> params) {
        View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmCShopOrder(params.get("orderId"), params.get("itemIds"), params.get("supplierCode"));
            }
        };
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        };
        displayDialog(null, getResources().getString(R.string.act_myebuy_order_cshop_confirm),
                getResources().getString(R.string.no_get_thing), cancelListener,
                getResources().getString(R.string.geted_thing), confirmListener);
    }

    /**
     * Runs the receipt confirmation with id 3003, with fixed monitoring values, and its result
     * goes to handleConfirmReceiptResult.
     */
    private void confirmCShopOrder(String confirmOrderId, String itemIds, String vendorCode) {
        showLoadingView();
        ConfirmCShopOrderTask task = new ConfirmCShopOrderTask();
        task.setMonitorParams(StatisticsTracker.Module.ORDER,
                "com.mivaro.mobile.hkebuy.transaction.order.myorder.MyReserveOrderDetailActivity",
                "ofs-hkcdqrsh-20105", "\u7cfb\u7edf\u9519\u8bef\u6216\u7f51\u7edc\u5f02\u5e38");
        task.setId(3003);
        task.setOnResultListener(resultListener);
        task.setOrderInfo(confirmOrderId, itemIds, vendorCode);
        task.execute();
    }

    /**
     * Started for result 10001, so a RESULT_OK from the evaluation screen sets evaluated.
     */
    private void gotoGoodsEvaluate(EvaluatePrepareInfo2 prepareInfo) {
        Intent intent = new Intent(this, GoodsEvaluateActivitys.class);
        intent.putExtra("evaluatePrepareInfo", prepareInfo);
        startActivityForResult(intent, 10001);
    }

    /**
     * Reads the orderDetail field rather than the parameter; refreshOrderDetail passes that same
     * object. Products are laid out package by package in order, and the evaluate flags are ORed
     * across every product.
     */
    private void buildPackageProductViews(MyReserveOrderDetail detail) {
        List<MyOrderPackage> packages = orderDetail.getPackageList();
        int size = packages.size();
        productViews.clear();
        for (int i = 0; i < size; i++) {
            List<MyProductOrderDetail> products = packages.get(i).getProductList();
            int productCount = products.size();
            for (int j = 0; j < productCount; j++) {
                MyProductOrderDetail product = products.get(j);
                MyReserveOrderDetailProductView view = new MyReserveOrderDetailProductView(this, null, orderDetail);
                view.setOrderItemProduct(product, orderDetail.getShopCode(), supplierSwl, shopName,
                        "1".equals(orderDetail.getCanTwiceBuy()));
                // Only the very first product of the first package keeps its supplier header.
                // Every later row, in any package, shows a top line instead.
                if (j > 0 || i > 0) {
                    view.setSupplierLayoutVisible(false);
                    view.setProductTopLineVisible(true);
                }
                // Each flag, once set, stays true. An evaluate flag of "1", an additional-evaluate
                // flag of "1" and a review flag of "0" on any single product are enough.
                if (!canEvaluate && "1".equals(product.getEvaluateFlag())) {
                    canEvaluate = true;
                }
                if (!canAdditionalEvaluate && "1".equals(product.getAdditionalEvaluateFlag())) {
                    canAdditionalEvaluate = true;
                }
                if (!canReviewAgain && "0".equals(product.getReviewFlag())) {
                    canReviewAgain = true;
                }
                productViews.add(view);
            }
        }
        // Buttons are decided only after every flag has been gathered, and then the list is
        // collapsed to its first rows.
        updateButtons();
        collapseProducts();
    }

    private void queryLogisticsInfo(String queryOrderId, String vendorCode) {
        // Shop logistics query keyed by order and supplier code, reported as id 3005 like the
        // delivery-number query.
        CShopLogisticTask task = new CShopLogisticTask();
        task.setId(3005);
        task.setOnResultListener(resultListener);
        task.setOrderParams(queryOrderId, vendorCode);
        task.execute();
    }

    private void showLogisticsInfo(DistributionInfo logisticsInfo) {
        // Summarises only the last entry of the detail list and that entry's first delivery
        // record. An empty list, or a last entry with no records, hides the row.
        int size = logisticsInfo.getDetailList().size();
        if (size == 0) {
            viewHolder.logisticsInfoLayout.setVisibility(View.GONE);
            return;
        }
        List<DistributionDetail> packages = logisticsInfo.getDetailList();
        size--;
        List<DeliveryRecord> nodes = packages.get(size).getDeliveryItems();
        if (nodes.size() == 0) {
            viewHolder.logisticsInfoLayout.setVisibility(View.GONE);
            return;
        }
        String dateText;
        // The date and time are joined with a space. For example, date "D" and time "T" give "D
        // T", and an empty date with time "T" gives " T". If both are empty, the previous text
        // stays.
        if (!TextUtils.isEmpty(nodes.get(0).getItemDate())) {
            dateText = nodes.get(0).getItemDate();
        } else {
            dateText = "";
        }
        if (!TextUtils.isEmpty(nodes.get(0).getItemTime())) {
            dateText = dateText + " " + nodes.get(0).getItemTime();
        }
        if (!TextUtils.isEmpty(dateText)) {
            viewHolder.deliveryDate.setText(dateText);
        }
        if (!TextUtils.isEmpty(nodes.get(0).getItemText())) {
            String content = nodes.get(0).getItemText();
            // The record text is parsed as HTML before display.
            viewHolder.deliveryInfo.setText(Html.fromHtml(content));
        }
    }

    /**
     * Flat version of buildPackageProductViews. Only the first row keeps its supplier header, and
     * the evaluate flags and the final button and collapse steps are the same.
     */
    private void buildProductViews(List<MyProductOrderDetail> products) {
        productViews.clear();
        int size = products.size();
        for (int i = 0; i < size; i++) {
            MyProductOrderDetail product = products.get(i);
            MyReserveOrderDetailProductView view = new MyReserveOrderDetailProductView(this, null, orderDetail);
            view.setOrderItemProduct(product, orderDetail.getShopCode(), supplierSwl, shopName,
                    "1".equals(orderDetail.getCanTwiceBuy()));
            if (i > 0) {
                view.setSupplierLayoutVisible(false);
                view.setProductTopLineVisible(true);
            }
            if (!canEvaluate && "1".equals(product.getEvaluateFlag())) {
                canEvaluate = true;
            }
            if (!canAdditionalEvaluate && "1".equals(product.getAdditionalEvaluateFlag())) {
                canAdditionalEvaluate = true;
            }
            if (!canReviewAgain && "0".equals(product.getReviewFlag())) {
                canReviewAgain = true;
            }
            productViews.add(view);
        }
        updateButtons();
        collapseProducts();
    }

    /**
     * Fetches an existing review (id 10004) by review id, order id and product code when the
     * network is up. Its result opens the follow-up review screen.
     */
    private void requestReviewContent(String reviewOrderId, String reviewId, String productCode) {
        if (isNetworkAvailable()) {
            showLoadingView();
            ReviewContentTask task = new ReviewContentTask();
            task.setId(10004);
            task.setOnResultListener(resultListener);
            task.setParams(reviewId, reviewOrderId, productCode);
            task.execute();
        } else {
            displayToast(R.string.cannot_get_one_eva_content);
        }
    }

    /**
     * Holder for every view found in initViews. Its private fields are still readable from the
     * outer activity, because Java lets an outer class reach the private members of its inner
     * class.
     */
    public class OrderDetailViews {
        public TextView productPrice;
        private RecommendView recommendView;
        public TextView bgorderDiscountPrice;
        private CartBannerView bannerView;
        public TextView bgorderCarriagePrice;
        ListView serviceList;
        public TextView bgorderHeadPrice;
        public TextView bgorderLastPrice;
        public TextView treatyPhoneNum;
        public TextView treatyPhoneInfo;
        public TextView productPriceView;
        public TextView orderProductPrice;
        public TextView orderDiscountPrice;
        public TextView orderCarriagePrice;
        private LinearLayout taxLayout;
        private TextView taxPrice;
        public TextView deliveryText;
        public TextView userIdCard;
        public TextView userIdCardView;
        public TextView expandAllText;
        public TextView deliveryInfo;
        public TextView deliveryDate;
        public TextView invoiceTag;
        public ImageView expandAllImage;
        public ImageView invoiceArrow;
        public Button confirmAcceptButton;
        public Button queryLogisticsButton;
        public Button cancelButton;
        public Button evaluateButton;
        private LinearLayout orderStateLayout;
        public Button returnButton;
        public LinearLayout productContainer;
        public Button payButton;
        public LinearLayout orderDiscountLayout;
        public Button evaluateReviewButton;
        public LinearLayout bgorderDiscountLayout;
        public Button modifyButton;
        public LinearLayout treatyPhoneLayout;
        private Button notifySendButton;
        public LinearLayout treatyPhoneCartLayout;
        public View expandOcclusionLayout;
        public LinearLayout invoiceLayout;
        public LinearLayout reserveLayout;
        public LinearLayout orderButtonLayout;
        public TextView reserveRemindText;
        public LinearLayout userIdCardLayout;
        public LinearLayout depositRetainageLayout;
        public LinearLayout leavedMsgLayout;
        public ImageView depositIcon;
        public RelativeLayout invoiceTitleLayout;
        public TextView depositText;
        public RelativeLayout electricLayout;
        public TextView depositPrice;
        public LinearLayout logisticsInfoLayout;
        public TextView depositStatus;
        public RelativeLayout expandAllOrderLayout;
        public ImageView retainageIcon;
        public TextView orderTimeText;
        public TextView retainageText;
        public TextView payModelText;
        public TextView retainagePrice;
        private TextView realPayPrice;
        public TextView retainageStatus;
        private LinearLayout realPayLayout;
        public TextView reverseDepositPrice;
        public TextView invoiceTypeText;
        private LinearLayout energySavingLayout;
        public TextView contactName;
        private TextView energySavingPrice;
        public TextView contactTel;
        private LinearLayout customerServiceLayout;
        public TextView addressText;
        private TextView orderIdText;
        public TextView invoiceName;
        private TextView orderStateText;
        private View invoiceEmptyView;
        private TextView copyOrderIdText;
        public TextView leavedMsgText;
        private TextView expandFirstHint;
        public TextView bgorderHintText;
        private TextView expandLastHint;
    }
}
