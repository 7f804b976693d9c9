/*
 * Shows up to six review images in a grid whose layout depends on how many images the review has.
 * The constructor calls initGrid, which picks column count, grid width and image size from the URL
 * count and sets the item list. getView loads each URL through the ImageLoader into a square image
 * and, on the sixth cell, shows the total count when there are more than six images.
 */
package com.mivaro.mobile.hkebuy.evaluate.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.commonview.shape.RoundImageView;
import com.mivaro.mobile.components.view.EbuyGridView;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.review.ReviewImageSet;

import java.util.ArrayList;

/**
 * 图片列表显示的适配器
 *
 */
public class ImageGridAdapter extends ArrayAdapter {
    private ReviewImageSet data;
    private ImageLoader imageLoader;
    private int layoutId;
    /**
     * Left null when there are no URLs, since initGrid assigns it only for one or more; getCount
     * then returns 0.
     */
    public ArrayList<String> items;
    private Context context;
    /**
     * Side length passed to ScreenAdapter for both width and height of each image.
     */
    private int imageHeight;
    private EbuyGridView gridView;


    public ImageGridAdapter(Context context, int layoutId, ReviewImageSet data, EbuyGridView gridView, ImageLoader imageLoader) {
        super(context, layoutId);
        this.layoutId = layoutId;
        this.context = context;
        this.imageLoader = imageLoader;
        this.gridView = gridView;
        this.data = data;
        // Runs in the constructor, so data and gridView must already be set and non-null.
        initGrid();
    }


    private void loadImage(String imgUrl, final ImageView imageView) {
        imageLoader.loadImage(imgUrl, imageView,
                R.drawable.default_backgroud, new ImageLoader.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(Bitmap bitmap, View v, String imgUrl,
                                               ImageLoadedParams params) {


                        // A missing or recycled bitmap falls back to the default drawable,
                        // centered inside rather than cropped.
                        if (null != bitmap && !bitmap.isRecycled()) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            ((ImageView) v).setImageBitmap(bitmap);
                        } else {
                            imageView.setImageResource(R.drawable.default_backgroud);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                    }
                });
    }

    // 按图片数量决定列数、宽度、图片尺寸和使用的图片列表
    private void initGrid() {
        int size = data.imageUrls == null ? 0 : data.imageUrls.size();

        // One image: a single full-width column with a taller image of 480.
        if (size == 1) {
            gridView.setNumColumns(1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 10, 0, 0);
            gridView.setLayoutParams(layoutParams);
            imageHeight = 480;
            items = data.imageUrls;
        } else if (size == 4) {
            gridView.setNumColumns(2);
            int imageWidth = (int) ScreenAdapter.getInstance().scaleWidth(422.0);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 10, 0, 0);
            gridView.setLayoutParams(layoutParams);
            imageHeight = 200;
            items = data.imageUrls;
        } else if (size > 1) {
            gridView.setNumColumns(3);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 10, 0, 0);
            gridView.setLayoutParams(layoutParams);
            imageHeight = 200;
            items = data.imageUrls;
        }
    }

    @Override
    public int getCount() {
        if (items != null) {
            // Caps the grid at six cells; for example 9 URLs show 6 cells.
            return items.size() > 6 ? 6 : items.size();
        } else {
            return 0;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ImageGridViewHolder goodsViewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            goodsViewHolder = new ImageGridViewHolder();

            goodsViewHolder.imageView = (RoundImageView) convertView.findViewById(R.id.imageShow);
            goodsViewHolder.numberView = (TextView) convertView.findViewById(R.id.numTv);
            goodsViewHolder.arrowView = (ImageView) convertView.findViewById(R.id.arrowIv);
            convertView.setTag(goodsViewHolder);
        } else {
            goodsViewHolder = (ImageGridViewHolder) convertView.getTag();
        }

        // Width and height both take imageHeight, so each image is square.
        ScreenAdapter.getInstance().setHeight(goodsViewHolder.imageView, imageHeight);
        ScreenAdapter.getInstance().setWidth(goodsViewHolder.imageView, imageHeight);
        loadImage(items.get(position), goodsViewHolder.imageView);
        int size = items == null ? 0 : items.size();
        // Round corners are applied only when there is more than one image.
        if (size > 1) {
            goodsViewHolder.imageView.setRoundRadius(20f);
        }
        goodsViewHolder.numberView.setText(size + "");
        // Only the sixth cell shows the overlay, and only with more than six images: with 9 URLs,
        // position 5 shows "9" and the arrow.
        if (position == 5 && size > 6) {
            goodsViewHolder.numberView.setVisibility(View.VISIBLE);
            goodsViewHolder.arrowView.setVisibility(View.VISIBLE);
        } else {
            // Hidden on every other bind so a recycled view does not keep the overlay.
            goodsViewHolder.numberView.setVisibility(View.GONE);
            goodsViewHolder.arrowView.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ImageGridViewHolder {
        RoundImageView imageView;
        TextView numberView;
        ImageView arrowView;
    }
}
