/*
 * Shows the result page after an order is paid. onCreate builds a two-column grid, and
 * initOrderFromIntent reads pay_orderId, logs an ecommerce_purchase event to Firebase Analytics
 * and starts a detail request with id 1001 while a loading view is shown. resultListener turns
 * that result into a Cart4DetailModel, uses it to set the page title and builds a PayResultAdapter
 * from it. A result with id 1 refreshes that adapter's items. A result with id 1002 stores a
 * coupon code and shows the red-packet dialog, whose buttons dismiss it or open the code as a web
 * page. Back always leads to the main tab.
 */
package com.mivaro.mobile.hkebuy.service.pay.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.shopcart.ui.StatisticsTracker;
import com.mivaro.mobile.hkebuy.pay.request.PaySuccessRequest;
import com.mivaro.mobile.hkebuy.service.pay.model.Cart4DetailModel;
import com.mivaro.mobile.hkebuy.service.pay.view.OrderRedPackageDialog;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderListNewActivity;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.DimenUtils;

import java.util.List;

/**
 * 订单支付结果
 *
 */
public class Cart4Activity extends SuningActivity {

    private RecyclerView recyclerView;
    private PayResultAdapter adapter;
    /**
     * Set from a result with id 1002. An empty value keeps the red-packet dialog from showing.
     */
    protected String couponCode;
    private OrderRedPackageDialog redPackageDialog;
    private String orderId;
    /**
     * Filled by the 1001 result. The drag listener reads lotUrl from it when a touch ends as a
     * tap.
     */
    private Cart4DetailModel detailModel;

