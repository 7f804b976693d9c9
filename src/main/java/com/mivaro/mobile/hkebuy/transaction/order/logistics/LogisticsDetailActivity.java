/*
 * Shows delivery tracking for one order. onCreate reads the order ids from the launching intent,
 * binds the views, then starts the detail request, whose reply reaches onNetResult as id 5000.
 * updateView checks that reply, may send follow-up courier (5001) and bonus (5002) requests, picks
 * the starting package, and has showPackage fill the package views from it. logisticsResult,
 * currentPackage, currentDelivery and logisticsInfo are set along this path and read later by the
 * tab, complaint, avatar and copy handlers. The header also carries a cart badge that is refreshed
 * on each resume.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.adapter.LogisticsDeliveryAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.adapter.LogisticsImageAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.adapter.LogisticsPackageAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.custom.HeaderImageView;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.custom.InstallInfoDialog;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.custom.RecommendView;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.CourierResult;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.DeliveryItem;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.DeliveryPackage;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.LogisticDetail;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.LogisticRecord;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.request.CourierInfoTask;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.request.LogisticDetailTask;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.request.LuckyNumTask;
import com.mivaro.mobile.hkebuy.transaction.shopcart.custom.CartBannerView;
import com.mivaro.mobile.hkebuy.transaction.shopcart.util.CartTextUtils;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.custom.Cart2ObservableScrollView;
import com.mivaro.mobile.statistics.StatisticsData;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

/**
 * Description:
 * 物流详情页
 */
public class LogisticsDetailActivity extends SuningActivity implements View.OnClickListener {

    /**
     * Map area. showPackage hides it when the selected package has logistics records and leaves it
     * as it is otherwise.
     */
    private RelativeLayout mapLayout;
    private FrameLayout mapContent;
    private View topWhiteView;
    /**
     * Header row for the first logistics record of the shown package; the remaining records go to
     * progressList.
     */
    private LinearLayout logisticsDetailView;
    private ImageView middleIcon;
    private TextView bottomLineText;
    private TextView deliveryInfoText;
    private TextView deliveryDateText;
    private HeaderImageView deliveryHeaderImage;
    private TextView deliveryHeaderHintText;
    private View bottomLineView;
    private TextView shopCartCountText;

    /**
     * Package tabs. Its selected index decides which package showPackage and goComplaint use.
     */
    private LogisticsPackageAdapter tabAdapter;
    private LogisticsImageAdapter deliveryItemAdapter;
    /**
     * Backs progressList with the records after the first; the 5001 reply also gives it the
     * courier header.
     */
    private LogisticsDeliveryAdapter progressAdapter;
    /**
     * Set by updateView on any successful request, even when the return code is not "0"; null
     * before that.
     */
    private LogisticDetail logisticsResult;
    /**
     * Courier reply from request 5001. It can arrive before or after showPackage binds the header
     * row, so both places load the avatar.
     */
    private CourierResult logisticsInfo;
    /**
     * First record of the shown package, read at press time by the long-press copy handler on
     * deliveryInfoText.
     */
    private LogisticRecord currentDelivery;
    private DeliveryPackage currentPackage;
    private LinearLayout errorLayout;
    private TextView errorText;
    private LinearLayout contentLayout;

    /**
     * Item id from the intent; findSelectedIndex uses it to choose the package shown first.
     */
    private String omsItemId;
    private String orderId;
    private String omsOrderId;
    /**
     * getIntentData replaces an empty value with a fixed default code.
     */
    private String supplierCode;
    private RelativeLayout noticeLayout;
    private TextView promotionNoticeText;

    private ImageView adImage;
    private RecyclerView buttonList;
    private View divider;
    private RecyclerView imageList;
    private TextView companyTipText;
    private TextView companyNameText;
    private TextView hwgTipText;
    private Button evaButton;
    private RelativeLayout orderIdLayout;
    private TextView orderIdText;
    private TextView predictTimeText;
    private TextView orderNumberText;
    private ListView progressList;
    private CartBannerView bannerView;
    private RecommendView recommendView;
    private ImageView priceImage;
    private ImageView couponImage;
    private Cart2ObservableScrollView scrollView;

