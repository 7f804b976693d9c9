/*
 * Gives an ItemProvider one view per category. Each view holds the category's text, a goods panel
 * built by PromotionViewFactory, and a flag image. getView collects the flag images in tabViews in
 * call order, and selectTab shows one flag and hides the others. setCategories empties tabViews,
 * so views must be requested again before selectTab is used.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener.ItemProvider;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CategoryItem;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.BaseGoodsItemView;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel.PromotionViewFactory;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter implements ItemProvider {
    private final SuningActivity activity;
    private List<CategoryItem> categories;
    private final PromotionViewFactory viewFactory;

    /**
     * Flag images in creation order. selectTab indexes into this list, so its indices match
     * category positions only when getView runs once per position, in ascending order.
     */
    private final List<View> tabViews = new ArrayList<>();

    public CategoryAdapter(SuningActivity activity) {
        this.activity = activity;
        viewFactory = new PromotionViewFactory(activity);
    }

    public void setCategories(List<CategoryItem> categories) {
        this.categories = categories;
        tabViews.clear();
    }

    /**
     * tab选中指定item（显示正常态标签的图标）
     */
    public void selectTab(final int position) {
        // Hides every flag first, so at most one stays visible. position must be below
        // tabViews.size(), or get throws.
        int length = tabViews.size();
        for (int i = 0; i < length; i++) {
            if (tabViews.get(i) != null) {
                tabViews.get(i).setVisibility(View.GONE);
            }
        }
        if (tabViews.get(position) != null) {
            tabViews.get(position).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public View getView(int pos) {
        // Inflated with a null parent; layout_ attributes on the layout's root view are therefore
        // not applied.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.commodity_native_text_category_item_layout,
                null);
        TextView tv = (TextView) itemView.findViewById(R.id.tv_text_category_name);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_current_flag);
        LinearLayout linearLayout = (LinearLayout) itemView.findViewById(R.id.ll_text_category_content);

        if (categories != null && categories.size() > pos) {
            CategoryItem category = categories.get(pos);
            // The tab's title is the text from getErrorMessage.
            tv.setText(category.getErrorMessage());

            // getPageSize chooses the panel type. createView must run before bindData so the panel
            // has views to fill.
            BaseGoodsItemView view = viewFactory.createView(category.getPageSize());
            View goods = view.createView();
            view.bindData(category);
            // The flag is recorded even when hidden; its starting visibility follows isLoading.
            tabViews.add(imageView);
            if (category.isLoading()) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
            // The goods panel spans the full width and wraps its height.
            linearLayout.addView(goods, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        return itemView;
    }
}
