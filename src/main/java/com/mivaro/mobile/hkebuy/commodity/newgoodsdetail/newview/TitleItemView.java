/*
 * Shows a block title: createView finds the title TextView in its inflated layout, and bindData
 * sets it from the item's getErrorMessage value, replacing any earlier text.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CategoryItem;

public class TitleItemView extends BaseGoodsItemView {

    private TextView titleText;

    public TitleItemView(SuningActivity activity) {
        super(activity);
    }

    @Override
    public View createView() {
        View view = LayoutInflater.from(activity).inflate(
                R.layout.commodity_native_item_one, null);
        titleText = (TextView) view.findViewById(R.id.tv_item_title_name);
        return view;
    }

    @Override
    public void bindData(CategoryItem item) {
        titleText.setText(item.getErrorMessage());
    }

    @Override
    public int getViewType() {
        return 7;
    }
}
