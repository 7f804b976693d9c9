/*
 * Feeds a ListView with CategoryItem rows whose layout is picked per row by the item's getPageSize
 * value. setItems only stores the list, so the caller must trigger a refresh itself. getView asks
 * ItemViewFactory for a BaseGoodsItemView of that type, keeps it as the row view's tag and binds
 * the item through it.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CategoryItem;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.BaseGoodsItemView;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel.ItemViewFactory;

import java.util.List;

public class MultiTypeAdapter extends BaseAdapter {

    private final SuningActivity activity;

    /**
     * 列表Item视图工厂
     */
    private final ItemViewFactory viewFactory;

    private List<CategoryItem> items;
    private String sourceTag;

    public MultiTypeAdapter(SuningActivity activity) {
        this.activity = activity;
        viewFactory = new ItemViewFactory(this.activity);
    }

    public void setItems(List<CategoryItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null list, an out-of-range position or a null element all report type 0, so this query
        // never throws on those cases.
        return items != null && items.size() > position && items.get(position) != null
                ? items.get(position).getPageSize() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CategoryItem item = items.get(position);

        if (item == null) {
            // The placeholder carries no tag, so if it comes back as convertView the reuse check
            // below fails and a typed row is built.
            return new View(activity);
        }

        BaseGoodsItemView itemView = null;
        boolean canReuse = false;

        // A recycled row is reused only when its tagged item view has the same type as the new
        // item; a row built for type 3 handed to a type-5 item is rebuilt through the factory.
        if (convertView != null) {
            itemView = (BaseGoodsItemView) convertView.getTag();
            canReuse = itemView != null && item.getPageSize() == itemView.getViewType();
        }

        if (!canReuse) {
            itemView = viewFactory.createView(item.getPageSize(), sourceTag);
            convertView = itemView.createView();
        }

        // Set on every call so a freshly built row carries its item view for later reuse checks.
        convertView.setTag(itemView);

        itemView.bindData(item);

        return convertView;
    }

}
