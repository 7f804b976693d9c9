/*
 * Shows up to four order-status entries with icons, labels and count badges, and routes taps on
 * them. bind stores the activity, attaches one shared click listener to all five layouts, restyles
 * the entries from a HomeItem list whose size (2, 3 or 4) decides how many entries stay visible,
 * and then shows or hides the pay, receive and evaluate badges. A tap reports a click event,
 * animates the entry's icon and follows the link of the HomeItem at that entry's index; the
 * my-order entry always opens the order list screen, and pay and receive fall back to it when no
 * link is set. The activity is set only in bind, which the listener and helpers rely on; this
 * holds because the listeners are attached there too.
 */
package com.mivaro.mobile.hkebuy.myebuy.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.home.model.HomeItem;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderListNewActivity;
import com.mivaro.mobile.hkebuy.util.DateUtil;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;
import java.util.Map;

public class OrdersViewHolder extends RecyclerView.ViewHolder {

    /**
     * Set by bind, not the constructor; the launch helpers and startIconAnimation use it, and
     * clicks can only arrive after bind attaches the listeners.
     */
    private SuningActivity activity;
    private TextView waitPayCountView, waitReceiveCountView, waitEvaluateCountView, waitPayLabel, waitReceiveLabel,waitEvaluateLabel,returnLabel;
    private ImageView waitPayIcon, waitReceiveIcon,waitReturnIcon,waitEvaluateIcon;
    private RelativeLayout waitPayLayout, waitReceiveLayout,waitReturnLayout, waitEvaluateLayout,myOrderLayout;
    /**
     * Kept across binds: a count key missing from the map leaves the previous value, and only a
     * null map resets both to zero.
     */
    private int waitPayCount = 0;
    private int waitReceiveCount = 0;
    /**
     * Latest non-null orderList from bind; the click handler reads entries 0 to 3 from it, and a
     * null list in bind keeps the earlier one.
     */
    private List<HomeItem> orderItems;

    /**
     * Caches every view once so bind and the click handler do no lookups; the ids must exist in
     * the inflated layout, since bind calls setOnClickListener and setVisibility on them without
     * null checks.
     */
    public OrdersViewHolder(View itemView) {
        super(itemView);
        waitPayCountView = (TextView) itemView.findViewById(R.id.tv_orders_waitforpay_num);
        waitReceiveCountView = (TextView) itemView.findViewById(R.id.tv_orders_waitforaccept_num);
        waitEvaluateCountView = (TextView) itemView.findViewById(R.id.tv_orders_waitforevaluate_num);

        waitPayLabel = (TextView) itemView.findViewById(R.id.tv_orders_daizhifu);
        waitReceiveLabel = (TextView) itemView.findViewById(R.id.tv_orders_daishouhuo);
        waitEvaluateLabel = (TextView) itemView.findViewById(R.id.tv_orders_daipingjia);
        returnLabel = (TextView) itemView.findViewById(R.id.tv_orders_tuihuo);

        waitPayIcon = (ImageView) itemView.findViewById(R.id.img_icon_act_myebuy_waitfor_pay);
        waitReceiveIcon = (ImageView) itemView.findViewById(R.id.img_icon_act_myebuy_waitfor_accept);
        waitReturnIcon = (ImageView) itemView.findViewById(R.id.img_icon_act_myebuy_waitfor_return);
        waitEvaluateIcon = (ImageView) itemView.findViewById(R.id.img_icon_act_myebuy_waitfor_evaluation);

        waitPayLayout = (RelativeLayout) itemView.findViewById(R.id.rl_orders_waitfor_pay);
        waitReceiveLayout = (RelativeLayout) itemView.findViewById(R.id.rl_orders_waitfor_accept);
        waitReturnLayout =  (RelativeLayout) itemView.findViewById(R.id.rl_orders_waitfor_return);
        waitEvaluateLayout = (RelativeLayout) itemView.findViewById(R.id.rl_orders_waitfor_evaluate);

        myOrderLayout =  (RelativeLayout) itemView.findViewById(R.id.layout_my_order);

    }

    /**
     * 待付款
     */
    private void openWaitPayOrders() {
            // Opens the order list with enter_from_flag 1; the my-order entry uses 0 and
            // openWaitReceiveOrders uses 2.
            Intent intent = new Intent();
            intent.setClass(activity, OrderListNewActivity.class);
            intent.putExtra("enter_from_flag", 1);
            activity.startActivity(intent);

    }

    /**
     * 待收货
     */
    private void openWaitReceiveOrders() {
            Intent intent = new Intent();
            intent.setClass(activity, OrderListNewActivity.class);
            intent.putExtra("enter_from_flag", 2);
            activity.startActivity(intent);
    }

