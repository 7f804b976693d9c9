/*
 * Shows the detail page for one order and the actions a signed-in user can take on it. The order
 * id and vendor code come from the launching intent. On each resume of a page that is not
 * finishing, a login check runs, and when logged in it reloads the cart badge and sends the detail
 * request. onNetResult routes each finished network task by its id to a handler. The detail
 * handler stores the response in orderDetail and repaints every section from it, and most click
 * handlers read that field afterwards. finish() is blocked until back() sets exitAllowed, so
 * leaving the page goes through back().
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.chat.model.AfterSaleInfo;
import com.mivaro.mobile.hkebuy.commodity.home.custom.MyHeightListView;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.jalnolia.ChatLauncher;
import com.mivaro.mobile.hkebuy.display.search.util.StringFormatUtil;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.AdditionalEvaluateNewActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.GoodsEvaluateActivitys;
import com.mivaro.mobile.hkebuy.review.EvaluateInfo;
import com.mivaro.mobile.hkebuy.review.EvaluatePrepareInfo2;
import com.mivaro.mobile.hkebuy.review.net.ReviewContentTask;
import com.mivaro.mobile.hkebuy.host.pageroute.DefaultPageRouter;
import com.mivaro.mobile.hkebuy.pay.PayManager;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.shopcart.ui.StatisticsTracker;
import com.mivaro.mobile.hkebuy.service.pay.model.PayChannel;
import com.mivaro.mobile.hkebuy.service.pay.model.PayRequest;
import com.mivaro.mobile.hkebuy.service.pay.ui.Cart4Activity;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartResponse;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.LogisticsDetailActivity;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.DeliveryItem;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.DeliveryPackage;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.LogisticDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.subpageadapter.CommBtnAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.custom.CarriageAmountDialog;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.custom.CouponDiscountDialog;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.custom.QrCodeDialog;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.OrderDetailAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.CommBtnModel;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrderPackage;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyProductOrderDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.OrderInfo;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.OrderItemFlags;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.OrderReturnItem;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.OrderReviewDetailModel;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.OrderReviewInfoModel;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.OrderTraceRecord;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.PayInfo;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.PromotionInfo;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.ReceiverInfo;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.ShipFeeInfo;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.CancelOrderTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.ConfirmCShopOrderTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.OrderReceiptTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.ProductActionRequest;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.QueryOrderDetailTask;
import com.mivaro.mobile.hkebuy.transaction.shopcart.util.CartTextUtils;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.StatisticsData;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.service.ebuy.service.user.LoginListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Besides hosting the page, the activity is the click listener for the fixed views registered in
 * initViews, and onClick dispatches on view id.
 */
public class OrderDetailNewActivity extends SuningActivity implements View.OnClickListener {
    private static final String logTag = OrderDetailNewActivity.class.getSimpleName();

    /**
     * Number of bottom button slots, matching the four button views added to orderButtons in
     * initViews. When the server sends more buttons than this, the last slot becomes a "more"
     * entry, so only maxVisibleButtons - 1 server buttons show directly.
     */
    private static int maxVisibleButtons = 4;

    /**
     * Read from the intent extra "orderId" and sent with the detail request. The chat entry also
     * uses it as the order code, while most other actions use the id carried in orderDetail.
     */
    private String orderId;

    /**
     * Read from the intent extra "vendorCode". It is the shop code used for shop navigation, cart
     * items, goods detail, logistics and receipt matching. It is null when the extra is absent,
     * which openShop treats like an empty code.
     */
    private String vendorCode;

    private String productId;

    //订单基本信息
    private TextView orderStatusText;
    private TextView topRightTipText;
    private RelativeLayout contentLayout;
    private TextView orderIdText;
    private TextView orderIdCopyText;

    //订单物流信息
    private TextView deliveryInfoText;
    private TextView deliveryDateText;

    private LinearLayout logisticsInfoLayout;

    private TextView contactNameText;
    private TextView contactTelText;
    private TextView receiveAddressText;
    private Button selfDeliveryButton;
    private TextView deliveryTipText;
    private TextView userIdCardText;
    private LinearLayout userIdCardLayout;

    private TextView backCouponTipText;
    private Button couponSeeButton;
    private RelativeLayout couponBackLayout;

    //商铺信息
    private ImageView shopIconImage;
    private TextView shopNameText;
    private TextView shopServiceText;

    private RelativeLayout shopLayout;

    //商品信息
    private MyHeightListView productListView;
    /**
     * Backs productListView. updateShopInfo gives it the item list and the whole order, and it
     * reports per-item button and add-to-cart clicks through the listeners set in initViews.
     */
    private OrderDetailAdapter orderListAdapter;

    private RelativeLayout invoiceLayout;
    private TextView buyerMsgText;
    private LinearLayout buyerMsgLayout;

    //订单价格信息
    private LinearLayout payInfoLayout;
    private LinearLayout orderTimeLayout;
    private TextView orderTimeText;
    private LinearLayout hopeTimeLayout;
    private TextView hopeTimeTipText;
    private TextView hopeReceiveTimeText;
    private TextView punctualTipText;
    private LinearLayout payMethodLayout;
    private TextView payTypeText;
    private LinearLayout orderPriceLayout;
    private TextView orderPriceText;
    private LinearLayout productPriceLayout;
    private TextView productPriceText;
    private LinearLayout discountCouponLayout;
    private TextView discountCouponTipText;
    private TextView discountCouponText;
    private LinearLayout taxPriceLayout;
    private TextView taxPriceText;
    private LinearLayout carriagePriceLayout;
    private TextView carriagePriceTipText;
    private TextView carriagePriceText;
    private LinearLayout actPriceLayout;
    private TextView actPriceText;

    /**
     * Shown and hidden together with buttonLayout in updateButtons, so the spacer only takes room
     * when there is a button bar.
     */
    private View expandButtonEmptyView;

    /**
     * The four fixed bottom buttons in slot order, filled in initViews. The index of each equals
     * the position onClick passes to onOrderButtonClicked.
     */
    private List<Button> orderButtons = new ArrayList<Button>();

    private LinearLayout buttonLayout;

    /**
     * Cart badge inside the header action view. It is assigned in onCreateHeader and updated by
     * updateShopCartCount.
     */
    private TextView shopCartCountText;

    /**
     * Last successful detail response, null until the first success. contentLayout stays invisible
     * until then, so the content's clickable views receive no taps before it is set.
     */
    private OrderInfo orderDetail;

    /**
     * Set when a receipt dialog button is tapped or when the package confirm screen (request code
     * 2) returns RESULT_OK. evaluatedFlag is set when an evaluation screen (request code 3 or
     * 10001) returns RESULT_OK. Either flag makes back() reopen the order list with "updateAgain"
     * instead of simply finishing.
     */
    private boolean refreshOnReturn = false;

    //标识当前订单是否已评价
    private boolean evaluatedFlag = false;

    /**
     * Gate read by finish(). It starts false and only back() sets it, so finish() calls made
     * before back() runs are ignored.
     */
    private boolean exitAllowed = false;

