/*
 * Shows the user's favorite shops for the "new" query in a pull-to-refresh list, loaded 20 rows
 * per page, with tag tabs above that filter the list. Every request is sent through executeTask
 * with an id, and every result comes back into onJsonTaskResult, which switches on that id to
 * handle list pages, the custNum string, recommended shops, tags and deletes. A first load,
 * refresh or tab switch chains on to loadCustNum, then a user-info query and the recommendation
 * request, whose result may add an empty-state footer with a recommendation grid. Paging runs
 * through the scroll callbacks and the shared flags isLoadingMore, ignoreNextScroll, reachedBottom
 * and pageNum. A long press asks for confirmation, sends a delete and then tells the host activity
 * that its all-shops tab must reload.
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
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.BaseFragment;
import com.mivaro.mobile.hkebuy.evaluatecollect.collect.custom.CListView;
import com.mivaro.mobile.hkebuy.evaluatecollect.collect.custom.CollectTab;
import com.mivaro.mobile.hkebuy.evaluatecollect.collect.custom.XListView;
import com.mivaro.mobile.hkebuy.collect.store.adapter.StoreEvaluateAdapter;
import com.mivaro.mobile.hkebuy.collect.store.adapter.StoreRecommendAdapter;
import com.mivaro.mobile.hkebuy.favorite.shop.model.ShopFavoritePage;
import com.mivaro.mobile.hkebuy.favorite.shop.model.ShopSkuGroup;
import com.mivaro.mobile.hkebuy.favorite.shop.model.FavoriteShop;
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

/**
 * 新上收藏
 *
 */
public class NewFragment extends BaseFragment implements XListView.OnRefreshListener, XListView.OnLoadMoreListener {

    /**
     * Item positions are offset by one against collectedStores because of the list header, so the
     * click handlers subtract 1.
     */
    private CListView listView;
    private StoreEvaluateAdapter adapter;
    /**
     * The list handed to adapter.setItems: replaced on a first load, refresh or tab switch,
     * appended to by next-page results, and shrunk by deletes.
     */
    private ArrayList<FavoriteShop> collectedStores = new ArrayList<FavoriteShop>();
    // 是否在加载下一页的标志。
    private boolean isLoadingMore = false;
    /**
     * 忽略下拉刷新或切换标签后的第一个滑动事件
     */
    private boolean ignoreNextScroll = false;
    /**
     * 是否处于下拉刷新的过程中 标记位
     */
    private boolean refreshing = false;
    /**
     * 列表是否滑到底部 标记位
     */
    boolean reachedBottom = false;
    /**
     * Favorite count from the last full-load result, compared with pageNum * 20 to decide whether
     * another page exists. Next-page results never change it.
     */
    private int totalCount;
    /**
     * 当前页码
     */
    private int pageNum = 1;
    private LinearLayout emptyFooter;
    /**
     * Counts empty footers shown from the scroll path. It is reset on refresh and tab switch, so
     * that path adds the footer at most once per cycle.
     */
    private int emptyCheckCount = 0;
    /**
     * Counts empty footers shown from the recommendation result. Both that path and the scroll
     * path require it to be zero, but only the recommendation path increments it.
     */
    private int emptyShownCount = 0;
    /**
     * Set by each list result. The recommendation result reads it to choose the footer variant
     * with the hint text and link visible.
     */
    private boolean loadFailed = false;
    /**
     * Host cast in onCreate. If the fragment is hosted by any other activity, the cast throws
     * ClassCastException.
     */
    private StoreCollectedActivity activity;
    /**
     * Created in onCreate, so it posts to that thread's looper. showEmptyFooter uses it to build
     * the footer later.
     */
    private Handler handler;
    /**
     * Visible while a next-page request is in flight. onScrollStateChanged starts no new page
     * until it is GONE again.
     */
    private LinearLayout loadMoreFooter;
    /**
     * Set by a long press so that the item click which may follow the same touch is swallowed
     * once.
     */
    private boolean longPressed = false;
    /**
     * Tag name of the selected tab, sent with every list request. It stays null until a tab is
     * clicked.
     */
    private String collectType;
    private CollectTab collectTab;
    /**
     * Latest recommendation groups, read when the empty footer is built.
     */
    List<ShopSkuGroup> recommendStores = new ArrayList<ShopSkuGroup>();
    private StoreRecommendAdapter recommendAdapter;
    /**
     * Raw list position of the long-pressed row, header included, read by confirmListener.
     */
    private int longClickPosition = -1;
    /**
     * The most recently sent list request. Results of any earlier list request are dropped in
     * onJsonTaskResult.
     */
    private FavoriteShopListTask listTask;

