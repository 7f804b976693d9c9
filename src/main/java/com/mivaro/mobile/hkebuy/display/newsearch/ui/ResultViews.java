/*
 * Finds the search result screen's views in the activity's inflated layout in one place and
 * exposes them as public fields for the activity to use. The constructor does all lookups at once,
 * so it must run after the activity has set its content view, or the fields are null. It also
 * wires the sort view and four clickable views to the activity, which has to implement the
 * matching listener interfaces.
 */
package com.mivaro.mobile.hkebuy.display.newsearch.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.newsearch.custom.BannerLayout;
import com.mivaro.mobile.hkebuy.display.newsearch.custom.NewPageNumView;
import com.mivaro.mobile.hkebuy.display.newsearch.custom.NewSearchHeadView;
import com.mivaro.mobile.hkebuy.display.newsearch.custom.NewSearchSortView;
import com.mivaro.mobile.hkebuy.display.newsearch.custom.PullLoadMoreRecycleView;
import com.mivaro.mobile.hkebuy.display.search.custom.DrawerLayout;
import com.mivaro.mobile.hkebuy.display.search.custom.SearchNetErrorView;
import com.mivaro.mobile.hkebuy.display.search.custom.SearchNoResultLayout;

/**
 * Plain holder: the fields are set once in initViews and never reassigned here.
 */
public class ResultViews {
    public PullLoadMoreRecycleView listView;
    public NewSearchSortView sortView;
    public DrawerLayout drawerLayout;
    public SearchNoResultLayout noResultLayout;
    public SearchNetErrorView netErrorView;
    public BannerLayout bannerLayout;
    public LinearLayout resultTitleLayout;
    public LinearLayout titleFilterLayout;
    public NewSearchHeadView headView;
    public NewPageNumView pageNumView;
    public View translucentView;
    public ImageView backTopView;
    public ImageView footPrintView;
    public ImageView feedBackView;
    public ImageView addCartView;
    public TextView cartNumView;
    public RelativeLayout cartNumLayout;
    public RelativeLayout rootLayout;
    public RelativeLayout softSelectLayout;

    /**
     * Used only to find views and as the shared listener target.
     */
    private NewSearchResultActivity activity;

    public ResultViews(NewSearchResultActivity activity) {
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        listView = (PullLoadMoreRecycleView) activity.findViewById(R.id.pull_new_search_list_view);
        sortView = (NewSearchSortView) activity.findViewById(R.id.view_new_search_sort);
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.new_search_drawer_layout);
        noResultLayout = (SearchNoResultLayout) activity.findViewById(R.id.layout_new_search_no_result);
        netErrorView = (SearchNetErrorView) activity.findViewById(R.id.search_new_net_error_view);
        bannerLayout = (BannerLayout) activity.findViewById(R.id.layout_new_search_receive_couple);
        resultTitleLayout = (LinearLayout) activity.findViewById(R.id.layout_new_search_result_title);
        titleFilterLayout = (LinearLayout) activity.findViewById(R.id.layout_new_search_title_filter);
        headView = (NewSearchHeadView) activity.findViewById(R.id.view_new_search_result_head);
        pageNumView = (NewPageNumView) activity.findViewById(R.id.view_new_search_show_page_num);
        translucentView = activity.findViewById(R.id.more_filter_translucent_view_out);
        backTopView = (ImageView) activity.findViewById(R.id.img_new_search_back_top);
        feedBackView = (ImageView) activity.findViewById(R.id.img_new_search_user_feed_back);
        footPrintView = (ImageView) activity.findViewById(R.id.img_new_search_foot_print);
        addCartView = (ImageView) activity.findViewById(R.id.img_new_search_bottom_add_cart);
        cartNumView = (TextView) activity.findViewById(R.id.tv_new_search_cart_num);
        cartNumLayout = (RelativeLayout) activity.findViewById(R.id.layout_new_search_show_cart_num);
        rootLayout = (RelativeLayout) activity.findViewById(R.id.layout_new_search_result_root);
        softSelectLayout = (RelativeLayout) activity.findViewById(R.id.layout_new_soft_select_content);

        // The sort view, back-to-top, footprint, feedback and cart-number views all route clicks
        // to the same activity, which tells them apart itself; the add-cart view is found but gets
        // no listener here.
        sortView.setOnSortClickListener(activity);
        backTopView.setOnClickListener(activity);
        footPrintView.setOnClickListener(activity);
        feedBackView.setOnClickListener(activity);
        cartNumLayout.setOnClickListener(activity);
    }
}
