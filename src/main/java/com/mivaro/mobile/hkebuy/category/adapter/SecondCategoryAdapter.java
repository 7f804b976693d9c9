/*
 * Builds a two-level expandable list for one first-level category (channel). Each SecondCategory
 * in channel.children is a group header, and each group has exactly one child row holding a grid
 * of its ThirdCategory items. getGroupView picks a header layout from the group's numeric showType
 * and from whether it has a targetApp, and it shows the channel's advert banner in the first
 * header when channel.advts is non-empty. getChildView fills the grid through a new
 * ThirdCategoryAdapter on each bind, and in the last group it adds the channel image, which routes
 * to the channel's targetApp. Clicks go through PageRouterUtils and are reported through
 * StatisticsReporter, tagged with pageIndex.
 */
package com.mivaro.mobile.hkebuy.category.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.EbuyGridView;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.category.model.FirstCategory;
import com.mivaro.mobile.hkebuy.category.model.SecondCategory;
import com.mivaro.mobile.hkebuy.category.model.ThirdCategory;
import com.mivaro.mobile.hkebuy.category.statistics.StatisticsReporter;
import com.mivaro.mobile.hkebuy.display.channelcategory.custom.ChannelBannerLayout;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;

import java.util.ArrayList;
import java.util.List;

public class SecondCategoryAdapter extends BaseExpandableListAdapter {

    private SuningActivity activity;
    private List<SecondCategory> groups;
    /**
     * Passed on to the statistics calls, the banner and each ThirdCategoryAdapter.
     */
    private int pageIndex;
    /**
     * Only forwarded to ThirdCategoryAdapter.
     */
    private String sourceTag;
    private FirstCategory channel;

