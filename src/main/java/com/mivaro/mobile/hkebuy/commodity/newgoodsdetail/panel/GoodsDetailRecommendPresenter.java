/*
 * Drives the recommendation panel on a goods detail page for a product that cannot be bought. It
 * has a "similarity" mode, entered through bindData, and a plain mode, entered through setData.
 * Both paths store the GoodsDetailModel and go through applySimilarityMode, which either renders
 * the model's bundleList as product cards or hands the price info to a lazily built
 * NoSellRecommendView that reports back through panelListener. A network task with id 4097
 * delivers tag items through onResult, which fills the tag block list. Header clicks toggle the
 * section using the "open"/"close" tag on noStoreContent, and cards record exposure and click
 * statistics. bindData or setData must run before any header click, since onClick reads
 * productDetail.priceInfo.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.commodity.home.custom.BundleCallback;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.GoodsDetailModel;
import com.mivaro.mobile.hkebuy.commodity.home.model.SuggestGoods;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.CommodityRecommendActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter.EvaluateTagAdapter;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener.LoadingListener;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.EvaluateTag;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.GoodsDetailViewHolder;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.BlockView;
import com.mivaro.mobile.hkebuy.display.home.config2.ABTestManager;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartResponse;
import com.mivaro.mobile.hkebuy.util.ClickStatHelper;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.service.ebuy.ImageUrlBuilder;

import java.util.List;

public class GoodsDetailRecommendPresenter implements View.OnClickListener, SuningNetTask.OnResultListener {
    private final SuningActivity activity;
    private final GoodsDetailViewHolder views;
    /**
     * Receives bundle 1002 after a card's add-to-cart call succeeds, and is also passed to the
     * NoSellRecommendView this presenter builds.
     */
    private final BundleCallback cartHandler;

    /**
     * Read once from the AB test manager in the constructor; when it equals "1", renderProducts
     * spreads the cards over two rows instead of one.
     */
    private final String channelId;
    private GoodsDetailModel productDetail;
    private String productCode;
    private String channelType;
    /**
     * Set to true by bindData and to false on setData's non-direct path. It picks the header text,
     * arrow drawable and statistic codes, and decides whether the shop cart entry navigates.
     */
    private boolean similarityMode = false;

    /**
     * Kept so blockClickListener can map a clicked block position back to its tag key and value;
     * it is the same list handed to the adapter.
     */
    private List<EvaluateTag> recommendItems;
    private EvaluateTagAdapter blockAdapter;
    /**
     * Reset to true by bindData. The first failed 4097 result only clears this flag and leaves the
     * tag list as it is; later failures remove and hide the tags. While true, similarity mode
     * keeps placeholderView3 visible, and an empty card list does not collapse the section.
     */
    private boolean firstResultPending = true;

    /**
     * Created on the first plain-mode bind whose priceInfo has useSubPanel set, then reused for
     * later binds.
     */
    private NoSellRecommendView subPanel;

    public GoodsDetailRecommendPresenter(SuningActivity act, GoodsDetailViewHolder holder, BundleCallback handler) {
        activity = act;
        views = holder;
        cartHandler = handler;
        // Listeners are attached before any data arrives. applySimilarityMode re-attaches the
        // header listener because hideRecommend and the directRecommend path of setData remove it.
        bindClickListeners();

        channelId = ABTestManager.getInstance().getGoshopAb();
    }

    /**
     * Callback given to the sub panel. true shows the section expanded, with the down arrow
     * drawable and the in-cart header text. false falls back to hideRecommend, which leaves only a
     * non-clickable header.
     */
    private final LoadingListener panelListener = new LoadingListener() {
        @Override
        public void setLoading(boolean isLoading) {
            if (isLoading) {
                views.placeholderText1.setVisibility(View.VISIBLE);
                views.guessLikeLabel.setVisibility(View.GONE);
                views.guessLikeTitle.setVisibility(View.GONE);
                views.placeholderView3.setVisibility(View.GONE);
                views.guessLikeScroll.setVisibility(View.GONE);

                views.noStoreView.setVisibility(View.VISIBLE);
                // The noStoreView tag mirrors its visibility as an Integer; every place in this
                // class that shows or hides the view updates both together.
                views.noStoreView.setTag(Integer.valueOf(View.VISIBLE));
                views.bottomLine.setVisibility(View.VISIBLE);
                views.recommendLayout.setVisibility(View.VISIBLE);
                updateHeaderTitleInCart();

                // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
                // are set to its minimum size first.
                Drawable arrowUp = activity.getResources().getDrawable(R.drawable.white_trangel_down_bg);
                if (arrowUp != null) {
                    arrowUp.setBounds(0, 0, arrowUp.getMinimumWidth(), arrowUp.getMinimumHeight());
                }
                views.noStoreContent.setCompoundDrawables(null, null, arrowUp, null);

            } else {
                hideRecommend();
            }
        }
    };

    private void bindClickListeners() {
        views.noStoreContent.setOnClickListener(this);
        views.recommendLayout.setOnClickListener(this);
        views.gotoShopCartView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The header text and the recommend strip share one toggle keyed on noStoreContent's tag.
        // Only "close" expands; any other value, including "open" or null, goes down the collapse
        // branch.
        switch (view.getId()) {
            case R.id.tv_commodity_no_store_content:
            case R.id.view_commodity_recommend:
                if ("close".equals(views.noStoreContent.getTag())) {
                    views.noStoreContent.setTag("open");
                    // When a sub panel exists, its noSellRecommend view is shown in place of the
                    // horizontal card scroll; otherwise the card scroll is shown again.
                    if (productDetail.priceInfo.useSubPanel && subPanel != null) {
                        views.placeholderText1.setVisibility(View.VISIBLE);
                        views.guessLikeScroll.setVisibility(View.GONE);

                        views.noStoreView.setVisibility(View.VISIBLE);
                        views.noStoreView.setTag(Integer.valueOf(View.VISIBLE));
                        views.placeholderView3.setVisibility(View.GONE);
                        views.noSellRecommend.setVisibility(View.VISIBLE);
                    } else {
                        views.guessLikeScroll.setVisibility(View.VISIBLE);
                        views.guessLikeLabel.setVisibility(View.GONE);
                        views.guessLikeTitle.setVisibility(View.GONE);
                        views.placeholderView3.setVisibility(View.VISIBLE);
                    }
                    Drawable arrowUp = activity.getResources().getDrawable(R.drawable.white_trangel_down_bg);
                    if (arrowUp != null) {
                        arrowUp.setBounds(0, 0, arrowUp.getMinimumWidth(), arrowUp.getMinimumHeight());
                    }
                    views.noStoreContent.setCompoundDrawables(null, null, arrowUp, null);

                    views.bottomLine.setVisibility(View.VISIBLE);
                    views.recommendLayout.setVisibility(View.VISIBLE);

                    StatisticsTools.setClickEvent("14000037");
                } else {
                    // In similarity mode, collapsing hides the whole section through
                    // collapseSection and leaves the header tag unchanged.
                    if (similarityMode) {
                        StatisticsTools.setClickEvent("14000130");
                        ClickStatHelper.trackClick("140", "1", "14000130");
                        collapseSection();
                    } else {
                        // Plain mode records a different click code depending on useSubPanel. It
                        // then sets the tag to "close", so the next click expands again.
                        if (productDetail.priceInfo.useSubPanel) {
                            StatisticsTools.setClickEvent("14000214");
                        } else {
                            StatisticsTools.setClickEvent("14000084");
                        }
                        views.noStoreContent.setTag("close");
                        views.guessLikeScroll.setVisibility(View.GONE);
                        views.guessLikeLabel.setVisibility(View.GONE);
                        views.placeholderView3.setVisibility(View.GONE);
                        views.guessLikeTitle.setVisibility(View.GONE);

                        Drawable arrowDown = activity.getResources().getDrawable(R.drawable.white_trangel_up_bg);
                        views.bottomLine.setVisibility(View.GONE);
                        if (arrowDown != null) {
                            arrowDown.setBounds(0, 0, arrowDown.getMinimumWidth(), arrowDown.getMinimumHeight());
                        }
                        views.noStoreContent.setCompoundDrawables(null, null, arrowDown, null);
                        views.recommendLayout.setVisibility(View.GONE);

                        if (productDetail.priceInfo.useSubPanel && subPanel != null) {
                            views.noSellRecommend.setVisibility(View.GONE);
                        }
                    }
                }


                break;
            case R.id.v_goto_shop_cart:
                StatisticsTools.setClickEvent("14000005");
                // The click statistic is recorded in both modes, but only similarity mode opens
                // the shop cart, using request code 101 for the activity result.
                if (similarityMode) {
                    ActivityNavigator navigator = new ActivityNavigator(activity, false);
                    navigator.openShopcartForResult(101);
                }
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // Only task id 4097 is handled; results of other tasks are ignored. On success the data is
        // cast unchecked to a list of EvaluateTag, so that task must deliver that type.
        if (task.getId() == 4097) {
            if (result.isSuccess()) {
                recommendItems = (List<EvaluateTag>) result.getData();
                showBlockList(recommendItems);
            } else {
                // The first failure after bindData only clears firstResultPending. From the second
                // failure on, the tag views are removed and the tag row and its title are hidden.
                if (!firstResultPending) {
                    views.guessLikeLabel.removeAllViews();
                    views.guessLikeTitle.setVisibility(View.GONE);
                    views.guessLikeLabel.setVisibility(View.GONE);
                } else {
                    firstResultPending = false;
                }
            }
        }
    }

    /**
     * Builds the header text from one of three string resources chosen by promotionFlag ("X", "N",
     * anything else), plus an optional bracket suffix. Example: bracketText "abc" gives
     * left_bracket + "abc" + bracket as the second format argument; an empty or null bracketText
     * gives "".
     */
    private void updateHeaderTitle() {
        String bracketInfo = productDetail.priceInfo.bracketText;
        String bracketDisplay = "";
        if (!TextUtils.isEmpty(bracketInfo)) {
            bracketDisplay = activity.getString(R.string.left_bracket) + bracketInfo + activity.getString(R.string.bracket);
        }

        if ("X".equals(productDetail.priceInfo.promotionFlag)) {
            views.noStoreContent.setText(String.format(activity.getString(R.string.act_commodity_format_str_two_param), activity
                    .getString(R.string.product_xia_jia), bracketDisplay));
        } else if ("N".equals(productDetail.priceInfo.getPromotionFlag())) {
            views.noStoreContent.setText(String.format(activity.getString(R.string.act_commodity_format_str_two_param), activity
                    .getString(R.string.sorry_no_goods), bracketDisplay));
        } else {
            views.noStoreContent.setText(String.format(activity.getString(R.string.act_commodity_format_str_two_param), activity
                    .getString(R.string.sorry_no_sales), bracketDisplay));
        }
    }

    /**
     * Uses the same selection as updateHeaderTitle but with a different set of three resources. In
     * similarity mode a single fixed string replaces the formatted text, and the bracket suffix is
     * computed but unused.
     */
    private void updateHeaderTitleInCart() {
        String bracketInfo = productDetail.priceInfo.bracketText;
        String bracketDisplay = "";
        if (!TextUtils.isEmpty(bracketInfo)) {
            bracketDisplay = activity.getString(R.string.left_bracket) + bracketInfo + activity.getString(R.string.bracket);
        }

        if (similarityMode) {
            views.noStoreContent.setText(activity.getString(R.string.act_goods_detail_added_cart_similarity));
        } else {
            if ("X".equals(productDetail.priceInfo.promotionFlag)) {
                views.noStoreContent.setText(String.format(activity.getString(R.string.act_commodity_format_str_two_param), activity
                        .getString(R.string.act_goods_detail_no_xiajia), bracketDisplay));
            } else if ("N".equals(productDetail.priceInfo.getPromotionFlag())) {
                views.noStoreContent.setText(String.format(activity.getString(R.string.act_commodity_format_str_two_param), activity
                        .getString(R.string.act_goods_detail_no_goods), bracketDisplay));
            } else {
                views.noStoreContent.setText(String.format(activity.getString(R.string.act_commodity_format_str_two_param), activity
                        .getString(R.string.act_goods_detail_no_buy), bracketDisplay));
            }
        }
    }

    /**
     * Hides the whole section and its placeholder while keeping bottomLine visible; used by the
     * similarity-mode collapse click.
     */
    private void collapseSection() {
        views.noStoreView.setVisibility(View.GONE);
        views.noStoreView.setTag(Integer.valueOf(View.GONE));
        views.bottomLine.setVisibility(View.VISIBLE);
        views.recommendLayout.setVisibility(View.GONE);
        views.placeholderText1.setVisibility(View.GONE);
    }

    private void playExpandAnimation() {
        // Start offset for when noStoreView has not been laid out yet. Example with screen width
        // 1080 and density 3: 1080 - 66.67 truncates to 1013; 1013 * 36 / 65 = 561 in integer
        // division; adding 33 * 3 = 99 gives 660.
        int initialHeight = (int) (activity.getScreenWidth() - (200 / activity.getDeviceInfoService().density)) * 36 / 65 + (int) (33 * activity.getDeviceInfoService().density);
        // Animates translationY from the current height (or the estimate) down to 0 over 300 ms,
        // sliding the section up into place while the recommend strip fades in with alpha_in.
        ValueAnimator animator = ValueAnimator.ofFloat(views.noStoreView.getHeight() > 0 ? views.noStoreView.getHeight() : initialHeight, 0.0F);
        animator.setTarget(views.noStoreView);

        final Animation fadeIn = AnimationUtils.loadAnimation(activity, R.anim.alpha_in);
        views.recommendLayout.setAnimation(fadeIn);

        animator.setDuration(300).start();
        views.recommendLayout.startAnimation(fadeIn);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                views.noStoreView.setTranslationY((Float) valueAnimator.getAnimatedValue());
            }
        });

        // Exposure for the similarity panel is recorded every time the slide runs.
        ClickStatHelper.trackExposure("140", "1", "14000130");
    }

    /**
     * Entry point for similarity mode. It resets firstResultPending so the next 4097 failure
     * counts as the first, and hides any sub panel view. It copies the product code and channel
     * type used by statistics and image URLs, then renders bundleList.
     */
    public void bindData(GoodsDetailModel detail){
        firstResultPending = true;
        views.noSellRecommend.setVisibility(View.GONE);
        productDetail = detail;
        CommodityInfo info = detail.priceInfo;
        productCode = info.productCode;
        String shop = info.displayCode;
        channelType = info.channelType;
        applySimilarityMode(true);

    }

    private void renderProducts(List<SuggestGoods> items) {
        // Without the card layout, the method only hides the card scroll and touches nothing else.
        if (!(views.guessLikeLayout == null)) {
            views.guessLikeOne.removeAllViews();
            views.guessLikeTwo.removeAllViews();

            if (items != null && items.size() > 0) {
                // At most 10 cards are shown; with 14 items, itemCount is 10, giving rows of 5 and
                // 5 when channelId is "1".
                int itemCount = items.size() > 10 ? 10 : items.size();
                // The second row is hidden first, so a single-row layout does not leave a row from
                // an earlier render visible; both rows were emptied just above.
                views.guessLikeTwo.setVisibility(View.GONE);
                // "1" splits the items over two rows, the first one taking the odd item
                if ("1".equals(channelId)) {
                    // Example with 7 items: leftHalf = (int)(3.5 + 0.5) = 4 and rightHalf = 3, so the
                    // rows hold 4 and 3 items. With 8 items both rows hold 4.
                    int leftHalf = (int) ((double) itemCount / 2.0 + 0.5);
                    int rightHalf = itemCount / 2;
                    views.guessLikeOne.setVisibility(View.VISIBLE);
                    views.guessLikeTwo.setVisibility(View.VISIBLE);
                    for (int i = 0; i < leftHalf; i++) {
                        views.guessLikeOne.addView(createProductView(items.get(i), i));
                    }
                    for (int i = 0; i < rightHalf; i++) {
                        views.guessLikeTwo.addView(createProductView(items.get(i+leftHalf), i+leftHalf));
                    }
                } else{
                    views.guessLikeOne.setVisibility(View.VISIBLE);
                    for (int i = 0; i < itemCount; i++) {
                        views.guessLikeOne.addView(createProductView(items.get(i), i));
                    }
                }

                // For a non-empty list, the section, card scroll and header are shown even if they
                // were collapsed, though the header tag is not changed here.
                views.placeholderText1.setVisibility(View.VISIBLE);
                views.noStoreView.setVisibility(View.VISIBLE);
                views.noStoreView.setTag(Integer.valueOf(View.VISIBLE));
                views.guessLikeScroll.setVisibility(View.VISIBLE);
                views.guessLikeLayout.setVisibility(View.VISIBLE);
                views.bottomLine.setVisibility(View.VISIBLE);
                views.recommendLayout.setVisibility(View.VISIBLE);
                updateHeaderTitleInCart();

                Drawable arrowUp;
                // Similarity mode uses commodity_header_close as the header icon and slides the
                // section in only when the tag is "close". placeholderView3 stays visible while
                // the first result is still pending.
                if (similarityMode) {
                    arrowUp = activity.getResources().getDrawable(R.drawable.commodity_header_close);
                    if ("close".equals(views.noStoreContent.getTag())) {
                        playExpandAnimation();
                    }
                    if (firstResultPending) {
                        views.placeholderView3.setVisibility(View.VISIBLE);
                    } else {
                        views.placeholderView3.setVisibility(View.GONE);
                    }
                } else {
                    // Plain mode records its own exposure code on every render and hides
                    // placeholderView3.
                    StatisticsTools.setClickEvent("14000226");
                    views.placeholderView3.setVisibility(View.GONE);
                    arrowUp = activity.getResources().getDrawable(R.drawable.white_trangel_down_bg);
                }
                if (arrowUp != null) {
                    arrowUp.setBounds(0, 0, arrowUp.getMinimumWidth(), arrowUp.getMinimumHeight());
                }
                views.noStoreContent.setCompoundDrawables(null, null, arrowUp, null);
            } else {
                // For an empty or null list, similarity mode hides the section only once
                // firstResultPending is false, so right after bindData the section keeps its
                // state. Plain mode falls back to the header-only state.
                if (similarityMode) {
                    if (!firstResultPending) {
                        views.noStoreView.setVisibility(View.GONE);
                        views.noStoreView.setTag(Integer.valueOf(View.GONE));
                        views.placeholderText1.setVisibility(View.GONE);
                        views.bottomLine.setVisibility(View.VISIBLE);
                    }
                } else {
                    hideRecommend();
                }
            }
        } else {
            views.guessLikeScroll.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one card for a suggested item. index is the card's 0-based position across both
     * rows and becomes the 1-based slot in statistics strings. A null item yields null.
     */
    private View createProductView(final SuggestGoods goods, final int index) {
        if (goods == null) {
            return null;
        }

        View itemView = LayoutInflater.from(activity).inflate(R.layout.commodity_remmoed_adapter_layout, null);
        RelativeLayout imgLayout = (RelativeLayout) itemView.findViewById(R.id.rl_imglayout_id);
        ImageView picntImage = (ImageView) itemView.findViewById(R.id.item_image1);
        View textureImage = itemView.findViewById(R.id.item_img_shadow);
        TextView promoLabel = (TextView) itemView.findViewById(R.id.tv_item_activities_label);
        TextView textLabel = (TextView) itemView.findViewById(R.id.item_title1);
        TextView priceText = (TextView) itemView.findViewById(R.id.item_price1);
        ImageView addToCartBtn = (ImageView) itemView.findViewById(R.id.iv_add_shopcat);

        // The square image side is a fraction of the screen width: 1080 / 3.8 = 284.2, truncated
        // to 284 px. The frame, image and shadow share that size, and the title gets the same
        // width.
        int size = (int) (activity.getScreenWidth() / 3.8);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(size, size);
        imgLayout.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        picntImage.setLayoutParams(rlParams);
        textureImage.setLayoutParams(rlParams);
        picntImage.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams
                .WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The promotion label sits in the bottom-right corner of the image frame, with a 10 px
        // margin on each side.
        labelParams.setMargins(10, 10, 10, 10);
        promoLabel.setLayoutParams(labelParams);
        textLabel.setPadding(0, 6, 0, 6);
        textLabel.getLayoutParams().width = size;
        textLabel.setText(goods.getGoodsName());

        if (!TextUtils.isEmpty(goods.getPrice())) {
            priceText.setVisibility(View.VISIBLE);
            priceText.setText(String.format(activity.getString(R.string.group_price), goods.getPrice()));
        } else {
            priceText.setVisibility(View.INVISIBLE);
        }

        String imageUrl;
        // The vendor-specific image URL is used only when the item has a vendor id and the
        // product's channelType is "Y"; otherwise the URL comes from the goods code alone. Both
        // request image 1 at size 200.
        if (!TextUtils.isEmpty(goods.getVendorId()) && "Y".equals(channelType)) {
            imageUrl = ImageUrlBuilder.buildImgMoreURI(goods.getGoodsCode(), goods.getVendorId(), 1, 200);
        } else {
            imageUrl = ImageUrlBuilder.buildImgURI(goods.getGoodsCode(), 1, 200);
        }

        // The label is shown only when both promotion id and info are non-empty; styleLabel still
        // hides it when the promotion type is empty.
        if (!TextUtils.isEmpty(goods.getPromotionId()) && !TextUtils.isEmpty(goods.getPromotionInfo())) {
            promoLabel.setVisibility(View.VISIBLE);
            styleLabel(promoLabel, goods.getPromotionInfo(), goods.getPromotionType());
        } else {
            promoLabel.setVisibility(View.INVISIBLE);
        }

        Meteor.with(SuningApplication.getInstance()).loadImage(imageUrl, picntImage);

        // Padding is 20 and 18 divided by density, so it shrinks on denser screens: at density 3
        // both truncate to 6 px on every side.
        itemView.setPadding((int) (20 / activity.getDeviceInfoService().density),
                (int) (18 / activity.getDeviceInfoService().density),
                (int) (20 / activity.getDeviceInfoService().density),
                (int) (18 / activity.getDeviceInfoService().density));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator navigator = new ActivityNavigator(activity);
                // Maps the item's count string to a detail page type: "3" gives "1", "4" to "6"
                // give "2", and anything else, including null, gives "0".
                String type = "0";
                if ("3".equals(goods.getCount())) {
                    type = "1";
                } else if ("4".equals(goods.getCount()) || "5".equals(goods.getCount()) || "6".equals(goods.getCount())) {
                    type = "2";
                }
                navigator.openGoodsDetailByProduct(goods.getVendorId(), goods.getGoodsCode(), "", "", type);
                // Both modes open the detail page first. Similarity mode then records 14000129
                // with prdid/shopid elements and the recknxy click string; plain mode records
                // 14000085 and the recappwhtj click string.
                if (similarityMode) {
                    StatisticsTools.setClickEvent("14000129");
                    reportCartClick(goods, index);
                    ClickStatHelper.trackClickElements("140", "1", "14000129", "addtocart", "prdid", goods.getGoodsCode(),
                            "shopid", goods.getShopCode());
                } else {
                    StatisticsTools.setClickEvent("14000085");
                    reportClick(goods, index);
                }

            }
        });

        // Exposure is recorded when the card is built, once per render, not when the card scrolls
        // into view.
        if (similarityMode) {
            reportExposure(goods, index);
        } else {
            reportExposureValue(goods, index);
        }

        // The cart button appears only when priceInfo.showCartIcon is set. The shop code is sent
        // as the vendor code, falling back to the vendor id when the shop code is empty.
        if (productDetail.priceInfo.showCartIcon) {
            addToCartBtn.setVisibility(View.VISIBLE);
            addToCartBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsTools.setClickEvent("14000230");
                    String vendorId = goods.getShopCode();
                    if (TextUtils.isEmpty(vendorId)) {
                        vendorId = goods.getVendorId();
                    }
                    addToShopCart(goods.getGoodsCode(), vendorId);
                }
            });
        } else {
            addToCartBtn.setVisibility(View.GONE);
        }
        return itemView;
    }

    /**
     * Builds the similarity-mode exposure string; empty parts become "null". For position 0,
     * vendor "V1", goods "G1" and empty handwork, it is "item_recknxy_1-1_V1_G1_null".
     */
    private void reportExposure(SuggestGoods goods, int position) {
        if (goods != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("item_recknxy_1-");
            sb.append(position + 1);
            sb.append("_");
            if (TextUtils.isEmpty(goods.getVendorId())) {
                sb.append("null");
            } else {
                sb.append(goods.getVendorId());
            }
            sb.append("_");
            if (TextUtils.isEmpty(goods.getGoodsCode())) {
                sb.append("null");
            } else {
                sb.append(goods.getGoodsCode());
            }
            sb.append("_");
            if (TextUtils.isEmpty(goods.getHandwork())) {
                sb.append("null");
            } else {
                sb.append(goods.getHandwork());
            }
            StatisticsTools.customEvent("exposure", "expvalue", sb.toString());
        }
    }

    /**
     * Builds the plain-mode click string as item_<product
     * code>_recappwhtj_1-<slot>_p_<vendor>_<goods>_<handwork>, with "null" for each empty part.
     */
    private void reportClick(SuggestGoods goods, int position) {
        if (goods != null) {
            position = position + 1;
            StringBuilder builder = new StringBuilder();
            builder.append("item_");
            if (productCode == null || TextUtils.isEmpty(productCode)) {
                builder.append("null");
            } else {
                builder.append(productCode);
            }
            builder.append("_");
            builder.append("recappwhtj");
            builder.append("_1-");
            builder.append(position);
            builder.append("_p_");
            String vendorId = goods.getVendorId();
            if (vendorId == null || TextUtils.isEmpty(vendorId)) {
                builder.append("null");
            } else {
                builder.append(vendorId);
            }
            builder.append("_");
            // This local shadows the productCode field. The field was already appended above; from
            // here on the name refers to the card's goods code.
            String productCode = goods.getGoodsCode();
            if (productCode == null || TextUtils.isEmpty(productCode)) {
                builder.append("null");
            } else {
                builder.append(productCode);
            }
            builder.append("_");
            if (TextUtils.isEmpty(goods.getHandwork())) {
                builder.append("null");
            } else {
                builder.append(goods.getHandwork());
            }
            StatisticsTools.customEvent("recommendation", "recappwhtj", builder.toString());
        }
    }

    /**
     * Builds the similarity click string in the same shape as reportClick, but with "recknxy" in
     * the middle, "none" for empty parts and the "recvalue" key.
     */
    private void reportCartClick(SuggestGoods goods, int position) {
        if (goods != null) {
            position = position + 1;
            StringBuilder builder = new StringBuilder();
            builder.append("item_");
            if (TextUtils.isEmpty(productCode)) {
                builder.append("none");
            } else {
                builder.append(productCode);
            }
            builder.append("_recknxy_1-");
            builder.append(position);
            builder.append("_p_");
            String vendorId = goods.getVendorId();
            if (TextUtils.isEmpty(vendorId)) {
                builder.append("none");
            } else {
                builder.append(vendorId);
            }
            builder.append("_");
            String productCode = goods.getGoodsCode();
            if (productCode == null || TextUtils.isEmpty(productCode)) {
                builder.append("none");
            } else {
                builder.append(productCode);
            }
            builder.append("_");
            if (TextUtils.isEmpty(goods.getHandwork())) {
                builder.append("none");
            } else {
                builder.append(goods.getHandwork());
            }
            StatisticsTools.customEvent("recommendation", "recvalue", builder.toString());
        }
    }

    /**
     * Header-only state: keeps the header visible but removes its arrow and click listener,
     * empties the card layout, and hides cards, tags and the bottom line. The header text uses
     * updateHeaderTitle's non-cart wording. Nothing happens without a card layout.
     */
    private void hideRecommend() {
        if (views.guessLikeLayout == null) {
            return;
        }

        views.placeholderText1.setVisibility(View.VISIBLE);
        views.noStoreView.setVisibility(View.VISIBLE);
        views.noStoreView.setTag(Integer.valueOf(View.VISIBLE));
        views.noStoreContent.setCompoundDrawables(null, null, null, null);
        views.noStoreContent.setOnClickListener(null);
        views.bottomLine.setVisibility(View.GONE);
        views.guessLikeLayout.removeAllViews();
        views.guessLikeScroll.setVisibility(View.GONE);
        views.recommendLayout.setVisibility(View.GONE);
        views.guessLikeLabel.setVisibility(View.GONE);
        views.guessLikeTitle.setVisibility(View.GONE);
        views.placeholderView3.setVisibility(View.GONE);
        updateHeaderTitle();
    }

    /**
     * Adds one item through the activity's "shop_cart" service; if there is no such service, no
     * request is sent and no toast is shown.
     */
    private void addToShopCart(String productCode, String vendorCode) {
        CartService cartService = (CartService) activity.getService("shop_cart");
        if (cartService != null) {
            cartService.addItemToCart(null, new CartItem(vendorCode, productCode), new CartService.CartAddCallback() {
                @Override
                public void onResult(CartResponse response) {
                    if (response != null) {
                        // Success is the string "Y"; on success the handler, if set, gets bundle
                        // 1002 with no data. A null response shows no toast at all.
                        if ("Y".equals(response.isSuccess)) {
                            activity.displayToast(activity.getString(R.string.add_shopcart_success));
                            if (cartHandler != null) {
                                cartHandler.deliverBundle(1002, null);
                            }
                        } else {
                            activity.displayToast(activity.getString(R.string.rush_addcart_failed));
                        }
                    }
                }
            });
        }
    }

    /**
     * Promotion type "104" selects act_commodity_cx_hwg, any other non-empty type selects
     * act_commodity_cx_activity, and an empty type hides the label.
     */
    private void styleLabel(TextView label, String promotionInfo, String promotionType) {
        if (!TextUtils.isEmpty(promotionType)) {
            label.setVisibility(View.VISIBLE);
            if ("104".equals(promotionType)) {
                styleLabel(label, promotionInfo, R.drawable.act_commodity_cx_hwg);
            } else {
                styleLabel(label, promotionInfo, R.drawable.act_commodity_cx_activity);
            }
        } else {
            label.setVisibility(View.GONE);
        }
    }

    /**
     * The third argument goes straight to setBackgroundResource. Padding is 5 dp horizontally and
     * 2 dp vertically, and text size 22 is applied through ScreenAdapter.
     */
    private void styleLabel(TextView label, String text, int height) {
        label.setBackgroundResource(height);
        label.setText(text);
        label.setPadding(DimenUtils.dip2px(activity, 5), DimenUtils.dip2px(activity, 2),
                DimenUtils.dip2px(activity, 5), DimenUtils.dip2px(activity, 2));
        ScreenAdapter.getInstance().setTextSize(label, 22);
    }

    /**
     * Builds the plain-mode exposure string
     * "item_recappwhtj_1-<slot>_<vendor>_<goods>_<handwork>", with "null" for empty parts, sent
     * under the "recvalue" key.
     */
    private void reportExposureValue(SuggestGoods goods, int index) {
        if (goods != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("item_recappwhtj");
            sb.append("_1-");
            sb.append(index + 1);
            sb.append("_");
            if (TextUtils.isEmpty(goods.getVendorId())) {
                sb.append("null");
            } else {
                sb.append(goods.getVendorId());
            }
            sb.append("_");
            if (TextUtils.isEmpty(goods.getGoodsCode())) {
                sb.append("null");
            } else {
                sb.append(goods.getGoodsCode());
            }
            sb.append("_");
            if (TextUtils.isEmpty(goods.getHandwork())) {
                sb.append("null");
            } else {
                sb.append(goods.getHandwork());
            }
            StatisticsTools.customEvent("exposure", "recvalue", sb.toString());
        }
    }

    /**
     * Entry point for plain mode. A null model, missing price info or promotionFlag "Y" hides the
     * section and returns without changing the mode. directRecommend "Y" shows a static header
     * with no arrow and no click action; otherwise applySimilarityMode(false) runs.
     */
    public void setData(GoodsDetailModel detail) {
        productDetail = detail;
        if (productDetail == null || productDetail.priceInfo == null || "Y".equals(productDetail.priceInfo.promotionFlag)) {
            views.noStoreView.setVisibility(View.GONE);
            views.placeholderText1.setVisibility(View.GONE);
            views.noStoreView.setTag(Integer.valueOf(View.GONE));
            return;
        }
        views.noSellRecommend.setVisibility(View.GONE);
        CommodityInfo info = detail.priceInfo;
        productCode = info.productCode;
        String shop = info.displayCode;
        channelType = info.channelType;
        // The arrow is cleared here and set again only when cards, tags or the sub panel later
        // show the section.
        views.noStoreContent.setCompoundDrawables(null, null, null, null);
        if ("Y".equals(productDetail.priceInfo.directRecommend)) {
            views.guessLikeScroll.setVisibility(View.GONE);
            views.noStoreContent.setOnClickListener(null);
            views.placeholderText1.setVisibility(View.VISIBLE);
            views.noStoreView.setVisibility(View.VISIBLE);
            views.noStoreView.setTag(Integer.valueOf(View.VISIBLE));
            updateHeaderTitle();
        } else {
            applySimilarityMode(false);
        }
    }

    /**
     * Resets the header tag to "open" and re-attaches its click listener before rendering.
     * Similarity mode renders bundleList at once. Plain mode renders nothing itself and only binds
     * the sub panel when useSubPanel is set.
     */
    private void applySimilarityMode(boolean enabled) {
        similarityMode = enabled;
        views.noStoreContent.setOnClickListener(this);
        views.noStoreContent.setTag("open");
        if (similarityMode) {
            showDefaultRecommend();
        } else {
            if (productDetail.priceInfo.useSubPanel) {
                if (subPanel == null) {
                    subPanel = new NoSellRecommendView(activity, cartHandler);
                    subPanel.setListener(panelListener);
                }
                subPanel.bind(productDetail.priceInfo, productDetail.attrMap);
            }
        }
    }

    /**
     * Similarity cards come from the model's bundleList, not from the 4097 task, which only feeds
     * the tag row.
     */
    private void showDefaultRecommend() {
        renderProducts(productDetail.bundleList);
    }

    private void showBlockList(List<EvaluateTag> tags) {
        // A null or empty tag list clears and hides the tag row but leaves the rest of the section
        // as it is.
        if (tags == null || tags.size() <= 0) {
            views.guessLikeLabel.removeAllViews();
            views.guessLikeLabel.setVisibility(View.GONE);
            return;
        }

        StatisticsTools.setClickEvent("14000223");
        views.guessLikeLabel.removeAllViews();
        // The old adapter is cleared and dropped before a new one is built from tags at the end of
        // the method.
        if (blockAdapter != null) {
            blockAdapter.clearTags();
            blockAdapter = null;
        }

        views.placeholderText1.setVisibility(View.VISIBLE);
        views.noStoreView.setVisibility(View.VISIBLE);
        views.noStoreView.setTag(Integer.valueOf(View.VISIBLE));
        views.placeholderView3.setVisibility(View.VISIBLE);
        views.bottomLine.setVisibility(View.VISIBLE);
        views.recommendLayout.setVisibility(View.VISIBLE);
        views.guessLikeTitle.setVisibility(View.VISIBLE);
        views.guessLikeLabel.setVisibility(View.VISIBLE);
        views.recommendLayout.setVisibility(View.VISIBLE);
        // Tags wrap to at most two lines, and a click on any tag goes to blockClickListener.
        views.guessLikeLabel.setMaxLine(2);
        views.guessLikeLabel.setOnBlockItemClickListener(blockClickListener);

        ClickStatHelper.trackExposure("140", "1", "14000193");

        updateHeaderTitleInCart();

        Drawable arrowUp;
        // Follows the same icon and slide-in rule as renderProducts: similarity mode uses
        // commodity_header_close and animates only from the "close" state.
        if (similarityMode) {
            arrowUp = activity.getResources().getDrawable(R.drawable.commodity_header_close);
            if ("close".equals(views.noStoreContent.getTag())) {
                playExpandAnimation();
            }
        } else {
            arrowUp = activity.getResources().getDrawable(R.drawable.white_trangel_down_bg);
        }
        if (arrowUp != null) {
            arrowUp.setBounds(0, 0, arrowUp.getMinimumWidth(), arrowUp.getMinimumHeight());
        }
        views.noStoreContent.setCompoundDrawables(null, null, arrowUp, null);

        blockAdapter = new EvaluateTagAdapter(activity, tags);
        views.guessLikeLabel.setAdapter(blockAdapter);
    }

    /**
     * Opens the recommendation list for the clicked tag, passing its key and value, the current
     * product code, scene ids "11-57" and a count of "20". The position indexes recommendItems,
     * the same list given to the adapter.
     */
    private final BlockView.OnBlockItemClickListener blockClickListener = new BlockView.OnBlockItemClickListener() {
        @Override
        public void onBlockItemClick(View view, int position) {
            StatisticsTools.setClickEvent("14000193");
            ClickStatHelper.trackClick("140", "1", "14000193");
            Intent intent = new Intent(activity, CommodityRecommendActivity.class);
            intent.putExtra("parameter", recommendItems.get(position).getKey());
            intent.putExtra("labelname", recommendItems.get(position).getValue());
            intent.putExtra("productCode", productCode);
            intent.putExtra("sceneIds", "11-57");
            intent.putExtra("mCount", "20");
            activity.startActivity(intent);
        }
    };
}
