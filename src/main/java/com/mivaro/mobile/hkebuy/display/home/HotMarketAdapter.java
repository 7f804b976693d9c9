/*
 * Binds a list of hot-market content entries to grid cells, where each cell shows a thumbnail, a
 * title, an optional subtitle and an optional coloured tag, and opens the entry's link when
 * tapped. getView inflates a cell once and caches its child views in a ViewHolder stored as the
 * view's tag, so recycled cells skip the lookups. Every bind then resets visibility, image,
 * colours and click handling from the current entry. The list is held by reference, and release()
 * empties it so later counts drop to zero.
 */
package com.mivaro.mobile.hkebuy.display.home;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.home.model.HomeModelContent;
import com.mivaro.mobile.hkebuy.display.home.util.HomeFloorHelper;
import com.mivaro.mobile.hkebuy.display.home.util.ImageUrlHelper;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;

class HotMarketAdapter extends BaseAdapter {
    /**
     * The list is kept by reference rather than copied, so clearing it here also clears the
     * caller's list.
     */
    private List<HomeModelContent> items;
    private SuningActivity activity;

    public HotMarketAdapter(SuningActivity activity, List<HomeModelContent> items, ImageLoader imageLoader) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero cells, so getView is not asked for positions once
        // release() has run.
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    @Override
    public HomeModelContent getItem(int position) {
        // Returns null rather than throwing when the list is null or empty; a non-empty list with
        // an out-of-range position still throws.
        if (items != null && !items.isEmpty()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The cell is inflated against the parent without attaching it, so the grid's layout
        // params apply, and the holder is created only here; recycled views reuse the holder found
        // in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.home_hot_market_new_item_layout, parent, false);
            holder = new ViewHolder();
            holder.topLine = convertView.findViewById(R.id.top_line);
            holder.itemLayout = (RelativeLayout) convertView
                    .findViewById(R.id.item_1);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_1);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_1);
            holder.subtitleView = (TextView) convertView
                    .findViewById(R.id.tv_1_1);
            holder.priceView = (TextView) convertView
                    .findViewById(R.id.tv_1_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The extra position check keeps a stale index from failing if the list shrank between the
        // count and the bind.
        if (items != null && !items.isEmpty() && position < items.size()) {
            // Only positions 0 and 1 show the top line, and it is explicitly hidden for every
            // other position so a recycled cell does not keep it.
            if (position < 2) {
                holder.topLine.setVisibility(View.VISIBLE);
            } else {
                holder.topLine.setVisibility(View.GONE);
            }
            final HomeModelContent content = items.get(position);
            if (content != null) {
                // With no picture URL the image is cleared, so a recycled cell does not show the
                // previous entry's thumbnail.
                if (!TextUtils.isEmpty(content.getPicUrl())) {
                    ImageUrlHelper.loadThumbnail(activity, holder.imageView,
                            content.getPicUrl());
                } else {
                    holder.imageView.setImageDrawable(null);
                }
                // The image is sized to a 120:120 square and the whole cell to a 359:144 ratio,
                // both through the helper on every bind.
                HomeFloorHelper.applyWidthHeightRatio(activity,
                        holder.imageView, 120.0F, 120.0F);
                HomeFloorHelper.applyWidthHeightRatio(activity,
                        holder.itemLayout, 359.0F, 144.0F);
                String title1Text = content.getElementName();
                String title2Text = content.getElementDesc();
                holder.titleView.setText(title1Text);
                // The subtitle is hidden when the description is empty, which lets the title sit
                // alone.
                if (!TextUtils.isEmpty(title2Text)) {
                    holder.subtitleView.setText(title2Text);
                    holder.subtitleView.setVisibility(View.VISIBLE);
                } else {
                    holder.subtitleView.setVisibility(View.GONE);
                }
                // The colour strings from the entry are parsed through the helper; an unparsable
                // or missing value falls back to the given resource colour.
                applyTitleColor(content.zys,
                        activity.getResources().getColor(
                                R.color.notice_multi_title),
                        holder.titleView);
                applyTitleColor(
                        content.fys,
                        activity.getResources().getColor(
                                R.color.home_store_desc_text_color),
                        holder.subtitleView);
                // The tag needs both the text and the type; if either is empty the tag view is
                // hidden and applyTagStyle is skipped.
                if (TextUtils.isEmpty(content.mdCode)
                        || TextUtils.isEmpty(content.mdlxValue)) {
                    holder.priceView.setVisibility(View.GONE);
                } else {
                    applyTagStyle(content.mdCode, content.mdlxValue,
                            holder.priceView);
                }
                // A new listener is set on each bind and captures this entry, so a recycled cell
                // always opens the entry it currently shows; the click statistic is sent only when
                // trickPoint is non-empty, before navigating.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(content.trickPoint)) {
                            StatisticsTools.setClickEvent(content.trickPoint);
                        }
                        HomeFloorHelper.openTarget(activity,
                                content.getLinkType(), content.getLinkUrl());
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Empties the shared list and drops the reference, after which getCount returns 0 and getItem
     * returns null.
     */
    public void release() {
        if (items != null) {
            items.clear();
            items = null;
        }
    }

    /**
     * Types "1" to "4" each choose a background drawable and show the text. For any other type the
     * view's text, background and visibility are left as they were.
     */
    private void applyTagStyle(String price, String type, TextView tagTextView) {
        if ("1".equals(type)) {
            tagTextView.setBackgroundResource(R.drawable.home_shape_red_bg);
            tagTextView.setText(price);
            tagTextView.setVisibility(View.VISIBLE);
        } else if ("2".equals(type)) {
            tagTextView.setBackgroundResource(R.drawable.home_shape_green_bg);
            tagTextView.setText(price);
            tagTextView.setVisibility(View.VISIBLE);
        } else if ("3".equals(type)) {
            tagTextView.setBackgroundResource(R.drawable.home_shape_yellow_bg);
            tagTextView.setText(price);
            tagTextView.setVisibility(View.VISIBLE);
        } else if ("4".equals(type)) {
            tagTextView.setBackgroundResource(R.drawable.home_a_shape_blue_bg);
            tagTextView.setText(price);
            tagTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resolves the colour with a fallback and applies it to the given text view.
     */
    private void applyTitleColor(String colorString, int defaultColor,
                                 TextView textView) {
        int textColor = HomeFloorHelper.parseColorOrDefault(colorString,
                defaultColor);
        textView.setTextColor(textColor);
    }

    /**
     * Caches a cell's child views so findViewById runs only when the cell is first inflated.
     */
    static class ViewHolder {
        private RelativeLayout itemLayout;
        private View topLine;
        private ImageView imageView;
        private TextView titleView;
        private TextView subtitleView;
        private TextView priceView;
    }
}
