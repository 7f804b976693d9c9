/*
 * Builds the pending-review page of a pager. It holds a list of review groups backed by
 * OrderEvaluateAdapter2, a recommendation footer, a floating activity icon and a dialog controlled
 * by a remote switch. The host activity must call createAdapter before handlerTask. handlerTask
 * then fills the list from a ReviewLabelList result, replaces the whole page with an empty view on
 * error code 259, or shows a network toast on any other failure. Recommended goods arrive
 * separately through getCommentListInfo, and the isDataNull flag lets a late arrival rebuild the
 * empty page. getActivityListInfo decides whether the floating icon is placed and shown.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui;

import android.graphics.Rect;
import android.text.TextUtils;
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
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.evaluate.adapter.GoodsRecommendAdapter;
import com.mivaro.mobile.hkebuy.evaluate.adapter.OrderEvaluateAdapter2;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.RecommView;
import com.mivaro.mobile.hkebuy.media.EvaluateHelper;
import com.mivaro.mobile.hkebuy.review.ReviewActivity;
import com.mivaro.mobile.hkebuy.review.ReviewLabelList;
import com.mivaro.mobile.hkebuy.review.SuggestedGoods;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.subpageadapter.PullUploadListViewOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.utils.storeorder.ViewPagerLayout;
import com.mivaro.mobile.switchs.util.SwitchManager;

import java.util.ArrayList;
import java.util.List;

public class WaitEvaluateView extends ViewPagerLayout {
    private WaitEvaluateListActivity mActivity;
    private PullUploadListViewOrder mEvaluateListView;
    private RecommView recommView;
    public OrderEvaluateAdapter2 mEvaluateAdapter;
    private List<SuggestedGoods> mCommentList = new ArrayList<>();
    /**
     * Set when error 259 builds the empty page, so that recommendations arriving later can rebuild
     * that page; getCommentListInfo clears it after one rebuild.
     */
    private boolean isDataNull = false;

    public WaitEvaluateView(WaitEvaluateListActivity activity) {
        super(activity);
        mActivity = activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.wait_evaluate_view, null);
        addView(layout);
        init();
    }

    private void init() {
        imgFlowIcon = (ImageView) findViewById(R.id.img_myebuy_flow_icon);
        mEvaluateListView = (PullUploadListViewOrder) findViewById(R.id.waitEvaListView);
        // Upward loading is turned off here because this page gets each load through handlerTask.
        mEvaluateListView.setUpLoadingEnable(false);

        initSwitchDialog();
    }

    private String mActivityCode;
    private ImageView imgFlowIcon;
    /**
     * Reads mActivityCode when clicked, so it opens whichever code getActivityListInfo stored
     * last.
     */
    private View.OnClickListener flowIconListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityNavigator activityNavigator = new ActivityNavigator(mActivity);
            activityNavigator.openWebView(mActivityCode);
        }
    };

    /**
     * 初始化评价弹窗开关
     */
    private void initSwitchDialog() {
        SwitchManager manager = SwitchManager.getInstance(mActivity);

        //开关值(1 Or 0)及弹窗链接
        String switchValue = manager.getSwitchValue("ccalertshow", "0");
        String url = manager.getSwitchUrl("ccalertshow");
        String version = manager.getEbuyVersionCode(mActivity);

        SuningLog.e("switchManager", "switchValue is:" + switchValue);
        SuningLog.e("switchManager", "switchUrl is:" + url);
        SuningLog.e("switchManager", "version is:" + version);

        // 当前版本未关闭过弹窗时才弹出
        if ("1".equals(switchValue) && !TextUtils.isEmpty(url)
                && !SuningSP.getInstance().getPreferencesVal("evaappversion", "").equals(version)) {
            showDialog(url, version);
        }
    }

    // 按条数计算待评价列表页码，每页15条
    private void setAdapterPage(int position) {
        // Converts an item count to a page number for pages of 15, rounding up. For example, 30
        // gives page 2 and 31 gives 31 / 15 + 1 = 3.
        if (position % 15 == 0) {
            mEvaluateAdapter.onPositionChanged(position / 15);
        } else {
            mEvaluateAdapter.onPositionChanged(position / 15 + 1);
        }
    }

    /**
     * 弹出评价开关弹窗
     */
    private void showDialog(final String url, final String version) {
        View.OnClickListener negative = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the negative button records the version. Opening the link leaves the
                // preference unchanged, so the dialog can appear again on a later visit.
                SuningSP.getInstance().putPreferencesVal("evaappversion", version);
            }
        };
        View.OnClickListener positive = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ActivityNavigator(mActivity).openWebView(url);
            }
        };
        mActivity.displayDialog(null, getResources().getString(R.string.evalute_dialog_publish), true,
                getResources().getString(R.string.evalute_dialog_cancle), negative,
                getResources().getString(R.string.market_new_person_rule), positive);
    }

    /**
     * 初始化空页面
     */
    private void showEmptyView() {
        LinearLayout emptyView = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.activity_empty_shop_eva_list_layout,
                null);
        TextView failTip = (TextView) emptyView.findViewById(R.id.empty_hint_text);
        RelativeLayout rl_recommand_line = (RelativeLayout) emptyView.findViewById(R.id.rl_recommand_line);
        // The recommendation header row is shown only when at least one recommended item is
        // already held; a null list hides it.
        if (mCommentList != null && mCommentList.size() > 0) {
            rl_recommand_line.setVisibility(View.VISIBLE);
        } else {
            rl_recommand_line.setVisibility(View.GONE);
        }
        failTip.setText(mActivity.getResources().getString(R.string.act_myebuy_waiteva_empty));
        GridView gridView = (GridView) emptyView.findViewById(R.id.gylg_recommand);
        GoodsRecommendAdapter mCommentListAdapter = new GoodsRecommendAdapter(mActivity);
        gridView.setAdapter(mCommentListAdapter);
        mCommentListAdapter.setItems(mCommentList);
        emptyView.findViewById(R.id.goAroundTv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new ActivityNavigator(mActivity).gotoMainTab0();
            }
        });
        // Replaces everything in this layout, including the list and the floating icon, so the
        // list cannot return without building a new view.
        removeAllViews();
        addView(emptyView);
    }

    private void showFlowIcon(OnClickListener listener) {
        int titleHeight = mActivity.getHeaderTitleHeight();
        // The follow height is the scaled base plus the header title height plus a fixed offset
        // that depends on the navigation bar. For example, a scaled base of 190 and a title of 100
        // with a navigation bar give 190 + 100 + 420 = 710.
        int defaultHeight = (int) ScreenAdapter.getInstance().scaleWidth(190.0);
        int screenHeight = defaultHeight + titleHeight;
        if (EvaluateHelper.hasNavigationBar(mActivity)) {
            screenHeight += 420;
        } else {
            screenHeight += 330;
        }
        EbuyFlowIcon.setFollowing(imgFlowIcon, true, listener, screenHeight);
        imgFlowIcon.setVisibility(View.VISIBLE);
    }


    public void createAdapter(int initialPage) {
        // The adapter receives the initial page as a string. The footer is added before setAdapter
        // so that the list includes it.
        mEvaluateAdapter = new OrderEvaluateAdapter2(mActivity, "" + initialPage);
        recommView = new RecommView(mActivity);
        mEvaluateListView.getListView().addFooterView(recommView);
        mEvaluateListView.setAdapter(mEvaluateAdapter);
    }

    @Override
    public void onPageLoad() {
    }

    public void onPageReClick() {
    }

    @Override
    public void onPageUnLoad() {
    }

    public void getActivityListInfo(List<ReviewActivity> activityList) {
        // Keeps the code of each type "2" entry it reaches, but stops at the first one whose
        // status is "1". If no entry has that status, the icon stays hidden.
        for (int i = 0; i < activityList.size(); i++) {
            if ("2".equals(activityList.get(i).getActivityType())) {
                mActivityCode = activityList.get(i).getActivityCode();
                if ("1".equals(activityList.get(i).getStatus())) {

                    // Posted so that the icon's layout params exist when the margins are computed.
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
                            // For example, a screen height of 1920, a frame top of 60, an icon
                            // height of 100 and a title height of 120 give 1920 - 60 - 100 - 80 -
                            // 120 = 1560, which leads to a top margin of 156.
                            int marginTop = screenHeight - outRect.top - layoutParams.height - 80 - mActivity.getHeaderTitleHeight();
                            layoutParams.leftMargin = marginRight;
                            layoutParams.topMargin = marginTop / 10;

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
        // Covers recommendations that arrive after error 259 has already built an empty page
        // without them.
        if (isDataNull) {
            showEmptyView();
            isDataNull = false;
        }

    }

    public void handlerTask(SuningNetResult result) {
        // Results are ignored until createAdapter has run, and also after the adapter is
        // cancelled.
        if (mEvaluateAdapter != null && !mEvaluateAdapter.isCancelled()) {
            if (result.isSuccess()) {
                ReviewLabelList data = (ReviewLabelList) result.getData();
                int length = data.groups.size();
                // An empty group list disables the adapter and fills the footer with the
                // recommendations already held.
                mEvaluateAdapter.setEnabled(length > 0);
                mEvaluateAdapter.onDataLoaded(true, data.groups);
                if (length <= 0) {
                    recommView.notify(mCommentList);
                }

            } else if (result.getErrorCode() == 259) {
                isDataNull = true;
                showEmptyView();
            } else {
                mEvaluateAdapter.onDataLoaded(false, null);
                mActivity.displayToast(R.string.network_neterror);
            }
        }
    }
}
