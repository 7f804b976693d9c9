/*
 * Feeds a Gallery banner with one ImageView per position and loads each item's image URL through
 * Meteor. setCount and setItems are set separately. The count only decides whether getCount
 * reports an effectively endless range, and the item list is what positions wrap around. When
 * Gallery hands back an old view it is reused, and every bind resets its image, layout params and
 * scale type.
 */
package com.mivaro.mobile.hkebuy.coupon.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.TemplateItem;

import java.util.List;

public class BannerGalleryAdapter<T extends TemplateItem> extends BaseAdapter {
    private Context context;
    /**Banner图片数据**/
    private List<T> mItems;
    /**图片数量**/
    private int count;

    public BannerGalleryAdapter(Context context){
        this.context = context;
    }

    /*** 设置banner图片数量 */
    public void setCount(int number) {
        // The count is stored apart from mItems and is used only by getCount.
        SuningLog.d("八联板数量-------->", "number==" + number);
        count = number;
    }

    /**
     * 使banner循环滚动
     */
    @Override
    public int getCount() {
        // With more than one banner the adapter reports Integer.MAX_VALUE rows so the Gallery can
        // keep scrolling, and getView wraps positions back onto mItems. A count of 0 or 1 still
        // reports one row, which shows the single image or the placeholder colour.
        return count > 1 ? Integer.MAX_VALUE : 1;
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the first bind of a slot creates an ImageView; later binds reuse the view Gallery
        // passes back.
        if (convertView == null) {
            convertView = new ImageView(context);
        }
        if (mItems == null || mItems.size() == 0) { /* 无数据时显示默认背景 */
            ((ImageView) convertView).setImageResource(R.color.pub_color_one);
            ((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            // Example: with 3 items, position 7 maps to index 7 % 3 = 1, so the endless range
            // repeats the banners in order.
            int index = position % mItems.size();  ///position指向图片URL数组对应的位置
            final ImageView imageView = (ImageView) convertView;    ///初始化当次循环当前位置对应的图片URL数组元素的图片内容
            String url = mItems.get(index).getImageUrl();
            if (url != null && !"".equals(url.trim())) {
                // The listener sets the loaded bitmap itself and leaves the current image in place
                // when the bitmap is null.
                Meteor.with(context).loadImage(url.trim(), imageView, -1, new LoadListener() {
                    @Override
                    public void onLoadCompleted(View view, ImageInfo pImageInfo) {
                        Bitmap bitmap = pImageInfo.getBitmap();
                        if (bitmap != null) {
                            ((ImageView) view).setImageBitmap(bitmap);
                        }
                    }
                });
            } else {
                ((ImageView) convertView).setImageResource(R.color.pub_color_one);
            }
        }
        ((ImageView) convertView).setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
        ((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_XY);
        return convertView;
    }

    public void setItems(List<T> mItems) {
        this.mItems = mItems;
    }
}
