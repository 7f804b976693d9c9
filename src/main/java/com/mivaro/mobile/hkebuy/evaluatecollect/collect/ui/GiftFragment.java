/*
 * Shows the user's favorite shops for one tag in a paged list of 20 per request, with
 * pull-to-refresh, paging when an idle scroll reaches the bottom, delete by long press, and a
 * footer of recommended shops. Each request is a task with a numeric id started through
 * executeTask, and onJsonTaskResult switches on that id to apply each reply. A reply that replaces
 * the list starts a chain: a recommend-user id request, then a recommendation-params request,
 * whose reply decides which empty footer is added. Paging state is shared by the scroll callbacks,
 * tab clicks, refresh and the result handler, and tab clicks and refresh reset it to page one.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.collect.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.mivaro.mobile.hkebuy.favorite.shop.model.FavoriteShop;
import com.mivaro.mobile.hkebuy.favorite.shop.model.ShopFavoritePage;
import com.mivaro.mobile.hkebuy.favorite.shop.model.ShopSkuGroup;
import com.mivaro.mobile.hkebuy.favorite.shop.model.ShopTag;
import com.mivaro.mobile.hkebuy.favorite.shop.task.DeleteFavoriteShopTask;
import com.mivaro.mobile.hkebuy.favorite.shop.task.FavoriteShopListTask;
import com.mivaro.mobile.hkebuy.favorite.shop.task.RecommendFavoriteShopsTask;
import com.mivaro.mobile.hkebuy.favorite.shop.task.RecommendParamsTask;
import com.mivaro.mobile.hkebuy.favorite.shop.task.ShopTagsTask;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class GiftFragment extends BaseFragment implements XListView.OnRefreshListener, XListView.OnLoadMoreListener {
    private StoreEvaluateAdapter adapter;
    private CListView listView;
    private LinearLayout loadMoreLayout;
    private ArrayList<FavoriteShop> favoriteShops = new ArrayList<>();
    private String tagName;
    /**
     * True while a next-page request is pending. The list reply uses it to choose between
     * appending and replacing, and a failed reply uses it to roll currentPage back.
     */
    private boolean loadingMore = false;
    /**
     * Set by a tab click or refresh and cleared only by the next onScrollStateChanged, which it
     * swallows. While set, loadFavorites leaves the task's loading type unchanged and the list
     * reply replaces the list.
     */
    private boolean ignoreNextScroll = false;
    private boolean refreshing = false;
    /**
     * Server-reported favorite count. Only a replacing list reply updates it, and both paging and
     * the short-list footer compare it against multiples of 20.
     */
    private int totalCount;
    /**
     * Set by onScroll when the last row is visible and cleared only after a next-page request
     * starts.
     */
    boolean reachedBottom = false;
    /**
     * One-based number of the last page requested. It is raised before a page request and lowered
     * again if that request fails.
     */
    private int currentPage = 1;
    private CollectTab collectTab;
    private LinearLayout emptyFooter;
    /**
     * This counter and emptyHintCount keep the empty footer from being added more than once per
     * list session. A tab click or refresh resets both to zero.
     */
    private int emptyFooterCount = 0;
    private int emptyHintCount = 0;
    /**
     * Records whether the last list request failed. The recommendation reply uses it to show the
     * footer with the hint text.
     */
    private boolean loadFailed = false;
    private StoreRecommendAdapter recommendAdapter;
    List<ShopSkuGroup> recommendGroups = new ArrayList<>();
    /**
     * List position of the long-pressed row. Like item clicks, it maps to favoriteShops index
     * position minus one.
     */
    private int longPressPosition = -1;
    /**
     * The most recent list task. Replies from any earlier list task are dropped in
     * onJsonTaskResult.
     */
    private FavoriteShopListTask listTask;
    /**
     * onItemLongClick returns false, so Android may also deliver an item click for the same press.
     * This flag swallows that one click.
     */
    private boolean suppressClick = false;
    /**
     * Created in onCreate with no looper argument, so it posts to the thread that created the
     * fragment.
     */
    private Handler handler;
    private StoreCollectedActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        // The fragment must be hosted by StoreCollectedActivity, or this cast throws
        // ClassCastException.
        activity = (StoreCollectedActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.evaluate_fragment_collect_new, container, false);
        listView = (CListView) view.findViewById(R.id.list);
        collectTab = (CollectTab) view.findViewById(R.id.collect_tab_id);
        // The footer is added before setAdapter, which older Android releases require for ListView
        // footers. It starts hidden and onScrollStateChanged shows it while a page loads.
        View loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.view_pullupload_footer, null);
        Button load = (Button) loadMoreView.findViewById(R.id.btn_pul_load);
        loadMoreLayout = (LinearLayout) loadMoreView.findViewById(R.id.ll_pul_load);
        loadMoreLayout.setVisibility(View.GONE);
        load.setVisibility(View.GONE);
        listView.addFooterView(loadMoreView);
        String cityCode = this.getLocationService().getCityPDCode();
        String districtB2cCode = this.getLocationService().getDistrictB2CCode();
        // The adapter starts with no items. Every list reply fills it through setItems.
        adapter = new StoreEvaluateAdapter(getActivity(), null, cityCode, districtB2cCode);
        listView.setAdapter(adapter);
        currentPage = 1;
        // Loads the first page with tagName still null, because no tab has been clicked yet.
        loadFavorites(1, 20);
        loadTags();
        initListeners();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the prices the adapter has cached. refresh does the same after a pull-to-refresh.
        adapter.clearPriceCache();
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Marks the bottom once the last row is on screen, for example rows 15 to 19 visible out
        // of 20. A list with no rows never counts.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount!=0) {
            reachedBottom = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Swallows the first scroll-state change after a tab click or refresh, which also clears
        // the flag so later loads see a normal state.
        if (ignoreNextScroll) {
            ignoreNextScroll = false;
            return;
        }
        // Paging runs only when the list is idle at the bottom and no page is already loading,
        // which the visible loading footer indicates.
        if (reachedBottom && AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState
                && loadMoreLayout.getVisibility() == View.GONE) {
            // Example with totalCount 45: page 1 gives 20 <= 45 and requests page 2, then page 2
            // gives 40 <= 45 and requests page 3. At page 3, 60 > 45 takes the next branch.
            if (20 * currentPage <= totalCount) {
                loadMoreLayout.setVisibility(View.VISIBLE);
                currentPage++;
                loadingMore = true;
                loadFavorites(currentPage, 20);
                reachedBottom = false;
            } else if ((20 * currentPage > totalCount)
                    && currentPage > 1 && emptyFooterCount == 0 && emptyHintCount == 0) {
                // Adds the recommendations-only footer when the last page is reached. With
                // totalCount below 20, currentPage stays 1, so the short-list footer comes from
                // the recommendation reply instead.
                showEmptyFooter(true);
                emptyFooterCount++;
            }
        }
    }

    /**
     * 刷新适配器
     */
    public void refreshAdapter() {
        // The recommendation adapter is created only when a footer with recommendations is added,
        // so before that nothing is redrawn.
        if (recommendAdapter != null) {
            recommendAdapter.notifyDataSetChanged();
        }
    }

    public void initListeners() {
        // Paging through the list's own load-more is switched off. Pages are requested from
        // onScrollStateChanged instead.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this, 1);
        listView.setOnScrollListener(this);

        collectTab.setOnTabClickListener(new CollectTab.OnTabClickListener() {

            @Override
            public void onTabClick(ShopTag tab) {
                // A tab change clears the old footer and paging state, then reloads page one for
                // the new tag, mirroring refresh.
                listView.removeFooterView(emptyFooter);
                tagName = tab.tagName;
                emptyFooterCount = 0;
                currentPage = 1;
                loadingMore = false;
                emptyHintCount = 0;
                ignoreNextScroll = true;
                loadFavorites(currentPage, 20);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (suppressClick) {
                    suppressClick = false;
                    return;
                }
                // List position i maps to favoriteShops index i - 1. Positions outside the list,
                // such as the footer, are ignored.
                if (favoriteShops != null && favoriteShops.size() > 0 && (i - 1) < favoriteShops.size() && (i-1) >= 0) {
                    StatisticsTools.setClickEvent("6010106");
                    String shopId = favoriteShops.get(i-1).shopId;
                    PageRouterUtils.getInstance().route(0, 1115, shopId);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                suppressClick = true;
                longPressPosition = i;
                showDialog(null, getResources().getString(R.string.collect_dialog_title),
                        getResources().getString(R.string.cancel), cancelListener,
                        getResources().getString(R.string.pub_confirm), confirmListener);
                // Returning false leaves the press unconsumed, which is why suppressClick exists.
                return false;
            }

            View.OnClickListener cancelListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            };
            View.OnClickListener confirmListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("6010109");
                    // Uses the position stored at long-press time and applies the same i - 1
                    // mapping and range check as item clicks.
                    if (favoriteShops != null && favoriteShops.size() > 0 && (longPressPosition - 1) < favoriteShops.size() && (longPressPosition - 1) >= 0) {
                        String shopId = favoriteShops.get(longPressPosition - 1).shopId;
                        deleteFavorite(shopId);
                    }

                }
            };
        });
    }

    @Override
    public View initContent(View view) {
        return view;
    }

    /**
     * Adds a newly inflated footer on each call. When ifShow is true, only the recommendation grid
     * is shown. When false, the no-new-store text and the browse link are shown as well. The
     * emptyFooter field keeps only the latest footer, and that is the one a refresh or tab click
     * removes.
     */
    private void showEmptyFooter(final boolean ifShow) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The runnable runs later, so the fragment may have been detached by then. Without
                // an activity, nothing is inflated.
                if (getActivity() == null) return;
                emptyFooter = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.activity_empty_collect_store_list_layout, null);
                TextView textView = (TextView) emptyFooter.findViewById(R.id.empty_hint_text);
                TextView goAround = (TextView) emptyFooter.findViewById(R.id.goAroundTv);
                RelativeLayout rlRecommandLine = (RelativeLayout) emptyFooter.findViewById(R.id.rl_recommand_line);
                textView.setText(R.string.collect_no_new_store);
                if (ifShow) {
                    textView.setVisibility(View.GONE);
                    goAround.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                    goAround.setVisibility(View.VISIBLE);
                }
                listView.addFooterView(emptyFooter);

                GridView gylgRecommand = (GridView) emptyFooter.findViewById(R.id.gylg_recommand);
                // The recommendation grid and its divider line appear only when the last
                // recommendation reply held at least one group.
                if (recommendGroups != null && recommendGroups.size() > 0) {
                    recommendAdapter = new StoreRecommendAdapter((StoreCollectedActivity) getActivity());
                    recommendAdapter.setMode(1);
                    gylgRecommand.setAdapter(recommendAdapter);
                    recommendAdapter.setItems(recommendGroups);
                    rlRecommandLine.setVisibility(View.VISIBLE);

                } else {
                    rlRecommandLine.setVisibility(View.GONE);
                }
                goAround.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ActivityNavigator(activity).openWebView(SuningUrl.C_M_SUNING_COM + "goodshop_subject.html");
                    }
                });
            }
        });
    }

    public static GiftFragment newInstance() {
        // No arguments are set, so all state starts from the field initializers.
        GiftFragment fragment = new GiftFragment();
        return fragment;
    }

    private void refresh() {
        listView.removeFooterView(emptyFooter);
        loadingMore = false;
        ignoreNextScroll = true;
        refreshing = true;
        currentPage = 1;
        emptyFooterCount = 0;
        emptyHintCount = 0;
        // The first page is reloaded and, because ignoreNextScroll is set, its reply replaces the
        // list, resets totalCount and stops the refresh animation.
        loadFavorites(1, 20);
        adapter.clearPriceCache();
    }

    /**
     * 删除收藏的门店 id=36882
     *
     * @param shopId 门店标识
     */
    private void deleteFavorite(String shopId) {
        DeleteFavoriteShopTask task = new DeleteFavoriteShopTask();
        // The id routes the reply to the delete case in onJsonTaskResult, which reads the shop id
        // back from this task.
        task.setId(36882);
        task.setShopId(shopId);
        task.setLoadingType(0);
        executeTask(task);
    }

    private void loadRecommendParams(String custNo) {
        UserService userService = this.getUserService();
        // Nothing is requested when the user is not logged in. recommendGroups then keeps its last
        // value and no footer is added by this chain.
        if (isLogin()) {
            userService.queryUserInfo(false, new UserService.QueryUserInfoCallback() {
                @Override
                public void onQueryFail(int i, String error) {
                    RecommendParamsTask task = new RecommendParamsTask();
                    task.setId(36880);
                    String cityCode = getLocationService().getCityPDCode();
                    String deviceId = getDeviceInfoService().deviceId;
                    // If the user query fails, an empty customer number is sent, with loading type
                    // 0. On success, custNum from the returned UserInfo is sent instead, with
                    // loading type 1.
                    task.setParams("1-33", cityCode, deviceId, "", custNo);
                    task.setLoadingType(0);
                    executeTask(task);
                }

                @Override
                public void onQuerySuccess(UserInfo userInfo) {
                    RecommendParamsTask task = new RecommendParamsTask();
                    task.setId(36880);
                    String cityCode = getLocationService().getCityPDCode();
                    String deviceId = getDeviceInfoService().deviceId;
                    task.setParams("1-33", cityCode, deviceId, userInfo.custNum, custNo);
                    task.setLoadingType(1);
                    executeTask(task);
                }
            });
        }

    }

    private void loadRecommendUser() { //智能推荐用户id
        RecommendFavoriteShopsTask task = new RecommendFavoriteShopsTask();
        // Its reply supplies the id passed to loadRecommendParams.
        task.setId(36873);
        task.setLoadingType(0);
        executeTask(task);
    }

    private void loadTags() {
        ShopTagsTask task = new ShopTagsTask();
        task.setId(36881);
        // The tags returned by this request fill collectTab, whose clicks set tagName for later
        // list requests.
        task.setTagType("2");
        task.setLoadingType(0);
        executeTask(task);
    }

    @Override
    public void onJsonTaskResult(SuningJsonTask task, SuningNetResult result) {
        switch (task.getId()) {
            case 36872:  // 关注门店列表
                // Only the latest list request is applied.
                if (task != listTask) {
                    break;
                }
                if (result.isSuccess()) {
                    // Only a page requested from onScrollStateChanged appends. A tab change or
                    // refresh sets ignoreNextScroll, so its result replaces the list and resets
                    // totalCount.
                    if (loadingMore && !ignoreNextScroll) {
                        ShopFavoritePage page = (ShopFavoritePage) result.getData();
                        List<FavoriteShop> shops = page.getShops();
                        // The cast requires the page's list to be an ArrayList. Shops already
                        // present, as judged by contains, are skipped so that an overlapping page
                        // adds no duplicates.
                        ArrayList<FavoriteShop> list = (ArrayList<FavoriteShop>) shops;
                        for (int i = 0; i < list.size(); i++) {
                            if (!favoriteShops.contains(list.get(i))) {
                                favoriteShops.add(favoriteShops.size(), list.get(i));
                            }
                        }
                        loadingMore = false;
                    } else {
                        ShopFavoritePage page = (ShopFavoritePage) result.getData();
                        totalCount = page.getFavoriteCount();
                        // The list object from the page becomes the working list, and later
                        // appends and deletes change that object.
                        favoriteShops = (ArrayList<FavoriteShop>) page.getShops();
                        listView.stopRefresh();
                        if (refreshing) {
                            refreshing = false;
                        }
                        // Each replacing reply restarts the recommendation chain that decides the
                        // empty footer.
                        loadRecommendUser();
                    }
                    loadMoreLayout.setVisibility(View.GONE);
                    loadFailed = false;
                } else {
                    loadFailed = true;
                    listView.stopRefresh();
                    loadMoreLayout.setVisibility(View.GONE);
                    if (!loadingMore) {
                        // When a first page or a refresh fails, the list is emptied and
                        // recommendations are still requested so the footer with the hint can be
                        // shown.
                        favoriteShops = new ArrayList<FavoriteShop>();
                        loadRecommendUser();
                    } else {
                        // When a next page fails, currentPage is rolled back, so the next idle
                        // scroll at the bottom asks for the same page again.
                        currentPage--;
                        loadingMore = false;
                    }
                }
                adapter.setItems(favoriteShops);
                break;
            case 36873:  // 智能推荐用户id
                if (result.isSuccess()) {
                    String custNo = (String) result.getData();
                    loadRecommendParams(custNo);
                }
                break;
            case 36880:  // 智能推荐参数
                if (result.isSuccess()) {
                    recommendGroups = (List<ShopSkuGroup>) result.getData();
                    // A failed list gets the footer with the no-new-store text. A list shorter
                    // than one page gets the recommendations-only footer, for example totalCount
                    // 12 < 20. Each case adds a footer only once per session.
                    if (loadFailed && emptyHintCount == 0) {
                        showEmptyFooter(false);
                        emptyHintCount++;
                    } else if (totalCount < 20 && emptyHintCount == 0) {
                        showEmptyFooter(true);
                        emptyHintCount++;
                    }
                }
                break;
            case 36881:  // 获取标签数据
                if (result.isSuccess()) {
                    List<ShopTag> tabs = (List<ShopTag>) result.getData();
                    collectTab.setData(tabs);
                }
                break;
            case 36882:  // 删除收藏的门店
                // The shop id comes from the task rather than longPressPosition, so the removal
                // still matches the right shop if the list changed meanwhile.
                String deletedShopId = ((DeleteFavoriteShopTask) task).getShopId();
                if (result.isSuccess()) {
                    // The removal uses the shop id sent with the delete, and only after the server
                    // confirms the delete. If the list becomes empty, the first page and footer
                    // are reloaded.
                    int index = -1;
                    for (int i = 0; i < favoriteShops.size(); i++) {
                        if (TextUtils.equals(deletedShopId, favoriteShops.get(i).shopId)) {
                            index = i;
                            break;
                        }
                    }
                    if (index >= 0) {
                        favoriteShops.remove(index);
                        if (favoriteShops.size() <= 0) {
                            refresh();
                        }
                        adapter.setItems(favoriteShops);
                        // Marks the host activity's all-stores view for reloading. The toast
                        // appears only when the shop was found in the current list.
                        activity.setAllStoreNeedsRefresh(true);
                        ToastUtil.showToast(R.string.favor_cancel_success);
                    }
                }
                break;

        }
    }

    @Override
    public void onLoadMore() {
        // Only shows a toast, because pull-load is switched off in initListeners.
        ToastUtil.showToast("加载更多");
    }

    /**
     * 请求关注门店列表 id = 36872
     *
     * @param pageNo   the page number starts from 1
     * @param pageSize the number of shops per page
     */
    public void loadFavorites(int pageNo, int pageSize) {
        FavoriteShopListTask task = new FavoriteShopListTask();
        task.setId(36872);
        task.setQueryParams("coupon", tagName, pageNo, pageSize);
        // Recorded before execution, so a reply to an earlier list request that arrives later is
        // dropped.
        listTask = task;
        // After a tab click or refresh, the task's default loading type is kept. Otherwise type 0
        // is set.
        if (!ignoreNextScroll) {
            task.setLoadingType(0);
        }
        executeTask(task);
    }
}
