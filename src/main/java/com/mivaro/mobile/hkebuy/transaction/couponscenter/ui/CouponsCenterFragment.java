/*
 * Shows one tab's coupons in a pull-to-refresh recycler and loads them through a chain of network
 * tasks whose results all arrive in onJsonTaskResult. Loading starts once the view is built and
 * the tab is visible. The first page may fetch banner adverts (task 273). Every page then fetches
 * server time (task 260) and then a page of twelve coupons (task 257). Each page's rows are
 * appended to one list shared with the adapter, with marker rows for the advert, the recommended
 * block and a final footer, and CouponStateManager receives the coupons' states. Scrolling near
 * the end fetches the next page, and after the footer a pull-up is passed to the host activity's
 * LoadCallback.
 */
package com.mivaro.mobile.hkebuy.transaction.couponscenter.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.commonview.pading.OnLoadListener;
import com.mivaro.mobile.commonview.pading.OnRefreshListener;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.event.UserEvent;
import com.mivaro.mobile.hkebuy.BaseFragment;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.coupon.adapter.CouponAdapter;
import com.mivaro.mobile.hkebuy.coupon.adapter.CouponBannerAdapter;
import com.mivaro.mobile.hkebuy.coupon.adapter.CouponBaseAdapter;
import com.mivaro.mobile.hkebuy.coupon.center.adapter.CouponStateManager;
import com.mivaro.mobile.hkebuy.coupon.task.AdvertTask;
import com.mivaro.mobile.hkebuy.coupon.task.CouponsListTask;
import com.mivaro.mobile.hkebuy.coupon.task.SystemTimeTask;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.AdvertModel;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.AdvertTagModel;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.CouponsListModel;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.CouponsModel;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.ExclusiveCoupon;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.SystemTimeModel;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.TabModel;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.view.BannerController;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.view.CouponItemAnimator;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.view.CouponItemDecoration;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.view.RefreshLoadRestoreRecyclerView;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.view.RestoreRecycleView;
import com.mivaro.mobile.hkebuy.util.DateUtil;
import com.mivaro.mobile.switchs.util.SwitchManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表页面
 */

public class CouponsCenterFragment extends BaseFragment implements OnRefreshListener<RestoreRecycleView>, OnLoadListener<RestoreRecycleView> {
    /**
     * Holds the last visibility hint; loadIfReady waits until this is true.
     */
    protected boolean userVisible;
    /**
     * Set by initViews; loadIfReady needs it before the first request so that the adapter and
     * views exist.
     */
    private boolean viewInitialized;
    /**
     * Set to true by the first load that runs, so later visibility changes don't reload; after
     * that only onRefresh starts again from page one.
     */
    private boolean dataRequested;
    private SuningActivity suningActivity;
    private View rootView;
    private LinearLayout emptyLayout;
    private RefreshLoadRestoreRecyclerView refreshView;
    private RestoreRecycleView recyclerView;
    private CouponBaseAdapter adapter;
    /**
     * Read from the fragment arguments; its sale category code picks the adapter type, the
     * activity categories sent and whether exclusive coupons apply.
     */
    private TabModel tabModel;
    /**
     * The last successful page result; the scroll listener won't prefetch until one has arrived.
     */
    private CouponsListModel couponsListModel;
    private CouponStateManager dataManager;
    /**
     * True once a page returns fewer than 12 free coupons or no list, which stops prefetching and
     * adds the footer.
     */
    private boolean hasNoMore;
    /**
     * True once the footer row is in the list; onLoad and the scroll listener act on pull-up only
     * after that.
     */
    private boolean lastItemShown;
    private boolean pageLoading;            //优惠券分页加载中
    private boolean nearEndTriggered;       //是否已触发“接近底部加载”
    /**
     * Stays null until an advert result with tags arrives, so loadFirstPage asks for adverts only
     * while it is null.
     */
    private List<AdvertTagModel> advertTags = null;
    private int pageIndex = 1;              //默认分页加载第一页优惠券
    /**
     * This list object is passed to the adapter constructor, so rows are added and cleared in
     * place rather than by assigning a new list.
     */
    private ArrayList<CouponsModel> couponList = new ArrayList<>();
    /**
     * Read from the arguments only for sale category "1"; their act ids go into the coupon request
     * and are matched against recommended coupons.
     */
    private ArrayList<ExclusiveCoupon> exclusiveCoupons;
    /**
     * The host activity implements this to learn that the user pulled up past the footer; callers
     * check it with instanceof first.
     */
    interface LoadCallback{
        void onLoadCompleted();
    }

