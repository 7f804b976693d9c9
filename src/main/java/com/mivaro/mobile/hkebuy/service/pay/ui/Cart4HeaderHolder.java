/*
 * Holds the views of the payment result header row. They are looked up once by ID in the
 * constructor, so PayResultAdapter can set their text, visibility and click listeners on each bind
 * without searching again. The constructor also sizes the activity image from the screen width, so
 * its box is fixed before any picture is loaded into it.
 */
package com.mivaro.mobile.hkebuy.service.pay.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;

/**
 * 购物车四 recyclerView header
 */
class Cart4HeaderHolder extends RecyclerView.ViewHolder {

    View logisticsLayout;
    // 消息显示
    TextView promotionNoticeText;
    View promotionNoticeClose;
    /**
     * PayResultAdapter's bind step writes these public fields. Each ID must exist in
     * view_cart4_recyle_header, or the lookup leaves the field null.
     */
    public TextView payResultText, payModeText, payModeHintText, payPriceText, taxPriceText;
    public TextView deliverTimeText, paidDiscountText, orderRemindText;
    public TextView backHomeButton, enterOrderButton, submitEsInfoButton, remindHintText;
    public LinearLayout taxLayout;
    public LinearLayout yunzuanContainer;
    public ImageView activeImage;


    public Cart4HeaderHolder(View view) {
        super(view);
        logisticsLayout = view.findViewById(R.id.ll_logistics);
        promotionNoticeText = (TextView) view.findViewById(R.id.tv_promotion_notice_show);
        promotionNoticeClose = view.findViewById(R.id.iv_promotion_notice_close);

        payResultText = (TextView) view.findViewById(R.id.view_cart4_header_pay_result);
        payModeText = (TextView) view.findViewById(R.id.view_cart4_header_pay_mode);
        payModeHintText = (TextView) view.findViewById(R.id.view_cart4_header_pay_mode_hint);
        payPriceText = (TextView) view.findViewById(R.id.view_cart4_header_pay_price);
        taxPriceText = (TextView) view.findViewById(R.id.view_cart4_header_tax_price);
        taxLayout = (LinearLayout) view.findViewById(R.id.layout_cart4_header_tax);
        deliverTimeText = (TextView) view.findViewById(R.id.view_cart4_header_deliver_time);
        paidDiscountText = (TextView) view.findViewById(R.id.text_paied_discount);
        orderRemindText = (TextView) view.findViewById(R.id.view_cart4_header_order_remind);
        backHomeButton = (TextView) view.findViewById(R.id.btn_cart4_back_home);
        enterOrderButton = (TextView) view.findViewById(R.id.btn_cart4_enter_order);
        submitEsInfoButton = (TextView) view.findViewById(R.id.btn_cart4_submit_es_info);
        remindHintText = (TextView) view.findViewById(R.id.view_cart4_header_remind_hint);
        yunzuanContainer = (LinearLayout) view.findViewById(R.id.linear_yunzuan_container);
        activeImage = (ImageView) view.findViewById(R.id.view_cart4_header_activeimg);
        // The layout params come from the inflated layout and are changed in place. They are then
        // set back so the view is laid out again with the new size.
        ViewGroup.LayoutParams layoutParam = activeImage.getLayoutParams();
        // 活动图宽为屏幕宽的 624/750，高宽比 160:624
        float width = ScreenAdapter.getInstance().getScreenWidth() * 624 / 750;
        // Worked example: a 750 px wide screen gives 624 by 160. A 1080 px screen gives about 898
        // by 230 once the casts drop the fractions.
        layoutParam.width = (int) width;
        layoutParam.height = (int) (160.0f * width / 624.0f);
        activeImage.setLayoutParams(layoutParam);
    }

}