    /**
     * Requests the tag list. Its result, under id 36886, fills collectTab.
     */
    private void loadCollectTabs() {
        ShopTagsTask shopTagsTask = new ShopTagsTask();
        shopTagsTask.setId(36886);
        shopTagsTask.setTagType("2");
        shopTagsTask.setLoadingType(0);
        executeTask(shopTagsTask);
    }

    public static NewFragment newInstance() {
        NewFragment fragment = new NewFragment();
        return fragment;
    }

    @Override
    public void onViewClick(View v) {

    }

    /**
     * Its String result, under id 36884, is passed to loadRecommendStores as custNum. It runs
     * after every first-load, refresh or tab-switch list result, whether that result succeeded or
     * failed.
     */
    private void loadCustNum() {
        RecommendFavoriteShopsTask task = new RecommendFavoriteShopsTask();
        task.setId(36884);
        task.setLoadingType(0);
        executeTask(task);
    }

    /**
     * Resets paging and empty-footer state and reloads page 1. Because ignoreNextScroll is true,
     * the result replaces the list, and the next scroll-state change is swallowed.
     */
    private void refreshList() {
        // The old empty footer is removed so that showEmptyFooter can add a fresh one after the
        // reload.
        listView.removeFooterView(emptyFooter);
        isLoadingMore = false;
        ignoreNextScroll = true;
        refreshing = true;
        pageNum = 1;
        emptyCheckCount = 0;
        emptyShownCount = 0;
        loadPage(pageNum, 20);
        adapter.clearPriceCache();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handler and activity are captured before onCreateView, which calls into code that uses
        // both.
        handler = new Handler();
        activity = (StoreCollectedActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View collectNewLayout = inflater.inflate(R.layout.evaluate_fragment_collect_new, container, false);
        listView = (CListView) collectNewLayout.findViewById(R.id.list);
        collectTab = (CollectTab) collectNewLayout.findViewById(R.id.collect_tab_id);
        // Load-more footer, kept hidden until onScrollStateChanged requests a next page.
        View loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.view_pullupload_footer, null);
        Button btnPullLoad = (Button) loadMoreView.findViewById(R.id.btn_pul_load);
        loadMoreFooter = (LinearLayout) loadMoreView.findViewById(R.id.ll_pul_load);
        loadMoreFooter.setVisibility(View.GONE);
        btnPullLoad.setVisibility(View.GONE);
        listView.addFooterView(loadMoreView);
        String cityCode = getLocationService().getCityPDCode();
        String districtCode = getLocationService().getDistrictB2CCode();
        adapter = new StoreEvaluateAdapter(getActivity(), null, cityCode, districtCode);
        listView.setAdapter(adapter);
        pageNum = 1;
        // First page. ignoreNextScroll and isLoadingMore are both false here, so the result takes
        // the full-load branch.
        loadPage(pageNum, 20);
        loadCollectTabs();
        setupListeners();
        return collectNewLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's price cache is dropped together with the fragment. refreshList also clears
        // it.
        adapter.clearPriceCache();
    }

