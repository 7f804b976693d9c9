/*
 * Builds the delivery-time and installation section for ConfirmOrderInfoActivity or
 * DeliveryInstallActivity as a single child view. Each of the three entry points stores either a
 * whole Cart2Info with the product sets it builds, or one Cart2ProductSet. Each then calls
 * getView, which clears the view and inflates a fresh layout. When one product set is known, the
 * section shows that set's delivery label, an optional quick-delivery checkbox, a delivery note
 * and an install row. Otherwise it shows an order-level delivery label whose tap opens the
 * delivery and installation screen. The protected factory methods turn a stored time string into
 * starting positions for DeliverTimeDialog.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.custom;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.ConfirmOrderInfoActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog.ConfirmDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog.DeliverTimeDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Date;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2DeliveryInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Info;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Interval;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ProductInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ProductSet;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.ui.DeliveryInstallActivity;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;

/**
 * 配送时间和安装的View
 */
public class Cart2TimeView extends Cart2BaseView {
    /**
     * Host set by parser(Activity, Cart2Info); when non-null it receives quick-delivery changes in
     * preference to deliveryInstallActivity.
     */
    private ConfirmOrderInfoActivity mActivity;
    /**
     * Host set by parser(Activity, Cart2ProductSet); quick-delivery changes go here only when
     * mActivity is null.
     */
    private DeliveryInstallActivity deliveryInstallActivity;
    /**
     * Not assigned by the single-set entry point; while it is null, getView skips the
     * deliverability check.
     */
    private Cart2Info mCart2Info;
    /**
     * Built from mCart2Info by the two Cart2Info entry points and read by isSupportSelectedDate.
     */
    private List<Cart2ProductSet> mProductSets;
    /**
     * The set shown in detail; a non-null value switches getTimeView to the per-set branch.
     */
    private Cart2ProductSet mProductSet;

    public Cart2TimeView(Context context) {
        super(context);
    }