    /**
     * Dispatches on the id set on each request. Results arriving after the activity starts
     * finishing are dropped. The other early returns skip hideLoadingView.
     */
    private SuningNetTask.OnResultListener resultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (isFinishing()) {
                return;
            }
            int requestId = task.getId();
            switch (requestId) {
                case 1: {
                    // This handler calls into the adapter, so it relies on the 1001 result having
                    // created the adapter first.
                    bindCartData(result);
                    break;
                }
                case 1001: {
                    if (!result.isSuccess()) {
                        hideLoadingView();
                        displayToast(R.string.network_parser_error);
                        return;
                    }
                    // The request's result data is expected to be a Cart4DetailModel. A null model
                    // returns early and leaves the loading view up.
                    detailModel = (Cart4DetailModel) result.getData();
                    if (detailModel == null) {
                        return;
                    }
                    setHeaderTitle(detailModel.getPageTitle());
                    // This splits the screen into two equal columns after one 4dp gap. For
                    // example, on a 1080 px screen where 4dp is 12 px, each item is (1080 - 12) /
                    // 2 = 534 px wide.
                    int itemWidth = (getScreenWidth() - DimenUtils.dip2px(Cart4Activity.this, 4.0f)) / 2;
                    adapter = null;
                    adapter = new PayResultAdapter(Cart4Activity.this, itemWidth, detailModel);
                    recyclerView.setAdapter(adapter);
                    break;
                }
                case 1002: {
                    // The result data is cast to a String. A null or empty code ends the handler
                    // here, which also skips hideLoadingView.
                    couponCode = (String) result.getData();
                    if (TextUtils.isEmpty(couponCode)) {
                        return;
                    }
                    showRedPackageDialog();
                    break;
                }
                default:
                    break;
            }
            hideLoadingView();
        }
    };

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.cart4_statistics_title);
    }

    public void openOrderList() {
        Intent intent = new Intent();
        intent.setClass(this, OrderListNewActivity.class);
        intent.putExtra("updateAgain", true);
        intent.putExtra("fromFlag", "afterSuccess");
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an OrderListNewActivity already in
        // the task instead of stacking a new one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }

    @Override
    protected boolean onBackKeyPressed() {
        // Records the click event first, then opens the main tab. Returning true stops the default
        // back handling, so the result page is never simply popped.
        StatisticsTools.setClickEvent("1232000");
        new ActivityNavigator(Cart4Activity.this, true).gotoMainTab2();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart4, true);
        setSatelliteMenuVisible(false);
        setHeaderBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header back button goes through the same path as the back key.
                onBackKeyPressed();
            }
        });
        getSaleService().setOneLevelSource(getString(R.string.one_level_source_shopcart));
        // 页面统计数据
        getPageStatisticsData().setPageName(getStatisticsTitle());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3(getString(R.string.layer3_null_null));
        getPageStatisticsData().setLayer4(getString(R.string.layer4_trade_cart4));
        recyclerView = (RecyclerView) findViewById(R.id.view_cart4_recyclerview);
        // The item decoration and the two-column layout manager must be set before
        // initOrderFromIntent, because the 1001 result sets an adapter that lays out into this
        // grid.
        recyclerView.addItemDecoration(new GridSpacingDecoration(DimenUtils.dip2px(this, 4.0f)));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        initOrderFromIntent();
    }

    private void initOrderFromIntent() {
        Intent intent = getIntent();
        // Both early exits show an error toast and open the order list. No request is started, so
        // no loading view is shown.
        if (intent == null) {
            displayToast(R.string.network_parser_error);
            openOrderList();
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            displayToast(R.string.network_parser_error);
            openOrderList();
            return;
        }
        orderId = getIntent().getStringExtra("pay_orderId");
        Bundle ecommerceParams = new Bundle();
        // A missing order id is logged as an empty transaction id.
        ecommerceParams.putString(FirebaseAnalytics.Param.TRANSACTION_ID, TextUtils.isEmpty(orderId) ? "" : orderId);
        FirebaseAnalytics.getInstance(this).logEvent("ecommerce_purchase", ecommerceParams);
        requestCartDetail();
        // Shown after the request is started. It is hidden when onResult runs to the end or when
        // the detail request (1001) fails.
        showLoadingView(false);
    }

    private void requestCartDetail() {
        PaySuccessRequest request = new PaySuccessRequest();
        // The tracking info tags this request with the pay module and this class's name, together
        // with an error code and message.
        request.setTrackingInfo(StatisticsTracker.Module.PAY, "com.mivaro.mobile.hkebuy.service.pay.ui.Cart4Activity", "ofs-hkchesicx-20107", "车4订单支付系统错误或网络异常");
        request.setOrderIds(orderId);
        request.setOnResultListener(resultListener);
        // The id decides which branch of resultListener handles the response.
        request.setId(1001);
        request.execute();
    }

    /**
     * A successful result passes its data to refreshItems as a list of items. A failed one calls
     * the boolean overload with true.
     */
    private void bindCartData(SuningNetResult result) {
        if (result.isSuccess()) {
            adapter.refreshItems((List) result.getData());
        } else {
            adapter.refreshItems(true);
        }
    }

    /**
     * The dialog is created on first use and then reused, so later calls show the same instance
     * with the same click listener.
     */
    private void showRedPackageDialog() {
        if (!TextUtils.isEmpty(couponCode)) {
            if (redPackageDialog == null) {
                redPackageDialog = new OrderRedPackageDialog(this, dialogClickListener);
            }
            redPackageDialog.show();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener dragActivitiIcon = new View.OnTouchListener() {
        int screenWidth = 0;
        int screenHeight = 0;
        int maxBottom = 0;
        int viewWidth = 0;
        int viewHeight = 0;
        int downRawX = 0;
        int downRawY = 0;
        int lastRawX = 0;
        int lastRawY = 0;
        int upRawX = 0;
        int upRawY = 0;
        int viewTop = 0;
        int viewLeft = 0;

        @Override
        public boolean onTouch(final View view, MotionEvent event) {
            // The screen and view sizes are measured on the first touch and then cached. They are
            // only measured again while they are still zero.
            if (screenWidth == 0) {
                DisplayMetrics dm = view.getContext().getResources().getDisplayMetrics();
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            }
            if (viewWidth == 0) {
                viewWidth = view.getWidth();
            }
            if (viewHeight == 0) {
                viewHeight = view.getHeight();
            }

            // 获取状态栏高度
            Rect frame = new Rect();
            ((Activity) (view.getContext())).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;
            // maxBottom is worked out again on every event from the status bar height (taken from
            // the window's visible frame) and the header height. The view's bottom edge is kept
            // above that line.
            maxBottom = screenHeight - statusBarHeight - getHeaderTitleHeight();
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    downRawX = (int) event.getRawX();
                    downRawY = (int) event.getRawY();
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    viewLeft = view.getLeft();
                    viewTop = view.getTop();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();
                    // Offsets are measured from the previous event, not from the first touch, so
                    // each move shifts the view by only the latest step.
                    int offsetRawX = rawX - lastRawX;
                    int offsetRawY = rawY - lastRawY;

                    int viewLeft = view.getLeft() + offsetRawX;
                    int viewRight = view.getRight() + offsetRawX;
                    int viewTop = view.getTop() + offsetRawY;
                    int viewBottom = view.getBottom() + offsetRawY;

                    if (viewLeft < 0) {
                        viewRight = viewWidth;
                        viewLeft = 0;
                    }
                    // For example, with a 1080 px screen and a 200 px view at left 950, a +100
                    // step gives right 1250. That is beyond 1080, so left becomes 1080 - 200 =
                    // 880.
                    if (viewRight > screenWidth) {
                        viewLeft = screenWidth - viewWidth;
                    }
                    if (viewTop < 0) {
                        viewBottom = viewHeight;
                        viewTop = 0;
                    }
                    if (viewBottom > maxBottom) {
                        viewTop = maxBottom - viewHeight;
                    }

                    // The clamped position is stored in the fields so that ACTION_UP snaps from
                    // where the view was last placed.
                    this.viewLeft = viewLeft;
                    this.viewTop = viewTop;

                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The position is applied as margins in new FrameLayout params, which assumes
                    // the view sits in a FrameLayout.
                    lp.topMargin = viewTop;
                    lp.leftMargin = viewLeft;
                    // 移动View
                    view.setLayoutParams(lp);
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    break;
                }

                case MotionEvent.ACTION_UP:
                    upRawX = (int) event.getRawX();
                    upRawY = (int) event.getRawY();
                    // The view snaps to the side its centre is on. For example, with a 1080 px
                    // screen and a 200 px view, left 500 has its centre at 600, which is more than
                    // 540, so it snaps to 880. Left 300 has its centre at 400, so it snaps to 0.
                    int middleLeft = viewLeft + (viewWidth / 2);
                    if (middleLeft > screenWidth / 2) {
                        viewLeft = screenWidth - viewWidth;
                    } else {
                        viewLeft = 0;
                    }
                    MarginTranslateAnimation animation = new MarginTranslateAnimation(view, viewLeft, viewTop);
                    animation.setDuration(200);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Clearing the animation when it ends leaves the view at the position
                            // the animation moved it to.
                            view.clearAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    view.startAnimation(animation);

                    // 偏移较小时视为点击行为
                    if (Math.abs(upRawX - downRawX) >= 3 || Math.abs(upRawY - downRawY) >= 3) {
                        return false;
                    }
                    if (TextUtils.isEmpty(detailModel.getLotUrl())) {
                        return false;
                    }
                    StatisticsTools.setClickEvent("1232005");
                    new ActivityNavigator(Cart4Activity.this).openWebView(detailModel.getLotUrl());
                    break;
            }
            // Returning false leaves the touch unconsumed, so the view's own touch handling still
            // runs.
            return false;
        }
    };
    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each button reports its click id, then either dismisses the dialog or claims the red
            // packet.
            switch (v.getId()) {
                case R.id.btn_close_red_package: {
                    StatisticsTools.setClickEvent("1220915");
                    redPackageDialog.dismiss();
                    break;
                }
                case R.id.btn_get_red_package: {
                    StatisticsTools.setClickEvent("1220916");
                    claimRedPackage();
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void claimRedPackage() {
        // couponCode is opened as the web view's address. The dialog is dismissed after the web
        // view is started.
        new ActivityNavigator(Cart4Activity.this).openWebViewWithTitle(couponCode, Cart4Activity.class.getSimpleName());
        redPackageDialog.dismiss();
    }
}