    @Override
    public void onJsonTaskResult(SuningJsonTask task, SuningNetResult result) {
        switch (task.getId()) {
            case 36883:
                // Only the latest list request is applied.
                if (task != listTask) {
                    break;
                }
                if (result.isSuccess()) {
                    // A result is appended as the next page only while no refresh or tab switch is
                    // pending. Those set ignoreNextScroll, so their result replaces the list.
                    if (isLoadingMore && !ignoreNextScroll) {   //加载下一页
                        // Shops already present by FavoriteShop equality are skipped, so
                        // overlapping pages add no duplicate rows. Adding at size() appends.
                        ArrayList<FavoriteShop> shopList = (ArrayList<FavoriteShop>) ((ShopFavoritePage) result.getData()).getShops();
                        for (int i = 0; i < shopList.size(); i++) {
                            if (!collectedStores.contains(shopList.get(i))) {
                                collectedStores.add(collectedStores.size(), shopList.get(i));
                            }
                        }
                        isLoadingMore = false;
                    } else {    //首次加载、下拉刷新、切换标签
                        ShopFavoritePage shopPage = (ShopFavoritePage) result.getData();
                        // totalCount is only refreshed on a full load. Paging math keeps using
                        // this value until the next refresh or tab switch.
                        totalCount = shopPage.getFavoriteCount();
                        collectedStores = (ArrayList<FavoriteShop>) shopPage.getShops();
                        listView.stopRefresh();
                        if (refreshing) {
                            refreshing = false;
                        }
                        // Starts the chain toward recommended shops and the empty footer.
                        loadCustNum();
                    }
                    loadMoreFooter.setVisibility(View.GONE);
                    loadFailed = false;
                } else {
                    loadFailed = true;
                    listView.stopRefresh();
                    loadMoreFooter.setVisibility(View.GONE);

                    // 再加载一页失败，回退页码，再次滑到底部时重新加载该页。
                    if (isLoadingMore && pageNum > 1) {
                        pageNum--;
                    }
                    if (!isLoadingMore) {    //首次加载、下拉刷新、切换标签失败
                        // The empty list makes adapter.setItems below clear the rows. loadCustNum
                        // still runs, so the recommendation result can add the footer with
                        // loadFailed true, which shows the hint.
                        collectedStores = new ArrayList<FavoriteShop>();
                        loadCustNum();
                    }
                }
                // Both branches reach this line, so the adapter shows the current list even after
                // a failure.
                adapter.setItems(collectedStores);
                break;

            // 空页面推荐店铺
            case 36884:
                if (result.isSuccess()) {
                    // The string becomes the custNum argument of the recommendation request.
                    String params = (String) result.getData();
                    // 查询用户信息
                    loadRecommendStores(params);
                }
                break;
            // 空页面推荐店铺
            case 36885:
                if (result.isSuccess()) {
                    // Adds one footer per cycle. After a failed load it uses
                    // showEmptyFooter(false), with hint and link shown. Otherwise it adds one only
                    // when totalCount < 20, using true, with hint and link hidden. Example: 7
                    // favorites gives a footer here; 25 favorites gives none from this path, which
                    // leaves it to the scroll path.
                    recommendStores = (List<ShopSkuGroup>) result.getData();
                    if (loadFailed && emptyShownCount == 0) {
                        showEmptyFooter(false);
                        emptyShownCount++;
                    } else {
                        if (totalCount < 20 && emptyShownCount == 0) {
                            showEmptyFooter(true);
                            emptyShownCount++;
                        }
                    }
                }
                break;
            case 36886:
                if (result.isSuccess()) {
                    List<ShopTag> tags = (List<ShopTag>) result.getData();
                    collectTab.setData(tags);
                }
                break;
            // 取消收藏
            case 36887:
                // The shop id travels with the delete task, so the row is found even if the list
                // changed since the press.
                String deletedShopId = ((DeleteFavoriteShopTask) task).getShopId();
                if (result.isSuccess()) {
                    // The shop is found by the id sent with the delete, not by the long-pressed
                    // position.
                    int position = -1;
                    for (int i = 0; i < collectedStores.size(); i++) {
                        if (TextUtils.equals(deletedShopId, collectedStores.get(i).shopId)) {
                            position = i;
                            break;
                        }
                    }
                    if (position < 0) {
                        return;
                    }
                    collectedStores.remove(position);
                    // When the last shop is deleted, page 1 is reloaded. The adapter shows the
                    // empty list until that result arrives.
                    if (collectedStores.size() <= 0) {
                        refreshList();
                    }
                    adapter.setItems(collectedStores);
                    // The all-shops tab reloads the next time it is selected.
                    activity.setAllStoreNeedsRefresh(true);
                    ToastUtil.showToast(R.string.favor_cancel_success);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Flags the end of the list once the last item is visible. Only onScrollStateChanged clears
     * the flag, and only when it requests a page. Example: first 5, 10 visible, 15 in total gives
     * 5 + 10 = 15, so the end is reached.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
            reachedBottom = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Swallows one state change after a refresh or tab switch, so a fling in progress cannot
        // request a page from the list being replaced.
        if (ignoreNextScroll) {
            ignoreNextScroll = false;
            return;
        }
        if (reachedBottom) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (loadMoreFooter.getVisibility() != View.GONE) {
                    return;
                }

                // Another page is assumed when totalCount reaches the rows loaded so far. Example:
                // 45 favorites at page 2 gives 45 >= 40, so page 3 is requested. At page 3, 45 <
                // 60 stops paging. Exactly 40 at page 2 still requests page 3.
                if (totalCount >= pageNum * 20) {
                    loadMoreFooter.setVisibility(View.VISIBLE);
                    // pageNum moves ahead before the request. A failed result moves it back, so
                    // the next bottom reach retries the same page.
                    pageNum++;
                    isLoadingMore = true;
                    loadPage(pageNum, 20);
                    reachedBottom = false;
                } else if (totalCount < pageNum * 20 && pageNum > 1 && emptyCheckCount == 0 && emptyShownCount == 0) {
                    showEmptyFooter(true);
                    emptyCheckCount++;
                }

            }

        }

    }

