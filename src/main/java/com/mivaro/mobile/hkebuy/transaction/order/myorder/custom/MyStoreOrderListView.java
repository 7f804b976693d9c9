/*
 * Shows a store-pickup page with two tabs that share one pull-up list view. createAdapter(0)
 * installs a StoreOrderAdapter and createAdapter(1) installs an evaluation adapter. Every request
 * reports to the single onResultListener, which dispatches by task id to one of three result
 * handlers. mHandler is given to StoreOrderAdapter and answers STORE_ORDER_LIST_MORE_ID by sending
 * a StoreOrderListRequest. Some results swap the list for an inflated empty-hint layout, while
 * error code 3 starts login through the supplied listener.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.evaluate.adapter.OrderEvaluateAdapter2;
import com.mivaro.mobile.hkebuy.review.ReviewLabelList;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.subpageadapter.PullUploadListViewOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.StoreOrderAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.StoreOrderPage;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.StoreOrderListRequest;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.utils.storeorder.ViewPagerLayout;
import com.mivaro.service.ebuy.service.user.LoginListener;

/**
 * 模块名 订单列表<br>
 * 类描述 门店自提订单列表
 */
public class MyStoreOrderListView extends ViewPagerLayout {
    /**
     * 获取订单列表信息
     */
    public static final int STORE_ORDER_LIST_TASK_ID = 1000;

    /**
     * 订单列表加载更多的 消息id
     */
    public static final int STORE_ORDER_LIST_MORE_ID = 1002;

    /**
     * 查询待评价商品列表信息
     */
    public static final int TASK_WAIT_SHOP_EVA_LIST_ID = 1003;

    /**
     * 确认删除门店待评价商品
     */
    public static final int TASK_WAIT_SHOP_EVA_DELETE_ID = 1004;


    private Context mContext;
    /**
     * 删除待评价后 填充空白view
     */
    private LinearLayout mLayoutEmptyContent;
    /**
     * Set by createAdapter to the tab last requested. It chooses the empty-hint text: 1 gives the
     * evaluation text, anything else the all-orders text.
     */
    private int pageIndex = 0;

    /**
     * 门店待评价列表
     */
    private PullUploadListViewOrder mEvaluateListView;
    /**
     * 自提订单Adapter
     */
    public StoreOrderAdapter mStoreOrderListAdapter;
    /**
     * 待评价商品Adapter
     */
    public OrderEvaluateAdapter2 mShopEvaluateAdapter;

    /**
     * 被动登录
     */
    private LoginListener loginListener;
    private final int onShopIndex = 1;

    /**
     * loginListener is kept for gotoLogin when a store-order request fails with error code 3.
     */
    public MyStoreOrderListView(Context context, LoginListener loginListener) {
        super(context);
        this.mContext = context;
        this.loginListener = loginListener;

        View view = LayoutInflater.from(context).inflate(R.layout.wait_evaluate_view, null);
        // The cast assumes the root of wait_evaluate_view is a RelativeLayout.
        addView((RelativeLayout) view);
        init();
    }

    @Override
    public void onPageLoad() {

    }

    @Override
    public void onPageUnLoad() {

    }

    public void onPageReClick() {

    }

    /**
     * Must run before createAdapter, since both adapters attach to mEvaluateListView. The divider
     * is transparent with a height of 28 pixels.
     */
    private void init() {
        mEvaluateListView = (PullUploadListViewOrder) findViewById(R.id.waitEvaListView);
        mEvaluateListView.setDivider(new ColorDrawable(0));
        mEvaluateListView.setDividerHeight(28);
        mLayoutEmptyContent = (LinearLayout) findViewById(R.id.layout_empty_content);
    }

    /**
     * 根据页签创建对应的Adapter
     */
    public void createAdapter(int tag) {
        // A tag other than 0 or 1 still updates pageIndex but creates no adapter.
        pageIndex = tag;
        switch (tag) {
            case 0://自提订单
                loadStoreOrderList();
                break;
            case 1://待评价
                createWaitEvaAdapter();
                break;
        }
    }

    // 加载自提订单列表
    private void loadStoreOrderList() {
        // Each call builds a new adapter that replaces the previous one, and hands it mHandler.
        mStoreOrderListAdapter = new StoreOrderAdapter(mContext, mHandler);
        mEvaluateListView.setAdapter(mStoreOrderListAdapter);
    }

    // 加载自提订单列表更多信息
    private void loadStoreOrderMore() {
        // The page is "1" when no adapter exists, otherwise the adapter's current page. The query
        // asks for "all" orders, 10 per page. Task id STORE_ORDER_LIST_TASK_ID routes the reply to
        // disposeStoreOrderListResult.
        String currentPage = "1";
        if (mStoreOrderListAdapter != null) {
            currentPage = mStoreOrderListAdapter.getCurrentPage() + "";
        }
        StoreOrderListRequest storeOrderListRequest = new StoreOrderListRequest();
        storeOrderListRequest.setId(STORE_ORDER_LIST_TASK_ID);
        storeOrderListRequest.setOnResultListener(onResultListener);
        storeOrderListRequest.setQueryParams("all", "10", currentPage);
        storeOrderListRequest.execute();
    }

