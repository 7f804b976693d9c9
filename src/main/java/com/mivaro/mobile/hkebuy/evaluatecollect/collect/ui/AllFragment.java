/*
 * Shows a paged list of feedback items, 50 per page, and appends further pages when the user
 * reaches the end of the list and scrolling stops. onCreateView starts three network tasks: the
 * first page, the total count, and recommended goods for logged-in users. Every result comes back
 * through onJsonTaskResult, which tells them apart by task class. The total count decides whether
 * another page is requested or an empty-state footer holding the recommendations is added instead.
 * The flags loadingMore, refreshing and showRefreshHint are set by the scroll and refresh
 * callbacks and read when a list result arrives, to choose between appending and replacing.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.collect.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.BaseFragment;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.favorite.shop.model.ShopTag;
import com.mivaro.mobile.hkebuy.evaluate.adapter.GiftListAdapter;
import com.mivaro.mobile.hkebuy.evaluate.adapter.GoodsRecommendAdapter;
import com.mivaro.mobile.hkebuy.review.CourierFeedback;
import com.mivaro.mobile.hkebuy.review.SuggestedGoods;
import com.mivaro.mobile.hkebuy.review.net.CourierReviewCountTask;
import com.mivaro.mobile.hkebuy.review.net.CourierReviewListTask;
import com.mivaro.mobile.hkebuy.review.net.RecommendSkuTask;
import com.mivaro.mobile.hkebuy.evaluatecollect.collect.custom.CListView;
import com.mivaro.mobile.hkebuy.evaluatecollect.collect.custom.CollectMoreDialog;
import com.mivaro.mobile.hkebuy.evaluatecollect.collect.custom.CollectTab;
import com.mivaro.mobile.hkebuy.evaluatecollect.collect.custom.XListView;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class AllFragment extends BaseFragment implements XListView.OnLoadMoreListener, XListView.OnRefreshListener {

    private CollectTab collectTab;
    private LinearLayout loadMoreLayout, emptyView;
    private CListView listView;
    /**
     * Set when a next page is requested and cleared once its successful result is merged; it tells
     * onJsonTaskResult to append instead of replace.
     */
    private boolean loadingMore = false;
    /**
     * Set by onRefresh and consumed by the next scroll-state change; while it is true, loadPage
     * leaves the loading type unset.
     */
    private boolean refreshing = false;
    private boolean showRefreshHint = false;
    private Button button;
    private CollectMoreDialog moreDialog;
    private TextView hintView;
    /**
     * Stays zero until the count task succeeds, and with zero any stop at the list end shows the
     * empty footer, because 1 * 50 > 0.
     */
    private int totalCount;
    private ArrayList<CourierFeedback> dataList = new ArrayList<>();
    private GiftListAdapter listAdapter;
    /**
     * onScroll sets this to true once the last item is visible, and it is cleared only after a new
     * page request starts.
     */
    boolean atListEnd = false;
    private int pageIndex = 1;
    /**
     * Keeps the empty footer from being added more than once between refreshes; onRefresh resets
     * it to zero.
     */
    private int emptyShownCount = 0;

    private List<SuggestedGoods> recommendList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.evaluate_fragment_collect_all, container, false);
        button = (Button)contentView.findViewById(R.id.btn);
        hintView = (TextView)contentView.findViewById(R.id.text);
        listView = (CListView)contentView.findViewById(R.id.list);
        collectTab = (CollectTab) contentView.findViewById(R.id.collect_tab_id);
        // This footer's loading row is shown while a next page is fetched, and its button stays
        // hidden because scrolling, not tapping, triggers paging.
        View footerView = getActivity().getLayoutInflater().inflate(R.layout.view_pullupload_footer, null);
        Button footerButton = (Button)footerView.findViewById(R.id.btn_pul_load);
        loadMoreLayout = (LinearLayout)footerView.findViewById(R.id.ll_pul_load);
        loadMoreLayout.setVisibility(View.GONE);
        footerButton.setVisibility(View.GONE);
        listView.addFooterView(footerView);
        listAdapter = new GiftListAdapter(getActivity(), null, getScreenWidth());
        listView.setAdapter(listAdapter);
        pageIndex = 1;
        // Page numbers start at 1, and every request uses a page size of 50, the same figure that
        // onScrollStateChanged multiplies by.
        loadPage(pageIndex, 50);
        requestCollectCount();
        loadRecommend();
        initListeners();
        return contentView;
    }

    /**
     * 请求总数
     */
    private void requestCollectCount() {
        CourierReviewCountTask task = new CourierReviewCountTask();
        task.setCourierId("654775457142616B31414F6642392F686B30524445513D3D");
        task.setLoadingType(0);
        executeTask(task);
    }

    @Override
    public void onRefresh() {
        // Removes the footer added by showEmptyView so that it can be added again once the fresh
        // list reaches its end.
        listView.removeFooterView(emptyView);
        refreshing = true;
        showRefreshHint = true;
        ToastUtil.showToast("刷新");
        // Starting again at page 1 with emptyShownCount cleared lets paging and the empty footer
        // run again from scratch.
        pageIndex = 1;
        emptyShownCount = 0;
        loadPage(pageIndex, 50);
    }

    @Override
    public void onLoadMore() {
        ToastUtil.showToast("加载更多");
    }

    @Override
    public void onFooterBound(View footerView) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes footer views, so this fires when the last footer is on screen;
        // the zero check skips calls made before any item exists.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
            atListEnd = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The first scroll-state change after a refresh is swallowed and clears the flag, so the
        // refresh gesture itself does not trigger a next-page load.
        if (refreshing) {
            refreshing = false;
            return;
        }
        // Requiring the loading row to be hidden keeps one page request in flight at a time, since
        // the row is shown when a request starts and hidden when its result arrives, whether it
        // succeeds or fails.
        if (atListEnd && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && loadMoreLayout.getVisibility() == View.GONE) {
            // Example with totalCount 120: a stop at the end on page 1 gives 50 <= 120 and loads
            // page 2, then 100 <= 120 loads page 3, then 150 > 120 adds the empty footer once.
            if ((pageIndex) * 50 <= totalCount) {
                loadMoreLayout.setVisibility(View.VISIBLE);
                pageIndex++;
                loadingMore = true;
                loadPage(pageIndex, 50);
                atListEnd = false;
            } else if ((pageIndex) * 50 > totalCount && emptyShownCount == 0) {
                showEmptyView();
                emptyShownCount++;
            }
        }
    }

    public void loadRecommend() {
        UserService userService = getUserService();
        // Nothing is requested when no user is logged in, so recommendList stays empty.
        if (isLogin()) {
            userService.queryUserInfo(false, new UserService.QueryUserInfoCallback() {
                @Override
                public void onQueryFail(int errorCode, String errorMsg) {
                    // If the user lookup fails, the same recommendation request is still sent, but
                    // with an empty customer number.
                    RecommendSkuTask skuTask = new RecommendSkuTask();
                    skuTask.setLoadingType(0);
                    skuTask.setParams("18-30", getLocationService().getCityPDCode(), getDeviceInfoService().deviceId, "");
                    skuTask.setLoadingType(0);
                    executeTask(skuTask);
                }

                @Override
                public void onQuerySuccess(UserInfo userInfo) {
                    RecommendSkuTask skuTask = new RecommendSkuTask();
                    skuTask.setLoadingType(0);
                    skuTask.setParams("18-30", getLocationService().getCityPDCode(), getDeviceInfoService().deviceId, userInfo.custNum);
                    skuTask.setLoadingType(0);
                    executeTask(skuTask);
                }
            });
        }
    }

    public void initListeners() {
        // The list's own pull-up loading is switched off, and next pages come from this fragment's
        // scroll callbacks, which are registered below.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this,1);
        listView.setOnScrollListener(this);

        collectTab.setOnTabClickListener(new CollectTab.OnTabClickListener() {
            @Override
            public void onTabClick(ShopTag tag) {
                ToastUtil.showToast(tag.tagName);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created on the first tap and reused afterwards, so its layout is
                // inflated only once.
                if (moreDialog == null) {
                    moreDialog = new CollectMoreDialog(getActivity(), moreClickListener);
                }
                moreDialog.show();

            }
        });
    }

    private View.OnClickListener moreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.price_layout) {
                ToastUtil.showToast("AAA");
            }
            if (v.getId() == R.id.store_layout) {
                ToastUtil.showToast("BBB");
            }
            if (v.getId() == R.id.cancel_layout) {
                ToastUtil.showToast("CCC");
            }

            // Every click ends by closing the dialog, including the cancel button, whose id
            // matches none of the checks above.
            if (moreDialog.isShowing()) {
                moreDialog.dismiss();
            }
        }
    };

    @Override
    public void onJsonTaskResult(SuningJsonTask task, SuningNetResult result){
        if (task instanceof CourierReviewListTask) {
            if (result.isSuccess()) {
                // Appends only when a next page was requested and no refresh is pending; contains
                // relies on CourierFeedback equality to skip items already present.
                if (loadingMore && !refreshing) {
                    ArrayList<CourierFeedback> loadMoreList = (ArrayList<CourierFeedback>)result.getData();
                    for (int i = 0; i < loadMoreList.size(); i++) {
                        if (!dataList.contains(loadMoreList.get(i))) {
                            dataList.add(dataList.size(), loadMoreList.get(i));
                        }
                    }
                    loadingMore = false;
                } else {
                    // Any other success, including the first page and a refresh, replaces the
                    // whole list and ends the refresh indicator.
                    dataList = (ArrayList<CourierFeedback>)result.getData();
				    listView.stopRefresh();
                    // The hint banner plays once per pull-to-refresh, not on the initial load.
                    if (showRefreshHint) {
                        showHint(hintView);
                        showRefreshHint = false;
                    }
                }
                listAdapter.setItems(dataList);
                // Hidden on both success and failure so that the check in onScrollStateChanged
                // allows the next request.
                loadMoreLayout.setVisibility(View.GONE);
            } else {
                loadMoreLayout.setVisibility(View.GONE);
            }
        } else if (task instanceof CourierReviewCountTask) {
            if (result.isSuccess()) {
                totalCount = (Integer)result.getData();
            }
        } else if (task instanceof RecommendSkuTask) {
            if (result.isSuccess()) {
                recommendList = (List<SuggestedGoods>) result.getData();
            }
        }
    }

    private void loadPage(int page, int size) {
        CourierReviewListTask task = new CourierReviewListTask();
        task.setParams("654775457142616B31414F6642392F686B30524445513D3D", page + "", size + "");
        // A refresh request keeps the task's default loading type, while every other page request
        // sets it to 0.
        if (!refreshing) {
            task.setLoadingType(0);
        }
        executeTask(task);
    }

    private void showEmptyView() {
        // Each call inflates a new footer view that carries a fixed empty-state text and a grid of
        // recommendations.
        emptyView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.activity_empty_shop_eva_list_layout, null);
        TextView textView = (TextView) emptyView.findViewById(R.id.empty_hint_text);
        String emptyString = getActivity().getResources().getString(R.string.act_myebuy_waiteva_empty);
        textView.setText(emptyString);
        GridView gridView = (GridView) emptyView.findViewById(R.id.gylg_recommand);
        GoodsRecommendAdapter adapter = new GoodsRecommendAdapter((SuningActivity)getActivity());
        gridView.setAdapter(adapter);
        // The grid gets whatever recommendList holds at this moment, which is the initial empty
        // list if the recommendation task has not yet succeeded.
        adapter.setItems(recommendList);
        listView.addFooterView(emptyView);
    }

    public void showHint(final View view) {
        view.setVisibility(View.VISIBLE);
        // Slides the view down from 100 pixels above its place over one second and holds the end
        // position.
        Animation translateAnimation = new TranslateAnimation(0.0f, 0.0f, -100.0f, 0.0f);
        translateAnimation.setDuration(1000);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // When the entry slide ends, this second animation waits one second, then slides
                // the view up by its own height over one second.
                Animation am = new TranslateAnimation(0.0F, 0.0F, 0.0F, -view.getHeight());
                am.setDuration(1000);
                am.setStartOffset(1000);
                am.setFillAfter(true);
                view.startAnimation(am);
                view.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        view.startAnimation(translateAnimation);
    }
}
