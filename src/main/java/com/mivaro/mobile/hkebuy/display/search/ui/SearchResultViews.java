/*
 * Looks up the search result screen's widgets in an activity layout that is already inflated and
 * keeps them in public fields, so other search code reaches each widget through this one holder
 * instead of repeating lookups. The constructor does the lookup at once, so the activity must have
 * set its content view before this object is created. An id that is not found leaves its field
 * null, and the listener calls on searchTab, backTopView, footPrintView, feedbackView or
 * cartNumLayout would then throw. After the lookup, the activity itself is registered as the
 * tab-click listener and as the click listener for four widgets, so it handles all of those taps
 * in one place.
 */
package com.mivaro.mobile.hkebuy.display.search.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.custom.DrawerLayout;
import com.mivaro.mobile.hkebuy.display.search.custom.PullLoadRecycleView;
import com.mivaro.mobile.hkebuy.display.search.custom.SearchNetErrorView;
import com.mivaro.mobile.hkebuy.display.search.custom.SearchNoResultLayout;
import com.mivaro.mobile.hkebuy.display.search.custom.SearchTab;
import com.mivaro.mobile.hkebuy.display.search.custom.ShowPageNumView;
import com.mivaro.mobile.hkebuy.display.search.custom.subpage.SearchResultHeadView;

public class SearchResultViews {
    /**
     * Used only to resolve the ids below and to act as the listener; every id must exist in this
     * activity's current layout.
     */
    private SearchResultActivity activity;
    public PullLoadRecycleView pullLoadRecycleView;
    public DrawerLayout drawerLayout;
    public SearchTab searchTab;
    public SearchNoResultLayout noResultLayout;
    public ImageView backTopView;
    public LinearLayout titleLayout;
    public LinearLayout filterTitleLayout;
    public SearchResultHeadView headView;
    public ShowPageNumView pageNumView;
    public SearchNetErrorView netErrorView;

    public View moreFilterTranslucentView;
    public ImageView feedbackView;
    public ImageView footPrintView;
    public ImageView addCartView;
    public TextView cartNumText;
    public RelativeLayout cartNumLayout;
    public RelativeLayout mainLayout;
    public RelativeLayout softSelectContentLayout;

    public SearchResultViews(SearchResultActivity activity) {
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        // Each cast assumes the layout declares exactly that view type at the id; a different type
        // fails with ClassCastException during construction.
        pullLoadRecycleView = (PullLoadRecycleView) activity.findViewById(R.id.pull_search_list_view);
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.search_drawer_layout);
        searchTab = (SearchTab) activity.findViewById(R.id.search_tab_view);
        noResultLayout = (SearchNoResultLayout) activity.findViewById(R.id.search_no_result_layout);
        backTopView = (ImageView) activity.findViewById(R.id.img_search_back_top);
        titleLayout = (LinearLayout) activity.findViewById(R.id.layout_search_title);
        filterTitleLayout = (LinearLayout) activity.findViewById(R.id.layout_search_title_filter);
        headView = (SearchResultHeadView) activity.findViewById(R.id.view_search_result_head);
        pageNumView = (ShowPageNumView) activity.findViewById(R.id.view_search_show_page_num);
        netErrorView = (SearchNetErrorView) activity.findViewById(R.id.search_net_error_view);

        // Kept as a plain View, so any view type at this id is accepted.
        moreFilterTranslucentView = activity.findViewById(R.id.more_filter_translucent_view_out);
        feedbackView = (ImageView) activity.findViewById(R.id.search_user_feed_back);
        footPrintView = (ImageView) activity.findViewById(R.id.search_foot_print);
        addCartView = (ImageView) activity.findViewById(R.id.img_search_bottom_add_cart);
        cartNumText = (TextView) activity.findViewById(R.id.tv_search_cart_num);
        cartNumLayout = (RelativeLayout) activity.findViewById(R.id.layout_search_show_cart_num);
        mainLayout = (RelativeLayout) activity.findViewById(R.id.layout_search_result_main);
        softSelectContentLayout = (RelativeLayout) activity.findViewById(R.id.layout_soft_select_content);


        // These calls compile only because the activity implements both the tab-click listener
        // type and View.OnClickListener; a null field from a missing id fails here.
        searchTab.setOnTabClickListener(activity);
        backTopView.setOnClickListener(activity);
        footPrintView.setOnClickListener(activity);
        feedbackView.setOnClickListener(activity);
        cartNumLayout.setOnClickListener(activity);
    }
}
