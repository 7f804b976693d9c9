/*
 * Styles a coupon row that has not opened yet: a countdown replaces the progress row and the
 * button offers a reminder. applyCountdownState does the full styling. It records the latest time
 * per activity id in remindTimes and sets backgrounds and colors by holder type. It then writes
 * the timer fields and picks the reminded, remind or exclusive button form using the
 * adapter-package manager. applyState sets only the tag, icon, row visibility and a few
 * backgrounds.
 */
package com.mivaro.mobile.hkebuy.coupon.state2;

import android.view.Gravity;
import android.view.View;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.coupon.receive.CloudCouponHolder;
import com.mivaro.mobile.hkebuy.coupon.receive.CouponViewHolder;
import com.mivaro.mobile.hkebuy.coupon.receive.FinancialCouponHolder;
import com.mivaro.mobile.hkebuy.coupon.receive.OutProductCouponHolder;
import com.mivaro.mobile.hkebuy.coupon.receive.ReceiveCouponHolder;
import com.mivaro.mobile.hkebuy.coupon.receive.ReceiveCouponHolder2;
import com.mivaro.mobile.hkebuy.coupon.receive.ReceiveItemHolder;
import com.mivaro.mobile.hkebuy.coupon.state.CouponState;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.CouponsModel;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.RemindTimeBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 提醒
 */
public class RemindStateHandler extends CouponStateHandler {
    /**
     * 红包提醒时间列表
     */
    private Map<String, RemindTimeBean> remindTimes;

    /**
     * remindTimes is keyed by CouponsModel.getActId(). Each countdown call overwrites the entry
     * for that id, so the map holds only the latest time per activity, and getRemindTimes hands
     * out this live map.
     */
    public RemindStateHandler() {
        remindTimes = new HashMap<>();
    }

    public Map<String, RemindTimeBean> getRemindTimes() {
        return remindTimes;
    }

    @Override
    void applyCountdownState(com.mivaro.mobile.hkebuy.coupon.center.adapter.CouponStateManager manager, CouponViewHolder holder, CouponsModel info, String hours, String minutes, String seconds) {
        RemindTimeBean bean = new RemindTimeBean();
        bean.setHour(hours);
        bean.setMinute(minutes);
        bean.setSecond(seconds);
        // Stored before any view work, so holder types that match neither branch below still get
        // their time recorded.
        remindTimes.put(info.getActId(), bean);

        holder.confirmButton.setCompoundDrawables(null, null, null, null);
        holder.confirmButton.setGravity(Gravity.CENTER);
        // Holder types in neither branch keep only this change, the cleared icon and the centered
        // gravity; the branches go on to show the countdown row through showRemindTimes.
        holder.progressLayout.setVisibility(View.INVISIBLE);

        if (holder instanceof ReceiveItemHolder || holder instanceof CloudCouponHolder || holder instanceof ReceiveCouponHolder) {
            holder.rightReceiveLayout.setBackgroundResource(R.drawable.coupon_center_receive_white_right);
            holder.leftReceiveLayout.setBackgroundResource(R.drawable.coupon_center_receive_white_left);
            holder.leftReceiveLayout.setVisibility(View.VISIBLE);
            holder.leftReceiveLayout.setTranslationX(0);
            holder.picDetailLayout.setVisibility(View.GONE);

            // ReceiveCouponHolder uses pub_color_26bbdc for price, promotion and button text. The
            // other two types use pub_color_f75a3b for price and promotion and reset the product
            // description color, and their button color is set later by applyRemindButton.
            if (holder instanceof ReceiveCouponHolder) {
                holder.priceView.setTextColor(app.getResources().getColor(R.color.pub_color_26bbdc));
                holder.promotionView.setTextColor(app.getResources().getColor(R.color.pub_color_26bbdc));
                holder.confirmButton.setTextColor(app.getResources().getColor(R.color.pub_color_26bbdc));
            } else {
                holder.productDescView.setTextColor(app.getResources().getColor(R.color.color_black_333333));
                holder.priceView.setTextColor(app.getResources().getColor(R.color.pub_color_f75a3b));
                holder.promotionView.setTextColor(app.getResources().getColor(R.color.pub_color_f75a3b));
            }

            showRemindTimes(holder, hours, minutes, seconds);
            if (holder instanceof CloudCouponHolder) {
                holder.cloudJewelCountView.setTextColor(app.getResources().getColor(R.color.color_999999));
            }
            applyRemindButton(manager, holder, info);
        } else if (holder instanceof ReceiveCouponHolder2 || holder instanceof FinancialCouponHolder || holder instanceof OutProductCouponHolder) {
            if (holder instanceof FinancialCouponHolder) {
                holder.topReceiveLayout.setBackgroundResource(R.drawable.coupon_center_recommen_financial_n);
            } else {
                holder.topReceiveLayout.setBackgroundResource(R.drawable.coupon_center_recommen_normal_top_n);
            }
            holder.bottomReceiveLayout.setBackgroundResource(R.drawable.coupon_center_recommen_normal_bottom_n);
            showRemindTimes(holder, hours, minutes, seconds);
            applyRemindButton(manager, holder, info);
        }

        if(holder instanceof OutProductCouponHolder || holder instanceof CloudCouponHolder) {
            if (holder.cloudJewelCountView != null) {
                holder.cloudJewelCountView.setText("");
            }
        }
    }

