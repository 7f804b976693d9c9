/*
 * Supplies rounded banner image views to a scrolling list widget from a list of tags. When there
 * is more than one tag, the sequence wraps and is effectively endless. setTags swaps in the list
 * and asks the widget to refresh. getItem, getItemId and getView map an adapter position to a tag
 * index as position modulo the tag count. A click hands that tag index to the listener given at
 * construction.
 */
package com.mivaro.mobile.hkebuy.display.home.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivaro.mobile.commonview.shape.RoundImageView;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel;
import com.mivaro.mobile.hkebuy.display.home.util.HomeFloorHelper;
import com.mivaro.mobile.hkebuy.display.home.util.HomeUtils;

import java.util.List;

public class FlowBannerAdapter extends BaseAdapter {
    private List<HKFloorModel.TagBean> tags;
    private LayoutInflater inflater;
    private SuningActivity activity;
    private OnBannerClickListener listener;

    public FlowBannerAdapter(SuningActivity activity, OnBannerClickListener listener) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.listener = listener;
    }

    /**
     * With two or more tags this reports Integer.MAX_VALUE items, so the banner can keep scrolling
     * in one direction. A single tag gives one item and no wrap, and a null or empty list gives
     * none.
     */
    @Override
    public int getCount() {
        if(tags == null || tags.size() == 0){
            return 0;
        } else if (tags.size() > 1) {
            return Integer.MAX_VALUE;
        } else {
            return 1;
        }
    }

    @Override
    public Object getItem(int position) {
        if(tags == null || tags.size() == 0){
            return null;
        }else{
            // The position wraps onto the tag list: with 3 tags, position 7 maps to tag 7 % 3 = 1.
            return tags.get(position % tags.size());
        }

    }

    @Override
    public long getItemId(int position) {
        if(tags == null || tags.size() == 0){
            return 0;
        }else{
            return position % tags.size();
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new view is inflated and its rounded image set up once, then the holder is kept in the
        // view's tag. Recycled views skip inflation and reuse that holder.
        final BannerViewHolder holder;
        if (view == null) {
            holder = new BannerViewHolder();
            view = inflater.inflate(R.layout.layout_home_flow_banner_item, parent, false);
            holder.imageView = (RoundImageView) view.findViewById(R.id.img_home_flow_banner_item_bg);
            holder.imageView.setRoundType(1);
            holder.imageView.setRoundRadius(8.0F);
            view.setTag(holder);
        } else {
            holder = (BannerViewHolder) view.getTag();
        }
        // The listener receives this wrapped tag index, not the adapter position, so positions 1,
        // 4 and 7 with 3 tags all report index 1.
        final int index = position % tags.size();
        String url = tags.get(index).getImgUrl();
        url = HomeUtils.prefixImageHost(url);
        // A blank URL skips loading, so a recycled view keeps the image it showed before.
        if (!TextUtils.isEmpty(url)) {
            HomeFloorHelper.loadImageWithPlaceholder(activity, url.trim(), holder.imageView, R.drawable.default_recommand);
        }
        HomeFloorHelper.applyWidthHeightRatio(activity, holder.imageView, 650.0F, 193.0F);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(index);
                }
            }
        });
        return view;
    }

    /**
     * Stores the given list itself and triggers a refresh, so the counts above follow its current
     * size.
     */
    public void setTags(List<HKFloorModel.TagBean> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    static class BannerViewHolder {
        RoundImageView imageView;
    }

    public interface OnBannerClickListener {
        void onItemClick(int position);
    }
}
