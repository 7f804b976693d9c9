/*
 * Feeds a list of recommended products into an AdapterView, one row per product, and reuses row
 * views through a RecommendViewHolder kept in each view's tag. Each time getView binds a row,
 * bindProduct sizes the image as a square of half the screen width and fills the name, prices and
 * sales. It wires the image tap to open the product and the cart button to the listener set by
 * setClickListener, then records an exposure event. Click and exposure events go to both SuningLog
 * and StatisticsTools as underscore-joined strings.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.productdetail.parser.HtmlImageGetter;
import com.mivaro.mobile.hkebuy.display.search.util.StringFormatUtil;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.AlwaysBuyListNewActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.model.AlwaysBuyProdcuct;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.DimenUtils;

import java.util.List;

/**
 * Description: 推荐商品列表
 */
public class RecommendAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null, in which case the adapter reports no rows.
     */
    private List<AlwaysBuyProdcuct> products;
    /**
     * Receives add-to-cart taps. It is null until setClickListener is called, and taps are ignored
     * until then.
     */
    private AlwaysBuyListNewActivity.ProductAddListener clickListener;

    public RecommendAdapter(Context context, List<AlwaysBuyProdcuct> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public int getCount() {
        if (products != null) {
            return products.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (products != null) {
            return products.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendViewHolder recommendHolder = null;
        // A null convertView means a fresh row, so the view is inflated and its holder stored in
        // the tag. Otherwise the stored holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_always_buy_product_tuijian, null);
            recommendHolder = new RecommendViewHolder(convertView);
            convertView.setTag(recommendHolder);
        } else {
            recommendHolder = (RecommendViewHolder) convertView.getTag();
        }
        bindProduct(recommendHolder, position);
        return convertView;
    }

    /**
     * 曝光日志记录
     *
     * @param position 展位位置
     * @param product  商品信息
     * @param modelId  类型
     */
    private void logExposure(int position, AlwaysBuyProdcuct product, String modelId) {
        // After a fixed leading segment, joins with underscores the modelId, the 1-based slot, the
        // vendor id, the goods code and the getHandwork value. The slot is "1-" plus position + 1,
        // so position 0 gives 1-1.
        String sugGoodsCode = product.getGoodsCode();
        StringBuilder builder = new StringBuilder();
        builder.append("")
                .append("_")
                .append(modelId)
                .append("_")
                .append("1-" + (position + 1))
                .append("_")
                .append(product.getVendorId())
                .append("_")
                .append(sugGoodsCode)
                .append("_")
                .append(product.getHandwork());
        SuningLog.e(this, builder.toString());
        // Sent on every bind, so a row scrolled away and back is logged again.
        StatisticsTools.customEvent("exposure", "expvalue", builder.toString());
    }

    public void setClickListener(AlwaysBuyListNewActivity.ProductAddListener listener) {
        this.clickListener = listener;
    }

    private void bindProduct(final RecommendViewHolder holder, final int position) {
        // Requires the context to be a SuningActivity. Example: on a 1080 px screen where 5 dp is
        // 15 px, the width is (1080 - 15) / 2 = 532 px, because integer division drops the half.
        int width = (((SuningActivity) context).getScreenWidth() - DimenUtils.dip2px(context, 5)) / 2;
        holder.productImg.getLayoutParams().width = width;
        holder.productImg.getLayoutParams().height = width;
        final AlwaysBuyProdcuct product = products.get(position);
        // Listeners are replaced on each bind and capture this position and product, so a recycled
        // view acts on its current row.
        holder.productImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("");
                logRecommendation(position,product,"");
                product.openProduct(context);
            }
        });
        logExposure(position, product, "");
        product.loadImage(holder.productImg);
        //商品名称
        /**
         *  有促销类型时 商品名字前面加入标签图片
         */
        if (TextUtils.isEmpty(product.getPromotionType())) {
            holder.productName.setText(product.getGoodsName());
        } else {
            // The label's resource id is written into the img tag as decimal text. HtmlImageGetter
            // receives that number as the source, and a space and the name follow it.
            int dajuhuimore_100x46;
            dajuhuimore_100x46 = product.getLabelResId();
            String productTitle = product.getGoodsName();
            holder.productName.setText(Html.fromHtml("<img src=" + dajuhuimore_100x46 + "> " + productTitle, new HtmlImageGetter(context), null));
        }
        //商品价格
        holder.priceNow.setText(formatPrice(product.getPrice()));

        if (TextUtils.isEmpty(product.getRefPrice())) {
            holder.priceOld.setVisibility(View.GONE);
        } else {
            holder.priceOld.setVisibility(View.VISIBLE);
            holder.priceOld.setText(formatPrice(product.getRefPrice()));
            // setFlags replaces all paint flags with strike-through plus anti-aliasing instead of
            // adding to the existing flags.
            holder.priceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//设置中间横线
        }
        //商品销量
        if (TextUtils.isEmpty(product.getSalesVolume())) {
            // INVISIBLE, unlike GONE, keeps the sales row's space, so the row layout does not
            // shift when there is no sales figure.
            holder.salesLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.salesLayout.setVisibility(View.VISIBLE);
            holder.sales.setText(product.getSalesVolume());
        }

        //商品加入购物车
        holder.addCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != clickListener) {
                    clickListener.onProductAdd(product, holder.addCart, "");
                }
            }
        });
    }

    /**
     * 推荐商品点击log记录
     *
     * @param position 展位位置
     * @param product  商品信息
     * @param modelId  类型
     */
    private void logRecommendation(int position, AlwaysBuyProdcuct product, String modelId) {
        // Uses the same underscore format as the exposure log, with a "none" field before modelId
        // and an extra segment between the slot and the vendor id. It is sent under the
        // recommendation event.
        String sugGoodsCode = product.getGoodsCode();
        StringBuilder builder = new StringBuilder();
        builder.append("")
                .append("_")
                .append("none")
                .append("_")
                .append(modelId)
                .append("_")
                .append("1-" + (position + 1))
                .append("_")
                .append("")
                .append("_")
                .append(product.getVendorId())
                .append("_")
                .append(sugGoodsCode)
                .append("_")
                .append(product.getHandwork());
        SuningLog.e(this, builder.toString());
        StatisticsTools.customEvent("recommendation", "recvalue", builder.toString());

    }

    /**
     * Prefixes the currency string resource to the price formatted by StringFormatUtil, then
     * passes the result to PriceFormatter with a 14 sp size converted to pixels.
     */
    private SpannableString formatPrice(String price) {
        int priceSize = DimenUtils.sp2px(context, 14f);
        String priceStr = StringFormatUtil.getString(R.string.renmingbi) + StringFormatUtil.formatPrice(price);
        return PriceFormatter.format(priceStr, priceSize);
    }

    /**
     * Caches a row's child views. The layout size of productImg is rewritten on every bind.
     */
    class RecommendViewHolder {
        public ImageView productImg;
        public TextView productName;
        public TextView priceNow;
        public TextView priceOld;
        public TextView sales;
        public ImageView addCart;
        public LinearLayout salesLayout;

        public RecommendViewHolder(View recommendView) {
            productImg = recommendView.findViewById(R.id.view_recommend_product_img);
            productName = recommendView.findViewById(R.id.view_recommend_product_name);
            priceNow = recommendView.findViewById(R.id.view_recommend_product_price_now);
            priceOld = recommendView.findViewById(R.id.view_recommend_product_price_old);
            sales = recommendView.findViewById(R.id.view_recommend_product_sales);
            addCart = recommendView.findViewById(R.id.view_recommend_product_add_cart);
            salesLayout = recommendView.findViewById(R.id.layout_recommend_product_sales);
        }
    }
}
