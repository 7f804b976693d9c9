/*
 * Lists the products of one order that can still be evaluated, built from whichever of three order
 * models arrives in the Intent extras, together with a rotating banner of review activities and a
 * courier-evaluation footer. onCreate finds the views and loads the order, which fills the adapter
 * and the order header and requests the activity list; onResume then requests the courier evaluate
 * code, and a successful reply triggers a courier-info request that decides whether the footer
 * shows. Tasks run through executeNetTask answer in onNetResult, while tasks tagged with an id
 * answer through resultListener, which the adapter also receives. When an evaluation comes back
 * with RESULT_OK, the order is fetched again and the list rebuilt, and the back key reports the
 * change.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.AutoSwitchADView;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.AdditionalEvaluateNewActivity;
import com.mivaro.mobile.hkebuy.evaluate.adapter.ADItemAdapter;
import com.mivaro.mobile.hkebuy.review.CourierPrepareInfo;
import com.mivaro.mobile.hkebuy.review.EvaluateInfo;
import com.mivaro.mobile.hkebuy.review.ReviewActivity;
import com.mivaro.mobile.hkebuy.review.net.ActivityListTask;
import com.mivaro.mobile.hkebuy.review.evaluate.net.CourierEvaluateCodeTask;
import com.mivaro.mobile.hkebuy.media.EvaluateHelper;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.custom.HeaderImageView;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.Courier;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.CourierResult;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.request.CourierInfoTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.OrderEvaluateAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrderDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyProductOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyProductOrderDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyReserveOrderDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyShopOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.pay.OrderStatusMapper;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.OrderDetailTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.QueryReserveOrderTask;
import com.mivaro.mobile.statistics.StatisticsData;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要评价的商品列表
 */
public class SelectEvaAndReviewProductActivity extends SuningActivity implements AutoSwitchADView.OnSwitchItemClickListener{

    /**
     * Request code used to open the additional evaluation screen; onActivityResult reacts only to
     * this code.
     */
    public static final int SUBMIT_EVALUATE_REQUESTCODE = 10001;

    /**
     * Task ids that resultListener switches on; a task carrying any other id is ignored by that
     * listener.
     */
    private static final int ORDER_DETIAL_TASKID = 10002;
    private static final int QUERY_RESERVE_ORDER_TASKID = 10003;
    private static final int QUERY_EVALUATE_INFO_TASKID = 10004;

    private ListView productListView;
    private LinearLayout emptyLayout;
    private RelativeLayout titleLayout;
    private OrderEvaluateAdapter adapter;
    private AutoSwitchADView adSwitchView;

    /**
     * At most one of orderDetail, order with shopOrder, or reserveOrderDetail is filled, depending
     * on which extra key initOrderData finds first; reloadOrderDetail checks them in the order
     * order, orderDetail, reserveOrderDetail.
     */
    private MyOrderDetail orderDetail;
    private MyOrder order;
    private MyShopOrder shopOrder;

    private MyReserveOrderDetail reserveOrderDetail;

    /**
     * Set once an evaluation returns RESULT_OK; the back key reads it to decide whether the caller
     * must refresh.
     */
    private boolean evaluated = false;

    private HeaderImageView courierHeaderView;
    private TextView gotoCourierEvaView;
    private TextView orderNumberView;
    private TextView orderTimeView;

    private View footerView;

    /**
     * Start as empty strings and are set only when initOrderData finds a non-empty order; onResume
     * skips the courier-code request while orderId is still empty.
     */
    private String orderId = "";
    private String orderTime = "";
    private String shopId = "";
    private String evaluateCode = "";
    private String productCode = "";
    private String vendorCode = "";