    /**
     * Order matters here: the intent data must be read before loadData sends it, and initViews
     * must bind the views before any reply can reach updateView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_detail_new, true);

        setHeaderBackClickListener(backClickListener);
        setHeaderTitle(R.string.push_msg_select_deliverset_tv);
        getIntentData();
        initViews();
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public StatisticsData getPageStatisticsData() {
        StatisticsData statisticsData = super.getPageStatisticsData();
        // These page name and layer values label this page in statistics; the layer ids are fixed
        // values.
        statisticsData.setPageName(getString(R.string.logistic_query_detail_page_title));
        statisticsData.setLayer1("10009");
        statisticsData.setLayer3(getString(R.string.layer3_null_null));
        statisticsData.setLayer4(getString(R.string.page_check_logistics_point));
        return statisticsData;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Network failures go to the inline error panel; passing null makes showError use the default
     * no-network text.
     */
    @Override
    public void showNetworkErrorToast() {
        showError(null);
    }

    @Override
    public String getStatisticsTitle() {
        return getResources().getString(R.string.logistic_query_detail_page_title);
    }

    /**
     * Adds the cart shortcut to the header and keeps its count view so refreshCartCount can update
     * the badge.
     */
    @Override
    protected void onCreateHeader(HeaderBuilder builder) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View shopcartView = inflater.inflate(R.layout.layout_always_buy_shoppingcart, null);
        shopCartCountText = (TextView) shopcartView.findViewById(R.id.tv_goodsdetail_goods_num_shopcart);
        shopcartView.setOnClickListener(cartClickListener);
        builder.addActionView(shopcartView);
        super.onCreateHeader(builder);
    }

    /**
     * Opens the cart screen from the header shortcut.
     */
    private View.OnClickListener cartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityNavigator activity = new ActivityNavigator(LogisticsDetailActivity.this);
            activity.openShopcart();
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Reload re-runs the full detail request, so updateView rebuilds every view from the new
     * reply.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_promotion_notice_close:
                noticeLayout.setVisibility(View.GONE);
                break;
            case R.id.text_reload:
                loadData();
                break;
            case R.id.btn_logistics_eva:
                goComplaint();
                break;
            default:
                break;
        }
    }

    /**
     * Any extra may be absent. Only supplierCode gets a fallback; the others stay null and are
     * passed to the request or the lookup unchanged.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        supplierCode = intent.getStringExtra("supplierCode");
        if (TextUtils.isEmpty(supplierCode)) {
            supplierCode = "0000000000";
        }
        omsOrderId = intent.getStringExtra("omsOrderId");
        omsItemId = intent.getStringExtra("omsItemId");
    }

    /**
     * Replies are routed by the id set on each task: 5000 is the detail request and 5001 the
     * courier request; any other id falls through. Replies that arrive while the activity is
     * finishing are dropped, so no views are touched.
     */
    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        if (isFinishing()) {
            return;
        }
        SuningLog.d(TAG, "task.getId() =" + task.getId());
        switch (task.getId()) {
            case 5000:
                updateView(result);
                break;
            case 5001:
                if (result.isSuccess()) {
                    logisticsInfo = (CourierResult) result.getData();
                    // Hands the courier data to the progress list header. If the header row is
                    // already bound, the avatar is loaded into it now, with courier_icon as the
                    // placeholder.
                    progressAdapter.setHeaderInfo(logisticsInfo);
                    if (logisticsInfo != null && !TextUtils.isEmpty(logisticsInfo.getCourier().getAvatarUrl())) {
                        Meteor.with(LogisticsDetailActivity.this).loadImage(
                                logisticsInfo.getCourier().getAvatarUrl(), deliveryHeaderImage, R.drawable.courier_icon);
                    }
                }
                break;
        }
    }

    /**
     * The reply returns to onNetResult as id 5000 and is handled by updateView.
     */
    private void loadData() {
        SuningLog.d(TAG, "initData");
        LogisticDetailTask task = new LogisticDetailTask();
        task.setLogisticParams(orderId, supplierCode, omsOrderId);
        task.setId(5000);
        task.setLoadingType(1); //设置加载框状态
        executeNetTask(task);
    }

    private void initViews() {
        noticeLayout = (RelativeLayout) findViewById(R.id.relative_notice);
        contentLayout = (LinearLayout) findViewById(R.id.linear_content);
        adImage = (ImageView) findViewById(R.id.image_ads);
        promotionNoticeText = (TextView) findViewById(R.id.tv_promotion_notice_show);
        ImageView noticeClose = (ImageView) findViewById(R.id.iv_promotion_notice_close);

        buttonList = (RecyclerView) findViewById(R.id.hlist_btn);
        divider = findViewById(R.id.view);
        imageList = (RecyclerView) findViewById(R.id.hlist_image);
        companyTipText = (TextView) findViewById(R.id.text_logistics_company_tip);
        companyNameText = (TextView) findViewById(R.id.text_company_name);
        hwgTipText = (TextView) findViewById(R.id.text_hwg_tip);
        evaButton = (Button) findViewById(R.id.btn_logistics_eva);
        orderIdLayout = (RelativeLayout) findViewById(R.id.relative_orderid);
        orderIdText = (TextView) findViewById(R.id.text_orderid);
        predictTimeText = (TextView) findViewById(R.id.text_predict_time);
        orderNumberText = (TextView) findViewById(R.id.text_order_bianhao);
        progressList = (ListView) findViewById(R.id.list_logistics_progress);
        bannerView = (CartBannerView) findViewById(R.id.order_detail_bannerview);
        recommendView = (RecommendView) findViewById(R.id.order_detail_recommend);
        priceImage = (ImageView) findViewById(R.id.image_price);
        couponImage = (ImageView) findViewById(R.id.image_coupon_center);
        scrollView = (Cart2ObservableScrollView) findViewById(R.id.scroll_view);

        mapLayout = (RelativeLayout) findViewById(R.id.map_layout);
        mapContent = (FrameLayout) mapLayout.findViewById(R.id.map_content);
        topWhiteView = findViewById(R.id.view_top_white);
        logisticsDetailView = (LinearLayout) findViewById(R.id.view_logistics_detail);
        middleIcon = (ImageView) logisticsDetailView.findViewById(R.id.middle_icon);
        bottomLineText = (TextView) logisticsDetailView.findViewById(R.id.bottom_line);
        deliveryInfoText = (TextView) logisticsDetailView
                .findViewById(R.id.delivery_info);
        deliveryDateText = (TextView) logisticsDetailView
                .findViewById(R.id.delivery_date);
        deliveryHeaderImage = (HeaderImageView) logisticsDetailView
                .findViewById(R.id.view_delivery_header);
        deliveryHeaderHintText = (TextView) logisticsDetailView
                .findViewById(R.id.view_delivery_header_hint);
        bottomLineView = logisticsDetailView.findViewById(R.id.view_bottom_line);
        // Styles the header row as the current state: green text and a current-location icon.
        deliveryInfoText.setTextColor(getResources().getColor(R.color.color_22bb55));
        deliveryDateText.setTextColor(getResources().getColor(R.color.color_22bb55));
        middleIcon.setImageResource(R.drawable.icon_current_location);

        errorLayout = (LinearLayout) findViewById(R.id.linear_error);
        errorText = (TextView) findViewById(R.id.text_error);
        TextView reload = (TextView) findViewById(R.id.text_reload);

        // Content, notice, ad, price, error and coupon views start hidden, so nothing shows until
        // updateView chooses between content and error.
        noticeLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        adImage.setVisibility(View.GONE);
        priceImage.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        couponImage.setVisibility(View.GONE);

        noticeClose.setOnClickListener(this);
        evaButton.setOnClickListener(this);
        priceImage.setOnClickListener(this);
        reload.setOnClickListener(this);

        // Copies the raw order id from the reply, not the labelled text shown in the view.
        orderNumberText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyOrderNumber();
                return true;
            }
        });

        // Copies the text shown, which showPackage set from the package's express number.
        orderIdText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyOrderId();
                return true;
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        buttonList.setLayoutManager(mLayoutManager);
        tabAdapter = new LogisticsPackageAdapter(this);
        // The new index is stored before showPackage runs, so the shown package and a later
        // complaint tap read the same index.
        tabAdapter.setOnPackageClickListener(new LogisticsPackageAdapter.OnPackageClickListener() {
            @Override
            public void onPackageClick(int pos) {
                tabAdapter.setSelectedIndex(pos);
                showPackage(tabAdapter.getSelectedIndex());
                buttonList.scrollToPosition(pos);
            }
        });

        deliveryItemAdapter = new LogisticsImageAdapter(this);
        // Tapping an item image opens an InstallInfoDialog for that item.
        deliveryItemAdapter.setOnItemClickListener(new LogisticsImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DeliveryItem item) {
                new InstallInfoDialog(LogisticsDetailActivity.this, item).show();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageList.setLayoutManager(layoutManager);

        // Created here but attached to progressList only in showPackage; a 5001 reply may set its
        // header before that.
        progressAdapter = new LogisticsDeliveryAdapter(this);
    }

    /**
     * Swaps the content for the error panel. A null or empty message falls back to the no-network
     * string, so callers can pass server messages that may be missing.
     */
    private void showError(String error) {
        errorLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        String message;
        if (TextUtils.isEmpty(error)) {
            Resources res = getResources();
            message = res.getString(R.string.bad_no_network);
        } else {
            message = error;
        }
        errorText.setText(message);
    }

    /**
     * Three failures end in showError: a failed request uses the transport message; a return code
     * other than "0" and a "0" reply with no packages both use the server message. Only a "0"
     * reply with at least one package shows the content.
     */
    private void updateView(SuningNetResult result) {
        SuningLog.d(TAG, "updateView");
        if (result.isSuccess()) {
            logisticsResult = (LogisticDetail) result.getData();
            if ("0".equals(logisticsResult.getRetCode())) {
                if (logisticsResult.getPackages() != null && logisticsResult.getPackages().size() > 0) {
                    contentLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    priceImage.setVisibility(View.GONE);
                    // Sent only when the reply carries a bonus id.
                    requestDeliveryInfo(logisticsResult.getBonusId());
                    // The courier request needs an id from some package. With none, no 5001
                    // request is sent and logisticsInfo keeps its earlier value.
                    String courier = findCompanyName();
                    if (!TextUtils.isEmpty(courier)) {
                        requestProgress(courier);
                    }
                    if (!TextUtils.isEmpty(logisticsResult.getRiskTip())) {
                        noticeLayout.setVisibility(View.VISIBLE);
                        promotionNoticeText.setTextColor(getResources().getColor(R.color.search_color_four));
                        promotionNoticeText.setText(logisticsResult.getRiskTip());
                    } else {
                        noticeLayout.setVisibility(View.GONE);
                    }

                    // The selection is set before showPackage so the tabs and content agree. For
                    // example, if omsItemId is in the third package, index 2 is shown first.
                    tabAdapter.setSelectedIndex(findSelectedIndex());
                    showPackage(tabAdapter.getSelectedIndex());
                } else {
                    noticeLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    showError(logisticsResult.getErrMsg());
                }
            } else {
                // Unlike the empty-packages branch, contentLayout is not set here; showError hides
                // it.
                noticeLayout.setVisibility(View.GONE);
                showError(logisticsResult.getErrMsg());
            }
        } else {
            showError(result.getErrorMessage());
        }
    }

    /**
     * Returns the index of the first package whose items include omsItemId, skipping null
     * packages, item lists and items. With no omsItemId or no match it returns 0, so callers must
     * already know the list is not empty.
     */
    private int findSelectedIndex() {
        if (!TextUtils.isEmpty(omsItemId)) {
            for (int i = 0; i < logisticsResult.getPackages().size(); i++) {
                DeliveryPackage deliveryPackage = logisticsResult.getPackages().get(i);
                if (deliveryPackage == null) {
                    continue;
                }
                List<DeliveryItem> items = deliveryPackage.getItems();
                if (items == null) {
                    continue;
                }
                for (DeliveryItem deliveryItem : items) {
                    if (deliveryItem == null) {
                        continue;
                    }
                    if (omsItemId.equals(deliveryItem.getOmsItemId())) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Scans the packages in order and returns the first non-empty first-courier id, or null if
     * there is none. For example, with packages holding ["", "A", "B"], "A" is used whichever
     * package is selected.
     */
    private String findCompanyName() {
        String courier = null;
        for (int i = 0; i < logisticsResult.getPackages().size(); i++) {
            if (!TextUtils.isEmpty(logisticsResult.getPackages().get(i).getFirstCourierId())) {
                courier = logisticsResult.getPackages().get(i).getFirstCourierId();
                break;
            }
        }
        return courier;
    }

    /**
     * Fills every package view from the package at selected, which must be a valid index into the
     * stored packages. Tabs and item images are hidden only for a lone package with no install
     * item; otherwise the tab count is refreshed and the adapters are attached again.
     */
    private void showPackage(int selected) {
        int packageCount = logisticsResult.getPackages().size();
        currentPackage = logisticsResult.getPackages().get(selected);
        if (packageCount == 1 && !currentPackage.hasInstallItem()) {
            setListsVisibility(View.GONE);
        } else {
            setListsVisibility(View.VISIBLE);
            tabAdapter.setPackageCount(packageCount);
            buttonList.setAdapter(tabAdapter);
            if (currentPackage != null) {
                List<DeliveryItem> items = currentPackage.getItems();
                // The image adapter is reset only for a non-empty item list, so a package with no
                // items leaves the previous data in place.
                if (items != null && items.size() > 0) {
                    deliveryItemAdapter.setData(items, logisticsResult.getVendorCode());
                    imageList.setAdapter(deliveryItemAdapter);
                }
            }
        }

        if (currentPackage != null) {
            if (!TextUtils.isEmpty(currentPackage.getExpCompName())) {
                companyTipText.setVisibility(View.VISIBLE);
                companyNameText.setVisibility(View.VISIBLE);
                companyNameText.setText(currentPackage.getExpCompName());
            } else {
                companyTipText.setVisibility(View.GONE);
                companyNameText.setVisibility(View.GONE);
            }

            // The remark line shows only when the package carries one.
            if (!TextUtils.isEmpty(currentPackage.getPkgRemark())) {
                hwgTipText.setText(currentPackage.getPkgRemark());
                hwgTipText.setVisibility(View.VISIBLE);
            } else {
                hwgTipText.setVisibility(View.GONE);
            }

            // The tracking-number row is hidden when the package has no express number.
            if (!TextUtils.isEmpty(currentPackage.getExpNo())) {
                orderIdText.setText(currentPackage.getExpNo());
                orderIdLayout.setVisibility(View.VISIBLE);
            } else {
                orderIdLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(currentPackage.getSchedulingTime())) {
                predictTimeText.setVisibility(View.VISIBLE);
                // Joins the label, two act_white_space strings and the scheduling time, then
                // passes the time to highlightText as the part to colour grey.
                String predictTime = getString(R.string.predict_arrive_time_)
                        + getString(R.string.act_white_space) + getString(R.string.act_white_space) + currentPackage.getSchedulingTime();

                CartTextUtils.highlightText(predictTime, predictTimeText,
                        currentPackage.getSchedulingTime(), getResources().getColor(R.color.color_gray_999999));
            } else {
                predictTimeText.setVisibility(View.GONE);
            }

            // Rebuilt on every package switch, although its value comes from the order and not the
            // package.
            String orderNumber = getString(R.string.order_number_bianhao) + logisticsResult.getOrderId();
            CartTextUtils.highlightText(orderNumber, orderNumberText,
                    logisticsResult.getOrderId(), getResources().getColor(R.color.color_gray_999999));

            // The complaint button shows only when the package flag is exactly "1".
            if ("1".equals(currentPackage.getShowComplaintFlag())) {
                evaButton.setVisibility(View.VISIBLE);
            } else {
                evaButton.setVisibility(View.GONE);
            }
            
            // With records, the map is hidden, the first record fills the header row and the rest
            // go to progressList. Without records, the header row and list are hidden and the map
            // keeps its current visibility.
            if (currentPackage.getLogistics() != null && currentPackage.getLogistics().size() > 0) {
                mapLayout.setVisibility(View.GONE);
                topWhiteView.setVisibility(View.VISIBLE);
                logisticsDetailView.setVisibility(View.VISIBLE);

                // A single record has nothing after it, so the connector line and icon below the
                // header row are hidden; with more records they show.
                if (currentPackage.getLogistics().size() == 1) {
                    bottomLineText.setVisibility(View.GONE);
                    middleIcon.setVisibility(View.GONE);
                    bottomLineView.setVisibility(View.GONE);
                } else {
                    bottomLineText.setVisibility(View.VISIBLE);
                    middleIcon.setVisibility(View.VISIBLE);
                    bottomLineView.setVisibility(View.VISIBLE);
                }
                currentDelivery = currentPackage.getLogistics().get(0);
                // The avatar and its hint show only when this record names a courier. The avatar
                // loads now if the 5001 reply has already arrived; otherwise onNetResult loads it
                // when the reply comes in.
                if (TextUtils.isEmpty(currentDelivery.getCourierId())) {
                    deliveryHeaderImage.setVisibility(View.GONE);
                    deliveryHeaderHintText.setVisibility(View.GONE);
                } else {
                    deliveryHeaderImage.setVisibility(View.VISIBLE);
                    deliveryHeaderHintText.setVisibility(View.VISIBLE);
                    if (logisticsInfo != null && !TextUtils.isEmpty(logisticsInfo.getCourier().getAvatarUrl())) {
                        Meteor.with(LogisticsDetailActivity.this).loadImage(
                                logisticsInfo.getCourier().getAvatarUrl(), deliveryHeaderImage, R.drawable.courier_icon);
                    }
                    // A tap logs a click event only when the courier type is "C". Any other case,
                    // including no 5001 reply yet, shows an error toast.
                    deliveryHeaderImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (logisticsInfo != null && logisticsInfo.getCourier() != null
                                    && "C".equals(logisticsInfo.getCourier().getCourierType())) {
                                StatisticsTools.setClickEvent("1221001");
                            } else {
                                displayToast(R.string.logisitc_detail_delivery_error);
                            }
                        }
                    });
                    // Reads currentDelivery at press time, so it copies whichever record is shown.
                    // It copies the raw content, while the view shows that content parsed as HTML.
                    deliveryInfoText.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            clip.setText(currentDelivery.getContent());
                            displayToast(getResources().getString(R.string.order_logistics_copy_success));
                            return true;
                        }
                    });
                }
                deliveryInfoText.setText(Html.fromHtml(currentDelivery.getContent()));
                deliveryDateText.setText(currentDelivery.getTime());

                progressList.setVisibility(View.VISIBLE);
                // subList(1, size) drops the header record and is a view over the package's list.
                // For example, 4 records give the list records 1 to 3, and 1 record gives an empty
                // list.
                List<LogisticRecord> datas = currentPackage.getLogistics();
                progressAdapter.setDeliveryData(logisticsResult.getOrderId(),
                        logisticsResult.getOmsOrderId(), currentPackage.getShowMapFlag(),
                        datas.subList(1, datas.size()));
                progressList.setAdapter(progressAdapter);
            } else {
                topWhiteView.setVisibility(View.GONE);
                logisticsDetailView.setVisibility(View.GONE);
                progressList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Tabs, the divider and the item images change visibility together.
     */
    private void setListsVisibility(int visibility) {
        buttonList.setVisibility(visibility);
        divider.setVisibility(visibility);
        imageList.setVisibility(visibility);
    }

    /**
     * The reply returns as id 5001 and fills logisticsInfo.
     */
    private void requestProgress(String courier) {
        CourierInfoTask task = new CourierInfoTask();
        task.setId(5001);
        task.setCourierParams(orderId, courier);
        executeNetTask(task);
    }

    /**
     * Skipped when the bonus id is empty; otherwise the reply returns under id 5002.
     */
    private void requestDeliveryInfo(String bonusId) {
        if (TextUtils.isEmpty(bonusId)) {
            return;
        }
        LuckyNumTask task = new LuckyNumTask();
        task.setId(5002);
        task.setAwardNum(bonusId);
        executeNetTask(task);
    }

    /**
     * Caps the badge at "99+": a count of 150 shows "99+" and 7 shows "7". Zero or less hides the
     * badge, and a missing cart service leaves it unchanged.
     */
    private void refreshCartCount() {
        CartService service = (CartService) getService("shop_cart");
        if (service != null) {
            int count = service.getCartNum2();
            if (count > 0) {
                shopCartCountText.setVisibility(View.VISIBLE);
                if (count > 99) {
                    shopCartCountText.setText("99+");
                } else {
                    shopCartCountText.setText(String.valueOf(count));
                }
            } else {
                shopCartCountText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Refreshing on every resume shows cart changes made on other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshCartCount();
    }

    /**
     * Opens the complaint web page for the selected package, keyed by the oms item id of its first
     * item. Does nothing when no reply is stored or that package has no items.
     */
    private void goComplaint() {
        if (logisticsResult != null && logisticsResult.getPackages() != null && logisticsResult.getPackages().size() > 0) {
            DeliveryPackage data = logisticsResult.getPackages().get(tabAdapter.getSelectedIndex());
            if (data != null && data.getItems() != null && data.getItems().size() > 0) {

                StringBuffer strUrl = new StringBuffer();
                strUrl.append(SuningUrl.ASSSS_SUNING_COM).append("assss-web/wap/complaints/goInputComplaints_1.do?")
                        .append("omsOrderItemId=").append(data.getItems().get(0).getOmsItemId());
                SuningLog.d(TAG, "buffer =" + strUrl.toString());
                ActivityNavigator activity = new ActivityNavigator(this);
                activity.openWebView(strUrl.toString());
            }
        }
    }

    private void copyOrderNumber() {
        if (logisticsResult != null) {
            ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE); //获取剪贴板管理器
            clip.setText(logisticsResult.getOrderId()); //复制
            displayToast(getResources().getString(R.string.order_logistics_copy_success));
        }
    }


    private void copyOrderId() {
        ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clip.setText(orderIdText.getText());
        displayToast(getResources().getString(R.string.order_logistics_copy_success));
    }

}
