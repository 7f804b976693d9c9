/*
 * Grid adapter that shows a 100x100 thumbnail for each path in a list and marks paths found in a
 * selection set with a cover view and a checked box icon. It keeps the list and set it is given
 * rather than copies, so callers change them and call notifyDataSetChanged to refresh.
 */
package com.mivaro.mobile.hkebuy.base.webview.ui;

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
 * 本地图片选择适配器
 *
 */
public class PicGridAdapter extends BaseAdapter {
    private List<String> paths;
    private Set<String> selectedPaths;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public PicGridAdapter(Context context, List<String> paths, Set<String> selectedPaths, ImageLoader imageLoader) {
        this.paths = paths;
        this.selectedPaths = selectedPaths;
        inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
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

    /**
     * Reuses cells through GridViewHolder tags. Both selection branches set the cover and icon, so
     * a recycled cell never keeps the previous item's selection state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.select_picture_grid_item, null);
            viewHolder = new GridViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            viewHolder.cover = convertView.findViewById(R.id.view_cover);
            viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.img_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GridViewHolder) convertView.getTag();
        }
        // With a null loader the image view keeps whatever it was inflated with or last showed.
        if (imageLoader != null) {
            imageLoader.loadDiskImage(paths.get(position), viewHolder.image, 100, 100, R.drawable.default_small);
        }
        // A null selection set renders every cell as unselected.
        if (selectedPaths != null && selectedPaths.contains(paths.get(position))) {
            viewHolder.cover.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setImageResource(R.drawable.checkbox_pic_select);
        } else {
            viewHolder.cover.setVisibility(View.GONE);
            viewHolder.checkBox.setImageResource(R.drawable.checkbox_pic_normal);
        }
        return convertView;
    }

    /**
     * Cached child views of one cell, stored as that cell's tag.
     */
    class GridViewHolder {
        ImageView image;
        View cover;
        ImageView checkBox;
    }

}
