/*
 * Shows the delivery tracking page for one order: a row of product thumbnails, the tracking
 * detail, an optional delay notice, a draggable prize button and a floating coupon icon. Intent
 * extras pick the order source, and the first non-null source wins in the same order everywhere:
 * shop order, order detail, store items, reserve order, then plain extras. That source decides
 * which tracking request is sent. The network listener routes each reply by task id, and a
 * tracking reply may be followed by a courier request before the detail layout is built. Tapping a
 * thumbnail posts a message to the handler, which either filters the tracking data already loaded
 * or sends a new request for the chosen product.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.EbuyFlowIcon;
import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.host.pageroute.DefaultPageRouter;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.custom.MyLogisticsDetailLayout;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.CourierResult;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.DeliveryRecord;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.DistributionDetail;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.DistributionInfo;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.request.CShopLogisticTask;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.request.CourierInfoTask;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.request.LogisticSnTask;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.request.LuckyNumTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrderDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyProductOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyProductOrderDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyReserveOrderDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyShopOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyStoreOrderItem;
import com.mivaro.mobile.hkebuy.util.ImageLoadUtil;
import com.mivaro.mobile.hkebuy.weex.WeexPageLauncher;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.switchs.util.SwitchConfigManager;
import com.mivaro.mobile.ucwv.utils.WebviewUtils;
import com.mivaro.service.ebuy.ImageUrlBuilder;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.LoginListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 物流查询详情页面
 */
public class MyLogisticsDetailActivity extends SuningActivity {

    /**
     * Task id for the switch request; handleSwitchResult stores its three coupon values and then
     * shows or hides the coupon icon.
     */
    private static final int SWITCH_SN = 5005;

    /**
     * Task ids are matched in netResultListener. The item-level and store queries share this id,
     * and both results go to handleLogisticsResult.
     */
    private static final int TASK_ID_LOGISTIC_SERVICE = 5000;
    /**
     * Task id for the query by order id and supplier code.
     */
    private static final int TASK_ID_SHOP_LOGISTIC = 5001;
    /**
     * Task id for the courier lookup, which is sent only after a tracking result that names a
     * courier.
     */
    private static final int TASK_ID_DELIVERY_MAN = 5003;

    /**
     * Handler message type: a thumbnail was selected, and msg.obj holds its product code.
     */
    private static final int LOGISTICS_MSG = 5002;

