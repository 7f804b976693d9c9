/*
 * Hosts seven review tabs as a horizontally scrolling title strip over a ViewPager; each title i
 * has a matching CommodityChildEvaluateView page i built for tab index i. setData stores the
 * product, labels, good rate and wanted tab. If the per-tab counts were already fetched it selects
 * the tab; otherwise it starts ReviewCountTask2, and onResult writes the counts into the titles
 * before selecting the tab. Selecting a page, by swipe or by title click, restyles the titles,
 * loads that child with its count, scrolls the strip and notifies an optional tab listener.
 * clearFlag forces the counts to be fetched again and the children to reload; destroy releases the
 * children's adapters.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.commodity.home.model.EveLuateToplabel;
import com.mivaro.mobile.hkebuy.evaluate.adapter.CommodityPagerAdapter;
import com.mivaro.mobile.hkebuy.review.ReviewItem;
import com.mivaro.mobile.hkebuy.review.ReviewOption;
import com.mivaro.mobile.hkebuy.review.ReviewStats;
import com.mivaro.mobile.hkebuy.review.ReviewViewHolder;
import com.mivaro.mobile.hkebuy.review.net.ReviewCountTask2;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.ArrayList;
import java.util.List;

public class CommodityEvaluateView extends LinearLayout implements SuningNetTask.OnResultListener  {

    private SuningActivity mContext;
    private int mEvaTabIndex;
    private HorizontalScrollView titleSclView;

    /** 评价接口返回的标签列表*/
    private List<EveLuateToplabel> mEvaluateToplabels;

    private double mGoodRate;
    private ReviewOption mProduct = null;
    private List<ReviewItem> mBestReviewList;

    private ViewPager evalueVpg;
    private EvaluatePageChangeListener mMyOnPageChangeListener;
    private LinearLayout titleLayout;
    private ImageView vVideoNum;

    /**
     * Kept in the same order as titleNameList and evaTitleList: position i is title i, page i and
     * the child's tab index i.
     */
    private List<CommodityChildEvaluateView> childViews = new ArrayList<>();
    private int[] titleNameList = {R.string.eval_total_eva, R.string.eval_pic_eva, R.string.eval_good_eva,
            R.string.eval_mid_eva, R.string.eval_bad_eva, R.string.eval_zui_eva, R.string.eval_video_eva};

    /**
     * Statistics event id for each tab; the empty entry at index 5 means that tab sends no click
     * event.
     */
    private String[] clickEvent = {"1210301","1210305","1210302","1210303","1210304","","1221228"};
    /**
     * Review count for each tab, in title order, filled by refreshEveluateInfo; every count is
     * zero until the count task returns.
     */
    private int[] mEvaNumb = new int[7];

    /**
     * Set once the count task returns, whether it succeeded or failed; while true, setData skips
     * the request.
     */
    private boolean isGetNumbSuc = false;

    /**
     * Lets onResult recognise the count request among finished tasks.
     */
    private final static int TASK_GET_EVA_NUMBER_TASK_ID = 1001;// 获取

    public CommodityEvaluateView(SuningActivity context) {
        super(context);
        mContext = context;
        intLayout(false);
    }

    public CommodityEvaluateView(SuningActivity context, boolean hasCommentsTransfer) {
        super(context);
        mContext = context;
        intLayout(hasCommentsTransfer);
    }

    /**
     * Each holder reuses ReviewViewHolder fields for one title: avatarView is the underline,
     * imageView the unread marker, timeView the count, nameView the label and defaultText the
     * click event id.
     */
    private ArrayList<ReviewViewHolder> evaTitleList = new ArrayList<>();


    private void intLayout(boolean hasCommentsTransfer) {
        View container = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.commodity_evaluate_main_layout, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        titleSclView = (HorizontalScrollView) container.findViewById(R.id.hscll_evaluate_pagetitle_whole);
        View eventZanwei = container.findViewById(R.id.tv_event_zanwei);
        titleLayout = (LinearLayout) container.findViewById(R.id.hscll_evaluate_pagetitle_layout);
        evalueVpg = (ViewPager) container.findViewById(R.id.vpg_evaluate_context);
        // Titles and child pages are built before initViewPager, so the pager adapter receives all
        // seven pages.
        addChildTitleView();
        addView(container, layoutParams);
        initViewPager();

        // 根据参数显示或隐藏占位视图
        if (hasCommentsTransfer) {
            eventZanwei.setVisibility(VISIBLE);
        } else {
            eventZanwei.setVisibility(GONE);
        }
    }



    private void addChildTitleView() {
        int length = 0;
        if(titleNameList != null){
            length = titleNameList.length;
        }
        for (int i = 0; i < length; i++) {
            View child = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.commodity_evaluate_title_child_layout, null);
            ReviewViewHolder evaTitle = new ReviewViewHolder();
            evaTitle.avatarView = (ImageView) child.findViewById(R.id.pagetitle_whole_bottom_line);
            ImageView imageView = (ImageView) child.findViewById(R.id.unread_video);
            evaTitle.imageView = imageView;
            // Index 6 is the video tab; its marker is kept so it can be shown or hidden later.
            if(i==6){
                vVideoNum = imageView;
            }
            evaTitle.timeView = (TextView) child.findViewById(R.id.pagetitle_count_whole);
            evaTitle.nameView = (TextView) child.findViewById(R.id.pagetitle_whole_name);
            evaTitle.nameView.setText(mContext.getString(titleNameList[i]));
            if (clickEvent != null && clickEvent.length > i) {
                evaTitle.defaultText = clickEvent[i];
            }
            // 设置点击监听
            View evaTitleViewTotle = child;
            evaTitleViewTotle.setOnClickListener(new EvaluateTitleClickListener(i));
            evaTitleList.add(evaTitle);
            // 添加view
            childViews.add(getChildView(i));
            // Every title gets the same scaled width, which scrollLayout relies on when it
            // computes the scroll offset.
            LayoutParams layoutParams = new LayoutParams((int) ScreenAdapter.getInstance().scaleWidth(130.0), LayoutParams.WRAP_CONTENT);
            titleLayout.addView(child, layoutParams);
        }
    }

    /**
     * 改变tab状态
     */
    private void changeState(int position) {
        int length = 0;
        if(evaTitleList != null){
            length = evaTitleList.size();
        }
        for (int i = 0; i < length; i++) {
            // Every title is reset to the plain 13dip style, then only the selected title gets
            // 15dip, the highlight colour and the underline.
            evaTitleList.get(i).nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            evaTitleList.get(i).timeView.setTextColor(ContextCompat.getColor(mContext, R.color.pub_color_eighteen));
            evaTitleList.get(i).nameView.setTextColor(ContextCompat.getColor(mContext, R.color.pub_color_eighteen));
            evaTitleList.get(i).avatarView.setVisibility(View.GONE);
        }
        if(evaTitleList != null && evaTitleList.size()>position){
            evaTitleList.get(position).nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            evaTitleList.get(position).nameView.setTextColor(ContextCompat.getColor(mContext, R.color.video_color_txt));
            evaTitleList.get(position).timeView.setTextColor(ContextCompat.getColor(mContext, R.color.video_color_txt));
            evaTitleList.get(position).avatarView.setVisibility(View.VISIBLE);
            // The click event is sent on every selection, including selections made in code from
            // setData and onResult.
            if(!TextUtils.isEmpty(evaTitleList.get(position).defaultText)){
                StatisticsTools.setClickEvent(evaTitleList.get(position).defaultText);
            }
        }
    }

    /**
     * 提供ViewPager条状界面内容的布居
     */
    private CommodityChildEvaluateView getChildView(int position) {
        CommodityChildEvaluateView childView = null;
        childView = new CommodityChildEvaluateView(mContext, position);
        return childView;
    }

    private void initViewPager() {
        evalueVpg.setAdapter(new CommodityPagerAdapter(childViews));
        mMyOnPageChangeListener = new EvaluatePageChangeListener();
        evalueVpg.addOnPageChangeListener(mMyOnPageChangeListener);
    }

    private void pageSelected(int position) {
        changeState(position);
        showEvaContext(position);

        // The title view at the same position is used, because titles and pages share indexes.
        View child = titleLayout.getChildAt(position);
        scrollLayout(child, position);
        //如果有回调，则回调
        if(tabChangeListener != null){
            tabChangeListener.onTabSelected(position);
        }

        // Opening the video tab hides its unread marker.
        if(position==6){
            vVideoNum.setVisibility(GONE);
        }
    }

    private void scrollLayout(View view, int index) {
        int lineWidth = view.getWidth();
        // With equal title widths the offset is width times index; for example, a 200px title at
        // index 3 scrolls to 600px. A title not yet laid out has width 0, so the strip stays put.
        int scrollWidth = lineWidth * index;
        titleSclView.smoothScrollTo(scrollWidth, 0);
    }

    public class EvaluateTitleClickListener implements View.OnClickListener {

        private int position = 0;

        public EvaluateTitleClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Only changes the page; styling and loading follow through onPageSelected.
            evalueVpg.setCurrentItem(position);
        }

    }

    public class EvaluatePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            pageSelected(index);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    private void showEvaContext(int index) {
        if (childViews != null && childViews.size() > index) {
            // Passes this tab's count; the child ignores the call unless it is loading for the
            // first time or tab 0's label changed.
            childViews.get(index).onLoadView(mEvaluateToplabels, mGoodRate, mProduct, mEvaNumb[index], mBestReviewList);
        }

    }

    public void clearFlag() {
        // The next setData fetches the counts again instead of only reselecting the tab.
        isGetNumbSuc = false;
        int length = childViews.size();
        for (int i = 0; i < length; i++) {
            try{
                childViews.get(i).clearFlag();
            }catch(NullPointerException e){
                // A NullPointerException stops the loop, leaving the remaining children unflagged.
                return ;
            }
        }
    }

    public void destroy() {
        int length = childViews.size();
        for (int i = 0; i < length; i++) {
            try{
                childViews.get(i).releasData();
            }catch(NullPointerException e){
                break;
            }
        }
        // Drops the listeners after the children have released their adapters.
        mMyOnPageChangeListener = null;
        tabChangeListener = null;
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // Results that arrive after the activity starts finishing are ignored.
        if (mContext.isFinishing())
            return;
        // 获取各选项条数
        if (task.getId() == TASK_GET_EVA_NUMBER_TASK_ID) {
            if (result.isSuccess()) {
                ReviewStats reviewStats = (ReviewStats) result.getData();
                refreshEveluateInfo(reviewStats);
            } else {
                // On failure a fresh ReviewStats is used, so the titles and tab selection are
                // still refreshed. The flag below is set anyway, so no retry happens until
                // clearFlag.
                refreshEveluateInfo(new ReviewStats());
            }
            isGetNumbSuc = true;
        }
    }

    private void refreshEveluateInfo(ReviewStats commentInfo) {
        if (commentInfo != null) {
            mEvaNumb[0] = commentInfo.getTotalCount();
            mEvaNumb[1] = commentInfo.getPicCount();
            mEvaNumb[2] = commentInfo.getGoodCount();
            mEvaNumb[3] = commentInfo.getMediumCount();
            mEvaNumb[4] = commentInfo.getBadCount();
            mEvaNumb[5] = commentInfo.getFollowCount();
            mEvaNumb[6] = commentInfo.getVideoCount();
            int length = 0;
            if(evaTitleList != null){
                length = evaTitleList.size();
            }
            for (int i = 0; i < length; i++) {
                ReviewViewHolder evaTitle = evaTitleList.get(i);
                if (evaTitle != null) {
                    if (evaTitle.timeView != null) {
                        evaTitle.timeView.setText(String.valueOf(mEvaNumb[i]));
                    }
                }
            }
            // The video tab's marker depends on the total review count, not on the video count.
            if(commentInfo.getTotalCount()>0){
                vVideoNum.setVisibility(VISIBLE);
            }else{
                vVideoNum.setVisibility(GONE);
            }
        }
        // 设置选中选项卡和内部数据
        evalueVpg.setCurrentItem(mEvaTabIndex);
        if(mEvaTabIndex==0){
            pageSelected(mEvaTabIndex);
        }
    }

    /**
     * @see #getEveluateData
     */
    public void setData(ReviewOption pPorduct, List<EveLuateToplabel> pEvaluateToplabels, double pGoodRate, int index, List<ReviewItem> pBestReviewList) {
        this.mProduct = pPorduct;
        this.mEvaluateToplabels = pEvaluateToplabels;
        this.mGoodRate = pGoodRate;
        mEvaTabIndex = index;
        mBestReviewList = pBestReviewList;
        // When the counts are already known, only the tab selection is repeated; the counts are
        // not requested again.
        if(isGetNumbSuc) {
            evalueVpg.setCurrentItem(mEvaTabIndex);
            if(mEvaTabIndex==0){
                pageSelected(mEvaTabIndex);
            }
        }else {
            getEveluateData();
        }
    }

    /**
     * 评论总数据请求
     */
    private void getEveluateData() {
        // Without a product no request is made and isGetNumbSuc stays false, so the next setData
        // tries again.
        if (mProduct == null) {
            return;
        }
        ReviewCountTask2 task = new ReviewCountTask2();
        task.setParams(mProduct);
        task.setId(TASK_GET_EVA_NUMBER_TASK_ID);
        task.setOnResultListener(this);
        task.execute();
    }

    /**
     * Callback told the index of each selected tab, after the titles and page content have been
     * updated.
     */
    public static interface EvaluateTabChangeListener{
        void onTabSelected(int index);
    }

    public void setTabChangeListener(EvaluateTabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    private EvaluateTabChangeListener tabChangeListener;

}
