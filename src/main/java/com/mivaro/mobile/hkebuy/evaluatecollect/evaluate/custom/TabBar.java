/*
 * Styles tabs for a pager tab controller. setTabs binds matching title and icon views from the
 * activity by index and attaches a click listener to each tab. The selection callbacks restyle the
 * title size and the icon background and report selections. setTabs must run before any callback,
 * because the callbacks index the arrays it creates.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.utils.storeorder.PagerTabController;

public class TabBar extends PagerTabController<TabBar> {
    /**
     * 各标签的title、img
     */
    private TextView[] tabTitles;
    private ImageView[] tabIcons;
    private OnTabSelectedListener listener;

    public TabBar setTabs(Activity activity, int[] titleIds, int[] iconIds, OnTabSelectedListener listener) {
        // Title and icon ids are paired by position, so both arrays need the same length.
        if (titleIds.length != iconIds.length) {
            throw new RuntimeException("Tab Illegal Argument Error");
        }
        this.listener = listener;
        int tabCount = titleIds.length;
        tabTitles = new TextView[tabCount];
        tabIcons = new ImageView[tabCount];
        TextView title;
        ImageView icon;
        for (int i = 0; i < tabCount; i++) {
            title = (TextView) activity.findViewById(titleIds[i]);
            icon = (ImageView) activity.findViewById(iconIds[i]);
            tabTitles[i] = title;
            tabIcons[i] = icon;
            // Only the title view gets a click listener; the icon view is only restyled.
            title.setOnClickListener(new TabClickListener(i));
        }
        return this;
    }

    @Override
    protected void onItemDeselected(int index) {
        tabTitles[index].setTextColor(ContextCompat.getColor(tabTitles[index].getContext(), R.color.pub_color_fifteen));
        tabTitles[index].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tabIcons[index].setBackgroundResource(R.color.transparent);
    }

    public void switchTo(int index) {
        // Applies the unselected look, 13 dp text and a transparent icon background, without
        // notifying the listener.
        tabTitles[index].setTextColor(ContextCompat.getColor(tabTitles[index].getContext(), R.color.pub_color_fifteen));
        tabTitles[index].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tabIcons[index].setBackgroundResource(R.color.transparent);
    }

    @Override
    protected void onItemSelected(int index) {
        tabTitles[index].setTextColor(ContextCompat.getColor(tabTitles[index].getContext(), R.color.pub_color_fifteen));
        // A selected tab uses 15 dp text, against 13 dp for unselected tabs; the title color is
        // the same in both states.
        tabTitles[index].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tabIcons[index].setBackgroundResource(R.color.video_color_txt);
        if (listener != null) {
            listener.onTabSelected(index);
        }
    }

    public interface OnTabSelectedListener {
        public void onTabSelected(int index);
    }
}
