package com.mivaro.mobile.hkebuy.display.category.helper;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.category.adapter.CategoryListAdapter;
import com.mivaro.mobile.hkebuy.display.category.model.CategoryBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级分类列表: the first-level categories down the left side; a tap selects one and tells the
 * listener, which shows its second and third levels.
 */
public class CategoryFirstLevelView implements AdapterView.OnItemClickListener {

    public interface OnCategorySelectedListener {
        void onCategorySelected(int index);
    }

    private final ListView listView;
    private final CategoryListAdapter adapter;
    private List<CategoryBlock> categories = new ArrayList<>();
    private int selectedIndex;
    private OnCategorySelectedListener listener;

    public CategoryFirstLevelView(SuningActivity activity, View rootView) {
        listView = (ListView) rootView.findViewById(R.id.lv_first_category);
        adapter = new CategoryListAdapter(activity, categories);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void setListener(OnCategorySelectedListener listener) {
        this.listener = listener;
    }

    /** Shows a new list; the selection stays where it was while it is still in range. */
    public void setCategories(List<CategoryBlock> list) {
        categories = list == null ? new ArrayList<CategoryBlock>() : list;
        if (selectedIndex >= categories.size()) {
            selectedIndex = 0;
        }
        adapter.setSelectedIndex(selectedIndex, categories);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Redraws the list and the chosen category's levels, e.g. after new shared data arrived. */
    public void refresh() {
        adapter.setSelectedIndex(selectedIndex, categories);
        if (listener != null && !categories.isEmpty()) {
            listener.onCategorySelected(selectedIndex);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedIndex = position;
        refresh();
    }
}
