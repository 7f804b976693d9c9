/*
 * Backs a coupon picker list that shows either the usable or the unusable coupons, as chosen by
 * usableMode, and tracks which usable coupons are selected. setCoupons fills both lists, puts the
 * extra coupons at the head of the usable list, resolves preselected coupon numbers and recomputes
 * the shared numbers. Each row click goes through updateSelection, which edits the selection map,
 * recomputes the shared numbers and redraws. The shared number list decides which further coupons
 * can join the current selection, and getView applies the same rules to the checkbox.
 * buildCouponJson turns the selection plus the extraCoupons list into the JSON array that is
 * submitted.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.custom.ProductsHorizontalView;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Coupon;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代金券适配器
 *
 */
public class CouponListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and to resolve string resources, drawables and dp sizes.
     */
    private Context context;
    /**
     * 可选代金券集合
     */
    private List<Cart2Coupon> usableCoupons;
    /**
     * 不可用代金券集合
     */
    private List<Cart2Coupon> unusableCoupons;
    /**
     * 以券类型0提交的代金券集合
     */
    private List<Cart2Coupon> extraCoupons;
    /**
     * 选中的代金券
     */
    private Map<String, Cart2Coupon> selectedCoupons;
    /**
     * 可与已选代金券共用的券号集合
     */
    private List<String> sharedProductNos;
    /**
     * 可选模式（可选代金券和不可用代金券分别显示在两个页面）
     */
    private boolean usableMode;

    /**
     * sharedProductNos is not created here and stays null until refreshSharedProductNos first
     * runs. It always runs right after the selection can become non-empty, so the contains checks
     * in getView only run once it exists.
     */
    public CouponListAdapter(Context context) {
        this.context = context;

        //初始化集合
        usableCoupons = new ArrayList<>();
        unusableCoupons = new ArrayList<>();
        extraCoupons = new ArrayList<>();
        selectedCoupons = new HashMap<>();
    }

    /**
     * Recomputes the coupon numbers that every selected coupon, apart from type "0" ones, lists in
     * fusionCouponNumbers, that is, the intersection of those lists. A selected coupon with no
     * fusion numbers empties the result, and the loop stops as soon as the intersection is empty.
     * Example: if selected A fuses [X, Y, Z] and B fuses [Y, Z, W], then in either order the first
     * fills the list and retainAll with the other leaves [Y, Z].
     */
    private void refreshSharedProductNos() {
        if (sharedProductNos == null) {
            sharedProductNos = new ArrayList<>();
        } else {
            sharedProductNos.clear();
        }
        for (Cart2Coupon coupon : selectedCoupons.values()) {
            // Type "0" coupons are skipped, so they never narrow the shared list.
            if ("0".equals(coupon.couponType)) {
                continue;
            }
            if (coupon.fusionCouponNumbers == null || coupon.fusionCouponNumbers.isEmpty()) {
                sharedProductNos.clear();
                break;
            } else {
                // An empty list here can only mean this is the first coupon that counts, because
                // the loop breaks as soon as the intersection becomes empty; so it seeds the list
                // instead of intersecting.
                if (sharedProductNos.isEmpty()) {
                    sharedProductNos.addAll(coupon.fusionCouponNumbers);
                } else {
                    sharedProductNos.retainAll(coupon.fusionCouponNumbers);
                }
                if (sharedProductNos.isEmpty()) {
                    break;
                }
            }
        }
    }

    @Override
    public int getCount() {
        // Which list backs the adapter depends on usableMode; changing the mode does not redraw by
        // itself.
        return usableMode ? usableCoupons.size() : unusableCoupons.size();
    }

    @Override
    public Object getItem(int position) {
        return usableMode ? usableCoupons.get(position) : unusableCoupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, consistent with hasStableIds returning false.
        return 0;
    }

    /**
     * Builds or reuses a row through the ViewHolder, then binds the coupon for the current mode.
     * Because rows are recycled, each visibility, listener and checkbox state set in one branch is
     * reset in the other, so nothing leaks from the coupon a row showed before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View view = null;
        if (null == convertView) {//将layout转成view
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.list_item_cart2_discount_coupon, null, false);
            holder.couponLayout = (RelativeLayout) view.findViewById(R.id.rl_coupon);
            holder.checkBox = (CheckBox) view.findViewById(R.id.iv_udl_coupon);
            holder.kindText = (TextView) view.findViewById(R.id.tv_coupon_kind);
            holder.balanceText = (TextView) view.findViewById(R.id.tv_udl_coupon_balance);
            holder.descText = (TextView) view.findViewById(R.id.tv_udl_coupon_desc);
            holder.ruleText = (TextView) view.findViewById(R.id.tv_udl_coupon_rule);
            holder.dateText = (TextView) view.findViewById(R.id.tv_udl_coupon_date);
            holder.unUseLayout = view.findViewById(R.id.ll_unUse);
            holder.reasonText = (TextView) view.findViewById(R.id.tv_reason);
            holder.hintText = (TextView) view.findViewById(R.id.tv_product_hint);
            holder.productsView = (ProductsHorizontalView) view.findViewById(R.id.phv_products);
            // The holder is kept as the tag so a recycled convertView skips the findViewById
            // lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        //设置数据
        final Cart2Coupon coupon;
        coupon = usableMode ? usableCoupons.get(position) : unusableCoupons.get(position);
        holder.kindText.setText(coupon.getCouponKindText());
        // The amount is formatted, placed into the price-flag string resource, and sized to 18dp
        // converted to pixels for this screen.
        holder.balanceText.setText(PriceFormatter.getSizedText(context.getString(R.string.cart_price_flag,
                PriceFormatter.formatPrice(coupon.amount)), DimenUtils.dip2px(context, 18.0F)));
        if (TextUtils.isEmpty(coupon.couponDesc)) {
            // INVISIBLE rather than GONE keeps the space of the empty line in the layout.
            holder.descText.setVisibility(View.INVISIBLE);
        } else {
            holder.descText.setVisibility(View.VISIBLE);
            holder.descText.setText(coupon.couponDesc);
        }
        if (TextUtils.isEmpty(coupon.couponRule)) {
            holder.ruleText.setVisibility(View.INVISIBLE);
        } else {
            holder.ruleText.setVisibility(View.VISIBLE);
            holder.ruleText.setText(coupon.couponRule);
        }
        // With both dates the line reads "begin -- end", each formatted; with only an end date the
        // validity-end string resource gets the raw, unformatted value; a start date alone hides
        // the line.
        if (!TextUtils.isEmpty(coupon.validityEnding) && !TextUtils.isEmpty(coupon.validityBeginning)) {
            holder.dateText.setVisibility(View.VISIBLE);
            String endvalue = PriceFormatter.formatDate(coupon.validityEnding, "", "");
            String beginValue = PriceFormatter.formatDate(coupon.validityBeginning, "", "");
            holder.dateText.setText(beginValue + " -- " + endvalue);
        } else if (!TextUtils.isEmpty(coupon.validityEnding)) {
            holder.dateText.setVisibility(View.VISIBLE);
            holder.dateText.setText(context.getString(R.string.act_cart2_validity_end, coupon.validityEnding));
        } else {
            holder.dateText.setVisibility(View.GONE);
        }
        // These resets run for every row so a recycled row that showed an unusable coupon gets its
        // checkbox back and its reason block hidden.
        holder.checkBox.setVisibility(View.VISIBLE);
        // The checkbox itself takes no clicks; the row's click listener changes the selection
        // instead.
        holder.checkBox.setClickable(false);
        holder.unUseLayout.setVisibility(View.GONE);

        // 是否可以使用
        if (coupon.isUseful()) {
            // Usable coupons start enabled; the checked and enabled state set below follows the
            // same rules as the click handler.
            holder.checkBox.setEnabled(true);
            //设置点击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("0".equals(coupon.couponType)) {
                        // 类型为0的券固定选中，不可切换
                        return;
                    }
                    // With nothing selected the coupon is added; a coupon already selected is
                    // removed; one listed in sharedProductNos is added; any other coupon cannot
                    // combine with the current selection and the click is ignored.
                    boolean isCurrentSelected = false;
                    if (selectedCoupons.isEmpty()) {
                        isCurrentSelected = false;
                    } else {
                        if (selectedCoupons.containsKey(coupon.couponNum)) {
                            isCurrentSelected = true;
                        } else if (sharedProductNos.contains(coupon.couponNum)) {
                            isCurrentSelected = false;
                        } else {
                            return;
                        }
                    }
                    // updateSelection also recomputes sharedProductNos and redraws, so the enabled
                    // state of other rows follows the new selection.
                    updateSelection(!isCurrentSelected, coupon);
                    // Records a click event for deselecting or for selecting.
                    if (isCurrentSelected) {
                        //未选中
                        StatisticsTools.setClickEvent("");
                    } else {
                        //已选中
                        StatisticsTools.setClickEvent("");
                    }
                }
            });
            //设置选中图标
            if ("0".equals(coupon.couponType)) {
                // Type "0" coupons are always shown checked, matching the click handler that
                // ignores them.
                holder.checkBox.setChecked(true);
            } else if (selectedCoupons.isEmpty()) {
                holder.checkBox.setChecked(false);
            } else {
                if (selectedCoupons.containsKey(coupon.couponNum)) {
                    holder.checkBox.setChecked(true);
                } else if (sharedProductNos.contains(coupon.couponNum)) {
                    holder.checkBox.setChecked(false);
                } else {
                    // Not selected and not in the shared list means it cannot combine with the
                    // current selection, so it is shown unchecked and disabled.
                    holder.checkBox.setChecked(false);
                    holder.checkBox.setEnabled(false);
                }
            }
        } else {
            // Clearing the listener stops a recycled row from keeping the toggle click of a usable
            // coupon it showed before.
            view.setOnClickListener(null);
            holder.checkBox.setVisibility(View.GONE);
            holder.unUseLayout.setVisibility(View.VISIBLE);
            holder.reasonText.setText(coupon.unusableReasonDesc);
            // Only reason "4" with a non-empty commodity list gets an expandable section listing
            // those commodities; it always starts collapsed with the closed indicator, even on a
            // reused row.
            if (TextUtils.equals("4", coupon.reasonDesc) && coupon.useCouponCommodities != null && !coupon.useCouponCommodities.isEmpty()) {
                PriceFormatter.setTextDrawables(holder.reasonText, null, null, context.getResources().getDrawable(R.drawable.indicator_close), null);
                holder.hintText.setVisibility(View.GONE);
                holder.productsView.setVisibility(View.GONE);
                holder.reasonText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsTools.setClickEvent("");
                        // The hint's visibility serves as the expanded flag: GONE means collapsed,
                        // so this click expands, shows the open indicator and fills productsView
                        // from the coupon's shop code and commodities on every expand.
                        if (holder.hintText.getVisibility() == View.GONE) {
                            PriceFormatter.setTextDrawables(holder.reasonText, null, null, context.getResources().getDrawable(R.drawable.indicator_open), null);
                            holder.hintText.setVisibility(View.VISIBLE);
                            holder.hintText.setText(StringUtil.getStringRes(R.string.act_cart2_coupon_use_cmmdty));
                            holder.productsView.setVisibility(View.VISIBLE);
                            holder.productsView.parser(coupon.shopCode, coupon.useCouponCommodities);
                        } else {
                            PriceFormatter.setTextDrawables(holder.reasonText, null, null, context.getResources().getDrawable(R.drawable.indicator_close), null);
                            holder.hintText.setVisibility(View.GONE);
                            holder.productsView.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                // Other reasons drop the listener and the indicator drawable and hide the
                // commodity section a recycled row may still show.
                holder.reasonText.setOnClickListener(null);
                holder.reasonText.setCompoundDrawables(null, null, null, null);
                holder.hintText.setVisibility(View.GONE);
                holder.productsView.setVisibility(View.GONE);
            }
        }
        return view;
    }

    public int getUsableCount() {
        // Counts the usable list, which includes the extra coupons inserted at its head, whatever
        // usableMode is.
        return usableCoupons == null ? 0 : usableCoupons.size();
    }

    /**
     * Caches a row's child views so a recycled row is bound without looking them up again.
     */
    private static class ViewHolder {
        /**
         * 代金券条目布局
         */
        RelativeLayout couponLayout;

        CheckBox checkBox;

        TextView kindText;

        TextView balanceText;

        TextView descText;

        TextView ruleText;

        TextView dateText;

        View unUseLayout;

        TextView reasonText;

        TextView hintText;

        ProductsHorizontalView productsView;
    }

    /**
     * Serializes the selected coupons, then each entry of extraCoupons, into a JSON array of
     * objects with couponType, oldCardType, couponNo, usedAmount and shopCode. Returns an empty
     * string, not "[]", when the array stays empty.
     */
    public String buildCouponJson() {
        JSONArray array = new JSONArray();
        for (Cart2Coupon coupon : selectedCoupons.values()) {
            try {
                // If a put throws JSONException, the catch below leaves this coupon out and the
                // loop goes on with the next one.
                JSONObject object = new JSONObject();
                // A coupon number of exactly 13 characters is sent with couponType "0" whatever
                // its own type; other numbers keep their couponType.
                object.put("couponType", coupon.couponNum.length() == 13 ? "0" : coupon.couponType);
                object.put("oldCardType", coupon.oldCouponType);
                object.put("couponNo", coupon.couponNum);
                object.put("usedAmount", coupon.amount);
                object.put("shopCode", coupon.shopCode);
                array.put(object);
            } catch (JSONException e) {
            }
        }
        if (extraCoupons != null) {
            for (Cart2Coupon coupon : extraCoupons) {
                try {
                    JSONObject object = new JSONObject();
                    // Entries from extraCoupons are always submitted with couponType "0".
                    object.put("couponType", "0");
                    object.put("oldCardType", coupon.oldCouponType);
                    object.put("couponNo", coupon.couponNum);
                    object.put("usedAmount", coupon.amount);
                    object.put("shopCode", coupon.shopCode);
                    array.put(object);
                } catch (JSONException e) {
                }
            }
        }
        if (array.length() == 0) {
            return "";
        }
        return array.toString();
    }

    /**
     * Returns true only when at least one selected coupon needs a verification code, as
     * isNeedVerCode reports; an empty selection gives false.
     */
    public boolean hasSelectedCoupon() {
        for (Cart2Coupon coupon : selectedCoupons.values()) {
            if (coupon.isNeedVerCode()) {
                return true;
            }
        }
        return false;
    }

    public void setUsableMode(boolean bUsalbeMode) {
        // Only stores the flag; the list shows the new mode after the next notifyDataSetChanged.
        this.usableMode = bUsalbeMode;
    }

    /**
     * 刷新
     */
    public void setCoupons(List<Cart2Coupon> usableCoupons, List<Cart2Coupon> unusableCoupons,
                           ArrayList<Cart2Coupon> extraCoupons, List<String> couponNumbers) {
        // Nothing changes when the usable, unusable and couponNumbers arguments are all null;
        // extraCoupons alone does not trigger a refresh.
        if (usableCoupons == null && unusableCoupons == null && couponNumbers == null) {
            return;
        }
        //可使用代金券集合
        if (this.usableCoupons != null) {
            this.usableCoupons.clear();
            if (usableCoupons != null) {
                this.usableCoupons.addAll(usableCoupons);
            }

            //在列表头部插入额外代金券
            if (extraCoupons != null && !extraCoupons.isEmpty()) {
                for (int i = 0; i < extraCoupons.size(); i++) {
                    // Each extra coupon goes to index i, so they keep their order ahead of the
                    // usable ones: usable [A, B] with extra [E1, E2] gives [E1, E2, A, B].
                    this.usableCoupons.add(i, extraCoupons.get(i));
                }
            }
        }
        //不可使用代金券集合
        if (this.unusableCoupons != null) {
            this.unusableCoupons.clear();
            if (unusableCoupons != null) {
                this.unusableCoupons.addAll(unusableCoupons);
            }
        }
        //选中过的代金券集合
        setSelectedCoupons(usableCoupons, couponNumbers);

        // The selection was resolved against the usable argument, not the merged list; the shared
        // numbers are recomputed before the redraw so getView sees both.
        refreshSharedProductNos();
        notifyDataSetChanged();
    }

    /***
     * 选中过的代金券集合
     * @param coupons 代金券集合
     * @param couponNumbers 代金券号
     */
    private void setSelectedCoupons(List<Cart2Coupon> coupons, List<String> couponNumbers) {
        //初始化Map集合
        if (selectedCoupons == null) {
            selectedCoupons = new HashMap<>();
        } else {
            selectedCoupons.clear();
        }
        if (couponNumbers == null) {
            return;
        }
        // Keeps only numbers that match a usable coupon; unknown or unusable numbers are dropped,
        // and a repeated number ends up as one entry.
        for (String number : couponNumbers) {
            Cart2Coupon coupon = findCoupon(coupons, number);
            if (coupon != null) {
                selectedCoupons.put(number, coupon);
            }
        }
    }

    /**
     * 查找券号对应的可用代金券
     * @param coupons 所有代金券
     * @param couponNumber 代金券号
     * @return 找不到时返回null
     */
    private Cart2Coupon findCoupon(List<Cart2Coupon> coupons, String couponNumber) {
        // Returns the first non-null coupon with this number whose isUseful is true; a matching
        // but unusable coupon is passed over.
        for (Cart2Coupon coupon : coupons) {
            if (coupon != null && couponNumber.equals(coupon.couponNum) && coupon.isUseful()) {
                return coupon;
            }
        }
        return null;
    }

    /**
     * Adds or removes by couponNum, then recomputes sharedProductNos so the redraw uses the new
     * combination rules.
     */
    private void updateSelection(boolean isSelected, Cart2Coupon coupon) {
        if (isSelected) {
            selectedCoupons.put(coupon.couponNum, coupon);
        } else {
            selectedCoupons.remove(coupon.couponNum);
        }
        refreshSharedProductNos();
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
