/*
 * Adapts a list of ProductView items into rows showing an image, a name and a quantity. Row views
 * are reused through a holder stored as each view's tag, so child lookups happen only when a row
 * is first inflated.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.ProductView;
import com.mivaro.mobile.hkebuy.util.StringUtil;

import java.util.List;

/**
 * Product adapter. - 错误商品适配器
 */

public class ErrorItemAdapter extends BaseAdapter {

    private List<ProductView> items;
    private LayoutInflater inflater;

    public ErrorItemAdapter(LayoutInflater inflater, List<ProductView> items) {
        this.inflater = inflater;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The list is kept as given, not copied, and must not be null.
        return items.size();
    }

    @Override
    public ProductView getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ErrorItemHolder holder;
        // A holder is created only for a newly inflated row and stored as its tag. Recycled rows
        // fetch it back instead of searching their children again.
        if (convertView == null) {
            holder = new ErrorItemHolder();
            v = inflater.inflate(R.layout.dialog_cart2_error_item, null, false);
            holder.imageView = (ImageView) v.findViewById(R.id.iv_error_item);
            holder.nameView = (TextView) v.findViewById(R.id.tv_error_item_name);
            holder.quantityView = (TextView) v.findViewById(R.id.tv_error_item_quantity);
            holder.reasonView = (TextView) v.findViewById(R.id.tv_error_item_reason);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ErrorItemHolder) v.getTag();
        }

        ProductView item = getItem(position);
        holder.nameView.setText(item.getSkuName());
        // The quantity is inserted as the single argument of the cart_quntity_flag format string.
        holder.quantityView.setText(StringUtil.getString(R.string.cart_quntity_flag,
                new Object[] { String.valueOf(item.getQuantity()) }));
        // The reason text is hidden on every row, including recycled ones.
        holder.reasonView.setVisibility(View.GONE);
        // The image loader is bound to the application instance. The placeholder depends on
        // isOnSale: image_cart2_extend when on sale, default_background_small otherwise.
        Meteor.with(SuningApplication.getInstance()).loadImage(
                item.getImageUrl(),
                holder.imageView,
                item.isOnSale() ? R.drawable.image_cart2_extend : R.drawable.default_background_small);

        return v;
    }

    private class ErrorItemHolder {
        ImageView imageView;
        TextView nameView;
        TextView quantityView;
        TextView reasonView;
    }
}
