/*
 * Shows shop search results for a keyword read from the launching intent, in a pull-up list fed by
 * a ShopResultAdapter. Each sort tab builds a new adapter with a different sort code ("0" mix, "1"
 * sales, "2" satisfaction, "3" attention) and binds it, which replaces the list. A shared result
 * listener switches to the empty layout on error code -1 and reports the result count to
 * statistics once. Scrolling slides the title bar out and back in, with flag tracking its state.
 * Tapping the search field or text opens SearchActivity and closes this screen.
 */
package com.mivaro.mobile.hkebuy.display.search.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.search.custom.SearchNetErrorView;
import com.mivaro.mobile.hkebuy.display.search.custom.ShopTabView;
import com.mivaro.mobile.hkebuy.display.search.custom.subpage.PullUpLoadListView;
import com.mivaro.mobile.hkebuy.display.search.model.ShopInfo;
import com.mivaro.mobile.hkebuy.display.search.util.SearchBannerLoader;
import com.mivaro.mobile.hkebuy.display.search.util.SearchStatUtil;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.mobile.hkebuy.display.search.adapter.ShopResultAdapter;
import com.mivaro.mobile.statistics.StatisticsData;
import com.mivaro.mobile.statistics.StatisticsTools;

public class ShopSearchResultActivity extends SuningActivity implements View.OnClickListener, ShopTabView.TabClickListener {

