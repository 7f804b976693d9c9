/*
 * Supplies repeating shop tiles to a list-style view. setTags stores the list and refreshes, and
 * the adapter then reports an effectively unbounded count once there are two or more tags. Every
 * position maps back to a tag by taking the remainder of the position divided by the tag count, so
 * the same tags repeat endlessly. Each tile gets a background and subtitle colour chosen from that
 * remainder, an image, and a title and description shortened for display.
 */
package com.mivaro.mobile.hkebuy.display.home.floor;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.commonview.shape.RoundImageView;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel;
import com.mivaro.mobile.hkebuy.display.home.util.HomeFloorHelper;
import com.mivaro.mobile.hkebuy.display.home.util.HomeUtils;

import java.util.List;

class ShopTileAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference. If it is changed later without calling setTags
     * again, no refresh is triggered.
     */
    private List<HKFloorModel.TagBean>tags;

    private SuningActivity activity;

    public ShopTileAdapter(SuningActivity activity) {
        this.activity = activity;
    }

    public void setTags(List<HKFloorModel.TagBean> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    /**
     * No tags gives 0 and one tag gives 1. Two or more tags give Integer.MAX_VALUE, so the list
     * can scroll through repeating tiles.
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
    public Object getItem(int i) {
        if(tags == null || tags.size() == 0){
            return null;
        } else {
            // Positions wrap around the tags. With 3 tags, position 7 gives 7 % 3 = 1, the second
            // tag.
            return tags.get(i % tags.size());
        }
    }

    @Override
    public long getItemId(int i) {
        if(tags == null || tags.size() == 0){
            return 0;
        } else {
            // The id is the wrapped index, so every repeat of the same tag shares one id.
            return i % tags.size();
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ItemHolder holder;

        // A new view is inflated and its child views are cached in an ItemHolder. Recycled views
        // reuse that holder from their tag.
        if (view == null){
            holder = new ItemHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.home_layout_floor_33164_item, viewGroup, false);
            holder.roundImage = (RoundImageView) view.findViewById(R.id.iv_1);
            holder.roundImage.setRoundType(1);
            holder.roundImage.setRoundRadius(10.0F);
            holder.leftView = view.findViewById(R.id.view_left);
            holder.rightView = view.findViewById(R.id.view_right);
            holder.titleView = (TextView) view.findViewById(R.id.title);
            holder.subtitleView = (TextView) view.findViewById(R.id.second_title);
            holder.imageView = (ImageView) view.findViewById(R.id.img);

            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }


        // Remainders 0 to 2 each pick a colour pair. A remainder of 3 or more sets no colour here,
        // so a recycled view keeps the colours it already had.
        switch (i % tags.size()){
            case 0:
                holder.roundImage.setBackgroundColor(activity.getResources().getColor(R.color.color_fee6cc));
                holder.subtitleView.setTextColor(activity.getResources().getColor(R.color.color_fee6cc_txt));
                break;
            case 1:
                holder.roundImage.setBackgroundColor(activity.getResources().getColor(R.color.color_c8edf1));
                holder.subtitleView.setTextColor(activity.getResources().getColor(R.color.color_c8edf1_txt));
                break;
            case 2:
                holder.roundImage.setBackgroundColor(activity.getResources().getColor(R.color.color_ced0fa));
                holder.subtitleView.setTextColor(activity.getResources().getColor(R.color.color_ced0fa_txt));
                break;
            default:
                break;
        }

        // An empty result shows the pub_color_one resource instead of loading an image.
        String imageUrl = HomeUtils.prefixImageHost(tags.get(i % tags.size()).getPicUrl());
        if ( !TextUtils.isEmpty(imageUrl) ) {
            HomeFloorHelper.loadImage(activity, imageUrl.trim(), holder.imageView);
        } else {
            holder.imageView.setImageResource(R.color.pub_color_one);
        }
        String elementName = tags.get(i % tags.size()).getElementName();
        // The title is cut to a display length of 10 and the description, below, to 20, both
        // through HomeUtils.truncateChineseText.
        String trimEedView1Content = HomeUtils.truncateChineseText(elementName, 10, HomeUtils.getDisplayLength(elementName));
        holder.titleView.setText(trimEedView1Content);

        String elementDesc = tags.get(i % tags.size()).getElementDesc();
        String trimEedView2Content = HomeUtils.truncateChineseText(elementDesc, 20, HomeUtils.getDisplayLength(elementDesc));
        holder.subtitleView.setText(trimEedView2Content);
        // Sizes the rounded background to a 648:177 width-to-height ratio.
        HomeFloorHelper.applyWidthHeightRatio(activity, holder.roundImage, 648f, 177f);
        return view;
    }


    /**
     * Caches one tile's child views, so a recycled view skips repeated findViewById lookups.
     */
    static class ItemHolder{
        RoundImageView roundImage;
        View leftView;
        View rightView;
        TextView titleView;
        TextView subtitleView;
        ImageView imageView;
    }
}
