/*
 * Tab bar of text titles with indicator images, bound from view ids in an activity. Each title
 * click goes through the inherited click listener. The selected tab's title grows to 15dp and gets
 * the tab indicator drawable, while the deselected one returns to 13dp with the line drawable. An
 * optional listener hears each selection.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.utils.storeorder;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

/**
 * @Title: TextPagerTabs
 * @Description: 带指示器的PagerTab
 */
public class TextPagerTabs extends PagerTabController<TextPagerTabs> {

    private TextView[] tabTitles;

    private ImageView[] tabIndicators;

    private OnTabSelectedListener listener;


    public TextPagerTabs setupTabs(Activity activity, int[] tabTitleIds, int[] tabIndicatorIds
            , OnTabSelectedListener listener) {
        // Titles and indicators are paired by position, so the two id arrays must have the same
        // length, and array index i becomes tab id i.
        if (tabTitleIds.length != tabIndicatorIds.length) {
            throw new RuntimeException("Tab Illegal Argument Error");
        }

        this.listener = listener;

        tabTitles = new TextView[tabTitleIds.length];
        tabIndicators = new ImageView[tabIndicatorIds.length];

        for (int i = 0; i < tabTitleIds.length; i++) {
            tabTitles[i] = (TextView) activity.findViewById(tabTitleIds[i]);
            tabIndicators[i] = (ImageView) activity.findViewById(tabIndicatorIds[i]);
            tabTitles[i].setOnClickListener(new TabClickListener(i));
        }

        return this;
    }


    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }


    @Override
    protected void onItemDeselected(int itemId) {
        tabTitles[itemId].setTextColor(tabTitles[itemId].getContext().getResources().getColor(R.color.pub_color_fifteen));
        tabTitles[itemId].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tabIndicators[itemId].setBackgroundResource(R.drawable.line);
    }

    @Override
    protected void onItemSelected(int itemId) {
        tabTitles[itemId].setTextColor(tabTitles[itemId].getContext().getResources().getColor(R.color.pub_color_fifteen));
        tabTitles[itemId].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tabIndicators[itemId].setBackgroundResource(R.drawable.store_detail_tab);
        // The listener may be null. It is also called from start for the initial tab.
        if (listener != null)
            listener.onTabSelected(itemId);
    }
}
