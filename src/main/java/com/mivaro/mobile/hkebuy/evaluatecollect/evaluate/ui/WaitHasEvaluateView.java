/*
 * Builds the reviewed-items page of a pager. It has a header of counts from an IntTriple, a list
 * of past reviews backed by WaitHasReviewAdapter, a recommendation footer and a floating activity
 * icon. The constructor starts a ReviewCountTask. The host sends its result to handlerTask with
 * action 1, which replaces mInfo. createAdapter reads mInfo only once, when the header is built,
 * so counts that arrive afterwards do not change the header. Action 0 delivers pages of 15
 * reviews; a short page or a failed later page ends the list and shows the recommendations. A
 * failure on the initial page replaces the whole view with an empty page.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui;

import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.EbuyFlowIcon;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.evaluate.adapter.GoodsRecommendAdapter;
import com.mivaro.mobile.hkebuy.evaluate.adapter.WaitHasReviewAdapter;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.RecommView;
import com.mivaro.mobile.hkebuy.media.EvaluateHelper;
import com.mivaro.mobile.hkebuy.review.IntTriple;
import com.mivaro.mobile.hkebuy.review.ReviewActivity;
import com.mivaro.mobile.hkebuy.review.ReviewDetail;
import com.mivaro.mobile.hkebuy.review.ReviewSection;
import com.mivaro.mobile.hkebuy.review.SuggestedGoods;
import com.mivaro.mobile.hkebuy.review.net.ReviewCountTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.subpageadapter.PullUploadListViewOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.utils.storeorder.ViewPagerLayout;

import java.util.ArrayList;
import java.util.List;

public class WaitHasEvaluateView extends ViewPagerLayout {
    private WaitEvaluateListActivity mActivity;
    private PullUploadListViewOrder mEvaluateListView;
    private RecommView recommView;
    public WaitHasReviewAdapter mEvaluateAdapter;
    private List<SuggestedGoods> mCommentList = new ArrayList<>();
    /**
     * Holds the three header counts: the first is reviews published, the second is views and the
     * third is videos. setmInfo replaces this object.
     */
    private IntTriple mInfo = new IntTriple();

    public WaitHasEvaluateView(WaitEvaluateListActivity activity) {
        super(activity);
        mActivity = activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.wait_evaluate_view, null);
        addView(layout);
        init();
        // Only the count request starts here. Review pages and recommendations are delivered by
        // the host through handlerTask and getCommentListInfo.
        mActivity.executeNetTask(new ReviewCountTask());
    }

    private void init() {
        imgFlowIcon = (ImageView) findViewById(R.id.img_myebuy_flow_icon);
        mEvaluateListView = (PullUploadListViewOrder) findViewById(R.id.waitEvaListView);
        mEvaluateListView.setUpLoadingEnable(false);
    }

    private String mActivityCode;
    private ImageView imgFlowIcon;
    private View.OnClickListener flowIconListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityNavigator activityNavigator = new ActivityNavigator(mActivity);
            activityNavigator.openWebView(mActivityCode);
        }
    };

    /**
     * 初始化空页面
     */
    private void showEmptyView() {
        LinearLayout emptyView = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.activity_empty_shop_eva_list_layout,
                null);
        TextView failTip = (TextView) emptyView.findViewById(R.id.empty_hint_text);
        RelativeLayout rl_recommand_line = (RelativeLayout) emptyView.findViewById(R.id.rl_recommand_line);
        if (mCommentList != null && mCommentList.size() > 0) {
            rl_recommand_line.setVisibility(View.VISIBLE);
        } else {
            rl_recommand_line.setVisibility(View.GONE);
        }
        failTip.setText(mActivity.getResources().getString(R.string.act_myebuy_waithaseva_empty));
        GridView gv_recommend_list = (GridView) emptyView.findViewById(R.id.gylg_recommand);
        GoodsRecommendAdapter recommendAdapter = new GoodsRecommendAdapter(mActivity);
        gv_recommend_list.setAdapter(recommendAdapter);
        recommendAdapter.setItems(mCommentList);
        emptyView.findViewById(R.id.goAroundTv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new ActivityNavigator(mActivity).gotoMainTab0();
            }
        });
        // Removes the list and the floating icon as well. Any later result can only update views
        // that are no longer attached.
        removeAllViews();
        addView(emptyView);
    }

    private void showFlowIcon(OnClickListener listener) {
        int titleHeight = mActivity.getHeaderTitleHeight();
        int defaultHeight = (int) ScreenAdapter.getInstance().scaleWidth(190.0);
        int screenHeight = defaultHeight + titleHeight;
        if (EvaluateHelper.hasNavigationBar(mActivity)) {
            // This uses the same formula as the pending page but with smaller offsets. For
            // example, a base of 190 and a title of 100 without a navigation bar give 190 + 100 +
            // 205 = 495.
            screenHeight += 295;
        } else {
            screenHeight += 205;
        }
        EbuyFlowIcon.setFollowing(imgFlowIcon, true, listener, screenHeight);
        imgFlowIcon.setVisibility(View.VISIBLE);
    }


    /**
     * Must run before handlerTask and setCommentList, which use the adapter and the footer it
     * creates. The header shows mInfo as it is at this moment.
     */
    public void createAdapter() {
        mEvaluateAdapter = new WaitHasReviewAdapter(mActivity);
        recommView = new RecommView(mActivity);
        View headView = LayoutInflater.from(mActivity).inflate(R.layout.evaluate_has_headview, null);
        TextView tv_public_num = (TextView) headView.findViewById(R.id.public_num);
        TextView tv_video_num = (TextView) headView.findViewById(R.id.video_num);
        TextView tv_look_num = (TextView) headView.findViewById(R.id.look_num);
        //发布条数
        String public_num = mInfo.first + mActivity.getString(R.string.eva_tiao);
        SpannableStringBuilder first = new SpannableStringBuilder(public_num);
        // The colour and size spans cover every character except the last one.
        first.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.has_comment_color)), 0, public_num.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        first.setSpan(new AbsoluteSizeSpan(18, true), 0, public_num.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_public_num.setText(first);
        //视频数量
        String video_num = mInfo.third + mActivity.getString(R.string.eva_ge);
        SpannableStringBuilder third = new SpannableStringBuilder(video_num);
        third.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.has_comment_color)), 0, video_num.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        third.setSpan(new AbsoluteSizeSpan(18, true), 0, video_num.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_video_num.setText(third);
        //被浏览次数
        if (mInfo.second < 10000) {
            String look_num = mInfo.second + mActivity.getString(R.string.ci);
            SpannableStringBuilder forth = new SpannableStringBuilder(look_num);
            forth.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.has_comment_color)), 0, look_num.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            forth.setSpan(new AbsoluteSizeSpan(18, true), 0, look_num.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_look_num.setText(forth);
        } else {
            // 以万为单位保留一位小数显示加单位
            String str = String.valueOf(mInfo.second / 1000);
            String look_num = str.substring(0, str.length() - 1) + "." + str.charAt(str.length() - 1) + mActivity.getString(R.string.eva_wanci);
            SpannableStringBuilder forth = new SpannableStringBuilder(look_num);
            // In this branch the spans leave out the last two characters.
            forth.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.has_comment_color)), 0, look_num.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            forth.setSpan(new AbsoluteSizeSpan(18, true), 0, look_num.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_look_num.setText(forth);
        }
        mEvaluateListView.getListView().addHeaderView(headView);
        mEvaluateListView.getListView().addFooterView(recommView);
        mEvaluateListView.setAdapter(mEvaluateAdapter);
    }

    public void getActivityListInfo(List<ReviewActivity> activityList) {
        for (int i = 0; i < activityList.size(); i++) {
            // Selection works as on the pending page: the first type "2" entry with status "1"
            // wins, and the code from the last type "2" entry checked is kept.
            if ("2".equals(activityList.get(i).getActivityType())) {
                mActivityCode = activityList.get(i).getActivityCode();
                if ("1".equals(activityList.get(i).getStatus())) {

                    imgFlowIcon.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imgFlowIcon.getLayoutParams();
                            DisplayMetrics screenMetrics = getResources().getDisplayMetrics();
                            int screenWidth = screenMetrics.widthPixels;
                            int screenHeight = screenMetrics.heightPixels;

                            int marginRight = screenWidth - layoutParams.width;

                            Rect outRect = new Rect();
                            mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
                            int marginTop = screenHeight - outRect.top - layoutParams.height - 80 - mActivity.getHeaderTitleHeight();
                            layoutParams.leftMargin = marginRight;
                            // Uses the same margin base as the pending page but a different scale.
                            // For example, 1560 gives 1560 / 4 - 80 = 310.
                            layoutParams.topMargin = marginTop / 4 - 80;

                            imgFlowIcon.setLayoutParams(layoutParams);

                            showFlowIcon(flowIconListener);
                        }
                    });
                    return;
                }
            }
        }
    }

    public void getCommentListInfo(List<SuggestedGoods> result) {
        mCommentList = result;
    }

    public void handlerTask(SuningNetResult result, int action) {
        // Action 0 carries a page of reviews and action 1 carries the header counts. Any other
        // value is ignored.
        if (action == 0) {
            // A null adapter means either that createAdapter has not run or that recycleBitmap has
            // released it. In both cases the page result is dropped.
            if (mEvaluateAdapter == null
                    || mEvaluateAdapter.isCancelled()) {
                return;
            }
            if (result.isSuccess()) {
                ReviewSection data = (ReviewSection) result.getData();
                if (!TextUtils.isEmpty(data.title)) {
                    mEvaluateAdapter.setYzTip(data.title);
                }

                if ((!TextUtils.isEmpty(data.subtitle))) {
                    mEvaluateAdapter.setFailTip(data.subtitle);
                }

                List<ReviewDetail> result1 = data.reviews;
                int length = result1.size();
                // A full page of 15 means more may follow. A shorter page is the last one, so the
                // footer loader is hidden and the recommendations are shown.
                mEvaluateAdapter.setHasMore(length >= 15);
                mEvaluateAdapter.onDataLoaded(true, result1);
                if (length < 15) {
                    mEvaluateListView.hideFootLoadView();
                    setCommentList();
                }
            } else {
                // A failure on the first page shows the empty view. A failure on a later page
                // keeps the loaded items and ends the list.
                if (mEvaluateAdapter.getCurrentPage() == mEvaluateAdapter.getInitialPage()) {
                    showEmptyView();
                } else {
                    mEvaluateListView.hideFootLoadView();
                    setCommentList();
                }
            }
        }
        if (1 == action) {
            if (result.isSuccess()) {
                // Only replaces mInfo. The header updates only if createAdapter is called again
                // afterwards.
                setmInfo((IntTriple) result.getData());
            }
        }
    }

    public void recycleBitmap() {
        if (mEvaluateAdapter != null) {
            // Cancels and releases the adapter, then drops it, so later page results return early.
            mEvaluateAdapter.cancel();
            mEvaluateAdapter.release();
            mEvaluateAdapter = null;
        }
    }

    public void setCommentList() {
        // Throws if createAdapter has not yet created the footer.
        recommView.notify(mCommentList);
    }

    @Override
    public void onPageLoad() {
    }

    public void onPageReClick() {
    }

    @Override
    public void onPageUnLoad() {
    }

    public WaitHasEvaluateView setmInfo(IntTriple mInfo) {
        this.mInfo = mInfo;
        return this;
    }
}