    public Cart2TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the index of the first date matching cart2Date, or 0 when the text is empty or
     * nothing matches. Callers get a usable start position as long as dates is not empty.
     */
    private int getCurrentDatePos(List<Cart2Date> dates, String cart2Date){
        if(!TextUtils.isEmpty(cart2Date)){
            for (int i = 0; i < dates.size(); i++) {
                if (dates.get(i).matchesDate(cart2Date)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Same fallback rule as getCurrentDatePos: the first interval whose arrival contains the text,
     * else 0.
     */
    private int getCurrentIntervalPos(List<Cart2Interval> intervals, String interval){
        if(!TextUtils.isEmpty(interval)){
            for (int i = 0; i < intervals.size(); i++) {
                if(intervals.get(i).containsArrival(interval)){
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 填充配送
     */
    private View getTimeView() {
        // Every optional row is hidden first, so each early return below leaves visible only the
        // rows switched on before it.
        View rootView = inflate(R.layout.cart2_order_time, null);
        View quickDeliveryLayout = rootView.findViewById(R.id.rl_quick_delivery);
        quickDeliveryLayout.setVisibility(View.GONE);
        View deliveryLayout = rootView.findViewById(R.id.rl_delivery);
        TextView deliveryType = (TextView) deliveryLayout.findViewById(R.id.tv_delivery_type);
        TextView deliveryStrategy = (TextView) deliveryLayout.findViewById(R.id.tv_delivery_strategy);
        deliveryStrategy.setVisibility(View.GONE);
        TextView deliveryTime = (TextView) deliveryLayout.findViewById(R.id.tv_delivery_time);
        TextView remindTime = (TextView) deliveryLayout.findViewById(R.id.tv_strategy_70);
        remindTime.setVisibility(View.GONE);
        TextView strategy70Desc = (TextView) deliveryLayout.findViewById(R.id.tv_strategy_70_desc);
        strategy70Desc.setVisibility(View.GONE);
        deliveryLayout.setVisibility(GONE);

        View installLayout = rootView.findViewById(R.id.rl_install);
        installLayout.setVisibility(View.GONE);

        View timeHintLayout = rootView.findViewById(R.id.rl_time_hint);
        timeHintLayout.setVisibility(View.GONE);

        View PPTVHintView = rootView.findViewById(R.id.rl_pptv_hint);
        PPTVHintView.setVisibility(View.GONE);

        // Per-set branch: setPPtvHintView runs first. An all-gift set then shows nothing more, and
        // a set-level hint replaces the delivery row. Only otherwise are the delivery,
        // quick-delivery and install rows filled.
        if (mProductSet != null) {
            setPPtvHintView(PPTVHintView, mProductSet.hasPromo);
            if (mProductSet.allGifts) {
                return rootView;
            }
            String timeHint = mProductSet.getHint();
            if (!TextUtils.isEmpty(timeHint)) {
                setHintView(timeHintLayout, timeHint);
                return rootView;
            }
            // The selection arrow stays hidden for a single set; the row only reacts to taps if
            // setDeliveryView adds a listener.
            View selectIcon = deliveryLayout.findViewById(R.id.iv_delivery_select);
            selectIcon.setVisibility(View.GONE);
            deliveryLayout.setVisibility(View.VISIBLE);
            deliveryType.setText(mProductSet.getDeliveryLabelRes());
            // Runs before setDeliveryView and may hide the delivery row again when the first
            // option is already selected.
            setQuickDeliveryView(deliveryLayout, quickDeliveryLayout, mProductSet);
            setDeliveryView(deliveryLayout, deliveryStrategy, deliveryTime, remindTime, strategy70Desc, mProductSet);
            // The install row appears only for sets with a valid set code, and setInstallView also
            // ignores a null first product.
            if (mProductSet.hasValidSetCode()) {
                setInstallView(installLayout, mProductSet.getFirstProduct());
            }
        } else {
            // Reached only when mProductSet is null, which happens only after parser(Activity,
            // Cart2Info) or update(Cart2Info) with zero or several product sets. So mCart2Info is
            // set here.
            setPPtvHintView(PPTVHintView, mCart2Info.localFields.showPptvHint);
            // Order-level branch follows the same order as the per-set one, but hideDelivery and
            // getLesLabel decide what is shown.
            if (mCart2Info.localFields.hideDelivery) return rootView;
            String timeHint = mCart2Info.getLesLabel();
            if (!TextUtils.isEmpty(timeHint)) {
                setHintView(timeHintLayout, timeHint);
                return rootView;
            }
            deliveryLayout.setVisibility(View.VISIBLE);
            deliveryType.setText(mCart2Info.getDeliveryLabel());
            // No time is shown at order level. Instead the arrow is shown, and a tap anywhere on
            // the section opens the delivery and installation screen through mActivity.
            deliveryTime.setVisibility(View.GONE);
            View selectIcon = deliveryLayout.findViewById(R.id.iv_delivery_select);
            selectIcon.setVisibility(View.VISIBLE);
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("1213001");
                    mActivity.openDeliveryInstall();
                }
            });
        }
        return rootView;
    }

    private void getView() {
        // Old content is removed first, so repeated updates never stack sections.
        removeAllViews();
        // With a Cart2Info present, a missing or undeliverable delivery info leaves the view
        // empty; with no Cart2Info the check is skipped.
        if(this.mCart2Info != null){
            Cart2DeliveryInfo deliveryInfo = this.mCart2Info.deliveryInfo;
            if(deliveryInfo == null || !deliveryInfo.isDeliverable()){
                return;
            }
        }
        View timeView = getTimeView();
        addViewWidthMatch(timeView);
    }

    /**
     * Fills the delivery row of one product set. A set flagged delivery, or one with no first tag,
     * shows either its first remark wrapped in the cart2_time_start and cart2_time_end strings
     * (sets with hasAnySpecial) or nothing. Otherwise the first tag is shown with a message icon,
     * and a tap only shows a pick-up tip toast.
     */
    private void setDeliveryView(View deliveryLayout, TextView deliveryStrategy, TextView deliveryTime, TextView remindTime,
                                 TextView strategy70Desc, Cart2ProductSet productSet) {
        View selectIcon = deliveryLayout.findViewById(R.id.iv_delivery_select);
        String firstRemind = productSet.getFirstTag();
        if(productSet.delivery || TextUtils.isEmpty(firstRemind)) {
            if (productSet.hasAnySpecial()) {
                String remark = productSet.getFirstRemark();
                String deliverTime = getResources().getString(R.string.cart2_time_start) + remark
                        + getResources().getString(R.string.cart2_time_end);
                deliveryTime.setText(deliverTime);
                deliveryLayout.findViewById(R.id.tv_delivery_select).setVisibility(View.GONE);
            } else {
                // No special option and no tag: the time text, select label and arrow are all
                // hidden, leaving only the delivery label.
                deliveryTime.setVisibility(View.GONE);
                deliveryLayout.findViewById(R.id.tv_delivery_select).setVisibility(View.GONE);
                selectIcon.setVisibility(View.GONE);
            }
        }else {
            PriceFormatter.setTextWithIcon(getContext(), deliveryTime, getResources().getDrawable(R.drawable.icon_cart_msg),
                    firstRemind, false);
            deliveryLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("1212001");
                    ToastUtil.showToast(R.string.act_shopping_cart2_pick_tip);
                }
            });
            deliveryLayout.findViewById(R.id.tv_delivery_select).setVisibility(View.GONE);
            selectIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the hint container visible and formats the hint into its text view.
     */
    private void setHintView(View rootView, String hint) {
        rootView.setVisibility(View.VISIBLE);
        TextView textView = (TextView) rootView.findViewById(R.id.tv_time_hint);
        PriceFormatter.setHintText(textView, hint);
    }

    /**
     * Shows a fixed hint instead of a selectable time: the type and time texts turn grey and the
     * select label and arrow are hidden.
     */
    private void setInstallTextView(View installLayout, TextView installType, String hint) {
        installType.setTextColor(this.getResources().getColor(R.color.color_999999));
        TextView installTime = (TextView) installLayout.findViewById(R.id.tv_install_time);
        installTime.setText(hint);
        installTime.setTextColor(this.getResources().getColor(R.color.color_999999));
        installLayout.findViewById(R.id.tv_install_select).setVisibility(View.GONE);
        installLayout.findViewById(R.id.iv_install_select).setVisibility(View.GONE);
    }

    /**
     * Shows the product's install hint and keeps the default colours and select controls.
     */
    private void setInstallTimeView(View installLayout, Cart2ProductInfo product){
        TextView installTime = (TextView) installLayout.findViewById(R.id.tv_install_time);
        installTime.setText(product.getInstallHint());
    }

    /**
     * Chooses the install row content from the product's install type. isInstallOptional or
     * isInstallThree, and isInstallService2 with isProviderFlagOne, show the install hint only
     * when the supplier does not deliver and install dates exist; otherwise they show a grey fixed
     * hint. isInstallService2 without that flag always shows a grey hint, with the supplier phone
     * when known. Any other type leaves the row visible with the layout's default text.
     */
    private void setInstallView(View installLayout, Cart2ProductInfo product) {
        if (product == null) return;
        installLayout.setVisibility(View.VISIBLE);
        TextView installType = (TextView) installLayout.findViewById(R.id.tv_install_type);
        if (product.isInstallOptional() || product.isInstallThree()) {
            installType.setText(StringUtil.getStringRes(R.string.act_cart2_install_sn));
            if(product.isSupplierDeliveryNone() && product.hasInstallDates()) {
                setInstallTimeView(installLayout, product);
            }else{
                setInstallTextView(installLayout, installType, StringUtil.getStringRes(R.string.act_cart2_install_sn_phone_hint));
            }
        } else if (product.isInstallService2()) {
            installType.setText(StringUtil.getStringRes(R.string.act_cart2_install_fact));
            if(product.isProviderFlagOne()) {
                if(product.isSupplierDeliveryNone() && product.hasInstallDates()) {
                    setInstallTimeView(installLayout, product);
                } else {
                    String hint = StringUtil.getStringRes(R.string.act_cart2_install_fact_delivery_supplier_hint);
                    setInstallTextView(installLayout, installType, hint);
                }
            } else{
                String hint;
                // A null or empty supplierTel falls back to the generic hint without a phone
                // number.
                if (TextUtils.isEmpty(product.supplierTel)) {
                    hint = StringUtil.getStringRes(R.string.act_cart2_install_fact_hint);
                } else{
                    hint = StringUtil.getFormattedString(R.string.act_cart2_install_fact_phone_hint,
                            new Object[]{product.supplierTel});
                }
                setInstallTextView(installLayout, installType, hint);
            }

        }
    }

    /**
     * Does nothing when isShow is false, so the row keeps the GONE state set in getTimeView. When
     * shown, a tap opens a ConfirmDialog with the card explanation.
     */
    private void setPPtvHintView(View PPTVHintView, boolean isShow) {
        if (isShow) {
            PPTVHintView.setVisibility(View.VISIBLE);
            TextView pptvHint = (TextView) PPTVHintView.findViewById(R.id.tv_pptv_hint);
            PriceFormatter.setTextWithIcon(getContext(), pptvHint, getResources().getDrawable(R.drawable.icon_cart_msg),
                    getString(R.string.act_cart2_pptv_card_hint), false);
            PPTVHintView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ConfirmDialog(getContext(), getString(R.string.act_vat_prompt_text),
                            getString(R.string.act_cart2_pptv_card_dialog_content),
                            getString(R.string.act_cart2_dialog_i_know), true)
                            .show();
                }
            });
        }
    }

    /**
     * Shows the quick-delivery checkbox only when isAllSelected is true. A pre-selected first
     * option hides the normal delivery row and checks the box. This happens before the listener is
     * attached, so restoring the state fires no change event and no submission.
     */
    private void setQuickDeliveryView(final View deliveryLayout, final View quickDeliveryLayout, final Cart2ProductSet productSet) {
        if (productSet.isAllSelected()) {
            quickDeliveryLayout.setVisibility(View.VISIBLE);
            TextView quickDeliveryText = (TextView) quickDeliveryLayout.findViewById(R.id.tv_quick_delivery);
            quickDeliveryText.setText(productSet.getDeliveryLabelRes());
            CheckBox quickDeliveryCheckBox = (CheckBox) quickDeliveryLayout.findViewById(R.id.cb_quick_delivery);
            if (productSet.isFirstSelected()) {
                deliveryLayout.setVisibility(View.GONE);
                quickDeliveryCheckBox.setChecked(true);
            }
            quickDeliveryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    StatisticsTools.setClickEvent("1212006");
                    // Each toggle hides the normal delivery row while quick delivery is on, then
                    // reports the choice to whichever host is set. The confirm activity gets the
                    // set serialized with the new state; the delivery-install activity gets the
                    // set code and the flag.
                    deliveryLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                    if(mActivity != null){
                        mActivity.queryInstallmentPlan(productSet.toJson(isChecked));
                    }else if(deliveryInstallActivity != null){
                        deliveryInstallActivity.submitWithSelection(productSet.setCode, isChecked);
                    }
                }
            });
        }
    }

    /**
     * Splits the stored time text on round brackets: for "d(x)s" the parts are d, x and s, so day
     * is d and interval is s. Null text, or text with fewer than three parts, gives empty strings
     * and so position 0. Lookups use learnItems when isNoStandardTime is true, else items. That
     * list must not be empty, because its entry at datePos is read for the intervals; both lists
     * still go to the dialog.
     */
    protected DeliverTimeDialog createSelectDeliverTimeDialog(List<Cart2Date> items, List<Cart2Date> learnItems, String deliverTime,
                                                              boolean isNoStandardTime) {
        String[] intervalTimes = null;
        if (deliverTime != null) {
            intervalTimes = deliverTime.split("[\\(\\)]");
        }
        String day = "";
        String interval = "";
        if (intervalTimes != null && intervalTimes.length >= 3) {
            day = intervalTimes[0];
            interval = intervalTimes[2];
        }

        int datePos = isNoStandardTime ? getCurrentDatePos(learnItems, day) : getCurrentDatePos(items, day);
        int intervalPos = isNoStandardTime ? getCurrentIntervalPos(learnItems.get(datePos).intervals, interval):
                getCurrentIntervalPos(items.get(datePos).intervals, interval);
        DeliverTimeDialog selectInstallTimeDialog = new DeliverTimeDialog(getContext(), items, learnItems, datePos, intervalPos,
                isNoStandardTime);
        return selectInstallTimeDialog;
    }

    /**
     * Same bracket split as the delivery variant, but only the day part picks a start date; the
     * interval position is always 0.
     */
    protected DeliverTimeDialog createSelectInstallTimeDialog(List<Cart2Date> items, String installTime) {
        String[] intervalTimes = null;
        if(installTime != null){
            intervalTimes = installTime.split("[\\(\\)]");
        }
        String day = "";
        if (intervalTimes != null && intervalTimes.length >= 3) {
            day = intervalTimes[0];
        }
        int datePos = getCurrentDatePos(items, day);
        DeliverTimeDialog selectInstallTimeDialog = new DeliverTimeDialog(getContext(), items, datePos, 0);
        return selectInstallTimeDialog;
    }

    /**
     * Returns true as soon as any set reports hasAnySpecial, and false for an empty list. Reads
     * mProductSets, which only the Cart2Info entry points assign.
     */
    public boolean isSupportSelectedDate() {
        for (Cart2ProductSet productSet : mProductSets) {
            if (productSet.hasAnySpecial()) return true;
        }
        return false;
    }

    /**
     * Entry point for ConfirmOrderInfoActivity; the cast throws ClassCastException for any other
     * activity. mProductSet is assigned only when exactly one set is built; otherwise it keeps its
     * previous value.
     */
    public void parser(Activity activity, Cart2Info info) {
        mActivity = (ConfirmOrderInfoActivity) activity;
        mCart2Info = info;
        mProductSets = info.buildProductSets();
        if (mProductSets.size() == 1) {
            mProductSet = mProductSets.get(0);
        }
        getView();
    }
    /**
     * Refreshes from new order data without changing the host. Unlike parser, it sets mProductSet
     * to null when the set count is not one, which selects the order-level layout.
     */
    public void update(Cart2Info info) {
        mCart2Info = info;
        mProductSets = info.buildProductSets();
        if (mProductSets.size() == 1) {
            mProductSet = mProductSets.get(0);
        } else {
            mProductSet = null;
        }
        getView();
    }
    /**
     * Entry point for DeliveryInstallActivity: shows one set directly and leaves mCart2Info and
     * mProductSets as they were.
     */
    public void parser(Activity activity, Cart2ProductSet productSet) {
        deliveryInstallActivity = (DeliveryInstallActivity) activity;
        mProductSet = productSet;
        getView();
    }

}
