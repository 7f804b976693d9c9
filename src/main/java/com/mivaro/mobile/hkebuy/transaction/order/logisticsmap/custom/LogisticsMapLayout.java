/*
 * Shows a parcel's delivery route on a Baidu map inside a tab page, with an optional courier card.
 * The constructor stores its inputs, inflates the layout, binds the views, initialises the map
 * controller and then starts a line request for the order item. A finished result is handled by
 * disposeLogisticsLineTaskResult, which hands the data to showLine. showLine records the current
 * and customer points, builds the route overlay and zooms to the parcel. The two flags set in
 * showLine decide which toast onPageLoad shows, and the host must forward onPause, onResume and
 * onDestroy so the map view follows the activity lifecycle.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logisticsmap.custom;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.myebuy.entrance.util.HeaderImageView;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.model.CourierInfo;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.model.DeliveryInfo;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.custom.tab.TabItemLayout;
import com.mivaro.mobile.hkebuy.transaction.order.logisticsmap.model.LogisticsLineResult;
import com.mivaro.mobile.hkebuy.transaction.order.logisticsmap.task.LogisticsLineTask;
import com.mivaro.mobile.statistics.StatisticsTools;

/**
 * 物流地图自定义布局
 */
public class LogisticsMapLayout extends TabItemLayout implements View.OnClickListener {
    /**
     * Id set on every line request that requestLogisticLinePoints starts.
     */
    public static final int LOGISTICS_LINE_TASK_ID = 10000;
    /** 百度地图 */
    protected MapView mMapView;
    private View btnNow, btnCustomer;
    /** 地图控制器 */
    private BMapController mBMapServer;
    /**
     * Both points stay null until a result with hasLine arrives, so the two buttons do nothing
     * before then.
     */
    private LatLng mNowPoint, mCustomerPoint;
    private TextView viewLastLogisticsDetail;
    SuningActivity mActivity;
    private String mOrderId, mOrderItemId, mOmsOrderId;
    private LineShownListener listener;
    /**
     * Mirrors hasLine of the last shown result; onPageLoad reads it together with mShowMapFlag.
     */
    private boolean mShowLineFlag = false;
    /**
     * Becomes true once any result with non-null info reaches showLine, even when it has no line.
     */
    private boolean mShowMapFlag = false;
    CourierInfo mCourierInfo;
    private LogisticsLineOverlay mLogisticsLineOverLay;
    private DeliveryInfo mDeliveryInfo;

    /** 网络请求的响应监听 */
    SuningNetTask.OnResultListener onResultListener = new LineTaskResultListener(this);

    /**
     * The delivery and courier info must be assigned before findViews, because findViews reads
     * mCourierInfo to decide whether the courier card is shown. The request is started last, after
     * the views and map are ready.
     */
    public LogisticsMapLayout(SuningActivity activity, String orderId, String omsOrderId, String orderItemId, String intentSource, DeliveryInfo diliveryInfo, CourierInfo courierInfo) {
        super(activity);
        this.mBMapServer = new BMapController();
        this.mActivity = activity;
        this.mDeliveryInfo = diliveryInfo;
        this.mCourierInfo = courierInfo;
        this.mOmsOrderId = omsOrderId;
        setContentView(R.layout.logistics_map_activity);
        findViews();
        initBMap();
        initViews();
        requestLogisticLinePoints(orderItemId);
    }

    public LineShownListener getListener() {
        return listener;
    }

    public void setListener(LineShownListener listener) {
        this.listener = listener;
    }
    /**
     * 查找组件
     */
    private void findViews() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        btnNow = findViewById(R.id.btn_now);
        btnCustomer = findViewById(R.id.btn_customer);

