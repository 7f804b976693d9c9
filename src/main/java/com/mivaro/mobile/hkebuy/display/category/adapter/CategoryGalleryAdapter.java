/*
 * Feeds a looping image gallery from a list of CategoryItem. Each item's trimmed title is loaded
 * with Meteor as an image address, and a plain colour resource is shown when the title is empty.
 */
package com.mivaro.mobile.hkebuy.display.category.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.category.model.CategoryItem;

import java.util.List;

public class CategoryGalleryAdapter extends BaseAdapter {
    private SuningActivity context;
    private List<CategoryItem> items;

    public CategoryGalleryAdapter(SuningActivity suningActivity) {
        this.context = suningActivity;
    }

    public void setItems(List<CategoryItem> list) {
        // notifyDataSetChanged makes the gallery rebuild with the new count; a null list yields
        // zero items.
        this.items = list;
        notifyDataSetChanged();
    }

    // More than one item is reported as an endless list so the gallery can loop.
    @Override
    public int getCount() {
        if (this.items == null || this.items.size() == 0) {
            return 0;
        }
        if (this.items.size() > 1) {
            return Integer.MAX_VALUE;
        }
        return 1;
    }

    @Override
    public Object getItem(int i) {
        if (this.items == null || this.items.size() == 0) {
            return null;
        }
        // Positions wrap modulo the list size: with 3 items, position 7 gives index 1.
        return this.items.get(i % this.items.size());
    }

    @Override
    public long getItemId(int i) {
        if (this.items == null || this.items.size() == 0) {
            return 0;
        }
        return (long) (i % this.items.size());
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = new ImageView(this.context);
        }
        // Adapter views are only requested for positions below getCount, so the list holds at
        // least one item whenever this runs.
        int size = i % this.items.size();
        ImageView imageView = (ImageView) view;
        String trim = this.items.get(size).title.trim();
        if (!TextUtils.isEmpty(trim)) {
            Meteor.with(this.context).loadImage(trim, imageView);
        } else {
            imageView.setImageResource(R.color.pub_color_one);
        }
        // Each cell fills the gallery, and FIT_XY stretches the image to that size regardless of
        // its aspect ratio.
        view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return view;
    }
}
