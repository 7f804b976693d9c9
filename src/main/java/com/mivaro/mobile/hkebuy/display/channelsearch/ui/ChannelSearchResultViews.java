/*
 * Looks up the child views of the channel search result activity once and exposes them as public
 * fields for the activity to use directly. The constructor does the lookup at once, so it must be
 * called after the activity has set the layout that holds these ids; otherwise findViewById
 * returns null and the listener calls fail. Click handling is routed back to the activity itself,
 * which therefore acts as both the view click listener and the sort listener.
 */
package com.mivaro.mobile.hkebuy.display.channelsearch.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.channelsearch.custom.ChannelLoadMoreRecycleView;
import com.mivaro.mobile.hkebuy.display.channelsearch.custom.ChannelNoResultLayout;
import com.mivaro.mobile.hkebuy.display.channelsearch.custom.ChannelSearchHeadView;
import com.mivaro.mobile.hkebuy.display.channelsearch.custom.ChannelSearchPageNumView;
import com.mivaro.mobile.hkebuy.display.channelsearch.custom.ChannelSearchQuickFilterView;
import com.mivaro.mobile.hkebuy.display.channelsearch.custom.ChannelSearchSortView;
import com.mivaro.mobile.hkebuy.display.search.custom.DrawerLayout;

public class ChannelSearchResultViews {

    public LinearLayout titleLayout;
    public LinearLayout titleFilterLayout;
    public ChannelLoadMoreRecycleView loadMoreList;
    public ChannelSearchSortView sortView;
    public DrawerLayout drawerLayout;
    public ChannelSearchQuickFilterView quickFilterView;
    public ChannelNoResultLayout noResultLayout;
    public ChannelSearchHeadView headView;
    public View translucentOutView;
    public ImageView switchBigButton;
    public ImageView backTopButton;
    public ImageView footPrintButton;
    public ImageView userFeedBackButton;
    public ImageView addCartButton;
    public TextView cartNumText;
    public ChannelSearchPageNumView pageNumView;
    public RelativeLayout cartNumLayout;
    public RelativeLayout mainLayout;
    public TextView tipText;

    /**
     * Used both as the source of the view lookups and as the target of every listener set in
     * bindViews.
     */
    private ChannelSearchResultActivity activity;

    /**
     * Binding runs inside the constructor, so every public field is filled, or null if its id is
     * missing, as soon as the object exists.
     */
    public ChannelSearchResultViews(ChannelSearchResultActivity activity) {
        this.activity = activity;
        bindViews();
    }

    private void bindViews() {
        loadMoreList = (ChannelLoadMoreRecycleView) activity.findViewById(R.id.list_view_channel_load_more);
        sortView = (ChannelSearchSortView) activity.findViewById(R.id.view_channel_search_sort);
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.channel_search_drawer_layout);
        quickFilterView = (ChannelSearchQuickFilterView) activity.findViewById(R.id.view_channel_search_quick_filter);
        noResultLayout = (ChannelNoResultLayout) activity.findViewById(R.id.layout_channel_search_no_result);
        titleLayout = (LinearLayout) activity.findViewById(R.id.layout_channel_search_title);
        titleFilterLayout = (LinearLayout) activity.findViewById(R.id.layout_channel_search_title_filter);
        headView = (ChannelSearchHeadView) activity.findViewById(R.id.view_channel_search_result_head);
        pageNumView = (ChannelSearchPageNumView) activity.findViewById(R.id.view_channel_search_show_page_num);
        // Kept as a plain View with no cast; only its generic View behaviour is needed.
        translucentOutView = activity.findViewById(R.id.view_channel_more_filter_translucent_out);
        switchBigButton = (ImageView) activity.findViewById(R.id.img_channel_search_switch_big);
        backTopButton = (ImageView) activity.findViewById(R.id.img_channel_search_back_top);
        userFeedBackButton = (ImageView) activity.findViewById(R.id.img_channel_search_user_feed_back);
        footPrintButton = (ImageView) activity.findViewById(R.id.img_channel_search_foot_print);
        addCartButton = (ImageView) activity.findViewById(R.id.img_channel_search_bottom_add_cart);
        cartNumText = (TextView) activity.findViewById(R.id.tv_channel_search_cart_num);
        cartNumLayout = (RelativeLayout) activity.findViewById(R.id.layout_channel_search_show_cart_num);
        mainLayout = (RelativeLayout) activity.findViewById(R.id.layout_channel_search_result_main);
        tipText = (TextView) activity.findViewById(R.id.tv_channel_search_tip);

        // The sort view reports its taps to the activity through the sort listener interface; the
        // buttons below use the plain click listener.
        sortView.setOnChannelSortClickListener(activity);
        switchBigButton.setOnClickListener(activity);
        backTopButton.setOnClickListener(activity);
        footPrintButton.setOnClickListener(activity);
        userFeedBackButton.setOnClickListener(activity);
        // The whole cart badge layout takes the click, not cartNumText alone, so a tap anywhere on
        // the badge reaches the activity. addCartButton, tipText and the list views get no
        // listener here; the activity must wire them itself if they need one.
        cartNumLayout.setOnClickListener(activity);
    }
}
