/*
 * Builds the recommended-goods module of the goods detail page: up to two tabs, each with a pager
 * of at most three pages of six products. setData reads the combo groups from the model,
 * configures the tab labels and loads the first tab. Tapping a tab recolours both labels and
 * reloads the pager with that tab's products. Three RecommendLayout pages are created once and
 * reused for every tab, and unused pages are cleared. The page listener moves the highlighted
 * indicator and notifies the page that became current.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.GoodsDetailRecommendViewPager;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.custom.BundleCallback;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.GoodsDetailModel;
import com.mivaro.mobile.hkebuy.commodity.home.model.SuggestProduct;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter.PageAdapter;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.ComboGroupInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.GoodsDetailViewHolder;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.RecommendLayout;
import com.mivaro.mobile.hkebuy.util.ClickStatHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 香港购物商品详情推荐商品模块
 */
class RecommendView2 implements View.OnClickListener {

    private final SuningActivity activity;
    private final BundleCallback listener;
    private final GoodsDetailViewHolder view;

    /**
     * The same list object is handed to the PageAdapter at construction and passed again through
     * setPages after each load.
     */
    private ArrayList<View> pageViews;
    private LinearLayout guessLayout;
    private PageAdapter pagerAdapter;
    private ImageView indicator0;
    private GoodsDetailRecommendViewPager recommendPager;
    private ImageView indicator1;
    private ImageView indicator2;
    private TextView shopRecommendText;
    private View recommendDivider;
    private TextView likeRecommendText;
    private List<ComboGroupInfo> tabModels;
    private List<SuggestProduct> recommendItems;
    private RecommendLayout layout0;
    private RecommendLayout layout1;
    private RecommendLayout layout2;
    private CommodityInfo productInfo;
    /**
     * shopName holds the seller id and likeName the product code. Both go to every page's
     * setaData, likeName before shopName.
     */
    private String shopName;
    private String likeName;

    public RecommendView2(GoodsDetailViewHolder view, SuningActivity activity, BundleCallback listener) {
        this.view = view;
        this.activity = activity;
        this.listener = listener;
        initViews();
    }

    @Override
    public void onClick(View v) {
        String goodsCode;
        switch (v.getId()) {
            case R.id.tv_commodity_shop_recommend://店铺推荐
                // The selected tab text is orange (0xffff6600) and the other dark grey
                // (0xff222222); updateTabs resets to the same pair.
                likeRecommendText.setTextColor(0xff222222);
                shopRecommendText.setTextColor(0xffff6600);
                goodsCode = tabModels.get(0).moduleName;
                loadPage(0);
                break;
            case R.id.tv_commodity_like_recommend://猜你喜欢
                shopRecommendText.setTextColor(0xff222222);
                likeRecommendText.setTextColor(0xffff6600);
                // This tab is visible only when there are exactly two combo groups, so index 1
                // exists whenever it can be tapped.
                goodsCode = tabModels.get(1).moduleName;
                loadPage(1);
                ClickStatHelper.trackClick("140", "1", "14000025");
                break;
        }
    }

    private void initViews() {
        guessLayout = (LinearLayout) view.rootView.findViewById(R.id.guess_you_like_view);
        // Inflated straight into guessLayout, so the returned view is that parent and the lookups
        // below search the whole module.
        View recommendView = LayoutInflater.from(activity).inflate(R.layout.commodity_hwg_recommend_layout, guessLayout);
        recommendPager = (GoodsDetailRecommendViewPager) recommendView.findViewById(R.id.pager_recommend_ly);
        indicator0 = (ImageView) recommendView.findViewById(R.id.recommend_ind_0);
        indicator1 = (ImageView) recommendView.findViewById(R.id.recommend_ind_1);
        indicator2 = (ImageView) recommendView.findViewById(R.id.recommend_ind_2);
        shopRecommendText = (TextView) recommendView.findViewById(R.id.tv_commodity_shop_recommend);
        recommendDivider = recommendView.findViewById(R.id.v_recommend_one);
        likeRecommendText = (TextView) recommendView.findViewById(R.id.tv_commodity_like_recommend);
        shopRecommendText.setOnClickListener(this);
        likeRecommendText.setOnClickListener(this);
        // Pager height is derived from a third of the screen width less 76dp. Example: a 1080px
        // screen at density 3.0 gives (1080 − 228) / 3 = 284px. The height is then 284 × 3.72 + 12
        // = 1068.48, truncated to 1068px.
        int width = (int) (activity.getScreenWidth() - 76 * activity.getDeviceInfoService().density) / 3;
        int height = (int) (width * 3.72 + 4 * activity.getDeviceInfoService().density);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        recommendPager.setLayoutParams(layoutParams);
        initPagers();
    }

    private void initPagers() {
        pageViews = new ArrayList<>();
        RecommendPageListener pageListener = new RecommendPageListener();
        pagerAdapter = new PageAdapter(pageViews);
        recommendPager.setAdapter(pagerAdapter);
        recommendPager.setOnPageChangeListener(pageListener);
        // The three pages are never recreated, so each loadPage must either fill or clear every
        // one of them.
        layout0 = new RecommendLayout(activity, listener);
        layout1 = new RecommendLayout(activity, listener);
        layout2 = new RecommendLayout(activity, listener);
    }

