/*
 * Shows favorite shops as rows with a logo, a name, a coupon label and an expandable strip of
 * three new products whose prices are fetched per shop. bindView fills a row from a FavoriteShop,
 * wires three toggles that open or shut the picture strip through expand and collapse, and stores
 * the open state on the item. Prices come from EvaluateDataCache, which is handed priceCache.
 * Because rows are recycled, a late price result is checked against the shop id tagged on the row.
 * collapsedHeight is shared by all rows and becomes the target height of every strip animation
 * once a strip has been measured.
 */
package com.mivaro.mobile.hkebuy.collect.store.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.media.EvaluateHelper;
import com.mivaro.mobile.hkebuy.evaluate.cache.EvaluateDataCache;
import com.mivaro.mobile.hkebuy.favorite.shop.model.FavoriteShop;
import com.mivaro.mobile.hkebuy.favorite.shop.model.ProductPrice;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.HashMap;
import java.util.List;

public class StoreEvaluateAdapter extends InflatedListAdapter<FavoriteShop> {

    private String districtCode;
    private String cityCode;
    /**
     * Zero means no strip has been measured yet; once set, the one value is reused for every row's
     * open and close animation.
     */
    private int collapsedHeight = 0;
    private Context context;
    /**
     * Only read by the containsKey check in bindView; while a shop id is absent from it, the three
     * price texts are blanked before the load.
     */
    private HashMap<String, List<Object>> tagCache = new HashMap<String, List<Object>>();
    /**
     * Keyed by shop id and passed into loadWithCache on each bind; clearPriceCache empties it.
     */
    private HashMap<String, List<ProductPrice>> priceCache = new HashMap<String, List<ProductPrice>>();
    private EvaluateDataCache requestHelper;

    public StoreEvaluateAdapter(Context context, List<FavoriteShop> items, String cityCode, String districtCode) {
        super(context, items);
        this.context = context;
        this.cityCode = cityCode;
        this.districtCode = districtCode;
        this.requestHelper = new EvaluateDataCache();
    }

    public void clearPriceCache() {
        priceCache.clear();
    }

    @Override
    protected void setupView(View v, int pos) {
        // InflatedListAdapter calls this only for newly inflated rows; the tag check also keeps a
        // row that already carries a holder from getting a second one.
        if (v.getTag() == null) {
            ViewHolder holder = new ViewHolder();
            holder.storeImage = (ImageView) v.findViewById(R.id.storeImage);
            holder.rightText = (TextView) v.findViewById(R.id.right_txt);
            holder.storeName = (TextView) v.findViewById(R.id.storeName);
            holder.labelOne = (TextView) v.findViewById(R.id.label_one);
            holder.labelTwo = (TextView) v.findViewById(R.id.label_two);
            holder.takeLayout = (LinearLayout) v.findViewById(R.id.take_layout);
            holder.rightDownImage = (ImageView) v.findViewById(R.id.right_img_down);
            holder.rightUpImage = (ImageView) v.findViewById(R.id.right_img_up);
            holder.picLayout = (LinearLayout) v.findViewById(R.id.pic_layout);
            holder.goodsImage1 = (ImageView) v.findViewById(R.id.goodsImage1);
            holder.price1 = (TextView) v.findViewById(R.id.price1);
            holder.goodsImage2 = (ImageView) v.findViewById(R.id.goodsImage2);
            holder.price2 = (TextView) v.findViewById(R.id.price2);
            holder.goodsImage3 = (ImageView) v.findViewById(R.id.goodsImage3);
            holder.price3 = (TextView) v.findViewById(R.id.price3);
            holder.moreButton = (ImageView) v.findViewById(R.id.more);
            v.setTag(holder);
        }
    }

    private class ViewHolder {
        ImageView storeImage;
        TextView rightText;
        TextView storeName;
        TextView labelOne;
        TextView labelTwo;
        LinearLayout takeLayout;
        ImageView rightDownImage;
        ImageView rightUpImage;
        LinearLayout picLayout;
        ImageView goodsImage1;
        TextView price1;
        ImageView goodsImage2;
        TextView price2;
        ImageView goodsImage3;
        TextView price3;
        ImageView moreButton;
    }

