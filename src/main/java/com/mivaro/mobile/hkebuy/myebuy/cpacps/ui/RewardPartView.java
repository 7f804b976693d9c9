/*
 * Builds a swipeable row of reward cards. createView inflates the container and sets up its
 * ViewPager and dot indicator. bindRewardList then turns each RewardItem of a ScanIndexResult into
 * a card view kept in pageViews, and RewardPagerAdapter serves those views to the pager. The first
 * card is measured to fix the pager's height, and PageMarginTransformer adjusts each card's
 * vertical margins while swiping. createView must run before bindRewardList, because binding uses
 * the pager, adapter, indicator and theme flag that createView sets.
 */
package com.mivaro.mobile.hkebuy.myebuy.cpacps.ui;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.login.scan.model.RewardItem;
import com.mivaro.mobile.hkebuy.login.scan.model.ScanIndexResult;
import com.mivaro.mobile.hkebuy.myebuy.cpacps.util.CircleIndicator;
import com.mivaro.mobile.hkebuy.myebuy.cpacps.util.PageMarginTransformer;
import com.mivaro.mobile.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 奖励卡片翻页视图
 *
 */
class RewardPartView {

    private MyRewardActivity activity;
    private LayoutInflater inflater;

    private ViewPager viewPager;
    private PagerAdapter adapter;

    /**
     * Card views built by the latest non-empty bind; the adapter reads its count and its pages
     * straight from this list.
     */
    private List<View> pageViews = new ArrayList<View>();
    private CircleIndicator indicator;
    private boolean useAltTheme; //是否变换主题色，如果true则会变换主题

    public RewardPartView(MyRewardActivity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
    }

    /**
     * 创建奖励视图
     *
     * @return View 返回奖励视图
     */
    public View createView(boolean isChange) {
        View contentView = inflater.inflate(R.layout.act_my_reward_part1, null);
        indicator = (CircleIndicator) contentView.findViewById(R.id.ind_myreward);

        viewPager = (ViewPager) contentView.findViewById(R.id.viewpager_myreward);
        int pageMargin = DimenUtils.dip2px(activity, 32);
        // A negative page margin pulls neighbouring pages 32dp in toward the current one, so they
        // overlap its edges.
        viewPager.setPageMargin(-pageMargin);

        adapter = new RewardPagerAdapter();

        // 默认显示第一页
        viewPager.setAdapter(adapter);
        // Runs as the pager scrolls and sets each card's top and bottom margins from its offset.
        viewPager.setPageTransformer(true, new PageMarginTransformer());

        // Read by createItemView during bindRewardList, so it only affects cards built after this
        // call.
        this.useAltTheme = isChange;
        return contentView;
    }


    /**
     * 加载数据
     *
     */
    public void bindRewardList(ScanIndexResult scanIndexResult) {

        List<RewardItem> list = scanIndexResult.getItems();

        // A null or empty list leaves the previous cards in place; the adapter and indicator are
        // still refreshed below.
        if (list != null && list.size() > 0) {
            pageViews.clear();

            for (int i = 0; i < list.size(); i++) {
                RewardItem item = list.get(i);
                View itemView = createItemView(item);

                // Only the first card sizes the pager: its margins are zeroed so it is measured at
                // full size, and that height is then used for every page.
                if (i == 0) {
                    View item_sub = itemView.findViewById(R.id.layout_sub);
                    LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) item_sub.getLayoutParams();

                    params1.topMargin = 0;
                    params1.bottomMargin = 0;
                    item_sub.setLayoutParams(params1);
                    LinearLayout.LayoutParams vpLayoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();

                    // Passing 0 for both specs means UNSPECIFIED, so the card reports its natural
                    // size without limits from a parent.
                    itemView.measure(0, 0);
                    vpLayoutParams.height = itemView.getMeasuredHeight();
                    viewPager.setLayoutParams(vpLayoutParams);
                }

                pageViews.add(itemView);
            }
        }

