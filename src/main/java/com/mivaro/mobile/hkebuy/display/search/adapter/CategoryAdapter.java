/*
 * Shows a category filter list whose first row is a fixed all entry, followed by one row per
 * category, so adapter positions are shifted by one from list indexes. The chosen category is
 * tracked by its id in selectedWord. getView checks the all row when no category carries that id
 * and highlights the matching category row otherwise. updateItems swaps the data and the selection
 * id, recomputes the selected adapter position and triggers a redraw. getSelectedPosition reports
 * that position back and treats an empty id as the all row.
 */
package com.mivaro.mobile.hkebuy.display.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.model.CategoryItem;

import java.util.List;

/**
 * 搜索分类列表Adapter
 */
public class CategoryAdapter extends BaseAdapter {

    private List<CategoryItem> items;
    private LayoutInflater inflater;
    /**
     * Id of the chosen category; null or empty means no specific category is chosen.
     */
    private String selectedWord;
    /**
     * Adapter position of the selected row, with the all row as 0, so category index i maps to
     * position i + 1.
     */
    private int selectedPosition;

    public CategoryAdapter(Context context, List<CategoryItem> categories, String wordId) {
        inflater = LayoutInflater.from(context);
        this.items = categories;
        this.selectedWord = wordId;
    }

    static class CategoryViewHolder {
        RelativeLayout selAllLayout, itemLayout;
        TextView allCategoryText, itemText;
        ImageView allCategoryCheck, itemCheck;
    }

    /**
     * Decides whether the all row shows its check mark: true only if some category id equals the
     * selected id. A null selectedWord never matches, because equals with a null argument returns
     * false.
     */
    private boolean containsSelectedWord(){
        if(null == this.items || this.items.isEmpty()){
            return false;
        }
        for (CategoryItem item : items){
            if(item.id.equals(selectedWord)){
                return true;
            }
        }
        return false;
    }

    /**
     * 更新列表
     * @param items 最新的分类数据
     */
    public void updateItems(List<CategoryItem> items, String selectedFlag){
        this.items = items;
        this.selectedWord = selectedFlag;
        // Reset first so that a selection id missing from the new list leaves the all row
        // selected; for example, with ids a, b, c and flag b, the loop stops at i = 1 and stores
        // position 2.
        this.selectedPosition = 0;
        if (null != items && !TextUtils.isEmpty(selectedFlag)) {
            for (int i = 0; i < items.size(); i++) {
                if (selectedFlag.equals(items.get(i).id)) {
                    this.selectedPosition = i + 1;
                    break;
                }
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list still yields one row, the all entry.
        int size = 0;
        if (null != this.items) {
            size = this.items.size();
        }
        // 增加全部的选择
        return size + 1;
    }

    @Override
    public CategoryItem getItem(int position) {
        // Takes an index into the category list, not an adapter position; getView passes position
        // - 1.
        if (this.items != null) {
            return this.items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder categoryViewHolder = null;
        View currentItem = null;
        if (convertView == null) {
            categoryViewHolder = new CategoryViewHolder();
            currentItem = inflater.inflate(R.layout.layout_search_all_category_item, null);
            categoryViewHolder.selAllLayout = (RelativeLayout)currentItem.findViewById(R.id.layout_search_all_cat_sel);
            categoryViewHolder.allCategoryText = (TextView) currentItem.findViewById(R.id.tv_search_all_category);
            categoryViewHolder.allCategoryCheck = (ImageView) currentItem.findViewById(R.id.img_search_all_cat_check);
            categoryViewHolder.itemLayout = (RelativeLayout)currentItem.findViewById(R.id.layout_search_all_cat_item);
            categoryViewHolder.itemText = (TextView) currentItem.findViewById(R.id.tv_search_all_category_item);
            categoryViewHolder.itemCheck = (ImageView) currentItem.findViewById(R.id.img_search_all_cat_item_check);
            currentItem.setTag(categoryViewHolder);
        } else {
            currentItem = convertView;
            categoryViewHolder = (CategoryViewHolder) currentItem.getTag();
        }

        // Both row kinds share one layout, so each branch sets the visibility of both sub-layouts
        // to undo what a recycled row last showed.
        if(position == 0){
            // 全部菜单
            categoryViewHolder.selAllLayout.setVisibility(View.VISIBLE);
            categoryViewHolder.itemLayout.setVisibility(View.GONE);
            if(!containsSelectedWord()){
                categoryViewHolder.allCategoryCheck.setVisibility(View.VISIBLE);
            } else {
                categoryViewHolder.allCategoryCheck.setVisibility(View.GONE);
            }
        } else {
            categoryViewHolder.selAllLayout.setVisibility(View.GONE);
            categoryViewHolder.itemLayout.setVisibility(View.VISIBLE);

            CategoryItem item = getItem(position - 1);
            if(null != item){
                categoryViewHolder.itemText.setText(item.name);
                if(TextUtils.isEmpty(selectedWord) || !selectedWord.equals(item.id)){
                    categoryViewHolder.itemText.setTextColor(Color.parseColor("#333333"));
                    categoryViewHolder.itemCheck.setVisibility(View.GONE);
                } else {
                    // Binding the selected row also refreshes selectedPosition, so the value can
                    // change as rows are drawn, not only in updateItems.
                    this.selectedPosition = position;
                    categoryViewHolder.itemText.setTextColor(Color.parseColor("#ff6600"));
                    categoryViewHolder.itemCheck.setVisibility(View.VISIBLE);
                }
            }
        }
        return currentItem;
    }

    public int getSelectedPosition() {
        // An empty selection id forces the all row, even if an earlier bind stored another
        // position.
        if(TextUtils.isEmpty(selectedWord)){
            selectedPosition = 0;
        }
        return selectedPosition;
    }
}
