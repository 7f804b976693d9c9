/*
 * Lists the coupons of a balance payment and keeps the user's choice in each coupon's checked
 * flag, where "1" means ticked and any other value means not ticked. setData supplies the coupons
 * and the recommended coupon numbers, setMode decides whether rows respond to taps, and setUseBest
 * overwrites every flag at once; getSelectedCoupons reads the flags back. Each change calls
 * notifyDataSetChanged so the checkboxes redraw from the flags.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.BalanceCouponInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupons usable on an order's balance payment. In mode 0 the user picks coupons (a tap on an
 * enabled row ticks or clears it, "use the best" ticks the recommended set); in mode 1 (amend)
 * and 2 (used) the rows only show what is picked. The server's checked flag ("1") is the initial
 * choice.
 */
public class CouponAdapter extends BaseAdapter {

    private final Context context;
    private List<BalanceCouponInfo> coupons = new ArrayList<>();
    /**
     * Coupon numbers of the recommended set, compared with getCouponNo; never null after setData.
     */
    private List<String> bestCoupons = new ArrayList<>();
    private int mode;

    public CouponAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<BalanceCouponInfo> coupons, List<String> bestCoupons) {
        // The list itself is kept, so flag changes made here show in the caller's list too; it
        // must not be null.
        this.coupons = coupons;
        this.bestCoupons = bestCoupons == null ? new ArrayList<String>() : bestCoupons;
        notifyDataSetChanged();
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    /** On: ticks exactly the recommended coupons. Off: clears the choice. */
    public void setUseBest(boolean useBest) {
        for (BalanceCouponInfo coupon : coupons) {
            // Example: recommended A and C with coupons A, B, C gives flags 1, 0, 1; with useBest
            // false all become 0, and isEnable is not consulted.
            coupon.setCheckedFlag(useBest && bestCoupons.contains(coupon.getCouponNo()) ? "1" : "0");
        }
        notifyDataSetChanged();
    }

    public List<BalanceCouponInfo> getSelectedCoupons() {
        List<BalanceCouponInfo> selected = new ArrayList<>();
        for (BalanceCouponInfo coupon : coupons) {
            if ("1".equals(coupon.getCheckedFlag())) {
                selected.add(coupon);
            }
        }
        return selected;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public BalanceCouponInfo getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.list_item_balance_coupon, parent, false);
        final BalanceCouponInfo coupon = getItem(position);
        ((TextView) row.findViewById(R.id.coupon_name)).setText(coupon.getCouponTypeName());
        ((TextView) row.findViewById(R.id.coupon_amount)).setText(
                context.getString(R.string.act_cart2_rmb_prefix, coupon.getCouponAmt()));
        ((TextView) row.findViewById(R.id.coupon_rule)).setText(coupon.getCouponRule());
        ((TextView) row.findViewById(R.id.coupon_end_time)).setText(coupon.getEndTime());
        CheckBox check = (CheckBox) row.findViewById(R.id.coupon_check);
        check.setChecked("1".equals(coupon.getCheckedFlag()));
        check.setEnabled(coupon.isEnable());
        // The checkbox takes no touches itself; the row click below flips the flag and the redraw
        // sets the box.
        check.setClickable(false);
        // Set to null in the other cases as well, so a recycled row drops the listener of the
        // coupon it showed before.
        row.setOnClickListener(mode != 0 || !coupon.isEnable() ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any flag other than "1" flips to "1", so an unset flag becomes ticked on the
                // first tap.
                coupon.setCheckedFlag("1".equals(coupon.getCheckedFlag()) ? "0" : "1");
                notifyDataSetChanged();
            }
        });
        return row;
    }
}
