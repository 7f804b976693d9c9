/*
 * Shows the order outcome screen as a RecyclerView with a single header row, present only while an
 * order detail model is held. Binding that row fills the header holder from the model and wires
 * its buttons to navigation. It also sends a config request whose reply may reveal a clickable
 * activity image. Every position reports view type 0, so onCreateViewHolder builds a header holder
 * and the grid span lookup gives it the full row width. Both refreshItems overloads just rebind,
 * which repeats the whole header bind, including a new request.
 */
package com.mivaro.mobile.hkebuy.service.pay.ui;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.util.StringFormatUtil;
import com.mivaro.mobile.hkebuy.recommend.data.model.ActivityProductModel;
import com.mivaro.mobile.hkebuy.pay.request.CartConfigRequest;
import com.mivaro.mobile.hkebuy.service.pay.model.Cart4DetailModel;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.ESInfomationSubmitActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderListNewActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart.model.ElementImageModel;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.DimenUtils;

import java.util.List;

/**
 * 购物车四的适配器
 */
public class PayResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Serves as the context for strings, inflation and navigation. Its finishing state is checked
     * before the async reply touches any views.
     */
    private Cart4Activity activity;// 需要context
    private Cart4DetailModel detailModel;// 订单相关

    public PayResultAdapter(Cart4Activity activity, int doOtherGoodFlag, Cart4DetailModel detailModel) {
        this.activity = activity;
        this.detailModel = detailModel;
    }

    @Override
    public int getItemCount() {
        // A null model means an empty list, so nothing is bound.
        if (detailModel != null)
            return 1;
        else
            return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            if (detailModel == null) return;
            final Cart4HeaderHolder header = (Cart4HeaderHolder) holder;
            // The title is picked by text match: if the pay status text contains the submit
            // resource string, the submit-success title is shown, otherwise the pay-success one.
            // The status text must not be null.
            if (detailModel.getPayStatusText().contains(activity.getString(R.string.cart4_pay_result_submit_txt)))// 提交成功
            {
                header.payResultText.setText(R.string.cart4_pay_result_submit_success);
            } else// 付款成功
            {
                header.payResultText.setText(R.string.cart4_pay_result_pay_success);
            }
            // For pre-sale orders, the hint shows one of two resource strings chosen by
            // isFinalPayment, and the pay mode line is hidden. Other orders show the model's pay
            // mode.
            if (detailModel.isPreSale())
            {
                if (detailModel.isFinalPayment())
                    header.payModeHintText.setText(R.string.cart4_end_pay_success);
                else
                    header.payModeHintText.setText(R.string.cart4_pre_pay_success);
                header.payModeText.setVisibility(View.GONE);
            } else
                header.payModeText.setText(detailModel.getPayMode());
            header.payPriceText.setText(formatPrice(detailModel.getPayPrice()));
            // An empty or null discount hides the line; otherwise the discount follows the
            // resource prefix.
            if (TextUtils.isEmpty(detailModel.getDiscount())) {
                header.paidDiscountText.setVisibility(View.GONE);
            } else {
                header.paidDiscountText.setVisibility(View.VISIBLE);
                header.paidDiscountText.setText(activity.getString(R.string.epp_discount_tip) + detailModel.getDiscount());
            }
            if (TextUtils.isEmpty(detailModel.getDeliverTime())) {
                header.deliverTimeText.setVisibility(View.GONE);
            } else {
                header.deliverTimeText.setVisibility(View.VISIBLE);
                header.deliverTimeText.setText(detailModel.getDeliverTime());
            }
            // Each branch sets all three buttons, so a rebind never keeps a visibility left from
            // an earlier order type.
            if (detailModel.isEsOrder())
            {
                header.backHomeButton.setVisibility(View.GONE);
                header.enterOrderButton.setVisibility(View.VISIBLE);
                header.submitEsInfoButton.setVisibility(View.VISIBLE);
            } else {
                header.backHomeButton.setVisibility(View.VISIBLE);
                header.enterOrderButton.setVisibility(View.VISIBLE);
                header.submitEsInfoButton.setVisibility(View.GONE);
            }
            String reminderHint = activity.getString(R.string.cart4_remind_hint_self_prefix);
            SpannableString span = new SpannableString(reminderHint + detailModel.getRemindHint());
            // Only the hint after the prefix turns red: with a 4-character prefix and a
            // 6-character hint, the span covers indices 4 to 10. The hint must not be null, since
            // its length is read.
            span.setSpan(new ForegroundColorSpan(Color.RED), reminderHint.length(), reminderHint.length() + detailModel.getRemindHint().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            header.remindHintText.setText(span);

            // Listeners are set anew on each bind, replacing any earlier ones on the same views.
            header.backHomeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click is logged before its navigation starts.
                    StatisticsTools.setClickEvent("1232002");
                    (new ActivityNavigator(activity, true)).gotoMainTab0();
                }
            });
            header.enterOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("1232001");
                    gotoOrderList();
                }
            });
            header.submitEsInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("1231701");
                    Intent intent = new Intent(activity, ESInfomationSubmitActivity.class);
                    // The receiving screen gets the order under the extra key orderId.
                    intent.putExtra("orderId", detailModel.getOrderId());
                    activity.startActivity(intent);
                }
            });
            // The image is hidden first, so it appears only when the request below returns data.
            header.activeImage.setVisibility(View.GONE);
            CartConfigRequest request = new CartConfigRequest();
            request.setOnResultListener(new SuningNetTask.OnResultListener() {
                @Override
                public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                    // The reply may arrive after the screen closes; returning here avoids loading
                    // into the views of a finishing activity.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    if (result.isSuccess()) {
                        final ElementImageModel data = (ElementImageModel) result.getData();
                        // A failed result or null data leaves the image hidden. Otherwise the
                        // picture URL is loaded, and a click routes to the model's link.
                        if (data != null) {
                            header.activeImage.setVisibility(View.VISIBLE);
                            Meteor.with(activity).loadImage(data.getPicUrl(), header.activeImage);
                            header.activeImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    PageRouterUtils.homeBtnForward(data.getLinkUrl());
                                }
                            });
                        }
                    }
                }
            });
            request.setPageName("hK_app_gwc4");
            request.setLoadingType(0);
            request.execute();
        } else if (getItemViewType(position) == 1) {
            return;
        } else if (getItemViewType(position) == 3) {

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 gets the header layout and holder; any other type gets a recommended product
        // item.
        if (viewType == 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.view_cart4_recyle_header, null);
            return new Cart4HeaderHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_cart4_recommend_item, null);
            return new RecommendProductHolder(view);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets a lookup: type 2 items take one span and all others take
        // the full row. With a span count of 2, the header fills the row while type 2 items sit
        // two per row.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (getItemViewType(position) == 2) {
                        return 1;
                    } else {
                        return gridLayoutManager.getSpanCount();
                    }
                }
            });
        }

    }

    /**
     * Rebinds every row from the model held since construction.
     */
    public void refreshItems(List<ActivityProductModel> productList) {
        notifyDataSetChanged();
    }

    public void refreshItems(boolean doOrOtherFlag) {
        notifyDataSetChanged();
    }


    /**
     * Prefixes the currency symbol resource to the formatted price, then passes that text to
     * PriceFormatter along with a 14 sp size converted to pixels.
     */
    private SpannableString formatPrice(String price) {
        return PriceFormatter.getPriceSpan(StringFormatUtil.getString(R.string.renmingbi) + StringFormatUtil.formatPrice(price), DimenUtils.sp2px(activity, 14));
    }

    /**
     * Opens the order list with extras enter_from_flag 0, updateAgain true and fromFlag
     * afterSuccess. FLAG_ACTIVITY_CLEAR_TOP means that if the order list is already in the task,
     * the activities above it are cleared rather than another copy being stacked on top.
     */
    public void gotoOrderList() {
        Intent intent = new Intent();
        intent.putExtra("enter_from_flag", 0);
        intent.setClass(activity, OrderListNewActivity.class);
        intent.putExtra("updateAgain", true);
        intent.putExtra("fromFlag", "afterSuccess");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
