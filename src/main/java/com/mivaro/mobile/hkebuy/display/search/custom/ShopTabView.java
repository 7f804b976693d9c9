/*
 * Builds four equal-width TextViews, one per sort, each tagged with its index. A click recolours
 * all the tabs through select and then calls the listener method for that index. The constructor
 * highlights tab 0, and performClickDefault returns to it without a callback.
 */
package com.mivaro.mobile.hkebuy.display.search.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

/**
 * The sort tabs of the shop search: mix (default), sales, attention and satisfaction. The chosen
 * tab is highlighted and the listener told.
 */
public class ShopTabView extends LinearLayout implements View.OnClickListener {

    public interface TabClickListener {
        void onMixTabClick();

        void onSalesTabClick();

        void onAttentionTabClick();

        void onSatisfactionTabClick();
    }

    /**
     * The index order matches the titles array and the switch in onClick: 0 mix, 1 sales, 2
     * attention, 3 satisfaction.
     */
    private final TextView[] tabs = new TextView[4];
    private TabClickListener listener;

    public ShopTabView(Context context) {
        this(context, null);
    }

    public ShopTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int[] titles = {R.string.act_search_shop_tab_mix, R.string.act_search_shop_tab_sales,
                R.string.act_search_shop_tab_attention, R.string.act_search_shop_tab_satisfaction};
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = new TextView(context);
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            // onClick casts the tag back to Integer, so the tag must stay an Integer.
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Width 0 with weight 1 gives each tab a quarter of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs[i] = tab;
        }
        select(0);
    }

    public void setOnTabClickListener(TabClickListener listener) {
        this.listener = listener;
    }

    /** Highlights the mix tab without telling the listener. */
    public void performClickDefault() {
        select(0);
    }

    private void select(int index) {
        for (int i = 0; i < tabs.length; i++) {
            // Recolours every tab so exactly one is orange; an index outside 0 to 3 would leave
            // all four grey.
            tabs[i].setTextColor(i == index ? Color.parseColor("#ff6600") : Color.parseColor("#333333"));
        }
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        select(index);
        // The highlight has already changed, even when no listener is set.
        if (listener == null) {
            return;
        }
        switch (index) {
            case 0:
                listener.onMixTabClick();
                break;
            case 1:
                listener.onSalesTabClick();
                break;
            case 2:
                listener.onAttentionTabClick();
                break;
            // Of the tabs built in the constructor, only index 3 reaches this branch.
            default:
                listener.onSatisfactionTabClick();
                break;
        }
    }
}
