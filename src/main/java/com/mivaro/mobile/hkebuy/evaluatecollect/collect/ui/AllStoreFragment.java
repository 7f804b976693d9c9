/*
 * Shows the user's favorite shops as a paged list with category tabs, long-press removal and a
 * recommendation footer. onCreateView sends the first page request and the tag request, and
 * onJsonTaskResult routes every network reply by its task id, always ending list replies by
 * handing stores to the adapter. A list reply that replaces the list starts a chain: a
 * customer-number request, then a recommendation request, and on success possibly one footer.
 * Scroll callbacks page forward 20 shops at a time while page*20 does not exceed totalCount. The
 * flags loading, suppressScroll and refreshing decide whether a list reply appends or replaces.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.collect.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.BaseFragment;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.collect.store.adapter.StoreEvaluateAdapter;
import com.mivaro.mobile.hkebuy.collect.store.adapter.StoreRecommendAdapter;
import com.mivaro.mobile.hkebuy.evaluatecollect.collect.custom.CListView;
import com.mivaro.mobile.hkebuy.evaluatecollect.collect.custom.CollectTab;
import com.mivaro.mobile.hkebuy.evaluatecollect.collect.custom.XListView;
import com.mivaro.mobile.hkebuy.favorite.shop.model.ShopFavoritePage;
import com.mivaro.mobile.hkebuy.favorite.shop.model.ShopSkuGroup;
import com.mivaro.mobile.hkebuy.favorite.shop.model.FavoriteShop;
import com.mivaro.mobile.hkebuy.favorite.shop.model.ShopTag;
import com.mivaro.mobile.hkebuy.favorite.shop.task.RecommendFavoriteShopsTask;
import com.mivaro.mobile.hkebuy.favorite.shop.task.ShopTagsTask;
import com.mivaro.mobile.hkebuy.favorite.shop.task.DeleteFavoriteShopTask;
import com.mivaro.mobile.hkebuy.favorite.shop.task.FavoriteShopListTask;
import com.mivaro.mobile.hkebuy.favorite.shop.task.RecommendParamsTask;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class AllStoreFragment extends BaseFragment implements XListView.OnRefreshListener, XListView.OnLoadMoreListener {

    private CListView listView;
    private StoreEvaluateAdapter adapter;
    private CollectTab collectTab;
    private LinearLayout emptyFooter;
    /**
     * Favorite count taken from the last replacing list reply; compared with page*20 to decide
     * whether another page exists, and with 20 to decide whether a short list gets the footer.
     */
    private int totalCount;
    /**
     * Rows shown by the adapter; a list position maps to index position minus one. Replacing
     * replies swap the whole list, load-more replies append to it.
     */
    private ArrayList<FavoriteShop> stores = new ArrayList<>();
    private Handler handler;
    /**
     * True while a load-more page is outstanding; it makes the next list reply append, and on
     * failure makes it roll page back instead of clearing the list.
     */
    private boolean loading = false;
    /**
     * Set by a tab switch or resetList; it skips the next scroll-state change, forces the next
     * list reply to replace, and makes loadStores leave the task's loading type unset.
     */
    private boolean suppressScroll = false;
    private boolean refreshing = false;
    /**
     * Set by onScroll once the last row is visible and cleared only when a load-more is started.
     */
    boolean atBottom = false;
    private int page = 1;
    /**
     * Counters used as once-only flags, so each footer path adds at most one footer until a tab
     * switch or resetList sets them back to zero.
     */
    private int emptyLoads = 0;
    private int recommendLoads = 0;
    private LinearLayout loadingFooter;
    private StoreCollectedActivity activity;
    private String categoryId;
    /**
     * Outcome of the last list reply; chooses the showEmptyView(false) variant when
     * recommendations arrive.
     */
    private boolean loadFailed = false;
    private StoreRecommendAdapter recommendAdapter;
    /**
     * Written by the recommendation reply and read when the posted showEmptyView runnable builds
     * the footer grid.
     */
    List<ShopSkuGroup> recommendList = new ArrayList<>();
    /**
     * Raw list position of the last long press, read later by confirmListener after the dialog
     * closes.
     */
    private int longPressPosition = -1;
    private boolean longPressing = false;
    /**
     * Most recent list request; replies from any earlier list request are dropped.
     */
    private FavoriteShopListTask listTask;

    @Override
    public void onViewClick(View v) {}

    public static AllStoreFragment newInstance() {
        AllStoreFragment f = new AllStoreFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        // The host must be a StoreCollectedActivity: its loading indicator and refresh flags are
        // used later.
        activity = (StoreCollectedActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.evaluate_fragment_collect_new, container, false);
        listView = (CListView) v.findViewById(R.id.list);
        collectTab = (CollectTab) v.findViewById(R.id.collect_tab_id);

        // The paging footer is added before setAdapter, which older ListView versions require; it
        // stays hidden until a load-more starts.
        View footerView = getActivity().getLayoutInflater().inflate(R.layout.view_pullupload_footer, null);
        Button btnmore = (Button) footerView.findViewById(R.id.btn_pul_load);
        loadingFooter = (LinearLayout) footerView.findViewById(R.id.ll_pul_load);
        loadingFooter.setVisibility(View.GONE);
        btnmore.setVisibility(View.GONE);
        listView.addFooterView(footerView);

        String cityCode = getLocationService().getCityPDCode();
        String pbCode = getLocationService().getDistrictB2CCode();
        // The adapter starts with no items and is filled through setItems from onJsonTaskResult.
        adapter = new StoreEvaluateAdapter(getActivity(), null, cityCode, pbCode);
        listView.setAdapter(adapter);
        page = 1;

        // The loading indicator shown here is hidden in the list reply branch, whether it
        // succeeded or failed.
        activity.showLoading();
        // categoryId is still null for this first request; only a tab click sets it.
        loadStores(page, 20);
        requestCollectCategories();
        setupListeners();

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // resetList also clears this cache on each reload, so cached prices never outlive a reload
        // or the fragment.
        adapter.clearPriceCache();
    }

    private void requestCollectCategories() {
        ShopTagsTask task = new ShopTagsTask();
        // Id 36870 is what onJsonTaskResult matches to feed the returned tags into collectTab.
        task.setId(36870);
        task.setTagType("2");
        task.setLoadingType(0);
        executeTask(task);
    }

    @Override
    public void onRefresh() {
        resetList();
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible 3 plus 7 visible is 10, equal to total 10, so atBottom is set; a
        // total of 0 is excluded so an empty list never counts as bottom.
        int top = (firstVisibleItem + visibleItemCount);
        if (top == totalItemCount && totalItemCount != 0) {
            atBottom = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The first scroll-state change after a tab switch or reset only clears the flag, so that
        // change cannot trigger a load-more.
        if (suppressScroll) {
            suppressScroll = false;
            return;
        }
        // A load-more needs the bottom reached, scrolling stopped, and no page outstanding; a
        // visible paging footer marks an outstanding page.
        if (atBottom && scrollState == SCROLL_STATE_IDLE && loadingFooter.getVisibility() == View.GONE) {// 加载更多
            // Example with totalCount 45: page 1 gives 20<=45, load page 2; page 2 gives 40<=45,
            // load page 3; page 3 gives 60>45 with page>1, so the footer branch runs.
            if (page * 20 <= totalCount) {
                loadingFooter.setVisibility(View.VISIBLE);
                page += 1;
                loading = true;
                loadStores(page, 20);
                atBottom = false;
            } else if (page * 20 > totalCount && page > 1) {
                // The footer is added here once, and not at all if the recommendation reply
                // already added one.
                if (emptyLoads == 0 && recommendLoads == 0) {
                    showEmptyView(true);
                    emptyLoads ++;
                }
            }
        }
    }

    /**
     * Redraws the recommendation grid only if a footer has already built its adapter.
     */
    public void refreshRecommend() {
        if (recommendAdapter != null) {
            recommendAdapter.notifyDataSetChanged();
        }
    }

    public void setupListeners() {
        // XListView's own pull-load is off; paging is driven by onScroll and onScrollStateChanged
        // instead.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this, 1);
        listView.setOnScrollListener(this);
        collectTab.setOnTabClickListener(new CollectTab.OnTabClickListener() {
            @Override
            public void onTabClick(ShopTag shopTag) {
                // Resets paging state as resetList does, but filters by the tag name, asks for the
                // customer number directly, and neither sets refreshing nor clears the price
                // cache.
                listView.removeFooterView(emptyFooter);
                categoryId = shopTag.tagName;
                loading = false;
                emptyLoads = 0;
                page = 1;
                recommendLoads = 0;
                suppressScroll = true;
                loadStores(page, 20);
                requestCustNum();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the click that follows a long press is ignored
                if (longPressing) {
                    longPressing = false;
                    return;
                }
                if (stores != null && stores.size() > 0) {
                    // Example: position 1 maps to stores[0]; positions outside 0..size-1, such as
                    // footer rows, are ignored.
                    int pos = position - 1;
                    if (pos < stores.size() && pos >= 0) {
                        StatisticsTools.setClickEvent("6010106");
                        String shopId = stores.get(pos).shopId;
                        PageRouterUtils.getInstance().route(0, 1115, shopId);
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning false lets the list still deliver an item click on release, which the
                // longPressing flag absorbs.
                longPressing = true;
                longPressPosition = i;
                showDialog(null, getResources().getString(R.string.collect_dialog_title),
                        getResources().getString(R.string.cancel),cancelListener,
                        getResources().getString(R.string.pub_confirm),confirmListener);
                return false;
            }
        });
    }

    View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {}
    };

    View.OnClickListener confirmListener = new View.OnClickListener() {
        // Maps the saved long-press position to a stores index the same way as an item click, then
        // asks the server to delete that shop.
        @Override
        public void onClick(View view) {
            StatisticsTools.setClickEvent("6010109");
            if (stores != null && stores.size() > 0) {
                int pos = longPressPosition - 1;
                if (pos < stores.size() && pos >= 0) {
                    String shopId = stores.get(pos).shopId;
                    cancelCollect(shopId);
                }
            }
        }
    };

    private void showEmptyView(final boolean startLoad) {
        // Posted to the handler so the footer is built on a later main-loop pass; it is skipped
        // when the fragment has been detached by then.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // Each call inflates a new footer and overwrites emptyFooter, so only the latest
                // one is removed by a tab switch or reset.
                emptyFooter = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.activity_empty_collect_store_list_layout, null);
                TextView emptyTxt = (TextView) emptyFooter.findViewById(R.id.empty_hint_text);
                TextView goAround = (TextView) emptyFooter.findViewById(R.id.goAroundTv);
                RelativeLayout recLine = (RelativeLayout) emptyFooter.findViewById(R.id.rl_recommand_line);
                emptyTxt.setText(R.string.collect_no_store);
                // startLoad true hides the hint and link and is used when shops exist but the list
                // ended or is short; false shows them after a failed load.
                if (startLoad) {
                    emptyTxt.setVisibility(View.GONE);
                    goAround.setVisibility(View.GONE);
                } else {
                    emptyTxt.setVisibility(View.VISIBLE);
                    goAround.setVisibility(View.VISIBLE);
                }

                GridView gridView = (GridView) emptyFooter.findViewById(R.id.gylg_recommand);
                // The grid's adapter and its divider line appear only when recommendations are
                // non-empty.
                if (recommendList != null && recommendList.size() > 0) {
                    recommendAdapter = new StoreRecommendAdapter((StoreCollectedActivity) getActivity());
                    recommendAdapter.setMode(0);
                    gridView.setAdapter(recommendAdapter);
                    recommendAdapter.setItems(recommendList);
                    recLine.setVisibility(View.VISIBLE);
                } else {
                    recLine.setVisibility(View.GONE);
                }
                listView.addFooterView(emptyFooter);
                goAround.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new ActivityNavigator(activity).openWebView(
                                SuningUrl.C_M_SUNING_COM + "goodshop_subject.html");
                    }
                });
            }
        });
    }

    private void cancelCollect(String shopId) {
        // Id 36871 routes the reply to the deletion branch, which reads the shop id back from this
        // task.
        DeleteFavoriteShopTask task = new DeleteFavoriteShopTask();
        task.setId(36871);
        task.setShopId(shopId);
        task.setLoadingType(0);
        executeTask(task);
    }

    @Override
    public void onJsonTaskResult(SuningJsonTask task, SuningNetResult result) {
        // Replies are dispatched by the id set on each task: 36864 list, 36871 delete, 36870 tags,
        // 36868 customer number, 36869 recommendations.
        int type = task.getId();
        switch (type) {
            case 36864:
                // Only the latest list request is applied.
                if (task != listTask) {
                    break;
                }
                if (result.isSuccess()) {
                    // Appends only for a load-more outside a suppressed reload; shops already in
                    // stores, judged by FavoriteShop's equals, are skipped.
                    if (loading && !suppressScroll) {
                        List<FavoriteShop> items = ((ShopFavoritePage) result.getData()).getShops();
                        for (int i = 0; i < items.size(); i++) {
                            if (!stores.contains(items.get(i))) {
                                stores.add(stores.size(), items.get(i));
                            }
                        }
                        loading = false;
                    } else {
                        // Replace path for the first load, a tab switch or a reset: it refreshes
                        // totalCount, stops the pull header and starts the recommendation chain.
                        ShopFavoritePage page = (ShopFavoritePage) result.getData();
                        totalCount = page.getFavoriteCount();
                        stores = (ArrayList<FavoriteShop>) page.getShops();
                        listView.stopRefresh();
                        if (refreshing) {
                            refreshing = false;
                        }
                        requestCustNum();
                    }
                    loadingFooter.setVisibility(View.GONE);
                    loadFailed = false;
                } else {
                    // A failed list marks loadFailed so a later recommendation reply shows the
                    // full empty view.
                    loadFailed = true;
                    listView.stopRefresh();
                    loadingFooter.setVisibility(View.GONE);
                    // A failed first or reset load clears the list; a failed load-more steps page
                    // back, for example from 3 to 2, so the next scroll requests page 3 again.
                    if (!loading) {
                        stores = new ArrayList<>();
                        requestCustNum();
                    } else {
                        page -= 1;
                        loading = false;
                    }
                }
                adapter.setItems(stores);
                activity.hideLoading();
                break;
            case 36871:
                String deletedShopId = ((DeleteFavoriteShopTask) task).getShopId();
                if (result.isSuccess()) {
                    // The shop is found by the id sent in the delete request, not by the position
                    // saved at long press time.
                    int pos = -1;
                    for (int i = 0; i < stores.size(); i++) {
                        if (deletedShopId != null && deletedShopId.equals(stores.get(i).shopId)) {
                            pos = i;
                            break;
                        }
                    }
                    // If the shop is no longer in stores, for example because the list was
                    // replaced meanwhile, nothing changes and no toast is shown.
                    if (pos < 0) {
                        return;
                    } else {
                        stores.remove(pos);
                        // Removing the last shop triggers a full reload from page 1.
                        if (stores.size() <= 0) {
                            resetList();
                        }
                        adapter.setItems(stores);
                        // Marks the activity's other two lists for reload after a shop is removed.
                        activity.setGiftNeedsRefresh(true);
                        activity.setNewNeedsRefresh(true);
                        ToastUtil.showToast(R.string.favor_cancel_success);
                    }
                }
                break;
            case 36870:
                if (result.isSuccess()) {
                    List<ShopTag> items = (List<ShopTag>) result.getData();
                    collectTab.setData(items);
                }
                break;
            case 36868:
                if (result.isSuccess()) {
                    // The reply data is passed on as the customer number for the recommendation
                    // request.
                    String custee = (String) result.getData();
                    loadRecommend(custee);
                }
                break;
            case 36869:
                if (result.isSuccess()) {
                    recommendList = (List<ShopSkuGroup>) result.getData();
                    // Example: a failed list gives showEmptyView(false); success with totalCount
                    // 12 gives showEmptyView(true); totalCount 30 adds nothing here, leaving the
                    // footer to scrolling.
                    if (loadFailed && recommendLoads == 0) {
                        showEmptyView(false);
                        recommendLoads ++;
                    } else if (totalCount < 20 && recommendLoads == 0) {
                        showEmptyView(true);
                        recommendLoads ++;
                    }
                }
                break;
            default:
                break;
        }
    }

    private void loadRecommend(final String custNum) {
        UserService userService = getUserService();
        // Nothing is requested when the user is not logged in, so this path then adds no footer.
        if (isLogin()) {
            final boolean forceUploadUserInfo = false;
            userService.queryUserInfo(forceUploadUserInfo, new UserService.QueryUserInfoCallback() {
                @Override
                public void onQueryFail(int errorCode, String errorMsg) {
                    // When the user query fails, the request still goes out with an empty user
                    // customer number.
                    RecommendParamsTask task = new RecommendParamsTask();
                    task.setId(36869);
                    task.setParams("1-33", getLocationService().getCityPDCode(), getDeviceInfoService().deviceId, "", custNum);
                    task.setLoadingType(0);
                    executeTask(task);
                }

                @Override
                public void onQuerySuccess(UserInfo userInfo) {
                    RecommendParamsTask task = new RecommendParamsTask();
                    task.setId(36869);
                    task.setParams("1-33", getLocationService().getCityPDCode(), getDeviceInfoService().deviceId,
                            userInfo.custNum, custNum);
                    task.setLoadingType(1);
                    executeTask(task);
                }
            });
        }
    }

    private void requestCustNum() {
        RecommendFavoriteShopsTask task = new RecommendFavoriteShopsTask();
        task.setId(36868);
        task.setLoadingType(0);
        executeTask(task);
    }

    @Override
    public void onLoadMore() {
        // Pull-load is disabled in setupListeners, so this only shows a toast if it is ever
        // called.
        ToastUtil.showToast("加载更多");
    }

    public void loadStores(int pageNum, int pageSize) {
        FavoriteShopListTask task = new FavoriteShopListTask();
        task.setId(36864);
        task.setQueryParams("all",categoryId, pageNum, pageSize);
        // Recorded before execution, so a reply can be matched against the latest request.
        listTask = task;
        if (!suppressScroll) {
            task.setLoadingType(0);
        }
        executeTask(task);
    }

    /**
     * Resets the same state as a tab click plus refreshing; categoryId is kept, so the reload
     * stays in the current tab.
     */
    private void resetList() {
        listView.removeFooterView(emptyFooter);
        loading = false;
        suppressScroll = true;
        refreshing = true;
        page = 1;
        emptyLoads = 0;
        recommendLoads = 0;
        loadStores(1, 20);
        adapter.clearPriceCache();
    }
}
