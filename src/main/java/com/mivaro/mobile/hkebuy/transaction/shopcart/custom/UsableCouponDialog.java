/*
 * Shows a bottom-sheet list of usable coupons. Builder puts a Cart1UsableCoupon into the arguments
 * and sets the context. onCreateView binds the views and calls bindArguments to fill the title and
 * the list, whose rows are the coupons of every shop joined in order. onStart then sizes the
 * window from the measured height of the list. Tapping the title or the cancel view dismisses the
 * dialog, allowing state loss.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.custom;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.view.BaseDialogFragment;
import com.mivaro.mobile.hkebuy.transaction.shopcart.adapter.CouponAdapter;
import com.mivaro.mobile.hkebuy.transaction.shopcart.model.Cart1ShopCouponModel;
import com.mivaro.mobile.hkebuy.transaction.shopcart.model.Cart1UsableCoupon;
import com.mivaro.mobile.hkebuy.transaction.shopcart.model.Cart1UseCouponModel;
import com.mivaro.mobile.hkebuy.util.TextFormatUtil;
import com.mivaro.mobile.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可用优惠券列表窗口
 */

public class UsableCouponDialog extends BaseDialogFragment implements
        View.OnClickListener {

    /**
     * context is set by Builder.build. When it is null, bindArguments takes it from the activity.
     */
    private ViewHolder viewHolder;
    /**
     * Read from the arguments in bindArguments. collectUsableCoupons assumes it is already
     * non-null.
     */
    private Cart1UsableCoupon coupon;
    private Context context;

    /**
     * Needs viewHolder filled in, so it runs at the end of onCreateView. A missing bundle, context
     * or coupon leaves the title and the list empty.
     */
    private void bindArguments() {
        Bundle args = getArguments();
        if (context == null) {
            context = getActivity();
        }
        if (args == null || context == null) {
            return;
        }

        coupon = args.getParcelable(UsableCouponDialog.Builder.CORE_USABLE_COUPON_KEY);
        if (coupon == null) {
            return;
        }

        // The coupon name is formatted as a price with comma grouping and given the currency
        // prefix, then combined with the coupon type into the title.
        String formatText = getString(R.string.act_cart2_rmb_prefix,
                TextFormatUtil.formatPriceWithComma(coupon.getCouponName()));
        String couponText = getString(R.string.cart1_auto_usable_coupon, coupon.type + "", formatText);
        viewHolder.titleView.setText(couponText);

        CouponAdapter couponAdapter = new CouponAdapter(context);
        couponAdapter.setCoupons(collectUsableCoupons());
        viewHolder.listView.setAdapter(couponAdapter);
    }

    //收集优惠券
    public List<Cart1UseCouponModel> collectUsableCoupons() {
        List<Cart1UseCouponModel> coupons = new ArrayList<Cart1UseCouponModel>();
        if (coupon.shopCoupons == null || coupon.shopCoupons.isEmpty()) {
            return coupons;
        }

        for (Cart1ShopCouponModel item : coupon.shopCoupons) {
            // Adding at index size() appends, the same as a plain addAll.
            coupons.addAll(coupons.size(), item.coupons);
        }

        return coupons;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cart1_usable_coupon_cancel:
                dismissAllowingStateLoss();
                break;

            case R.id.cart1_usable_coupon_title:
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle arg0) {
        // The style is set before super.onCreate, so the dialog is created with no frame and the
        // float-up theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog_float_up);
        super.onCreate(arg0);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.cart1_usable_coupon_layout, null, false);
        // The holder survives view recreation, but its views are found again on each call.
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
        }

        viewHolder.listView = (ListView) rootView.findViewById(R.id.cart1_usable_coupon_listview);
        viewHolder.cancelView = (TextView) rootView.findViewById(R.id.cart1_usable_coupon_cancel);
        viewHolder.titleView = (TextView) rootView.findViewById(R.id.cart1_usable_coupon_title);
        viewHolder.container = (LinearLayout) rootView.findViewById(R.id.ll_usable_coupon);
        viewHolder.titleView.setOnClickListener(this);
        viewHolder.cancelView.setOnClickListener(this);
        //绑定显示的内容
        bindArguments();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(true);

        Window window = getDialog().getWindow();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The maximum height is three fifths of the screen; for example, a 1920 px screen gives
        // 1152 px.
        int maxHeight = dm.heightPixels * 3 / 5;

        int height = 0;
        if (viewHolder != null && viewHolder.container != null && viewHolder.listView != null) {
            int listHeight = measureListHeight(dm.widthPixels, viewHolder.listView);
            // A fixed 70 dp is added to the measured list height.
            height = listHeight + DimenUtils.dip2px(getActivity(), 70);
        }

        // Falls back to the maximum when the estimate exceeds it, is zero, or is under 100 dp. For
        // example, at density 3 with maxHeight 1152, a 300 px list plus 210 px gives 510 px, which
        // is used as is.
        if (height > maxHeight || height == 0
                || height < DimenUtils.dip2px(getActivity(), 100)) {
            if (window != null) {
                window.getAttributes().width = dm.widthPixels;
                window.getAttributes().height = maxHeight;
                window.setGravity(Gravity.BOTTOM);
            }
        } else {
            if (window != null) {
                window.getAttributes().width = dm.widthPixels;
                window.getAttributes().height = height;
                window.setGravity(Gravity.BOTTOM);
            }
        }
    }

    /**
     * Builds each row from the adapter without a recycled view and measures it at most windowWidth
     * wide with an unspecified height. It sums the row heights plus one divider between each pair
     * of rows; for example, 3 rows of 200 px with 2 px dividers give 604. A missing adapter
     * returns 0.
     */
    public int measureListHeight(int windowWidth, ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return 0;
        }

        int totalHeight = 0;

        int windowWidthSpec = View.MeasureSpec.makeMeasureSpec(windowWidth,
                View.MeasureSpec.AT_MOST);
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(windowWidthSpec, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        totalHeight += (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        return totalHeight;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    class ViewHolder {
        public TextView cancelView;
        public TextView titleView;
        public ListView listView;
        public LinearLayout container;
    }

    /**
     * Collects the arguments in one Bundle. Each build creates a new dialog that is given that
     * same Bundle instance.
     */
    public static class Builder {
        private static final String CORE_USABLE_COUPON_KEY = "key_usable_coupon";
        private Bundle args;
        private UsableCouponDialog dialog;

        public Builder() {
            args = new Bundle();
        }

        public Builder withCoupon(Cart1UsableCoupon coupon) {
            args.putParcelable(CORE_USABLE_COUPON_KEY, coupon);
            return this;
        }

        public UsableCouponDialog build(Context context) {
            UsableCouponDialog dialog = new UsableCouponDialog();
            dialog.setContext(context);
            dialog.setArguments(args);
            return dialog;
        }

        /**
         * Logs and returns when fm is null. Otherwise it builds a new dialog, keeps it in the
         * dialog field and shows it under the fixed tag.
         */
        public void show(FragmentManager fm, Context context) {
            if (fm == null) {
                SuningLog.e(tag, "show error : fragment manager is null.");
                return;
            }
            dialog = build(context);
            SuningLog.d(tag, "show custom dialog.");
            dialog.show(fm, dialog.getFragmentTag());
        }
    }

    /**
     * Serves both as the log tag and as the fragment tag returned by getFragmentTag.
     */
    private static final String tag = "UsableCouponListDialog";

    @Override
    public String getFragmentTag() {
        return tag;
    }

}
