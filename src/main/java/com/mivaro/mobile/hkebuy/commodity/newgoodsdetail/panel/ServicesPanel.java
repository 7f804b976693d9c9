/*
 * Fills the service tag row on the goods detail page from a string-array resource and opens the
 * service dialog when the row or any tag is tapped. setup picks the labels to show based on the
 * model's flagK, may append the product's own service title, and records an exposure.
 * reportServiceClick opens the dialog and records a click.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.GoodsDetailModel;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.ui.GoodFlowLayout;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.ui.ServiceDialog;
import com.mivaro.mobile.hkebuy.util.ClickStatHelper;

import java.util.Arrays;

public class ServicesPanel {

    private final SuningActivity activity;
    private final GoodsDetailModel productModel;
    private final GoodFlowLayout flowLayout;

    public ServicesPanel(SuningActivity activity, GoodsDetailModel productModel) {
        this.activity = activity;
        this.productModel = productModel;
        // Looked up on the activity itself, so the activity's content view must already be set;
        // otherwise this yields null.
        flowLayout = (GoodFlowLayout) activity.findViewById(R.id.gfl_activity_commodity_service);
    }

    public void setup() {
        String[] keys = activity.getResources().getStringArray(R.array.hkebuy_commodity_services_key);
        CommodityInfo priceInfo = productModel.getPriceInfo();
        // With flagK set, every label is shown. serviceTitle is added as an extra last label when
        // it is non-empty, so three labels and title T give four tags ending with T.
        if (productModel.flagK) {
            if (priceInfo == null || TextUtils.isEmpty(priceInfo.serviceTitle)) {
                flowLayout.setAdapter(new ServiceAdapter(keys));
            } else {
                keys = Arrays.copyOf(keys, keys.length + 1);
                keys[keys.length - 1] = priceInfo.serviceTitle;
                flowLayout.setAdapter(new ServiceAdapter(keys));
            }
        } else {
            // Without flagK, only the first and second-to-last labels are kept; labels a, b, c, d
            // give a and c. The array needs at least two entries here, or the second index is
            // negative.
            String[] subKeys = {keys[0], keys[keys.length - 2]};
            flowLayout.setAdapter(new ServiceAdapter(subKeys));
        }
        // The whole row and each tag both lead to the same handler, so a tap opens the dialog
        // whichever part is hit.
        flowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportServiceClick();
            }
        });
        flowLayout.setOnItemClickListener(new GoodFlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                reportServiceClick();
            }
        });
        flowLayout.setVisibility(View.VISIBLE);
        // Recorded on every call to setup, so calling it again counts another exposure.
        ClickStatHelper.trackExposure("140", "1", "14000013");
    }

    private void reportServiceClick() {
        CommodityInfo priceInfo = productModel.getPriceInfo();
        // The dialog receives flagK negated. Without price info it still lists the services, with
        // no fare or payment text.
        if (priceInfo != null) {
            ServiceDialog.show(activity, !productModel.flagK, priceInfo.serviceTitle, priceInfo.serviceLabel, priceInfo.serviceFlag);
        } else {
            ServiceDialog.show(activity, !productModel.flagK, null, null, null);
        }
        ClickStatHelper.trackClick("140", "1", "14000013");
    }

    /**
     * Turns each label into a freshly created TextView. Nothing is recycled, so each getView call
     * builds a new view.
     */
    private class ServiceAdapter implements GoodFlowLayout.Adapter {

        private final String[] items;

        ServiceAdapter(String[] items) {
            this.items = items;
        }

        @Override
        public View getView(int position, ViewGroup parent) {
            String key = items[position];
            TextView textView = new TextView(parent.getContext());
            // From API 17 the icon is set as a relative start drawable, so it sits on the right in
            // right-to-left layouts. Older versions always place it on the left.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.goodsdetail_service_tip, 0, 0, 0);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goodsdetail_service_tip, 0, 0, 0);
            }
            textView.setCompoundDrawablePadding(parent.getContext().getResources().getDimensionPixelSize(R.dimen.android_public_space_5dp));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.color_999999));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            int padding = parent.getContext().getResources().getDimensionPixelSize(R.dimen.android_public_space_6dp);
            textView.setPadding(padding, padding, padding, padding);
            textView.setText(key);
            return textView;
        }

        @Override
        public int getCount() {
            return items.length;
        }
    }


}