    private PullUpLoadListView listView;
    private ShopResultAdapter adapter;
    private TextView searchEditText;
    private LinearLayout noDataLayout;
    private LinearLayout titleLayout;
    private String keyword = "";
    private ListView itemListView;
    private ShopTabView tabView;
    private SearchNetErrorView netErrorView;
    private String pageTitle = "";
    private LinearLayout navLayout;
    /**
     * True while the title bar is shown or sliding in; the scroll handlers check it so the same
     * animation is not restarted.
     */
    private boolean flag = true;
    /**
     * Cleared after the first report, so the search statistic is sent at most once per activity
     * even as tabs and pages load.
     */
    private boolean needStatistics = true;
    SuningNetTask.OnResultListener resultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            // A failure with code -1 shows the empty layout. Any other result with non-null data
            // is read as an Integer count, reported once as a string (12 becomes "12") and ignored
            // afterwards.
            if (!result.isSuccess() && result.getErrorCode() == -1) {
                showNoData();
            } else if (needStatistics && result.getData() != null) {
                //搜索统计
                needStatistics = false;
                int listSize = (Integer) result.getData();
                StatisticsTools.search(keyword, "" + listSize, "dp", "自然搜索", "", "", "", "");
            }

        }

    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows at or past the content count, such as a trailing row at position ==
            // getContentCount, are ignored.
            if (adapter == null || position >= adapter.getContentCount()) {
                return;
            }
            ShopInfo info = (ShopInfo) adapter.getItemAt(position);
            SearchViewUtil.openShop(info);
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("storePage_").append(keyword).append("_store_").append(position + 1).append("_")
                    .append(info.shopId).append("_").append(info.shopName);
            // The key is 1231104 plus the position, so the first row gives 1231104 and the third
            // 1231106. The tag carries the 1-based position, shop id and shop name.
            SearchStatUtil.trackClick("" + (position + 1231104), stringBuffer.toString());
        }
    };

    private void initViews() {
        listView = (PullUpLoadListView) findViewById(R.id.shop_list_view);
        noDataLayout = (LinearLayout) findViewById(R.id.shop_noData_layout);
        titleLayout = (LinearLayout) findViewById(R.id.shop_title_layout);
        // Inner ListView of the pull-up wrapper; item clicks and the first-visible check go
        // through it.
        itemListView = listView.getListView();
        listView.setDivider(null);
        tabView = (ShopTabView) findViewById(R.id.search_shop_tab_view);
        searchEditText = (TextView) findViewById(R.id.tv_shop_search_edit_text);
        netErrorView = (SearchNetErrorView) findViewById(R.id.shop_search_net_error_view);
        navLayout = (LinearLayout) findViewById(R.id.shop_search_nav_layout);
        findViewById(R.id.img_shop_search_back).setOnClickListener(this);
        tabView.setOnTabClickListener(this);
        findViewById(R.id.shop_search_edit_layout).setOnClickListener(this);
        searchEditText.setOnClickListener(this);
        listView.setOnScrollUpDownListener(new PullUpLoadListView.OnScrollUpDownListener() {
            @Override
            public void onScrollDown() {
                if (!flag) {
                    //如果栏不可见，则显示
                    flag = true;
                    Animation animation = AnimationUtils.loadAnimation(ShopSearchResultActivity.this, R.anim.push_top_in);
                    animation.setFillAfter(true);
                    animation.setAnimationListener(animationListener);
                    titleLayout.startAnimation(animation);
                }
            }

            @Override
            public void onScrollUp() {
                // Hides the bar only once the first row has scrolled off and while it is shown, so
                // small scrolls at the top keep it visible.
                if (itemListView.getFirstVisiblePosition() > 0 && flag) {
                    //如果开始滑到第二还不见，则隐藏TopBar
                    flag = false;
                    Animation animation = AnimationUtils.loadAnimation(ShopSearchResultActivity.this, R.anim.push_top_out);
                    animation.setFillAfter(true);
                    animation.setAnimationListener(animationListener);
                    titleLayout.startAnimation(animation);
                }
            }
        });
        itemListView.setOnItemClickListener(itemClickListener);
    }

    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // Visibility follows flag as each animation starts, and a hide is set GONE again when
            // it ends.
            if (!flag) {
                titleLayout.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (!flag) {
                titleLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private void readKeyword() {
        Intent intent = getIntent();
        // A missing or empty keyword leaves the field blank and titles the page with the base
        // string alone; otherwise the untrimmed keyword is appended to the title while the field
        // shows it trimmed.
        keyword = intent.getStringExtra("keyword");
        if(!TextUtils.isEmpty(keyword)) {
            searchEditText.setText(keyword.trim());
            pageTitle = getString(R.string.act_search_shop_title) + this.keyword;
        } else {
            pageTitle = getString(R.string.act_search_shop_title);
        }
    }

    private void showList() {
        listView.setVisibility(View.VISIBLE);
        tabView.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
    }

    private void showNavigation() {
        // The loader fills navLayout from the switch configuration it loads.
        SearchBannerLoader loader = new SearchBannerLoader(this, navLayout);
        loader.loadSwitchConfig();
    }

    private void showNoData() {
        listView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The edit area restarts search with the current trimmed text, while tapping the text view
        // itself restarts with an empty keyword, because it has its own listener. Both branches
        // close this screen.
        switch (v.getId()) {
            case R.id.img_shop_search_back:
                StatisticsTools.setClickEvent("1231005");
                finish();
                break;
            case R.id.shop_search_edit_layout:
                Intent intent = new Intent(this, SearchActivity.class);
                String key = searchEditText.getText().toString().trim();
                intent.putExtra("keyword", key);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_shop_search_edit_text:
                Intent emptySearchIntent = new Intent(this, SearchActivity.class);
                emptySearchIntent.putExtra("keyword", "");
                startActivity(emptySearchIntent);
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 默认排序
     */
    private void loadDefaultSort() {
        tabView.performClickDefault();
        // Runs from onCreate, retry and the mix tab; it builds a fresh adapter with sort code "0"
        // without tracking a click.
        ShopResultAdapter adapter = new ShopResultAdapter(this, keyword, "0", resultListener);
        bindAdapter(adapter);
    }

    /**
     * 满意度排序
     */
    private void loadManyiSort() {
        // Each sort load builds a fresh adapter with the keyword and its code, then records the
        // tab click.
        ShopResultAdapter adapter = new ShopResultAdapter(this, keyword, "2" , resultListener);
        bindAdapter(adapter);
        SearchStatUtil.trackClick("1231102", "storePage_" + keyword + "_sort_manyi");
    }

    /**
     * 销量排序
     */
    private void loadSalesSort() {
        ShopResultAdapter adapter = new ShopResultAdapter(this, keyword, "1", resultListener);
        bindAdapter(adapter);
        SearchStatUtil.trackClick("1231103", "storePage_" + keyword + "_sort_sales");
    }

    /**
     * 关注度排序
     */
    private void loadAttentionSort() {
        ShopResultAdapter adapter = new ShopResultAdapter(this, keyword, "3", resultListener);
        bindAdapter(adapter);
        SearchStatUtil.trackClick("1231007", "storePage_" + keyword + "_sort_attention");
    }

    private void bindAdapter(ShopResultAdapter adapter) {
        // The list is made visible before the adapter is attached, and the field is replaced so
        // item clicks read the adapter now shown.
        showList();
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_search_result);
        // initViews must run before readKeyword, which writes into searchEditText. When offline
        // only the error view shows, and retry hides it and runs the default load.
        initViews();
        readKeyword();
        if (isNetworkAvailable()) {
            loadDefaultSort();
        } else {
            netErrorView.setVisibility(View.VISIBLE);
            tabView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            netErrorView.setOnLoadRetryListener(new SearchNetErrorView.OnLoadRetryListener() {
                @Override
                public void onRetry() {
                    netErrorView.setVisibility(View.GONE);
                    loadDefaultSort();
                }
            });
        }
        // Navigation loads whether or not the network was available.
        showNavigation();
    }

    @Override
    public StatisticsData getPageStatisticsData() {
        StatisticsData statisticsData = super.getPageStatisticsData();
        // The page name is the title from readKeyword, so it includes the keyword when there is
        // one.
        statisticsData.setPageName(pageTitle);
        statisticsData.setLayer1("10007");
        statisticsData.setLayer3("null/null");
        statisticsData.setLayer4(getString(R.string.act_search_page_shop) + keyword);
        return statisticsData;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press (repeat count 0) finishes the activity, and the key is still passed
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }
    @Override
    public void onMixTabClick() {
        // Tracked here rather than in loadDefaultSort, so the initial load in onCreate is not
        // counted as a tab click.
        loadDefaultSort();
        SearchStatUtil.trackClick("1231101", "storePage_" + keyword + "_sort_mix");
    }

    @Override
    public void onSalesTabClick() {
        loadSalesSort();
    }

    @Override
    public void onAttentionTabClick() {
        loadAttentionSort();
    }

    @Override
    public void onSatisfactionTabClick() {
        loadManyiSort();
    }

    @Override
    public String getStatisticsTitle() {
        return pageTitle;
    }
}
