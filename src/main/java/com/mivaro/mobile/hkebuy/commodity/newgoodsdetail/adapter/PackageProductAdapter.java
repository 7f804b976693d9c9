/*
 * Lists the products in a package. Each row shows the product image at size 200, its name, its
 * comma-formatted price and its 1-based number in the package. Image URLs come from
 * ImageUrls.buildImageUrl with the mapM parameter map taken from the goods detail model at
 * construction.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.commodity.home.model.GoodsDetailModel;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper.ImageUrls;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.PackageProduct;
import com.mivaro.mobile.hkebuy.util.TextFormatUtil;

import java.util.List;
import java.util.Map;

/**
 * 组合产品的Adapter
 * 
 */
public class PackageProductAdapter extends BaseAdapter
{
    private final List<PackageProduct> items;
    private final Context context;
    /**
     * The reference to model.mapM is captured once in the constructor and used for every image
     * URL.
     */
    private final Map<String, String> imageParams;

    public PackageProductAdapter(List<PackageProduct> list, Context context, GoodsDetailModel model)
    {
        this.items = list;
        this.context = context;
        this.imageParams = model.mapM;
    }

    /**
     * Takes the vendor first but passes the part number first to ImageUrls, always at size 200.
     */
    private String buildImageUrl(final String vendor, final String partNumber)
    {
        return ImageUrls.buildImageUrl(imageParams, partNumber, vendor, 200);
    }

    @Override
    public int getCount()
    {
        return items != null ? items.size() : 0;
    }

    @Override
    public PackageProduct getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        PackageProductHolder holder;
        if (convertView == null)
        {
            // Inflated without a parent. The holder kept in the tag lets recycled rows reuse the
            // four views.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_commodity_choice_packagepop, null);
            holder = new PackageProductHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.package_product_icon);
            holder.name = (TextView) convertView.findViewById(R.id.package_product_name);
            holder.price = (TextView) convertView.findViewById(R.id.package_product_price);
            holder.number = (TextView) convertView.findViewById(R.id.package_product_number);
            convertView.setTag(holder);
        }
        else
        {
            holder = (PackageProductHolder) convertView.getTag();
        }

        PackageProduct product = items.get(position);
        String imageUrl = buildImageUrl(product.getVendorCode(), product.getPartNumber());
        holder.name.setText(product.getName());
        String priceFormat = TextFormatUtil.formatPriceWithComma(product.getPrice());
        // An empty formatted price makes the price INVISIBLE rather than GONE, so the row keeps
        // its layout space.
        if (!TextUtils.isEmpty(priceFormat))
        {
            holder.price.setVisibility(View.VISIBLE);
            // The formatted price is inserted into the renmingbistr format string.
            holder.price.setText(context.getString(R.string.renmingbistr, priceFormat));
        }
        else
        {
            holder.price.setVisibility(View.INVISIBLE);
        }
        // The number is position + 1, so the first row passes "1" to the
        // act_goods_detail_package_str format.
        holder.number.setText(context.getString(R.string.act_goods_detail_package_str, String.valueOf(position + 1)));
        // The image is requested on every bind, including for recycled rows.
        Meteor.with(context).loadImage(imageUrl, holder.icon);
        return convertView;
    }

    private static class PackageProductHolder
    {
        ImageView icon;
        TextView name;
        TextView price;
        TextView number;
    }
}
