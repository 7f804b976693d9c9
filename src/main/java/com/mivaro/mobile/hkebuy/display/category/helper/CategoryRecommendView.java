package com.mivaro.mobile.hkebuy.display.category.helper;

import android.view.View;
import android.widget.ExpandableListView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.category.adapter.SecondCategoryAdapter;
import com.mivaro.mobile.hkebuy.display.category.model.CategoryBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类内容: holds the category tree, hands the first level to CategoryFirstLevelView and shows
 * the second and third levels of the chosen first-level category in an expandable list (its
 * first-level block supplies the head ad, colours and channel entrance).
 */
public class CategoryRecommendView implements CategoryFirstLevelView.OnCategorySelectedListener {

    private final SuningActivity activity;
    private final CategoryFirstLevelView firstLevelView;
    private final ExpandableListView secondLevelList;
    private List<CategoryBlock> categories = new ArrayList<>();
    private boolean shown;

    public CategoryRecommendView(SuningActivity activity, CategoryFirstLevelView firstLevelView, View rootView) {
        this.activity = activity;
        this.firstLevelView = firstLevelView;
        this.secondLevelList = (ExpandableListView) rootView.findViewById(R.id.elv_second_category);
        this.secondLevelList.setGroupIndicator(null);
        firstLevelView.setListener(this);
    }

    /** Keeps the tree to show; showData draws it. */
    public void setData(List<CategoryBlock> list) {
        categories = list == null ? new ArrayList<CategoryBlock>() : list;
    }

    public void showData() {
        firstLevelView.setCategories(categories);
        if (!categories.isEmpty()) {
            onCategorySelected(firstLevelView.getSelectedIndex());
            shown = true;
        }
    }

    /** True while no tree has been shown yet. */
    public boolean needsRefresh() {
        return !shown;
    }

    @Override
    public void onCategorySelected(int index) {
        if (index < 0 || index >= categories.size()) {
            return;
        }
        CategoryBlock first = categories.get(index);
        SecondCategoryAdapter adapter = new SecondCategoryAdapter(activity, index, first.items, null, first);
        secondLevelList.setAdapter(adapter);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            secondLevelList.expandGroup(i);
        }
    }
}