    /**
     * 在列表末尾添加最后一页的尾部item
     */
    private void appendLastTypeItem() {
        // Nothing is added to a null or empty list, and a null last element also stops it.
        if (this.couponList != null) {
            int size = this.couponList.size();
            if (size > 0) {
                CouponsModel lastItem = this.couponList.get(size - 1);
                if (lastItem == null) {
                    return;
                }
                // Checking the current last row keeps the footer from being added twice.
                if (!"lastType".equals(lastItem.getActType())) {
                    //添加最后一页尾部item
                    CouponsModel footerItem = new CouponsModel();
                    footerItem.setActType("lastType");
                    this.couponList.add(footerItem);
                    lastItemShown = true; //尾部item已添加
                    refreshView.setShowLastItem(true);

                    // The host is cast to CouponsCenterActivity; its tab list and current position
                    // tell whether this is the last tab.
                    CouponsCenterActivity couponsActivity = (CouponsCenterActivity) getActivity();
                    ArrayList<TabModel> tabModels = couponsActivity.getTabModels();
                    int currentPosition = couponsActivity.getCurrentPosition();
                    if (tabModels != null && tabModels.size() > 0) {
                        //已是最后一个Tab时，禁用上拉加载
                        if (tabModels.size() - 1 == currentPosition) {
                            // Marking the adapter as loading also stops the scroll listener from
                            // turning pull-up back on, because that listener checks isLoading.
                            adapter.setLoading(true);
                            refreshView.setPullLoadEnabled(false);
                        }
                    }
                }
            }
        }
        return;
    }
    /**
     * An advert or header marker row alone counts as content here, so the list shows even without
     * coupons.
     */
    private void updateContentState() {
        if (couponList != null && !couponList.isEmpty()) {
            showEmptyView(false);
        } else {
            showEmptyView(true);
        }
        bindDataToAdapter();
    }
    /**
     * Clearing in place keeps the object given to the adapter; a new list is made only if the
     * field is null.
     */
    private void clearCoupons() {
        if (couponList != null) {
            couponList.clear();
        } else {
            couponList = new ArrayList<>();
        }
    }
    /**
     * The manager is built around whatever adapter exists at the first call and is kept
     * afterwards; in this class that call comes only after initViews has created the adapter.
     */
    private CouponStateManager getDataManager() {
        if (dataManager == null) {
            dataManager = new CouponStateManager(adapter);
        }
        return dataManager;
    }
    /**
     * Reattaches the state manager as presenter and redraws; used after a page is added, on login
     * and at the end of initViews.
     */
    private void bindDataToAdapter() {
        if (adapter != null) {
            adapter.setPresenter(getDataManager());
            adapter.refresh();
        }
    }
    /**
     * Runs from onViewCreated, builds the list, then tries to start loading in case the tab is
     * already visible.
     */
    private void initViews() {
        viewInitialized = true;
        suningActivity = getSuningActivity();
        CouponsCenterActivity couponsActivity = (CouponsCenterActivity) getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The tab arrives serialized under "tab_model_args"; exclusive coupons are read only
            // for sale category "1".
            Serializable serializable = bundle.getSerializable("tab_model_args");
            if (serializable instanceof TabModel) {
                tabModel = (TabModel) serializable;
                if (tabModel!=null) {
                    if (tabModel.getSaleCatgCode().equals("1")) {
                         exclusiveCoupons = (ArrayList<ExclusiveCoupon>) bundle.getSerializable("exclusive_coupon");
                    }
                }
            }
        }
        emptyLayout = rootView.findViewById(R.id.llEmptyCouponLayout);
        TextView goToGet = rootView.findViewById(R.id.tv_empty_btn);
        // The empty view's button sends the host activity back to its first tab.
        goToGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && getActivity() instanceof CouponsCenterActivity) {
                    ((CouponsCenterActivity) getActivity()).resetToFirstTab();
                }
            }
        });
        refreshView = rootView.findViewById(R.id.pullToRefresh);
        // Ids and tags become per-object hash codes, so that several inflations of this layout
        // don't share one view id, which Android uses to key saved view state.
        refreshView.setId(refreshView.hashCode());
        refreshView.setTag(refreshView.hashCode());
        //default
        refreshView.setPullRefreshEnabled(true);
        // Pull-up starts disabled; it is enabled only after the footer has been shown.
        refreshView.setPullLoadEnabled(false);
        refreshView.setPullAutoLoadEnabled(false);
        refreshView.setOnRefreshListener(this);
        refreshView.setOnLoadListener(this);
        recyclerView = refreshView.getContentView();
        if (recyclerView != null) {
            recyclerView.setId(recyclerView.hashCode());
            recyclerView.setTag(recyclerView.hashCode());
        }
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        // 倒数第四条可见时提前加载下一页
                        int prefetchPosition = linearLayoutManager.getItemCount() - 4;
                        // Example: with 20 items, laying out position 16 fires one request.
                        // nearEndTriggered blocks repeats until that row is no longer attached,
                        // and pageLoading blocks overlap until the 257 result clears it.
                        if (linearLayoutManager.findViewByPosition(prefetchPosition) != null && !nearEndTriggered) {
                            nearEndTriggered = true;
                            if (couponsListModel != null && !hasNoMore && !pageLoading) {
                                pageLoading = true;
                                requestCoupons(String.valueOf(pageIndex));
                            }
                        } else {
                            nearEndTriggered = false;
                        }
                        // After the footer, pull-up is enabled only when the host implements
                        // LoadCallback and the adapter isn't flagged as loading, which
                        // appendLastTypeItem sets on the last tab.
                        if (lastItemShown && getActivity() instanceof LoadCallback && adapter != null && !adapter.isLoading()) {
                            refreshView.setPullLoadEnabled(true);
                        }
                    }
                }
            });
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(suningActivity));
        recyclerView.setItemAnimator(new CouponItemAnimator());
        // Sale category "1" uses the banner adapter, the only one that receives adverts.
        if ("1".equals(tabModel.getSaleCatgCode())) {
            adapter = new CouponBannerAdapter(couponList, suningActivity, recyclerView);
        } else {
            adapter = new CouponAdapter(couponList, suningActivity, recyclerView);
        }
        adapter.setKey(tabModel == null ? "null" : tabModel.getSaleCatgName());
        recyclerView.addItemDecoration(new CouponItemDecoration(suningActivity.getResources()
                .getDimensionPixelOffset(R.dimen.android_public_space_4dp), adapter));
        bindDataToAdapter();
        recyclerView.setAdapter(adapter);
        loadIfReady();
    }
    /**
     * initViews and setUserVisibleHint both call this because either may come first; the first
     * call that finds both flags set starts page one.
     */
    private void loadIfReady() {
        if (viewInitialized && userVisible && !dataRequested) {
            dataRequested = true;
            clearCoupons();
            loadFirstPage();
        }
    }
    /**
     * Task id 273 routes the result to its case in onJsonTaskResult, which goes on to the coupon
     * request whatever the outcome.
     */
    private void requestAdvert() {
        AdvertTask task = new AdvertTask();
        task.setId(273);
        task.setLoadingType(0);
        executeTask(task);
    }
    /**
     * The advert step runs only for the banner adapter, when the cpf_lqzx_ad switch reads "1"
     * (default "0"), and while no adverts are held. A refresh after adverts have arrived therefore
     * goes straight to coupons.
     */
    private void loadFirstPage() {
        pageIndex = 1;
        if (adapter instanceof CouponBannerAdapter
                && "1".equals(SwitchManager.getInstance(suningActivity).getSwitchValue("cpf_lqzx_ad", "0"))
                && advertTags == null) {
            requestAdvert();
        } else {
            requestCoupons(String.valueOf(pageIndex));
        }
        getDataManager().clearStates();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation; detaching it from an old parent lets
        // it be returned again without an already-has-a-parent error.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_coupon_center, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Footer state is reset each time the view is handed out.
        lastItemShown = false;
        return rootView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the banner's auto scroll when the fragment is destroyed.
        if(adapter instanceof CouponBannerAdapter){
            BannerController<AdvertTagModel> bannerController = ((CouponBannerAdapter) adapter).getBannerView();
            if(bannerController != null){
                bannerController.stopAutoScroll();
            }
        }
    }
    /**
     * A login event only rebinds and redraws the current rows; it doesn't request the list again.
     */
    @Override
    public void onSuningEvent(UserEvent code) {
        super.onSuningEvent(code);
        if (code != null && code.getEventType() == UserEvent.TYPE_LOGIN) {
            bindDataToAdapter();
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }
    /**
     * May be called before the view exists. The adapter is null then, so only the flag is stored
     * and initViews starts loading later. Each later time the tab becomes visible, the rows are
     * redrawn.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            userVisible = true;
            loadIfReady();
            if (adapter != null) {
                adapter.refresh();
            }
        } else {
            userVisible = false;
        }
    }
    /**
     * Every coupon page begins with the server-time task; the parameter is the page number as
     * text, and pages other than "1" set loading type 0.
     */
    private void requestCoupons(String isFirst) {
        SystemTimeTask systemTimeTask = new SystemTimeTask();
        systemTimeTask.setId(260);
        if (!"1".equals(isFirst)) {
            systemTimeTask.setLoadingType(0);
        }
        executeTask(systemTimeTask);
    }
    /**
     * Builds the coupon-list query (task 257) from the tab's sale category and the exclusive
     * coupons.
     */
    private void requestCouponGroup(String isFirst) {
        if(tabModel ==null){
            return;
        }
        CouponsListTask couponsListTask = new CouponsListTask();
        couponsListTask.setId(257);
        couponsListTask.setLoadingType(0);
        // Activity categories are "3,5" by default, "3,5,6" for sale category "1" and "6" for sale
        // category "6".
        String actCatList ="3,5";
        if("1".equals(tabModel.getSaleCatgCode())){
            actCatList = "3,5,6";
        }else if("6".equals(tabModel.getSaleCatgCode())){
            actCatList ="6";
        }
        String vendorIdAndProductCodeList = null;

        // pageLoading is true only for scroll-triggered pages, so exclusive ids go only with
        // first-page and refresh loads. The ids are joined with commas, e.g. A, B, C gives
        // "A,B,C"; otherwise null is sent.
        if ("1".equals(tabModel.getSaleCatgCode())) {
            if (exclusiveCoupons!=null && exclusiveCoupons.size()>0 && !pageLoading) {
                StringBuilder exclusiveIds = new StringBuilder();
                for (int i = 0; i<exclusiveCoupons.size();i++){
                    if(i==exclusiveCoupons.size()-1){
                        exclusiveIds.append(exclusiveCoupons.get(i).getActId());
                    }else {
                        exclusiveIds.append(exclusiveCoupons.get(i).getActId());
                        exclusiveIds.append(",");
                    }
                }
                vendorIdAndProductCodeList = exclusiveIds.toString();
            }
        }
        // The page size "12" matches the short-page check in onJsonTaskResult.
        couponsListTask.setQueryParams(vendorIdAndProductCodeList, actCatList, tabModel.getSaleCatgCode(), null, isFirst,"12");
        executeTask(couponsListTask);
    }
    /**
     * Exactly one of the list and the empty layout is visible.
     */
    void showEmptyView(boolean isEmpty) {
        if (isEmpty) {
            refreshView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            refreshView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Pull-down resets the footer and paging flags and disables pull-up before clearing rows and
     * reloading page one.
     */
    @Override
    public void onRefresh(RestoreRecycleView view) {
        lastItemShown = false;
        hasNoMore = false;
        refreshView.setPullLoadEnabled(false);
        clearCoupons();
        loadFirstPage();
    }
    /**
     * All three tasks report here and are told apart by id. Each case starts the next step, so the
     * order is advert (when requested), then time, then coupon list.
     */
    @Override
    public void onJsonTaskResult(SuningJsonTask taskJson, SuningNetResult result) {
        if (taskJson == null || result == null) {
            return;
        }
        switch (taskJson.getId()) {
            case 273:
                // Adverts are kept only when the tag list is non-empty; otherwise advertTags stays
                // null and the next first-page load asks again.
                if (result.isSuccess() && result.getData() instanceof AdvertModel) {
                    AdvertModel advertModel = (AdvertModel) result.getData();
                    if (advertModel.getLqguanggao()!=null
                            && advertModel.getLqguanggao().getTag()!=null
                            && !advertModel.getLqguanggao().getTag().isEmpty()){
                        advertTags = advertModel.getLqguanggao().getTag();
                        if(adapter instanceof CouponBannerAdapter){
                            ((CouponBannerAdapter) adapter).setBannerList(advertTags);
                        }
                   }
                }
                // The chain continues to coupons even when the advert request fails.
                requestCoupons(String.valueOf(pageIndex));
                break;
            case 260:
                // loadTrace gets the server time, or the local time formatted by DateUtil when
                // that request fails, before the list request goes out.
                if (result.isSuccess()) {
                    SystemTimeModel systemTimeModel = (SystemTimeModel) result.getData();
                    if (adapter != null) {
                        adapter.loadTrace(systemTimeModel.getSysTime2());
                        adapter.refresh();
                    }
                } else {
                    if (adapter != null) {
                        adapter.loadTrace(DateUtil.formatTime(System.currentTimeMillis()));
                        adapter.refresh();
                    }
                }
                requestCouponGroup(String.valueOf(pageIndex));
                break;
            case 257:
                // pageLoading is cleared and both indicators are closed on failure too, so later
                // scroll-triggered loads aren't blocked.
                pageLoading = false;
                if (refreshView!=null) {
                    refreshView.setLoadMoreText(getResources().getString(R.string.coupon_load_more));
                    refreshView.onPullRefreshCompleted();
                    refreshView.onPullLoadCompleted();
                }
                if (result.isSuccess()) {
                    // Kept for the scroll listener. Its free list, and its recommended list when
                    // non-empty, are each given to both of the state manager's loaders.
                    couponsListModel = (CouponsListModel) result.getData();
                    //免费CouponList
                    getDataManager().loadEBuyCoupons(couponsListModel.getFreeCouponList());
                    getDataManager().loadFinancialCoupons(couponsListModel.getFreeCouponList());
                    ArrayList<CouponsModel> recommendCouponList = couponsListModel.getRecommendCouponList();
                    if(recommendCouponList!=null&&recommendCouponList.size()>0){
                        getDataManager().loadEBuyCoupons(couponsListModel.getRecommendCouponList());
                        getDataManager().loadFinancialCoupons(couponsListModel.getRecommendCouponList());
                    }
                    // The advert marker goes in only on page 1, checked before pageIndex is
                    // advanced below.
                    if (advertTags!=null && 1 == pageIndex){
                        addAdvertItem(advertTags);
                    }

                    if (couponsListModel != null && couponsListModel.getFreeCouponList() != null) {
                        //优惠券每次加载为12个，获取到的数量小于12个则说明是最后一页
                        if (couponsListModel.getFreeCouponList().size() < 12) {
                            hasNoMore = true;
                        } else {
                            // Example: 12 coupons on page 1 move pageIndex to 2 for the next
                            // prefetch; 7 coupons set hasNoMore, and the footer is added below.
                            pageIndex++;
                            hasNoMore = false;
                        }
                    } else{
                        hasNoMore = true;
                    }
                    // The recommended block sits between an "exclusiveType" header row and a
                    // "recommendType" row, ahead of this page's free coupons.
                    if(recommendCouponList!=null&&recommendCouponList.size()>0){
                        CouponsModel couponsModelTitle = new CouponsModel();
                        couponsModelTitle.setActType("exclusiveType");
                        couponList.add(couponsModelTitle);
                        for (int i = 0; i < recommendCouponList.size();i++){
                            CouponsModel couponsModel = new CouponsModel();
                            // A recommended coupon whose act id matches an exclusive coupon gets
                            // that coupon's picture list.
                            for (int j = 0; j < exclusiveCoupons.size();j++){
                                couponsModel = recommendCouponList.get(i);
                                if(couponsModel.getActId().equals(exclusiveCoupons.get(j).getActId())){
                                    couponsModel.setVendorIdAndProductCodeList(exclusiveCoupons.get(j).getShowPicList());
                                }
                            }
                            couponList.add(couponsModel);
                        }
                        CouponsModel couponsModelId = new CouponsModel();
                        couponsModelId.setActType("recommendType");
                        couponList.add(couponsModelId);
                    }
                    if (couponsListModel.getFreeCouponList() != null) {
                        couponList.addAll(couponsListModel.getFreeCouponList());
                    }
                    // The footer follows the last page's free coupons.
                    if (hasNoMore) {
                        appendLastTypeItem();
                    }
                    updateContentState();
                }
        }
    }

    /**
     * Adds one "adverType" marker row, again gated by the cpf_lqzx_ad switch, so with the switch
     * off any tags held aren't shown as a row.
     */
    private void addAdvertItem(List<AdvertTagModel> advertTags) {
        if (advertTags!=null&&!advertTags.isEmpty()
                && "1".equals(SwitchManager.getInstance(suningActivity)
                .getSwitchValue("cpf_lqzx_ad", "0"))){
            CouponsModel couponsModel=new CouponsModel();
            couponsModel.setActType("adverType");
            couponList.add(couponsModel);
        }
    }

    /**
     * Pull-up is passed on only after the footer is shown, and then only to a host that implements
     * LoadCallback.
     */
    @Override
    public void onLoad(RestoreRecycleView view) {
        // The load indicator is closed at once, since this fragment fetches no page here.
        refreshView.onPullLoadCompleted();
        if (lastItemShown) {
            if (getActivity() instanceof LoadCallback) {
                ((LoadCallback) getActivity()).onLoadCompleted();
            }
        }
    }
}