    @Override
    public void onLoadMore() {
        ToastUtil.showToast("加载更多");
    }

    @Override
    public void onRefresh() {
        refreshList();
    }

    /**
     * Records the task as listTask, so only its result is applied. The loading type is set to 0
     * only when no refresh or tab switch is pending. The activity also calls this with page 1,
     * which leaves pageNum and the paging flags as they are.
     */
    public void loadPage(int page, int rows) {
        FavoriteShopListTask task = new FavoriteShopListTask();
        task.setId(36883);
        task.setQueryParams("new", collectType, page, rows);
        listTask = task;
        if (!ignoreNextScroll) {
            task.setLoadingType(0);
        }
        executeTask(task);
    }

    public void notifyAdapter() {
        // Does nothing until showEmptyFooter has created the recommendation grid.
        if (recommendAdapter != null) {
            recommendAdapter.notifyDataSetChanged();
        }
    }

    public void setupListeners() {
        // Pull-up loading is turned off, so paging goes through onScrollStateChanged; pull-down
        // still calls onRefresh.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this, 1);
        listView.setOnScrollListener(this);
        collectTab.setOnTabClickListener(new CollectTab.OnTabClickListener() {
                                             @Override
                                             public void onTabClick(ShopTag tag) {
                                                 // Same reset as refreshList, except that refreshing
                                                 // and the price cache are left alone. The result
                                                 // replaces the list because ignoreNextScroll is set.
                                                 listView.removeFooterView(emptyFooter);
                                                 collectType = tag.tagName;
                                                 emptyCheckCount = 0;
                                                 pageNum = 1;
                                                 isLoadingMore = false;
                                                 emptyShownCount = 0;
                                                 ignoreNextScroll = true;
                                                 loadPage(pageNum, 20);
                                             }
                                         }
        );


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A long press is followed by this click at most once, and the flag swallows it.
                if (longPressed) {
                    longPressed = false;
                    return;
                }
                if (collectedStores == null || collectedStores.size() <= 0) {
                    return;
                }
                // 减去头部
                int p = position - 1;
                // Rejects the header row and any footer rows past the list.
                if (p >= collectedStores.size() || p < 0) {
                    return;
                }

                StatisticsTools
                        .setClickEvent("6010106");

                PageRouterUtils.getInstance().route(0, 1115,
                        collectedStores.get(p).shopId);
            }

        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // The flag tells the item click listener to skip the click that may follow this
                // press.
                longPressed = true;
                // Kept so the confirm listener resolves the pressed row.
                longClickPosition = position;
                showDialog(null,
                        getResources().getString(R.string.collect_dialog_title),
                        getResources().getString(R.string.cancel), cancelListener,
                        getResources().getString(R.string.pub_confirm),
                        confirmListener);

