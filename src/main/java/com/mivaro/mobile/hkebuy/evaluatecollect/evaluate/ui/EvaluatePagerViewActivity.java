/*
 * Shows a product's reviews as six swipeable pages (all, good, medium, bad, with pictures,
 * follow-up), each an EvaluateOneView, under a strip of tabs. onCreate reads the intent into a
 * ReviewOption, picks a layout from the start index, binds the tab views and sends a
 * ReviewCountTask2. The pages are built only when that request succeeds: onNetResult calls
 * bindCounts, which fills the counts, builds the pages and selects the start tab. After that, a
 * tab click moves the ViewPager, and each page change runs updateTabs to restyle the tabs and tell
 * the chosen page to load.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.model.EveLuateToplabel;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.review.ReviewItem;
import com.mivaro.mobile.hkebuy.review.ReviewOption;
import com.mivaro.mobile.hkebuy.review.ReviewStats;
import com.mivaro.mobile.hkebuy.review.net.ReviewCountTask2;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EvaluatePagerViewActivity extends SuningActivity {

    /**
     * Read from the "goodRate" extra (100 when absent) and handed unchanged to every page.
     */
    private double goodRate;
    /**
     * Counts returned by ReviewCountTask2; set to null after a failed request, and bindCounts then
     * uses zero for every count.
     */
    private ReviewStats evaluateResult;

    /**
     * Labels from the intent; moveTopLabelFirst may move the label chosen by the incoming status
     * to index 0.
     */
    private List<EveLuateToplabel> toplabels = null;
    /**
     * Built once in readIntent; the count request and all six pages share this one object.
     */
    private ReviewOption evaluateRequest = null;
    /**
     * Pager position to open first, from the "index" extra (default 0); it also picks the layout
     * in onCreate.
     */
    private int startIndex = 0;
    /**
     * Holds zero, one or two reviews passed in the intent, depending on which extras are present;
     * every page gets the same list.
     */
    private List<ReviewItem> reviewItems = new ArrayList();

    /**
     * Each tab is four views (gap, large text, normal text, cursor) that setTabSelected switches
     * together.
     */
    private ImageView wholeCursor;
    private ImageView picCursor;
    private ImageView goodCursor;
    private ImageView midCursor;
    private ImageView lackCursor;
    private ImageView againCursor;

    private TextView wholeTab;
    private TextView picTab;
    private TextView goodTab;
    private TextView midTab;
    private TextView lackTab;
    private TextView againTab;

    private TextView wholeTabLarge;
    private TextView picTabLarge;
    private TextView goodTabLarge;
    private TextView midTabLarge;
    private TextView lackTabLarge;
    private TextView againTabLarge;

    private TextView wholeGap;
    private TextView picGap;
    private TextView goodGap;
    private TextView midGap;
    private TextView lackGap;
    private TextView againGap;

    private EvaluateOneView wholeView;
    private EvaluateOneView goodView;
    private EvaluateOneView midView;
    private EvaluateOneView lackView;
    private EvaluateOneView picView;
    private EvaluateOneView againView;
    /**
     * Filled by initPages in the order whole, good, mid, lack, pic, again; a pager position is an
     * index into this list.
     */
    private List<View> pagerViews;
    private HorizontalScrollView titleScroll;

    private ViewPager viewPager;

    /**
     * Set by bindCounts before initPages runs, because each page receives its count when it is
     * constructed.
     */
    private int wholeCount;
    private int goodCount;
    private int midCount;
    private int lackCount;
    private int picCount;
    private int againCount;

    /**
     * Logs the same statistics event as the hardware back key in onKeyDown, then closes the
     * screen.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatisticsTools.setClickEvent("1210306");
            finish();
        }
    };

    @Override
    public String getStatisticsTitle() {
        return getResources().getString(R.string.page_evaluate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent();
        // Index 0 gets the "whole" layout, index 4 the "pic" layout, and any other index the
        // default; for example, startIndex 2 uses activity_evaluate_pager_view.
        if (startIndex != 0 && startIndex != 4) {
            setContentView(R.layout.activity_evaluate_pager_view, true);
        } else {
            if (startIndex == 0) {
                setContentView(R.layout.activity_evaluate_pager_view_whole, true);
            } else {
                setContentView(R.layout.activity_evaluate_pager_view_pic, true);
            }
        }
        setSatelliteMenuVisible(false);
        setHeaderBackVisible(true);
        setHeaderTitle(R.string.good_eval_page_title);
        setHeaderBackClickListener(backClickListener);
        // No pages exist yet at this point; they are created in bindCounts once the count request
        // returns through onNetResult.
        if (evaluateRequest != null) {
            initViews();
            requestEvaluate();
        }
    }

    // 滚动tab相应的面板
    private void scrollTitleTo(final int position) {

        // Only the ends move the strip: position 0 scrolls it back to x=0, and the last position
        // (5 with six pages) scrolls it to x=200 px. Middle positions leave the scroll where it
        // is.
        if (position == 0 && titleScroll != null) {
            titleScroll.scrollTo(0, 0);
        } else {
            if (pagerViews != null && position == pagerViews.size() - 1 && titleScroll != null) {
                titleScroll.scrollTo(200, 0);
            }
        }

    }

    /**
     * Runs only after initPages has registered it, so the pages that updateTabs touches already
     * exist.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {
            updateTabs(index);
            scrollTitleTo(index);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    /**
     * Stores a pager position; the click only moves the pager, and the tab styling follows through
     * PageChangeListener.
     */
    private class TabClickListener implements View.OnClickListener {
        private int tabIndex = 0;

        public TabClickListener(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(tabIndex);
        }

    }

    private void initViews() {
        titleScroll = (HorizontalScrollView) findViewById(R.id.hscll_evaluate_pagetitle_whole);
        wholeCursor = (ImageView) findViewById(R.id.pagetitle_whole_cursor);
        picCursor = (ImageView) findViewById(R.id.pagetitle_pic_cursor);
        goodCursor = (ImageView) findViewById(R.id.pagetitle_good_cursor);
        midCursor = (ImageView) findViewById(R.id.pagetitle_mid_cursor);
        lackCursor = (ImageView) findViewById(R.id.pagetitle_lack_cursor);
        againCursor = (ImageView) findViewById(R.id.pagetitle_again_cursor);

        wholeTab = (TextView) findViewById(R.id.pagetitle_whole);
        picTab = (TextView) findViewById(R.id.pagetitle_pic);
        goodTab = (TextView) findViewById(R.id.pagetitle_good);
        midTab = (TextView) findViewById(R.id.pagetitle_mid);
        lackTab = (TextView) findViewById(R.id.pagetitle_lack);
        againTab = (TextView) findViewById(R.id.pagetitle_again);

        wholeTabLarge = (TextView) findViewById(R.id.pagetitle_whole_f);
        picTabLarge = (TextView) findViewById(R.id.pagetitle_pic_f);
        goodTabLarge = (TextView) findViewById(R.id.pagetitle_good_f);
        midTabLarge = (TextView) findViewById(R.id.pagetitle_mid_f);
        lackTabLarge = (TextView) findViewById(R.id.pagetitle_lack_f);
        againTabLarge = (TextView) findViewById(R.id.pagetitle_again_f);

        wholeGap = (TextView) findViewById(R.id.topGapWhole);
        picGap = (TextView) findViewById(R.id.topGapPic);
        goodGap = (TextView) findViewById(R.id.topGapGood);
        midGap = (TextView) findViewById(R.id.topGapMid);
        lackGap = (TextView) findViewById(R.id.topGapLack);
        againGap = (TextView) findViewById(R.id.topGapAgain);

        LinearLayout wholeLayout = (LinearLayout) this.findViewById(R.id.pagetitle_whole_ll);
        LinearLayout picLayout = (LinearLayout) this.findViewById(R.id.pagetitle_pic_ll);
        LinearLayout goodLayout = (LinearLayout) this.findViewById(R.id.pagetitle_good_ll);
        LinearLayout midLayout = (LinearLayout) this.findViewById(R.id.pagetitle_mid_ll);
        LinearLayout lackLayout = (LinearLayout) this.findViewById(R.id.pagetitle_lack_ll);
        LinearLayout againLayout = (LinearLayout) this.findViewById(R.id.pagetitle_again_ll);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Each tab's index follows the pagerViews order set in initPages, so the pic tab opens
        // position 4 and the again tab opens position 5.
        wholeLayout.setOnClickListener(new TabClickListener(0));
        picLayout.setOnClickListener(new TabClickListener(4));
        goodLayout.setOnClickListener(new TabClickListener(1));
        midLayout.setOnClickListener(new TabClickListener(2));
        lackLayout.setOnClickListener(new TabClickListener(3));
        againLayout.setOnClickListener(new TabClickListener(5));
    }

    /**
     * The null checks make each page get constructed only once, so a second call reuses the
     * existing views. The list and the adapter are still rebuilt on every call.
     */
    private void initPages() {
        // 初始化显示页面
        if (wholeView == null) {
            wholeView = new EvaluateOneView(this, 0, toplabels, goodRate, evaluateRequest, wholeCount,
                    reviewItems);
        }
        if (goodView == null) {
            goodView = new EvaluateOneView(this, 1, toplabels, goodRate, evaluateRequest, goodCount,
                    reviewItems);
        }
        if (midView == null) {
            midView = new EvaluateOneView(this, 2, toplabels, goodRate, evaluateRequest, midCount, reviewItems);
        }
        if (lackView == null) {
            lackView = new EvaluateOneView(this, 3, toplabels, goodRate, evaluateRequest, lackCount, reviewItems);
        }

        if (picView == null) {
            picView = new EvaluateOneView(this, 4, toplabels, goodRate, evaluateRequest, picCount, reviewItems);
        }
        if (againView == null) {
            againView = new EvaluateOneView(this, 5, toplabels, goodRate, evaluateRequest, againCount,
                    reviewItems);
        }
        pagerViews = new ArrayList<View>();
        pagerViews.add(wholeView);
        pagerViews.add(goodView);
        pagerViews.add(midView);
        pagerViews.add(lackView);
        pagerViews.add(picView);
        pagerViews.add(againView);

        EvaluatePagerAdapter mPagerAdapter = new EvaluatePagerAdapter(pagerViews);
        viewPager.setAdapter(mPagerAdapter);
        // The change listener is attached only further down, so this initial selection fires
        // nothing; scrollTitleTo and updateTabs are therefore called directly for the start page.
        viewPager.setCurrentItem(startIndex);
        scrollTitleTo(startIndex);
        updateTabs(startIndex);
        if (evaluateRequest != null) {
            viewPager.setOnPageChangeListener(new PageChangeListener());
        }
    }

    private void requestEvaluate() {
        // The result comes back through onNetResult, which calls bindCounts on success.
        ReviewCountTask2 task = new ReviewCountTask2();
        task.setParams(evaluateRequest);
        executeNetTask(task);
    }

    private void readIntent() {
        Intent intent = this.getIntent();
        // Order matters below: the request must exist before its status is set, and status must be
        // set before moveTopLabelFirst reads it.
        startIndex = intent.getIntExtra("index", 0);
        CommodityInfo     productBean  = (CommodityInfo) intent.getSerializableExtra("productBean");
        evaluateRequest = buildRequest(productBean);
        // The "position" extra (-1 when absent) is an index into toplabels, which
        // moveTopLabelFirst then rewrites.
        evaluateRequest.status = intent.getIntExtra("position", -1);
        toplabels = intent.getParcelableArrayListExtra("eveLuateToplabels");
        moveTopLabelFirst();
        goodRate = intent.getDoubleExtra("goodRate", 100);

        // Only the extras that are present are added, so the list holds zero, one or two items.
        if (intent.hasExtra("reviewItem0")) {
            reviewItems.add((ReviewItem) intent.getSerializableExtra("reviewItem0"));
        }
        if (intent.hasExtra("reviewItem1")) {
            reviewItems.add((ReviewItem) intent.getSerializableExtra("reviewItem1"));
        }
    }

    // 根据评价数量刷新页面和标签
    private void bindCounts() {
        // On a failed or empty result every count becomes 0; the counts must be set before
        // initPages because the pages copy them at construction.
        if (evaluateResult != null) {
            wholeCount = evaluateResult.getTotalCount();
            goodCount = evaluateResult.getGoodCount();
            midCount = evaluateResult.getMediumCount();
            lackCount = evaluateResult.getBadCount();
            picCount = evaluateResult.getPicCount();
            againCount = evaluateResult.getFollowCount();
        } else {
            wholeCount = 0;
            goodCount = 0;
            midCount = 0;
            lackCount = 0;
            picCount = 0;
            againCount = 0;
        }
        initPages();
        setCount(wholeTab, wholeCount);
        setCount(goodTab, goodCount);
        setCount(midTab, midCount);
        setCount(lackTab, lackCount);
        setCount(picTab, picCount);
        setCount(againTab, againCount);
    }

    /**
     * Moves the chosen label to the front and resets status to match. For example, with status 2
     * and five labels, the label at index 2 moves to index 0, labels 0 and 1 shift to 1 and 2, and
     * status becomes 0, so it still points at the same label. A status of -1 or one past the end
     * leaves the list and status unchanged.
     */
    private void moveTopLabelFirst() {
        int status = evaluateRequest.status;
        if (status != -1 && toplabels != null && status < toplabels.size()) {
            EveLuateToplabel toplabel = toplabels.get(status);
            toplabels.remove(status);
            toplabels.add(0, toplabel);
            evaluateRequest.status = 0;
        }
    }

    /**
     * Adds each page to the container only the first time, tracked per position in addedPages.
     * Later the pager only hides and shows a page, so its state survives being off-screen;
     * instantiateItem returns the view itself, which is why isViewFromObject can compare by
     * identity.
     */
    private class EvaluatePagerAdapter extends PagerAdapter {

        private List<View> views;
        private HashMap<Integer, Boolean> addedPages = new HashMap<>();

        @SuppressLint("UseSparseArrays")
        public EvaluatePagerAdapter(List<View> views) {
            super();
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view stays a child of the container, so instantiateItem must not add it again;
            // adding a view that already has a parent throws IllegalStateException.
            views.get(position).setVisibility(View.INVISIBLE);

        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (!addedPages.containsKey(position)) {
                container.addView(views.get(position));
                addedPages.put(position, true);
            } else {
                views.get(position).setVisibility(View.VISIBLE);
            }
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    protected void onDestroy() {
        // A page is null if the count request never succeeded, hence the checks before each
        // releasData call.
        super.onDestroy();
        if (wholeView != null) wholeView.releasData();
        if (goodView != null) goodView.releasData();
        if (midView != null) midView.releasData();
        if (lackView != null) lackView.releasData();
        if (picView != null) picView.releasData();
        if (againView != null) againView.releasData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled (repeat count 0). Other keys return false without
        // reaching the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            StatisticsTools.setClickEvent("1210306");
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        if (task instanceof ReviewCountTask2) {
            // On success the result triggers the page build. On failure no pages are built: the
            // whole tab is shown as unselected, and an alert whose confirm button finishes the
            // activity appears.
            if (result.isSuccess()) {
                evaluateResult = (ReviewStats) result.getData();
                bindCounts();
            } else {
                evaluateResult = null;
                setTabSelected(wholeGap, wholeTabLarge, wholeTab, wholeCursor, false);
                View.OnClickListener confirmListenerFinish = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                };
                displayAlertMessag(getString(R.string.request_error), getString(R.string.pub_confirm), confirmListenerFinish);
            }
        }
    }

    /**
     * For each index this logs a statistics event, tells the matching page to load, and selects
     * that one tab while clearing the other five. Index 5 logs no event, and any index outside 0–5
     * does nothing.
     */
    private void updateTabs(int index) {
        switch (index) {
            case 0:
                StatisticsTools.setClickEvent("1210301");
                wholeView.onLoadViewListener();
                setTabSelected(wholeGap, wholeTabLarge, wholeTab, wholeCursor, true);
                setTabSelected(picGap, picTabLarge, picTab, picCursor, false);
                setTabSelected(goodGap, goodTabLarge, goodTab, goodCursor, false);
                setTabSelected(midGap, midTabLarge, midTab, midCursor, false);
                setTabSelected(lackGap, lackTabLarge, lackTab, lackCursor, false);
                setTabSelected(againGap, againTabLarge, againTab, againCursor, false);
                break;
            case 1:
                StatisticsTools.setClickEvent("1210302");
                goodView.onLoadViewListener();
                setTabSelected(wholeGap, wholeTabLarge, wholeTab, wholeCursor, false);
                setTabSelected(picGap, picTabLarge, picTab, picCursor, false);
                setTabSelected(goodGap, goodTabLarge, goodTab, goodCursor, true);
                setTabSelected(midGap, midTabLarge, midTab, midCursor, false);
                setTabSelected(lackGap, lackTabLarge, lackTab, lackCursor, false);
                setTabSelected(againGap, againTabLarge, againTab, againCursor, false);
                break;
            case 2:
                StatisticsTools.setClickEvent("1210303");
                midView.onLoadViewListener();
                setTabSelected(wholeGap, wholeTabLarge, wholeTab, wholeCursor, false);
                setTabSelected(picGap, picTabLarge, picTab, picCursor, false);
                setTabSelected(goodGap, goodTabLarge, goodTab, goodCursor, false);
                setTabSelected(midGap, midTabLarge, midTab, midCursor, true);
                setTabSelected(lackGap, lackTabLarge, lackTab, lackCursor, false);
                setTabSelected(againGap, againTabLarge, againTab, againCursor, false);
                break;
            case 3:
                StatisticsTools.setClickEvent("1210304");
                lackView.onLoadViewListener();
                setTabSelected(wholeGap, wholeTabLarge, wholeTab, wholeCursor, false);
                setTabSelected(picGap, picTabLarge, picTab, picCursor, false);
                setTabSelected(goodGap, goodTabLarge, goodTab, goodCursor, false);
                setTabSelected(midGap, midTabLarge, midTab, midCursor, false);
                setTabSelected(lackGap, lackTabLarge, lackTab, lackCursor, true);
                setTabSelected(againGap, againTabLarge, againTab, againCursor, false);
                break;
            case 4:
                StatisticsTools.setClickEvent("1210305");
                picView.onLoadViewListener();
                setTabSelected(wholeGap, wholeTabLarge, wholeTab, wholeCursor, false);
                setTabSelected(picGap, picTabLarge, picTab, picCursor, true);
                setTabSelected(goodGap, goodTabLarge, goodTab, goodCursor, false);
                setTabSelected(midGap, midTabLarge, midTab, midCursor, false);
                setTabSelected(lackGap, lackTabLarge, lackTab, lackCursor, false);
                setTabSelected(againGap, againTabLarge, againTab, againCursor, false);
                break;
            case 5:
                againView.onLoadViewListener();
                setTabSelected(wholeGap, wholeTabLarge, wholeTab, wholeCursor, false);
                setTabSelected(picGap, picTabLarge, picTab, picCursor, false);
                setTabSelected(goodGap, goodTabLarge, goodTab, goodCursor, false);
                setTabSelected(midGap, midTabLarge, midTab, midCursor, false);
                setTabSelected(lackGap, lackTabLarge, lackTab, lackCursor, false);
                setTabSelected(againGap, againTabLarge, againTab, againCursor, true);
                break;
        }
    }

    /**
     * Maps the product to a request. label is productCode, and name is vendorCode, or a fixed
     * ten-zero code when vendorCode is empty. Product type "1" or "2" gives value "style" and code
     * styleCode; type "4" gives "package", and any other type gives "general", both with
     * productCode as the code. For example, type "4" with code P gives "package" and P.
     */
    private ReviewOption buildRequest(final CommodityInfo productBean) {
        ReviewOption     option  = new ReviewOption();
        option.label = productBean.productCode;
        if ("".equals(productBean.vendorCode)) {
            option.name = "0000000000";
        } else {
            option.name = productBean.vendorCode;
        }
        if ("1".equals(productBean.productType) || "2".equals(productBean.productType)) {
            option.value = "style";
            option.code = productBean.styleCode;
        } else if ("4".equals(productBean.productType)) {
            option.value = "package";
            option.code = option.label;
        } else {
            option.value = "general";
            option.code = option.label;
        }
        return option;
    }

    private void setCount(TextView textView, int count) {
        // The int is concatenated with an empty string to make its text, so 0 shows as "0".
        textView.setText(count + "");
    }

    /**
     * Selecting a tab hides its gap and shows its cursor, sets the large text to 15dip and colours
     * the normal text with pub_color_fifteen. Unselecting does the reverse: 13dip,
     * pub_color_eighteen, and an INVISIBLE cursor that still keeps its space in the layout.
     */
    private void setTabSelected(TextView topGap, TextView textView, TextView textViewNormal, ImageView cursor, boolean isSelect) {
        if (isSelect) {
            topGap.setVisibility(View.GONE);
            cursor.setVisibility(View.VISIBLE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            textViewNormal.setTextColor(ContextCompat.getColor(this, R.color.pub_color_fifteen));
        } else {
            topGap.setVisibility(View.VISIBLE);
            cursor.setVisibility(View.INVISIBLE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            textViewNormal.setTextColor(ContextCompat.getColor(this, R.color.pub_color_eighteen));
        }
    }
}
