/*
 * Binds a list of products into cells a third of the usable screen width wide, with an icon, tips,
 * purchase count, price and an add-to-cart icon. The constructor sizes every cell once from the
 * screen width and the type flag. getView reuses rows through ProductViewHolder and rebinds every
 * view for the product at that position. Each bind also attaches the add-to-cart tap to the
 * ProductAddListener and logs an exposure event. setItemClickListener must be called before the
 * first add-to-cart tap.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.search.util.StringFormatUtil;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.AlwaysBuyListNewActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.model.AlwaysBuyProdcuct;
import com.mivaro.mobile.hkebuy.transaction.shopcart.util.CartTextUtils;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.DimenUtils;

import java.util.List;

public class AlwaysBuyGoodsAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so changes the caller makes to this list are what getCount
     * and getView read.
     */
    private List<AlwaysBuyProdcuct> products; // 用于存储所有商品
    private Context context; // 上下文对象
    private AlwaysBuyListNewActivity.ProductAddListener itemClickListener;
    public int itemWidth;
    public int itemHeight;
    /**
     * A value of 1 gives narrower cells. Values 2 and 3 pick the exposure tag, and any other value
     * uses the default width and tag.
     */
    private int type = 0;

    public AlwaysBuyGoodsAdapter(Context context, List<AlwaysBuyProdcuct> products,int type) {
        this.context = context;
        this.products = products;
        this.type = type;
        //根据屏幕宽度计算item的宽高
        int width = ((SuningActivity)context).getWindowManager().getDefaultDisplay().getWidth();
        if (this.type == 1){
            // Takes three 10dp and three 5dp gaps off the width. If dip2px gives 30 and 15 on a
            // 1080px screen: (1080 - 90 - 45) / 3 = 315.
            itemWidth = (width - 3 * DimenUtils.dip2px(this.context, 10) - 3 * DimenUtils.dip2px(this.context, 5)) / 3;
        }else{
            // Takes two of each gap. With the same numbers: (1080 - 60 - 30) / 3 = 330.
            itemWidth = (width - 2 * DimenUtils.dip2px(this.context, 10) - 2 * DimenUtils.dip2px(this.context, 5)) / 3;
        }
        // Height is 10/7 of the width, multiplied before dividing so integer division loses less:
        // 315 gives 450, and 330 gives 471.
        itemHeight = 10 * itemWidth / 7;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ProductViewHolder productViewHolder = null;
        // A new row inflates the layout and stores its holder in the tag. A recycled row gets the
        // holder back, so findViewById runs once per row.
        if (view == null) {
            // Inflating with a null parent drops the root's XML layout params, which is why the
            // cell size is set by hand later in each bind.
            view = LayoutInflater.from(context).inflate(R.layout.recycler_item_comm_view, null);
            productViewHolder = new ProductViewHolder(view);
            view.setTag(productViewHolder);
        } else {
            productViewHolder = (ProductViewHolder) view.getTag();
        }
        final AlwaysBuyProdcuct product = products.get(position);
        product.loadImage(productViewHolder.productIcon);
        // Both branches set visibility because a recycled row may still show the previous
        // product's tip.
        if (!TextUtils.isEmpty(product.getPromotionInfo())) {
            productViewHolder.rightTip.setVisibility(View.VISIBLE);
            productViewHolder.rightTip.setText(product.getPromotionInfo());
        } else {
            productViewHolder.rightTip.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(product.getSpread())) {
            productViewHolder.productTip.setVisibility(View.VISIBLE);
            productViewHolder.productTip.setText(this.context.getString(R.string.already_down,new Object[]{product.getSpread()}));
        } else {
            // INVISIBLE, unlike GONE for the right tip, keeps the space, so cells without a spread
            // keep the same layout.
            productViewHolder.productTip.setVisibility(View.INVISIBLE);
        }
        // Passes the formatted purchase-count string, the target view, the raw count and the color
        // resource to CartTextUtils.highlightText.
        CartTextUtils.highlightText(this.context.getString(R.string.already_buy_count_,new Object[]{product.getPurchasesNumber()}), productViewHolder.alreadyBought, product.getPurchasesNumber(), context.getResources().getColor(R.color.color_333333));
        productViewHolder.price.setText(context.getString(R.string.char_renminbi) + StringFormatUtil.formatPrice(product.getPrice()));
        //添加到购物车
        final ProductViewHolder viewHolder = productViewHolder;
        // A new listener replaces the old one on each bind and captures this position's product.
        // If setItemClickListener was never called, a tap throws NullPointerException.
        productViewHolder.addCartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onProductAdd(product,viewHolder.addCartIcon,"1221703");
            }
        });

        // Sizes the whole cell to the values from the constructor on every bind, whether the row
        // was inflated or recycled.
        productViewHolder.totalLayout.setLayoutParams(new AbsListView.LayoutParams(itemWidth,itemHeight));
        // Makes the icon a square of itemWidth. This assumes the icon sits directly in a
        // RelativeLayout.
        productViewHolder.productIcon.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth,itemWidth));
        // Runs on every bind, so a position scrolled back into view is reported again.
        reportExposure(position,product);

        return view;
    }

    public void setItemClickListener(AlwaysBuyListNewActivity.ProductAddListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 上报商品曝光埋点
     */
    private void reportExposure(int position, AlwaysBuyProdcuct item) {
        String prdId = item.getGoodsCode();
        StringBuilder req = new StringBuilder();
        // For type 1 at position 0 this builds "appdz_reccgjjq_1-1_" + handwork + "_" + goodsCode
        // + "_" + shopCode. Position is shifted to count from 1.
        req.append("appdz").append("_").append(
                this.type == 2 ? "reccgcgsp" :
                        (this.type == 3 ? "reccgbnmg":"reccgjjq"))
                .append("_").append("1-").append(position + 1).append("_")
                .append(item.getHandwork())
                .append("_").append(prdId).append("_").append(item.getShopCode());
        SuningLog.e(this, req.toString());
        StatisticsTools.customEvent("exposure", "expvalue", req.toString());

    }

    /**
     * Caches the row's views so each bind skips the lookups. The casts require these ids in
     * recycler_item_comm_view to be those widget types.
     */
    class ProductViewHolder {
        public TextView rightTip;
        public RelativeLayout totalLayout;
        public ImageView productIcon;
        public TextView productTip;
        public TextView price;
        public TextView alreadyBought;
        public ImageView addCartIcon;

        public ProductViewHolder(View itemView) {
            totalLayout = (RelativeLayout) itemView.findViewById(R.id.relative_total);
            productIcon = (ImageView) itemView.findViewById(R.id.image_product_icon);
            rightTip = (TextView) itemView.findViewById(R.id.text_right_tip);
            productTip = (TextView) itemView.findViewById(R.id.text_product_tip);
            price = (TextView) itemView.findViewById(R.id.text_price);
            alreadyBought = (TextView) itemView.findViewById(R.id.text_already_buy);
            addCartIcon = (ImageView) itemView.findViewById(R.id.image_car_add);
        }
    }
}