                // false reports the long click as not consumed. The longPressed flag is what
                // suppresses a following item click.
                return false;
            }
        });

    }

    /**
     * Builds a new footer on each call and stores it in emptyFooter, so the next refresh or tab
     * switch removes the latest one. true hides the hint text and link, false shows them. The grid
     * shows only when recommendStores is non-empty.
     */
    private void showEmptyFooter(final boolean showNoDataTextHint) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The runnable runs later, so the fragment may already be detached by then.
                if (getActivity() == null) {
                    return;
                }
                emptyFooter = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.activity_empty_collect_store_list_layout, null);
                TextView emptyHintText = (TextView) emptyFooter.findViewById(R.id.empty_hint_text);
                TextView goAroundTv = (TextView) emptyFooter.findViewById(R.id.goAroundTv);

                RelativeLayout recommandLayout = (RelativeLayout) emptyFooter.findViewById(R.id.rl_recommand_line);
                emptyHintText.setText(R.string.collect_no_new_store);
                if (showNoDataTextHint) {
                    emptyHintText.setVisibility(View.GONE);
                    goAroundTv.setVisibility(View.GONE);
                } else {
                    emptyHintText.setVisibility(View.VISIBLE);
                    goAroundTv.setVisibility(View.VISIBLE);
                }
                listView.addFooterView(emptyFooter);
                GridView storeGridView = (GridView) emptyFooter.findViewById(R.id.gylg_recommand);
                if (recommendStores != null && recommendStores.size() > 0) {
                    // A new adapter is made each time. The field is kept so that notifyAdapter can
                    // redraw this grid.
                    recommendAdapter = new StoreRecommendAdapter((StoreCollectedActivity) getActivity());
                    recommendAdapter.setMode(2);
                    storeGridView.setAdapter(recommendAdapter);
                    recommendAdapter.setItems(recommendStores);
                    recommandLayout.setVisibility(View.VISIBLE);
                } else {
                    recommandLayout.setVisibility(View.GONE);
                }

                goAroundTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens a web page on the platform's mobile host.
                        new ActivityNavigator(activity).openWebView(SuningUrl.C_M_SUNING_COM + "goodshop_subject.html");
                    }
                });
            }
        });

    }


    View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Resolves the shop from the stored long-press position minus the header. The bounds are
     * checked again because the list may have been replaced since the press.
     */
    View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatisticsTools
                    .setClickEvent("6010109");

            // 减去头部
            int p = longClickPosition - 1;
            if (collectedStores == null || collectedStores.size() <= 0) {
                return;
            }
            if (p >= collectedStores.size() || p < 0) {
                return;
            }
            String storeId = collectedStores.get(p).shopId;
            cancelCollect(storeId);
        }
    };

    /**
     * 取消收藏
     */
    private void cancelCollect(String storeId) {
        // The result comes back under id 36887, where the row is removed by shop id.
        DeleteFavoriteShopTask task = new DeleteFavoriteShopTask();
        task.setId(36887);
        task.setShopId(storeId);
        task.setLoadingType(0);
        executeTask(task);
    }

    /**
     * Runs only for a logged-in user; otherwise no recommendation result arrives and no footer
     * comes from that path. Either query outcome sends the recommendation request under id 36885.
     * A failure sends an empty user customer number with loading type 0, and a success sends
     * userInfo.custNum with loading type 1.
     */
    private void loadRecommendStores(final String custNum) {
        final UserService service = getUserService();
        if (isLogin()) {
            service.queryUserInfo(false, new UserService.QueryUserInfoCallback() {

                @Override
                public void onQueryFail(int i, String s) {
                    RecommendParamsTask task = new RecommendParamsTask();
                    task.setId(36885);
                    task.setParams("1-33", getLocationService().getCityPDCode(), getDeviceInfoService().deviceId, "", custNum);
                    task.setLoadingType(0);
                    executeTask(task);
                }

                @Override
                public void onQuerySuccess(UserInfo userInfo) {
                    RecommendParamsTask task = new RecommendParamsTask();
                    task.setId(36885);
                    task.setParams("1-33", getLocationService().getCityPDCode(), getDeviceInfoService().deviceId, userInfo.custNum, custNum);
                    task.setLoadingType(1);
                    executeTask(task);
                }
            });

        }

    }

}