    public void bind(SuningActivity activity, Map<String, Integer> orderCounts,int evaluateCount,List<HomeItem> orderList) {
        this.activity = activity;
        // The same listener goes on all five layouts and tells them apart by view id in onClick.
        waitPayLayout.setOnClickListener(clickListener);
        waitReceiveLayout.setOnClickListener(clickListener);
        waitReturnLayout.setOnClickListener(clickListener);
        waitEvaluateLayout.setOnClickListener(clickListener);
        myOrderLayout.setOnClickListener(clickListener);

        if (orderList != null) {
            orderItems = orderList;
            int orderSize = orderList.size();
            // With exactly two entries only pay and receive stay shown; 3 adds evaluate and 4 adds
            // return. Sizes 0, 1 or above 4 match no branch and leave visibility, icons and labels
            // as an earlier bind set them.
            if (orderSize > 1 && orderSize < 3) {
                waitEvaluateLayout.setVisibility(View.GONE);
                waitReturnLayout.setVisibility(View.GONE);
                // Icons and labels are all-or-nothing: if either of the two image URLs is empty,
                // neither icon is loaded, and the same holds for the names.
                if (!TextUtils.isEmpty(orderList.get(0).getImageUrl()) && !TextUtils.isEmpty(orderList.get(1).getImageUrl())) {
                    Meteor.with(activity)
                            .loadImage(orderList.get(0).getImageUrl(), waitPayIcon);
                    Meteor.with(activity)
                            .loadImage(orderList.get(1).getImageUrl(), waitReceiveIcon);
                }
                if (!TextUtils.isEmpty(orderList.get(0).getName()) && !TextUtils.isEmpty(orderList.get(1).getName())) {
                    waitPayLabel.setText(orderList.get(0).getName());
                    waitReceiveLabel.setText(orderList.get(1).getName());
                }
            } else if (orderSize == 3) {
                waitEvaluateLayout.setVisibility(View.VISIBLE);
                waitReturnLayout.setVisibility(View.GONE);
                // For three entries, one empty URL among them, say at index 2, skips all three
                // loads and keeps the current icons.
                if (!TextUtils.isEmpty(orderList.get(0).getImageUrl()) && !TextUtils.isEmpty(orderList.get(1).getImageUrl())
                        && !TextUtils.isEmpty(orderList.get(2).getImageUrl())) {
                    Meteor.with(activity)
                            .loadImage(orderList.get(0).getImageUrl(), waitPayIcon);
                    Meteor.with(activity)
                            .loadImage(orderList.get(1).getImageUrl(), waitReceiveIcon);
                    Meteor.with(activity)
                            .loadImage(orderList.get(2).getImageUrl(), waitEvaluateIcon);

                }
                if (!TextUtils.isEmpty(orderList.get(0).getName()) && !TextUtils.isEmpty(orderList.get(1).getName())
                        && !TextUtils.isEmpty(orderList.get(2).getName())) {
                    waitPayLabel.setText(orderList.get(0).getName());
                    waitReceiveLabel.setText(orderList.get(1).getName());
                    waitEvaluateLabel.setText(orderList.get(2).getName());
                }
            } else if (orderSize == 4) {
                waitEvaluateLayout.setVisibility(View.VISIBLE);
                waitReturnLayout.setVisibility(View.VISIBLE);

                // Entry 3 feeds the return icon and label, matching the index the click handler
                // reads for the return entry.
                if (!TextUtils.isEmpty(orderList.get(0).getImageUrl()) && !TextUtils.isEmpty(orderList.get(1).getImageUrl())
                        && !TextUtils.isEmpty(orderList.get(2).getImageUrl())
                        && !TextUtils.isEmpty(orderList.get(3).getImageUrl())) {
                    Meteor.with(activity)
                            .loadImage(orderList.get(0).getImageUrl(), waitPayIcon);
                    Meteor.with(activity)
                            .loadImage(orderList.get(1).getImageUrl(), waitReceiveIcon);
                    Meteor.with(activity)
                            .loadImage(orderList.get(2).getImageUrl(), waitEvaluateIcon);
                    Meteor.with(activity)
                            .loadImage(orderList.get(3).getImageUrl(), waitReturnIcon);

                }

                if (!TextUtils.isEmpty(orderList.get(0).getName()) && !TextUtils.isEmpty(orderList.get(1).getName())
                        && !TextUtils.isEmpty(orderList.get(2).getName())
                        && !TextUtils.isEmpty(orderList.get(3).getName())) {
                    waitPayLabel.setText(orderList.get(0).getName());
                    waitReceiveLabel.setText(orderList.get(1).getName());
                    waitEvaluateLabel.setText(orderList.get(2).getName());
                    returnLabel.setText(orderList.get(3).getName());

                }
            }
        }

        // Counts come only from these two map keys; the evaluate badge uses the separate
        // evaluateCount parameter.
        if (orderCounts != null) {
            if (orderCounts.containsKey("waitPayCount")) {
                waitPayCount = orderCounts.get("waitPayCount");
            }

            if (orderCounts.containsKey("waitReceiveCount")) {
                waitReceiveCount = orderCounts.get("waitReceiveCount");
            }

        } else {
            waitPayCount = 0;
            waitReceiveCount = 0;
        }

        // A badge shows only for a positive count; zero or negative hides it. For example,
        // waitPayCount 3 shows "3" and 0 hides the badge.
        if (waitPayCount > 0) {
            waitPayCountView.setVisibility(View.VISIBLE);
            waitPayCountView.setText(String.valueOf(waitPayCount));
        } else {
            waitPayCountView.setVisibility(View.GONE);
        }

        if (waitReceiveCount > 0) {
            waitReceiveCountView.setVisibility(View.VISIBLE);
            waitReceiveCountView.setText(String.valueOf(waitReceiveCount));
        } else {
            waitReceiveCountView.setVisibility(View.GONE);
        }

        if (evaluateCount > 0) {
            waitEvaluateCountView.setVisibility(View.VISIBLE);
            waitEvaluateCountView.setText(String.valueOf(evaluateCount));
        } else {
            waitEvaluateCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing before bind sets the activity or when the icon is missing; otherwise it loads
     * the scale animation resource anew on each tap.
     */
    private void startIconAnimation(ImageView imageView) {
        if (activity == null || imageView == null) {
            return;
        }
        Animation viewAnimation = AnimationUtils.loadAnimation(activity, R.anim.myebuy_order_icon_scale);
        imageView.startAnimation(viewAnimation);
    }
    /**
     * A field initializer runs before the constructor body, so this listener already exists when
     * bind attaches it, even though it is declared after bind.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Returns without acting when DateUtil.isDoubleClick() reports true, so no event,
            // animation or navigation happens for that tap.
            if (DateUtil.isDoubleClick()) {
                return;
            }
            switch (v.getId()) {
                // The my-order entry always opens the order list with enter_from_flag 0 and never
                // reads orderItems.
                case R.id.layout_my_order:
                    // Each case reports its own fixed event id through StatisticsTools before
                    // navigating.
                    StatisticsTools.setClickEvent("898001042");
                    Intent intent =
                            new Intent(activity, OrderListNewActivity.class);
                    intent.putExtra("enter_from_flag", 0);
                    activity.startActivity(intent);
                    break;
                case R.id.rl_orders_waitfor_pay:
                    //待付款
                    StatisticsTools.setClickEvent("898001043");
                    // The animation starts before navigation, on the icon of the tapped entry.
                    startIconAnimation(waitPayIcon);
                    // A non-empty link on entry 0 is routed through PageRouterUtils; a missing
                    // list, entry or link falls back to the pay order list.
                    if(orderItems != null && orderItems.size() > 0 && orderItems.get(0) != null){
                        if(!TextUtils.isEmpty(orderItems.get(0).getLink())) {
                            PageRouterUtils.homeBtnForward(orderItems.get(0).getLink());
                        }else{
                            openWaitPayOrders();
                        }
                    }else{
                        openWaitPayOrders();
                    }
                    break;
                case R.id.rl_orders_waitfor_accept:
                    //待收货
                    StatisticsTools.setClickEvent("898001044");
                    startIconAnimation(waitReceiveIcon);
                    // Needs at least two entries; entry 1's link wins, otherwise the receive order
                    // list opens.
                    if(orderItems != null && orderItems.size() > 1 && orderItems.get(1) != null){
                        if(!TextUtils.isEmpty(orderItems.get(1).getLink())) {
                            PageRouterUtils.homeBtnForward(orderItems.get(1).getLink());
                        }else{
                            openWaitReceiveOrders();
                        }
                    }else{
                        openWaitReceiveOrders();
                    }
                    break;
                case R.id.rl_orders_waitfor_evaluate:
                    //待评价
                    StatisticsTools.setClickEvent("898001138");
                    startIconAnimation(waitEvaluateIcon);
                    // Evaluate has no fallback screen: with no list, entry or link, the tap only
                    // reports the event and animates.
                    if(orderItems != null && orderItems.size() > 2 && orderItems.get(2) != null ){
                        if(!TextUtils.isEmpty(orderItems.get(2).getLink())) {
                            PageRouterUtils.homeBtnForward(orderItems.get(2).getLink());
                        }
                    }

                    break;
                case R.id.rl_orders_waitfor_return:
                    //退货
                    StatisticsTools.setClickEvent("898001045");
                    startIconAnimation(waitReturnIcon);
                    // Same rule as evaluate, reading entry 3.
                    if(orderItems != null && orderItems.size() > 3 && orderItems.get(3) != null){
                        if(!TextUtils.isEmpty(orderItems.get(3).getLink())) {
                            PageRouterUtils.homeBtnForward(orderItems.get(3).getLink());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
