/*
 * Shows one text block: createView finds the TextView in its inflated layout, and bindData copies
 * the item's getNextPageToken value into it.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CategoryItem;

public class CategoryTextItemView extends BaseGoodsItemView {

    private TextView contentText;

    public CategoryTextItemView(SuningActivity activity) {
        super(activity);
    }

    @Override
    public View createView() {
        View view = LayoutInflater.from(activity).inflate(
                R.layout.commodity_native_category_child_two, null);
        contentText = (TextView) view.findViewById(R.id.tv_native_category_two_context);
        return view;
    }

    @Override
    public void bindData(CategoryItem item) {
        // A null item leaves the earlier text in place instead of clearing it.
        if (item != null) {
            contentText.setText(item.getNextPageToken());
        }
    }

    @Override
    public int getViewType() {
        return 5;
    }
}
