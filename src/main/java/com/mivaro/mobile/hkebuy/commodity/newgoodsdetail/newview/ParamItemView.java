/*
 * Lists key and value parameter rows for a goods item. bindData clears its container and inflates
 * one row per ParamItem, putting the key in the title and the value in the info text. Built with
 * limited true, it shows at most five rows. createView must run first because it finds the
 * container.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CategoryItem;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.ParamItem;

import java.util.List;

public class ParamItemView extends BaseGoodsItemView {

    private LinearLayout container;

    /**
     * False when the one-argument constructor is used, and then every row is shown.
     */
    private boolean limited = false;

    public ParamItemView(SuningActivity activity) {
        super(activity);
    }

    public ParamItemView(SuningActivity activity, boolean limited) {
        super(activity);
        this.limited = limited;
    }

    @Override
    public View createView() {
        View view = LayoutInflater.from(activity).inflate(
                R.layout.commodity_native_child_item_ten, null);
        container = (LinearLayout) view.findViewById(R.id.ll_native_item_four);
        return view;
    }

    @Override
    public void bindData(CategoryItem item) {
        // Removing the old rows first lets the same view be bound again without stacking rows.
        container.removeAllViews();
        List<ParamItem> data = item.getItems();
        if (!(data == null || data.size() <= 0)) {
            int len = data.size();
            // e.g. eight params with limited set show rows 0 to 4; with limited false, all eight
            // are shown.
            if (limited && len > 5) {
                len = 5;
            }
            for (int i = 0; i < len; i++) {
                ParamItem items = data.get(i);
                View rowParamItem = LayoutInflater.from(activity).inflate(R.layout.commodity_native_sub_param_item, null);
                TextView goodsdetail_param_title = (TextView) rowParamItem.findViewById(R.id.goodsdetail_param_title);
                TextView goodsdetail_param_info = (TextView) rowParamItem.findViewById(R.id.goodsdetail_param_info);

                goodsdetail_param_title.setText(items.getKey());
                goodsdetail_param_info.setText(items.getValue());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each row after the first gets a top margin of 40 scaled by ScreenAdapter's width
                // scaling, while the first row sits at the top of the container.
                if(i != 0){
                    layoutParams.setMargins(0, (int) ScreenAdapter.getInstance().scaleWidth(40.0), 0, 0);
                }
                container.addView(rowParamItem, layoutParams);
            }

        }
    }
    @Override
    public int getViewType() {
        return 4;
    }

}
