/*
 * Supplies a gallery of commodity thumbnails whose number is fixed at construction rather than
 * taken from a data list. For each position getView builds an image URL with ImageUrlBuilder,
 * loads it into the row with Meteor, and draws a highlight background behind the one row equal to
 * selectedPosition. Callers move the highlight with setSelectedPosition, which rebinds the visible
 * rows.
 */
package com.mivaro.mobile.hkebuy.commodity.home.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.service.ebuy.ImageUrlBuilder;

public class ImageGalleryAdapter extends BaseAdapter {
    /**
     * Starts at 0, so the first thumbnail is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;
    private final Context context;
    private final String imageCode;
    private final String imageSuffix;
    private final int count;
    private final String subImageCode;

    public ImageGalleryAdapter(Context context, int count, String imageCode) {
        // An empty subImageCode makes getView use buildImgURI instead of buildImgMoreURI.
        this(context, count, imageCode, "");
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Needed so rows already on screen redraw their background; without it the old highlight
        // stays visible.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new GalleryViewHolder();
            convertView = View.inflate(context, R.layout.view_commodity_item_detail_img, null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.item_detail_image);
            viewHolder.selectBackground = (FrameLayout) convertView.findViewById(R.id.goods_img_sel_bac);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GalleryViewHolder) convertView.getTag();
        }

        String uri;

        // Image numbers start at 1, so position 0 requests image 1. Both builders get 160 as the
        // size argument, and imageSuffix is null whenever the adapter comes from a public
        // constructor.
        if (TextUtils.isEmpty(subImageCode)) {
            uri = ImageUrlBuilder.buildImgURI(imageCode,
                    position + 1, 160, imageSuffix);
        } else {
            uri = ImageUrlBuilder.buildImgMoreURI(imageCode, subImageCode,
                    position + 1, 160, imageSuffix);
        }

        if (position == selectedPosition) {
            viewHolder.selectBackground
                    .setBackgroundResource(R.drawable.goods_img_selected);
        } else {
            // Clearing is needed because a recycled view may still carry the highlight from
            // another position.
            viewHolder.selectBackground.setBackgroundDrawable(null);
        }

        Meteor.with(context).loadImage(uri, viewHolder.image);

        return convertView;
    }

    public ImageGalleryAdapter(Context context, int count, String imageCode, String subImageCode) {
        // The public constructors leave the suffix null.
        this(context, count, imageCode, subImageCode, null);
    }

    private ImageGalleryAdapter(Context context, int count, String imageCode, String subImageCode, String suffix) {
        this.context = context;
        this.count = count;
        this.imageCode = imageCode;
        this.subImageCode = subImageCode;
        this.imageSuffix = suffix;
    }

    static class GalleryViewHolder {
        ImageView image;
        FrameLayout selectBackground;
    }
}