    // 创建待评价项目的Adapter
    private void createWaitEvaAdapter() {
        // Both task ids and onResultListener are passed in, so the adapter's list and delete
        // replies come back through the shared dispatcher.
        mShopEvaluateAdapter = new OrderEvaluateAdapter2(mContext, "1", TASK_WAIT_SHOP_EVA_LIST_ID,
                TASK_WAIT_SHOP_EVA_DELETE_ID, onResultListener);
        mEvaluateListView.setAdapter(mShopEvaluateAdapter);
    }

    /**
     * 显示空列表布局
     */
    public void showEmptyLayout() {
        // Each call inflates a fresh hint view. removeAllViews runs first, so repeated calls do
        // not stack hints. The list itself is hidden.
        mLayoutEmptyContent.setVisibility(View.VISIBLE);
        View rootView = LayoutInflater.from(mContext).inflate(
                R.layout.activity_empty_order_list_layout, null);
        TextView emptyTextHint = (TextView) rootView.findViewById(R.id.empty_hint_text);
        String allEmpty = getResources().getString(R.string.order_empty_store_all);
        String payEmpty = getResources().getString(R.string.order_empty_store_wp);
        emptyTextHint.setText(pageIndex == 1 ? payEmpty : allEmpty);
        mEvaluateListView.setVisibility(View.GONE);
        mLayoutEmptyContent.removeAllViews();
        mLayoutEmptyContent.setGravity(Gravity.TOP);
        mLayoutEmptyContent.addView(rootView);
    }

    /**
     * 按每页15条计算页码并通知待评价Adapter
     */
    private void setAdapterPage(int index) {
        // Rounds up to a page count of 15 per page: 30 gives 2, 31 gives 3 and 0 gives 0.
        if (index % 15 == 0) {
            mShopEvaluateAdapter.onPositionChanged(index / 15);
        } else {
            mShopEvaluateAdapter.onPositionChanged(index / 15 + 1);
        }
    }

    // 删除待评价成功后重新加载待评价列表
    private void disposeStoreWaitEvaDelete(SuningNetResult result) {
        // A successful delete rebuilds the adapter from scratch. A failed delete leaves the list
        // as it is.
        if (result.isSuccess()) {
            createWaitEvaAdapter();
        }
    }

    // 处理自提订单列表
    private void disposeStoreOrderListResult(SuningNetResult result) {
        // On success with no adapter, the data is not applied; an adapter is created instead. With
        // an adapter, isHasMore true shows the empty layout. Otherwise the total count and the
        // loadable flag with the order list go to the adapter.
        if (result.isSuccess()) {
            if (null != mStoreOrderListAdapter) {
                StoreOrderPage mStoreOrderPage = (StoreOrderPage) result.getData();
                if (mStoreOrderPage.isHasMore()) {
                    showEmptyLayout();
                } else {
                    mStoreOrderListAdapter.setPageCount(mStoreOrderPage.getTotalCount());
                    mStoreOrderListAdapter.onDataLoaded(mStoreOrderPage.isLoadable(), mStoreOrderPage.getOrderList());
                }
            } else {
                loadStoreOrderList();
            }
        } else {
            // Error code 3 starts login and returns. Any other failure tells the adapter the load
            // failed, with null data.
            if (result.getErrorCode() == 3) {
                ((SuningActivity)mContext).gotoLogin(loginListener);
                return;
            }
            mStoreOrderListAdapter.onDataLoaded(false, null);
        }
    }

    // 处理待评价商品列表
    private void disposeStoreWaitEvaListResult(SuningNetResult result) {
        // The adapter is enabled only when at least one group arrived, and the groups are passed
        // on in both cases.
        if (result.isSuccess()) {
            ReviewLabelList labelList = (ReviewLabelList) result.getData();
            int itemCount = labelList.groups.size();
            mShopEvaluateAdapter.setEnabled(itemCount > 0);
            mShopEvaluateAdapter.onDataLoaded(true, labelList.groups);
        } else {
            // Code 259 resets the adapter page to 0 and shows the empty hint. Other failures
            // report an unsuccessful load.
            if (result.getErrorCode() == 259) {//定位到首页 显示空列表
                setAdapterPage(0);
                showEmptyLayout();
            } else {
                mShopEvaluateAdapter.onDataLoaded(false, null);
            }
        }
    }

    /**
     * A Handler built with no Looper binds to the thread that constructs this view. Only
     * STORE_ORDER_LIST_MORE_ID is handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STORE_ORDER_LIST_MORE_ID:
                    loadStoreOrderMore();
                    break;
            }
        }
    };
    /**
     * 按任务id分发网络请求结果
     */
    SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            // Dispatches on the id each request was created with. Unknown ids are ignored.
            switch (task.getId()) {
                case STORE_ORDER_LIST_TASK_ID://自提订单列表
                    disposeStoreOrderListResult(result);
                    break;

                case TASK_WAIT_SHOP_EVA_LIST_ID://待评价信息
                    disposeStoreWaitEvaListResult(result);
                    break;

                case TASK_WAIT_SHOP_EVA_DELETE_ID://删除代评价商品
                    disposeStoreWaitEvaDelete(result);
                    break;

                default:
                    break;
            }
        }
    };

}
