/*
 * Fills a grid with images from a list of file paths, and marks each image whose path is in the
 * selected set with a cover and a checked icon. The list and set are the objects the caller passed
 * in, so changes made to them show after the grid is refreshed.
 */
package com.mivaro.mobile.hkebuy.evaluate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.hkebuy.R;

import java.util.List;
import java.util.Set;

/**
 * 图片图片列表 在gridview中显示
 */
public class PictureGridAdapter extends BaseAdapter {

    private List<String> paths;
    private Set<String> selectedPaths;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public PictureGridAdapter(Context context, List<String> imageList, Set<String> selectedSet,ImageLoader loader) {
        paths = imageList;
        selectedPaths = selectedSet;
        inflater = LayoutInflater.from(context);
        this.imageLoader = loader;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.select_picture_grid_item, null);

            holder = new GridViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.cover = convertView.findViewById(R.id.view_cover);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.img_select);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        // With no loader the image view is left untouched; otherwise the file is loaded with sizes
        // 500 and 500 and default_small as the default drawable.
        if (imageLoader != null) {
            imageLoader.loadDiskImage(paths.get(position), holder.image, 500, 500, R.drawable.default_small);
        }

        // A null set means nothing is selected, so every cell gets the plain icon and no cover;
        // both branches set both views because cells are recycled.
        if (selectedPaths == null || !selectedPaths.contains(paths.get(position))) {
            holder.cover.setVisibility(View.GONE);
            holder.checkIcon.setImageResource(R.drawable.checkbox_pic_normal);
        } else{
        	holder.cover.setVisibility(View.VISIBLE);
            holder.checkIcon.setImageResource(R.drawable.checkbox_pic_select);
        }

        return convertView;
    }

    /**
     * Stored in the view's tag so findViewById runs once per inflated cell.
     */
    class GridViewHolder {
        ImageView image;
        View cover;
        ImageView checkIcon;

    }
}
