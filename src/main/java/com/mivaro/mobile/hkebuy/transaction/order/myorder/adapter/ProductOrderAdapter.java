/*
 * Turns a list of product orders into rows of a list view, reusing each row's child views through
 * a holder stored as the row's tag. getView inflates a row or reuses one, then bindItem fills its
 * image, name, price, quantity and promotion tag, and finally calls bindServiceButton for the
 * service text and button. The adapter keeps the list it was given, so rows always reflect that
 * list. defaultCode is shared by every row as the store code used to build image URLs.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyProductOrder;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.DimenUtils;

import java.util.List;

public class ProductOrderAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<MyProductOrder> orders;
    private Context context;
    /**
     * Store code handed to the image URL builder; when null or empty, bindItem uses a fixed
     * fallback code instead.
     */
    private String defaultCode;

    public ProductOrderAdapter(Context context, List<MyProductOrder> orders,String defaultCode) {
        super();

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orders = orders;
        this.defaultCode = defaultCode;
    }

    /**
     * Shows the spec text and service button only when the service flag is "1", each one further
     * needing a non-empty description or URL. Every branch sets both views' visibility, because a
     * recycled row would otherwise keep the previous order's state.
     */
    private void bindServiceButton(ProductViewHolder holder,final MyProductOrder order){
        if("1".equals(order.getServiceFlag())){
            if(TextUtils.isEmpty(order.getServiceDesc())){
                holder.specText.setVisibility(View.GONE);
            }else{
                holder.specText.setVisibility(View.VISIBLE);
                holder.specText.setText(order.getServiceDesc());
            }
            //跳转
            if(TextUtils.isEmpty(order.getServiceUrl())){
                holder.serviceButton.setVisibility(View.GONE);
            }else{
                holder.serviceButton.setVisibility(View.VISIBLE);
                // A new listener is set on each bind, so the click opens the URL of the order now
                // shown and not the one a recycled row last held.
                holder.serviceButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsTools.setClickEvent("1220322");
                        new ActivityNavigator(context).openWebView(order.getServiceUrl());
                    }
                });
            }
        }else{
            holder.specText.setVisibility(View.GONE);
            holder.serviceButton.setVisibility(View.GONE);
        }
    }
    @Override
    public int getCount() {
        // A null or empty list yields zero rows rather than failing.
        if (orders == null || orders.isEmpty()) {
            return 0;
        }
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        // Null for a null or empty list; getView then skips binding.
        if (orders == null || orders.isEmpty()) {
            return null;
        }
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder = null;
        // A new row is inflated only when there is no view to reuse; otherwise the holder is read
        // back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_product_order, null);
            holder = new ProductViewHolder();

            holder.separateLine = convertView.findViewById(R.id.view_product_separate_line);
            holder.iconLayout = (LinearLayout) convertView.findViewById(R.id.layout_product_icon);
            holder.icon = (ImageView) convertView.findViewById(R.id.view_product_icon);
            holder.promotionTag = (TextView) convertView.findViewById(R.id.view_product_es);

            holder.nameText  = (TextView) convertView.findViewById(R.id.view_product_name);
            holder.specText  = (TextView) convertView.findViewById(R.id.view_product_spec);
            holder.priceText = (TextView) convertView.findViewById(R.id.view_prodcut_price);
            holder.quantityText = (TextView) convertView.findViewById(R.id.view_prodcut_quantity);
            holder.serviceButton = (Button) convertView.findViewById(R.id.btn_service);

            // Storing the holder here lets the reuse branch skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }

        final MyProductOrder order = (MyProductOrder) getItem(position);
        if (order != null) {
            bindItem(holder, order);
            // The separator is hidden on the first row, so lines appear only between rows.
            if (position != 0) {
                holder.separateLine.setVisibility(View.VISIBLE);
            } else {
                holder.separateLine.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    private void bindItem(ProductViewHolder holder, final MyProductOrder order) {
        // 显示商品图片
        String productCode = order.getProductCode();
        // The image is loaded only for a non-empty product code; otherwise the icon is left
        // untouched.
        if (productCode != null && !"".equals(productCode)) {
            String catentryId = "";
            if(TextUtils.isEmpty(defaultCode)){
                catentryId = "0000000000";
            }else{
                catentryId = defaultCode;
            }

            // Extended products and type "6" use a bundled drawable, so no URL is built for them.
            if(order.isExtendProduct() || "6".equals(order.getProductType())){// 产品类型为6-赠品等，本地加载图片
                Meteor.with(context).loadImage("local", holder.icon,
                        R.drawable.image_cart2_extend);

            }else {
                // For types "mptm" and "lyHwg" the vendor code replaces the store code, e.g.
                // vendor "V" and product "P" give buildImageUrl("V", "P") whatever defaultCode is.
                if ("mptm".equals(order.getProductType()) || "lyHwg".equals(order.getProductType())) {
                    catentryId = order.getVendorCode();
                }
                String detailImgURL = PriceFormatter.buildImageUrl(catentryId, productCode);
                Meteor.with(context).loadImage(detailImgURL, holder.icon, R.drawable.default_backgroud);
            }
        }
        // 显示商品名称
        holder.nameText.setText(order.getProductName().trim());


        // 显示商品价格
        SpannableString formattedPriceString = PriceFormatter.formatPrice(StringUtil.getString(R.string.char_renminbi) + StringUtil.formatPrice(order.getPrice()), DimenUtils.sp2px(context,14f));
        // The price is the currency symbol plus the formatted price, styled by formatPrice using
        // 14sp converted to pixels for this device.
        holder.priceText.setText(formattedPriceString);
        // 显示商品数量
        holder.quantityText.setText(context.getString(R.string.cart1_num_prefix_X_1, StringUtil.formatQuantity(order.getQuantity())));

        // 商品类型，换购赠品显示
        if("1".equals(order.getPromotionFlag()) && !TextUtils.isEmpty(order.getPromotionLabel())) {
            // The tag branches are checked in order: a promotion label wins, then gift types "6"
            // or "13", then energy subsidy. So an order with flag "1" and a label shows that label
            // even if its type is "6".
            holder.promotionTag.setVisibility(View.VISIBLE);
            holder.promotionTag.setBackgroundColor(context.getResources().getColor(R.color.color_99f60));
            holder.promotionTag.setText(order.getPromotionLabel());
        }
        else if("6".equals(order.getProductType()) || "13".equals(order.getProductType())) {
            holder.promotionTag.setVisibility(View.VISIBLE);
            holder.promotionTag.setBackgroundColor(context.getResources().getColor(R.color.color_99f60));
            holder.promotionTag.setText(R.string.myebuy_promotion_zengpin);
        }
        else if(order.isEnergySubsidy()){
            holder.promotionTag.setVisibility(View.VISIBLE);
            holder.promotionTag.setBackgroundColor(context.getResources().getColor(R.color.color_92b5));
            holder.promotionTag.setText(R.string.act_goods_detail_energy_title);
        }else {
            // Explicitly hidden so a recycled row does not keep a tag from an earlier order.
            holder.promotionTag.setVisibility(View.GONE);
        }

        // Runs last because it also sets specText visibility for this order.
        bindServiceButton(holder, order);
    }

    /**
     * Fields are filled once when a row is inflated and reused on every later bind.
     */
    class ProductViewHolder {
        // 分隔线
        View separateLine;
        // 商品图片区域
        LinearLayout iconLayout;
        // 商品图片
        ImageView icon;

        // 商品类型
        TextView promotionTag;

        // 商品描述
        TextView nameText;
        /**
         * Filled by bindServiceButton with the service description, not with a product spec.
         */
        TextView specText;

        // 价格
        TextView priceText;
        // 数量
        TextView quantityText;

        Button serviceButton;
    }
}