    /**
     * 进入购物车
     */
    private View.OnClickListener shopCartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new ActivityNavigator(OrderDetailNewActivity.this).openShopcart();
        }
    };

    /**
     * 返回
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Routed through back() so that the header arrow follows the same exit rules as the
            // hardware back key.
            back();
        }
    };

    /**
     * 跳转到物流详情
     */
    private void openLogisticsDetail() {
        // Does nothing before the detail has loaded. The intent's vendor code is passed under the
        // extra name "supplierCode".
        if (orderDetail != null) {
            Intent intent = new Intent(this, LogisticsDetailActivity.class);
            intent.putExtra("orderId", orderDetail.getOrderId());
            intent.putExtra("supplierCode", vendorCode);
            startActivity(intent);
        }
    }

    /**
     * 跳转到店铺
     */
    private void openShop() {
        // Returns early for an empty vendor code or the ten-zero code, so no click event is logged
        // in that case. The app's default shop code goes to openHwgPage, and any other code is
        // passed to the page router with route id 1115.
        if (TextUtils.isEmpty(vendorCode) || "0000000000".equals(vendorCode)) {
            return;
        }
        StatisticsTools.setClickEvent("1220907");
        if (AppConfig.getDefaultShopCode().equals(vendorCode)) {
            new ActivityNavigator(this).openHwgPage();
        } else {
            PageRouterUtils.getInstance().route(0, 1115, vendorCode);
        }
    }

    /**
     * 初始化
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before the layout is set, so orderId and vendorCode exist before the
        // first resume. initViews hides the content until a successful detail response arrives. No
        // request starts here, because loading begins in onResume.
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setContentView(R.layout.activity_order_detail_new, true);
        setHeaderBackClickListener(backClickListener);
        initViews();
        setHeaderTitle(R.string.order_detail);
    }

    private void readIntentExtras() {
        orderId = getIntent().getStringExtra("orderId");
        vendorCode = getIntent().getStringExtra("vendorCode");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A page that is already finishing skips the login check, so no request is sent for it.
        // Returning from any child screen triggers a new detail query, which is how actions taken
        // elsewhere show up here.
        if (!isFinishing()) {
            checkLoginAndRefresh();
        }
    }

    /**
     * 返回键处理
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event (repeat count 0) is handled here. Held-key repeats fall
        // through to the default handling. back() returns true, so the handled key is consumed.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
            return back();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public StatisticsData getPageStatisticsData() {
        StatisticsData statisticsData = super.getPageStatisticsData();
        statisticsData.setPageName(getString(R.string.order_list_product_detail_statistic));
        statisticsData.setLayer1("10009");
        statisticsData.setLayer3(getString(R.string.layer3_null_null));
        statisticsData.setLayer4(getString(R.string.page_order_detail_point));
        return statisticsData;
    }

    @Override
    public String getStatisticsTitle() {
        return StringFormatUtil.getString(R.string.order_list_product_detail_statistic);
    }

    /**
     * 网络请求结果分发
     */
    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        // Results that arrive after the page started finishing are dropped. Each case value is the
        // id a request set with setId before executeNetTask. Ids 1006 and 1007 share the
        // confirm-receipt handler, and unknown ids are ignored.
        if (isFinishing()) {
            return;
        }
        switch (task.getId()) {
            case 1000:
                handleOrderDetailResult(result);
                break;
            case 1001:
                // Result of requestProductAction: the returned string is shown in a dialog with a
                // single confirm button and no listener.
                PriceFormatter.showDialog(this, null, (String) result.getData(), null, null,
                        getString(R.string.app_dialog_confirm), null);
                break;
            case 1002:
                showResultDataToast(result);
                break;
            case 1003:
                handleCancelOrderResult(result);
                break;
            case 1004:
                handleRefreshResult(result);
                break;
            case 1005:
                handleReceiptInfoResult(task, result);
                break;
            case 1006:
            case 1007:
                handleConfirmReceiptResult(result);
                break;
            case 1008:
                handleReviewInfoResult((SuningNetTask) task, result);
                break;
            case 1009:
                handleNoticeResult(result);
                break;
            case 1010:
                handleBalanceCouponResult(result);
                break;
            case 10004:
                handleReviewContentResult(result);
                break;
            default:
                break;
        }

    }

    /**
     * 请求订单详情
     */
    private void requestOrderDetail() {
        // Sends the order id, productId and vendor code as task 1000, which onNetResult hands to
        // handleOrderDetailResult. It runs on each logged-in resume, after a successful refresh
        // result, and when the single-button receipt dialog is acknowledged. The monitor info ties
        // failures of this request to the order module and this class.
        QueryOrderDetailTask orderTask = new QueryOrderDetailTask();
        orderTask.setMonitorInfo(StatisticsTracker.Module.ORDER, OrderDetailNewActivity.class.getName(), "ofs-hkddxqcx-20101", "\u7cfb\u7edf\u9519\u8bef\u6216\u7f51\u7edc\u5f02\u5e38");
        orderTask.setParams(orderId, productId, vendorCode);
        orderTask.setId(1000);
        executeNetTask(orderTask);
    }

    /**
     * 刷新订单详情和商品列表
     * @param result
     */
    private void handleOrderDetailResult(SuningNetResult result) {
        // On success the content becomes visible and orderDetail is replaced before any section is
        // drawn, because every update method below reads that field. On failure the previous
        // content and orderDetail are kept, and only a non-empty error message is toasted.
        if (result.isSuccess()) {
            contentLayout.setVisibility(View.VISIBLE);
            orderDetail = (OrderInfo) result.getData();
            updateOrderStatus();
            // Builds the order number label followed by the id and highlights only the id part in
            // dark grey.
            CartTextUtils.highlightText(getString(R.string.order_number) + orderDetail.getOrderId(), orderIdText, orderDetail.getOrderId(), getResources().getColor(R.color.color_333333));
            OrderTraceRecord logisticsModel = orderDetail.getLogisticInfo();
            if (logisticsModel != null) {
                // The logistics row shows only when the response carries a trace record. The row
                // is also the click target that opens the logistics detail page.
                logisticsInfoLayout.setVisibility(View.VISIBLE);
                deliveryInfoText.setText(logisticsModel.getContent());
                deliveryDateText.setText(logisticsModel.getTime());
            } else {
                logisticsInfoLayout.setVisibility(View.GONE);
            }
            ReceiverInfo receiverModel = orderDetail.getReceiveInfo();
            // When receive info is absent, the receiver, ID card, delivery tip and buyer message
            // views keep whatever they showed before.
            if (receiverModel != null) {
                // highlightRange colours characters 0 to 4 of the combined text grey, which is the
                // start of the label resource. The address line below does the same for characters
                // 0 to 5.
                CartTextUtils.highlightRange(StringFormatUtil.getString(R.string.goods_receiver) + receiverModel.getReceiverName(), contactNameText, 0, 4, getResources().getColor(R.color.color_gray_999999));
                contactTelText.setText(receiverModel.getReceiverTel());
                CartTextUtils.highlightRange(StringFormatUtil.getString(R.string.act_order_detail_address_hint) + receiverModel.getReceiverAddr(), receiveAddressText, 0, 5, getResources().getColor(R.color.color_gray_999999));
                deliveryTipText.setText(receiverModel.getShipModeContent());
                // Pickup cabinet flag "1" shows the button that opens the pickup QR code through
                // showPickupCode. Any other value, including null, hides it.
                if ("1".equals(receiverModel.getPickupCabnetFlag())) {
                    selfDeliveryButton.setVisibility(View.VISIBLE);
                } else {
                    selfDeliveryButton.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(receiverModel.getReceiverIdNum())) {
                    userIdCardLayout.setVisibility(View.VISIBLE);
                    userIdCardText.setText(receiverModel.getReceiverIdNum());
                } else {
                    userIdCardLayout.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(receiverModel.getOrderRemark())) {
                    buyerMsgLayout.setVisibility(View.GONE);
                } else {
                    buyerMsgLayout.setVisibility(View.VISIBLE);
                    buyerMsgText.setText(receiverModel.getOrderRemark());
                }
            }

            if (!TextUtils.isEmpty(orderDetail.getVoucherInfo())) {
                couponBackLayout.setVisibility(View.VISIBLE);
                backCouponTipText.setText(orderDetail.getVoucherInfo());
            } else {
                couponBackLayout.setVisibility(View.GONE);
            }

            // updateButtons runs last. It hides all four slots before filling them, so a reload
            // with fewer buttons leaves no stale ones visible.
            updateServiceEntry();

            updateShopInfo();

            updatePayInfo();

            updateButtons();

        } else {
            showToastIfNotEmpty(result.getErrorMessage());
        }
    }

    /**
     * 刷新购物车角标
     */
    private void updateShopCartCount() {
        // Counts above 99 show as "99+", so 150 shows "99+" and 7 shows "7". Zero or a negative
        // count hides the badge. If the cart service is unavailable, the badge is left unchanged.
        CartService mCartService = (CartService) getService("shop_cart");
        if (mCartService != null) {
            int cartItemCount = mCartService.getCartNum2();
            if (cartItemCount > 0) {
                shopCartCountText.setVisibility(View.VISIBLE);
                if (cartItemCount > 99) {
                    shopCartCountText.setText("99+");
                } else {
                    shopCartCountText.setText(String.valueOf(cartItemCount));
                }
            } else {
                shopCartCountText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 已登录时刷新数据，否则先登录
     */
    private void checkLoginAndRefresh() {
        // Each logged-in resume reloads the cart badge and the order detail.
        if (getUserService().isLogin()) {
            updateShopCartCount();
            requestOrderDetail();
        } else {
            // The login callback refreshes the page once the user is logged in. If the user is
            // still not logged in, the page is closed.
            gotoLogin(new LoginListener() {
                @Override
                public void onLoginResult(int resultCode) {
                    if (getUserService().isLogin()) {
                        checkLoginAndRefresh();
                    } else {
                        back();
                    }
                }
            });
        }
    }

    /**
     * Binds every view and registers this activity as the click listener for the fixed ones. The
     * four bottom buttons start invisible, so no slot can be tapped before updateButtons assigns
     * it a meaning.
     */
    private void initViews() {
        orderStatusText = (TextView) findViewById(R.id.text_order_status);
        topRightTipText = (TextView) findViewById(R.id.text_top_right_tip);
        orderIdText = (TextView) findViewById(R.id.text_orderid);
        orderIdCopyText = (TextView) findViewById(R.id.text_orderid_copy);

        deliveryInfoText = (TextView) findViewById(R.id.text_delivery_info);
        deliveryDateText = (TextView) findViewById(R.id.text_delivery_date);

        logisticsInfoLayout = (LinearLayout) findViewById(R.id.linear_logistics_info);

        contactNameText = (TextView) findViewById(R.id.text_contact_name);
        contactTelText = (TextView) findViewById(R.id.text_contact_tel);
        receiveAddressText = (TextView) findViewById(R.id.text_recevice_address);
        selfDeliveryButton = (Button) findViewById(R.id.btn_order_get_self_delivery);
        deliveryTipText = (TextView) findViewById(R.id.text_delivery_tv);
        userIdCardText = (TextView) findViewById(R.id.text_user_id_card);
        userIdCardLayout = (LinearLayout) findViewById(R.id.linear_user_id_card);

        backCouponTipText = (TextView) findViewById(R.id.text_back_coupon_tip);
        couponSeeButton = (Button) findViewById(R.id.btn_coupon_see);
        couponBackLayout = (RelativeLayout) findViewById(R.id.relative_coupon_back);

        shopIconImage = (ImageView) findViewById(R.id.image_shop_icon);
        shopNameText = (TextView) findViewById(R.id.text_shop_name);
        shopServiceText = (TextView) findViewById(R.id.text_shop_service);
        shopLayout = (RelativeLayout) findViewById(R.id.relative_shop);

        productListView = (MyHeightListView) findViewById(R.id.list_product);

        invoiceLayout = (RelativeLayout) findViewById(R.id.relative_invoice);
        buyerMsgText = (TextView) findViewById(R.id.text_buyer_msg);
        buyerMsgLayout = (LinearLayout) findViewById(R.id.linear_buyer_msg);

        payInfoLayout = (LinearLayout) findViewById(R.id.linear_pay_info);
        orderTimeLayout = (LinearLayout) findViewById(R.id.linear_order_time);
        orderTimeText = (TextView) findViewById(R.id.text_order_time);
        hopeTimeLayout = (LinearLayout) findViewById(R.id.linear_hope_time);
        hopeTimeTipText = (TextView) findViewById(R.id.text_hope_time_tip);
        hopeReceiveTimeText = (TextView) findViewById(R.id.text_hope_receive_time);
        punctualTipText = (TextView) findViewById(R.id.text_punctual_tip);
        payMethodLayout = (LinearLayout) findViewById(R.id.linear_pay_method);
        payTypeText = (TextView) findViewById(R.id.text_pay_type);
        orderPriceLayout = (LinearLayout) findViewById(R.id.linear_order_price);
        orderPriceText = (TextView) findViewById(R.id.text_order_price);
        productPriceLayout = (LinearLayout) findViewById(R.id.linear_product_price);
        productPriceText = (TextView) findViewById(R.id.text_product_price);
        discountCouponLayout = (LinearLayout) findViewById(R.id.linear_discount_coupon);
        discountCouponTipText = (TextView) findViewById(R.id.text_discount_coupon_tip);
        discountCouponText = (TextView) findViewById(R.id.text_discount_coupon);
        taxPriceLayout = (LinearLayout) findViewById(R.id.linear_tax_price);
        taxPriceText = (TextView) findViewById(R.id.text_tax_price);
        carriagePriceLayout = (LinearLayout) findViewById(R.id.linear_carriage_price);
        carriagePriceTipText = (TextView) findViewById(R.id.text_carriage_price_tip);
        carriagePriceText = (TextView) findViewById(R.id.text_carriage_price);
        actPriceLayout = (LinearLayout) findViewById(R.id.linear_act_price);
        actPriceText = (TextView) findViewById(R.id.text_act_price);

        expandButtonEmptyView = findViewById(R.id.view_expand_button_empty);
        orderButtons.add((Button) findViewById(R.id.btn_0));
        orderButtons.add((Button) findViewById(R.id.btn_1));
        orderButtons.add((Button) findViewById(R.id.btn_2));
        orderButtons.add((Button) findViewById(R.id.btn_3));
        buttonLayout = (LinearLayout) findViewById(R.id.linear_button);

        contentLayout = (RelativeLayout) findViewById(R.id.relative_order_detail_content);
        // Kept invisible rather than gone, so the layout keeps its space while the first request
        // is in flight.
        contentLayout.setVisibility(View.INVISIBLE);
        //设置监听
        orderIdCopyText.setOnClickListener(this);
        logisticsInfoLayout.setOnClickListener(this);
        selfDeliveryButton.setOnClickListener(this);
        couponSeeButton.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        invoiceLayout.setOnClickListener(this);
        hopeTimeLayout.setOnClickListener(this);
        discountCouponLayout.setOnClickListener(this);
        carriagePriceLayout.setOnClickListener(this);
        buttonLayout.setOnClickListener(this);

        int size = orderButtons.size();
        for (int index = 0; index < size; index++) {
            orderButtons.get(index).setVisibility(View.INVISIBLE);
            orderButtons.get(index).setOnClickListener(this);
        }

        orderListAdapter = new OrderDetailAdapter(this);
        // When the item is given, each of its buttons is compared with a fixed label, and a match
        // logs a click event. The click itself is always handled by onItemButtonClick.
        orderListAdapter.setBtnClickListener(new OrderDetailAdapter.OnBtnClickListener() {
            @Override
            public void onButtonClick(final String url, final String tag, String orderReturnTag, OrderReturnItem bean) {
                //退货退款统计
                if (bean != null) {
                    for (int i = 0; i < bean.getItemBtnList().size(); i++) {
                        final CommBtnModel commBtnModel = bean.getItemBtnList().get(i);
                        if ("\u9000\u8ca8/\u9000\u6b3e".equals(commBtnModel.getText())) {
                            StatisticsTools.setClickEvent("1220910");
                        }
                    }
                }
                onItemButtonClick(url, tag, orderReturnTag, bean);
            }
        });
        // Item-level add-to-cart taps log a click and add that single item through addToCart.
        orderListAdapter.setItemClickListener(new OrderDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrderReturnItem bean) {
                StatisticsTools.setClickEvent("1220919");
                addToCart(bean);

            }
        });
        // Row taps look up the item by position from the adapter and pass it to onProductClick,
        // which ignores orders of type "1".
        productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SuningLog.e(logTag, "onItemClick position =" + position);
                OrderReturnItem bean = (OrderReturnItem)orderListAdapter.getItem(position);
                if(bean != null){
                    onProductClick(bean);
                }
            }
        });
        productListView.setAdapter(orderListAdapter);
    }

    /**
     * Inflates the cart action view, keeps its count view for updateShopCartCount, and adds it to
     * the header before the base builder runs.
     */
    @Override
    protected void onCreateHeader(HeaderBuilder builder) {
        View actionView = LayoutInflater.from(this).inflate(
                R.layout.layout_always_buy_shoppingcart, null);
        shopCartCountText = (TextView) actionView.findViewById(R.id.tv_goodsdetail_goods_num_shopcart);
        actionView.setOnClickListener(shopCartClickListener);
        builder.addActionView(actionView);
        super.onCreateHeader(builder);
    }

    @Override
    public void finish() {
        // Returns without finishing while exitAllowed is false.
        if (!exitAllowed) {
            return;
        }
        super.finish();
    }

    /**
     * Sets exitAllowed first so that the finish() below is honoured. After a receipt confirmation
     * or an evaluation on this page, the order list is brought forward with CLEAR_TOP and
     * "updateAgain" so it reloads. When that list is already lower in the task, CLEAR_TOP removes
     * this page. Otherwise the page simply finishes. The method always returns true.
     */
    protected boolean back() {
        exitAllowed = true;
        if (refreshOnReturn || evaluatedFlag) {
            Intent intent = new Intent(this, OrderListNewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("updateAgain", true);
            startActivity(intent);
        } else {
            SuningLog.d("cax", "onBackKeyPressed==4");
            finish();
        }
        return true;
    }

    /**
     * 查看返券
     */
    private void openCouponPage() {
        StatisticsTools.setClickEvent("1220922");
        PageRouterUtils.getInstance().route(0, 1028, "");
    }

    /**
     * 复制订单号
     */
    private void copyOrderId() {
        // The click event is logged even before the detail has loaded, but copying and the toast
        // only happen once orderDetail exists. The copied value is the server's order id, not the
        // intent extra.
        StatisticsTools.setClickEvent("1220916");
        if (orderDetail != null) {
            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(orderDetail.getOrderId());
            displayToast(getResources().getString(R.string.order_logistics_copy_success));
        }
    }

    /**
     * 再加一单
     */
    private void buyAgain() {
        // Gift lines (item flag giftFlag "1") are left out, and lines without flags count as
        // normal goods. Each remaining line becomes a cart item under the intent's vendor code,
        // and all of them are added in one call.
        if(orderDetail.getItems() != null && orderDetail.getItems().size() > 0) {
            List<CartItem> cartItemList = new ArrayList<CartItem>();
            for (int index = 0; index < orderDetail.getItems().size(); index++) {
                OrderReturnItem orderItem = orderDetail.getItems().get(index);
                OrderItemFlags itemFlags = orderItem.getItemFlag();
                if (itemFlags == null || !"1".equals(itemFlags.getGiftFlag())) {
                    cartItemList.add(new CartItem(vendorCode, orderItem.getPartNumber()));
                }
            }
            CartService mCartService = (CartService) getService("shop_cart");
            if (mCartService != null) {
                // No call is made when every line was a gift. On success a dialog offers to open
                // the cart, and a failed response shows nothing.
                if (!cartItemList.isEmpty()) {
                    mCartService.addItemsToCart(this, cartItemList, new CartService.CartAddCallback() {
                        @Override
                        public void onResult(CartResponse result) {
                            if (result.isSuccessful()) {
                                PriceFormatter.showDialog(OrderDetailNewActivity.this, null, OrderDetailNewActivity.this.getString(R.string.add_shopcart_success_to_pay), OrderDetailNewActivity.this.getString(R.string.pub_cancel), null, OrderDetailNewActivity.this.getString(R.string.go_buy_car), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        new ActivityNavigator(OrderDetailNewActivity.this).openShopcart();
                                    }
                                });

                            }
                        }
                    });
                }
            }
            //再加一单
            for (CartItem cartItem : cartItemList) {
                // One recommendation event is logged per collected item, independent of the cart
                // result, which arrives later through the callback. For shop code "S1" and item
                // "P9" the value is "order_orderbuy_1-1_p_S1_P9". An empty shop code is replaced
                // with the ten-zero code first.
                String goodsId = cartItem.getItemNo();
                String shopCode = cartItem.getShopCode();
                if (TextUtils.isEmpty(shopCode))
                    shopCode = "0000000000";
                StatisticsTools.customEvent("recommendation_trade", "recvalue", new StringBuffer("order").append("_").append("orderbuy")
                        .append("_").append("1-1").append("_").append("p").append("_").append(shopCode)
                        .append("_").append(goodsId).toString());
            }
        }
    }

    /**
     * 商品按钮点击
     * @param statsCode
     * @param promotionCode
     * @param orderReturnItem
     */
    private void onItemButtonClick(String url, String statsCode, String promotionCode, OrderReturnItem orderReturnItem) {
        // A promotion code that parses to 16 sends a product action request (task 1001) for that
        // item instead of opening a page. Any other code, or none, logs statsCode (or a default
        // event when statsCode is empty) and opens the url in a web view.
        if (!TextUtils.isEmpty(promotionCode) && 16 == PriceFormatter.parseInt(promotionCode)) {
            StatisticsTools.setClickEvent("776001001");
            requestProductAction(orderReturnItem);
        } else {
            if (!TextUtils.isEmpty(statsCode)) {
                StatisticsTools.setClickEvent(statsCode);
            } else {
                StatisticsTools.setClickEvent("1220921");
            }
            new ActivityNavigator(this).openWebView(url);
        }
    }

    /**
     * 支付
     * @param payWay
     */
    private void startPayment(int payWay) {
        // The amount is the pay info's payAmt, or an empty string when there is no pay info.
        // paySwitch "1" selects the MPAY channel, and any other value, including null, uses
        // ASIA_PAY. The outcome comes back through payCallback.
        StatisticsTools.setClickEvent("1220301");
        String payAmount;
        if (orderDetail.getPayInfo() != null) {
            payAmount = orderDetail.getPayInfo().getPayAmt();
        } else {
            payAmount = "";
        }
        PayRequest asiaPayRequest = new PayRequest(orderDetail.getOrderId(), payAmount,
                PayRequest.PayPageType.ORDER_DETAIL, PayChannel.ASIA_PAY);
        PayRequest payRequest = TextUtils.equals("1", orderDetail.getPaySwitch())
                ? new PayRequest(orderDetail.getOrderId(), payAmount, PayRequest.PayPageType.ORDER_DETAIL, PayChannel.MPAY)
                : asiaPayRequest;
        PayManager payManager = new PayManager(this, payRequest);
        payManager.setPayListener(payCallback);
        payManager.pay();
    }

    /**
     * 支付回调
     */
    private PayManager.PayListener payCallback = new PayManager.PayListener() {

        // Only failure has visible handling here: the server message is toasted, or a generic
        // failure text when the message is empty. Cancellation does nothing.
        @Override
        public boolean onPaySuccess(PayManager payHelper) {
            return false;
        }

        @Override
        public void onPayFail(PayManager payHelper, String errCode, String errMsg) {
            if (TextUtils.isEmpty(errMsg)) {
                displayToast(R.string.pay_order_fail);
            } else {
                displayToast(errMsg);
            }
        }

        @Override
        public void onPayCancel(PayManager payHelper) {

        }
    };

    /**
     * 取消订单确认对话框
     */
    private void showCancelOrderDialog() {
        // The confirm button checks connectivity at tap time and only then sends the cancel
        // request. The other button's listener is empty.
        View.OnClickListener oListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    cancelOrder();
                } else {
                    displayToast(R.string.network_withoutnet);
                }
            }
        };
        PriceFormatter.showDialog(this,null, getResources().getString(R.string.order_list_cancle_order_toast), getResources()
                .getString(R.string.lottery_cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        }, getResources().getString(R.string.pub_confirm), oListener);
    }

    /**
     * 取消订单
     */
    public void cancelOrder() {
        // Uses the id from orderDetail, so it needs a loaded detail. Task id 1003 routes the reply
        // to handleCancelOrderResult.
        CancelOrderTask cancelOrderTask = new CancelOrderTask();
        cancelOrderTask.setMonitorInfo(StatisticsTracker.Module.ORDER, OrderDetailNewActivity.class.getName(), "ofs-hkddlbqx-20102", "\u7cfb\u7edf\u9519\u8bef\u6216\u7f51\u7edc\u5f02\u5e38");
        cancelOrderTask.setOrderId(orderDetail.getOrderId());
        cancelOrderTask.setId(1003);
        cancelOrderTask.setLoadingType(1);
        executeNetTask(cancelOrderTask);
    }

    /**
     * 评价
     * @param result
     */
    private void handleReviewContentResult(SuningNetResult result) {
        // Result of requestReviewOrder (task 10004). The returned evaluation goes to the follow-up
        // evaluation screen under request code 3, and a RESULT_OK return from it sets
        // evaluatedFlag.
        if (result.isSuccess()) {
            EvaluateInfo evaluateInfo = (EvaluateInfo) result.getData();
            Intent intent = new Intent();
            intent.putExtra("mEvaluateInfo", evaluateInfo);
            intent.setClass(this, AdditionalEvaluateNewActivity.class);
            startActivityForResult(intent, 3);
        } else {
            displayToast(R.string.cannot_get_one_eva_content);
        }
    }

    /**
     * 取消订单结果
     * @param result
     */
    private void handleCancelOrderResult(SuningNetResult result) {
        // A successful result counts as cancelled only when its data is the string "1". A
        // non-empty error message is toasted in addition, so a success with another flag can show
        // a failure toast followed by the server message.
        if (result.isSuccess()) {
            String resultFlag = (String) result.getData();
            if ("1".equals(resultFlag)) {
                onOrderCancelled();
            } else {
                displayToast(R.string.order_cancel_failed);
            }
        }
        if (!TextUtils.isEmpty(result.getErrorMessage())) {
            displayToast(result.getErrorMessage());
        }
    }

    /**
     * 取消成功后返回订单列表
     */
    public void onOrderCancelled() {
        // Brings the order list forward with "updateAgain" so it reloads, with CLEAR_TOP removing
        // pages above an existing list in the task.
        displayToast(R.string.order_cancel_successed);
        Intent intent = new Intent(this, OrderListNewActivity.class);
        intent.putExtra("updateAgain", true);
        intent.putExtra("fromFlag", "mFromFlag");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 页面返回结果处理
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the balance coupon list, 2 is the package receipt screen, and 3 and
        // 10001 are the evaluation screens. Codes 2, 3 and 10001 only set flags that back() reads
        // later.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // For code 1, "hasPaidFlag" "1" means payment already happened there, so the
                // payment result page opens for this order. Any other flag value falls back to
                // paying here with startPayment.
                if (resultCode != Activity.RESULT_OK || !data.hasExtra("hasPaidFlag")) {
                    return;
                }
                if ("1".equals(data.getStringExtra("hasPaidFlag"))) {
                    Intent intent = new Intent(this, Cart4Activity.class);
                    intent.putExtra("pay_orderId", orderDetail.getOrderId());
                    startActivity(intent);
                } else {
                    startPayment(2);
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    refreshOnReturn = true;
                }
                break;
            case 3:
            case 10001:
                if (resultCode == Activity.RESULT_OK) {
                    evaluatedFlag = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Covers the fixed views only, because the shop service text and the item rows have their
        // own listeners. buttonLayout is registered as well but has no case, so taps on it are
        // ignored.
        switch (v.getId()) {
            case R.id.linear_logistics_info://物流
                StatisticsTools.setClickEvent("1220909");
                openLogisticsDetail();
                break;
            case R.id.text_orderid_copy://复制
                StatisticsTools.setClickEvent("1220917");
                copyOrderId();
                break;
            case R.id.relative_shop:
                openShop();
                break;
            case R.id.btn_order_get_self_delivery:
                //取货凭证
                showPickupCode();
                break;
            case R.id.btn_coupon_see:
                openCouponPage();
                break;
            case R.id.linear_discount_coupon:
                showDiscountDetail();
                break;
            case R.id.linear_carriage_price:
                showCarriageDetail();
                break;
            case R.id.btn_0:
                onOrderButtonClicked(0);
                break;
            case R.id.btn_1:
                onOrderButtonClicked(1);
                break;
            case R.id.btn_2:
                onOrderButtonClicked(2);
                break;
            case R.id.btn_3:
                onOrderButtonClicked(3);
                break;
            default:
                break;
        }
    }

    /**
     * 底部按钮点击，最后一个位置在按钮过多时为“更多”
     * @param position
     */
    private void onOrderButtonClicked(int position) {
        // With more than four buttons, the fourth slot (position 3) opens the overflow popup.
        // Otherwise the position indexes straight into the server list, and positions beyond its
        // size are ignored. With 6 buttons, position 2 calls handleButtonClick(buttons[2]) and
        // position 3 calls showMoreButtons.
        if (orderDetail.getButtons().size() > maxVisibleButtons && position == maxVisibleButtons - 1) {
            showMoreButtons();
        } else if (position < orderDetail.getButtons().size()) {
            handleButtonClick(orderDetail.getButtons().get(position));
        }
    }

    /**
     * The side length is 396/720 of the screen width, so a 1080 px screen gives 1080 * 396 / 720 =
     * 594 px for a square image. Null or empty input, or an encoding failure, returns null, which
     * callers must check.
     */
    public Bitmap createQrCode(String code) {
        final int width = getScreenWidth() * 396 / 720;
        Bitmap mBitmap = null;
        if (code != null) {
            try {
                if (!"".equals(code) && code.length() >= 1) {

                    Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
                    // The UTF-8 hint makes QRCodeWriter encode the content's bytes in that
                    // charset.
                    hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
                    BitMatrix matrix = new QRCodeWriter().encode(code,
                            BarcodeFormat.QR_CODE, width, width, hst);
                    //生成二维码
                    int[] pixels = new int[width * width];
                    // Row-major fill: module (x, y) goes to index y * width + x. Set modules are
                    // opaque black and the rest are fully transparent, so the dialog background
                    // shows through.
                    for (int y = 0; y < width; y++) {
                        for (int x = 0; x < width; x++) {
                            //黑色
                            if (matrix.get(x, y)) {
                                pixels[y * width + x] = 0xff000000;
                            } else {
                                //透明
                                pixels[y * width + x] = 0x00ffffff;
                            }
                        }
                    }
                    mBitmap = Bitmap.createBitmap(width, width,
                            Bitmap.Config.ARGB_8888);
                    mBitmap.setPixels(pixels, 0, width, 0, 0, width, width);
                }
            } catch (WriterException e) {
                SuningLog.e(logTag, e);
            }
        }
        return mBitmap;
    }

    /**
     * 打开网页
     */
    private void openWebPage(String url) {
        new ActivityNavigator(this).openWebView(url);
    }

    /**
     * 商品操作请求
     * @param orderReturnItem
     */
    private void requestProductAction(OrderReturnItem orderReturnItem) {
        // Sends the order's OMS id and the item's OMS id as task 1001. onNetResult then shows the
        // returned text in a dialog.
        ProductActionRequest productActionRequest = new ProductActionRequest();
        productActionRequest.setLoadingType(1);
        productActionRequest.setId(1001);
        productActionRequest.setQueryParams(orderDetail.getOmsOrderId(), orderReturnItem.getOmsItemId());
        executeNetTask(productActionRequest);
    }

    /**
     * 显示请求结果提示
     * @param result
     */
    private void handleNoticeResult(SuningNetResult result) {
        // Success shows the returned text with an acknowledge button, and failure shows the error
        // message with a confirm button. Both dialogs have a single button and no click listener.
        if (result.isSuccess()) {
            String resultStr = (String) result.getData();
            PriceFormatter.showDialog(this, null, resultStr, getResources().getString(R.string.act_push_show_noticed),
                    null, null, null);
        } else {
            PriceFormatter.showDialog(this, null, result.getErrorMessage(), getResources().getString(R.string.pub_confirm), null, null, null);
        }
    }

    /**
     * 余额券查询结果
     * @param result
     */
    private void handleBalanceCouponResult(SuningNetResult result) {
        // A successful query opens the balance coupon list under request code 1, and
        // onActivityResult turns its result into either the payment result page or startPayment. A
        // failed query skips the list and pays directly.
        if (result.isSuccess()) {
            Intent intent = new Intent(this, BalanceCouponListActivity.class);
            intent.putExtra("orderId", orderDetail.getOrderId());
            intent.putExtra("vendorCode", vendorCode);
            startActivityForResult(intent, 1);
        } else {
            startPayment(2);
        }
    }

    /**
     * 跳转商品详情页
     * @param orderInfoItem
     */
    private void openGoodsDetail(OrderReturnItem orderInfoItem) {
        // Opens the product by the intent vendor code and the item's part number, with the
        // remaining arguments fixed.
        ActivityNavigator activityNavigator = new ActivityNavigator(this, false);
        activityNavigator.openGoodsDetailByProduct(vendorCode, orderInfoItem.getPartNumber(), "", "", "0");
    }

    /**
     * 显示返回信息
     * @param result
     */
    private void showResultDataToast(SuningNetResult result) {
        // Result of task 1002: the data is cast to String and toasted as is.
        displayToast((String) result.getData());
    }

    /**
     * 显示运费明细
     */
    private void showCarriageDetail() {
        // The dialog opens only when the pay info has shipping fee detail with hasFee() true.
        // updatePayInfo uses the same condition to add the tip icon to the carriage row.
        PayInfo payInfo = orderDetail.getPayInfo();
        if (orderDetail != null && payInfo != null) {
            ShipFeeInfo shipFeeModel = payInfo.getShipChargeDetail();
            if (shipFeeModel != null && shipFeeModel.hasFee()) {
                StatisticsTools.setClickEvent("776001002");
                new CarriageAmountDialog(this, shipFeeModel).show();
            }
        }

    }

    /**
     * 店铺信息和商品列表
     */
    private void updateShopInfo() {
        // Order type "1" takes precedence over vendor type. Vendor types "1" and "2" get a 15 dp
        // right arrow beside the shop name and their own icons. Type "1" orders and other vendor
        // types get no arrow. The arrow needs explicit bounds because setCompoundDrawables does
        // not size drawables itself.
        if ("1".equals(orderDetail.getOrderType())) {
            shopNameText.setCompoundDrawables(null, null, null, null);
            shopIconImage.setImageResource(R.drawable.store_icon);
        } else if ("1".equals(orderDetail.getVendorType())) {
            Drawable drawableRight = getResources()
                    .getDrawable(R.drawable.public_icon_jump_page_right);
            drawableRight.setBounds(0, 0, DimenUtils.dip2px(this, 15), DimenUtils.dip2px(this, 15));
            shopNameText.setCompoundDrawables(null, null, drawableRight, null);
            shopIconImage.setImageResource(R.drawable.icon_bg_normal_cshop);
        } else if ("2".equals(orderDetail.getVendorType())) {
            Drawable drawableRight = getResources()
                    .getDrawable(R.drawable.public_icon_jump_page_right);
            drawableRight.setBounds(0, 0, DimenUtils.dip2px(this, 15), DimenUtils.dip2px(this, 15));
            shopNameText.setCompoundDrawables(null, null, drawableRight, null);
            shopIconImage.setImageResource(R.drawable.icon_bg_swl_shop);
        } else {
            shopNameText.setCompoundDrawables(null, null, null, null);
            shopIconImage.setImageResource(R.drawable.icon_bg_suning_shop);
        }
        shopNameText.setText(orderDetail.getVendorName());

        // Hands the items and the whole order to the product list adapter. Row taps and item
        // buttons come back through the listeners from initViews.
        orderListAdapter.setData(orderDetail.getItems(),orderDetail);
    }

    /**
     * 订单按钮点击处理
     * @param orderButtonModel
     */
    private void handleButtonClick(CommBtnModel orderButtonModel) {
        // Dispatches on the button's numeric type. Types 1 to 4 all pay, passing the type on as
        // the pay way. Types 6 and 7 query receipt packages with the type as tag. Type 10 opens
        // logistics, 12 opens the button's url, 13 asks before cancelling, and 20 re-orders. Any
        // other type does nothing.
        switch (PriceFormatter.parseInt(orderButtonModel.getType())) {
            case 1:
            case 2:
            case 3:
                //立即支付
            case 4:
                StatisticsTools.setClickEvent("1220905");
                payOrder(orderButtonModel);
                break;
            case 6:
            case 7:
                requestReceiptInfo(PriceFormatter.parseInt(orderButtonModel.getType()));
                break;
            case 10:
                //查看物流
                StatisticsTools.setClickEvent("1220911");
                openLogisticsDetail();
                break;
            case 12:
                StatisticsTools.setClickEvent("1220910");
                openWebPage(orderButtonModel.getUrl());
                break;
            case 13:
                StatisticsTools.setClickEvent("1220904");
                showCancelOrderDialog();
                break;
            case 20:
                //再加一单
                StatisticsTools.setClickEvent("1220908");
                buyAgain();
                break;
            default:
                break;
        }
    }

    /**
     * 查询确认收货信息
     * @param tag
     */
    private void requestReceiptInfo(int tag) {
        // The tag set here is read back by handleReceiptInfoResult. There, tag 6 allows
        // single-package confirmation and also sets the flag sent to the package screen. The
        // request runs as task 1005.
        StatisticsTools.setClickEvent("1220304");
        OrderReceiptTask orderReceiptTask = new OrderReceiptTask();
        orderReceiptTask.setMonitorInfo(StatisticsTracker.Module.ORDER, OrderDetailNewActivity.class.getName(), "ofs-hkqrshzjycx-20106", "\u7cfb\u7edf\u9519\u8bef\u6216\u7f51\u7edc\u5f02\u5e38");
        orderReceiptTask.setQueryParams(orderDetail.getOrderId(), vendorCode);
        orderReceiptTask.setTag(tag);
        orderReceiptTask.setId(1005);
        orderReceiptTask.setLoadingType(1);
        executeNetTask(orderReceiptTask);
    }

    /**
     * 商品点击
     */
    private void onProductClick(OrderReturnItem itemModel) {
        // Orders of type "1", the type that gets the store icon in updateShopInfo, never open
        // product pages from a row tap.
        if ("1".equals(orderDetail.getOrderType())) {
            return;
        }
        StatisticsTools.setClickEvent("1220907");
        if (itemModel.getItemFlag() != null) {
            openGoodsDetail(itemModel);
        } else {
            openGoodsDetail(itemModel);
        }
    }

    /**
     * 立即支付
     * @param commBtnModel
     */
    private void payOrder(CommBtnModel commBtnModel) {
        // Connectivity is checked before paying, and the button type becomes the pay way argument.
        if (isNetworkAvailable()) {
            startPayment(PriceFormatter.parseInt(commBtnModel.getType()));
        } else {
            displayToast(R.string.network_withoutnet);
        }
    }

    /**
     * 更多按钮弹窗
     */
    private void showMoreButtons() {
        // Returns early when there are fewer than four buttons, because the "more" slot only
        // exists when the list exceeds four.
        if (orderDetail.getButtons().size() < maxVisibleButtons) {
            return;
        }
        final PopupWindow popwin = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside-touchable and focusable, so a tap
        // outside the popup dismisses it.
        popwin.setBackgroundDrawable(new BitmapDrawable());
        popwin.setOutsideTouchable(true);
        popwin.setFocusable(true);
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_order_more_pop, null);
        ListView listView = (ListView) contentView.findViewById(R.id.lv_btns);
        // Lists the buttons from index 3 to the end, which are the ones hidden behind the fourth
        // slot. With 6 buttons the popup holds buttons 3, 4 and 5.
        List<CommBtnModel> btns = orderDetail.getButtons().subList(3, orderDetail.getButtons().size());
        CommBtnAdapter btnAdapter = new CommBtnAdapter(LayoutInflater.from(this), btns);
        btnAdapter.setOnButtonClickListener(new CommBtnAdapter.OnButtonClickListener() {
            @Override
            public void onButtonClick(CommBtnModel button) {
                // Choosing an entry runs the same handler as a visible button, then closes the
                // popup.
                handleButtonClick(button);
                popwin.dismiss();
            }
        });
        listView.setAdapter(btnAdapter);

        // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural size before
        // it is shown. The position below needs that size.
        contentView.measure(0, 0);
        int brodeWidth = contentView.getMeasuredWidth();
        int brodeHeight = contentView.getMeasuredHeight();
        popwin.setContentView(contentView);
        int[] location = new int[2];
        orderButtons.get(maxVisibleButtons - 1).getLocationOnScreen(location);
        // Centres the popup horizontally over the fourth button and places its bottom edge at the
        // button's top. With the button at left 600, width 200 and top 1800, and a 300 by 240
        // popup: x = 600 + 100 - 150 = 550 and y = 1800 - 240 = 1560.
        popwin.showAtLocation(orderButtons.get(maxVisibleButtons - 1), Gravity.NO_GRAVITY, location[0] + orderButtons.get(maxVisibleButtons - 1).getWidth() / 2 - brodeWidth / 2, location[1] - brodeHeight);
    }

    /**
     * 显示取货凭证
     */
    private void showPickupCode() {
        // The QR content is the order id followed by the last four characters of the receiver
        // phone, so id "123" and phone "5550123" give "1230123". An empty id, or a phone of four
        // characters or fewer, shows nothing.
        if (orderDetail != null) {
            String orderId = orderDetail.getOrderId();
            String phone;
            if (orderDetail.getReceiveInfo() != null) {
                phone = orderDetail.getReceiveInfo().getReceiverTel();
            } else {
                phone = "";
            }
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(orderId) && phone.length() > 4) {
                Bitmap bitImage = createQrCode(orderId + phone.substring(phone.length() - 4, phone.length()));
                if (bitImage != null) {
                    new QrCodeDialog(this, bitImage, R.style.customdialog).show();
                }

            }
        }
    }

    /**
     * 显示优惠明细
     */
    private void showDiscountDetail() {
        // Opens only when promotion info exists, the same condition that shows the tip icon on the
        // discount row.
        if (orderDetail != null) {
            PromotionInfo promotionInfoModel = orderDetail.getPromotionInfo();
            if (promotionInfoModel != null) {
                new CouponDiscountDialog(this, promotionInfoModel).show();
            }
        }
    }

    /**
     * 订单状态及右上角提示
     */
    private void updateOrderStatus() {
        // The top-right tip takes the first case that applies: pickup code, then countdown text,
        // then payment countdown with amount. Those three use 15 sp. When none applies, the text
        // is cleared and shrunk to 13 sp.
        orderStatusText.setText(orderDetail.getTransStatus());
        ReceiverInfo register = orderDetail.getReceiveInfo();
        // 有取货码时高亮显示取货码
        if (null != register && !TextUtils.isEmpty(register.getCheckCode())) {
            CartTextUtils.highlightText(getString(R.string.act_order_order_detail_pick_code) + register.getCheckCode(), topRightTipText, register.getCheckCode(), getResources().getColor(R.color.color_fff000));
            topRightTipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else if (!TextUtils.isEmpty(orderDetail.getCountdownText())) {
            topRightTipText.setText(orderDetail.getCountdownText());
            topRightTipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else if (!TextUtils.isEmpty(orderDetail.getPayCountDownTime())) {
            String payament = "";
            if (orderDetail.getPayInfo() != null) {
                payament = orderDetail.getPayInfo().getPayAmt();
            }
            // Builds two lines: the countdown sentence, then the currency label with the pay
            // amount (empty when there is no pay info). Only the countdown value is highlighted.
            CartTextUtils.highlightText(getString(R.string.order_to_pay_, orderDetail.getPayCountDownTime()) + getString(R.string.new_line) + getString(R.string.need_pay) + getString(R.string.renmingbi) + payament, topRightTipText, orderDetail.getPayCountDownTime(), getResources().getColor(R.color.color_fff000));
            topRightTipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else {
            topRightTipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            topRightTipText.setText("");
        }
    }

    /**
     * 底部按钮设置
     */
    private void updateButtons() {
        // All slots are hidden first so that stale buttons from a previous load disappear. A null
        // or empty list hides the bar and its spacer and stops.
        for (int index = 0; index < orderButtons.size(); index++) {
            orderButtons.get(index).setVisibility(View.INVISIBLE);
        }
        List<CommBtnModel> buttons = orderDetail.getButtons();
        if (buttons == null || buttons.size() <= 0) {
            expandButtonEmptyView.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
            return;
        }
        expandButtonEmptyView.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
        // Up to four buttons map one to one onto the slots. With more, slots 0 to 2 show buttons 0
        // to 2 and slot 3 becomes a grey "more" entry. With 6 buttons, three show directly and
        // buttons 3 to 5 sit in the popup.
        if (buttons.size() <= maxVisibleButtons) {
            for (int index = 0; index < buttons.size(); index++) {
                orderButtons.get(index).setText(buttons.get(index).getText());
                orderButtons.get(index).setVisibility(View.VISIBLE);
                styleButton(buttons.get(index).getStyle(), orderButtons.get(index));
            }
        } else { //查看更多
            for (int index = 0; index < maxVisibleButtons; index++) {
                orderButtons.get(index).setVisibility(View.VISIBLE);
                if (index == maxVisibleButtons - 1) {
                    orderButtons.get(index).setText(R.string.order_list_more);
                    styleButton("0", orderButtons.get(index));
                } else {
                    orderButtons.get(index).setText(buttons.get(index).getText());
                    styleButton(buttons.get(index).getStyle(), orderButtons.get(index));
                }

            }
        }
    }

    /**
     * 按钮样式设置
     * @param style
     * @param button
     */
    private void styleButton(String style, Button button) {
        // Style "0" is grey with dark text and "1" is the pay style with white text. Any other
        // value, including null, gets the orange background.
        if ("0".equals(style)) {
            button.setBackgroundResource(R.drawable.pub_btn_grey_bg);
            button.setTextColor(getResources().getColor(R.color.color_black_333333));
        } else if ("1".equals(style)) {
            button.setBackgroundResource(R.drawable.btn_pay_bg);
            button.setTextColor(getResources().getColor(R.color.white));
        } else {
            button.setBackgroundResource(R.drawable.pub_btn_ff6600_bg);
            button.setTextColor(getResources().getColor(R.color.search_color_four));
        }
    }

    /**
     * 价格赋值
     */
    private void updatePayInfo() {
        // Without pay info the whole block is hidden. Otherwise each row shows only when its value
        // is non-empty, and money rows are prefixed with the currency string. The hope-time tip
        // loses any drawables, and the punctual tip is always hidden here.
        PayInfo payInfoModel = orderDetail.getPayInfo();
        if (payInfoModel != null) {
            payInfoLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(orderDetail.getSubmitTime())) {
                orderTimeLayout.setVisibility(View.VISIBLE);
                orderTimeText.setText(orderDetail.getSubmitTime());
            } else {
                orderTimeLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(orderDetail.getHopeArrivalTime())) {
                hopeTimeLayout.setVisibility(View.VISIBLE);
                hopeTimeTipText.setText(R.string.order_hope_receive_time);
                hopeTimeTipText.setCompoundDrawables(null, null, null, null);
                hopeReceiveTimeText.setText(orderDetail.getHopeArrivalTime());
            } else {
                hopeTimeLayout.setVisibility(View.GONE);
            }
            punctualTipText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(payInfoModel.getPayMethod())) {
                payMethodLayout.setVisibility(View.VISIBLE);
                payTypeText.setText(payInfoModel.getPayMethod());
            } else {
                payMethodLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(payInfoModel.getOrderAmt())) {
                orderPriceLayout.setVisibility(View.VISIBLE);
                orderPriceText.setText(getString(R.string.renmingbi) + payInfoModel.getOrderAmt());
            } else {
                orderPriceLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(payInfoModel.getProductAmt())) {
                productPriceLayout.setVisibility(View.VISIBLE);
                productPriceText.setText(getString(R.string.renmingbi) + payInfoModel.getProductAmt());
            } else {
                productPriceLayout.setVisibility(View.GONE);
            }
            // The discount row gets a 15 dp tip icon only when promotion info exists, which
            // matches when showDiscountDetail opens its dialog.
            if (!TextUtils.isEmpty(payInfoModel.getAdjustAmt())) {
                discountCouponLayout.setVisibility(View.VISIBLE);
                discountCouponText.setText(getString(R.string.renmingbi) + payInfoModel.getAdjustAmt());

                if (orderDetail.getPromotionInfo() != null) {
                    Drawable drawableRight = getResources()
                            .getDrawable(R.drawable.order_detail_tips_icon);
                    drawableRight.setBounds(0, 0, DimenUtils.dip2px(this, 15), DimenUtils.dip2px(this, 15));
                    discountCouponTipText.setCompoundDrawables(null, null, drawableRight, null);
                } else {
                    discountCouponTipText.setCompoundDrawables(null, null, null, null);
                }
            } else {
                discountCouponLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(payInfoModel.getTaxAmt())) {
                taxPriceLayout.setVisibility(View.VISIBLE);
                taxPriceText.setText(getString(R.string.renmingbi) + payInfoModel.getTaxAmt());
            } else {
                taxPriceLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(payInfoModel.getShipChargeAmt())) {
                carriagePriceLayout.setVisibility(View.VISIBLE);
                carriagePriceText.setText(getString(R.string.renmingbi) + payInfoModel.getShipChargeAmt());
                // The carriage row gets the tip icon only when the fee detail reports hasFee(),
                // the same check showCarriageDetail makes before opening its dialog.
                ShipFeeInfo shipFeeInfo = payInfoModel.getShipChargeDetail();
                if (shipFeeInfo != null && shipFeeInfo.hasFee()) {
                    Drawable drawableRight = getResources()
                            .getDrawable(R.drawable.order_detail_tips_icon);
                    drawableRight.setBounds(0, 0, DimenUtils.dip2px(this, 15), DimenUtils.dip2px(this, 15));
                    carriagePriceTipText.setCompoundDrawables(null, null, drawableRight, null);
                } else {
                    carriagePriceTipText.setCompoundDrawables(null, null, null, null);
                }
            } else {
                carriagePriceLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(payInfoModel.getPayAmt())) {
                actPriceLayout.setVisibility(View.VISIBLE);
                actPriceText.setText(getString(R.string.renmingbi) + payInfoModel.getPayAmt());
            } else {
                actPriceLayout.setVisibility(View.GONE);
            }
        } else {
            payInfoLayout.setVisibility(View.GONE);
        }


    }

    /**
     * 在线客服入口
     */
    private void updateServiceEntry() {
        // The service link shows only when online service is enabled and the order type is "0".
        // The listener is set again on each successful load and reads orderDetail at tap time, so
        // it uses the latest response.
        if (ChatLauncher.isOnlineServiceEnabled(this) && "0".equals(orderDetail.getOrderType())) {
            shopServiceText.setVisibility(View.VISIBLE);
            shopServiceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (null != orderDetail) {
                        StatisticsTools.setClickEvent("1220903");
                        AfterSaleInfo info = new AfterSaleInfo();
                        // isCShop is true for any vendor code other than the ten-zero code. The
                        // order code is the intent's orderId, and the business code comes from
                        // getChatBusinessCode.
                        info.isCShop = !"0000000000".equals(orderDetail.getVendorCode());
                        info.groupmember = orderDetail.getVendorCode();
                        info.shopCode = orderDetail.getVendorCode();
                        info.gId = "";
                        info.comeFrompage = ChatLauncher.orderConsultType;
                        info.orderCode = orderId;
                        info.shopName = orderDetail.getVendorName();
                        info.productId = "";
                        info.goodsName = orderDetail.getItemTypes();
                        info.productCode = orderDetail.getItemNames();
                        PayInfo payInfo = orderDetail.getPayInfo();
                        if (null != payInfo) {
                            info.orderCost = payInfo.getOrderAmt();
                        }
                        info.orderDatetime = orderDetail.getSubmitTime();
                        info.orderStatus = orderDetail.getTransStatus();
                        info.isSWL = "2".equals(orderDetail.getVendorType());
                        info.saleType = "02";
                        info.business = getChatBusinessCode();
                        ChatLauncher.startAfterSaleChat(OrderDetailNewActivity.this, info);
                    }
                }
            });
        } else {
            shopServiceText.setVisibility(View.GONE);
        }
    }

    /**
     * Maps vendor type "0", "1" and "2" to "05", "06" and "07". Any other type, or no loaded
     * detail, gives "10000".
     */
    private String getChatBusinessCode() {
        String bus = "10000";
        if (null != orderDetail) {
            if ("0".equals(orderDetail.getVendorType())) {
                bus = "05";
            } else if ("1".equals(orderDetail.getVendorType())) {
                bus = "06";
            } else if ("2".equals(orderDetail.getVendorType())) {
                bus = "07";
            }
        }
        return bus;
    }

    //加入购物车
    private void addToCart(OrderReturnItem goods) {
        // Adds one line under the intent vendor code. Only a non-null successful response
        // refreshes the badge and shows a toast, and other responses show nothing. No request is
        // made when the cart service is unavailable.
        CartService mCartService = (CartService) getService("shop_cart");
        if (mCartService != null) {
            mCartService.addItemToCart(this, new CartItem(vendorCode, goods.getPartNumber()),
                    new CartService.CartAddCallback() {

                        @Override
                        public void onResult(CartResponse cart) {
                            if (cart == null || !cart.isSuccessful()) {
                                return;
                            }
                            updateShopCartCount();
                            displayToast(R.string.add_shopcart_success);
                        }
                    });
        }
    }

    /**
     * A successful result only triggers a fresh detail request; its data is not read.
     */
    private void handleRefreshResult(SuningNetResult result) {
        if (result.isSuccess()) {
            requestOrderDetail();
        } else {
            showToastIfNotEmpty(result.getErrorMessage());
        }
    }

    /**
     * 确认收货结果
     * @param result
     */
    private void handleConfirmReceiptResult(SuningNetResult result) {
        // Error code 3 reruns the login check, which either reloads the page or goes to login.
        // With data type -1, the data string "2" selects the already-confirmed message resource
        // and other values report failure. Every path except the login one shows a dialog with
        // hasEvaluate false.
        if (result.isSuccess()) {
            showReceiptDialog(StringFormatUtil.getString(R.string.act_myebuy_order_confirm_recept_success), false);
        } else if (3 == result.getErrorCode()) {
            checkLoginAndRefresh();
        } else if (-1 == result.getDataType()) {
            String data = (String) result.getData();
            if ("1".equals(data)) {
                showReceiptDialog(StringFormatUtil.getString(R.string.act_myebuy_order_confirm_recept_failure), false);
            } else if ("2".equals(data)) {
                showReceiptDialog(StringFormatUtil.getString(R.string.act_myebuy_order_confirmed_already), false);
            } else {
                showReceiptDialog(getResources().getString(R.string.act_myebuy_order_confirm_recept_failure), false);
            }
        } else {
            showReceiptDialog(getResources().getString(R.string.act_myebuy_order_confirm_recept_failure), false);
        }
    }

    /**
     * The task tag is a forward type string: "0" starts a first evaluation and anything else a
     * follow-up review. A single product goes straight to the matching screen. More than one
     * product opens the chooser, with eva_review false for "0" and true otherwise. A null or empty
     * list does nothing.
     */
    private void handleReviewInfoResult(SuningNetTask task, SuningNetResult result) {
        if (result.isSuccess()) {
            OrderReviewInfoModel reviewInfoModel = (OrderReviewInfoModel) result.getData();
            String forwardType = (String) task.getTag();
            List<OrderReviewDetailModel> reviewDetailModelList = reviewInfoModel.getDetailList();

            if (reviewDetailModelList != null && reviewDetailModelList.size() == 1) {
                OrderReviewDetailModel reviewDetailModel = reviewDetailModelList.get(0);
                if (reviewDetailModel != null) {
                    //点击立即评价
                    if ("0".equals(forwardType)) {
                        // Builds the evaluation input from the order's ids and the single
                        // product's review data, with the review type code parsed to an int.
                        EvaluatePrepareInfo2 evaluatePrepareInfo2 = new EvaluatePrepareInfo2(orderDetail.getOrderId(), reviewDetailModel.getProductId(), orderDetail.getOmsOrderId(), reviewDetailModel.getSource(), reviewDetailModel.getReviewId(), "0", PriceFormatter.parseInt(reviewDetailModel.getReviewTypeCode()), reviewDetailModel.getScore(), reviewDetailModel.getProductName(), "0");
                        openEvaluatePage(evaluatePrepareInfo2);
                    } else { //点击追加评论

                        requestReviewOrder(reviewDetailModel.getReviewId(), reviewDetailModel.getCommodityId(), reviewDetailModel.getSource());
                    }
                }
            } else if (reviewDetailModelList != null && reviewDetailModelList.size() > 1) //多个商品进入商品选择列表
            {
                Intent intent = new Intent();
                intent.setClass(this, OrderEvaAndReviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("enter_from", "enter_from_order_list");
                if ("0".equals(forwardType)) {
                    bundle.putBoolean("eva_review", false);
                } else {
                    bundle.putBoolean("eva_review", true);
                }
                bundle.putParcelable("orderReviewInfoModel", reviewInfoModel);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else {
            showToastIfNotEmpty(result.getErrorMessage());
        }
    }

    /**
     * Uses request code 10001. A RESULT_OK return sets evaluatedFlag, so back() reloads the order
     * list.
     */
    private void openEvaluatePage(EvaluatePrepareInfo2 evaluatePrepareInfo2) {
        Intent intent = new Intent(this, GoodsEvaluateActivitys.class);
        intent.putExtra("evaluatePrepareInfo", evaluatePrepareInfo2);
        startActivityForResult(intent, 10001);
    }

    /**
     * 显示Toast
     */
    private void showToastIfNotEmpty(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            displayToast(msg);
        }
    }

    /**
     * 处理确认收货包裹信息
     * @param task
     * @param queryResult
     */
    private void handleReceiptInfoResult(SuningJsonTask task, SuningNetResult queryResult) {
        // The tag is the button type stored by requestReceiptInfo. Each delivery package becomes a
        // MyOrderPackage marked confirmable, with its items copied over. buildItemIds runs only
        // when the package has items. A return code other than "0" toasts the service message.
        if (queryResult.isSuccess()) {
            int tag = (Integer) task.getTag();
            SuningLog.e(logTag, "disposeOrderConfirmCshopResult type =" + tag);
            LogisticDetail orderLogisticsModeLi = (LogisticDetail) queryResult.getData();
            if ("0".equals(orderLogisticsModeLi.getRetCode())) {
                if (orderLogisticsModeLi.getPackages() != null && orderLogisticsModeLi.getPackages().size() > 0) {
                    ArrayList<MyOrderPackage> listPack = new ArrayList<MyOrderPackage>();
                    for (DeliveryPackage pkg : orderLogisticsModeLi.getPackages()) {
                        MyOrderPackage mpack = new MyOrderPackage();
                        mpack.setOrderId(orderLogisticsModeLi.getOrderId());
                        mpack.setSupplierCode(orderLogisticsModeLi.getVendorCode());
                        mpack.setConfirmFlag("true");
                        List<DeliveryItem> pkgItems = pkg.getItems();
                        if (pkgItems != null && pkgItems.size() > 0) {
                            List<MyProductOrderDetail> details = new ArrayList<>();
                            for (DeliveryItem singlePdtOrderDetailModel : pkgItems) {
                                MyProductOrderDetail pdtDetails = new MyProductOrderDetail();
                                pdtDetails.setItemId(singlePdtOrderDetailModel.getItemId());
                                pdtDetails.setProductCode(singlePdtOrderDetailModel.getPartNumber());
                                pdtDetails.setProductName(singlePdtOrderDetailModel.getProductName());
                                pdtDetails.setQuantityInt(singlePdtOrderDetailModel.getQty());
                                pdtDetails.setPrice(singlePdtOrderDetailModel.getPrice());
                                pdtDetails.setItemType(singlePdtOrderDetailModel.getItemType());
                                pdtDetails.setSupplierCode(singlePdtOrderDetailModel.getSupplierCode());
                                details.add(pdtDetails);
                            }
                            mpack.setProductList(details);
                            mpack.buildItemIds();
                        }
                        listPack.add(mpack);
                    }
                    // With exactly one package and tag 6, the confirm dialog opens only when the
                    // package supplier equals this order's vendor code and item ids were built. An
                    // empty vendor code is compared as the ten-zero code. Several packages open
                    // the package screen under request code 2, with packageFlag "0" for tag 6 and
                    // "1" otherwise.
                    if (listPack.size() == 1) {
                        Map<String, String> entrustProductOrder = new HashMap<>();
                        MyOrderPackage pack = listPack.get(0);
                        if (6 == tag) {
                            String supplierCode = vendorCode;
                            if (TextUtils.isEmpty(supplierCode)) {
                                supplierCode = "0000000000";
                            }
                            if (supplierCode.equals(pack.getSupplierCode())) {
                                if (!TextUtils.isEmpty(pack.getItemIds())) {
                                    entrustProductOrder.put("orderId", pack.getOrderId());
                                    entrustProductOrder.put("itemIds", pack.getItemIds());
                                    entrustProductOrder.put("supplierCode", pack.getSupplierCode());
                                    showShopConfirmDialog(entrustProductOrder);
                                }
                            }
                        }
                    } else {
                        Intent packageIntent = new Intent();
                        packageIntent.putParcelableArrayListExtra("orderPack", listPack);
                        if (6 == tag) {
                            packageIntent.putExtra("packageFlag", "0");
                        } else {
                            packageIntent.putExtra("packageFlag", "1");
                        }
                        packageIntent.setClass(this, MyOrderComfirmReceptActivity.class);
                        startActivityForResult(packageIntent, 2);
                    }
                }
            } else {
                showToastIfNotEmpty(orderLogisticsModeLi.getErrMsg());
            }

        } else {
            showToastIfNotEmpty(queryResult.getErrorMessage());
        }
    }

    /**
     * 第三方商家商品确认收货确认对话框
     */
    private void showShopConfirmDialog(final Map<String, String> params) {
        // Confirming sends the three map entries to requestConfirmReceipt. The other button's
        // listener is empty.
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestConfirmReceipt(params.get("orderId"), params.get("itemIds"), params.get("supplierCode"));
            }
        };
        View.OnClickListener cancleLinstner = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

            }
        };
        PriceFormatter.showDialog(this, null, getString(R.string.act_myebuy_order_cshop_confirm), getString(R.string.no_get_thing), cancleLinstner,
                getString(R.string.geted_thing), okListener);
    }

    /**
     * 确认收货
     * @param orderId
     * @param orderItemIds
     * @param vendor
     */
    private void requestConfirmReceipt(String orderId, String orderItemIds, String vendor) {
        // Without a network no task is created. Task id 1006 routes the reply to
        // handleConfirmReceiptResult.
        if (!isNetworkAvailable()) {
            showNetworkErrorToast();
            return;
        }
        ConfirmCShopOrderTask confirmTask = new ConfirmCShopOrderTask();
        confirmTask.setMonitorInfo(StatisticsTracker.Module.ORDER, OrderDetailNewActivity.class.getName(), "ofs-hkcdqrsh-20105", "\u7cfb\u7edf\u9519\u8bef\u6216\u7f51\u7edc\u5f02\u5e38");
        confirmTask.setId(1006);
        confirmTask.setOrderInfo(orderId, orderItemIds, vendor);
        executeNetTask(confirmTask);
    }

    /**
     * 显示确认收货对话框
     */
    private void showReceiptDialog(String message, final boolean hasEvaluate) {

        // Both buttons set refreshOnReturn, so back() later reloads the order list. Every call in
        // this class passes hasEvaluate false, which gives one confirm button that reloads the
        // detail. With true, a second button routes to page 1036.
        View.OnClickListener canelListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasEvaluate) {
                    StatisticsTools.setClickEvent("776001004");
                }
                refreshOnReturn = true;
                requestOrderDetail();
            }
        };
        View.OnClickListener oListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsTools.setClickEvent("776001005");
                refreshOnReturn = true;
                new DefaultPageRouter(OrderDetailNewActivity.this).route(0, 1036, null);
            }
        };
        if (hasEvaluate) {
            PriceFormatter.showDialog(this, null, message, StringFormatUtil.getString(R.string.not_to_eva), canelListener,
                    StringFormatUtil.getString(R.string.act_order_empty_to_eva), oListener);
        } else {
            PriceFormatter.showDialog(this, null, message, null, null, StringFormatUtil.getString(R.string.pub_confirm), canelListener);
        }
    }

    /**
     * Task id 10004 routes the reply to handleReviewContentResult. Without a network, the same
     * toast as a failed fetch is shown.
     */
    private void requestReviewOrder(String reviewId, String productId, String source) {
        if (isNetworkAvailable()) {
            ReviewContentTask reviewContentTask = new ReviewContentTask();
            reviewContentTask.setId(10004);

            reviewContentTask.setParams(productId, reviewId, source);
            executeNetTask(reviewContentTask);
        } else {
            displayToast(R.string.cannot_get_one_eva_content);
        }
    }

}
