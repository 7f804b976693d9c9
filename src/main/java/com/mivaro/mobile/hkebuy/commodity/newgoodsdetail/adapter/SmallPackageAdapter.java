/*
 * Lists the items of a small package. Each row shows the item image at size 200, its name and its
 * count. A price is shown only when the model's price info reports isPriceEqual. Both that price
 * info and the mapM image parameter map are captured from the goods detail model in the
 * constructor.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.GoodsDetailModel;
import com.mivaro.mobile.hkebuy.commodity.home.model.PptvPackageItemInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper.ImageUrls;
import com.mivaro.mobile.hkebuy.util.TextFormatUtil;

import java.util.List;
import java.util.Map;

/**
 * 小套装的Adapter
 * 
 */
public class SmallPackageAdapter extends BaseAdapter
{
    private final List<PptvPackageItemInfo> items;
    private final Context context;
    private final Map<String, String> imageParams;
    /**
     * Price info from model.priceInfo. getView calls isPriceEqual on it for every row, so it must
     * be non-null when rows are drawn.
     */
    private CommodityInfo settings;

    public SmallPackageAdapter(List<PptvPackageItemInfo> list, Context context, GoodsDetailModel model)
    {
        this.items = list;
        this.context = context;
        this.settings  = model.priceInfo;
        this.imageParams = model.mapM;
    }

    private String buildImageUrl(final String vendor, final String partNumber)
    {
        // Passes the part number before the vendor to ImageUrls, always at size 200.
        return ImageUrls.buildImageUrl(imageParams, partNumber, vendor, 200);
    }

    @Override
    public int getCount()
    {
        return items != null ? items.size() : 0;
    }

    @Override
    public PptvPackageItemInfo getItem(int position)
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
        SmallPackageHolder holder;
        if (convertView == null)
        {
            // Inflated without a parent. The holder kept in the tag lets recycled rows reuse the
            // four views.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_commodity_small_packagepop, null);
            holder = new SmallPackageHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.package_product_icon);
            holder.name = (TextView) convertView.findViewById(R.id.package_product_name);
            holder.price = (TextView) convertView.findViewById(R.id.package_product_price);
            holder.number = (TextView) convertView.findViewById(R.id.package_product_number);
            convertView.setTag(holder);
        }
        else
        {
            holder = (SmallPackageHolder) convertView.getTag();
        }

        PptvPackageItemInfo product = items.get(position);
        String imageUrl = buildImageUrl(product.getVendorCode(), product.getPartNumber());
        holder.name.setText(product.getName());
        // The two-parameter format receives "X" and the count, so a count of 2 passes "X" and "2".
        holder.number.setText(String.format(context.getString(R.string.act_commodity_format_str_two_param), "X", String.valueOf(product.getCount())));
        // Hidden first so a recycled row never keeps an earlier row's price. The branch below then
        // sets the final state.
        holder.price.setVisibility(View.GONE);
        if (settings.isPriceEqual())
        {
            String priceFormat = TextFormatUtil.formatPriceWithComma(product.getPrice());
            // The price text is the renmingbi string directly followed by the comma-formatted
            // price.
            holder.price.setText(context.getString(R.string.renmingbi) + priceFormat);
            holder.price.setVisibility(View.VISIBLE);
        } else {
            holder.price.setVisibility(View.GONE);
        }
        // The image is requested on every bind, including for recycled rows.
        Meteor.with(context).loadImage(imageUrl, holder.icon);
        return convertView;
    }

    private static class SmallPackageHolder
    {
        ImageView icon;
        TextView name;
        TextView price;
        TextView number;
    }
}
