/*
 * Shows second-level categories as an expandable list where each group is one CategoryBlock and
 * has exactly one child row. getGroupView picks one of three title layouts from the block's type
 * and link and tints titles with headAd.colorCode. getChildView fills the child row's grid through
 * setupChildGrid, which builds a ThirdCategoryAdapter over the items. Group 0 is special in both:
 * its title layouts stay hidden, and its grid shows only when its hasHeadAd is set. headAd is
 * shared by every row and feeds the colour, the group 0 banner, the picture under the last group
 * and each grid's parent.
 */
package com.mivaro.mobile.hkebuy.display.category.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.EbuyGridView;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.display.category.CategoryFragment;
import com.mivaro.mobile.hkebuy.display.category.model.CategoryBlock;
import com.mivaro.mobile.hkebuy.display.category.model.CategoryItem;
import com.mivaro.mobile.hkebuy.display.category.helper.CategoryAdBanner;
import com.mivaro.mobile.hkebuy.display.category.helper.CategoryStatistics;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:二级分类适配器
 */
public class SecondCategoryAdapter extends BaseExpandableListAdapter {
    private SuningActivity activity;
    /**
     * Floor index passed unchanged into every statistics call, the banner helper and each
     * ThirdCategoryAdapter.
     */
    private int floor;
    /**
     * Backing list kept as given, not copied; group count, positions and every per-group lookup
     * read straight from it.
     */
    private List<CategoryBlock> groups;
    /**
     * Block shared by all groups. Its colorCode tints every title, its iconUrl and link drive the
     * entrance picture under the last group, and it becomes the parent category of every grid.
     */
    private CategoryBlock headAd;

    public SecondCategoryAdapter(SuningActivity activity, int floor, List<CategoryBlock> list, CategoryItem categoryItem, CategoryBlock headAd) {
        this.activity = activity;
        this.floor = floor;
        groups = list;
        this.headAd = headAd;
    }

    /**
     * Each group has one child, so this is normally asked for child 0 and returns the first item
     * of the group's own list, not the grid row.
     */
    @Override
    public Object getChild(int group, int child) {
        return groups.get(group).items.get(child);
    }

