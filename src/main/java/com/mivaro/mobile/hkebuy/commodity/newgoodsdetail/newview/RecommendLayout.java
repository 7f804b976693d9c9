/*
 * Shows up to six recommended products as cards in two rows of three, inside an inflated container
 * layout. setaData stores the list and display options and clears the drawn flag, then the next
 * onLoadViewListener call builds the cards. Each card shows image, name, price, an optional rank
 * and promotion label, and an optional add-to-cart button. Clicking a card opens goods detail. The
 * int type picks which statistics strings each card sends on exposure and click. pagerCount shifts
 * every reported position by six per page.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.commonview.shape.RoundImageView;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.commodity.home.custom.BundleCallback;
import com.mivaro.mobile.hkebuy.commodity.home.model.SuggestProduct;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper.ImageUrlUtils;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartResponse;
import com.mivaro.mobile.hkebuy.util.ClickStatHelper;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.DimenUtils;

import java.util.List;

public class RecommendLayout extends LinearLayout {

    /**
     * The hosting activity, set only in init. It supplies density, screen width, strings, the cart
     * service and toasts.
     */
    private SuningActivity mContext;
    //推荐追加操作
    private BundleCallback mIGoodsDetailCallback;

    /**
     * 类型： 0,表示无类型; 1,追加商铺; 2,相似款 3,购买了该商品的用户又购买
     */
    private int type = 0;
    /**
     * First row holds list items 0 to 2.
     */
    private LinearLayout llRecommendLayoutone;
    /**
     * Second row holds list items 3 to 5.
     */
    private LinearLayout llRecommendLayouttwo;
    /** 推荐的商品列表 */
    private List<SuggestProduct> mRecommendList;
    /**
     * Used only in click statistics strings. Two of the builders write "none" in its place when it
     * is empty.
     */
    private String productCode;
    /**
     * Cleared by setaData and set by onLoadViewListener, so the cards are built at most once per
     * setaData call.
     */
    private boolean isShowed = false;
    /**
     * Only has an effect when type is 3, where it turns on rank labels 1 to 3.
     */
    private boolean isFirstSort = false;

    /**
     * 是否需要展示添加购物车按钮
     */
    private boolean isNeedShow = false;
    /**
     * 闪购标识
     */
    private String omFlag;
    /**
     * Page number used to offset reported positions: index = (pagerCount - 1) * 6 + position + 1.
     * For example, page 2 at position 4 gives 6 + 5 = 11.
     */
    private int pagerCount = 1;
    /**
     * Picks between the two card layouts in initChildLayout.
     */
    private boolean isHwg;


    /**
     * This constructor does not call init, so mContext and both rows stay null. clearData checks
     * the rows for null.
     */
    public RecommendLayout(Context context) {
        super(context);
    }

    /**
     * The callback is stored before init. It is told with code 1002 after a successful add to
     * cart.
     */
    public RecommendLayout(SuningActivity context, BundleCallback mIGoodsDetailCallback) {
        super(context);
        this.mIGoodsDetailCallback = mIGoodsDetailCallback;
        init(context);
    }

    /**
     * 组建展示推荐所有界面
     */
    private void init(SuningActivity context) {
        this.mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's own layout params are not applied. addView then
        // gives it MATCH_PARENT on both axes.
        View convertView = layoutInflater.inflate(
                R.layout.act_goodsdetail_recommend_layout, null);
        addView(convertView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        initLayout(convertView);
    }

    /**
     * 控件绑定
     */
    private void initLayout(View convertView) {
        llRecommendLayoutone = (LinearLayout) convertView.findViewById(R.id.gv_recommend_layout_one);
        llRecommendLayouttwo = (LinearLayout) convertView.findViewById(R.id.gv_recommend_layout_two);
        // 11dp side padding on each row, converted with density. At density 3 this is 33px per
        // side. It is part of the 22dp subtracted in initChildLayout's width.
        llRecommendLayoutone.setPadding((int) (11 * mContext.getDeviceInfoService().density), 0, (int) (11 * mContext.getDeviceInfoService().density), 0);
        llRecommendLayouttwo.setPadding((int) (11 * mContext.getDeviceInfoService().density), 0, (int) (11 * mContext.getDeviceInfoService().density), 0);
    }

    /**
     * Only removes the card views. The list and isShowed are kept, so onLoadViewListener will not
     * rebuild until setaData is called again.
     */
    public void clearData() {
        if (llRecommendLayoutone != null) {
            llRecommendLayoutone.removeAllViews();
        }
        if (llRecommendLayouttwo != null) {
            llRecommendLayouttwo.removeAllViews();
        }
    }

    /**
     * Splits the list between the rows and caps each row at three. Five items give 3 + 2. Eight
     * items give 3 + 3, and items 6 and 7 are not shown. Two items give 2 + 0. Needs a non-null
     * list, since size() is read directly.
     */
    private void showData() {
        llRecommendLayoutone.removeAllViews();
        llRecommendLayouttwo.removeAllViews();
        int sum = mRecommendList.size();
        int rowTwoCount = 0;
        if (sum > 3) {
            rowTwoCount = sum - 3;
        } else {
            rowTwoCount = 0;
        }
        if (rowTwoCount > 3) {
            rowTwoCount = 3;
        }
        if (sum > 3) {
            sum = 3;
        }
        for (int i = 0; i < sum; i++) {
            llRecommendLayoutone.addView(initChildLayout(i));
        }
        for (int j = 0; j < rowTwoCount; j++) {
            // Offset by 3 so the second row builds list indices 3, 4 and 5.
            llRecommendLayouttwo.addView(initChildLayout(j + 3));
        }
    }

    /**
     * Builds one card for a list index. If the index is past the list end, the inflated card is
     * returned with sizes set but no data, listeners or exposure.
     */
    private View initChildLayout(final int position) {
        View convertView = null;
        if (!isHwg) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.commodity_remmoed_adapter_layout, null);
        } else {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.commodity_remmoed_hwg_adapter_layout, null);
        }

        RelativeLayout imgLayout_id = (RelativeLayout) convertView
                .findViewById(R.id.rl_imglayout_id);
        RoundImageView item_image1 = (RoundImageView) convertView
                .findViewById(R.id.item_image1);
        View item_img_shadow = convertView.findViewById(R.id.item_img_shadow);
        TextView tv_item_activities_label = (TextView) convertView.findViewById(R.id.tv_item_activities_label);
        TextView tv_item_sort_label = (TextView) convertView.findViewById(R.id.tv_item_sort_label);
        TextView item_title1 = (TextView) convertView.findViewById(R.id.item_title1);
        TextView item_price1 = (TextView) convertView.findViewById(R.id.item_price1);
        ImageView iv_add_shopcat = (ImageView) convertView.findViewById(R.id.iv_add_shopcat);
        // Card width is (screenWidth - 76dp) / 3. 22dp is the two 11dp row paddings, and 54dp is
        // the 9dp padding on both sides of three cards. At 1080px and density 3: (1080 - 66 - 162)
        // / 3 = 284.
        int itemWidth = (int) (mContext.getScreenWidth() - (22 * mContext.getDeviceInfoService().density + 54 * mContext.getDeviceInfoService().density)) / 3;

        item_image1.setRoundRadius(4 * mContext.getDeviceInfoService().density);
        // One params object, a square of itemWidth with a 2dp top margin, is given to both the
        // image and its shadow. That way the two overlap exactly.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        imgLayout_id.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));

        layoutParams.setMargins(0, (int) (2 * mContext.getDeviceInfoService().density), 0, 0);
        item_image1.setLayoutParams(layoutParams);
        item_img_shadow.setLayoutParams(layoutParams);
        item_image1.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams tvActivitiesLabelLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvActivitiesLabelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tvActivitiesLabelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // These margins are raw pixels, not dp.
        tvActivitiesLabelLayoutParams.setMargins(10, 10, 10, 10);
        tv_item_activities_label.setLayoutParams(tvActivitiesLabelLayoutParams);

        // Title and price heights scale with card width. At 284px the title is 284 * 9 / 20 = 127
        // and the price is 284 * 3 / 13 = 65.
        item_title1.setLayoutParams(new LayoutParams(itemWidth, itemWidth * 9 / 20));
        item_price1.getLayoutParams().height = itemWidth * 3 / 13;
        if (mRecommendList != null && mRecommendList.size() > position) {
            final SuggestProduct product = mRecommendList.get(position);
            //排序组前3个推荐商品带排名
            if (type == 3 && isFirstSort && position <= 2) {
                tv_item_sort_label.setVisibility(View.VISIBLE);
                tv_item_sort_label.setText(String.valueOf(position + 1));
            } else {
                tv_item_sort_label.setVisibility(View.GONE);
            }
            item_title1.setText(product.getGoodsName());
            // An empty price is made INVISIBLE rather than GONE, so it keeps its space and cards
            // stay aligned.
            if (TextUtils.isEmpty(product.getPrice())) {
                item_price1.setVisibility(View.INVISIBLE);
            } else {
                item_price1.setVisibility(View.VISIBLE);
                item_price1.setText(String.format(mContext.getString(R.string.group_price), product.getPrice()));
            }

            String imageUrl;
            // With omFlag "Y" and a vendor ID present, the image URL uses the vendor ID. Otherwise
            // it uses the shop code. The goods code and other arguments are the same in both
            // cases.
            if (!TextUtils.isEmpty(product.getVendorId()) && ("Y".equals(omFlag))) {//Y代表闪购该商品
                imageUrl = ImageUrlUtils.buildImageUrl(product.getVendorId(), product.getGoodsCode(),
                        1, 200, "");
            } else {
                imageUrl = ImageUrlUtils.buildImageUrl(product.getShopCode(), product.getGoodsCode(),
                        1, 200, "");
            }
            Meteor.with(mContext).loadImage(imageUrl, item_image1);

            //活动信息
            if (!TextUtils.isEmpty(product.getPromotionInfo())) {
                tv_item_activities_label.setVisibility(View.VISIBLE);
                showPromotionInfo(tv_item_activities_label, product.getPromotionInfo(), product.getPromotionType());
            } else {
                tv_item_activities_label.setVisibility(View.INVISIBLE);
            }


            // 9dp padding on every side. The horizontal part matches the 54dp taken from the width
            // above.
            convertView.setPadding((int) (9 * mContext.getDeviceInfoService().density), (int) (9 * mContext.getDeviceInfoService().density), (int) (9 * mContext.getDeviceInfoService().density), (int) (9 * mContext.getDeviceInfoService().density));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //商品详情页跳转商品详情入口
                    ActivityNavigator activityNavigator = new ActivityNavigator(mContext);
                    // This local type shadows the field. productType "3" maps to "1", "4"/"5"/"6"
                    // map to "2", and anything else, including null, maps to "0". The product is
                    // the one captured when this card was built.
                    String type = "";
                    if ("3".equals(product.getProductType())) {
                        type = "1";
                    } else if ("4".equals(product.getProductType()) ||
                            "5".equals(product.getProductType()) ||
                            "6".equals(product.getProductType())) {
                        type = "2";
                    } else {
                        type = "0";
                    }
                    // Detail is opened by vendor ID and goods code, never by shop code, with the
                    // two middle arguments empty.
                    activityNavigator.openGoodsDetailByProduct(product.getVendorId(), product.getGoodsCode(),
                            "", "", type);
                    // The source is recorded before the click statistics are sent.
                    SuningApplication.getInstance().getSaleService().setOneLevelSource(mContext.getString(R.string.cp_goods_detial_recommend));
                    onclickStastics(position);
                }
            });
            // The add-to-cart button is shown and wired only when isNeedShow was set in setaData.
            if (isNeedShow) {
                iv_add_shopcat.setVisibility(View.VISIBLE);
                iv_add_shopcat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsTools.setClickEvent("14000230");
                        //直接加入购物车
                        String Shopcode = product.getShopCode();
                        if (TextUtils.isEmpty(Shopcode)) {
                            Shopcode = product.getVendorId();
                        }
                        addShopCart(product.getGoodsCode(), Shopcode);

                    }
                });
            } else {
                iv_add_shopcat.setVisibility(View.GONE);
            }
            // Exposure is reported when the card is built, not when it scrolls into view.
            onExposureSet(position);
        }
        return convertView;
    }

    /**
     * 当显示的商品的热度角标
     */
    private void showPromotionInfo(TextView activitiesLabel, String promotionInfo, String promotionTypes) {

        // Promotion type "104" gets one background and any other non-empty type gets the other. An
        // empty type hides the label entirely.
        if (!TextUtils.isEmpty(promotionTypes)) {
            activitiesLabel.setVisibility(View.VISIBLE);
            if ("104".equals(promotionTypes)) {
                setProTypeBackground(activitiesLabel, promotionInfo, R.drawable.act_commodity_cx_hwg);
            } else {//普通系列
                setProTypeBackground(activitiesLabel, promotionInfo, R.drawable.act_commodity_cx_activity);
            }

        } else {
            activitiesLabel.setVisibility(View.GONE);
        }
    }

    /**
     * 商品列表对应位置角标背景.
     *
     * @param childView 当前item
     * @param langText  角标中文内容
     * @param resId     背景
     */
    private void setProTypeBackground(TextView childView, String langText, int resId) {
        childView.setBackgroundResource(resId);
        childView.setText(langText);
        // 5dp horizontal and 2dp vertical padding around the label text.
        childView.setPadding(DimenUtils.dip2px(mContext, 5.00f), DimenUtils.dip2px(mContext, 2.00f),
                DimenUtils.dip2px(mContext, 5.00f), DimenUtils.dip2px(mContext, 2.00f));
        // The value 22 is passed through the screen adapter rather than set directly on the view.
        ScreenAdapter.getInstance().setTextSize(childView, 22);
    }


    /**
     * 推荐商品曝光
     */
    private void baoGuangStastics(int position, SuggestProduct product) {
        StatisticsTools.customEvent("exposure", "expvalue",
                "item_reckjxdpn_1-" + position + "_" + product.getVendorId() + "_" + product.getGoodsCode() + "_" + product.getHandwork());
    }

    /**
     * 带排序组的推荐
     */
    private void baoSortStastics(int position, SuggestProduct product) {
        //- 埋点推荐商品曝光-hksjy_rechkcnxh4_
        StatisticsTools.customEvent("exposure", "expvalue",
                " hksjy_rechkcnxh4_1-" + position + "_" + product.getVendorId() + "_" + product.getGoodsCode() + "_" + product.getHandwork());
    }

    /**
     * 加入购物车方法
     */
    private void addShopCart(String mPartNumber, String vendercode) {
        // Looks up the cart service by the "shop_cart" key. If none is returned, nothing happens
        // and no toast is shown.
        CartService cartService = (CartService) mContext.getService("shop_cart");
        if (null != cartService) {
            // The new cart item pairs the store code with the goods code. The first argument is
            // passed as null.
            cartService.addItemToCart(null, new CartItem(vendercode, mPartNumber), new CartService.CartAddCallback() {
                @Override
                public void onResult(CartResponse cartResponse) {
                    // A null response gives no feedback. Only isSuccess "Y" counts as success,
                    // which shows a toast and sends code 1002 with a null bundle. Any other value
                    // shows the failure toast.
                    if (null != cartResponse) {
                        if ("Y".equals(cartResponse.isSuccess)) {
                            mContext.displayToast(mContext.getString(R.string.add_shopcart_success));
                            if (mIGoodsDetailCallback != null) {
                                mIGoodsDetailCallback.deliverBundle(1002, null);
                            }
                        } else {
                            mContext.displayToast(mContext.getString(R.string.rush_addcart_failed));
                        }
                    }
                }
            });

        }
    }

    /**
     * 填充数据
     */
    public void setaData(List<SuggestProduct> mList, String productCode, String omFlag, int type, boolean isFirstSort, boolean isNeedShow, boolean isHwg, int pagerCount) {
        // Stores options and data but draws nothing. Because isShowed is cleared, the next
        // onLoadViewListener call rebuilds the cards.
        this.type = type;
        this.pagerCount = pagerCount;
        this.isNeedShow = isNeedShow;
        this.isFirstSort = isFirstSort;
        this.isHwg = isHwg;
        // The previous list is emptied in place before the new one is stored. A caller still
        // holding that list object sees it empty, unless the same list is passed back in.
        if (mRecommendList != null && mRecommendList != mList) {
            mRecommendList.clear();
        }
        this.mRecommendList = mList;
        this.productCode = productCode;
        this.omFlag = omFlag;
        isShowed = false;
    }

    /**
     * 懒加载数据
     */
    public void onLoadViewListener() {
        // Only the first call after setaData builds the cards. Later calls do nothing until
        // setaData runs again.
        if (!isShowed) {
            isShowed = true;
            showData();
        }
    }

    /**
     * 推荐商品/可能想要购买的商品
     */
    private void onRecommendation(SuggestProduct suggestProduct, int position) {
        // Builds "hksjy_<productCode>_recbuybuy_1-<index>_p_<vendor>_<goods>_<handwork>", writing
        // "null" for each empty field. productCode is appended as is, so a null value shows as
        // "null".
        if (null != suggestProduct) {
            StringBuilder sb = new StringBuilder("hksjy_");
            sb.append(productCode);
            sb.append("_recbuybuy_");
            sb.append("1-");
            sb.append(position);
            sb.append("_p_");
            if (TextUtils.isEmpty(suggestProduct.getVendorId())) {
                sb.append("null");
            } else {
                sb.append(suggestProduct.getVendorId());
            }
            sb.append("_");
            if (TextUtils.isEmpty(suggestProduct.getGoodsCode())) {
                sb.append("null");
            } else {
                sb.append(suggestProduct.getGoodsCode());
            }
            sb.append("_");
            if (TextUtils.isEmpty(suggestProduct.getHandwork())) {
                sb.append("null");
            } else {
                sb.append(suggestProduct.getHandwork());
            }

            StatisticsTools.customEvent("recommendation", "recvalue", sb.toString());

        }
    }

    /**
     * 商品点击事件埋点
     */
    private void onclickStastics(int position) {
        // Click statistics by type, using the paged index. When the position is outside the list
        // or type is 0, setClickEvent is still called with an empty id.
        String eventId = "";
        if (mRecommendList != null && mRecommendList.size() > position) {
            if (type == 1) {//追加到商品详情底部追加进去的店铺商品推荐
                shopOnclickRecommendation(mRecommendList.get(position), (pagerCount - 1) * 6 + position + 1);
                eventId = "14000054";
            } else if (type == 2) {//相似搭配
                shopOnclickSortRecommendation(mRecommendList.get(position), (pagerCount - 1) * 6 + position + 1);
                SuggestProduct product = mRecommendList.get(position);
                // The event id grows with the raw row position, not the paged index. Position 0
                // gives "14000194" and position 5 gives "14000199". An empty handwork value is
                // reported as "rec".
                ClickStatHelper.trackClickDetailed("140", "19", "14000" + (position + 194),
                        "prd",
                        "prdid", product.getGoodsCode(),
                        "shopid", product.getShopCode(),
                        "recvalue", TextUtils.isEmpty(product.getHandwork()) ? "rec" : product.getHandwork());

                eventId = "14000134";
            } else if (type == 3) {//购买了该商品的用户又购买
                onRecommendation(mRecommendList.get(position), (pagerCount - 1) * 6 + position + 1);
                eventId = "14000066";
            }
        }
        StatisticsTools.setClickEvent(eventId);
    }

    /**
     * 商品曝光
     */
    private void onExposureSet(int position) {
        // The flag is stored on the product object itself. Redrawing the same list, or passing the
        // same list back to setaData, does not report those products again.
        if (mRecommendList != null && mRecommendList.size() > position) {
            SuggestProduct suggestProduct = mRecommendList.get(position);
            // 每个商品只曝光一次
            if (suggestProduct != null && !suggestProduct.isFlag()) {
                suggestProduct.setFlag(true);

                if (type == 1) {//追加到商品详情底部追加进去的店铺商品推荐
                    onShopExposure((pagerCount - 1) * 6 + position + 1, suggestProduct);
                } else if (type == 2) {//相似搭配
                    baoSortStastics((pagerCount - 1) * 6 + position + 1, suggestProduct);

                    SuggestProduct product = mRecommendList.get(position);
                    // Uses the same id scheme as the click in onclickStastics, based on the raw
                    // position.
                    ClickStatHelper.trackExposureDetailed("140", "19", "14000" + (position + 194),
                            "prd",
                            "prdid", product.getGoodsCode(),
                            "shopid", product.getShopCode(),
                            "recvalue", TextUtils.isEmpty(product.getHandwork()) ? "rec" : product.getHandwork());
                } else if (type == 3) {//购买了该商品的用户又购买
                    onExposure((pagerCount - 1) * 6 + position + 1, suggestProduct);
                }
            }

        }
    }

    /**
     * 购买了该商品的用户又购买的模块曝光
     */
    private void onExposure(int index, SuggestProduct suggestProduct) {
        // Builds "hksjy_rechkrxb_1-<index>_<vendor>_<goods>_<handwork>". Unlike the click strings,
        // it has no product code and no "_p_" segment. Empty fields become "null".
        if (null != suggestProduct) {
            StringBuilder sb = new StringBuilder("hksjy_");
            sb.append("rechkrxb_");
            sb.append("1-");
            sb.append(index);
            sb.append("_");
            if (TextUtils.isEmpty(suggestProduct.getVendorId())) {
                sb.append("null");
            } else {
                sb.append(suggestProduct.getVendorId());
            }
            sb.append("_");
            if (TextUtils.isEmpty(suggestProduct.getGoodsCode())) {
                sb.append("null");
            } else {
                sb.append(suggestProduct.getGoodsCode());
            }
            sb.append("_");
            if (TextUtils.isEmpty(suggestProduct.getHandwork())) {
                sb.append("null");
            } else {
                sb.append(suggestProduct.getHandwork());
            }
            StatisticsTools.customEvent("exposure", "expvalue", sb.toString());
        }
    }

    /**
     * 追加到商品详情底部追加进去的店铺商品曝光
     */
    private void onShopExposure(int index, SuggestProduct suggestProduct) {
        if (null != suggestProduct) {
            //埋点 hksjy_rechkxsms_1-推荐位编码_店铺编码_商品编码_推荐码
            StringBuilder builder = new StringBuilder("hksjy_rechkxsms_").append("1-").append(index).append("_");
            // An empty vendor ID becomes "null". An 8-character ID is left-padded to 10 with "00",
            // so "12345678" becomes "0012345678". Other lengths are sent unchanged.
            String vendorId = suggestProduct.getVendorId();
            if (TextUtils.isEmpty(vendorId)) {
                vendorId = "null";
            } else if (vendorId.length() == 8) {
                vendorId = "00" + vendorId;
            }
            builder.append(vendorId);
            builder.append("_");
            if (TextUtils.isEmpty(suggestProduct.getGoodsCode())) {
                builder.append("null");
            } else {
                builder.append(suggestProduct.getGoodsCode());
            }
            builder.append("_");
            if (TextUtils.isEmpty(suggestProduct.getHandwork())) {
                builder.append("null");
            } else {
                builder.append(suggestProduct.getHandwork());
            }
            StatisticsTools.customEvent("exposure", "expvalue", builder.toString());
        }
    }

    /**
     * 追加到商品详情底部的店铺商品
     */
    private void shopOnclickRecommendation(SuggestProduct suggestProduct, int position) {
        // Builds "hksjy_<productCode or none>_rechkjgtj_1-<index>_p_<vendor>_<goods>_<handwork>",
        // writing "null" for each empty product field.
        if (null != suggestProduct) {
            StringBuilder sb = new StringBuilder("hksjy_");
            if (TextUtils.isEmpty(productCode)) {
                sb.append("none");
            } else {
                sb.append(productCode);
            }
            sb.append("_rechkjgtj_");
            sb.append("1-");
            sb.append(position);
            sb.append("_p_");
            if (TextUtils.isEmpty(suggestProduct.getVendorId())) {
                sb.append("null");
            } else {
                sb.append(suggestProduct.getVendorId());
            }
            sb.append("_");
            if (TextUtils.isEmpty(suggestProduct.getGoodsCode())) {
                sb.append("null");
            } else {
                sb.append(suggestProduct.getGoodsCode());
            }
            sb.append("_");
            if (TextUtils.isEmpty(suggestProduct.getHandwork())) {
                sb.append("null");
            } else {
                sb.append(suggestProduct.getHandwork());
            }

            StatisticsTools.customEvent("recommendation", "recvalue", sb.toString());

        }
    }

    /**
     * 相似款推荐点击埋点
     */
    private void shopOnclickSortRecommendation(SuggestProduct suggestProduct, int position) {
        // Same layout as shopOnclickRecommendation, but with the "_rechkcnxh4_" segment. It is
        // used for type 2 clicks.
        if (null != suggestProduct) {
            StringBuilder sb = new StringBuilder("hksjy_");
            if (TextUtils.isEmpty(productCode)) {
                sb.append("none");
            } else {
                sb.append(productCode);
            }
            sb.append("_rechkcnxh4_");
            sb.append("1-");
            sb.append(position);
            sb.append("_p_");
            if (TextUtils.isEmpty(suggestProduct.getVendorId())) {
                sb.append("null");
            } else {
                sb.append(suggestProduct.getVendorId());
            }
            sb.append("_");
            if (TextUtils.isEmpty(suggestProduct.getGoodsCode())) {
                sb.append("null");
            } else {
                sb.append(suggestProduct.getGoodsCode());
            }
            sb.append("_");
            if (TextUtils.isEmpty(suggestProduct.getHandwork())) {
                sb.append("null");
            } else {
                sb.append(suggestProduct.getHandwork());
            }

            StatisticsTools.customEvent("recommendation", "recvalue", sb.toString());

        }
    }


}
