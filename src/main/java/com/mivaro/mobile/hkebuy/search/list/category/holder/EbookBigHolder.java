/*
 * Caches the image, name and price views of the large book-search cell, each looked up once in the
 * constructor.
 */
package com.mivaro.mobile.hkebuy.search.list.category.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.channel.base.BaseSearchViewHolder;

/**
 * 图书搜索Big holder
 */

public class EbookBigHolder extends BaseSearchViewHolder {


    public ImageView image;
    public TextView name;
    public TextView price;

    /**
     * The view type goes to the base class, and each id must exist in the book layout or its field
     * stays null.
     */
    public EbookBigHolder(int viewType, View itemView) {
        super(viewType, itemView);
        image = (ImageView) itemView.findViewById(R.id.img_new_search_ebook_big);
        name = (TextView) itemView.findViewById(R.id.tv_new_search_ebook_big_name);
        price = (TextView) itemView.findViewById(R.id.tv_new_search_ebook_big_price);
    }
}
