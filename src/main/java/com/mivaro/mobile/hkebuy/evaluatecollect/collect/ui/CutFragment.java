/*
 * Shows a courier's feedback list paged 50 at a time, with a recommended-goods footer once the
 * list end is reached. onCreateView fires the list, count and recommendation requests
 * independently, and onJsonTaskResult dispatches their replies by task class. The count reply sets
 * totalCount and the recommendation reply stores goods for the footer. Scroll callbacks request
 * the next page while page*50 does not exceed totalCount and otherwise add the footer once, and
 * loadingMore and refreshing decide whether a list reply appends or replaces.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.collect.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.mivaro.mobile.hkebuy.evaluate.adapter.GiftListAdapter;
import com.mivaro.mobile.hkebuy.evaluate.adapter.GoodsRecommendAdapter;
import com.mivaro.mobile.hkebuy.evaluatecollect.collect.custom.CListView;
import com.mivaro.mobile.hkebuy.evaluatecollect.collect.custom.XListView;
import com.mivaro.mobile.hkebuy.review.CourierFeedback;
import com.mivaro.mobile.hkebuy.review.SuggestedGoods;
import com.mivaro.mobile.hkebuy.review.net.CourierReviewCountTask;
import com.mivaro.mobile.hkebuy.review.net.CourierReviewListTask;
import com.mivaro.mobile.hkebuy.review.net.RecommendSkuTask;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class CutFragment extends BaseFragment implements XListView.OnRefreshListener, XListView.OnLoadMoreListener {

    private GiftListAdapter adapter;
    private CListView listView;
    private LinearLayout emptyFooter;
    /**
     * Set only by the count reply; it stays 0 until then, so any bottom scroll before then adds
     * the footer instead of paging.
     */
    private int totalCount;
    private ArrayList<CourierFeedback> items = new ArrayList<>();
    /**
     * True while a next page is outstanding; it makes the next successful reply append and a
     * failed one roll page back.
     */
    private boolean loadingMore = false;
    /**
     * Set by onRefresh and cleared by the next scroll-state change, not by the list reply.
     */
    private boolean refreshing = false;
    boolean atBottom = false;
    private int page = 1;
    /**
     * Once-only flag for the footer, reset by onRefresh.
     */
    private int emptyShown = 0;
    private LinearLayout loadingFooter;
    /**
     * Read when the footer is built; if the recommendation reply has not arrived yet, the grid
     * gets the empty starting list.
     */
    private List<SuggestedGoods> recommendations = new ArrayList<>();
    /**
     * Most recent list request; replies from earlier list requests are ignored.
     */
    private CourierReviewListTask listTask;

    @Override
    public void onViewClick(View v) { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.evaluate_fragment_collect_cut, container, false);
        listView = (CListView) v.findViewById(R.id.list);

        View footerView = getActivity().getLayoutInflater().inflate(R.layout.view_pullupload_footer, null);
        Button btnmore = (Button) footerView.findViewById(R.id.btn_pul_load);
        loadingFooter = (LinearLayout) footerView.findViewById(R.id.ll_pul_load);
        loadingFooter.setVisibility(View.GONE);
        btnmore.setVisibility(View.GONE);
        listView.addFooterView(footerView);
        adapter = new GiftListAdapter(getActivity(), null, getScreenWidth());
        listView.setAdapter(adapter);
        page = 1;
        // Page 1 is requested before totalCount is known; requestCount supplies the count that
        // paging depends on.
        loadItems(page, 50);
        requestCount();
        requestSuggestedGoods();
        setupListeners();

        return v;
    }

    private void requestCount() {
        CourierReviewCountTask task = new CourierReviewCountTask();
        // Uses the same courier id string as loadItems, so the count matches the listed feedback.
        task.setCourierId("654775457142616B31414F6642392F686B30524445513D3D");
        task.setLoadingType(0);
        executeTask(task);
    }

    @Override
    public void onRefresh() {
        // Drops the current footer and restarts from page 1; refreshing also makes loadItems leave
        // the loading type unset.
        listView.removeFooterView(emptyFooter);
        refreshing = true;
        loadingMore = false;
        ToastUtil.showToast("刷新");
        page = 1;
        emptyShown = 0;
        loadItems(page, 50);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible 40 plus 10 visible is 50, equal to total 50, so atBottom is set;
        // an empty list never counts.
        int top = (firstVisibleItem + visibleItemCount);
        if (top == totalItemCount && totalItemCount != 0) {
            atBottom = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The first scroll-state change after a refresh only clears the flag and cannot start a
        // load-more.
        if (refreshing) {
            refreshing = false;
            return;
        }
        if (atBottom && scrollState == SCROLL_STATE_IDLE && loadingFooter.getVisibility() == View.GONE) {// 加载更多
            // Example with totalCount 120: page 1 gives 50<=120, load page 2; page 2 gives
            // 100<=120, load page 3; page 3 gives 150>120, add the footer.
            if (page * 50 <= totalCount) {
                loadingFooter.setVisibility(View.VISIBLE);
                page += 1;
                loadingMore = true;
                loadItems(page, 50);
                atBottom = false;
            } else if (page * 50 > totalCount) {
                if (emptyShown == 0) {
                    showEmptyFooter();
                    emptyShown ++;
                }
            }
        }
    }

    public void requestSuggestedGoods() {
        UserService userService = getUserService();
        // Nothing is requested when not logged in, so the footer grid then stays empty.
        if (isLogin()) {
            final boolean forceUploadUserInfo = false;
            userService.queryUserInfo(forceUploadUserInfo, new UserService.QueryUserInfoCallback() {
                @Override
                public void onQueryFail(int errorCode, String errorMsg) {
                    // When the user query fails, the request goes out with an empty customer
                    // number.
                    RecommendSkuTask task = new RecommendSkuTask();
                    task.setLoadingType(0);
                    task.setParams("18-30", getLocationService().getCityPDCode(), getDeviceInfoService().deviceId, "");
                    task.setLoadingType(0);
                    executeTask(task);
                }

                @Override
                public void onQuerySuccess(UserInfo userInfo) {
                    RecommendSkuTask task = new RecommendSkuTask();
                    task.setLoadingType(0);
                    task.setParams("18-30", getLocationService().getCityPDCode(), getDeviceInfoService().deviceId, userInfo.custNum);
                    task.setLoadingType(0);
                    executeTask(task);
                }
            });
        }
    }

    public void setupListeners() {
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this, 1);
        listView.setOnScrollListener(this);
    }

    private void showEmptyFooter() {
        // Built synchronously, with the grid filled from whatever recommendations are held at that
        // moment.
        emptyFooter = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.activity_empty_shop_eva_list_layout, null);
        TextView emptyTxt = (TextView) emptyFooter.findViewById(R.id.empty_hint_text);
        emptyTxt.setText(getActivity().getResources().getString(R.string.act_myebuy_waiteva_empty));
        GridView gridView = (GridView) emptyFooter.findViewById(R.id.gylg_recommand);
        GoodsRecommendAdapter adapter = new GoodsRecommendAdapter((SuningActivity) getActivity());
        gridView.setAdapter(adapter);
        adapter.setItems(recommendations);
        listView.addFooterView(emptyFooter);
    }

    @Override
    public void onJsonTaskResult(SuningJsonTask task, SuningNetResult result) {
        // Replies are told apart by task class rather than by id.
        if (task instanceof CourierReviewListTask) {
            // Only the latest list request is applied.
            if (task != listTask) {
                return;
            }
            if (result.isSuccess()) {
                // Appends only for a load-more outside a refresh; items already present by
                // CourierFeedback's equals are skipped.
                if (loadingMore && !refreshing) {
                    ArrayList<CourierFeedback> items = (ArrayList<CourierFeedback>) result.getData();
                    for (int i = 0; i < items.size(); i++) {
                        if (!this.items.contains(items.get(i))) {
                            this.items.add(this.items.size(), items.get(i));
                        }
                    }
                    loadingMore = false;
                } else {
                    // Replace path for the first load and refresh; it also stops the pull header.
                    this.items = (ArrayList<CourierFeedback>) result.getData();
                    listView.stopRefresh();
                }
                adapter.setItems(this.items);
                loadingFooter.setVisibility(View.GONE);
            } else {
                // A failed load-more steps page back so the next scroll retries the same page;
                // during a refresh page is left as is.
                if (loadingMore) {
                    if (!refreshing) {
                        page -= 1;
                    }
                    loadingMore = false;
                }
                listView.stopRefresh();
                loadingFooter.setVisibility(View.GONE);
            }
        } else if (task instanceof CourierReviewCountTask) {
            if (result.isSuccess()) {
                totalCount = (Integer) result.getData();
            }
        } else if (task instanceof RecommendSkuTask) {
            if (result.isSuccess()) {
                recommendations = (List<SuggestedGoods>) result.getData();
            }
        }
    }

    @Override
    public void onLoadMore() {
        ToastUtil.showToast("加载更多");
    }

    private void loadItems(int page, int numPerPage) {
        CourierReviewListTask task = new CourierReviewListTask();
        task.setParams("654775457142616B31414F6642392F686B30524445513D3D", page + "", numPerPage + "");
        // Recorded before execution, so onJsonTaskResult can drop replies from older requests.
        listTask = task;
        if (!refreshing) {
            task.setLoadingType(0);
        }
        executeTask(task);
    }
}
