/*
 * Shows one order's detail page. It reads the order and supplier ids from the launch intent,
 * reloads the order detail every time the page resumes, and fills the status, reserve, delivery,
 * supplier and product, invoice, price and action-button sections from the single MyOrderDetailNew
 * kept in orderDetail. Every network call is a task tagged with a numeric id and started through
 * executeNetTask. Results come back through onNetResult, which picks a handler by that id. Bottom
 * buttons and product-row buttons turn server-sent type codes into actions such as paying,
 * cancelling, confirming receipt, evaluating, or opening web pages. The flags these flows set
 * (isOrderChanged, isEvaluated, isBackPressed) decide where back navigation goes and whether
 * finish() closes the page at all.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.chat.model.AfterSaleInfo;
import com.mivaro.mobile.hkebuy.commodity.home.custom.MyHeightListView;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.pay.PayManager;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.shopcart.ui.StatisticsTracker;
import com.mivaro.mobile.hkebuy.display.search.util.StringFormatUtil;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.AdditionalEvaluateNewActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.GoodsEvaluateActivitys;
import com.mivaro.mobile.hkebuy.host.pageroute.DefaultPageRouter;
import com.mivaro.mobile.hkebuy.review.EvaluateInfo;
import com.mivaro.mobile.hkebuy.review.EvaluatePrepareInfo2;
import com.mivaro.mobile.hkebuy.review.net.ReviewContentTask;
import com.mivaro.mobile.hkebuy.service.pay.model.PayChannel;
import com.mivaro.mobile.hkebuy.service.pay.model.PayRequest;
import com.mivaro.mobile.hkebuy.service.pay.ui.Cart4Activity;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.LogisticsDetailActivity;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.custom.RecommendView;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.DeliveryItem;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.DeliveryPackage;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.LogisticDetail;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.LogisticRecord;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.request.LogisticDetailTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.subpageadapter.CommBtnAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.custom.CarriageAmountDialog;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.custom.CountdownView;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.custom.QrCodeDialog;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.MyProductOrderAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.OrderServiceAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.CommBtnModel;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrderDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrderDetailNew;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrderPackage;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyProductOrderDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyProductOrderDetailNew;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyReserveOrderDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.taskmodel.OrderServiceInfo;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.CShopConfirmTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.CancelOrderTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.ConfirmCShopOrderTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.CouponUsableTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.NewOrderDetailTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.NotifySendTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.OrderDetailTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.ProductActionRequest;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.QueryReserveOrderTask;
import com.mivaro.mobile.hkebuy.transaction.shopcart.custom.CartBannerView;
import com.mivaro.mobile.hkebuy.transaction.shopcart.util.CartTextUtils;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.jalnolia.ChatLauncher;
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

public class OrderDetailActivity extends SuningActivity implements OnClickListener {
    /**
     * Number of physical bottom buttons held in buttonList (btn_0 to btn_3). When the server sends
     * more actions than this, the last slot becomes a "more" button that opens a popup holding the
     * rest. The field is static and not final, so a change applies to every instance. It must not
     * exceed the size of buttonList, or updateCommButtons and showMoreButtonsPopup would index
     * past the list.
     */
    private static int maxVisibleButtons = 4;
    /**
     * Taken from the intent. When it is empty, readIntentExtras, payOrder and handleReceiptResult
     * each replace it with the "0000000000" default. It is sent with the detail, extra, reserve
     * and coupon queries, and it also decides whether openSupplierShop may open a shop.
     */
    private String supplierCode;
    private String orderId;
    /**
     * Filled by handleRedPackageResult and opened as a web address by routeToRedPackage. The
     * red-package icon is shown only while this value is non-empty.
     */
    private String redPackageId;
    /**
     * Set in updateSupplierSection to the vendor name, or to a default string when that name is
     * empty or the vendor code is the default. Only the customer-service chat reads it.
     */
    private String shopName;
    /**
     * True when the page was opened from the wait-pay list. onCancelSuccess reads it to pick which
     * list to return to, then clears it.
     */
    private boolean isFromWaiting = false;
    /**
     * Read from the intent extra spelled "isFromWRt". When back() returns to a list, this decides
     * whether the wait-receive list or the full order list opens.
     */
    private boolean isFromWrt = false;
    /**
     * Set when an evaluation screen started with request code 10001 returns RESULT_OK. It makes
     * back() reopen the order list with a refresh request instead of just finishing.
     */
    private boolean isEvaluated = false;
    /**
     * Set only by back(). The overridden finish() does nothing while this is false.
     */
    private boolean isBackPressed = false;
    /**
     * Set after a receipt-confirmation dialog is answered, and cleared on login. Like isEvaluated,
     * it makes back() reopen the list with updateAgain.
     */
    private boolean isOrderChanged = false;

    /**
     * Filled in bindViews in the order btn_0, btn_1, btn_2, btn_3. A button's index here is the
     * index onClick passes to onButtonClick and the index of the server button it shows.
     */
    private List<Button> buttonList = new ArrayList<Button>();

    public static String TAG = OrderDetailActivity.class.getSimpleName();

    private TextView cartCountView; // 购物车提示信息
    private RelativeLayout contentLayout; // 内容layout
    private LinearLayout stateLayout;
    private TextView orderStateView, ontimeHintView, orderIdView;
    private RelativeLayout countdownLayout;
    private CountdownView countdownView;// 倒计时
    private LinearLayout pickCodeLayout; // 自提layout
    private TextView pickCodeView;
    public LinearLayout reserveLayout;
    public ImageView depositIcon;
    public TextView depositText, depositPriceView, reverseDepositPriceView, depositStatusView;
    public ImageView retainageIcon;
    public TextView retainageText, retainagePriceView, retainageStatusView;
    private TextView footballHintView; // 世界杯提示语
    private LinearLayout logisticsInfoLayout;
    private TextView deliveryInfoView, deliveryDateView, contactNameView, contactTelView, addressView,
            deliveryTvView;
    private Button takeSelfDeliveryButton; // 自提按钮
    private LinearLayout userIdCardLayout; //用户身份证（证件）号
    private TextView userIdCardView, userIdCardLabel; // 身份证（证件）号
    private ListView serviceListView;
    private RelativeLayout couponBackLayout;
    private TextView couponTipView; // 背券
    private LinearLayout supplierLayout; // 供应商
    private ImageView supplierIcon;
    private TextView supplierNameView, supplierStatusView;
    private MyProductOrderAdapter productAdapter; // 商品列表
    private LinearLayout treatyPhoneLayout;
    private TextView treatyPhoneNumView, treatyPhoneInfoView;
    private RelativeLayout expandAllLayout; // 展开全部
    private TextView expandAllText, expandFirstHintView, expandLastHintView;
    private ImageView expandAllIcon;
    private LinearLayout customerServiceLayout; // 联系客服
    private LinearLayout leavedMsgLayout; // 留言
    private TextView leavedMsgView, invoiceTypeView;
    private LinearLayout invoiceLayout;
    private TextView invoiceTagView, invoiceNameView;
    private ImageView invoiceArrow;
    private View invoiceEmptyView;
    private TextView orderTimeView; // 下单时间
    private LinearLayout hopeTimeLayout;
    private TextView hopeTimeTipView, hopeTimeView, punctualTipView, payModelView;
    private TextView productPriceView, orderProductPriceView, // 商品金额
            orderDiscountPriceView; // 优惠金额
    private LinearLayout energySavingLayout; // 节能补贴
    private TextView energySavingPriceView;
    private LinearLayout taxLayout; //税费
    private TextView taxPriceView, carriagePriceView, carriageTitleView;
    private LinearLayout realPayLayout; // 实付
    private TextView realPayPriceView;
    private CartBannerView cartBannerView;
    private RecommendView recommendView; // 为你推荐
    private ImageView redPackageIcon; // 发红包按钮
    private View expandOcclusionView; // buttonLayout上面的View
    private LinearLayout buttonLayout; // 操作按钮
    private TextView bottomTipView; // 底部提示

    /**
     * Used whenever a result reports the user is not logged in (detail retCode "3", receipt
     * errorCode 3). After login it rereads the intent, clears isOrderChanged and reloads the
     * detail. It does not retry the action that failed.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override public void onLoginResult(int result) {
            readIntentExtras();
            isOrderChanged = false;
            SuningLog.e("devlog", "loginListener");
            requestOrderDetail();
        }
    };

    /**
     * Does nothing when orderId is empty. setMonitorInfo attaches the module, page class, error
     * code and message that go with failure monitoring. The result arrives as id 3005 in
     * handleCancelResult, which calls onCancelSuccess only when the returned data is "1".
     */
    public void requestCancelOrder() {
        if (!TextUtils.isEmpty(orderId)) {
            CancelOrderTask task = new CancelOrderTask();
            task.setMonitorInfo(
                    StatisticsTracker.Module.ORDER,
                    "com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderDetailActivity",
                    "ofs-hkddlbqx-20102", "系统错误或网络异常");
            task.setOrderId(orderId);
            task.setId(3005);
            task.setLoadingType(1);
            executeNetTask(task);
        }
    }


    // 取消订单成功
    public void onCancelSuccess() {
        // Sends the user back to an order list instead of just closing. updateAgain asks that list
        // to reload. A page opened from the wait-pay list returns there with orderStatus
        // "waitPay"; any other origin returns to MyOrderListActivity.
        displayToast(R.string.order_cancel_successed);
        hideLoadingView();
        Intent intent = new Intent();
        intent.putExtra("updateAgain", true);
        intent.putExtra("fromFlag", "mFromFlag");
        if (isFromWaiting) {
            intent.putExtra("orderStatus", "waitPay");
            intent.setClass(OrderDetailActivity.this, MyWaitPayOrdersListActivity.class);
            // Cleared so that any later cancel goes to the general list.
            isFromWaiting = false;
        } else {
            intent.setClass(OrderDetailActivity.this, MyOrderListActivity.class);
        }
        // CLEAR_TOP brings an existing list activity to the front and removes the activities above
        // it in the task, this page included, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * The text of expandAllText doubles as the expand state. When it shows the "close" string, the
     * list is fully expanded, so a click turns the adapter's limit back on and shows the hidden
     * count. Any other text means collapsed, so the limit is lifted and the close text appears.
     * Note that updateExpandButton(true) draws the collapsed look.
     */
    public void toggleExpandAll() {
        if (StringFormatUtil.getString(R.string.order_detail_close_expand).equals(expandAllText.getText().toString())) {
            productAdapter.setLimitEnabled(true);
            updateExpandButton(true);
        } else {
            productAdapter.setLimitEnabled(false);
            updateExpandButton(false);
        }
    }

    /**
     * Compared with "afterSuccess" in back(). That value sends the user to the first main tab
     * instead of an order list.
     */
    private String fromFlag;

    /**
     * Request code 1 comes from BalanceCouponListActivity, which handleCouponResult starts. Code
     * 10001 comes from the evaluation screens started by openGoodsEvaluate and the
     * product-selection screen.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1 == requestCode) {
            // Only an OK result that carries hasPaidFlag is acted on. "1" opens Cart4Activity for
            // this order. Any other value goes on to payment with button type 2, the same type
            // payOrder used to reach the coupon query.
            if (resultCode == RESULT_OK && data.hasExtra("hasPaidFlag")) {
                if ("1".equals(data.getStringExtra("hasPaidFlag"))) {
                    Intent intent = new Intent(this, Cart4Activity.class);
                    intent.putExtra("pay_orderId", orderDetail.getOrderId());
                    startActivity(intent);
                } else {
                    startPayment(2);
                }
            }
        } else if (10001 == requestCode) {
            if (resultCode == RESULT_OK) {
                isEvaluated = true;
            }
        }
    }

    /**
     * The four bottom buttons pass their slot index on to onButtonClick. The other ids each map to
     * one section's click action. Unknown ids, such as buttonLayout's own id, fall through to the
     * default and do nothing.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_0:
                onButtonClick(0);
                break;
            case R.id.btn_1:
                onButtonClick(1);
                break;
            case R.id.btn_2:
                onButtonClick(2);
                break;
            case R.id.btn_3:
                onButtonClick(3);
                break;
            case R.id.btn_coupon_see:
                routeToCouponList();
                break;
            case R.id.expand_all_order_layout:
                toggleExpandAll();
                break;
            case R.id.product_supplier_layout:
                openSupplierShop();
                break;
            case R.id.logistics_info_layout:
                openLogisticsDetail();
                break;
            case R.id.order_btn_red_package_small:
                routeToRedPackage();
                break;
            case R.id.view_order_detail_order_id_copy:
                copyOrderId();
                break;
            case R.id.order_take_self_delivery:
                showPickCodeDialog();
                break;
            case R.id.linear_hope_time:
                showOntimeNotice();
                break;
            case R.id.linear_carriage:
                showCarriageDialog();
                break;
            case R.id.linear_invoke_click:
                openElectronicInvoice();
                break;
            default:
                break;
        }
    }

    /**
     * The content view has to be set before bindViews looks up the views. The first detail request
     * is not made here; onResume makes it, so it also runs on every return to the page.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail, true);
        setHeaderBackClickListener(backClickListener);
        setHeaderTitle(R.string.order_detail);
        readIntentExtras();
        bindViews();
    }

    /**
     * cartCountView is captured from this inflated header view, and updateCartBadge writes to it
     * in onResume. The action view is added before the base builder runs, and tapping it opens the
     * shopping cart.
     */
    @Override protected void onCreateHeader(HeaderBuilder builder) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View shoppingCartView = inflater.inflate(R.layout.layout_always_buy_shoppingcart, null);
        cartCountView =
                (TextView) shoppingCartView.findViewById(R.id.tv_goodsdetail_goods_num_shopcart);
        shoppingCartView.setOnClickListener(cartClickListener);
        builder.addActionView(shoppingCartView);
        super.onCreateHeader(builder);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the first back-key event (repeat count 0) is handled, through back(), which always
     * returns true and so consumes the key. Auto-repeat events from a held key go to the default
     * handling.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return back();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dispatches each finished task by the id it was given when created: 3000 detail, 3001
     * logistics, 3002 receipt packages, 3004 urge, 3005 cancel, 1010 coupon check, 3006 and 3007
     * evaluation lists, 3008 receipt confirmation, 10004 follow-up review data. For 3010, the data
     * string is shown in a dialog with a single confirm button.
     */
    @Override public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        switch (task.getId()) {
            case 3000:
                handleOrderDetailResult(result);
                break;
            case 3001:
                handleLogisticsResult(result);
                break;
            case 3002:
                handleReceiptResult(result);
                break;
            case 3003:
                handleRedPackageResult(result);
                break;
            case 3004:
                showResultMessage(result);
                break;
            case 3005:
                handleCancelResult(result);
                break;
            case 1010:
                handleCouponResult(result);
                break;
            case 3006:
                handleOrderSplitResult(result);
                break;
            case 3007:
                handleReserveDetailResult(result);
                break;
            case 3008:
                handleConfirmReceiptResult(result);
                break;
            case 10004:
                handleEvaluateInfoResult(result);
                break;
            case 3009:
                handleDelayDeliveryResult(result);
                break;
            case 3010:
                PriceFormatter.showDialog(OrderDetailActivity.this, null, (String) result.getData(), null,
                        null, getString(R.string.app_dialog_confirm), null);
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes the cart badge and reloads the whole order each time the page becomes visible.
     * This is how changes made in payment, evaluation or other screens reach the page, and it is
     * also where the first load happens.
     */
    @Override protected void onResume() {
        super.onResume();
        updateCartBadge();
        SuningLog.e("devlog", "onResume");
        requestOrderDetail();
    }

    // 领取红包
    private void routeToRedPackage() {
        // Logs a click statistic, then opens redPackageId as a web page. The icon that triggers
        // this is visible only after a non-empty id has arrived.
        StatisticsTools.setClickEvent("1220916");
        new ActivityNavigator(OrderDetailActivity.this).openWebView(redPackageId);
    }

    /**
     * Used by button type 6. It asks for the order's delivery packages. The result (id 3002) is
     * read as a LogisticDetail by handleReceiptResult, which builds the receipt-confirmation flow
     * from it.
     */
    private void requestOrderExtra() {
        CShopConfirmTask task = new CShopConfirmTask();
        task.setQueryParams(orderId, supplierCode);
        task.setId(3002);
        task.setLoadingType(1);
        executeNetTask(task);
    }

    /**
     * Used by button types 8 and 9 for orders whose type is not "B". It sends the current status
     * text with the ids. The result comes back as id 3006 in handleOrderSplitResult, which opens
     * evaluation or the product-selection screen.
     */
    private void requestOrderOperation() {
        OrderDetailTask task = new OrderDetailTask();
        task.setParams(orderId, supplierCode, orderDetail.getOrderStatus(), false);
        task.setId(3006);
        task.setLoadingType(1);
        executeNetTask(task);
    }

    // 催单请求， 外加一个网络环境判断
    private void requestUrgeDelivery() {
        // Checks the network first. With no connection it shows a toast and sends nothing. The
        // server's reply text (id 3004) is shown by showResultMessage.
        if (isNetworkAvailable()) {
            NotifySendTask task = new NotifySendTask();
            task.setOrderId(orderId);
            task.setId(3004);
            task.setLoadingType(1);
            executeNetTask(task);
        } else {
            displayToast(R.string.act_myebuy_content_voice_no_network);
        }
    }

    // 评价信息
    private void requestEvaluate(String itemId, String userId, String orderItemId) {
        // setParams takes (userId, itemId, orderItemId). Both callers pass the product review id
        // as itemId and the product id as userId, so those values arrive at the task in that
        // swapped order. The result, id 10004, opens the follow-up review screen.
        if (isNetworkAvailable()) {
            ReviewContentTask task = new ReviewContentTask();
            task.setId(10004);
            task.setParams(userId, itemId, orderItemId);
            task.setLoadingType(1);
            executeNetTask(task);
        } else {
            displayToast(R.string.cannot_get_one_eva_content);
        }
    }

    private void requestSwlAction() {
        QueryReserveOrderTask reverseTask = new QueryReserveOrderTask();
        // The swl parameter is sent as the string "true" only when the vendor type is exactly
        // "SWL". The result (id 3007) goes to handleReserveDetailResult.
        String swl = "SWL".equals(orderDetail.getVendorType()) ? "true" : "false";
        reverseTask.setParams(orderId, supplierCode, orderDetail.getOrderStatus(), swl, "", false);
        reverseTask.setId(3007);
        reverseTask.setLoadingType(1);
        executeNetTask(reverseTask);
    }

    /**
     * The one place the detail task (id 3000) is built. It is called from onResume, after login,
     * when the countdown ends, after a successful delivery delay, and after the evaluate dialog is
     * dismissed.
     */
    private void requestOrderDetail() {
        NewOrderDetailTask task = new NewOrderDetailTask();
        task.setId(3000);
        task.setParams(orderId, supplierCode);
        task.setLoadingType(1);
        executeNetTask(task);
    }

    // 请求物流信息
    private void requestDeliveryInfo() {
        // Logistics are fetched only when the detail's flag is "1". Unlike the other tasks, this
        // one uses loading type 0. When the flag is not "1", the logistics section keeps its last
        // visibility, which is GONE after bindViews.
        if (!TextUtils.isEmpty(orderDetail.getQueryLogisticFlag()) && "1".equals(orderDetail.getQueryLogisticFlag())) {
            LogisticDetailTask logisticDetailTask = new LogisticDetailTask();
            logisticDetailTask.setId(3001);
            logisticDetailTask.setVendorParams(orderId, supplierCode);
            logisticDetailTask.setLoadingType(0);
            executeNetTask(logisticDetailTask);
        }
    }

    /**
     * The parameters hide the fields of the same names. The order id, item ids and supplier code
     * come from the confirmation dialog's map, which was built from the delivery package. The
     * result arrives as id 3008.
     */
    private void requestConfirmReceipt(String orderId, String itemIds, String supplierCode) {
        if (!isNetworkAvailable()) {
            showNetworkErrorToast();
            return;
        }
        ConfirmCShopOrderTask task = new ConfirmCShopOrderTask();
        task.setMonitorInfo(StatisticsTracker.Module.ORDER,
                "com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderDetailActivity",
                "ofs-hkcdqrsh-20105", "系统错误或网络异常");
        task.setId(3008);
        task.setLoadingType(1);
        task.setOrderInfo(orderId, itemIds, supplierCode);
        executeNetTask(task);
    }

    // 返券提示
    private void updateRemarkView() {
        // The voucher-return row is shown only when the detail carries voucher text.
        if (!TextUtils.isEmpty(orderDetail.getVoucherInfo())) {
            couponBackLayout.setVisibility(View.VISIBLE);
            couponTipView.setText(orderDetail.getVoucherInfo());
        } else {
            couponBackLayout.setVisibility(View.GONE);
        }
    }

    // 底部操作按钮处理
    private void updateCommButtons() {
        // With no server buttons, both the bar and the view above it are hidden. Otherwise the
        // slots are filled in order. For example, 3 actions fill slots 0–2 and leave slot 3
        // invisible. Exactly 4 fill all slots. 6 fill slots 0–2 with the first three and turn slot
        // 3 into "more", and the popup then lists actions 3–5.
        if (orderDetail.getOrderBtnList() == null || orderDetail.getOrderBtnList().size() <= 0) {
            buttonLayout.setVisibility(View.GONE);
            expandOcclusionView.setVisibility(View.GONE);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
            expandOcclusionView.setVisibility(View.VISIBLE);
            // All slots are reset to INVISIBLE first, so buttons left over from an earlier, longer
            // list do not stay visible after a refresh. INVISIBLE rather than GONE keeps the
            // remaining buttons in their positions.
            for (int i = 0; i < buttonList.size(); i++) {
                buttonList.get(i).setVisibility(View.INVISIBLE);
            }

            if (orderDetail.getOrderBtnList().size() <= maxVisibleButtons) {
                for (int i = 0; i < orderDetail.getOrderBtnList().size(); i++) {
                    buttonList.get(i).setText(orderDetail.getOrderBtnList().get(i).getText());
                    buttonList.get(i).setVisibility(View.VISIBLE);
                    setButtonStyle(orderDetail.getOrderBtnList().get(i).getType(), buttonList.get(i));
                }
            } else {
                for (int i = 0; i < maxVisibleButtons; i++) {
                    buttonList.get(i).setVisibility(View.VISIBLE);
                    if (i == maxVisibleButtons - 1) {
                        buttonList.get(i).setText(R.string.order_list_more);
                        // "-1" matches none of the styled types in setButtonStyle, so the "more"
                        // slot gets the grey style.
                        setButtonStyle("-1", buttonList.get(i));
                    } else {
                        buttonList.get(i).setText(orderDetail.getOrderBtnList().get(i).getText());
                        setButtonStyle(orderDetail.getOrderBtnList().get(i).getType(), buttonList.get(i));
                    }
                }
            }
        }
    }

    // 显示取消订单对话框
    private void showCancelOrderDialog() {
        // The network is checked when the user confirms, not when the dialog opens. Without a
        // connection, confirming shows a toast and no cancel request is sent.
        OnClickListener positiveListener = new OnClickListener() {
            @Override public void onClick(View v) {
                if (isNetworkAvailable()) {
                    requestCancelOrder();
                } else {
                    displayToast(R.string.network_withoutnet);
                }
            }
        };
        OnClickListener negativeListener = new OnClickListener() {
            @Override public void onClick(View v) {

            }
        };
        displayDialog(null, getResources().getString(R.string.order_list_cancle_order_toast),
                getResources().getString(R.string.lottery_cancel), negativeListener,
                getResources().getString(R.string.pub_confirm), positiveListener);
    }

    // 更新供货商信息
    private void updateSupplierSection() {
        // Runs only when the order has products. Otherwise the supplier row and the expand control
        // are both hidden. shopName is set inside the condition: first to the vendor name, then to
        // a default string if that name is empty or the vendor code is the default. The row itself
        // still shows getVendorName.
        if ((orderDetail.getProductList() != null) && (orderDetail.getProductList().size() > 0)) {
            if (TextUtils.isEmpty(shopName = orderDetail.getVendorName())
                    || "0000000000".equals(orderDetail.getVendorCode())) {
                shopName = getResources().getString(R.string.user_feel_shop_name);
            }
            supplierLayout.setVisibility(View.VISIBLE);
            // The icon is chosen in priority order: overseas flag, then mptm flag, then isSx flag,
            // then virtual vendor, then vendor type "2", then the normal shop icon. For example,
            // an order with both the overseas and isSx flags set gets the overseas icon.
            if ("1".equals(orderDetail.getHwgFlag())) {
                supplierIcon.setImageResource(R.drawable.icon_bg_over_sea_shop);
            } else if ("1".equals(orderDetail.getMptmFlag())) {
                supplierIcon.setImageResource(R.drawable.icon_cart_special_log);
            } else if ("1".equals(orderDetail.getIsSx())) {
                supplierIcon.setImageResource(R.drawable.icon_fresh_shop_log);
            } else {
                if (orderDetail.isVirtualVendor()) {
                    supplierIcon.setImageResource(R.drawable.icon_bg_suning_shop);
                } else if ("2".equals(orderDetail.getVendorType())) {
                    supplierIcon.setImageResource(R.drawable.icon_bg_swl_shop);
                } else {
                    supplierIcon.setImageResource(R.drawable.icon_bg_normal_cshop);
                }
            }

            // No jump arrow is shown for the default vendor code or for orders with the isSx or
            // mptm flag. All other vendors show the arrow.
            if ("0000000000".equals(orderDetail.getVendorCode()) || "1".equals(orderDetail.getIsSx())
                    || "1".equals(orderDetail.getMptmFlag())) {
                supplierNameView.setCompoundDrawables(null, null, null, null);
            } else {
                Drawable drawable =
                        getResources().getDrawable(R.drawable.public_icon_jump_page_right);
                // setCompoundDrawables draws a drawable only at the bounds it was given. The icon
                // is therefore sized to 15dp square, converted to pixels here.
                drawable.setBounds(0, 0, DimenUtils.dip2px(this, 15),
                        DimenUtils.dip2px(this, 15));
                supplierNameView.setCompoundDrawables(null, null, drawable, null);
                SuningLog.e(TAG, "Drawable image");
            }
            supplierNameView.setText(orderDetail.getVendorName());
            supplierStatusView.setText(orderDetail.getOrderStatus());
            productAdapter.setOrderData(orderDetail.getVendorCode(), orderDetail.getProductList());
            // The expand control appears only when there are more products than the adapter's
            // maxDisplayCount. The adapter's current limit state is kept, so a refresh does not
            // undo the user's choice to expand or collapse.
            if (orderDetail.getProductList().size() > MyProductOrderAdapter.maxDisplayCount) {
                updateExpandButton(productAdapter.isLimitEnabled());
            } else {
                expandAllLayout.setVisibility(View.GONE);
            }
            // Reapplies the adapter's existing limit setting after setOrderData has replaced its
            // products.
            productAdapter.setLimitEnabled(productAdapter.isLimitEnabled());
        } else {
            supplierLayout.setVisibility(View.GONE);
            expandAllLayout.setVisibility(View.GONE);
        }
    }

    // 设置展开收起
    private void updateExpandButton(boolean isExpand) {
        // true draws the collapsed state: down arrow, a highlighted hidden-item count, and the two
        // hint texts around it. false draws the expanded state: up arrow, the close string in dark
        // text, and no hints. toggleExpandAll reads that close string back to tell the states
        // apart.
        if (isExpand) {
            expandAllLayout.setVisibility(View.VISIBLE);
            expandAllIcon.setImageDrawable(getResources().getDrawable(
                    R.drawable.chat_quick_ask_btn_down));
            // Only the number of hidden products is put in this text view. The surrounding wording
            // comes from the two hint views made visible below.
            expandAllText.setText(String.valueOf(productAdapter.getHiddenCount()));
            expandAllText.setTextColor(getResources().getColor(R.color.activity_desc_bg));
            expandFirstHintView.setVisibility(View.VISIBLE);
            expandLastHintView.setVisibility(View.VISIBLE);
        } else {
            expandAllIcon.setImageDrawable(getResources().getDrawable(
                    R.drawable.chat_quick_ask_btn_up));
            expandAllText.setText(R.string.order_detail_close_expand);
            expandAllText.setTextColor(getResources().getColor(R.color.color_black_333333));
            expandFirstHintView.setVisibility(View.GONE);
            expandLastHintView.setVisibility(View.GONE);
        }
    }

    // 自提按钮
    private void showPickCodeDialog() {
        // The pickup QR code holds the order id followed by the last four characters of the
        // receiver's phone. For example, order "1001" with phone "13800001234" gives "10011234". A
        // missing order id, or a phone of four characters or fewer, returns without showing
        // anything. So does a bitmap that could not be built.
        if (orderDetail != null) {
            String orderId = orderDetail.getOrderId();
            String phoneNum = orderDetail.getReceiverTel();
            if ((TextUtils.isEmpty(phoneNum)) || TextUtils.isEmpty(orderId) || (phoneNum.length() <= 4)) {
                return;
            }
            SuningLog.d("orderdbg", "==orderdbg==phoneNum====" + phoneNum);
            String substring = phoneNum.substring(phoneNum.length() - 4, phoneNum.length());
            SuningLog.d("orderdbg", "==orderdbg==phoneNum====" + substring);
            SuningLog.d("orderdbg", "==orderdbg==orderId====" + orderId);
            String qrCode = new StringBuilder(orderId).append(substring).toString();
            Bitmap mCodeBipmap = createQrBitmap(qrCode);
            if (mCodeBipmap != null) {
                QrCodeDialog qrCodeDialog =
                        new QrCodeDialog(this, mCodeBipmap, R.style.customdialog);
                qrCodeDialog.show();
            }
        }
    }

    // 金额项更新
    private void updatePriceViews() {
        // Order time and pay mode are always written. The row below then shows one of two things.
        // When the on-time flag is "1", it shows the pay deadline with a tip icon plus the
        // optional punctual tip. Otherwise it shows the hoped arrival time with no icon and hides
        // the punctual tip.
        orderTimeView.setText(orderDetail.getSubmitTime());
        payModelView.setText(orderDetail.getPayMode());
        if ("1".equals(orderDetail.getOnTimeFlag())) {
            if (!TextUtils.isEmpty(orderDetail.getOnTimePayDeadline())) {
                hopeTimeLayout.setVisibility(View.VISIBLE);
                hopeTimeTipView.setText(R.string.act_cart2_strategy_70);
                final Drawable drawable =
                        getResources().getDrawable(R.drawable.order_detail_tips_icon);
                drawable.setBounds(0, 0, DimenUtils.dip2px(this, 15), DimenUtils.dip2px(
                        this, 15));
                hopeTimeTipView.setCompoundDrawables(null, null, drawable, null);
                hopeTimeView.setText(orderDetail.getOnTimePayDeadline());
            } else {
                hopeTimeLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(orderDetail.getOnTimeTip())) {
                punctualTipView.setVisibility(View.VISIBLE);
                punctualTipView.setText(orderDetail.getOnTimeTip());
            } else {
                punctualTipView.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(orderDetail.getHopeArrivalTime())) {
                hopeTimeLayout.setVisibility(View.VISIBLE);
                hopeTimeTipView.setText(R.string.order_hope_receive_time);
                // The icon is removed because the same view may have shown it for an on-time order
                // on an earlier refresh.
                hopeTimeTipView.setCompoundDrawables(null, null, null, null);
                hopeTimeView.setText(orderDetail.getHopeArrivalTime());
            } else {
                hopeTimeLayout.setVisibility(View.GONE);
            }
            punctualTipView.setVisibility(View.GONE);
        }
        // Each amount goes through formatPrice and into the currency-prefix string resource. This
        // top price row shows the order amount, the next row shows the product amount, and the
        // discount row shows the adjust amount.
        productPriceView.setText(getString(R.string.act_cart2_rmb_prefix,
                StringFormatUtil.formatPrice(orderDetail.getOrderAmt())));
        orderProductPriceView.setText(getString(R.string.act_cart2_rmb_prefix,
                StringFormatUtil.formatPrice(orderDetail.getProductAmt())));
        orderDiscountPriceView.setText(getString(R.string.act_cart2_rmb_prefix,
                StringFormatUtil.formatPrice(orderDetail.getAdjustAmt())));
        // The energy-saving and tax rows are shown only when the detail carries a non-empty amount
        // for them.
        if (TextUtils.isEmpty(orderDetail.getJnbtAmt())) {
            energySavingLayout.setVisibility(View.GONE);
        } else {
            energySavingLayout.setVisibility(View.VISIBLE);
            energySavingPriceView.setText(getString(R.string.act_cart2_rmb_prefix,
                    StringFormatUtil.formatPrice(orderDetail.getJnbtAmt())));
        }
        // The freight title gets the tip icon only when the order has extra fees.
        // showCarriageDialog applies the same condition before opening the fee breakdown.
        if (orderDetail.hasExtraFee()) {
            final Drawable drawable = getResources().getDrawable(R.drawable.order_detail_tips_icon);
            drawable.setBounds(0, 0, DimenUtils.dip2px(this, 15), DimenUtils.dip2px(this,
                    15));
            carriageTitleView.setCompoundDrawables(null, null, drawable, null);
        } else {
            carriageTitleView.setCompoundDrawables(null, null, null, null);
        }
        carriagePriceView.setText(getString(R.string.act_cart2_rmb_prefix,
                StringFormatUtil.formatPrice(orderDetail.getShipCharge())));
        if (TextUtils.isEmpty(orderDetail.getOrderTotalTax())) {
            taxLayout.setVisibility(View.GONE);
        } else {
            taxLayout.setVisibility(View.VISIBLE);
            // The tax text is put into the currency-prefix string as received, without
            // formatPrice.
            taxPriceView.setText(getString(R.string.act_cart2_rmb_prefix, orderDetail.getOrderTotalTax()));
        }
        if (TextUtils.isEmpty(orderDetail.getPayAmt())) {
            realPayLayout.setVisibility(View.GONE);
        } else {
            realPayLayout.setVisibility(View.VISIBLE);
            // The paid amount is the currency character plus the formatted price. It is passed to
            // formatPriceSpan with a 14sp size, and the result is set as a span.
            SpannableString ss =
                    PriceFormatter.formatPriceSpan(StringFormatUtil.getString(R.string.char_renminbi)
                            + StringFormatUtil.formatPrice(orderDetail.getPayAmt()), DimenUtils.sp2px(this, 14));
            realPayPriceView.setText(ss);
        }
    }
    /**
     * Called from onCreate and again after login. A missing supplier code becomes the "0000000000"
     * default, which later code compares against. An intent with no extras leads to finish().
     */
    private void readIntentExtras() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            orderId = extras.getString("orderId");
            supplierCode = extras.getString("supplierCode");
            if (TextUtils.isEmpty(supplierCode)) {
                supplierCode = "0000000000";
            }
            isFromWaiting = extras.getBoolean("isFromWaiting", false);
            isFromWrt = extras.getBoolean("isFromWRt", false);
            fromFlag = extras.getString("fromFlag");
        } else {
            finish();
        }
    }
    /**
     * The arrow is hidden first and shown again only for invoice type "2", the type
     * openElectronicInvoice responds to. Overseas orders show a no-invoice message and hide the
     * detail layout. Type "5", or an empty title, shows just the type name. Any other case shows
     * the type name with a colon followed by the title.
     */
    private void updateInvoiceInfo() {
        invoiceArrow.setVisibility(View.GONE);
        if ("1".equals(orderDetail.getHwgFlag())) {
            invoiceTypeView.setText(R.string.order_over_sea_no_invoice);
            invoiceLayout.setVisibility(View.GONE);
        } else {
            if ("5".equals(orderDetail.getInvoiceTypeCode()) || TextUtils.isEmpty(orderDetail.getInvoiceTitle())) {
                invoiceTypeView.setText(orderDetail.getInvoiceTypeName());
                invoiceLayout.setVisibility(View.GONE);
                invoiceEmptyView.setVisibility(View.VISIBLE);
            } else {
                invoiceTypeView.setVisibility(View.GONE);
                invoiceTagView.setText(orderDetail.getInvoiceTypeName() + "：");
                invoiceNameView.setText(orderDetail.getInvoiceTitle());
                invoiceEmptyView.setVisibility(View.GONE);
            }
            if ( !TextUtils.isEmpty(orderDetail.getInvoiceTypeCode()) && "2".equals(orderDetail.getInvoiceTypeCode())){
                invoiceArrow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only runs when there are at least maxVisibleButtons actions. The list starts at index 3, the
     * first action the "more" slot replaced (maxVisibleButtons - 1 while that is 4). The popup is
     * focusable and dismisses on outside touches. Picking an entry runs that action through
     * handleCommButton and closes the popup.
     */
    private void showMoreButtonsPopup() {
        int MAX_VISIBLE_COUNT = maxVisibleButtons;
        if (orderDetail.getOrderBtnList().size() < MAX_VISIBLE_COUNT) {
            return;
        }
        final PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_order_more_pop, null);
        ListView lvMoreButtons = (ListView) contentView.findViewById(R.id.lv_btns);
        List<CommBtnModel> remainingBtns = orderDetail.getOrderBtnList().subList(3, orderDetail.getOrderBtnList().size());
        CommBtnAdapter adapter = new CommBtnAdapter(LayoutInflater.from(this), remainingBtns);
        adapter.setOnButtonClickListener(new CommBtnAdapter.OnButtonClickListener() {
            @Override
            public void onButtonClick(CommBtnModel btn) {
                handleCommButton(btn);
                popupWindow.dismiss();
            }
        });
        lvMoreButtons.setAdapter(adapter);
        // Measuring with 0, 0 (unspecified size) gives the content's natural size before it is
        // shown, which the position calculation below needs.
        contentView.measure(0, 0);
        int popupWidth = contentView.getMeasuredWidth();
        int popupHeight = contentView.getMeasuredHeight();
        popupWindow.setContentView(contentView);
        int[] location = new int[2];
        // The popup is centred over the "more" button and placed directly above it. For example, a
        // button at x 600 that is 160 wide, under a 200×300 popup with its top at y 1800, gives x
        // = 600 + 80 − 100 = 580 and y = 1800 − 300 = 1500.
        buttonList.get(MAX_VISIBLE_COUNT - 1).getLocationOnScreen(location);
        popupWindow.showAtLocation(buttonList.get(MAX_VISIBLE_COUNT - 1), Gravity.NO_GRAVITY,
                location[0] + buttonList.get(MAX_VISIBLE_COUNT - 1).getWidth() / 2 - popupWidth / 2, location[1] - popupHeight);
    }

    private void showCarriageDialog() {
        // Opens the fee breakdown only for a loaded order with extra fees, the same rows that show
        // the tip icon.
        if (null != orderDetail && orderDetail.hasExtraFee()) {
            StatisticsTools.setClickEvent("776001002");
            CarriageAmountDialog carriageAmountDialog = new CarriageAmountDialog(this, orderDetail);
            carriageAmountDialog.show();
        }
    }

    private void showOntimeNotice() {
        // Reacts only for on-time orders, showing the not-paid tip in a one-button dialog.
        if (null != orderDetail && "1".equals(orderDetail.getOnTimeFlag())) {
            StatisticsTools.setClickEvent("778008001");
            PriceFormatter.showDialog(this, getString(R.string.ontime_method), this.orderDetail.getOnTimeNotPayTip(), null,
                    null, getString(R.string.act_push_show_noticed), null);
        }
    }

    private void updateOrderIdView() {
        orderIdView.setText(orderDetail.getOrderId());
        // The verify code from the detail doubles as the pickup code. Its row is hidden when the
        // code is empty.
        if (TextUtils.isEmpty(orderDetail.getVerifyCode())) {
            pickCodeLayout.setVisibility(View.GONE);
        } else {
            pickCodeLayout.setVisibility(View.VISIBLE);
            pickCodeView.setText(orderDetail.getVerifyCode());
        }
    }

    private void updateReserveSection() {
        // Only type-B (reserve) orders show the deposit and balance rows. For each stage, a
        // lighten flag of "1" gives the selected icon and the strong text colours. Any other value
        // gives the current-stage icon and the time colour.
        if (orderDetail.isOrderTypeB()) {
            reserveLayout.setVisibility(View.VISIBLE);
            if ("1".equals(orderDetail.getShowLightenDeposit())) {
                depositIcon.setImageResource(R.drawable.reserve_selected);
                depositText.setTextColor(getResources().getColor(R.color.order_detail_txt_color));
                depositPriceView.setTextColor(getResources().getColor(R.color.order_detail_txt_color));
                depositStatusView.setTextColor(getResources().getColor(R.color.order_item_detail_status_text_color));
            } else {
                depositIcon.setImageResource(R.drawable.reserve_current_icon);
                depositText.setTextColor(getResources().getColor(R.color.order_detail_time_color));
                depositPriceView.setTextColor(getResources().getColor(R.color.order_detail_time_color));
                depositStatusView.setTextColor(getResources().getColor(R.color.order_detail_time_color));
            }
            if ("1".equals(orderDetail.getShowLightenBalance())) {
                retainageIcon.setImageResource(R.drawable.reserve_selected);
                retainageText.setTextColor(getResources().getColor(R.color.order_detail_txt_color));
                retainagePriceView.setTextColor(getResources().getColor(R.color.order_detail_txt_color));
                retainageStatusView.setTextColor(getResources().getColor(R.color.order_item_detail_status_text_color));
            } else {
                retainageIcon.setImageResource(R.drawable.reserve_current_icon);
                retainageText.setTextColor(getResources().getColor(R.color.order_detail_time_color));
                retainagePriceView.setTextColor(getResources().getColor(R.color.order_detail_time_color));
                retainageStatusView.setTextColor(getResources().getColor(R.color.order_detail_time_color));
            }

            depositPriceView.setText(getString(R.string.act_order_yuan, orderDetail.getYdDepositPrice()));
            // The extra deposit line is shown only when the detail carries that amount.
            if (TextUtils.isEmpty(orderDetail.getYdExtDispositPrice())) {
                reverseDepositPriceView.setVisibility(View.GONE);
            } else {
                reverseDepositPriceView.setVisibility(View.VISIBLE);
                reverseDepositPriceView.setText(getString(R.string.act_myebuy_order_reverse_ext_disposit_price, orderDetail.getYdExtDispositPrice()));
            }
            depositStatusView.setText(orderDetail.getYdDepositStatus());
            retainagePriceView.setText(getString(R.string.act_order_yuan, orderDetail.getYdBalancePrice()));
            retainageStatusView.setText(orderDetail.getYdBalanceStatus());
        } else {
            reserveLayout.setVisibility(View.GONE);
        }
    }

    private void updateOrderStatus() {
        // Template types "1" to "4" each pick their own header background. Any other value,
        // including empty, uses the default background.
        if ("1".equals(orderDetail.getTitleTemplateType())) {
            stateLayout.setBackgroundResource(R.drawable.order_state_m);
        } else if ("2".equals(orderDetail.getTitleTemplateType())) {
            stateLayout.setBackgroundResource(R.drawable.order_state_sd);
        } else if ("3".equals(orderDetail.getTitleTemplateType())) {
            stateLayout.setBackgroundResource(R.drawable.order_state_sc);
        } else if ("4".equals(orderDetail.getTitleTemplateType())) {
            stateLayout.setBackgroundResource(R.drawable.order_state_r);
        } else {
            stateLayout.setBackgroundResource(R.drawable.order_state_x);
        }

        orderStateView.setText(orderDetail.getOrderStatus());

        // The server sends the remaining time in seconds and the countdown view takes
        // milliseconds. For example, "900" starts a 900 000 ms (15 minute) countdown. The value
        // must be a whole number, because Long.valueOf throws NumberFormatException otherwise.
        if (!TextUtils.isEmpty(orderDetail.getCancelCountdownTime())) {
            countdownLayout.setVisibility(View.VISIBLE);
            long timeout = Long.valueOf(orderDetail.getCancelCountdownTime());
            countdownView.start(timeout * 1000);
            // When the countdown reaches zero, the whole detail is reloaded so the page shows the
            // order's new state. The listener is set again on each refresh.
            countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override public void onCountdownEnd(CountdownView countdownView) {
                    SuningLog.e("devlog", "countdownView");
                    requestOrderDetail();
                }
            });
        } else {
            countdownLayout.setVisibility(View.GONE);
        }

        // Hint priority: an on-time interval wins and also hides the countdown, and the interval
        // is highlighted inside the formatted sentence. Next comes the not-paid tip. Next the
        // countdown text. With none of these, the hint is hidden.
        if("1".equals(orderDetail.getOnTimeFlag()) && !TextUtils.isEmpty(orderDetail.getOnTimeInterval())) {
            ontimeHintView.setVisibility(View.VISIBLE);
            countdownLayout.setVisibility(View.GONE);
            String responseOntimeHint  = getString(R.string.order_ontime_arr, orderDetail.getOnTimeInterval());
            CartTextUtils.highlightText(responseOntimeHint, ontimeHintView, orderDetail.getOnTimeInterval(), getResources().getColor(R.color.color_ff6600));
        } else if(!TextUtils.isEmpty(orderDetail.getOnTimeNotPayTip())) {
            ontimeHintView.setVisibility(View.VISIBLE);
            ontimeHintView.setText(orderDetail.getOnTimeNotPayTip());
        } else if(TextUtils.isEmpty(orderDetail.getCountdownText())) {
            ontimeHintView.setVisibility(View.GONE);
        } else {
            ontimeHintView.setVisibility(View.VISIBLE);
            ontimeHintView.setText(orderDetail.getCountdownText());
        }
    }

    private void handleReserveDetailResult(SuningNetResult result) {
        // Only data type 0 carries a MyReserveOrderDetail. One product goes straight to first
        // evaluation, or to the follow-up review when only that is allowed. Several products open
        // the selection screen with the parcel under "reserveOrderDetail", and its result arrives
        // as 10001.
        if (result.getDataType() == 0) {
            MyReserveOrderDetail mOrderDetail = (MyReserveOrderDetail) result.getData();
            if (mOrderDetail != null) {
                List<MyProductOrderDetail> detailList = mOrderDetail.getProductList();
                if (detailList.size() == 1) {
                    MyProductOrderDetail productDetail = detailList.get(0);
                    if (productDetail.canEvaluate()) {
                        EvaluatePrepareInfo2 evaluateInfo =
                                new EvaluatePrepareInfo2(productDetail.getOrderId(), productDetail.getOrderItemId(),
                                        productDetail.getOmsOrderId(), productDetail.getOmsOrderItemId(),
                                        productDetail.getProductCode(), "0", productDetail.getScore(),
                                        productDetail.getSupplierCode(), productDetail.getProductName(), "0");
                        openGoodsEvaluate(evaluateInfo);
                    } else if (productDetail.canReview()) {
                        requestEvaluate(productDetail.getProductReviewId(), productDetail.getProductId(), productDetail.getOrderItemId());
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(OrderDetailActivity.this, SelectEvaAndReviewProductActivity.class);
                    Bundle args = new Bundle();
                    args.putParcelable("reserveOrderDetail", mOrderDetail);
                    intent.putExtras(args);
                    startActivityForResult(intent, 10001);
                }
            }
        }
    }

    private void clearPendingState() {

    }

    private void clearPendingFlags() {

    }

    // 查询优惠券 -- 是否可用
    private void handleCouponResult(SuningNetResult result) {
        // 返回为true，表示优惠券可以使用
        if (result.isSuccess()) {
            // On success, the coupon list opens with request code 1, and onActivityResult then
            // either opens Cart4Activity or pays. On failure, payment starts at once with button
            // type 2.
            Intent intent = new Intent(this, BalanceCouponListActivity.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("vendorCode", supplierCode);
            startActivityForResult(intent, 1);
        } else {
            startPayment(2);
        }
    }

    private void handleEvaluateInfoResult(SuningNetResult result) {
        // A successful reply carries the existing review, which is handed to the follow-up review
        // screen. A failed one shows the same "cannot get content" toast as an offline
        // requestEvaluate.
        if (result.isSuccess()) {
            EvaluateInfo mEvaluateInfo = (EvaluateInfo) result.getData();
            Intent intent = new Intent();
            intent.putExtra("mEvaluateInfo", mEvaluateInfo);
            intent.setClass(this, AdditionalEvaluateNewActivity.class);
            startActivity(intent);
        } else {
            displayToast(R.string.cannot_get_one_eva_content);
        }
    }

    private void handleDelayDeliveryResult(SuningNetResult result) {
        // On success, the toast includes the order's delay days and the detail is reloaded to show
        // the new date. A failure shows the server's message only when there is one.
        if (result.isSuccess()) {
            displayToast(getString(R.string.delay_delivery_success_tip, orderDetail.getDelayDays()));
            requestOrderDetail();
        } else {
            if (!TextUtils.isEmpty(result.getErrorMessage())) {
                displayToast(result.getErrorMessage());
            }
        }
    }

    // 订单详情请求接口
    private void handleOrderDetailResult(SuningNetResult result) {
        // A successful reply replaces orderDetail before anything else reads it. Only retCode "0"
        // renders the page, "3" sends the user to log in (loginListener then reloads), and any
        // other code shows the server's message. The content layout starts INVISIBLE in bindViews
        // and becomes visible on the first rendered detail.
        if (result.isSuccess()) {
            orderDetail = (MyOrderDetailNew) result.getData();
            clearPendingFlags();
            if ("0".equals(orderDetail.getRetCode())) {
                if (contentLayout.getVisibility() != View.VISIBLE) {
                    contentLayout.setVisibility(View.VISIBLE);
                }
                // 订单状态
                updateOrderStatus();

                // 订单id
                updateOrderIdView();
                // 预约金、尾款逻辑处理
                updateReserveSection();
                //世界杯提示
                if (TextUtils.isEmpty(orderDetail.getFootballHint())) {
                    footballHintView.setVisibility(View.GONE);
                } else {
                    footballHintView.setVisibility(View.GONE);
                }
                // 请求配送信息
                requestDeliveryInfo();

                // 收货人
                CartTextUtils.highlightRange(StringFormatUtil.getString(R.string.goods_receiver) + orderDetail.getReceiverName(), contactNameView, 0, 4, getResources().getColor(R.color.color_gray_999999));
                contactTelView.setText(orderDetail.getReceiverTel());
                // 收货地址
                CartTextUtils.highlightRange(StringFormatUtil.getString(R.string.act_order_detail_address_hint) + orderDetail.getReceiverAddr(), addressView, 0, 5, getResources().getColor(R.color.color_gray_999999));

                deliveryTvView.setText(orderDetail.getShipModeContent());
                //自提订单
                if ("1".equals(orderDetail.getPickupCabnetFlag())) {
                    takeSelfDeliveryButton.setVisibility(View.VISIBLE);
                } else {
                    takeSelfDeliveryButton.setVisibility(View.GONE);
                }

                //获取身份证信息
                //身份证号
                if (!TextUtils.isEmpty(orderDetail.getReceiverIdNum())) {
                    userIdCardLayout.setVisibility(View.VISIBLE);
                    userIdCardView.setText(orderDetail.getReceiverIdNum());
                    userIdCardLabel.setText(R.string.order_user_id_card);
                } else {
                    userIdCardLayout.setVisibility(View.GONE);
                }

                // 服务列表展示
                updateServiceList();
                // 返券提示展示
                updateRemarkView();
                // 供应商信息
                updateSupplierSection();
                // 合约信息展示
                if (TextUtils.isEmpty(orderDetail.getContractPhoneNum()) || TextUtils.isEmpty(orderDetail.getContractPhoneInfo())) {
                    treatyPhoneLayout.setVisibility(View.GONE);
                } else {
                    treatyPhoneLayout.setVisibility(View.VISIBLE);
                    treatyPhoneNumView.setText(orderDetail.getContractPhoneNum());
                    treatyPhoneInfoView.setText(orderDetail.getContractPhoneInfo());
                }
                // 留言信息显示
                if (TextUtils.isEmpty(orderDetail.getOrderRemark())) {
                    leavedMsgLayout.setVisibility(View.GONE);
                } else {
                    leavedMsgLayout.setVisibility(View.VISIBLE);
                    leavedMsgView.setText(orderDetail.getOrderRemark());
                }
                // 发票信息展示
                updateInvoiceInfo();
                // 金额展示及下单时间
                updatePriceViews();

                // 底部操作按钮展示
                updateCommButtons();
                // 底部提示信息展示
                if (!TextUtils.isEmpty(orderDetail.getStorePayTip())) {
                    bottomTipView.setVisibility(View.VISIBLE);
                    bottomTipView.setText(orderDetail.getStorePayTip());
                } else {
                    bottomTipView.setVisibility(View.GONE);
                }
            } else if ("3".equals(orderDetail.getRetCode())) {
                gotoLogin(loginListener);
            } else {
                displayToast(orderDetail.getErrMsg());
            }

        } else {
            if (!TextUtils.isEmpty(result.getErrorMessage())) {
                displayToast(result.getErrorMessage());
            }
        }
    }

    // 订单配送情况
    private void handleLogisticsResult(SuningNetResult result) {
        // Only the newest record of the first package is shown, with its content parsed as HTML. A
        // non-"0" retCode hides the row. A "0" reply with no packages or no records leaves the row
        // as it was.
        if (result.isSuccess()) {
            LogisticDetail logisticDetail = (LogisticDetail) result.getData();
            if ("0".equals(logisticDetail.getRetCode())) {
                if ((logisticDetail.getPackages() != null) && (logisticDetail.getPackages().size() > 0)) {
                    List<LogisticRecord> list = logisticDetail.getPackages().get(0).getLogistics();
                    if ((list != null) && (list.size() > 0)) {
                        logisticsInfoLayout.setVisibility(View.VISIBLE);
                        deliveryInfoView.setText(Html.fromHtml(list.get(0).getContent()));
                        deliveryDateView.setText(list.get(0).getTime());
                    }
                }
            } else {
                logisticsInfoLayout.setVisibility(View.GONE);
            }
        }
    }

    private void handleConfirmReceiptResult(SuningNetResult result) {
        if (result.isSuccess()) {
            // Success offers evaluation (isEval true). An errorCode of 3 means the user must log
            // in. Data type -1 carries a status code, where "2" means receipt was already
            // confirmed and "1" or anything else shows the failure text. Every other failure shows
            // that failure text too.
            showEvaluateDialog(
                    getResources().getString(
                            R.string.act_myebuy_order_confirm_recept_success_to_eva), true);
        } else {
            // 未登录登录之后，需要判别是否能够成功收货
            if (3 == result.getErrorCode()) {
                gotoLogin(loginListener);
            } else {
                if (-1 == result.getDataType()) {
                    String code = (String) result.getData();
                    if ("1".equals(code)) {
                        showEvaluateDialog(
                                getResources().getString(
                                        R.string.act_myebuy_order_confirm_recept_failure), false);
                    } else if ("2".equals(code)) {
                        showEvaluateDialog(
                                getResources().getString(
                                        R.string.act_myebuy_order_confirmed_already), false);
                    } else {
                        showEvaluateDialog(
                                getResources().getString(
                                        R.string.act_myebuy_order_confirm_recept_failure), false);
                    }
                } else {
                    showEvaluateDialog(
                            getResources().getString(R.string.act_myebuy_order_confirm_recept_failure),
                            false);
                }
            }
        }
    }

    private void handleOrderSplitResult(SuningNetResult result) {
        // Only the data object decides the path here. When it is null, the result's error message
        // is toasted if there is one.
        MyOrderDetail mOrderDetail = (MyOrderDetail) result.getData();
        if (mOrderDetail != null) {
            List<MyProductOrderDetail> detailList = mOrderDetail.getValidProducts();
            // One product goes straight to first evaluation, or to a follow-up review when only
            // that is allowed. Several products open the select screen, whose result arrives as
            // 10001. getValidProducts() is never null.
            if (detailList.size() == 1) {
                MyProductOrderDetail productDetail = detailList.get(0);
                if (productDetail.canEvaluate()) {
                    // Builds the evaluation input from the single product's ids, code, score,
                    // supplier and name. The two "0" arguments are passed as fixed values.
                    EvaluatePrepareInfo2 evaluateInfo =
                            new EvaluatePrepareInfo2(productDetail.getOrderId(), productDetail.getOrderItemId(),
                                        productDetail.getOmsOrderId(), productDetail.getOmsOrderItemId(),
                                        productDetail.getProductCode(), "0", productDetail.getScore(),
                                        productDetail.getSupplierCode(), productDetail.getProductName(), "0");
                    openGoodsEvaluate(evaluateInfo);
                } else if (productDetail.canReview()) {
                    requestEvaluate(productDetail.getProductReviewId(), productDetail.getProductId(), productDetail.getOrderItemId());
                }
            } else {
                Intent intent = new Intent();
                intent.setClass(OrderDetailActivity.this, SelectEvaAndReviewProductActivity.class);
                Bundle args = new Bundle();
                args.putParcelable("orderDetail", mOrderDetail);
                intent.putExtras(args);
                startActivityForResult(intent, 10001);
            }
        } else if (!TextUtils.isEmpty(result.getErrorMessage())) {
            displayToast(result.getErrorMessage());
        }
    }

    private void openElectronicInvoice() {
        // Acts only for invoice type "2", the type that shows the arrow. Every product with an
        // invoice code is copied into a parcelable MyProductOrderDetail with its invoice number,
        // password, description and kind. Products without a code are skipped. The invoice screen
        // opens even if none qualify.
        if ("2".equals(orderDetail.getInvoiceTypeCode())) {
            StatisticsTools.setClickEvent("1220906");
            List<MyProductOrderDetailNew> detailList = orderDetail.getProductList();
            ArrayList<MyProductOrderDetail> eInvoiceProductList = new ArrayList<MyProductOrderDetail>();
            for (MyProductOrderDetailNew productDetail : detailList) {
                if (!TextUtils.isEmpty(productDetail.getInvoiceCode())) {
                    MyProductOrderDetail myProductOrderDetail = new MyProductOrderDetail(productDetail.getProductName(), productDetail.getInvoiceCode(), productDetail.getInvoiceNumber(), productDetail.getInvoicePwd(), productDetail.getInvoiceDesc());
                    myProductOrderDetail.setTaxType(productDetail.getInvoiceKind());
                    eInvoiceProductList.add(myProductOrderDetail);
                }
            }
            Intent intent = new Intent();
            intent.setClass(this, MyElectircInvoiceActivity.class);
            intent.putParcelableArrayListExtra("productList", eInvoiceProductList);
            startActivity(intent);
        }
    }

    private void openSupplierShop() {
        // Nothing opens for an empty or default supplier code from the intent, or for isSx orders.
        // The supplier code that matches AppConfig's overseas code opens the overseas page. Every
        // other code is routed to the shop page with page id 1115.
        if (!TextUtils.isEmpty(supplierCode) && !"0000000000".equals(supplierCode) &&
                !"1".equals(orderDetail.getIsSx())) {
            StatisticsTools.setClickEvent("1220907");
            if (AppConfig.getHwgSupplierCode().equals(supplierCode)) {
                new ActivityNavigator(this).openHwgPage();
            } else {
                PageRouterUtils.getInstance().route(0, 1115, supplierCode);
            }

        }
    }

    private void openLogisticsDetail() {
        // The logistics screen gets the order id and vendor code from the loaded detail, not the
        // intent fields. Clicks before the first load do nothing.
        if (orderDetail != null) {
            Intent intent = new Intent(OrderDetailActivity.this, LogisticsDetailActivity.class);
            intent.putExtra("orderId", orderDetail.getOrderId());
            SuningLog.e("MyShopView", "mShopOrder.getsuppliercode() =" + orderDetail.getVendorCode());
            intent.putExtra("supplierCode", orderDetail.getVendorCode());
            startActivity(intent);
        }
    }

    private void openGoodsEvaluate(EvaluatePrepareInfo2 mEvaluateInfo) {
        // Request code 10001 makes onActivityResult set isEvaluated on RESULT_OK.
        Intent intent = new Intent(this, GoodsEvaluateActivitys.class);
        intent.putExtra("evaluatePrepareInfo", mEvaluateInfo);
        startActivityForResult(intent, 10001);
    }

    private void handleCancelResult(SuningNetResult result) {
        // Only data "1" counts as a successful cancel. Any other successful reply shows the
        // failure toast. Whatever the branch, a non-empty error message from the result is also
        // toasted.
        if (result.isSuccess()) {
            String status = (String) result.getData();
            if ("1".equals(status)) {
                onCancelSuccess();
            } else {
                displayToast(R.string.order_cancel_failed);
            }
        }
        if (!TextUtils.isEmpty(result.getErrorMessage())) {
            displayToast(result.getErrorMessage());
        }
    }

    private void handleRedPackageResult(SuningNetResult result) {
        // The icon is shown only when the id is non-empty and an order has already been loaded. A
        // failed result leaves the icon and redPackageId unchanged.
        if (result.isSuccess()) {
            redPackageId = (String) result.getData();
            if (TextUtils.isEmpty(redPackageId) || orderDetail == null) {
                redPackageIcon.setVisibility(View.GONE);
            } else {
                redPackageIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    private void handleReceiptResult(SuningNetResult result) {
        // The click statistic is logged before the result is checked, so every reply counts,
        // failures included.
        StatisticsTools.setClickEvent("1220304");
        if (result.isSuccess()) {
            LogisticDetail logisticDetail = (LogisticDetail) result.getData();
            if ("0".equals(logisticDetail.getRetCode())) {
                if ((logisticDetail.getPackages() != null) && (logisticDetail.getPackages().size() > 0)) {
                    List<DeliveryPackage> packages = logisticDetail.getPackages();
                    ArrayList<MyOrderPackage> confirmReceiptPacks = new ArrayList<MyOrderPackage>();
                    // One MyOrderPackage is built per delivery package. Each carries the order's
                    // vendor code and id, a confirm flag of "true", and a product per delivery
                    // item. buildItemIds then derives the item-id string the confirmation request
                    // sends. A package with no items is still added, without products.
                    for (DeliveryPackage pack : packages) {
                        MyOrderPackage myOrderPack = new MyOrderPackage();
                        myOrderPack.setSupplierCode(logisticDetail.getVendorCode());
                        myOrderPack.setOrderId(logisticDetail.getOrderId());
                        myOrderPack.setConfirmFlag("true");
                        List<DeliveryItem> delItems = pack.getItems();
                        if ((delItems != null) && (delItems.size() > 0)) {
                            List<MyProductOrderDetail> products =
                                    new ArrayList<MyProductOrderDetail>();
                            for (DeliveryItem item : delItems) {
                                MyProductOrderDetail product = new MyProductOrderDetail();
                                product.setProductCode(item.getPartNumber());
                                product.setItemId(item.getItemId());
                                product.setProductName(item.getProductName());
                                product.setQuantityInt(item.getQty());
                                product.setSupplierCode(item.getSupplierCode());
                                product.setPrice(item.getPrice());
                                product.setItemType(item.getItemType());
                                products.add(product);
                            }
                            myOrderPack.setProductList(products);
                            myOrderPack.buildItemIds();
                        }
                        confirmReceiptPacks.add(myOrderPack);
                    }
                    // Several packages open the multi-package confirmation screen. A single
                    // package asks here instead, but only when its supplier code matches this
                    // page's and it has item ids. Otherwise nothing happens.
                    if (confirmReceiptPacks.size() > 1) {
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra("orderPack", confirmReceiptPacks);
                        intent.setClass(this, MyOrderComfirmReceptActivity.class);
                        startActivity(intent);
                    } else if (confirmReceiptPacks.size() == 1) {
                        Map<String, String> confirmReceptInfo = new HashMap<String, String>();
                        MyOrderPackage myOrderPack = confirmReceiptPacks.get(0);
                        // The default is applied so an empty field still compares equal to a
                        // package carrying the default code.
                        if (TextUtils.isEmpty(supplierCode)) {
                            supplierCode = "0000000000";
                        }
                        if (supplierCode.equals(myOrderPack.getSupplierCode())
                                && !TextUtils.isEmpty(myOrderPack.getItemIds())) {
                            SuningLog.d("orderdbg", "==orderdbg==orderItemIds====" + myOrderPack.getItemIds());
                            SuningLog.d("orderdbg", "==orderdbg==orderId====" + myOrderPack.getOrderId());
                            SuningLog.d("orderdbg", "==orderdbg==supplierCode====" + myOrderPack.getSupplierCode());
                            confirmReceptInfo.put("orderId", myOrderPack.getOrderId());
                            confirmReceptInfo.put("itemIds", myOrderPack.getItemIds());
                            confirmReceptInfo.put("supplierCode", myOrderPack.getSupplierCode());
                            showConfirmReceiptDialog(confirmReceptInfo);
                        }
                    }
                }
            } else {
                if (!TextUtils.isEmpty(logisticDetail.getErrMsg())) {
                    displayToast(logisticDetail.getErrMsg());
                }
            }
        } else if (!TextUtils.isEmpty(result.getErrorMessage())) {
            displayToast(result.getErrorMessage());
        }
    }

    public Bitmap createQrBitmap(String content) {
        int screenWidth = getScreenWidth();
        // The side is 396/720 of the screen width, multiplied before dividing so integer division
        // does not drop precision. For example, a 1080-pixel-wide screen gives 1080 × 396 / 720 =
        // 594 pixels.
        int qrCodeSize = screenWidth * 396 / 720;
        try {
            // Empty or null content returns null without encoding. showPickCodeDialog then shows
            // no dialog.
            if (null == content || "".equals(content) || content.length() < 1)
                return null;
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // UTF-8 is set so any non-ASCII characters in the content are encoded in a fixed
            // charset.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置字符编码
            BitMatrix matrix =
                    new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, qrCodeSize,
                            qrCodeSize, hst);
            // The pixels are filled row by row at y * size + x. Set modules become opaque black
            // and the rest fully transparent, so the dialog background shows through. A 594-pixel
            // code needs 594² = 352 836 ints.
            int[] pixels = new int[qrCodeSize * qrCodeSize];
            for (int y = 0; y < qrCodeSize; y++) {
                for (int x = 0; x < qrCodeSize; x++) {
                    if (matrix.get(x, y)) { // 有效区域
                        pixels[y * qrCodeSize + x] = 0xff000000; // 黑色
                    } else { // 无效区域
                        pixels[y * qrCodeSize + x] = 0x00ffffff; // 透明白色
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(qrCodeSize, qrCodeSize, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, qrCodeSize, 0, 0, qrCodeSize, qrCodeSize);
            return bitmap;
        } catch (WriterException e) {
            // An encoding failure is logged and the method falls through to return null.
            SuningLog.e(this, e);
        }
        return null;
    }

    /**
     * Null until the first successful detail result, after which each reload replaces it. Many
     * click paths use it without a null check. Those paths are reachable only through buttons that
     * stay INVISIBLE until updateCommButtons runs, and invisible views do not receive clicks.
     */
    private MyOrderDetailNew orderDetail;

    private void onProductAction(String routeUrl, String clickCode, String actionType,
            MyProductOrderDetailNew productDetail) {
        // An action type that parses to 16 calls the product-action request (id 3010), whose reply
        // text is shown in a dialog. Any other type logs the given click code, or a fixed default
        // when it is empty, and opens routeUrl as a web page.
        if ((!TextUtils.isEmpty(actionType)) && 16 == PriceFormatter.parseInt(actionType)) {
            StatisticsTools.setClickEvent("776001001");
            requestProductAction(productDetail);
        } else {
            if (TextUtils.isEmpty(clickCode)) {
                StatisticsTools.setClickEvent("1220921");
            } else {
                StatisticsTools.setClickEvent(clickCode);
            }
            SuningLog.d("jumpWeb", "url =" + routeUrl);
            new ActivityNavigator(this).openWebView(routeUrl);
        }
    }

    private void requestProductAction(MyProductOrderDetailNew productDetail) {
        ProductActionRequest task = new ProductActionRequest();
        task.setLoadingType(1);
        task.setId(3010);
        // The request uses the order's OMS order id together with the product's order item id.
        task.setQueryParams(orderDetail.getOmsOrderId(), productDetail.getOrderItemId());
        executeNetTask(task);
    }

    private void handleCommButton(CommBtnModel btn) {
        if (btn != null) {
            // The type string must be numeric, because Integer.valueOf throws
            // NumberFormatException otherwise. Types 1–4 pay, 5 calls clearPendingState, 6 starts
            // receipt confirmation, and 8 and 9 start evaluation with different click statistics.
            // Types 10, 11 and 13 open logistics, urge delivery and cancel. 12 and 14 open the
            // button's URL. Any other type does nothing.
            int btnId = Integer.valueOf(btn.getType());
            SuningLog.e(TAG, "btnType =" + btnId);
            switch (btnId) {
                case 1:
                case 2:
                case 3:
                case 4:
                    //支付
                    payOrder(btnId);
                    break;
                case 5:
                    clearPendingState();
                    break;
                case 6:
                    requestOrderExtra();
                    break;
                case 8:
                    StatisticsTools.setClickEvent("1220305");
                    // Type-B orders fetch the reserve-order product list, and all other orders
                    // fetch the regular one. Both lead to the same evaluate-or-select logic.
                    if ("B".equals(orderDetail.getOrderType())) {
                        requestSwlAction();
                    } else {
                        requestOrderOperation();
                    }
                    break;
                case 9: {
                    StatisticsTools.setClickEvent("1220306");
                    if ("B".equals(orderDetail.getOrderType())) {
                        requestSwlAction();
                    } else {
                        requestOrderOperation();
                    }
                    break;
                }
                case 10:
                    openLogisticsDetail();
                    break;
                case 11:
                    // 催单
                    requestUrgeDelivery();
                    break;
                case 12:
                    new ActivityNavigator(this).openWebView(btn.getUrl());
                    break;
                case 13:
                    showCancelOrderDialog();
                    break;
                case 14:
                    new ActivityNavigator(this).openWebView(btn.getUrl());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only failure gives feedback: the channel's message, or a generic failure text when it is
     * empty. The success callback returns false and cancellation does nothing.
     */
    private PayManager.PayListener payCallback = new PayManager.PayListener() {
        @Override public boolean onPaySuccess(PayManager payManager) {
            return false;
        }

        @Override public void onPayFail(PayManager payManager, String errorCode, String errorMsg) {
            if (TextUtils.isEmpty(errorMsg)) {
                displayToast(R.string.pay_order_fail);
            } else {
                displayToast(errorMsg);
            }
        }

        @Override public void onPayCancel(PayManager payManager) {
        }
    };

    private void payOrder(int btnId) {
        // Type-B orders paid with button 2 first ask whether coupons can be used (id 1010), and
        // handleCouponResult then continues to the coupon list or to payment. Every other
        // combination pays at once. With no network, only a toast is shown.
        if (isNetworkAvailable()) {
            if ("B".equals(orderDetail.getOrderType())
                    && (btnId == 2)) {
                SuningLog.d(TAG, "payOrder orderId =" + orderId + " versionCode = " + supplierCode);
                if (TextUtils.isEmpty(supplierCode)) {
                    supplierCode = "0000000000";
                }
                // 查询优惠券
                CouponUsableTask task = new CouponUsableTask();
                task.setQueryParams(orderId, supplierCode);
                task.setId(1010);
                task.setLoadingType(1);
                executeNetTask(task);
            } else {
                startPayment(btnId);
            }
        } else {
            displayToast(R.string.network_withoutnet);
        }
    }

    private void startPayment(int btnId) {
        PayRequest request;
        StatisticsTools.setClickEvent("1220301");
        // The channel is chosen in priority order: button type 4 forces a fixed channel, then the
        // overseas flag picks the SDK channel, then type-B orders pick the prepare-pay channel,
        // and otherwise no channel is set. Every branch pays the order's payAmt from the
        // order-detail page type.
        if (btnId == 4) {
            request =
                    new PayRequest(orderDetail.getOrderId(), orderDetail.getPayAmt(),
                            PayRequest.PayPageType.ORDER_DETAIL, PayChannel.ALIPAY);
        } else if ("1".equals(orderDetail.getHwgFlag())) {
            request =
                    new PayRequest(orderDetail.getOrderId(), orderDetail.getPayAmt(),
                            PayRequest.PayPageType.ORDER_DETAIL, PayChannel.EPAY_SDK);
        } else if ("B".equals(orderDetail.getOrderType())) {
            request =
                    new PayRequest(orderDetail.getOrderId(), orderDetail.getPayAmt(),
                            PayRequest.PayPageType.ORDER_DETAIL, PayChannel.PREPARE_PAY);
        } else {
            request =
                    new PayRequest(orderDetail.getOrderId(), orderDetail.getPayAmt(),
                            PayRequest.PayPageType.ORDER_DETAIL, null);
        }
        PayManager payManager = new PayManager(OrderDetailActivity.this, request);
        payManager.setPayListener(payCallback);
        payManager.pay();
    }

    /**
     * Both listeners set isOrderChanged, so back() later reopens the order list with a refresh.
     * The two-button form (isEval) offers "not now", which reloads the detail, or "evaluate",
     * which routes to page 1036. The one-button form reuses the reloading listener for its
     * confirm.
     */
    private void showEvaluateDialog(String tips, final boolean isEval) {
        OnClickListener cancelListener = new OnClickListener() {
            @Override public void onClick(View v) {
                if (isEval) {
                    StatisticsTools.setClickEvent("776001004");
                }
                isOrderChanged = true;
                SuningLog.e(TAG, "cancelListener");
                requestOrderDetail();
            }
        };
        OnClickListener confirmListener = new OnClickListener() {
            @Override public void onClick(View v) {
                SuningLog.i("orderdbg", "==orderdbg==UPDATE_ORDER_DETAIL====");
                StatisticsTools.setClickEvent("776001005");
                isOrderChanged = true;
                DefaultPageRouter router = new DefaultPageRouter(OrderDetailActivity.this);
                router.route(0, 1036, null);
            }
        };
        if (isEval) {
            PriceFormatter.showDialog(OrderDetailActivity.this, null, tips,
                    getString(R.string.not_to_eva), cancelListener,
                    getResources().getString(R.string.act_order_empty_to_eva), confirmListener);
        } else {
            displayDialog(null, tips, null, null, getResources().getString(R.string.pub_confirm),
                    cancelListener);
        }
    }

    private void showConfirmReceiptDialog(final Map<String, String> recept) {
        // The map carries orderId, itemIds and supplierCode from the single delivery package.
        // Confirming sends them unchanged to requestConfirmReceipt.
        OnClickListener confirmListener = new OnClickListener() {
            @Override public void onClick(View v) {
                requestConfirmReceipt(recept.get("orderId"), recept.get("itemIds"),
                        recept.get("supplierCode"));
            }
        };
        OnClickListener negativeListener = new OnClickListener() {
            @Override public void onClick(View v) {
            }
        };
        displayDialog(null,
                getResources().getString(R.string.act_myebuy_order_cshop_confirm),
                getResources().getString(R.string.no_get_thing), negativeListener,
                getResources().getString(R.string.geted_thing), confirmListener);
    }

    private void onButtonClick(int index) {
        // When there are more actions than slots, the last slot opens the popup instead of running
        // an action. A slot index at or beyond the number of actions is ignored, which covers
        // slots left blank.
        if (orderDetail.getOrderBtnList().size() > maxVisibleButtons && index == maxVisibleButtons - 1) {
            showMoreButtonsPopup();
        } else if (index < orderDetail.getOrderBtnList().size()) {
            handleCommButton(orderDetail.getOrderBtnList().get(index));
        }
    }

    // 按钮背景及文字颜色设置
    private void setButtonStyle(String str, Button button) {
        // The type is parsed with Integer.valueOf, so a non-numeric type throws
        // NumberFormatException. Pay types 1–4 get the pay background with white text. Types 6, 7,
        // 10 and 11 get the orange background. Every other type, including the "-1" of the "more"
        // slot, gets grey.
        int btnType = Integer.valueOf(str);
        SuningLog.e(TAG, "setComBtnColor btnTypeInt =" + btnType);
        if (btnType == 4 || btnType == 3 || btnType == 2 || btnType == 1) {
            button.setBackgroundResource(R.drawable.btn_pay_bg);
            button.setTextColor(getResources().getColor(R.color.no_transparent_white));
        } else if (btnType == 6 || btnType == 7 || btnType == 10 || btnType == 11) {
            button.setBackgroundResource(R.drawable.pub_btn_ff6600_bg);
            button.setTextColor(getResources().getColor(R.color.search_color_four));
        } else {
            button.setBackgroundResource(R.drawable.pub_btn_grey_bg);
            button.setTextColor(getResources().getColor(R.color.color_black_333333));
        }
    }

    private void showResultMessage(SuningNetResult result) {
        // The reply data is cast to String and shown as is.
        displayToast((String) result.getData());
    }

    protected boolean back() {
        // The flag is set first so that the finish() calls below get through the override.
        // Priority: fromFlag "afterSuccess" goes to the first main tab. A changed or evaluated
        // order reopens the matching list with updateAgain and CLEAR_TOP. Anything else just
        // finishes. The method always returns true.
        isBackPressed = true;
        SuningLog.d("orderdbg", "onBackKeyPressed==1");
        if (null != fromFlag && fromFlag.equals("afterSuccess")) {
            SuningLog.d("orderdbg", "onBackKeyPressed==2");
            new ActivityNavigator(this).gotoMainTab0();
        } else {
            if (isOrderChanged || isEvaluated) {
                SuningLog.d("orderdbg", "onBackKeyPressed==3");
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                SuningLog.e(TAG, "mIsConfirm");
                if (isFromWrt) {
                    intent.setClass(this, MyWaitPayOrdersListActivity.class);
                    intent.putExtra("orderStatus", "waitReceive");
                } else {
                    intent.setClass(this, MyOrderListActivity.class);
                }
                intent.putExtra("updateAgain", true);
                startActivity(intent);
            } else {
                SuningLog.d("orderdbg", "onBackKeyPressed==4");
                finish();
            }
        }
        return true;
    }

    @Override public void finish() {
        // Calls made before back() has run return without closing the activity.
        if (!isBackPressed) {
            return;
        }
        super.finish();
    }

    @Override public StatisticsData getPageStatisticsData() {
        // Adds this page's name, layer 1 code and layer 3 and 4 labels to the base statistics
        // data.
        StatisticsData pageStatisticsData = super.getPageStatisticsData();
        pageStatisticsData.setPageName(getString(R.string.order_list_product_detail_statistic));
        pageStatisticsData.setLayer1("10009");
        pageStatisticsData.setLayer3(getString(R.string.layer3_null_null));
        pageStatisticsData.setLayer4(getString(R.string.page_order_detail_point));
        return pageStatisticsData;
    }

    @Override public String getStatisticsTitle() {
        return StringFormatUtil.getString(R.string.order_list_product_detail_statistic);
    }

    private OnClickListener cartClickListener = new OnClickListener() {
        @Override public void onClick(View v) {
            new ActivityNavigator(OrderDetailActivity.this).openShopcart();
        }
    };

    private OnClickListener backClickListener = new OnClickListener() {

        @Override public void onClick(View v) {
            back();
        }
    };

    private void routeToCouponList() {
        // Logs a click statistic and routes to page 1028 with an empty parameter.
        StatisticsTools.setClickEvent("1220922");
        PageRouterUtils.getInstance().route(0, 1028, "");
    }

    private void setupCustomerServiceEntry() {
        // When online service is turned off, the entry is hidden and no listener is set. A click
        // before the order loads does nothing. isCShop is false only for the default vendor code,
        // and isSWL needs vendor type "2" without the isSx flag. Empty product ids become "".
        if (!ChatLauncher.isOnlineServiceEnabled(this)) {
            customerServiceLayout.setVisibility(View.GONE);
            return;
        }
        //联系客服入口
        customerServiceLayout.setVisibility(View.VISIBLE);
        customerServiceLayout.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (orderDetail == null) {
                    return;
                }
                String skuId =
                        TextUtils.isEmpty(orderDetail.getProductIds()) ? "" : orderDetail.getProductIds();
                AfterSaleInfo info = new AfterSaleInfo();
                info.isCShop = !"0000000000".equals(
                        orderDetail.getVendorCode());
                info.groupmember = orderDetail.getVendorCode();
                info.shopCode = orderDetail.getVendorCode();
                info.gId = skuId;
                info.comeFrompage = ChatLauncher.orderConsultType;
                info.orderCode = orderId;
                info.shopName = shopName;
                info.productId = "";
                info.goodsName = orderDetail.getProductNames();
                info.productCode = orderDetail.getProductCode();
                info.orderCost = orderDetail.getOrderAmt();
                info.orderDatetime = orderDetail.getSubmitTime();
                info.orderStatus = orderDetail.getOrderStatus();
                info.orderCost = orderDetail.getOrderAmt();
                info.orderDatetime = orderDetail.getSubmitTime();
                info.isSWL =
                        "2".equals(orderDetail.getVendorType())
                                && !"1".equals(orderDetail.getIsSx());
                ChatLauncher.startAfterSaleChat(OrderDetailActivity.this, info);
            }
        });
    }

    // 订单号复制
    private void copyOrderId() {
        // The statistic is logged before the check, so taps with no order id are counted too. The
        // order id from the loaded detail is put on the clipboard and a confirmation toast
        // appears.
        StatisticsTools.setClickEvent("1220916");
        if (orderDetail != null && !TextUtils.isEmpty(orderDetail.getOrderId())) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            cmb.setText(orderDetail.getOrderId());
            displayToast(getResources().getString(R.string.order_logistics_copy_success));
        }
    }

    private void updateServiceList() {
        //获取可获得的服务列表
        List<OrderServiceInfo> serviceList = orderDetail.getCarShopServiceList();
        if (!serviceList.isEmpty()) {
            serviceListView.setVisibility(View.VISIBLE);
            serviceListView.setAdapter(new OrderServiceAdapter(this, serviceList));
        } else {
            serviceListView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Must run after setContentView and before any update method, because every view field is
     * assigned here. Sections start hidden, and the content layout starts INVISIBLE until the
     * first detail renders. The four slot buttons are added to buttonList in order.
     * setupCustomerServiceEntry comes after customerServiceLayout is found.
     */
    private void bindViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.layout_order_detail_content);
        stateLayout = (LinearLayout) findViewById(R.id.layout_order_detail_order_state);
        orderStateView = (TextView) findViewById(R.id.view_order_detail_order_state);
        countdownLayout = (RelativeLayout) findViewById(R.id.relative_daojishi);
        countdownView = (CountdownView) findViewById(R.id.countdown_view);
        ontimeHintView = (TextView) findViewById(R.id.view_order_detail_order_yd_hint);
        orderIdView = (TextView) findViewById(R.id.view_order_detail_order_id);
        TextView orderIdCopyView = (TextView) findViewById(R.id.view_order_detail_order_id_copy);
        pickCodeLayout = (LinearLayout) findViewById(R.id.layout_product_pick_code);
        pickCodeView = (TextView) findViewById(R.id.view_product_pick_code);
        reserveLayout = (LinearLayout) findViewById(R.id.reserve_layout);
        depositIcon = (ImageView) findViewById(R.id.deposit_icon);
        depositText = (TextView) findViewById(R.id.deposit_text);
        depositPriceView = (TextView) findViewById(R.id.deposit_price);
        reverseDepositPriceView = (TextView) findViewById(R.id.view_user_reverse_deposit_price);
        depositStatusView = (TextView) findViewById(R.id.deposit_status);
        retainageIcon = (ImageView) findViewById(R.id.retainage_icon);
        retainageText = (TextView) findViewById(R.id.retainage_text);
        retainagePriceView = (TextView) findViewById(R.id.retainage_price);
        retainageStatusView = (TextView) findViewById(R.id.retainage_status);
        footballHintView = (TextView) findViewById(R.id.order_football_hint);
        logisticsInfoLayout = (LinearLayout) findViewById(R.id.logistics_info_layout);
        deliveryInfoView = (TextView) findViewById(R.id.delivery_info);
        deliveryDateView = (TextView) findViewById(R.id.delivery_date);
        contactNameView = (TextView) findViewById(R.id.contact_name);
        contactTelView = (TextView) findViewById(R.id.contact_tel);
        addressView = (TextView) findViewById(R.id.address);
        deliveryTvView = (TextView) findViewById(R.id.delivery_tv);
        takeSelfDeliveryButton = (Button) findViewById(R.id.order_take_self_delivery);
        userIdCardLayout = (LinearLayout) findViewById(R.id.order_detail_user_id_card_layout);
        userIdCardView = (TextView) findViewById(R.id.user_id_card);
        userIdCardLabel = (TextView) findViewById(R.id.user_id_card_view);
        serviceListView = (ListView) findViewById(R.id.lv_service);
        couponBackLayout = (RelativeLayout) findViewById(R.id.relative_coupon_back);
        couponTipView = (TextView) findViewById(R.id.text_back_coupon_tip);
        Button couponSeeButton = (Button) findViewById(R.id.btn_coupon_see);
        supplierLayout = (LinearLayout) findViewById(R.id.product_supplier_layout);
        supplierIcon = (ImageView) findViewById(R.id.service_image_icon);
        supplierNameView = (TextView) findViewById(R.id.product_supplier_text);
        supplierStatusView = (TextView) findViewById(R.id.product_supplier_status);
        ListView productListView = (MyHeightListView) findViewById(R.id.list_product);
        treatyPhoneLayout = (LinearLayout) findViewById(R.id.treaty_phone_layout);
        treatyPhoneInfoView = (TextView) findViewById(R.id.treaty_phone_info);
        treatyPhoneNumView = (TextView) findViewById(R.id.treaty_phone_num);
        expandAllLayout = (RelativeLayout) findViewById(R.id.expand_all_order_layout);
        expandAllText = (TextView) findViewById(R.id.expand_all_text);
        expandFirstHintView = (TextView) findViewById(R.id.expand_all_text_first_hint);
        expandLastHintView = (TextView) findViewById(R.id.expand_all_text_last_hint);
        expandAllIcon = (ImageView) findViewById(R.id.expand_all_image);
        customerServiceLayout = (LinearLayout) findViewById(R.id.layout_order_customer_service_layout);
        leavedMsgLayout = (LinearLayout) findViewById(R.id.leaved_msg_cshop_layout);
        leavedMsgView = (TextView) findViewById(R.id.leaved_msg_cshop_text);
        LinearLayout invoiceClickLayout = (LinearLayout) findViewById(R.id.linear_invoke_click);
        invoiceTypeView = (TextView) findViewById(R.id.invoice_type_tv);
        invoiceLayout = (LinearLayout) findViewById(R.id.invoice_layout);
        invoiceTagView = (TextView) findViewById(R.id.invoice_tag);
        invoiceNameView = (TextView) findViewById(R.id.invoice_name);
        invoiceArrow = (ImageView) findViewById(R.id.invoice_arrow);
        invoiceEmptyView = findViewById(R.id.invoice_layout_empty);
        orderTimeView = (TextView) findViewById(R.id.order_time_tv);
        hopeTimeLayout = (LinearLayout) findViewById(R.id.linear_hope_time);
        hopeTimeTipView = (TextView) findViewById(R.id.text_hope_time_tip);
        hopeTimeView = (TextView) findViewById(R.id.text_hope_time);
        punctualTipView = (TextView) findViewById(R.id.text_punctual_tip);
        payModelView = (TextView) findViewById(R.id.pay_model_tv);
        productPriceView = (TextView) findViewById(R.id.product_price);
        orderProductPriceView = (TextView) findViewById(R.id.order_product_price);
        orderDiscountPriceView = (TextView) findViewById(R.id.order_discount_price);
        energySavingLayout = (LinearLayout) findViewById(R.id.layout_order_energy_saving_price);
        energySavingPriceView = (TextView) findViewById(R.id.order_energy_saving_price);
        taxLayout = (LinearLayout) findViewById(R.id.layout_order_detail_tax);
        taxPriceView = (TextView) findViewById(R.id.order_detail_tax_price);
        carriagePriceView = (TextView) findViewById(R.id.order_carriage_price);
        carriageTitleView = (TextView) findViewById(R.id.text_carrriage_title);
        LinearLayout carriagellLayout = (LinearLayout) findViewById(R.id.linear_carriage);
        realPayLayout = (LinearLayout) findViewById(R.id.layout_price_order_real_pay);
        realPayPriceView = (TextView) findViewById(R.id.product_price_orderdetail_realpay);
        cartBannerView = (CartBannerView) findViewById(R.id.order_detail_bannerview);
        recommendView = (RecommendView) findViewById(R.id.order_detail_recommend);
        redPackageIcon = (ImageView) findViewById(R.id.order_btn_red_package_small);
        expandOcclusionView = findViewById(R.id.expand_button_occlusion_layout);
        buttonLayout = (LinearLayout) findViewById(R.id.order_button_layout);
        bottomTipView = (TextView) findViewById(R.id.text_bottom_tip);
        expandAllLayout.setVisibility(View.GONE);
        redPackageIcon.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        expandOcclusionView.setVisibility(View.GONE);
        punctualTipView.setVisibility(View.GONE);
        takeSelfDeliveryButton.setVisibility(View.GONE);
        buttonList.add((Button) findViewById(R.id.btn_0));
        buttonList.add((Button) findViewById(R.id.btn_1));
        buttonList.add((Button) findViewById(R.id.btn_2));
        buttonList.add((Button) findViewById(R.id.btn_3));
        // The button bar itself also gets this listener. Its id has no case in onClick, so taps on
        // it do nothing.
        buttonLayout.setOnClickListener(this);
        for (int i = 0; i < buttonList.size(); i++) {
            buttonList.get(i).setVisibility(View.INVISIBLE);
            buttonList.get(i).setOnClickListener(this);
        }
        contentLayout.setVisibility(View.INVISIBLE);
        logisticsInfoLayout.setVisibility(View.GONE);
        couponBackLayout.setVisibility(View.GONE);
        couponSeeButton.setOnClickListener(this);
        redPackageIcon.setOnClickListener(this);
        orderIdCopyView.setOnClickListener(this);
        takeSelfDeliveryButton.setOnClickListener(this);
        logisticsInfoLayout.setOnClickListener(this);
        supplierLayout.setOnClickListener(this);
        hopeTimeLayout.setOnClickListener(this);
        carriagellLayout.setOnClickListener(this);
        productAdapter = new MyProductOrderAdapter(OrderDetailActivity.this, false);
        // Row buttons inside a product item go to onProductAction, and taps on the row itself go
        // to onProductItemClick.
        productAdapter.setClickListener(new MyProductOrderAdapter.OnOrderButtonClickListener() {
            @Override public void onOrderButtonClick(String routeUrl, String clickCode, String actionType,
                    MyProductOrderDetailNew product) {
                onProductAction(routeUrl, clickCode, actionType, product);
            }
        });
        productListView.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                SuningLog.e(TAG, "onItemClick position =" + position);
                MyProductOrderDetailNew product =
                        (MyProductOrderDetailNew) productAdapter.getItem(position);
                if (product != null) {
                    onProductItemClick(product);
                }
            }
        });
        productListView.setAdapter(productAdapter);
        expandAllLayout.setOnClickListener(this);
        setupCustomerServiceEntry();
        invoiceClickLayout.setOnClickListener(this);
    }

    private void updateCartBadge() {
        // The cart service is looked up by the "shop_cart" name. When none is returned, the badge
        // is left as it was. Counts above 99 show "99+", and zero or less hides the badge.
        CartService cartService = (CartService) getService("shop_cart");
        if (cartService != null) {
            int cartCount = cartService.getCartNum2();
            if (cartCount > 0) {
                cartCountView.setVisibility(View.VISIBLE);
                if (cartCount > 99) {
                    cartCountView.setText("99+");
                } else {
                    cartCountView.setText(String.valueOf(cartCount));
                }
            } else {
                cartCountView.setVisibility(View.GONE);
            }
        }
    }

    // 商品点击，无服务或隐藏
    private void onProductItemClick(MyProductOrderDetailNew product) {
        // Products with no service, or of type "6", show the no-protection toast. A hidden-service
        // flag of "1" shows another toast. Only the remaining products open their detail page.
        StatisticsTools.setClickEvent("1220907");
        if (product.isNoService() || "6".equals(product.getProductType())) {
            displayToast(R.string.without_service_protection);
        } else if ("1".equals(product.getServiceHiddenFlag())) {
            displayToast(R.string.without_service_hint);
        } else {
            openProductService(product);
        }
    }

    private void openProductService(MyProductOrderDetailNew product) {
        // The last argument selects the detail variant. "mptm" products with a partner code pass
        // "1". "lyHwg" products with a partner code pass "2". Other products in an overseas order
        // pass "2" with no partner code. Everything else passes "0". The supplier code is always
        // this page's field.
        ActivityNavigator navigator = new ActivityNavigator(this, false);
        if ("mptm".equals(product.getProductType()) && !TextUtils.isEmpty(product.getPartnerProductCode())) {
            navigator.openGoodsDetailByProduct(supplierCode, product.getProductCode(), product.getPartnerProductCode(), "", "1");
        } else if ("lyHwg".equals(product.getProductType()) && !TextUtils.isEmpty(product.getPartnerProductCode())) {
            navigator.openGoodsDetailByProduct(supplierCode, product.getProductCode(), product.getPartnerProductCode(), "", "2");
        } else if ("1".equals(orderDetail.getHwgFlag())) {
            navigator.openGoodsDetailByProduct(supplierCode, product.getProductCode(), "", "", "2");
        } else {
            navigator.openGoodsDetailByProduct(supplierCode, product.getProductCode(), "", "", "0");
        }
    }

}