    /**
     * The id is just the child position; hasStableIds is false, so the list does not rely on it
     * across data changes.
     */
    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    /**
     * Builds the single child row of a group: a grid of the group's items plus, for the last group
     * only, a clickable entrance picture. Rows are inflated once and then reused through the
     * ChildViewHolder kept in the tag, so each property below must be set on every call, not only
     * on inflation.
     */
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.category_item_second_child, parent, false);
            viewHolder.gridView = convertView.findViewById(R.id.gridview);
            viewHolder.channelEntrance = convertView.findViewById(R.id.img_category_channel_entrance);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Group 0 without a head ad shows no grid at all. Every other group, including group 0
        // with a head ad, shows it. Visibility is set both ways because the row may be recycled.
        if (groupPosition == 0 && !groups.get(0).hasHeadAd) {
            viewHolder.gridView.setVisibility(View.GONE);
        } else {
            viewHolder.gridView.setVisibility(View.VISIBLE);
        }
        // Spacing depends on the block type. "5" packs cells with no gap and "2" uses 34 by 54.
        // "4" only logs, so the reused grid keeps whatever spacing it had. Anything else,
        // including null or empty, uses 30 by 26.
        if (!TextUtils.isEmpty(groups.get(groupPosition).type) && groups.get(groupPosition).type.equals("5")) {
            viewHolder.gridView.setHorizontalSpacing(0);
            viewHolder.gridView.setVerticalSpacing(0);
        } else if (!TextUtils.isEmpty(groups.get(groupPosition).type) && groups.get(groupPosition).type.equals("2")) {
            viewHolder.gridView.setHorizontalSpacing(34);
            viewHolder.gridView.setVerticalSpacing(54);
        } else if (!TextUtils.isEmpty(groups.get(groupPosition).type) && groups.get(groupPosition).type.equals("4")) {
            SuningLog.d("SecondCategoryAdapter");
        } else {
            viewHolder.gridView.setHorizontalSpacing(30);
            viewHolder.gridView.setVerticalSpacing(26);
        }

        // dataSource is the block's own list; dataSource1 is filled only for type "2".
        List<CategoryBlock> dataSource = groups.get(groupPosition).items;
        List<CategoryBlock> dataSource1 = new ArrayList<>();

        // Type "2" shows at most four items in two columns. For example, seven items give a
        // two-by-two grid of items 0 to 3, three items give three cells, and a null or empty list
        // gives an empty grid.
        if (!TextUtils.isEmpty(groups.get(groupPosition).type) && groups.get(groupPosition).type.equals("2")) {
            if (dataSource != null && !dataSource.isEmpty()) {
                int count = dataSource.size();
                for (int i = 0; i < 4; i++) {
                    if (i < count) {
                        dataSource1.add(dataSource.get(i));
                    }
                }
            }
            viewHolder.gridView.setNumColumns(2);
            setupChildGrid(viewHolder, groupPosition, dataSource1, groups.get(groupPosition).type);
        } else {
            // Every other type uses three columns and the full item list, which setupChildGrid may
            // still swap for type "3".
            viewHolder.gridView.setNumColumns(3);
            setupChildGrid(viewHolder, groupPosition, dataSource, groups.get(groupPosition).type);
        }

        // The entrance picture appears only under the last group, and only when headAd has an
        // iconUrl; ScreenAdapter sizes it to 528 by 100. A click routes to the trimmed headAd.link
        // when that is set, and records the click with headAd.title and floor either way.
        if (groupPosition == getGroupCount() - 1 && !TextUtils.isEmpty(headAd.iconUrl)) {
            viewHolder.channelEntrance.setVisibility(View.VISIBLE);
            Meteor.with(activity).loadImage(headAd.iconUrl, viewHolder.channelEntrance);
            ScreenAdapter.getInstance().setSize(viewHolder.channelEntrance, 528.0, 100.0);
            viewHolder.channelEntrance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(headAd.link)) {
                        PageRouterUtils.homeBtnForward(headAd.link.trim());
                    }
                    CategoryStatistics.trackPdClick(headAd.title, floor);
                }
            });
        } else {
            // Hidden otherwise, so a recycled last-group row does not carry the picture into
            // another group.
            viewHolder.channelEntrance.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Creates a fresh ThirdCategoryAdapter on every bind and attaches it to the grid. For type "3"
     * the items come from the static CategoryFragment.categoryData instead, taking its first
     * block's item list. This happens only when categoryData is set, its items are non-empty and
     * that first block's items are non-empty; otherwise the passed list is kept.
     */
    private void setupChildGrid(ChildViewHolder viewHolder, final int groupPosition, List<CategoryBlock> dataSource, String type) {
        if (type != null && type.equals("3")) {
            if (CategoryFragment.categoryData != null && !CategoryFragment.categoryData.items.isEmpty() && !CategoryFragment.categoryData.items.get(0).items.isEmpty()) {
                dataSource = CategoryFragment.categoryData.items.get(0).items;
            }
        }
        ThirdCategoryAdapter adapter = new ThirdCategoryAdapter(activity, floor, groupPosition, dataSource, headAd, type);
        viewHolder.gridView.setAdapter(adapter);
    }

    @Override
    public int getChildrenCount(int i) {
        return 1;
    }

    @Override
    public CategoryBlock getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    /**
     * Builds a group header. Group 0 hides all three title layouts and may host the head-ad
     * banner. Every other group shows at most one layout, chosen by type and link as traced below.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.category_item_second_group, parent, false);
            viewHolder.titleText = convertView.findViewById(R.id.tv_second_category_name);
            viewHolder.hotSalesImage = convertView.findViewById(R.id.hot_sales_img);
            viewHolder.typeOneLayout = convertView.findViewById(R.id.rl_type_1);
            viewHolder.typeTwoLayout = convertView.findViewById(R.id.rl_type_2);
            viewHolder.typeThreeLayout = convertView.findViewById(R.id.rl_type_3);

            viewHolder.typeOneText = convertView.findViewById(R.id.tv_type_1);
            viewHolder.typeTwoLeftText = convertView.findViewById(R.id.tv_type_2_left);
            viewHolder.typeThreeLeftText = convertView.findViewById(R.id.tv_type_3_left);
            viewHolder.typeThreeRightText = convertView.findViewById(R.id.tv_type_3_right);

            viewHolder.typeOneIcon = convertView.findViewById(R.id.iv_type_1_category_icon);
            viewHolder.typeTwoIcon = convertView.findViewById(R.id.iv_type_2_category_icon);
            viewHolder.typeThreeIcon = convertView.findViewById(R.id.iv_type_3_category_icon);

            viewHolder.lineTypeOneLeft = convertView.findViewById(R.id.line_view_type_1_left);
            viewHolder.lineTypeOneRight = convertView.findViewById(R.id.line_view_type_1_right);

            viewHolder.lineTypeTwo = convertView.findViewById(R.id.line_view_type_2);
            viewHolder.lineTypeThree = convertView.findViewById(R.id.line_view_type_3);

            viewHolder.headAdLayout = convertView.findViewById(R.id.head_ad_layout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        // Only group 0 with hasHeadAd hands the head-ad container, floor and headAd to
        // CategoryAdBanner, after hiding the container. Every other case just hides it, which a
        // recycled header needs.
        if (groupPosition == 0 && this.groups.get(0).hasHeadAd) {
            viewHolder.headAdLayout.setVisibility(View.GONE);
            CategoryAdBanner bannerManager = new CategoryAdBanner(activity, viewHolder.headAdLayout);
            bannerManager.setData(floor, groupPosition, headAd);
        } else if (groupPosition == 0 && !this.groups.get(0).hasHeadAd) {
            viewHolder.headAdLayout.setVisibility(View.GONE);
        } else {
            viewHolder.headAdLayout.setVisibility(View.GONE);
        }
        final CategoryBlock categoryBlock = groups.get(groupPosition);
        String name = categoryBlock.title;
        // The title colour comes from headAd for every group, not from the group's own block.
        // Anything but a six-character string falls back to ff6600. For example, "3366cc" becomes
        // "#3366cc" for Color.parseColor, while "#36c" or null gives "#ff6600".
        String titleColor = headAd.colorCode;
        if (TextUtils.isEmpty(titleColor) || titleColor.length() != 6) {
            titleColor = "ff6600";
        }
        String iconUrl = categoryBlock.iconUrl;
        String adLink = categoryBlock.link;
        String type = categoryBlock.type;
        // Group 0 skips all title layouts and falls to the final else.
        if (groupPosition != 0) {
            // An empty or null type acts like types 1 and 4. A non-empty link selects layout three
            // with a clickable right text; otherwise layout two shows only the left title.
            if (TextUtils.isEmpty(type)) {
                if (!TextUtils.isEmpty(adLink)) {
                    viewHolder.typeThreeLayout.setVisibility(View.VISIBLE);
                    viewHolder.typeOneLayout.setVisibility(View.GONE);
                    viewHolder.typeTwoLayout.setVisibility(View.GONE);
                    viewHolder.typeThreeLeftText.setText(null == name ? "" : name);
                    if (!TextUtils.isEmpty(iconUrl)) {
                        viewHolder.typeThreeIcon.setVisibility(View.VISIBLE);
                        Meteor.with(activity).loadImage(iconUrl, viewHolder.typeThreeIcon);
                    } else {
                        viewHolder.typeThreeIcon.setVisibility(View.GONE);
                    }
                    viewHolder.typeThreeLeftText.setTextColor(Color.parseColor("#" + titleColor));
                    viewHolder.typeThreeRightText.setTextColor(Color.parseColor("#" + titleColor));
                    // The click reads the block's url, not the link that chose this layout. It
                    // routes to the trimmed url when non-blank and records the click with
                    // headAd.title, the block title, floor and group position.
                    viewHolder.typeThreeRightText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!TextUtils.isEmpty(categoryBlock.url.trim())) {
                                PageRouterUtils.homeBtnForward(categoryBlock.url.trim());
                                CategoryStatistics.trackRxbClick(headAd.title, categoryBlock.title, floor, groupPosition);
                            }
                        }
                    });
                } else {
                    viewHolder.typeTwoLayout.setVisibility(View.VISIBLE);
                    viewHolder.typeThreeLayout.setVisibility(View.GONE);
                    viewHolder.typeOneLayout.setVisibility(View.GONE);

                    viewHolder.typeTwoLeftText.setText(null == name ? "" : name);
                    if (!TextUtils.isEmpty(iconUrl)) {
                        viewHolder.typeTwoIcon.setVisibility(View.VISIBLE);
                        Meteor.with(activity).loadImage(iconUrl, viewHolder.typeTwoIcon);
                    } else {
                        viewHolder.typeTwoIcon.setVisibility(View.GONE);
                    }
                    viewHolder.typeTwoLeftText.setTextColor(Color.parseColor("#" + titleColor));
                }
            } else if (Integer.parseInt(type) == 3) {
                viewHolder.typeOneLayout.setVisibility(View.VISIBLE);
                viewHolder.typeThreeLayout.setVisibility(View.GONE);
                viewHolder.typeTwoLayout.setVisibility(View.GONE);
                viewHolder.typeOneText.setText(null == name ? "" : name);
                if (!TextUtils.isEmpty(iconUrl)) {
                    viewHolder.typeOneIcon.setVisibility(View.VISIBLE);
                    Meteor.with(activity).loadImage(iconUrl, viewHolder.typeOneIcon);
                } else {
                    viewHolder.typeOneIcon.setVisibility(View.GONE);
                }
                viewHolder.typeOneText.setTextColor(Color.parseColor("#" + titleColor));
            } else if (Integer.parseInt(type) == 2) {
                viewHolder.typeOneLayout.setVisibility(View.VISIBLE);
                viewHolder.typeThreeLayout.setVisibility(View.GONE);
                viewHolder.typeTwoLayout.setVisibility(View.GONE);
                viewHolder.typeOneText.setText(null == name ? "" : name);
                if (!TextUtils.isEmpty(iconUrl)) {
                    viewHolder.typeOneIcon.setVisibility(View.VISIBLE);
                    Meteor.with(activity).loadImage(iconUrl, viewHolder.typeOneIcon);
                } else {
                    viewHolder.typeOneIcon.setVisibility(View.GONE);
                }
                viewHolder.typeOneText.setTextColor(Color.parseColor("#" + titleColor));
            } else if (Integer.parseInt(type) == 1) {
                // Type 1 makes the same link-based choice between layouts three and two as an
                // empty type.
                if (!TextUtils.isEmpty(adLink)) {
                    viewHolder.typeThreeLayout.setVisibility(View.VISIBLE);
                    viewHolder.typeOneLayout.setVisibility(View.GONE);
                    viewHolder.typeTwoLayout.setVisibility(View.GONE);
                    viewHolder.typeThreeLeftText.setText(null == name ? "" : name);
                    if (!TextUtils.isEmpty(iconUrl)) {
                        viewHolder.typeThreeIcon.setVisibility(View.VISIBLE);
                        Meteor.with(activity).loadImage(iconUrl, viewHolder.typeThreeIcon);
                    } else {
                        viewHolder.typeThreeIcon.setVisibility(View.GONE);
                    }
                    viewHolder.typeThreeLeftText.setTextColor(Color.parseColor("#" + titleColor));
                    viewHolder.typeThreeRightText.setTextColor(Color.parseColor("#" + titleColor));
                    viewHolder.typeThreeRightText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!TextUtils.isEmpty(categoryBlock.url.trim())) {
                                PageRouterUtils.homeBtnForward(categoryBlock.url.trim());
                                CategoryStatistics.trackRxbClick(headAd.title, categoryBlock.title, floor, groupPosition);
                            }
                        }
                    });
                } else {
                    viewHolder.typeTwoLayout.setVisibility(View.VISIBLE);
                    viewHolder.typeThreeLayout.setVisibility(View.GONE);
                    viewHolder.typeOneLayout.setVisibility(View.GONE);

                    viewHolder.typeTwoLeftText.setText(null == name ? "" : name);
                    Meteor.with(activity).loadImage(iconUrl, viewHolder.typeTwoIcon);
                    viewHolder.typeTwoLeftText.setTextColor(Color.parseColor("#" + titleColor));
                }

            } else if (Integer.parseInt(type) == 5) {
                viewHolder.typeOneLayout.setVisibility(View.VISIBLE);
                viewHolder.typeThreeLayout.setVisibility(View.GONE);
                viewHolder.typeTwoLayout.setVisibility(View.GONE);
                viewHolder.typeOneText.setText(null == name ? "" : name);
                if (!TextUtils.isEmpty(iconUrl)) {
                    viewHolder.typeOneIcon.setVisibility(View.VISIBLE);
                    Meteor.with(activity).loadImage(iconUrl, viewHolder.typeOneIcon);
                } else {
                    viewHolder.typeOneIcon.setVisibility(View.GONE);
                }
                viewHolder.typeOneText.setTextColor(Color.parseColor("#" + titleColor));
            } else if (Integer.parseInt(type) == 4) {
                if (!TextUtils.isEmpty(adLink)) {
                    viewHolder.typeThreeLayout.setVisibility(View.VISIBLE);
                    viewHolder.typeOneLayout.setVisibility(View.GONE);
                    viewHolder.typeTwoLayout.setVisibility(View.GONE);
                    viewHolder.typeThreeLeftText.setText(null == name ? "" : name);
                    if (!TextUtils.isEmpty(iconUrl)) {
                        viewHolder.typeThreeIcon.setVisibility(View.VISIBLE);
                        Meteor.with(activity).loadImage(iconUrl, viewHolder.typeThreeIcon);
                    } else {
                        viewHolder.typeThreeIcon.setVisibility(View.GONE);
                    }
                    viewHolder.typeThreeLeftText.setTextColor(Color.parseColor("#" + titleColor));
                    viewHolder.typeThreeRightText.setTextColor(Color.parseColor("#" + titleColor));
                    viewHolder.typeThreeRightText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!TextUtils.isEmpty(categoryBlock.url.trim())) {
                                PageRouterUtils.homeBtnForward(categoryBlock.url.trim());
                            }
                        }
                    });
                } else {
                    viewHolder.typeTwoLayout.setVisibility(View.VISIBLE);
                    viewHolder.typeThreeLayout.setVisibility(View.GONE);
                    viewHolder.typeOneLayout.setVisibility(View.GONE);

                    viewHolder.typeTwoLeftText.setText(null == name ? "" : name);
                    if (!TextUtils.isEmpty(iconUrl)) {
                        viewHolder.typeTwoIcon.setVisibility(View.VISIBLE);
                        Meteor.with(activity).loadImage(iconUrl, viewHolder.typeTwoIcon);
                    } else {
                        viewHolder.typeTwoIcon.setVisibility(View.GONE);
                    }

                    viewHolder.typeTwoLeftText.setTextColor(Color.parseColor("#" + titleColor));
                }
            }
        } else {
            // Group 0 shows no title layout; its header holds only the optional head-ad container.
            viewHolder.typeOneLayout.setVisibility(View.GONE);
            viewHolder.typeThreeLayout.setVisibility(View.GONE);
            viewHolder.typeTwoLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }

    /**
     * Views looked up once when a header is inflated and kept in its tag for reuse.
     */
    private static class GroupViewHolder {
        TextView titleText;
        ImageView hotSalesImage;
        RelativeLayout typeOneLayout;
        RelativeLayout typeTwoLayout;
        RelativeLayout typeThreeLayout;

        TextView typeOneText;
        TextView typeTwoLeftText;
        TextView typeThreeLeftText;
        TextView typeThreeRightText;

        View lineTypeOneLeft;
        View lineTypeOneRight;
        View lineTypeTwo;
        View lineTypeThree;

        ImageView typeOneIcon;
        ImageView typeTwoIcon;
        ImageView typeThreeIcon;
        LinearLayout headAdLayout;
    }

    /**
     * The child row's grid and entrance picture, looked up once per inflated row.
     */
    private static class ChildViewHolder {
        EbuyGridView gridView;
        ImageView channelEntrance;
    }
}