    /**
     * Task id for the prize lookup, whose reply decides whether the prize button is shown.
     */
    private static final int TASK_ID_GET_LUCKY = 5004;
    /**
     * Shared by every thumbnail. Each one must first go through styleProductItem, because that
     * sets the Boolean "selected" tag this listener unboxes.
     */
    private View.OnClickListener productClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the thumbnail that is already selected sends nothing, so no request is
            // repeated.
            if ((Boolean) v.getTag(R.string.order_logistics_tag_selected)) {
                return;
            }
            // Selects the tapped view and then deselects every other child, so exactly one
            // thumbnail is highlighted.
            styleProductItem(v, true);
            for (int i = 0; i < productLayout.getChildCount(); i++) {
                View child = productLayout.getChildAt(i);
                if (child != v) {
                    styleProductItem(child, false);
                }
            }
            // The product code stored on the thumbnail is passed through the handler, which either
            // filters or re-queries.
            Message message = resultHandler.obtainMessage();
            message.obj = v.getTag(R.string.order_logistics_tag_product_id);
            message.what = LOGISTICS_MSG;
            resultHandler.sendMessage(message);
        }
    };
    /**
     * Holds the thumbnail views, in the same order as the products of the active order source.
     */
    private LinearLayout productLayout;
    /**
     * Product codes passed to the detail layout for its recommendations; filled from whichever
     * order source is active.
     */
    private List<String> productCodes;
    /**
     * The product currently selected. It is null on the first query, so findOrderItemId returns ""
     * and the first product is used.
     */
    private String productCode;
    /**
     * Used only in the plain-extras branch, both to choose the query type and to build the
     * thumbnail URL.
     */
    private String supplierCode;
    /**
     * Both are taken from the matched order line (its OMS item id and OMS order id) and passed to
     * the detail layout.
     */
    private String shopCode;
    private String sellerCode;
    private HorizontalScrollView productScroll;
    private FrameLayout tabLayout;
    private MyLogisticsDetailLayout logisticsLayout;
    private LinearLayout detailContainer;
    private LinearLayout delayLayout;
    private TextView delayText;
    private ImageView delayCloseButton;

    /**
     * Only one of these order sources is expected to be present. The order in which they are
     * checked sets which source wins.
     */
    private MyShopOrder shopOrder;
    private MyOrderDetail orderDetail;
    private MyReserveOrderDetail reserveOrderDetail;
    /**
     * The last tracking result. showDetailLayout, the handler and the prize tap read it.
     */
    private DistributionInfo logisticsResult;
    /**
     * The first delivery record whose courier id is not empty, or null; it is handed to the detail
     * layout.
     */
    private DeliveryRecord deliveryMan;
    /**
     * Courier details from the courier lookup. They stay null if that lookup fails or is never
     * sent.
     */
    private CourierResult logisticsExtraInfo;

    private String orderId;
    private String orderItemId;
    /**
     * Becomes true after a successful query by order id and supplier code. From then on, product
     * taps filter the loaded result and send no new request.
     */
    private boolean isDeliveryListPending = false;
    private ImageView prizeButton;
    ImageView couponImage;
    private TextView cartCountText;
    /**
     * True when tracking is queried by order id and supplier code rather than per order item; such
     * queries skip the courier lookup.
     */
    private boolean isOrderIdQuery = false;
    /**
     * Store orders also skip the courier lookup in loadDeliveryInfo.
     */
    private boolean isStoreOrder = false;
    private List<MyStoreOrderItem> storeOrderItems;

    @Override
    public String getStatisticsTitle() {
        return getResources().getString(R.string.logistic_query_detail_page_title);
    }

    /**
     * readIntentExtras also sends the first request, and addProductViews runs right after it in
     * the same call, so the views it uses must already be set up by initViews.
     */
    private void loadData() {
        readIntentExtras();
        addProductViews();
    }

    private void readIntentExtras() {
        shopOrder = getIntent().getParcelableExtra("shopOrder");
        orderDetail = getIntent().getParcelableExtra("orderDetail");
        reserveOrderDetail = getIntent().getParcelableExtra("reserveOrderDetail");
        storeOrderItems = getIntent().getParcelableArrayListExtra("storeOrder");
        requestLogisticsInfo();
    }

    private void initViews() {
        setContentView(R.layout.activity_logistics_detail2, true);
        setHeaderTitle(getString(R.string.push_msg_select_deliverset_tv));
        productScroll = (HorizontalScrollView) findViewById(R.id.view_product_scroll);
        productLayout = (LinearLayout) findViewById(R.id.layout_logistics_product);
        tabLayout = (FrameLayout) findViewById(R.id.layout_tab);
        detailContainer = (LinearLayout) findViewById(R.id.layout_logistics_detail);
        delayLayout = (LinearLayout) findViewById(R.id.layout_logistics_delivery_delay);
        delayText = (TextView) findViewById(R.id.view_logistics_delivery_delay_txt);
        delayCloseButton = (ImageView) findViewById(R.id.view_logistics_delivery_delay_close);
        prizeButton = (ImageView) findViewById(R.id.btn_logistics_prize);
        couponImage = (ImageView) findViewById(R.id.image_coupon_center);
    }

    /**
     * Decides whether a courier lookup is needed before drawing. Only item-level, non-store
     * queries with at least one detail entry and a named courier go through requestDeliveryMan;
     * handleDeliveryResult then calls showDetailLayout. Every other case draws at once.
     */
    private void loadDeliveryInfo() {
        if (!isOrderIdQuery && !isStoreOrder) {
            if (logisticsResult.getDetailList().size() > 0) {
                deliveryMan = findDeliveryMan();
                if (deliveryMan != null) {
                    requestDeliveryMan(deliveryMan.getDeliveryMan());
                } else {
                    showDetailLayout();
                }
            } else {
                showDetailLayout();
            }
        } else {
            showDetailLayout();
        }
    }

    /**
     * Picks the active order source and sends the matching tracking request. A source flagged for
     * supplier display is queried by order id and supplier code. Otherwise it resolves the order
     * item for the selected productCode, falling back to the first product when there is no match.
     * This method also runs again on every thumbnail tap until isDeliveryListPending becomes true.
     * When the user is not logged in, it sends them to login instead.
     */
    private void requestLogisticsInfo() {
        if (isLogin()) {
            showLoadingView(false);
            MyShopOrder shopOrder = this.shopOrder;
            if (shopOrder != null) {
                productCodes = shopOrder.getProductNames();
                // The supplier flag switches to the whole-order query, which is also what later
                // lets thumbnail taps filter locally.
                if (shopOrder.isShowSupplierCode()) {
                    isOrderIdQuery = true;
                    orderId = getIntent().getStringExtra("orderId");
                    String supplierCode = shopOrder.getSupplierCode();
                    requestProductLogistics(orderId, supplierCode);
                } else {
                    // findOrderItemId also fills shopCode and sellerCode as a side effect. When
                    // the product is not found, the three values are taken from the first product
                    // instead.
                    orderItemId = findOrderItemId(productCode);
                    if (TextUtils.isEmpty(orderItemId) && shopOrder.getAllProducts().size() > 0) {
                        orderItemId = shopOrder.getAllProducts().get(0).getOrderItemId();
                        shopCode = shopOrder.getAllProducts().get(0).getOmsOrderItemId();
                        sellerCode = shopOrder.getAllProducts().get(0).getOmsOrderId();
                    }
                    orderId = getIntent().getStringExtra("orderId");
                    requestOrderLogistics(orderId, orderItemId, false);
                }
            } else {
                MyOrderDetail orderDetail = this.orderDetail;
                if (orderDetail != null) {
                    productCodes = orderDetail.getProductCodeList();
                    if (orderDetail.shouldShowSupplierHint()) {
                        isOrderIdQuery = true;
                        orderId = orderDetail.getOrderId();
                        String supplierCode = orderDetail.getSupplierCode();
                        requestProductLogistics(orderId, supplierCode);
                    } else {
                        orderItemId = findOrderItemId(productCode);
                        if (TextUtils.isEmpty(orderItemId) && orderDetail.getValidProducts().size() > 0) {
                            orderItemId = orderDetail.getValidProducts().get(0).getOrderItemId();
                            shopCode = orderDetail.getValidProducts().get(0).getOmsOrderItemId();
                            sellerCode = orderDetail.getValidProducts().get(0).getOmsOrderId();
                        }
                        orderId = orderDetail.getOrderId();
                        requestOrderLogistics(orderId, orderItemId, false);
                    }
                } else if (storeOrderItems != null && storeOrderItems.size() > 0) {
                    // Store orders build their product codes from the items themselves. They look
                    // up the selected item with findStoreItem and fall back to the first item.
                    productCodes = new ArrayList<>();
                    for (MyStoreOrderItem orderItem : storeOrderItems) {
                        productCodes.add(orderItem.getProductCode());
                    }
                    isStoreOrder = true;
                    MyStoreOrderItem item = findStoreItem(productCode);
                    if (item != null) {
                        requestStoreLogistics(item);
                    } else {
                        requestStoreLogistics(storeOrderItems.get(0));
                    }
                } else {
                    MyReserveOrderDetail reserveOrderDetail = this.reserveOrderDetail;
                    if (reserveOrderDetail != null) {
                        productCodes = reserveOrderDetail.getProductCodes();
                        if (reserveOrderDetail.shouldShowSupplierHint()) {
                            isOrderIdQuery = true;
                            orderId = reserveOrderDetail.getOrderId();
                            String supplierCode = reserveOrderDetail.getSupplierCode();
                            requestProductLogistics(orderId, supplierCode);
                        } else {
                            orderItemId = findOrderItemId(productCode);
                            if (TextUtils.isEmpty(orderItemId) && reserveOrderDetail.getValidProducts().size() > 0) {
                                orderItemId = reserveOrderDetail.getValidProducts().get(0).getOrderItemId();
                                shopCode = reserveOrderDetail.getValidProducts().get(0).getOmsOrderItemId();
                                sellerCode = reserveOrderDetail.getValidProducts().get(0).getOmsOrderId();
                            }
                            orderId = reserveOrderDetail.getOrderId();
                            requestOrderLogistics(orderId, orderItemId, false);
                        }
                    } else {
                        // Fallback with no order object: every value comes from single extras, and
                        // a missing extra becomes "" so the emptiness checks below hold.
                        productCode = getIntent().hasExtra("productCode") ? getIntent().getStringExtra("productCode") : "";
                        productCodes = new ArrayList<>();
                        productCodes.add(productCode);
                        supplierCode = getIntent().hasExtra("supplierCode") ? getIntent().getStringExtra("supplierCode") : "";
                        String shopType = getIntent().hasExtra("shopType") ? getIntent().getStringExtra("shopType") : "";
                        // A supplier code leads to the order-id query unless shopType is "true".
                        // In that case the item-level query is used instead.
                        if (!TextUtils.isEmpty(supplierCode) && !"true".equals(shopType)) {
                            isOrderIdQuery = true;
                            orderId = getIntent().getStringExtra("orderId");
                            requestProductLogistics(orderId, supplierCode);
                        } else {
                            isStoreOrder = getIntent().getBooleanExtra("isStore", false);
                            if (isStoreOrder) {
                                // Store orders taken from extras are queried with their OMS ids
                                // instead of orderId and orderItemId.
                                requestOrderLogistics(getIntent().getStringExtra("omsOrderId"), getIntent().getStringExtra("omsOrderItemId"),
                                    isStoreOrder);
                            } else {
                                orderId = getIntent().getStringExtra("orderId");
                                orderItemId = getIntent().getStringExtra("orderItemId");
                                requestOrderLogistics(orderId, orderItemId, isStoreOrder);
                            }
                        }
                    }
                }
            }

            //读取优惠券图片开关
            String switchName = AppConfig.getSwitchValue("cpf2_switchname1");
            // The coupon icon is drawn from cached switch values whenever the first one is set.
            // handleSwitchResult writes these same three keys.
            if (!TextUtils.isEmpty(switchName)) {
                String swithName2 = AppConfig.getSwitchValue("cpf2_switchname2");
                String swithName3 = AppConfig.getSwitchValue("cpf2_switchname3");
                loadCouponImage(switchName, swithName2, swithName3);
            }
        } else {
            gotoLogin(loginListener);
        }
    }

    /**
     * Builds a new detail layout on each call, and setupDetailLayout swaps it into the tab
     * container. An empty or missing result shows a toast instead.
     */
    private void showDetailLayout() {
        if (logisticsResult != null && logisticsResult.getDetailList().size() > 0) {
            showDelayNotice();
            // Only the first detail entry decides whether the map is offered, and only the exact
            // string "true" turns it on.
            boolean showMap = "true".equals(logisticsResult.getDetailList().get(0).getShowMapFlag());
            logisticsLayout = new MyLogisticsDetailLayout(this, logisticsResult, orderId, orderItemId, sellerCode, shopCode, logisticsExtraInfo,
                isOrderIdQuery, showMap);
            logisticsLayout.updateRecommend(productCodes);
            logisticsLayout.setRecommendChangeListener(new MyLogisticsDetailLayout.RecommendChangeListener() {
                @Override
                public void onChange() {
                    MyLogisticsDetailActivity.this.updateCartCount();
                }
            });
            // An order-id query returns data for every product, so the list is filtered straight
            // away to the first thumbnail's product.
            if (isOrderIdQuery) {
                logisticsLayout.updateDeliveryList((String) productLayout.getChildAt(0).getTag(R.string.order_logistics_tag_product_id));
            }
            setupDetailLayout(showMap);
        } else {
            displayToast(R.string.logistic_detail_empty);
        }
    }

    /**
     * The risk tip of the first detail entry, when present, is shown as a banner. Its close button
     * moves detailContainer's top margin from 0 to minus the banner's measured height over 400 ms.
     */
    private void showDelayNotice() {
        String message = logisticsResult.getDetailList().get(0).getLogisticRiskTip();
        if (TextUtils.isEmpty(message)) {
            delayLayout.setVisibility(View.GONE);
        } else {
            delayLayout.setVisibility(View.VISIBLE);
            delayText.setText(message);

            delayCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The height is read at tap time, after layout, so it matches the banner as it
                    // is drawn.
                    int height = delayLayout.getHeight();
                    Animation hideAnimation = new TopMarginAnimation(detailContainer, 0, -height);
                    hideAnimation.setDuration(400L);
                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.addAnimation(hideAnimation);
                    detailContainer.startAnimation(hideAnimation);
                }
            });
        }
    }

    /**
     * Builds one thumbnail per product, using the same source order as requestLogisticsInfo so the
     * thumbnails match what was queried. The first thumbnail starts selected, and the scroll row
     * is hidden when there is at most one product.
     */
    private void addProductViews() {
        MyShopOrder shopOrder = this.shopOrder;
        if (shopOrder != null) {
            List<MyProductOrder> products = shopOrder.getProductsUntilBreak();
            int productCount = products.size();
            if (productCount <= 1) {
                productScroll.setVisibility(View.GONE);
            } else {
                productScroll.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < productCount; i++) {
                MyProductOrder product = products.get(i);
                LinearLayout productItem = new LinearLayout(this);
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                imageView.setBackgroundColor(getResources().getColor(R.color.pub_color_one));
                imageView.setLayoutParams(imageViewParams);
                productItem.addView(imageView);
                styleProductItem(productItem, i == 0);
                productItem.setTag(R.string.order_logistics_tag_product_id, product.getProductCode());
                productLayout.addView(productItem);
                String supplierCode = shopOrder.getSupplierCode();
                // An empty supplier code is replaced by a fixed default code before the image URL
                // is built.
                if (TextUtils.isEmpty(shopOrder.getSupplierCode())) {
                    supplierCode = "0000000000";
                }
                Meteor.with(this).loadImage(buildImageUrl(product.getProductCode(), supplierCode), imageView, R.drawable.default_backgroud);
                productItem.setOnClickListener(productClickListener);
            }
        } else {
            MyOrderDetail orderDetail = this.orderDetail;
            if (orderDetail != null) {
                List<MyProductOrderDetail> products = orderDetail.getProductsBeforeNotify();
                int productCount = products.size();
                if (productCount <= 1) {
                    productScroll.setVisibility(View.GONE);
                } else {
                    productScroll.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < productCount; i++) {
                    MyProductOrderDetail product = products.get(i);
                    LinearLayout productItem = new LinearLayout(this);
                    ImageView imageView = new ImageView(this);
                    LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    imageView.setBackgroundColor(getResources().getColor(R.color.pub_color_one));
                    imageView.setLayoutParams(imageViewParams);
                    productItem.addView(imageView);
                    styleProductItem(productItem, i == 0);
                    productItem.setTag(R.string.order_logistics_tag_product_id, product.getProductCode());
                    productLayout.addView(productItem);
                    String supplierCode = orderDetail.getSupplierCode();
                    if (TextUtils.isEmpty(orderDetail.getSupplierCode())) {
                        supplierCode = "0000000000";
                    }
                    Meteor.with(this).loadImage(buildImageUrl(product.getProductCode(), supplierCode), imageView, R.drawable.default_backgroud);
                    productItem.setOnClickListener(productClickListener);
                }
            } else if (storeOrderItems != null && storeOrderItems.size() > 0) {
                int productCount = storeOrderItems.size();
                if (productCount <= 1) {
                    productScroll.setVisibility(View.GONE);
                } else {
                    productScroll.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < productCount; i++) {
                    LinearLayout productItem = new LinearLayout(this);
                    ImageView imageView = new ImageView(this);
                    LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    imageView.setBackgroundColor(getResources().getColor(R.color.pub_color_one));
                    imageView.setLayoutParams(imageViewParams);
                    productItem.addView(imageView);
                    styleProductItem(productItem, i == 0);
                    MyStoreOrderItem orderItem = storeOrderItems.get(i);
                    productItem.setTag(R.string.order_logistics_tag_product_id, orderItem.getProductCode());
                    productLayout.addView(productItem);
                    String supplierCode = orderItem.getSupplierCode();
                    if (TextUtils.isEmpty(orderItem.getSupplierCode())) {
                        supplierCode = "0000000000";
                    }
                    Meteor.with(this).loadImage(buildImageUrl(orderItem.getProductCode(), supplierCode), imageView, R.drawable.default_backgroud);
                    productItem.setOnClickListener(productClickListener);
                }
            } else {
                MyReserveOrderDetail reserveOrderDetail = this.reserveOrderDetail;
                if (reserveOrderDetail != null) {
                    List<MyProductOrderDetail> products = reserveOrderDetail.getDisplayProducts();
                    int productCount = products.size();
                    if (productCount <= 1) {
                        productScroll.setVisibility(View.GONE);
                    } else {
                        productScroll.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < productCount; i++) {
                        MyProductOrderDetail product = products.get(i);
                        LinearLayout productItem = new LinearLayout(this);
                        ImageView imageView = new ImageView(this);
                        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        imageView.setBackgroundColor(getResources().getColor(R.color.pub_color_one));
                        imageView.setLayoutParams(imageViewParams);
                        productItem.addView(imageView);
                        styleProductItem(productItem, i == 0);
                        productItem.setTag(R.string.order_logistics_tag_product_id, product.getProductCode());
                        productLayout.addView(productItem);
                        String supplierCode = this.reserveOrderDetail.getSupplierCode();
                        if (TextUtils.isEmpty(this.reserveOrderDetail.getSupplierCode())) {
                            supplierCode = "0000000000";
                        }
                        Meteor.with(this).loadImage(buildImageUrl(product.getProductCode(), supplierCode), imageView, R.drawable.default_backgroud);
                        productItem.setOnClickListener(productClickListener);
                    }
                } else {
                    // 根据 productCode 加载
                    productScroll.setVisibility(View.GONE);
                    LinearLayout productItem = new LinearLayout(this);
                    ImageView imageView = new ImageView(this);
                    LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    imageView.setBackgroundColor(getResources().getColor(R.color.pub_color_one));
                    imageView.setLayoutParams(imageViewParams);
                    productItem.setTag(R.string.order_logistics_tag_product_id, productCode);
                    productItem.addView(imageView);
                    styleProductItem(productItem, true);
                    productLayout.addView(productItem);
                    if (TextUtils.isEmpty(supplierCode)) {
                        supplierCode = "0000000000";
                    }
                    Meteor.with(this).loadImage(buildImageUrl(productCode, supplierCode), imageView, R.drawable.default_backgroud);
                }
            }
        }
    }

    /**
     * Shows the cart count in the header badge, capped as text: 5 shows "5", 150 shows "99+", and
     * 0 hides the badge. Nothing changes if the cart service is not found.
     */
    private void updateCartCount() {
        CartService cartService = (CartService) getService("shop_cart");
        if (cartService != null) {
            int count = cartService.getCartNum2();
            if (count > 0) {
                cartCountText.setVisibility(View.VISIBLE);
                if (count > 99) {
                    cartCountText.setText("99+");
                } else {
                    cartCountText.setText(String.valueOf(count));
                }
            } else {
                cartCountText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before loadData, because addProductViews fills productLayout.
        initViews();
        if (isLogin()) {
            loadData();
        } else {
            gotoLogin(loginListener);
        }
    }

    @Override
    protected void onCreateHeader(HeaderBuilder builder) {
        // Adds a cart button with a count badge to the header. The badge view kept here is the one
        // updateCartCount writes to.
        View goodsNumView = LayoutInflater.from(this).inflate(R.layout.layout_always_buy_shoppingcart, null);
        cartCountText = (TextView) goodsNumView.findViewById(R.id.tv_goodsdetail_goods_num_shopcart);
        goodsNumView.setOnClickListener(cartClickListener);
        builder.addActionView(goodsNumView);
        super.onCreateHeader(builder);
    }

    private View.OnClickListener cartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityNavigator navigator = new ActivityNavigator(MyLogisticsDetailActivity.this);
            navigator.openShopcart();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only a successful login (result 1) loads the data.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoginResult(int result) {
            if (result == 1) {
                loadData();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge each time the page comes back, for example after the cart page is
        // closed.
        updateCartCount();
    }

    /**
     * Handles thumbnail selection on the main thread. It stores the chosen code in productCode,
     * then either filters the loaded order-level result or sends a new item-level query that
     * findOrderItemId resolves for that code.
     */
    private Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGISTICS_MSG:
                    productCode = (String) msg.obj;
                    if (isDeliveryListPending) {
                        if (logisticsResult != null && logisticsResult.getDetailList() != null && logisticsResult.getDetailList().size() > 0) {
                            logisticsLayout.updateDeliveryList(productCode);
                        } else {
                            displayToast(R.string.logistic_detail_empty);
                        }
                    } else {
                        requestLogisticsInfo();
                    }
                    break;
            }
        }
    };

    /**
     * Searches the first non-null of shop order, order detail and reserve order, and only one of
     * them. On a match it also sets shopCode and sellerCode. An empty code or no match returns "",
     * and callers treat that as "use the first product".
     */
    private String findOrderItemId(String productCode) {
        if (!TextUtils.isEmpty(productCode)) {
            if (shopOrder != null) {
                for (MyProductOrder orderProduct : shopOrder.getAllProducts()) {
                    if (productCode.equals(orderProduct.getProductCode())) {
                        String orderItemId = orderProduct.getOrderItemId();
                        shopCode = orderProduct.getOmsOrderItemId();
                        sellerCode = orderProduct.getOmsOrderId();
                        return orderItemId;
                    }
                }
            } else if (orderDetail != null) {
                for (MyProductOrderDetail product : orderDetail.getValidProducts()) {
                    if (productCode.equals(product.getProductCode())) {
                        String orderItemId = product.getOrderItemId();
                        shopCode = product.getOmsOrderItemId();
                        sellerCode = product.getOmsOrderId();
                        return orderItemId;
                    }
                }
            } else if (reserveOrderDetail != null) {
                for (MyProductOrderDetail product : reserveOrderDetail.getValidProducts()) {
                    if (productCode.equals(product.getProductCode())) {
                        String orderItemId = product.getOrderItemId();
                        shopCode = product.getOmsOrderItemId();
                        sellerCode = product.getOmsOrderId();
                        return orderItemId;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Searches only storeOrderItems. An empty code or no match returns null, and the caller then
     * falls back to the first item.
     */
    private MyStoreOrderItem findStoreItem(String productCode) {
        if (TextUtils.isEmpty(productCode)) {
            return null;
        } else {
            for (MyStoreOrderItem orderItem : storeOrderItems) {
                if (productCode.equals(orderItem.getProductCode())) {
                    return orderItem;
                }
            }
            return null;
        }
    }

    /**
     * Routes each network reply by the id set on its task.
     */
    SuningNetTask.OnResultListener netResultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            switch (task.getId()) {
                case TASK_ID_LOGISTIC_SERVICE:
                case TASK_ID_SHOP_LOGISTIC:
                    handleLogisticsResult(result);
                    break;
                case TASK_ID_DELIVERY_MAN:
                    handleDeliveryResult(result);
                    break;
                case TASK_ID_GET_LUCKY:
                    handlePrizeResult(result);
                    break;
                case SWITCH_SN:
                    handleSwitchResult(result);
                default:
                    break;
            }
        }
    };

    /**
     * Shows the loading view again; handleDeliveryResult hides it.
     */
    private void requestDeliveryMan(String deliveryManId) {
        showLoadingView(false);
        CourierInfoTask task = new CourierInfoTask();
        task.setOnResultListener(netResultListener);
        task.setId(TASK_ID_DELIVERY_MAN);
        task.setCourierParams(orderId, deliveryManId);
        task.execute();
    }

    /**
     * An empty activity id sends no request, and the prize button keeps the visibility set in the
     * layout.
     */
    private void requestPrizeInfo(String actId) {
        if (TextUtils.isEmpty(actId)) {
            return;
        }
        LuckyNumTask task = new LuckyNumTask();
        task.setOnResultListener(netResultListener);
        task.setId(TASK_ID_GET_LUCKY);
        task.setAwardNum(actId);
        task.execute();
    }

    /**
     * Scans the delivery items of the first detail entry and returns the first one with a
     * non-empty courier id, or null when there is none.
     */
    public DeliveryRecord findDeliveryMan() {
        List<DeliveryRecord> items = logisticsResult.getDetailList().get(0).getDeliveryItems();
        DeliveryRecord deliveryInfo = null;
        for (DeliveryRecord item : items) {
            if (!TextUtils.isEmpty(item.getDeliveryMan())) {
                return item;
            }
        }
        return deliveryInfo;
    }

    /**
     * Clears the tab container first so repeated calls leave only the newest detail layout.
     */
    private void setupDetailLayout(boolean shouldShowMap) {
        tabLayout.removeAllViews();
        logisticsLayout.setDeliveryMan(deliveryMan);
        logisticsLayout.setMapBtnVisible(shouldShowMap);
        tabLayout.addView(logisticsLayout);
    }

    /**
     * Asks for the larger size (160) when ImageLoadUtil.shouldLoadImage() is true, and 100
     * otherwise. An empty product code gives an empty URL.
     */
    private String buildImageUrl(String productCode, String supplierCode) {
        SuningLog.i("cax", "==cax==productCode====" + productCode);
        return !TextUtils.isEmpty(productCode) ? (ImageLoadUtil.shouldLoadImage() ? ImageUrlBuilder.buildImgMoreURI(productCode, supplierCode, 1, 160)
            : ImageUrlBuilder.buildImgMoreURI(productCode, supplierCode, 1, 100)) : "";
    }

    /**
     * When the order id or supplier code is empty, only the loading view is hidden and no request
     * is sent, so the page stays without detail.
     */
    private void requestProductLogistics(String orderId, String supplierCode) {
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(supplierCode)) {
            hideLoadingView();
            return;
        }
        CShopLogisticTask cShopLogisticTask = new CShopLogisticTask();
        cShopLogisticTask.setId(TASK_ID_SHOP_LOGISTIC);
        cShopLogisticTask.setOnResultListener(netResultListener);
        cShopLogisticTask.setOrderParams(orderId, supplierCode);
        cShopLogisticTask.execute();
    }

    /**
     * Passes the header height so the floating coupon icon can take it into account for its
     * position.
     */
    private void bindCouponIcon(View.OnClickListener clickListener) {
        int headerHeight = getHeaderTitleHeight();
        EbuyFlowIcon.setFollowing(couponImage, true, clickListener, headerHeight);
    }

    /**
     * A failed courier lookup still draws the tracking detail, just without courier extras, unless
     * error code 3 sends the user to login.
     */
    private void handleDeliveryResult(SuningNetResult result) {
        hideLoadingView();
        if (result.isSuccess()) {
            logisticsExtraInfo = (CourierResult) result.getData();
            showDetailLayout();
        } else {
            if (3 == result.getErrorCode()) {
                gotoLogin(loginListener);
            } else {
                showDetailLayout();
            }
        }

    }

    /**
     * Sizes thumbnails against a 720-pixel reference width. At a screen width of 1080, unselected
     * items are 120*1080/720 = 180 px square with 1 px padding, and the selected one is
     * 140*1080/720 = 210 px with 4 px padding and an orange border. The selection flag it stores
     * in a tag is what productClickListener reads.
     */
    private void styleProductItem(View productItem, boolean isSelected) {
        int screenWidth = getScreenWidth();
        int diameter = 120 * screenWidth / 720;
        int diameter1 = 140 * screenWidth / 720;
        LinearLayout.LayoutParams productParams = new LinearLayout.LayoutParams(diameter, diameter);
        if (isSelected) {
            productItem.setBackgroundColor(getResources().getColor(R.color.color_orange_ffc001));
            productItem.setPadding(4, 4, 4, 4);
            productParams.width = diameter1;
            productParams.height = diameter1;
            productParams.rightMargin = 12;
        } else {
            productItem.setBackgroundColor(getResources().getColor(R.color.pub_color_six));
            productItem.setPadding(1, 1, 1, 1);
            productParams.rightMargin = 12;
        }
        productItem.setLayoutParams(productParams);
        productItem.setTag(R.string.order_logistics_tag_selected, isSelected);
    }

    /**
     * A successful prize lookup shows the button and attaches the drag listener, which also
     * handles taps.
     */
    private void handlePrizeResult(SuningNetResult result) {
        if (result.isSuccess()) {
            prizeButton.setVisibility(View.VISIBLE);
            prizeButton.setOnTouchListener(touchListener);
            prizeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            prizeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only a success whose data type is 1 is used. After a successful order-id query, later
     * thumbnail taps only filter. A non-null result leads to the courier step or straight to
     * drawing, and the prize lookup is also sent. Error code 3 sends the user to login.
     */
    private void handleLogisticsResult(SuningNetResult result) {
        hideLoadingView();
        if (result.isSuccess() && 1 == result.getDataType()) {
            if (isOrderIdQuery) {
                isDeliveryListPending = true;
            }
            logisticsResult = (DistributionInfo) result.getData();
            if (logisticsResult != null) {
                loadDeliveryInfo();
                requestPrizeInfo(logisticsResult.getBonusActId());
            } else {
                displayToast(R.string.logistic_detail_empty);
            }
        } else {
            if (3 == result.getErrorCode()) {
                gotoLogin(loginListener);
            }
        }
    }

    /**
     * Raw screen coordinates shared by one prize-button gesture: down is saved on press, last is
     * updated on each move so offsets add up step by step, and up is saved on release.
     */
    private int downRawX = 0;
    private int downRawY = 0;
    private int lastRawX = 0;
    private int lastRawY = 0;
    private int upRawX = 0;
    private int upRawY = 0;

    /**
     * Lets the prize button be dragged within the visible area below the header. Screen and view
     * sizes are read on first touch and then cached. It always returns false, so the view's own
     * click handling still runs.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        int screenWidth;
        int screenHeight;
        int viewWidth;
        int viewHeight;
        int limitY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (screenWidth == 0) {
                DisplayMetrics dm = v.getContext().getResources().getDisplayMetrics();
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            }
            if (viewWidth == 0) {
                viewWidth = v.getWidth();
            }
            if (viewHeight == 0) {
                viewHeight = v.getHeight();
            }

            Rect rect = new Rect();
            ((Activity) v.getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // The lowest allowed bottom edge: the screen height minus the status bar top offset
            // and the header height.
            limitY = screenHeight - rect.top - getHeaderTitleHeight();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = (int) event.getRawX();
                    downRawY = (int) event.getRawY();
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    upRawX = (int) event.getRawX();
                    upRawY = (int) event.getRawY();
                    // 位移很小时视为点击，打开抽奖活动页
                    if ((Math.abs(upRawX - downRawX) < 3) && (Math.abs(upRawY - downRawY) < 3)) {
                        if (TextUtils.isEmpty(logisticsResult.getBonusActId())) {
                            return false;
                        }
                        StatisticsTools.setClickEvent("1220918");
                        ActivityNavigator navigator = new ActivityNavigator(MyLogisticsDetailActivity.this);
                        navigator.openWebView(SuningUrl.LUCKY_SUNING_COM + "act/1/" + logisticsResult.getBonusActId() + ".html");
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();
                    int offsetX = rawX - lastRawX;
                    int offsetY = rawY - lastRawY;
                    // 拖动后图片的坐标
                    int l = v.getLeft() + offsetX;
                    int r = v.getRight() + offsetX;
                    int t = v.getTop() + offsetY;
                    int b = v.getBottom() + offsetY;
                    if (l < 0) {
                        l = 0;
                        r = viewWidth;
                    }
                    if (r > screenWidth) {
                        r = screenWidth;
                        l = screenWidth - viewWidth;
                    }
                    if (t < 0) {
                        t = 0;
                        b = viewHeight;
                    }
                    if (b > limitY) {
                        b = limitY;
                        t = limitY - viewHeight;
                    }
                    // The position is set with new margins in RelativeLayout params, which assumes
                    // the button's parent is a RelativeLayout.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = t;
                    layoutParams.leftMargin = l;
                    v.setLayoutParams(layoutParams);
                    // The baseline is reset after each move so the next offset is measured from
                    // this event, not from the press.
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    break;
            }
            return false;
        }
    };

    /**
     * Saves the three switch values under the same keys requestLogisticsInfo reads and writes them
     * to preferences, then applies them. A null payload leaves the stored values as they are and
     * hides the icon.
     */
    private void handleSwitchResult(SuningNetResult suningNetResult) {
        String switchValue1 = null;
        String switchValue2 = null;
        String switchValue3 = null;
        JSONObject object = (JSONObject) suningNetResult.getData();

        if (object != null) {
            switchValue1 = object.optString("switchname1");
            switchValue2 = object.optString("switchname2");
            switchValue3 = object.optString("switchname3");
            SwitchConfigManager configManager = SwitchConfigManager.getInstance(SuningApplication.getInstance());
            configManager.putString("cpf2_switchname1", switchValue1);
            configManager.putString("cpf2_switchname2", switchValue2);
            configManager.putString("cpf2_switchname3", switchValue3);
            configManager.saveSwitchConfigPreference();
        }
        loadCouponImage(switchValue1, switchValue2, switchValue3);
    }

    /**
     * The icon is loaded only when the first value (the mode) is "1" or "2" and both the second
     * value (the image URL) and the third (the link) are set. Otherwise it is hidden.
     */
    private void loadCouponImage(String switchValue1, String switchValue2, String switchValue3) {
        if (TextUtils.isEmpty(switchValue2) || !(// 是否显示 coupon
                "1".equals(switchValue1) ||
                    "2".equals(switchValue1)) || TextUtils.isEmpty(switchValue3)) {
            couponImage.setVisibility(View.GONE);
        } else {
            Meteor.with(this).loadImage(switchValue2, new CouponImageLoadListener(switchValue1, switchValue3));
        }
    }

    /**
     * Queries a single store item with the store flag on. Unlike requestOrderLogistics, it does
     * not check the ids for emptiness first.
     */
    private void requestStoreLogistics(MyStoreOrderItem myStoreOrderItem) {
        String orderId = myStoreOrderItem.getOrderId();
        String itemId = myStoreOrderItem.getOrderItemId();

        LogisticSnTask logisticsTask = new LogisticSnTask();
        logisticsTask.setId(TASK_ID_LOGISTIC_SERVICE);
        logisticsTask.setOnResultListener(netResultListener);
        logisticsTask.setOrderParams(orderId, itemId, true);
        logisticsTask.execute();
    }

    /**
     * When the order id or item id is empty, it only hides the loading view and sends no request.
     */
    private void requestOrderLogistics(String orderId, String orderItemId, boolean isStoreOrder) {
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(orderItemId)) {
            hideLoadingView();
            return;
        }
        LogisticSnTask cShopLogisticTask = new LogisticSnTask();
        cShopLogisticTask.setOrderParams(orderId, orderItemId, isStoreOrder);
        cShopLogisticTask.setId(TASK_ID_LOGISTIC_SERVICE);
        cShopLogisticTask.setOnResultListener(netResultListener);
        cShopLogisticTask.execute();
    }

    /**
     * Carries the mode and link from the switch values to the tap handler after the coupon image
     * loads.
     */
    class CouponImageLoadListener implements LoadListener {

        final String mode;
        final String linkUrl;

        CouponImageLoadListener(String mode, String linkUrl) {
            this.mode = mode;
            this.linkUrl = linkUrl;
        }

        @Override
        public void onLoadCompleted(View view, ImageInfo imageInfo) {
            // Without a bitmap the icon is hidden. With one, positioning is posted so it runs
            // after the view has its layout params.
            if (imageInfo.getBitmap() != null) {
                SuningLog.e(TAG, "bitmap use");
                couponImage.setImageBitmap(imageInfo.getBitmap());
                couponImage.setVisibility(View.VISIBLE);
                couponImage.post(new CouponLayoutRunnable());
            } else {
                couponImage.setVisibility(View.GONE);
            }
        }

        class CouponLayoutRunnable implements Runnable {

            @Override
            public void run() {
                // Places the icon against the right edge (the screen width minus the icon width),
                // two thirds of the way down the free height. For example, with a height of 1920,
                // a status bar offset of 60, an icon 200 px high and a header of 150:
                // 1920-60-200-80-150 = 1430, and the top margin is 1430*2/3 = 953.
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) couponImage.getLayoutParams();
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                int couponLeft = width - marginParams.width;

                Rect rect = new Rect();
                Window window = getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rect);
                int statusBarHeight = rect.top;

                int couponTop = height - statusBarHeight - marginParams.height - 80 - getHeaderTitleHeight();
                marginParams.leftMargin = couponLeft;
                marginParams.topMargin = couponTop * 2 / 3;
                couponImage.setLayoutParams(marginParams);
                bindCouponIcon(new CouponClickListener());
            }

            class CouponClickListener implements View.OnClickListener {

                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("1221011");
                    // Mode "1" opens the link with the current time added as a v parameter, so
                    // each URL differs. If openWeexOrWebPage returns false, the fixed backup page
                    // opens in a web view. Any other mode sends the link through the page router
                    // with this page's statistics title.
                    if ("1".equals(mode)) {
                        String url = linkUrl + "?v=" + System.currentTimeMillis();
                        String backupUrl = SuningUrl.QUAN_SUNING_COM + "quan_32.htm";
                        if (!WeexPageLauncher.openWeexOrWebPage(MyLogisticsDetailActivity.this, url, backupUrl)) {
                            // fallback
                            backupUrl = SuningUrl.QUAN_SUNING_COM + "quan_32.htm";
                            ActivityNavigator activityNavigator = new ActivityNavigator(MyLogisticsDetailActivity.this);
                            activityNavigator.openWebView(backupUrl);
                        }
                    } else {
                        DefaultPageRouter pageRouter = new DefaultPageRouter(MyLogisticsDetailActivity.this);
                        pageRouter.homeBtnForward(null, linkUrl, WebviewUtils.genWapStatisticTitle(getStatisticsTitle()));
                    }
                }
            }
        }

    }

}