    /**
     * All tab views are hidden first and the colours reset to the first tab selected. With more
     * than two groups, no tab label is shown at all.
     */
    private void updateTabs() {
        int count = tabModels.size();
        shopRecommendText.setVisibility(View.GONE);
        recommendDivider.setVisibility(View.GONE);
        likeRecommendText.setVisibility(View.GONE);
        shopRecommendText.setTextColor(0xffff6600);
        likeRecommendText.setTextColor(0xff222222);
        String tabCode = tabModels.get(0).moduleName;
        if (count == 1) {
            shopRecommendText.setVisibility(View.VISIBLE);
            shopRecommendText.setText(tabModels.get(0).moduleName);
        } else if (count == 2) {
            shopRecommendText.setVisibility(View.VISIBLE);
            likeRecommendText.setVisibility(View.VISIBLE);
            ClickStatHelper.trackExposure("140", "1", "14000025");//猜你喜欢曝光统计
            recommendDivider.setVisibility(View.VISIBLE);
            shopRecommendText.setText(tabModels.get(0).moduleName);
            likeRecommendText.setText(tabModels.get(1).moduleName);
        }
    }

    public void setData(GoodsDetailModel goodsDetailModel) {
        productInfo = goodsDetailModel.priceInfo;
        tabModels = goodsDetailModel.comboList;
        shopName = productInfo.sellerId;
        likeName = goodsDetailModel.getPriceInfo().productCode;
        // A null or empty comboList hides the module and skips updateTabs and loadPage, both of
        // which read index 0.
        if (null != tabModels && tabModels.size() > 0) {
            guessLayout.setVisibility(View.VISIBLE);
            updateTabs();
            loadPage(0);
        } else {
            guessLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Page one needs at least 3 items and takes items 0–5. Page two needs more than 6 and takes
     * items 6–11, and page three needs more than 12 and takes items 12–17. Items from index 18 on
     * are not shown. Example: 8 items give page one with 6 items, page two with 2, and indicators
     * 0 and 1.
     */
    private void loadPage(int position) {
        ComboGroupInfo tab = tabModels.get(position);
        if (null != pageViews) {
            // Clearing first keeps pages from a previously selected tab out of the new set.
            pageViews.clear();
        }
        if (null != tab) {
            indicator0.setVisibility(View.GONE);
            indicator1.setVisibility(View.GONE);
            indicator2.setVisibility(View.GONE);
            // Indicator 0 starts highlighted because the pager is reset to the first page below.
            indicator0.setImageResource(R.drawable.commodity_picture_nav_on);
            indicator1.setImageResource(R.drawable.commodity_picture_nav_up);
            indicator2.setImageResource(R.drawable.commodity_picture_nav_up);

            recommendItems = tab.itemList;//推荐商品集合
            int tabNum = 0;
            // Three known sceneId values map to 1, 2 and 3. Any other value leaves 0, which is
            // passed to each page.
            if ("26-13".equals(tab.sceneId)) {
                tabNum = 1;
            } else if ("26-12".equals(tab.sceneId)) {
                tabNum = 2;
            } else if ("26-14".equals(tab.sceneId)) {
                tabNum = 3;
            }


            if (recommendItems.size() >= 3) {
                pageViews.add(layout0);
                List<SuggestProduct> stList = sliceRecommend(0, 6);
                // The boolean after tabNum is true only for the first page. The last argument is
                // 1, 2 or 3 for the first, second and third page.
                layout0.setaData(stList, likeName, shopName, tabNum, true, productInfo.showCartIcon, false, 1);

            } else {
                layout0.clearData();
            }
            if (recommendItems.size() > 6) {
                pageViews.add(layout1);
                List<SuggestProduct> stList = sliceRecommend(6, 12);
                layout1.setaData(stList, likeName, shopName, tabNum, false, productInfo.showCartIcon, false, 2);
                // Indicators appear only when there are at least two pages, so a single page shows
                // none.
                indicator0.setVisibility(View.VISIBLE);
                indicator1.setVisibility(View.VISIBLE);

            } else {
                layout1.clearData();
            }

            if (recommendItems.size() > 12) {
                pageViews.add(layout2);
                List<SuggestProduct> stList = sliceRecommend(12, 18);
                layout2.setaData(stList, likeName, shopName, tabNum, false, productInfo.showCartIcon, false, 3);
                indicator2.setVisibility(View.VISIBLE);
            } else {
                layout2.clearData();
            }

            // With fewer than three items no page is added, so setPages is skipped and no page is
            // notified.
            if (pageViews.size() > 0) {
                pagerAdapter.setPages(pageViews);
                recommendPager.setCurrentItem(0);
                // The first page is notified directly here, not only through the page listener.
                layout0.onLoadViewListener();
            }
        }
    }

    /**
     * Resets every indicator, then highlights the one for the selected page and notifies that
     * page's layout.
     */
    private class RecommendPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int arg0) {
            indicator0.setImageResource(R.drawable.commodity_picture_nav_up);
            indicator1.setImageResource(R.drawable.commodity_picture_nav_up);
            indicator2.setImageResource(R.drawable.commodity_picture_nav_up);
            // The position is folded into the page count: with two pages, position 3 maps to page
            // 1.
            int currentPage = arg0 % pageViews.size();
            switch (currentPage) {
                case 0:
                    indicator0.setImageResource(R.drawable.commodity_picture_nav_on);
                    layout0.onLoadViewListener();
                    break;
                case 1:
                    indicator1.setImageResource(R.drawable.commodity_picture_nav_on);
                    layout1.onLoadViewListener();
                    break;
                case 2:
                    indicator2.setImageResource(R.drawable.commodity_picture_nav_on);
                    layout2.onLoadViewListener();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

    }

    /**
     * Copies items from start up to end, with end clamped to the list size. With 8 items,
     * sliceRecommend(6, 12) returns items 6 and 7, and a start past the size returns an empty
     * list.
     */
    private List<SuggestProduct> sliceRecommend(int start, int end) {
        List<SuggestProduct> subList = new ArrayList<>();
        int endIndex = end > recommendItems.size() ? recommendItems.size(): end;
        for (int i = start; i < endIndex; i++) {
            subList.add(recommendItems.get(i));
        }
        return subList;
    }
}