        LinearLayout courierLayout = (LinearLayout) findViewById(R.id.layout_logistics_map);
        HeaderImageView courierHeaderIV = (HeaderImageView) findViewById(R.id.logistics_map_delivery_header);
        TextView courierNameTV = (TextView) findViewById(R.id.logistics_map_delivery_name);
        RatingBar courierRBar = (RatingBar) findViewById(R.id.logistics_map_ratingbar);
        viewLastLogisticsDetail = (TextView) findViewById(R.id.logistics_map_last_detail);
        ImageView courierCallIV = (ImageView) findViewById(R.id.logistics_map_tel);
        // getDetail() is dereferenced without a check, so any non-null CourierInfo passed in must
        // carry a detail. The card is shown only when that detail has an image URL.
        if (mCourierInfo != null && !TextUtils.isEmpty(mCourierInfo.getDetail().getImageUrl())) {
            courierLayout.setVisibility(View.VISIBLE);
            Meteor.with(getContext()).loadImage(mCourierInfo.getDetail().getImageUrl(), courierHeaderIV, R.drawable.courier_default_icon);
            courierNameTV.setText(mCourierInfo.getDetail().getName());
            courierRBar.setRating((float) mCourierInfo.getDetail().getRating());
            courierCallIV.setOnClickListener(new TelClickListener(this));
        } else {
            courierLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 初始化百度地图
     */
    final void initBMap() {
        mBMapServer.init(mMapView, true, false);
    }

    /**
     * 设置按钮监听器
     */
    private void initViews() {
        btnNow.setOnClickListener(this);
        btnCustomer.setOnClickListener(this);
    }

    private void requestLogisticLinePoints(String orderId) {
        // The loading view shown here is hidden again at the start of
        // disposeLogisticsLineTaskResult, whether or not the request succeeded.
        mActivity.showLoadingView();
        LogisticsLineTask mLogisticsLineTask = new LogisticsLineTask();
        mLogisticsLineTask.setOnResultListener(onResultListener);
        mLogisticsLineTask.setId(LOGISTICS_LINE_TASK_ID);
        mLogisticsLineTask.setParams(orderId);
        mLogisticsLineTask.execute();
    }

    /**
     * 物流轨迹结果
     *
     * @param result
     */
    final void disposeLogisticsLineTaskResult(SuningNetResult result) {
        mActivity.hideLoadingView();
        // A failed result leaves both flags false, so onPageLoad later reports that the map failed
        // to load. On success the listener is notified even when the data is null.
        if (result.isSuccess()) {
            if (result.getData() != null) {
                LogisticsLineResult lineResult = (LogisticsLineResult) result.getData();
                showLine(lineResult);
            }
            if (listener != null) {
                listener.onLineShown();
            }
        }
    }

    private void showDebugDialog(LogisticsLineResult lineResult) {
        DebugDialogListener listener = new DebugDialogListener(this, lineResult);
        mActivity.displayDialog(null, "物流地图调试,切换到外网后并且确定能打开百度主页，按下下面按钮，之后再等待10秒左右切换地图tab", null, null, "已切到外网", listener);
    }

    /**
     * 显示物流轨迹
     *
     * @param lineResult
     */
    public void showLine(LogisticsLineResult lineResult) {
        // Returns before touching the flags, so a missing result or info counts as "map not
        // loaded" in onPageLoad.
        if (lineResult == null || lineResult.info == null) {
            return;
        }
        mShowMapFlag = true;
        mShowLineFlag = lineResult.info.hasLine;

        // Without a line, no overlay is built and the points keep their earlier values.
        if (mShowLineFlag) {
            this.mNowPoint = lineResult.info.nowPoint;
            this.mCustomerPoint = lineResult.info.customerPoint;

            // Falls back to an empty name when no delivery info was given.
            String deliveryName = "";
            if (mDeliveryInfo != null) {
                deliveryName = mDeliveryInfo.getName();
            }
            LogisticsLineParams logisticsLineParams = new LogisticsLineParams(mActivity, mMapView, mCourierInfo, mOrderId, mOrderItemId, deliveryName, mOmsOrderId);
            this.mLogisticsLineOverLay = new LogisticsLineOverlay(mActivity, mMapView, lineResult, logisticsLineParams);
            firstMap2Now();
        }
    }

    public interface LineShownListener {
        void onLineShown();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_now:
            updateMap2Now();
            StatisticsTools.setClickEvent("1221101");
            break;
        case R.id.btn_customer:
            updateMap2Customer();
            StatisticsTools.setClickEvent("1221102");
            break;
        default:
            break;
        }
    }

    /**
     * 首次map放大到当前点
     */
    private void firstMap2Now() {
        // The first view uses zoom 14, wider than the zoom 16 the two buttons use.
        updateMap2Point(14.0F, mNowPoint);
    }

    /**
     * map放大到当前点
     */
    private void updateMap2Now() {
        updateMap2Point(16.0F, mNowPoint);
    }

    /**
     * map放大到客户位置
     */
    private void updateMap2Customer() {
        updateMap2Point(16.0F, mCustomerPoint);
    }

    /**
     * A null point means there is nothing to centre on, so the call returns quietly. A
     * NullPointerException from the controller is logged rather than propagated.
     */
    private void updateMap2Point(float zoom, LatLng point) {
        if (point == null) {
            return;
        }
        try {
            mBMapServer.setZoom(zoom);
            mBMapServer.setCenter(point);
        } catch (NullPointerException e) {
            SuningLog.e(this, e);
        }
    }

    public void setLastLogistics(String lastInfo) {
        viewLastLogisticsDetail.setText(lastInfo);
    }

    /**
     * 生命周期onDestory
     */
    public void onDestroy() {
        // The overlay is cleared before the controller is released and the map view destroyed.
        // This call must come last, since the map is unusable afterwards.
        if (mLogisticsLineOverLay != null) {
            mLogisticsLineOverLay.clear();
        }
        mBMapServer.release();
        mMapView.onDestroy();
    }

    @Override
    public void onPageLoad() {
        // Checks in order: no usable result at all gives the load-failure toast, and a result
        // without a line gives the "position not found yet" toast. When both flags are true, no
        // toast is shown.
        if (!mShowMapFlag) {
            mActivity.displayToast("地图加载失败，请稍后再试！");
        } else if (!mShowLineFlag) {
            mActivity.displayToast("暂未查询到该包裹的当前位置，请稍后再试！");
        }
    }

    @Override
    public void onPageUnLoad() {
    }

    public void onPause() {
        // 在activity执行onPause时执行mMapView.onPause()，实现地图生命周期管理
        mMapView.onPause();
    }

    public void onResume() {
        mMapView.onResume();

    }

    public void onPageReClick() {
    }

}