    /**
     * 显示提醒剩余时间
     */
    private void showRemindTimes(CouponViewHolder holder, String hours, String minutes, String seconds) {
        holder.progressLayout.setVisibility(View.INVISIBLE);
        holder.countdownLayout.setVisibility(View.VISIBLE);
        // The string "-1" marks a unit that should not be shown: its view is made invisible,
        // keeping its space, and its old text stays. For example, hours "-1", minutes "05" and
        // seconds "30" shows only the minute and second views. Each argument must be non-null for
        // equals to be called.
        if (hours.equals("-1")) {
            holder.hourView.setVisibility(View.INVISIBLE);
        } else {
            holder.hourView.setVisibility(View.VISIBLE);
            holder.hourView.setText(hours);
        }
        if (minutes.equals("-1")) {
            holder.minuteView.setVisibility(View.INVISIBLE);
        } else {
            holder.minuteView.setVisibility(View.VISIBLE);
            holder.minuteView.setText(minutes);
        }
        if (seconds.equals("-1")) {
            holder.secondView.setVisibility(View.INVISIBLE);
        } else {
            holder.secondView.setVisibility(View.VISIBLE);
            holder.secondView.setText(seconds);
        }
    }

    /**
     * 应用“提醒”按钮样式
     */
    private void applyRemindButton(com.mivaro.mobile.hkebuy.coupon.center.adapter.CouponStateManager manager, CouponViewHolder holder, CouponsModel info) {
        // The reminded form needs all three conditions: a manager, this activity id reported as
        // reminded, and a non-exclusive coupon. An exclusive coupon always takes the else branch
        // and shows the "about to" text on the received background, whatever its reminder status.
        if (manager != null && manager.isReminded(info.getActId()) && !info.isExclusive()) {
            holder.confirmButton.setTag(CouponState.REMINDED_STATE);
            holder.confirmButton.setTextColor(app.getResources().getColor(R.color.white));
            holder.confirmButton.setText(app.getString(R.string.coupon_center_reminded_me));
            holder.confirmButton.setBackgroundResource(R.drawable.coupon_center_received);
        } else {
            holder.confirmButton.setTag(CouponState.REMIND_STATE);
            if (info.isExclusive()) {
                holder.confirmButton.setTextColor(app.getResources().getColor(R.color.white));
                holder.confirmButton.setText(app.getString(R.string.coupon_center_recieve_be_about_to));
                holder.confirmButton.setBackgroundResource(R.drawable.coupon_center_received);
            } else {
                // For a non-exclusive coupon without a reminder, financial and ReceiveCouponHolder
                // rows get pub_color_26bbdc, and every other holder type gets pub_color_f75a3b.
                if (holder instanceof FinancialCouponHolder || holder instanceof ReceiveCouponHolder) {
                    holder.confirmButton.setTextColor(app.getResources().getColor(R.color.pub_color_26bbdc));
                } else {
                    holder.confirmButton.setTextColor(app.getResources().getColor(R.color.pub_color_f75a3b));
                }
                holder.confirmButton.setText(app.getString(R.string.coupon_center_remind_me));
                holder.confirmButton.setBackgroundResource(R.drawable.coupon_center_receivenow);
            }
        }
    }

    /**
     * Does not write timer text, button text or button text color, so those keep whatever the
     * holder last showed. WillStateHandler calls this method and then overwrites the tag and text.
     */
    @Override
    public void applyState(CouponViewHolder holder, CouponsModel info) {
        holder.confirmButton.setTag(CouponState.REMIND_STATE);
        holder.confirmButton.setCompoundDrawables(null, null, null, null);
        holder.confirmButton.setGravity(Gravity.CENTER);
        holder.progressLayout.setVisibility(View.INVISIBLE);
        holder.countdownLayout.setVisibility(View.VISIBLE);

        if (holder instanceof ReceiveItemHolder || holder instanceof CloudCouponHolder || holder instanceof ReceiveCouponHolder) {
            holder.rightReceiveLayout.setBackgroundResource(R.drawable.coupon_center_receive_white_right);
            if (holder instanceof CloudCouponHolder) {
                holder.cloudJewelCountView.setTextColor(app.getResources().getColor(R.color.color_999999));
            }
        }

        // Empties the cloud value left by ReceiveStateHandler; the null check skips the clear when
        // the view is not bound.
        if(holder instanceof OutProductCouponHolder || holder instanceof CloudCouponHolder) {
            if (holder.cloudJewelCountView != null) {
                holder.cloudJewelCountView.setText("");
            }
        }
    }
}