        adapter.notifyDataSetChanged();
        indicator.setViewPager(viewPager);
        viewPager.invalidate();
        indicator.invalidate();
    }

    /**
     * Inflates one card and fills it from a RewardItem; money fields whose values are empty keep
     * whatever text the layout supplies.
     */
    private View createItemView(RewardItem item) {
        View layout = inflater.inflate(R.layout.act_my_reward_part1_sub, null);
        TextView rewardTip = (TextView) layout.findViewById(R.id.tv_reward_info);

        TextView txtInvPrompt = (TextView) layout.findViewById(R.id.txt_intro);
        TextView txtEarnMethod = (TextView) layout.findViewById(R.id.txt_earn_method);
        TextView txtReward = (TextView) layout.findViewById(R.id.txt_total_reward);

        TextView tvInvitedReward = (TextView) layout.findViewById(R.id.tv_invite_total_money);
        TextView tvInvitedCsm = (TextView) layout.findViewById(R.id.tv_invite_shopping_money);
        TextView tvFirstBuyReward = (TextView) layout.findViewById(R.id.txt_first_buy_money);

        RelativeLayout layoutTop = (RelativeLayout) layout.findViewById(R.id.layout_sub_top);
        LinearLayout layoutBottom = (LinearLayout) layout.findViewById(R.id.layout_sub_bottom);

        float total = 0;
        // An unparsable total is logged and left at 0, which shows the no-reward text.
        try {
            total = Float.parseFloat(item.getTotalReward());
        } catch (NumberFormatException e) {
            SuningLog.e("NumberFormatException " + item.getTotalReward());
        }
        // Scaled to hundredths and truncated: "0.004" gives 0 and shows the no-reward text, while
        // "0.01" gives 1 and shows the original string unchanged.
        int am_100 = (int) (100 * total);

        txtInvPrompt.setText(String.format(activity.getString(R.string.act_myreward_recent_month_total),
                item.getRecentMonth()));

        if (am_100 == 0) {
            txtReward.setText(R.string.act_myreward_no_reward);
        } else {
            txtReward.setText(item.getTotalReward());
        }

        if (!TextUtils.isEmpty(item.getInviteTotalMoney())) {
            tvInvitedReward.setText(activity.getString(R.string.group_price, item.getInviteTotalMoney()));
        }

        if (!TextUtils.isEmpty(item.getInviteShoppingMoney())) {
            tvInvitedCsm.setText(activity.getString(R.string.group_price, item.getInviteShoppingMoney()));
        }

        if (!TextUtils.isEmpty(item.getFirstBuyMoney())) {
            tvFirstBuyReward.setText(activity.getString(R.string.group_price, item.getFirstBuyMoney()));
        }

        txtEarnMethod.setOnClickListener(ruleClickListener);

        // Besides recolouring the tip text and card backgrounds, this switches the indicator's dot
        // images, which are shared by all cards, so that call repeats once per card built.
        if (useAltTheme) {
            rewardTip.setTextColor(Color.parseColor("#ad968e"));
            layoutTop.setBackgroundResource(R.drawable.my_reward_bg_11_top);
            layoutBottom.setBackgroundResource(R.drawable.my_reward_bg_11_bottom);
            //底部点颜色变换
            indicator.configureIndicator(R.drawable.reward_indicator_11_selected, R.drawable.reward_indicator_11_unselect);
        }

        return layout;
    }

    /**
     * Shared by every card's earn-method text: records a click event, then opens the fixed rules
     * page in a web view.
     */
    private View.OnClickListener ruleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            activity.setClickEvent("740506");
            String ruleUrl = "http://sale.store.example/syb/hdgzzqfa50/index.html";
            if (!TextUtils.isEmpty(ruleUrl)) {
                ActivityNavigator navigator = new ActivityNavigator(activity);
                navigator.openWebView(ruleUrl);
            }
        }
    };

    /**
     * Pages are never removed from the container: createdPages marks positions already added,
     * destroyItem only hides a page, and instantiateItem shows it again, so each view keeps its
     * state across swipes.
     */
    private class RewardPagerAdapter extends PagerAdapter {

        private SparseBooleanArray createdPages = new SparseBooleanArray();

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            pageViews.get(arg1).setVisibility(View.INVISIBLE);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so a match means the object
            // is that view.
            return arg0.equals(arg1);
        }

        @Override
        public Object instantiateItem(ViewGroup arg0, int arg1) {
            if (!createdPages.get(arg1)) {
                arg0.addView(pageViews.get(arg1));
                createdPages.put(arg1, true);
            } else {
                pageViews.get(arg1).setVisibility(View.VISIBLE);
            }
            return pageViews.get(arg1);
        }
    }

}
