/*
 * Lists brand directory entries, each row showing the entry's short name and an icon. When no
 * recycled row is supplied, it inflates the row layout and caches its views in a holder set as the
 * tag. The icon is loaded from the entry's image URL through the image loader bound to the stored
 * context. A bundled default drawable is used when the URL is null or empty.
 */
package com.mivaro.mobile.hkebuy.display.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.model.DirectoryItem;

import java.util.List;

/**
 * 品牌词列表adapter
 */
public class BrandWordAdapter extends BaseAdapter {

    private List<DirectoryItem> items;
    private LayoutInflater inflater;
    /**
     * Kept for the image loader in getView, which takes a context rather than the inflater.
     */
    private Context context;

    public BrandWordAdapter(Context context, List<DirectoryItem> brands) {
        inflater = LayoutInflater.from(context);
        this.items = brands;
        this.context = context;
    }

    static class BrandViewHolder {
        LinearLayout frameLayout;
        TextView wordText;
        ImageView iconView;
    }

    @Override
    public int getCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    @Override
    public DirectoryItem getItem(int position) {
        // Unlike getCount, this dereferences the list directly, so it must only be called with a
        // non-null list and an in-range position.
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BrandViewHolder brandViewHolder = null;
        View currentItem = null;
        if (convertView == null) {
            brandViewHolder = new BrandViewHolder();
            currentItem = inflater.inflate(R.layout.layout_search_brand_word_item, null);
            brandViewHolder.frameLayout = (LinearLayout)currentItem.findViewById(R.id.layout_search_brand_frame);
            brandViewHolder.wordText = (TextView) currentItem.findViewById(R.id.tv_search_brand_word);
            brandViewHolder.iconView = (ImageView)currentItem.findViewById(R.id.img_search_brand_word);
            currentItem.setTag(brandViewHolder);
        } else {
            currentItem = convertView;
            brandViewHolder = (BrandViewHolder) currentItem.getTag();
        }
        DirectoryItem item = getItem(position);
        brandViewHolder.wordText.setText(item.shortDirName);
        // The default drawable is set explicitly so a recycled row does not keep the icon of the
        // brand it showed before.
        if(TextUtils.isEmpty(item.imageUrl)){
            brandViewHolder.iconView.setImageResource(R.drawable.img_brand_default);
        } else {
            Meteor.with(context).loadImage(item.imageUrl, brandViewHolder.iconView);
        }
        return currentItem;
    }
}
