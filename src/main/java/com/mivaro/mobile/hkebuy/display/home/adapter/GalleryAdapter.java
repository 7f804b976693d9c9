/*
 * Supplies image views to a Gallery banner that scrolls through a list of tags. The caller sets
 * the tag list and a separate banner count. With more than one banner the count becomes
 * effectively endless, and getView wraps positions back onto the tag list with a modulo. Each view
 * is a full-size ImageView filled from the tag's picture URL, or with a plain colour when there is
 * no tag or no URL.
 */
package com.mivaro.mobile.hkebuy.display.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel.TagBean;
import com.mivaro.mobile.hkebuy.display.home.util.HomeFloorHelper;
import com.mivaro.mobile.hkebuy.display.home.util.HomeUtils;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {

    private Context context;
    /**
     * This drives getCount on its own, independent of the size of the tag list.
     */
    private int bannerCount;
    private List<TagBean> tags;

    public GalleryAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置标签数量
     *
     */
    public void setBannerCount(int number) {
        SuningLog.d("八联板数量-------->", "number==" + number);
        bannerCount = number;
    }


    @Override
    public int getCount() {
        int number = 0;
        // Above one banner, Integer.MAX_VALUE positions let the gallery scroll without an end; one
        // banner or fewer gives a single fixed cell.
        if (bannerCount > 1) {
            number = Integer.MAX_VALUE;
        } else {
            number = 1;
        }
        return number;
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = null;
        if (convertView == null) {
            convertView = new ImageView(context);
        }

        // With no tags, the cell is filled with a plain colour resource instead of an image.
        if (tags == null || tags.size() == 0) {
            imageView = (ImageView) convertView;
            imageView.setImageResource(R.color.pub_color_one);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            // Wraps the gallery position onto the tags, e.g. 3 tags and position 7 give 7 % 3 = 1,
            // the second tag.
            position = position % tags.size();
            imageView = (ImageView) convertView;
            // The picture URL gets the image host prefixed, and a blank result falls back to the
            // colour.
            String image = HomeUtils.prefixImageHost(tags.get(position).getPicUrl());
            if(image == null || "".equals(image.trim())) {
                imageView.setImageResource(R.color.pub_color_one);
            }else{
                HomeFloorHelper.loadImageWithPlaceholder(context, image.trim(), imageView, -1);
            }
        }
        // The layout params are set on every bind, so each cell fills the gallery.
        convertView.setLayoutParams(new Gallery.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_XY);
        return convertView;
    }

    public void setTags(List<TagBean> tags) {
        this.tags = tags;
    }

}