    /**
     * channel must be non-null because its children list is read here; groups holds that same
     * list, not a copy.
     */
    public SecondCategoryAdapter(SuningActivity activity, int pageIndex, FirstCategory channel, String sourceTag) {
        this.activity = activity;
        this.pageIndex = pageIndex;
        this.groups = channel.children;
        this.channel = channel;
        this.sourceTag = sourceTag;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder = null;
        View childView;
        // A recycled convertView already holds its ChildViewHolder in its tag, so only new rows
        // are inflated.
        if (convertView == null) {
            viewHolder = new ChildViewHolder();
            childView = LayoutInflater.from(activity).inflate(R.layout.category_item_second_child, parent, false);
            viewHolder.gridView = (EbuyGridView) childView.findViewById(R.id.gridview);
            viewHolder.iconView = (ImageView) childView.findViewById(R.id.img_category_channel_entrance);            childView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
            childView = convertView;
        }

        // With showType "5" the grid cells have no gaps; every other type uses 30 horizontal and
        // 26 vertical spacing.
        if (!TextUtils.isEmpty(groups.get(groupPosition).showType) &&
                groups.get(groupPosition).showType.equals("5")) {
            viewHolder.gridView.setHorizontalSpacing(0);
            viewHolder.gridView.setVerticalSpacing(0);
        } else {
            viewHolder.gridView.setHorizontalSpacing(30);
            viewHolder.gridView.setVerticalSpacing(26);
        }

        final List<ThirdCategory> categories = groups.get(groupPosition).children;
        // Holds at most four items and is used only when showType is "2".
        List<ThirdCategory> firstTwoCategories = new ArrayList<ThirdCategory>();

        if (!TextUtils.isEmpty(groups.get(groupPosition).showType) &&
                groups.get(groupPosition).showType.equals("2")) {

            if (categories != null && !categories.isEmpty()) {
                int listSize = categories.size();
                // Caps the copy at four entries: with seven children, items 0 to 3 are shown in a
                // 2-column grid, which is two rows of two.
                if (listSize > 4) {
                    listSize = 4;
                }

                for (int i = 0; i < listSize; i++) {
                    firstTwoCategories.add(categories.get(i));
                }
            }
            viewHolder.gridView.setNumColumns(2);
            bindChildGrid(viewHolder, groupPosition, firstTwoCategories, groups.get(groupPosition).showType);
        } else {
            // Any other showType, including null or empty, shows all children in three columns; a
            // null categories list is passed on as it is.
            viewHolder.gridView.setNumColumns(3);
            bindChildGrid(viewHolder, groupPosition, categories, groups.get(groupPosition).showType);
        }

        // Only the last group's child row shows the channel image, so it appears once at the
        // bottom of the list; other rows set it GONE so a recycled row does not keep it.
        if (groupPosition == getGroupCount() - 1 && !TextUtils.isEmpty(channel.imageWap)) {
            viewHolder.iconView.setVisibility(View.VISIBLE);
            loadImage10(channel.imageWap, viewHolder.iconView);
            // Passes 528 by 100 as the size to ScreenAdapter.setSize.
            ScreenAdapter.getInstance().setSize(viewHolder.iconView, 528.0, 100.0);
            viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(channel.targetApp)) {
                        PageRouterUtils.homeBtnForward(channel.targetApp);
                    }
                    // The click is reported even when targetApp is empty and nothing is routed.
                    StatisticsReporter.reportPdClick(channel.name, pageIndex);
                }
            });
        } else {
            viewHolder.iconView.setVisibility(View.GONE);
        }

        return childView;
    }

    @Override
    public ThirdCategory getChild(int groupPosition, int childPosition) {
        // getChildrenCount always returns 1, so childPosition is 0 and this returns the group's
        // first ThirdCategory, or null when the group or its children are missing.
        SecondCategory group = getGroup(groupPosition);
        return group != null && group.children != null && !group.children.isEmpty() ? group.children.get(childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per group: all third-level items share a single grid row instead of one row
        // each.
        return 1;
    }

    @Override
    public SecondCategory getGroup(int groupPosition) {
        // Returns null for a null or empty list; for any other list, an index out of range throws
        // from List.get.
        return groups != null && !groups.isEmpty() ? groups.get(groupPosition) : null;
    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder = null;
        View groupView = null;
        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            groupView = LayoutInflater.from(activity).inflate(R.layout.layout_channel_category_second, parent, false);
            viewHolder.secondLayout = (RelativeLayout) groupView.findViewById(R.id.layout_second_category);
            viewHolder.titleView = (TextView) groupView.findViewById(R.id.tv_second_category_name);
            viewHolder.hotSalesImage = (ImageView) groupView.findViewById(R.id.hot_sales_img);
            viewHolder.type1Layout = (RelativeLayout) groupView.findViewById(R.id.rl_type_1);
            viewHolder.type2Layout = (RelativeLayout) groupView.findViewById(R.id.rl_type_2);
            viewHolder.type3Layout = (RelativeLayout) groupView.findViewById(R.id.rl_type_3);
            viewHolder.type1Text =(TextView) groupView.findViewById(R.id.tv_type_1);
            viewHolder.type2LeftText = (TextView) groupView.findViewById(R.id.tv_type_2_left);
            viewHolder.type3LeftText =(TextView) groupView.findViewById(R.id.tv_type_3_left);
            viewHolder.type3RightText = (TextView) groupView.findViewById(R.id.tv_type_3_right);
            viewHolder.type1Icon = (ImageView) groupView.findViewById(R.id.iv_type_1_category_icon);
            viewHolder.type2Icon = (ImageView) groupView.findViewById(R.id.iv_type_2_category_icon);
            viewHolder.type3Icon = (ImageView) groupView.findViewById(R.id.iv_type_3_category_icon);
            viewHolder.type1LeftLine =  groupView.findViewById(R.id.line_view_type_1_left);
            viewHolder.type1RightLine = groupView.findViewById(R.id.line_view_type_1_right);
            viewHolder.type2Line = groupView.findViewById(R.id.line_view_type_2);
            viewHolder.type3Line = groupView.findViewById(R.id.line_view_type_3);
            viewHolder.bannerLayout = (ChannelBannerLayout) groupView.findViewById(R.id.channel_head_ad_layout);

            groupView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
            groupView = convertView;
        }

        // Only the first group can carry the banner, and only when hasBanner() finds adverts.
        if (groupPosition == 0 && hasBanner()) {
            viewHolder.secondLayout.setVisibility(View.GONE);
            if (channel == null || channel.advts == null || channel.advts.isEmpty()) {
                viewHolder.bannerLayout.setVisibility(View.GONE);
            } else {
                viewHolder.bannerLayout.setVisibility(View.VISIBLE);
                viewHolder.bannerLayout.setBannerData(channel, pageIndex);
            }
        } else {
            viewHolder.secondLayout.setVisibility(View.VISIBLE);
            // Other headers hide the banner, because the first header's view may be recycled into
            // another position.
            viewHolder.bannerLayout.setVisibility(View.GONE);
        }

        final SecondCategory group = groups.get(groupPosition);
        String title = group.name;
        // Header text always takes the channel's colour, not the group's; an empty value, or one
        // that is not exactly six characters, becomes "ff6600".
        String colorString = channel.color;
        if (TextUtils.isEmpty(colorString) || colorString.length() != 6) {
            colorString = "ff6600";
        }
        String imgUrl = group.imageWap;
        final String targetApp = group.targetApp;
        String showType = group.showType;

        if (!TextUtils.isEmpty(showType)) {
            // showType must be numeric text, since Integer.parseInt throws NumberFormatException
            // otherwise. Numbers outside 1 to 5 reach the default branch, which changes no layout
            // visibility.
            int type = Integer.parseInt(showType);
            switch (type) {
                // Type 1: with a targetApp the header uses type3Layout, whose right-hand text
                // routes and reports on click; without one it uses type2Layout with title and icon
                // only.
                case 1:
                    viewHolder.secondLayout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(targetApp)) {
                        viewHolder.type3Layout.setVisibility(View.VISIBLE);
                        viewHolder.type1Layout.setVisibility(View.GONE);
                        viewHolder.type2Layout.setVisibility(View.GONE);
                        viewHolder.type3LeftText.setText(title == null ? "" : title);
                        if (!TextUtils.isEmpty(imgUrl)) {
                            viewHolder.type3Icon.setVisibility(View.VISIBLE);
                            loadImage10(imgUrl, viewHolder.type3Icon);
                        } else {
                            viewHolder.type3Icon.setVisibility(View.GONE);
                        }

                        viewHolder.type3LeftText.setTextColor(Color.parseColor("#" + colorString));
                        viewHolder.type3RightText.setTextColor(Color.parseColor("#" + colorString));

                        viewHolder.type3RightText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // group.targetApp is read again and trimmed at click time, so a
                                // value of only spaces neither routes nor reports.
                                if (!TextUtils.isEmpty(group.targetApp.trim())) {
                                    PageRouterUtils.homeBtnForward(group.targetApp.trim());
                                    reportCategoryClick(group.name, groupPosition);
                                }
                            }
                        });
                    } else {
                        viewHolder.type2Layout.setVisibility(View.VISIBLE);
                        viewHolder.type3Layout.setVisibility(View.GONE);
                        viewHolder.type1Layout.setVisibility(View.GONE);
                        viewHolder.type2LeftText.setText(title == null ? "" : title);
                        loadImage10(imgUrl, viewHolder.type2Icon);
                        viewHolder.type2LeftText.setTextColor(Color.parseColor("#" + colorString));
                    }
                    break;
                // Types 2, 3 and 5 all use type1Layout: a title, an optional icon and the channel
                // colour, with no click handler set here.
                case 2:
                    viewHolder.secondLayout.setVisibility(View.GONE);
                    viewHolder.type1Layout.setVisibility(View.VISIBLE);
                    viewHolder.type3Layout.setVisibility(View.GONE);
                    viewHolder.type2Layout.setVisibility(View.GONE);
                    viewHolder.type1Text.setText(title == null ? "" : title);
                    if (!TextUtils.isEmpty(imgUrl)) {
                        viewHolder.type1Icon.setVisibility(View.VISIBLE);
                        loadImage10(imgUrl, viewHolder.type1Icon);
                    } else {
                        viewHolder.type1Icon.setVisibility(View.GONE);
                    }
                    viewHolder.type1Text.setTextColor(Color.parseColor("#" + colorString));

                    break;
                case 3:
                    viewHolder.secondLayout.setVisibility(View.GONE);
                    viewHolder.type1Layout.setVisibility(View.VISIBLE);
                    viewHolder.type3Layout.setVisibility(View.GONE);
                    viewHolder.type2Layout.setVisibility(View.GONE);
                    viewHolder.type1Text.setText(title == null ? "" : title);
                    if (!TextUtils.isEmpty(imgUrl)) {
                        viewHolder.type1Icon.setVisibility(View.VISIBLE);
                        loadImage10(imgUrl, viewHolder.type1Icon);
                    } else {
                        viewHolder.type1Icon.setVisibility(View.GONE);
                    }
                    viewHolder.type1Text.setTextColor(Color.parseColor("#" + colorString));

                    break;
                // Type 4 picks its layouts the same way as type 1, but its click handler only
                // routes and reports nothing.
                case 4:
                    viewHolder.secondLayout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(targetApp)) {
                        viewHolder.type3Layout.setVisibility(View.VISIBLE);
                        viewHolder.type1Layout.setVisibility(View.GONE);
                        viewHolder.type2Layout.setVisibility(View.GONE);
                        viewHolder.type3LeftText.setText(title == null ? "" : title);
                        if (!TextUtils.isEmpty(imgUrl)) {
                            viewHolder.type3Icon.setVisibility(View.VISIBLE);
                            loadImage10(imgUrl, viewHolder.type3Icon);
                        } else {
                            viewHolder.type3Icon.setVisibility(View.GONE);
                        }

                        viewHolder.type3LeftText.setTextColor(Color.parseColor("#" + colorString));
                        viewHolder.type3RightText.setTextColor(Color.parseColor("#" + colorString));

                        viewHolder.type3RightText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(group.targetApp.trim())) {
                                    PageRouterUtils.homeBtnForward(group.targetApp.trim());
                                }
                            }
                        });
                    } else {
                        viewHolder.type2Layout.setVisibility(View.VISIBLE);
                        viewHolder.type3Layout.setVisibility(View.GONE);
                        viewHolder.type1Layout.setVisibility(View.GONE);
                        viewHolder.type2LeftText.setText(title == null ? "" : title);
                        if (!TextUtils.isEmpty(imgUrl)) {
                            viewHolder.type2Icon.setVisibility(View.VISIBLE);
                            loadImage10(imgUrl, viewHolder.type2Icon);
                        } else {
                            viewHolder.type2Icon.setVisibility(View.GONE);
                        }
                        viewHolder.type2LeftText.setTextColor(Color.parseColor("#" + colorString));
                    }
                    break;
                case 5:
                    viewHolder.secondLayout.setVisibility(View.GONE);
                    viewHolder.type1Layout.setVisibility(View.VISIBLE);
                    viewHolder.type3Layout.setVisibility(View.GONE);
                    viewHolder.type2Layout.setVisibility(View.GONE);
                    viewHolder.type1Text.setText(title == null ? "" : title);
                    if (!TextUtils.isEmpty(imgUrl)) {
                        viewHolder.type1Icon.setVisibility(View.VISIBLE);
                        loadImage10(imgUrl, viewHolder.type1Icon);
                    } else {
                        viewHolder.type1Icon.setVisibility(View.GONE);
                    }
                    viewHolder.type1Text.setTextColor(Color.parseColor("#" + colorString));

                    break;

                default:
                    break;
            }
        } else {
            // An empty or null showType is handled like type 1: type3Layout with a clickable,
            // reported link when targetApp is set, and type2Layout otherwise.
            viewHolder.secondLayout.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(targetApp)) {
                viewHolder.type3Layout.setVisibility(View.VISIBLE);
                viewHolder.type1Layout.setVisibility(View.GONE);
                viewHolder.type2Layout.setVisibility(View.GONE);
                viewHolder.type3LeftText.setText(title == null ? "" : title);
                if (!TextUtils.isEmpty(imgUrl)) {
                    viewHolder.type3Icon.setVisibility(View.VISIBLE);
                    loadImage10(imgUrl, viewHolder.type3Icon);
                } else {
                    viewHolder.type3Icon.setVisibility(View.GONE);
                }
                viewHolder.type3LeftText.setTextColor(Color.parseColor("#" + colorString));
                viewHolder.type3RightText.setTextColor(Color.parseColor("#" + colorString));

                viewHolder.type3RightText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(group.targetApp.trim())) {
                            PageRouterUtils.homeBtnForward(group.targetApp.trim());
                            reportCategoryClick(group.name, groupPosition);
                        }
                    }
                });
            } else {

                viewHolder.type2Layout.setVisibility(View.VISIBLE);
                viewHolder.type3Layout.setVisibility(View.GONE);
                viewHolder.type1Layout.setVisibility(View.GONE);
                viewHolder.type2LeftText.setText(title == null ? "" : title);
                if (!TextUtils.isEmpty(imgUrl)) {
                    loadImage10(imgUrl, viewHolder.type2Icon);
                } else {
                    viewHolder.type2Icon.setVisibility(View.GONE);
                }
                loadImage10(imgUrl, viewHolder.type2Icon);
                viewHolder.type2LeftText.setTextColor(Color.parseColor("#" + colorString));
            }
        }

        return groupView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not stay tied to an item when the data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows themselves can't be selected; the channel image has its own click listener
        // instead.
        return false;
    }

    /**
     * A new adapter is built on every bind, so a recycled grid shows only the current group's
     * items, its position, list and showType.
     */
    private void bindChildGrid(ChildViewHolder viewHolder, final int groupPosition, List<ThirdCategory> categories, String showType) {
        ThirdCategoryAdapter thirdCategoryAdapter = new ThirdCategoryAdapter(activity, pageIndex, groupPosition, categories, channel, showType, sourceTag);
        viewHolder.gridView.setAdapter(thirdCategoryAdapter);
    }

    private static class ChildViewHolder {
        EbuyGridView gridView;
        ImageView iconView;
    }

    private static class GroupViewHolder {
        TextView titleView;
        RelativeLayout secondLayout;
        ImageView hotSalesImage;
        RelativeLayout type1Layout;
        RelativeLayout type2Layout;
        RelativeLayout type3Layout;
        TextView type1Text;
        TextView type2LeftText;
        TextView type3LeftText;
        TextView type3RightText;
        ImageView type1Icon;
        ImageView type2Icon;
        ImageView type3Icon;
        View type1LeftLine;
        View type1RightLine;
        View type2Line;
        View type3Line;

        ChannelBannerLayout bannerLayout;
    }

    /**
     * True when the channel has at least one advert; getGroupView checks it only for group 0.
     */
    private boolean hasBanner() {
        return channel != null && channel.advts != null && !channel.advts.isEmpty();
    }

    /**
     * Both call sites pass the group name as cityName; it is reported together with the channel
     * name, pageIndex and the group position.
     */
    private void reportCategoryClick(String cityName, int position) {
        StatisticsReporter.reportRxbClick(channel.name, pageIndex, cityName, position);
    }

    /**
     * A null or empty URL is skipped, so no image is requested and the ImageView keeps its current
     * content.
     */
    private void loadImage10(String url, ImageView view) {
        if (!TextUtils.isEmpty(url)) {
            Meteor.with(activity).loadImage(url, view);
        }
    }
}