    /**
     * Shared callback for id-tagged tasks; it is also handed to every OrderEvaluateAdapter, so
     * tasks started from a row come back here as well.
     */
    private SuningNetTask.OnResultListener resultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            switch (task.getId()) {
                case ORDER_DETIAL_TASKID:
                    onOrderDetailResult(result);
                    break;
                case QUERY_RESERVE_ORDER_TASKID:
                    onReserveOrderResult(result);
                    break;
                case QUERY_EVALUATE_INFO_TASKID:
                    onEvaluateInfoResult(result);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_product_select,true);
        // 标题栏
        setHeaderTitle(R.string.eval_page_title);
        initViews();
        initOrderData(); // 更新列表
    }

    @Override
    protected void onDestroy() {
        // Removes the value stored under the key "yunzhuan" before the base class tears down the
        // screen.
        SuningSP.getInstance().removeSP("yunzhuan");
        super.onDestroy();

    }

    @Override
    public void onItemClick(AutoSwitchADView view, int position) {

    }

    private void requestEvaluateList() {
        ActivityListTask activityListTask = new ActivityListTask();
        executeNetTask(activityListTask);

    }

    private void initOrderData() {
        Bundle bundle = getIntent().getExtras();
        // The extra keys are tested in a fixed order (orderDetail, then order, then
        // reserveOrderDetail), and the first key present decides which model is used.
        if (bundle.containsKey("orderDetail")) {
            orderDetail = (MyOrderDetail) getIntent().getParcelableExtra("orderDetail");
            if (orderDetail == null || orderDetail.getFilteredProducts().size() <= 0) {
                showEmptyView();
                return;
            } else {
                if (orderDetail != null) {
                    adapter = new OrderEvaluateAdapter(this, orderDetail, resultListener);
                    productListView.setAdapter(adapter);
                    List<MyProductOrderDetail> detailList = orderDetail.getFilteredProducts();
                    // Only the first product's code is kept; it is later passed into the courier
                    // evaluation input.
                    productCode = detailList.get(0).getProductCode();
                    vendorCode = orderDetail.getSupplierCode();
                    orderId = orderDetail.getOrderId();
                    orderTime = orderDetail.getLastUpdate();
                }
            }
        } else if (bundle.containsKey("order")) {
            order = (MyOrder) getIntent().getParcelableExtra("order");
            shopOrder = (MyShopOrder) getIntent().getParcelableExtra("shopOrder");
            // The order path reads its product list from the shop order, and uses the shop order's
            // id, shop id and source tag as order id, shop id and time.
            if (order == null ||shopOrder.getSpecialProducts().size() <= 0) {
                showEmptyView();
                return;
            } else {
                if (order != null) {
                    adapter = new OrderEvaluateAdapter(this, shopOrder, resultListener);
                    productListView.setAdapter(adapter);
                    orderId = shopOrder.getOrderId();
                    shopId = shopOrder.getShopId();
                    orderTime = shopOrder.getSourceTag();
                    List<MyProductOrder> detailList = shopOrder.getSpecialProducts();
                    productCode = detailList.get(0).getProductCode();
                    vendorCode = shopOrder.getSupplierCode();
                }
            }
        } else if (bundle.containsKey("reserveOrderDetail")) {
            reserveOrderDetail = bundle.getParcelable("reserveOrderDetail");
            if (reserveOrderDetail == null || reserveOrderDetail.getProductList().size() <= 0) {
                showEmptyView();
                return;
            } else {
                if (reserveOrderDetail != null) {
                    adapter = new OrderEvaluateAdapter(this, reserveOrderDetail, resultListener);
                    productListView.setAdapter(adapter);
                    orderId = reserveOrderDetail.getOrderId();
                    orderTime = reserveOrderDetail.getLastUpdate();
                    List<MyProductOrderDetail> detailList = reserveOrderDetail.getProductList();
                    productCode = detailList.get(0).getProductCode();
                    vendorCode = reserveOrderDetail.getSupplierCode();
                }
            }
        }
        // Runs for every path that does not return early, including a bundle with none of the
        // three keys, in which case the order id shown is empty.
        orderNumberView.setText( getResources().getString(R.string.order_number) + orderId);
        // Only the first ten characters are shown, so a value shaped like "yyyy-MM-dd HH:mm:ss"
        // shows just "yyyy-MM-dd"; a shorter string leaves the time view unchanged.
        if (orderTime.length() >= 10)
            orderTimeView.setText(orderTime.substring(0, 10));

        requestEvaluateList();// 获取商品评论活动列表
    }

    private void initViews() {
        adSwitchView = (AutoSwitchADView) findViewById(R.id.home_top_notice);
        productListView = (ListView) findViewById(R.id.return_product_lv);
        emptyLayout = (LinearLayout) findViewById(R.id.layout_empty_content);
        titleLayout = (RelativeLayout) findViewById(R.id.orderTitleRl);
        orderNumberView = (TextView) findViewById(R.id.orderNumber);
        orderTimeView = (TextView) findViewById(R.id.orderTime);

        // The footer is added in initViews, which runs before initOrderData sets any adapter, and
        // stays hidden until courier info reports a review flag of 0.
        footerView = LayoutInflater.from(this).inflate(R.layout.evaluate_middle_footview, null);
        courierHeaderView = (HeaderImageView) footerView.findViewById(R.id.courierHeaderIv);
        gotoCourierEvaView = (TextView) footerView.findViewById(R.id.gotoCourierEvaTv);
        productListView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the courier evaluation, so the courier
        // code and the footer state are fetched again each time.
        if (!"".equals(orderId)) {
            requestEvaluateInfo();
        }
    }

    private void requestEvaluateInfo() {
        CourierEvaluateCodeTask infoTask = new CourierEvaluateCodeTask();
        infoTask.setOrderIds(orderId, shopId);
        executeNetTask(infoTask);
    }

    @Override
    protected boolean onBackKeyPressed() {
        // An order opened from the order list is refreshed by starting that list again with
        // CLEAR_TOP and "updateAgain", and the method returns without finishing here; other
        // sources receive RESULT_OK before the finish below.
        if (order != null && evaluated) {
            Intent upIntent = new Intent();
            upIntent.setClass(SelectEvaAndReviewProductActivity.this, OrderListNewActivity.class);
            upIntent.putExtra("updateAgain", true);
            upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(upIntent);
            return true;
        } else if (evaluated) {
            setResult(RESULT_OK, new Intent());
        }

        finish();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SUBMIT_EVALUATE_REQUESTCODE:
                // Once an evaluation is submitted the flag stays set. A later cancelled
                // evaluation does not clear it.
                if (resultCode == RESULT_OK) {
                    evaluated = true;
                    reloadOrderDetail();
                }
                break;
        }
    }

    private void reloadOrderDetail() {
        showLoadingView();
        if (order != null) {
            OrderDetailTask orderDetailTask = new OrderDetailTask();
            // The shop order's supplier state goes through OrderStatusMapper to become a status
            // code, while the orderDetail branch passes its trans status as it is.
            orderDetailTask.setParams(order.getOrderId(), shopOrder.getSupplierCode(), OrderStatusMapper.mapStatusToCode(shopOrder.getSupplierState()), false);
            orderDetailTask.setId(ORDER_DETIAL_TASKID);
            orderDetailTask.setOnResultListener(resultListener);
            orderDetailTask.execute();
            showLoadingView();
        } else if (orderDetail != null) {
            OrderDetailTask orderDetailTask = new OrderDetailTask();
            orderDetailTask.setParams(orderDetail.getOrderId(), orderDetail.getSupplierCode(), orderDetail.getTransStatus(), false);
            orderDetailTask.setId(ORDER_DETIAL_TASKID);
            orderDetailTask.setOnResultListener(resultListener);
            orderDetailTask.execute();
            showLoadingView();
        } else if (reserveOrderDetail != null) {
            QueryReserveOrderTask reserveOrderTask = new QueryReserveOrderTask();
            // Reserve orders are fetched again by their own task type, which needs order status,
            // order type and reserve type in addition to id and supplier code.
            reserveOrderTask.setParams(reserveOrderDetail.getOrderId(), reserveOrderDetail.getSupplierCode(), reserveOrderDetail.getOrderStatus(), reserveOrderDetail.getOrderType(),
                    reserveOrderDetail.getReserveType(), false);
            reserveOrderTask.setId(QUERY_RESERVE_ORDER_TASKID);
            reserveOrderTask.setOnResultListener(resultListener);
            reserveOrderTask.execute();
            showLoadingView();
        }
    }

    private void showEmptyView() {
        productListView.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public StatisticsData getPageStatisticsData() {
        StatisticsData pageStatisticData = super.getPageStatisticsData();
        
        pageStatisticData.setPageName(getString(R.string.eva_page_title));
        pageStatisticData.setLayer1("10009");
        pageStatisticData.setLayer3(getString(R.string.layer3_null_null));
        pageStatisticData.setLayer4(getString(R.string.page_eva_list_point));
        
        return pageStatisticData;
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.eva_page_title);
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        // Replies that arrive while the screen is finishing are dropped, so views that are going
        // away are not touched.
        if (isFinishing())
            return;

        if (task instanceof CourierEvaluateCodeTask) {
            if (result.isSuccess()) {
                // Only the first returned id is used, both as the evaluate code for the click
                // handler and as the delivery id for the courier-info request.
                String[] evaIds = (String[]) result.getData();
                evaluateCode = evaIds[0];
                requestCourier(orderId, evaluateCode);
            }
            // The click handler is installed only when a code exists; on a failed request,
            // evaluateCode keeps any code from an earlier resume, so the handler can still be
            // installed.
            if (!TextUtils.isEmpty(evaluateCode))
                gotoCourierEvaView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CourierPrepareInfo info = new CourierPrepareInfo(orderId, shopId, evaluateCode, productCode, vendorCode,
                                "0");
                        EvaluateHelper.startCourierEvaluate(SelectEvaAndReviewProductActivity.this, info);
                    }
                });
        } else if (task instanceof CourierInfoTask) {
            if (result.isSuccess())
                showCourierInfo((CourierResult) result.getData());
        } else if (task instanceof ActivityListTask) {
            // The list stays an empty ArrayList if the cast fails, and a null payload is caught by
            // the size check below, so in both cases the banner is never started.
            if (result.isSuccess()) {
                List<ReviewActivity> reviewActivitys = new ArrayList<>();
                try {
                    reviewActivitys = (List<ReviewActivity>) result.getData();
                } catch (ClassCastException classCastException) {

                    SuningLog.d(TAG, classCastException.toString());
                }
                if (reviewActivitys != null && reviewActivitys.size() > 0) {

                    // The banner is filled with rebuilt items rather than the raw reply, and those
                    // items are saved through EvaluateHelper; the local adapter here is separate
                    // from the product list adapter field.
                    List<ReviewActivity> items = buildEvaluateItems(reviewActivitys);
                    ADItemAdapter adapter = new ADItemAdapter(items);
                    adSwitchView.setAdapter(adapter);
                    adSwitchView.setOnSwitchItemClickListener(this);
                    adSwitchView.start();
                    EvaluateHelper.saveYunzhuanInfo(items);
                }
            }
        }
    }

    /**
     * Handles the evaluate-info reply for a row: success opens the additional evaluation screen
     * with SUBMIT_EVALUATE_REQUESTCODE, so a later RESULT_OK leads to reloadOrderDetail, and
     * failure shows a toast.
     */
    private void onEvaluateInfoResult(SuningNetResult result) {
        hideLoadingView();
        if (result.isSuccess()) {
            EvaluateInfo mEvaluateInfo = (EvaluateInfo) result.getData();
            Intent mIntent = new Intent();
            mIntent.putExtra("mEvaluateInfo", mEvaluateInfo);
            mIntent.setClass(SelectEvaAndReviewProductActivity.this, AdditionalEvaluateNewActivity.class);
            startActivityForResult(mIntent, SUBMIT_EVALUATE_REQUESTCODE);
        } else {
            displayToast(R.string.cannot_get_one_eva_content);
        }
    }

    private void onOrderDetailResult(SuningNetResult result) {
        // The list is rebuilt only when the reply succeeds with data type 0; otherwise the old
        // list stays. The loading view is hidden in every case.
        if (result.isSuccess() && result.getDataType() == 0) {
            MyOrderDetail newOrderDetail = (MyOrderDetail) result.getData();
            if (newOrderDetail.getFilteredProducts().size() <= 0) {
                showEmptyView();
            } else {
                adapter = new OrderEvaluateAdapter(this, newOrderDetail, resultListener);
                productListView.setAdapter(adapter);
            }
        }
        hideLoadingView();
    }

    private void onReserveOrderResult(SuningNetResult result) {
        if (result.isSuccess() && result.getDataType() == 0) {
            MyReserveOrderDetail newReserveOrderDetail = (MyReserveOrderDetail) result.getData();
            // A reloaded order with no products left turns the screen into the empty layout, which
            // hides the order header as well.
            if (newReserveOrderDetail.getProductList().size() <= 0) {
                showEmptyView();
            } else {
                adapter = new OrderEvaluateAdapter(this, newReserveOrderDetail, resultListener);
                productListView.setAdapter(adapter);
            }
        }
        hideLoadingView();
    }

    /**
     * Copies each activity into a new item with the same url, name, market type, description and
     * times, and adds an icon for market type "1" or "2". Other types get no icon; for example,
     * types "1" and "3" give one item with an icon and one without.
     */
    private List<ReviewActivity> buildEvaluateItems(List<ReviewActivity> reviewActivitys) {

        List<ReviewActivity> items = new ArrayList<>();
        int size = reviewActivitys.size();
        for (int i = 0; i < size; i++) {
            ReviewActivity item = new ReviewActivity();
            final String marketType = reviewActivitys.get(i).getMarketType();
            if ("1".equals(marketType)) {
                item.setIconRes(R.drawable.comment_zuan_icon);
            } else if ("2".equals(marketType)) {
                item.setIconRes(R.drawable.comment_gift_icon);
            }
            item.setActivityUrl(reviewActivitys.get(i).getActivityUrl());
            item.setActivityName(reviewActivitys.get(i).getActivityName());
            item.setMarketType(reviewActivitys.get(i).getMarketType());
            item.setActivityDesc(reviewActivitys.get(i).getActivityDesc());
            item.setStartTime(reviewActivitys.get(i).getStartTime());
            item.setEndTime(reviewActivitys.get(i).getEndTime());
            items.add(item);
        }
        return items;
    }

    /**
     * The deliverId passed here is the evaluate code from the courier-code reply.
     */
    private void requestCourier(String orderId, String deliverId) {
        // This loading view is not hidden by onNetResult when the courier-info reply arrives.
        showLoadingView();
        CourierInfoTask task = new CourierInfoTask();
        task.setCourierParams(orderId, deliverId);
        executeNetTask(task);
    }

    /**
     * A null result or null courier leaves the footer as it was. Review flag 0 shows the footer,
     * while 1 or any other value hides it.
     */
    private void showCourierInfo(CourierResult courierResult) {
        if (null != courierResult) {
            Courier courier = courierResult.getCourier();
            if (null != courier) {
                if (courier.getReviewFlag() == 1) {
                    footerView.setVisibility(View.GONE);
                } else {
                    if (courier.getReviewFlag() == 0) {
                        footerView.setVisibility(View.VISIBLE);
                        // The avatar is loaded only when a path is given, from the image base URL
                        // plus the fixed "uimg/LES/Courier/" prefix, with courier_icon as the
                        // default image.
                        if (!TextUtils.isEmpty(courier.getAvatarUrl())) {
                            Meteor.with(this)
                                    .loadImage(
                                            SuningUrl.IMAGE_SUNING_CN + "uimg/LES/Courier/" + courier.getAvatarUrl(), courierHeaderView,
                                            R.drawable.courier_icon);
                        }
                    } else {
                        footerView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