    @Override
    protected void bindView(View v, final FavoriteShop item, int pos) {
        // The holder is fetched before the null check, but nothing is changed on the row when the
        // item is null, so the row keeps its previous content.
        final ViewHolder holder = (ViewHolder) v.getTag();
        if (item == null) {
            return;
        }
        Meteor.with(context).loadImage(item.logoUrl, holder.storeImage, R.drawable.collect_no_img);
        holder.storeName.setText(item.shopName);
        // Any non-empty flag list shows the coupon label. labelTwo is hidden only in the else
        // branch, so when flags exist it keeps whatever visibility the row already had.
        List<String> flags = item.getFlags();
        if (flags != null && flags.size() > 0) {
            holder.labelOne.setText(R.string.cart1_coupon);
            holder.labelOne.setVisibility(View.VISIBLE);
        } else {
            holder.labelOne.setVisibility(View.GONE);
            holder.labelTwo.setVisibility(View.GONE);
        }
        if ("1".equals(item.isNew)) {
            holder.rightText.setVisibility(View.VISIBLE);
            holder.takeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.rightText.setVisibility(View.GONE);
            holder.takeLayout.setVisibility(View.GONE);
        }
        // The open or closed state lives on the item, not the row, so a recycled row is set to
        // match the shop it now shows, without animation.
        if (item.isSelected()) {
            holder.rightDownImage.setVisibility(View.GONE);
            holder.rightUpImage.setVisibility(View.VISIBLE);
            holder.picLayout.setVisibility(View.VISIBLE);
        } else {
            holder.rightDownImage.setVisibility(View.VISIBLE);
            holder.rightUpImage.setVisibility(View.GONE);
            holder.picLayout.setVisibility(View.GONE);
        }
        // rightText toggles by reading which arrow is currently visible, so it stays in step with
        // the arrow clicks below and with the state restored above.
        holder.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsTools.setClickEvent("6010107");
                if (holder.rightDownImage.getVisibility() == View.VISIBLE) {
                    expand(holder.picLayout, holder.rightDownImage, holder.rightUpImage);
                    item.setSelected(true);
                } else {
                    collapse(holder.picLayout, holder.rightDownImage, holder.rightUpImage);
                    item.setSelected(false);
                }
            }
        });
        holder.rightDownImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsTools.setClickEvent("6010107");
                expand(holder.picLayout, holder.rightDownImage, holder.rightUpImage);
                item.setSelected(true);
            }
        });
        holder.rightUpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsTools.setClickEvent("6010107");
                collapse(holder.picLayout, holder.rightDownImage, holder.rightUpImage);
                item.setSelected(false);
            }
        });
        // Images, prices and the more button are filled only for shops with at least three new
        // products. With fewer, this block is skipped and those views are not touched in this
        // pass.
        if (item.getNewProducts() != null && item.getNewProducts().size() > 2) {
            String fSkuId = item.getNewProducts().get(0).partNumber;
            String sSkuId = item.getNewProducts().get(1).partNumber;
            String tSkuId = item.getNewProducts().get(2).partNumber;
            if (item.getNewProducts() != null && item.getNewProducts().size() > 0) {
                // Each image is loaded by part number and shop id, and each carries the same
                // statistics code passed through to EvaluateHelper.
                EvaluateHelper.loadShareImage(context, holder.goodsImage1, item.getNewProducts().get(0).partNumber, item.shopId, "6010108");
                EvaluateHelper.loadShareImage(context, holder.goodsImage2, item.getNewProducts().get(1).partNumber, item.shopId, "6010108");
                EvaluateHelper.loadShareImage(context, holder.goodsImage3, item.getNewProducts().get(2).partNumber, item.shopId, "6010108");
            }
            // the row remembers its shop id so a late price result is only shown on the matching row
            holder.takeLayout.setTag(item.shopId);
            if (!tagCache.containsKey(item.shopId)) {
                holder.price1.setText("");
                holder.price2.setText("");
                holder.price3.setText("");
            }
            // The listener captures the holder, and the callback compares the shop id it is given
            // with the row's current tag. If the row has been rebound to another shop in the
            // meantime, the result is dropped.
            requestHelper.loadWithCache(priceCache, item.shopId, fSkuId, sSkuId, tSkuId, cityCode, districtCode, new EvaluateDataCache.DataLoadListener() {
                @Override
                public void onLoaded(List<ProductPrice> result, String shopId) {
                    String taggedShopId = (String) holder.takeLayout.getTag();
                    if (!TextUtils.isEmpty(taggedShopId) && taggedShopId.equals(shopId)) {
                        if (result != null && result.size() > 0) {
                            if (result.get(0) != null) {
                                if (TextUtils.isEmpty(result.get(0).price)) {
                                    holder.price1.setText(R.string.no_sales);
                                } else {
                                    holder.price1.setText("\uffe5" + result.get(0).price);
                                }
                            }
                            // A null entry at an index leaves that price text unchanged.
                            if (result.get(1) != null) {
                                if (TextUtils.isEmpty(result.get(1).price)) {
                                    holder.price2.setText(R.string.no_sales);
                                } else {
                                    holder.price2.setText("\uffe5" + result.get(1).price);
                                }
                            }
                            if (result.get(2) != null) {
                                if (TextUtils.isEmpty(result.get(2).price)) {
                                    holder.price3.setText(R.string.no_sales);
                                } else {
                                    holder.price3.setText("\uffe5" + result.get(2).price);
                                }
                            }
                        } else {
                            holder.price1.setText("");
                            holder.price2.setText("");
                            holder.price3.setText("");
                        }
                    }
                }
            }
            );
            // The listener is set only inside the three-product block, and on each bind it
            // replaces the previous listener so the click routes with the current item's shop id.
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsTools.setClickEvent("6010106");
                    PageRouterUtils.getInstance().route(0, 1115, item.shopId);
                }

            });
        }
    }

    /**
     * The first call measures the strip's current height. If it is still zero or below because the
     * row is not laid out, the strip is hidden at once with no animation.
     */
    private void collapse(final LinearLayout picLayout, final ImageView down, final ImageView up) {
        if (collapsedHeight == 0) {
            collapsedHeight = picLayout.getHeight();
        }
        if (collapsedHeight <= 0) {
            down.setBackgroundResource(R.drawable.collect_store_down);
            picLayout.setVisibility(View.GONE);
            down.setVisibility(View.VISIBLE);
            up.setVisibility(View.GONE);
            return;
        }
        // Animates the strip's height from the stored height down to 0 over 300 ms. The layout
        // params are cast to RelativeLayout.LayoutParams, so the strip must sit in a
        // RelativeLayout.
        ValueAnimator collapseAnimator = ValueAnimator.ofFloat(collapsedHeight * 1.0f, 0.0f);
        collapseAnimator.setDuration(300);
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentHeight = (Float) animation.getAnimatedValue();
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) picLayout.getLayoutParams();
                param.height = (int) currentHeight;
                picLayout.setLayoutParams(param);
                // ValueAnimator gives exactly the end value 0.0f on its last frame, so this exact
                // float comparison fires once, when the animation finishes.
                if (currentHeight == 0) {
                    down.setBackgroundResource(R.drawable.collect_store_down);
                    picLayout.setVisibility(View.GONE);
                    down.setVisibility(View.VISIBLE);
                    up.setVisibility(View.GONE);
                    // The height is restored after the strip is hidden, so the next time it is
                    // shown it appears at full size instead of at 0.
                    param.height = StoreEvaluateAdapter.this.collapsedHeight;
                    picLayout.setLayoutParams(param);
                }
            }
        });
        collapseAnimator.start();
    }

    /**
     * The arrows and the strip are switched first, so the row looks open even when no animation
     * follows.
     */
    private void expand(final LinearLayout picLayout, final ImageView down, final ImageView up) {
        up.setBackgroundResource(R.drawable.collect_store_up);
        picLayout.setVisibility(View.VISIBLE);
        down.setVisibility(View.GONE);
        up.setVisibility(View.VISIBLE);
        // When no height is known yet, the strip's current height is recorded for later animations
        // and the strip just appears at its layout height. If the view has not been laid out, this
        // records 0 and the next call measures again.
        if (collapsedHeight <= 0) {
            collapsedHeight = picLayout.getHeight();
            return;
        }
        // Grows the height from 0 to the stored height over 300 ms. At the end, the params keep
        // that height, which matches the value collapse later restores.
        ValueAnimator collapseAnimator = ValueAnimator.ofFloat(0, collapsedHeight * 1.0f);
        collapseAnimator.setDuration(300);
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentHeight = (Float) animation.getAnimatedValue();
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) picLayout.getLayoutParams();
                param.height = (int) currentHeight;
                picLayout.setLayoutParams(param);
            }
        });
        collapseAnimator.start();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_evaluate_store_list_item;
    }
}
