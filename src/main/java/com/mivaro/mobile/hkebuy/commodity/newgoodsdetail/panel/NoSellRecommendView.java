/*
 * Builds the panel shown for a commodity that cannot be bought directly. It offers four kinds of
 * alternatives: a same-style item, up to two buyable variants, a horizontal strip of similar
 * goods, and an offline store with a shopping guide. The constructor looks up all views once.
 * bind() then stores the product and tag map, hides every section, computes variant suggestions
 * into a fresh NoSellModel, and fills each section in a fixed order. A shared counter of shown
 * sections decides whether the panel and its placeholder appear, and it caps the store section.
 * Clicks open goods detail or the store-buy screen, add to the cart, or expand and collapse the
 * similar-goods strip, and each click is reported through StatisticsTools.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.commonview.CircleImageView;
import com.mivaro.mobile.commonview.shape.RoundImageView;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.commodity.home.custom.BundleCallback;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.ItemOptionInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.ItemRelation;
import com.mivaro.mobile.hkebuy.commodity.home.model.SuggestGoods;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener.LoadingListener;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.MoreSellItem;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.NoSellModel;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartResponse;
import com.mivaro.mobile.hkebuy.util.StoreDynamicLauncher;
import com.mivaro.mobile.hkebuy.util.TextFormatUtil;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.service.ebuy.ImageUrlBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the fixed section views; each item in the similar-goods strip
 * gets its own anonymous listeners instead.
 */
class NoSellRecommendView implements View.OnClickListener {
    /**
     * Set by bind() and null before it; supplies the attribute lists, relations, part number and
     * shopName used for suggestions, and the data for the store-buy intent.
     */
    private CommodityInfo product;
    private final SuningActivity activity;
    private LoadingListener listener;
    /**
     * Replaced on every bind(); computeRecommendations() writes only its moreSellItems, while the
     * fill methods read its other fields to decide which sections appear.
     */
    private NoSellModel sellModel;
    private View placeholderView;
    /**
     * Keyed by part number; only an entry whose value is "1" lets a variant become a suggestion,
     * and a null or empty map yields no suggestions at all.
     */
    private Map<String, String> tagMap;
    /** 大容器布局 */
    private LinearLayout noSellLayout;
    /**
     * Number of sections filled in the current updateSections() pass; it is reset to zero at the
     * start of that pass and gates both the store section and the divider above it.
     */
    private int shownSectionCount = 0;
    /** 更多可购买商品 */
    private TextView moreSellTitle;
    private LinearLayout moreSellLayout;
    private TextView moreSellOne;
    private TextView moreSellTwo;
    private View moreSellLine;
    /** 同款可购买商品 */
    private RelativeLayout tongKuanLayout;
    private ImageView tongKuanImage;
    private TextView tongKuanName;
    private TextView tongKuanPrice;
    private TextView tongKuanGoodRate;
    private TextView tongKuanEvaluateNum;
    private TextView tongKuanService;
    private View tongKuanLine;
    /**其它类似商品*/
    private RelativeLayout otherRemTitleLayout;
    private ImageView otherRemFlag;
    private HorizontalScrollView otherRemScroll;
    private LinearLayout otherRemContainer;
    /** 预留高度*/
    private int collapsedHeight = 0;
    private View otherLine;
    /**线下门店商品*/
    private RelativeLayout xianHuoTitleLayout;
    private RelativeLayout xianHuoLayout;
    private TextView xianHuoInfo;
    private TextView xianHuoFlag;
    private RoundImageView xianHuoImage;
    private TextView xianHuoName;
    private TextView distanceView;
    private CircleImageView guideImage;
    private TextView guideName;
    private TextView serviceNumView;
    /**
     * Optional; told true when the panel has content and false when it stays hidden.
     */
    public void setListener(LoadingListener listener) {
        this.listener = listener;
    }
    /**
     * Receives code 1002 with a null bundle after a successful add-to-cart; may be null.
     */
    private final BundleCallback callback;
    /**
     * Views are looked up at construction, so the activity's layout must already contain the panel
     * container.
     */
    public NoSellRecommendView(SuningActivity context, BundleCallback callback) {
        activity = context;
        this.callback = callback;
        initViews();
    }
 /** 收起其它类似商品 */
private void collapseOtherRemarks() {
    // Animates the container height from its current value down to zero over 300 ms; the height is
    // recorded first so expand can restore it.
    ValueAnimator mAnimator = ValueAnimator.ofFloat(otherRemContainer.getHeight() * 1.0f, 0f);
    collapsedHeight = otherRemContainer.getHeight();
    mAnimator.setDuration(300);
    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Float value = (Float) animation.getAnimatedValue();
            FrameLayout.LayoutParams LayoutParams = (FrameLayout.LayoutParams) otherRemContainer.getLayoutParams();
            LayoutParams.height = value.intValue();
            otherRemContainer.setLayoutParams(LayoutParams);
            // On the final frame the strip is hidden and the recorded height is put back, so the
            // container keeps its full size for the next expand while the GONE scroll view keeps
            // it out of sight.
            if (value == 0) {
                otherRemScroll.setVisibility(View.GONE);
                LayoutParams.height = collapsedHeight;
                otherRemContainer.setLayoutParams(LayoutParams);
                animation.cancel();
            }
        }
    });
    mAnimator.start();
}

    //填充其它类似商品
    private void fillOtherRemarks() {
        // Shows at most ten similar goods; for example, 14 products yield items 0 to 9. Old item
        // views are removed first so repeated binds do not stack items.
        if (!isEmpty(sellModel.products)) {
            StatisticsTools.setClickEvent("14000219");
            shownSectionCount++;
            otherRemTitleLayout.setVisibility(View.VISIBLE);
            otherRemContainer.removeAllViews();//先清除再添加
            int count = sellModel.products.size() > 10 ? 10 : sellModel.products.size();
            for (int i = 0; i < count; i++) {
                otherRemContainer.addView(createItemView(sellModel.products.get(i), i));
            }
            otherRemScroll.setVisibility(View.VISIBLE);
            // Tag "open" marks the strip as expanded, matching the visible scroll view; the title
            // click toggles against this tag.
            otherRemFlag.setTag("open");
            // The count here already includes this section, and fillXianHuo() tests the same value
            // with no change in between, so this divider appears exactly when the store section
            // will also be shown.
            if (sellModel.storeInfo != null && shownSectionCount < 3){
                otherLine.setVisibility(View.VISIBLE);
            }
        }
    }


    private void fillMoreSell(){
        // Shows the first suggestion and, when there is one, a second; with a single suggestion
        // the second slot is INVISIBLE, which keeps its space in the row.
        List<MoreSellItem> moreList = sellModel.moreSellItems;
        if (moreList != null && moreList.size() > 0){
            StatisticsTools.setClickEvent("14000217");
            shownSectionCount++;
            moreSellTitle.setVisibility(View.VISIBLE);
            moreSellLayout.setVisibility(View.VISIBLE);
            moreSellOne.setText(sellModel.moreSellItems.get(0).getTitle());
            if(sellModel.moreSellItems.size() > 1){
                moreSellTwo.setVisibility(View.VISIBLE);
                moreSellTwo.setText(sellModel.moreSellItems.get(1).getTitle());
                moreSellTwo.setVisibility(View.VISIBLE);
            }else{
                moreSellTwo.setVisibility(View.INVISIBLE);
            }
            // The divider appears only when a later section (store or similar goods) has data.
            if(sellModel.storeInfo != null || !isEmpty(sellModel.products)){
                tongKuanLine.setVisibility(View.VISIBLE);
            }

        }
    }
    /**统一更新面板信息*/
    private void updateSections() {
        // Order matters: the counter grows section by section, and the store section is skipped
        // once the three earlier ones are all shown, so at most three sections appear together.
        shownSectionCount = 0;
        fillTongKuan();
        fillMoreSell();
        fillOtherRemarks();
        fillXianHuo();

        // When any section was filled, the panel and its placeholder become visible and the
        // listener is told true; otherwise the listener gets false and the whole panel is GONE.
        if (shownSectionCount > 0) {
            StatisticsTools.setClickEvent("14000226");
            noSellLayout.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.setLoading(true);
            }
        } else {
            if (listener != null) {
                listener.setLoading(false);
            }
            noSellLayout.setVisibility(View.GONE);
        }
    }
    private void fillXianHuo() {
        // Needs store data and fewer than three sections already shown.
        if (sellModel.storeInfo != null && shownSectionCount < 3) {
            StatisticsTools.setClickEvent("14000220");
            shownSectionCount++;
            xianHuoTitleLayout.setVisibility(View.VISIBLE);
            xianHuoLayout.setVisibility(View.VISIBLE);
            // A default background is set before the store image request, so a stale or empty
            // image is not left showing.
            xianHuoImage.setBackgroundResource(R.drawable.default_background_big);
            xianHuoName.setText(sellModel.storeInfo.storeName);
            // A video URL switches the info line to the video text with a trailing icon; otherwise
            // the explanatory text is shown and the icon cleared, because the same view is reused
            // across binds.
            if(!TextUtils.isEmpty(sellModel.storeInfo.videoUrl)){
                xianHuoInfo.setText(activity.getString(R.string.act_commodity_o2o_vidioshow));
                Drawable drawable = activity.getResources().getDrawable(R.drawable.commodity_o2ovidio_icon);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                xianHuoInfo.setCompoundDrawables(null,null,drawable,null);
            }else{
                xianHuoInfo.setText(activity.getString(R.string.act_commodity_no_sell_explain));
                xianHuoInfo.setCompoundDrawables(null,null,null,null);
            }
            if("1".equals(sellModel.o2oSellingFlag)){
                xianHuoFlag.setText(activity.getString(R.string.act_goods_detail_o2o_selling));
                xianHuoFlag.setVisibility(View.VISIBLE);
            }else{
                xianHuoFlag.setVisibility(View.GONE);
            }
            //大于0
            if(sellModel.storeInfo.distance > 0.0001){
                distanceView.setVisibility(View.VISIBLE);
                // Text is prefix string + formatted distance + suffix string; for example, 0.5
                // yields the prefix, "500" with the metre unit, then the suffix.
                distanceView.setText(activity.getString(R.string.act_commodity_no_sell_zuo) + formatDistance(sellModel.storeInfo.distance) + activity.getString(R.string.act_commodity_no_sell_you));
            }else{
                distanceView.setVisibility(View.GONE);
            }
            Meteor.with(activity).loadImage(sellModel.storeInfo.guidePhoto, guideImage);
            Meteor.with(activity).loadImage(sellModel.storeInfo.storeImage,xianHuoImage);
            guideName.setText(activity.getString(R.string.act_goods_detail_o2o_vipwaitress_str,sellModel.storeInfo.guideName));
            serviceNumView.setText(activity.getString(R.string.act_goods_detail_hadorders,sellModel.storeInfo.orderNum));
        }
    }
    /**处理同款商品展示*/
    private void fillTongKuan(){
        // Both the product code and the vendor id are required; they build the 200-size image URL
        // here and are reused to open the item when the section is clicked.
        if(TextUtils.isEmpty(sellModel.productCode) || TextUtils.isEmpty(sellModel.vendorId)){
            return;
        }
        StatisticsTools.setClickEvent("14000218");
        shownSectionCount++;
        tongKuanLayout.setVisibility(View.VISIBLE);
        String imageUrl = ImageUrlBuilder.buildImgMoreURI(sellModel.productCode, sellModel.vendorId, 1, 200);
        Meteor.with(activity).loadImage(imageUrl, tongKuanImage);
        tongKuanName.setText(sellModel.tongKuanName);
        tongKuanPrice.setText(formatPrice(sellModel.tongKuanPrice));
        if(!TextUtils.isEmpty(sellModel.goodRate)){
            tongKuanGoodRate.setVisibility(View.VISIBLE);
            // The rate is placed between the label string and a suffix string; an empty rate hides
            // the line but keeps its space.
            tongKuanGoodRate.setText(activity.getString(R.string.act_goods_detail_good_rate) +sellModel.goodRate+ activity.getString(R.string.act_commodity_no_sell_bfh));
        }else{
            tongKuanGoodRate.setVisibility(View.INVISIBLE);
        }
        if(!TextUtils.isEmpty(sellModel.evaluateCount)){
            tongKuanEvaluateNum.setVisibility(View.VISIBLE);
            tongKuanEvaluateNum.setText(activity.getString(R.string.act_commodity_no_sell_evalue_num,sellModel.evaluateCount));
        }else{
            tongKuanEvaluateNum.setVisibility(View.INVISIBLE);
        }

        tongKuanService.setText(sellModel.serviceText);

        // The divider below this section shows if any later section has data.
        if(sellModel.storeInfo != null || !isEmpty(sellModel.products) || !isEmpty(sellModel.moreSellItems)){
            moreSellLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // A new navigator is created per click, and every data branch re-checks sellModel because
        // a click can arrive before bind() has run.
        final ActivityNavigator navigator = new ActivityNavigator(activity);
        switch (v.getId()) {
            case R.id.rl_other_rem_title_layout:
                // Tag "close" means collapsed, so this branch expands the strip and points the
                // arrow down; any other tag collapses it and points the arrow up.
                if ("close".equals((String) otherRemFlag.getTag())) {
                    StatisticsTools.setClickEvent("14000215");
                    otherRemFlag.setTag("open");
                    otherRemFlag.setImageResource(R.drawable.triangle_down_bg);
                    expandOtherRemarks();

                } else {
                    StatisticsTools.setClickEvent("14000216");
                    otherRemFlag.setTag("close");
                    otherRemFlag.setImageResource(R.drawable.triangle_up_bg);
                    collapseOtherRemarks();
                }
                break;
            case R.id.tv_more_sell_context_one:
                StatisticsTools.setClickEvent("14000210");
                // Opens the first suggestion by its vendor code, taken from the product's
                // shopName, and its part number.
                if(sellModel != null && !isEmpty(sellModel.moreSellItems)){
                    navigator.openGoodsDetail(sellModel.moreSellItems.get(0).getVendorCode(), sellModel.moreSellItems.get(0).getPartNumber());
                }
                break;
            case R.id.tv_more_sell_context_two:
                StatisticsTools.setClickEvent("14000210");
                // The second slot needs at least two suggestions.
                if(sellModel != null && !isEmpty(sellModel.moreSellItems) && sellModel.moreSellItems.size()>1){
                    navigator.openGoodsDetail(sellModel.moreSellItems.get(1).getVendorCode(), sellModel.moreSellItems.get(1).getPartNumber());
                }
                break;
            case R.id.rl_tong_kuan_layout:
                StatisticsTools.setClickEvent("14000211");
                if(sellModel != null){
                    navigator.openGoodsDetail(sellModel.vendorId, sellModel.productCode);
                }
                break;
            case R.id.rl_xian_huo_layout:
                StatisticsTools.setClickEvent("14000213");
                if(sellModel != null){
                    // Launches the store-buy screen with the intent built from the current product
                    // and store.
                    StoreDynamicLauncher.launchStoreBuy(activity,buildXianHuoIntent());
                }
                break;
            default:break;

        }
    }
    /**
     * Treats null and a size of zero alike.
     */
    private boolean isEmpty(List<?> list) {
        return list == null || list.size() < 1;
    }
    /**展开其它类似商品*/
    private void expandOtherRemarks() {
        // The scroll view is shown first; without a height saved by an earlier collapse there is
        // nothing to animate, and the container keeps its current height.
        otherRemScroll.setVisibility(View.VISIBLE);
        if(collapsedHeight > 0){
            // Animates from 0 up to the saved height over 300 ms; for example, a saved height of
            // 400 grows the container back to 400.
            ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, collapsedHeight*1.0f);
            mAnimator.setDuration(300);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    FrameLayout.LayoutParams LayoutParams = (FrameLayout.LayoutParams) otherRemContainer.getLayoutParams();
                    LayoutParams.height = value.intValue();
                    otherRemContainer.setLayoutParams(LayoutParams);
                }
            });
            mAnimator.start();
        }
    }

    // 生成线下现货
    private DLIntent buildXianHuoIntent(){
        // Reads product and sellModel.storeInfo, so it needs both to be set. The cart item built
        // from the product supplies the transaction text sent as storeBuyData, and the city code
        // comes from the activity's location service.
        DLIntent mIntent = new DLIntent();
        String cityCode = activity.getLocationService().getCityPDCode();
        CartItem item = new CartItem(product);
        mIntent.putExtra("partNumber",product.partNumber);
        mIntent.putExtra("cityId",cityCode);
        mIntent.putExtra("storeBuyData",item.getTransactionText());
        mIntent.putExtra("categoryId",product.categoryId);
        mIntent.putExtra("commodityName",product.commodityName);
        mIntent.putExtra("commodityPrice",product.imageUrl);
        mIntent.putExtra("guideId",sellModel.storeInfo.guideId);
        mIntent.putExtra("storeCode", sellModel.storeInfo.storeCode);

        return mIntent;
    }

    private void computeRecommendations() {
        // Nothing is computed when both attribute lists are empty, and the model's suggestions are
        // left as the new model has them.
        if (isEmpty(product.firstList) && isEmpty(product.secondList)) {
            return;
        }
        // 没有搭配规则
        if (isEmpty(product.itemRelations)) {
            // Without relations, the options of one list are checked directly against tagMap; the
            // first list wins whenever it has entries.
            if (!isEmpty(product.firstList)) {
                collectMoreSell(product.firstList);
            } else if (!isEmpty(product.secondList)) {
                collectMoreSell(product.secondList);
            }
        } else { // 有搭配规则
            // With relations, both lists must be non-empty; otherwise no suggestions are stored.
            if (!isEmpty(product.firstList) && !isEmpty(product.secondList)) {
                List<MoreSellItem> items = new ArrayList<>();
                // 先按第一组已选属性匹配，再按第二组已选属性匹配，最后遍历全部组合
                if (!TextUtils.isEmpty(product.firstSubTitle)) {
                    ItemOptionInfo firstOption = new ItemOptionInfo();
                    firstOption.setSubTitle(product.firstSubTitle);
                    firstOption.setTitle(product.firstTitle);
                    pickPairs(firstOption, product.secondList, product.itemRelations, items, true);
                }

                // This pass sends isFirst=false so pickPairs swaps the arguments. The selected
                // second attribute is then still matched against the relation's version id, while
                // each first-list option is matched against its colour id.
                if (items.size() < 2 && !TextUtils.isEmpty(product.secondSubTitle)) {
                    ItemOptionInfo firstOption = new ItemOptionInfo();
                    firstOption.setSubTitle(product.secondSubTitle);
                    firstOption.setTitle(product.secondTitle);
                    pickPairs(firstOption, product.firstList, product.itemRelations, items, false);
                }

                // Last fallback: every first-list option is paired with every second-list option
                // until two items exist.
                if (items.size() < 2) {
                    pickRecommendations(product.firstList, product.secondList, product.itemRelations, items);
                }
                if (sellModel != null){
                    sellModel.moreSellItems = items;
                }
            }
        }
    }
/**获取控件*/
    private void initViews() {
        // inflate with a non-null root attaches the layout to the container and returns that root,
        // so every lookup below searches inside the panel.
        noSellLayout = (LinearLayout) activity.findViewById(R.id.icl_commodity_no_sell_recommend);
        View noSell = LayoutInflater.from(activity).inflate(R.layout.commodity_new_no_sell_layout, noSellLayout);
        /**更多可购买商品*/
        moreSellTitle = (TextView)noSell.findViewById(R.id.tv_more_sell_title);
        moreSellLayout = (LinearLayout) noSell.findViewById(R.id.ll_more_sell_layout);
        moreSellOne = (TextView) noSell.findViewById(R.id.tv_more_sell_context_one);
        moreSellTwo = (TextView) noSell.findViewById(R.id.tv_more_sell_context_two);
        moreSellLine = noSell.findViewById(R.id.v_more_sell_line);
        /**同款商品*/
        tongKuanLayout = (RelativeLayout)noSell.findViewById(R.id.rl_tong_kuan_layout);
        tongKuanImage = (ImageView) noSell.findViewById(R.id.iv_tong_kuan_image);
        tongKuanName = (TextView) noSell.findViewById(R.id.tv_tong_kuan_name);
        tongKuanPrice = (TextView) noSell.findViewById(R.id.tv_tong_kuan_price);
        tongKuanGoodRate = (TextView) noSell.findViewById(R.id.tv_tong_kuan_good_evaluate);
        tongKuanEvaluateNum = (TextView) noSell.findViewById(R.id.tv_tong_kuan_evaluate_num);
        tongKuanService = (TextView) noSell.findViewById(R.id.tv_tong_kuan_service);
        tongKuanLine = activity.findViewById(R.id.v_tong_kuan_line);
        /**其它类似商品*/
        otherRemTitleLayout = (RelativeLayout) noSell.findViewById(R.id.rl_other_rem_title_layout);
        otherRemFlag = (ImageView) noSell.findViewById(R.id.tv_other_rem_title_flag);
        otherRemScroll = (HorizontalScrollView) noSell.findViewById(R.id.hscll_other_rem_view);
        otherRemContainer = (LinearLayout) noSell.findViewById(R.id.ll_other_rem_view);
        otherLine = noSell.findViewById(R.id.v_other_line);
        /**现货商品*/
        xianHuoTitleLayout = (RelativeLayout) noSell.findViewById(R.id.rl_xian_huo_title);
        xianHuoLayout = (RelativeLayout) noSell.findViewById(R.id.rl_xian_huo_layout);
        xianHuoFlag = (TextView) noSell.findViewById(R.id.tv_xian_huo_flag);
        xianHuoInfo = (TextView) noSell.findViewById(R.id.tv_xian_huo_infpo);
        xianHuoImage = (RoundImageView) noSell.findViewById(R.id.iv_xian_huo_image);
        // The corner radius is 5 scaled by screen density; for example, a density of 3 gives 15.
        xianHuoImage.setRoundRadius(5 * activity.getDeviceInfoService().density);
        xianHuoName = (TextView) noSell.findViewById(R.id.tv_xian_huo_name);
        distanceView = (TextView) noSell.findViewById(R.id.tv_xian_huo_distance);
        guideImage = (CircleImageView) noSell.findViewById(R.id.iv_shopping_guide_image);
        guideName = (TextView) noSell.findViewById(R.id.iv_shopping_guide_name);
        serviceNumView = (TextView) noSell.findViewById(R.id.iv_no_sell_serviced_num);
        // Shown together with the panel whenever any section has content.
        placeholderView = noSell.findViewById(R.id.view_di_zanwei);
        moreSellOne.setOnClickListener(this);
        moreSellTwo.setOnClickListener(this);
        tongKuanLayout.setOnClickListener(this);
        xianHuoLayout.setOnClickListener(this);
        // The strip starts flagged as collapsed, with the arrow hidden.
        otherRemFlag.setTag("close");
        otherRemFlag.setVisibility(View.INVISIBLE);
    }

/** 绑定数据 */
public void bind(CommodityInfo product, Map<String, String> tagMap) {
    this.tagMap = tagMap;
    this.product = product;
    hideAllViews();
    sellModel = new NoSellModel();
    computeRecommendations();
    updateSections();
}

    /**
     * Builds the exposure location from the zero-based position; for example, position 0 with
     * vendor "V1", goods "C1" and an empty stats tag gives "item_recappwhtj_1-1_V1_C1_null".
     */
    private void reportExposure(SuggestGoods item, int id) {
        StringBuilder location = new StringBuilder();
        location.append("item_recappwhtj");
        location.append("_1-").append((id + 1));
        location.append("_").append(TextUtils.isEmpty(item.getVendorId()) ? "null" : item.getVendorId());
        location.append("_").append(TextUtils.isEmpty(item.getGoodsCode()) ? "null" : item.getGoodsCode());
        location.append("_").append(TextUtils.isEmpty(item.getStatsTag()) ? "null" : item.getStatsTag());
        StatisticsTools.customEvent("exposure", "recvalue", location.toString());
    }
    /**
     * Below 0.0001 the raw value is returned. Below 1 it is truncated to metres, so 0.5 gives
     * "500" plus the metre unit. Otherwise one decimal is kept with kilometres, so 3.26 gives
     * "3.3" plus the km unit.
     */
    private String  formatDistance(double d){
        if(d < 0.0001){
            return  String.valueOf(d);
        }else if(d < 1){
            return String.valueOf((int)(d*1000))+activity.getString(R.string.act_goods_detail_m);
        }
        DecimalFormat df = new DecimalFormat("###.0");
        String store_distance = df.format(d);
        return  store_distance + activity.getString(R.string.act_goods_detail_km);
    }
    /**
     * The position becomes one-based; for example, main part number "P9", position 0, vendor "V1",
     * goods "C1" and an empty tag give "item_P9_recappwhtj_1-1_p_V1_C1_null".
     */
    private void reportClick(SuggestGoods item, int id) {
        id = id + 1;
        StringBuilder control = new StringBuilder();
        control.append("item_").append(product.partNumber != null && !TextUtils.isEmpty(product.partNumber) ? product.partNumber : "null");//主商品的code
        control.append("_").append("recappwhtj");
        control.append("_1-").append(id);
        control.append("_p_").append(item.getVendorId() != null && !TextUtils.isEmpty(item.getVendorId()) ? item.getVendorId() : "null");
        control.append("_").append(item.getGoodsCode() != null && !TextUtils.isEmpty(item.getGoodsCode()) ? item.getGoodsCode() : "null");
        control.append("_").append(TextUtils.isEmpty(item.getStatsTag()) ? "null" : item.getStatsTag());
        StatisticsTools.customEvent("recommendation", "recappwhtj", control.toString());
    }
  /** 创建横向列表里的每个条目布局*/
    private View createItemView(final SuggestGoods item, final int position) {
        View view = null;
        if (item != null) {
            view = LayoutInflater.from(activity).inflate(R.layout.commodity_remmoed_adapter_layout, null);
            RelativeLayout imgLayout = (RelativeLayout) view.findViewById(R.id.rl_imglayout_id);
            ImageView imageView = (ImageView) view.findViewById(R.id.item_image1);
            TextView advTitle = (TextView) view.findViewById(R.id.tv_item_activities_label);
            TextView itemTitle = (TextView) view.findViewById(R.id.item_title1);
            TextView itemPrice = (TextView) view.findViewById(R.id.item_price1);
            TextView tongLabel = (TextView) view.findViewById(R.id.tv_item_tong_label);
            ImageView iv_add_shopcat = (ImageView) view.findViewById(R.id.iv_add_shopcat);
            // Square image side is screen width divided by 3.8; for example, 1080 px gives 284 px,
            // and the title width is kept the same.
            int size = (int) (activity.getScreenWidth() / 3.8);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            imgLayout.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // 活动标签
            RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            tvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The margins are raw pixels, not dp.
            tvParams.setMargins(10, 10, 10, 10);
            advTitle.setLayoutParams(tvParams);
            // 标题
            itemTitle.setPadding(0, 6, 0, 6);
            itemTitle.getLayoutParams().width = size;
            // 商品标题
            itemTitle.setText(item.getGoodsName());
            if (!TextUtils.isEmpty(item.getPrice())) {
                itemPrice.setVisibility(View.VISIBLE);
                itemPrice.setText(String.format(activity.getString(R.string.group_price), item.getPrice()));
            } else {
                itemPrice.setVisibility(View.INVISIBLE);
            }
            // The image is requested at size 200 from the goods code and vendor id.
            String imageUrl = ImageUrlBuilder.buildImgMoreURI(item.getGoodsCode(), item.getVendorId(), 1, 200);
            Meteor.with(activity).loadImage(imageUrl, imageView);
            // The promotion label needs both a promotion id and promotion text; bindActivityLabel
            // may still hide it when the type is empty.
            if (!TextUtils.isEmpty(item.getPromotionId()) && !TextUtils.isEmpty(item.getPromotionInfo())) {
                advTitle.setVisibility(View.VISIBLE);
                bindActivityLabel(advTitle, item.getPromotionInfo(), item.getPromotionType());
            } else {
                advTitle.setVisibility(View.INVISIBLE);
            }
            if ("1".equals(item.getSameStyleFlag())) {
                tongLabel.setVisibility(View.VISIBLE);
            } else {
                tongLabel.setVisibility(View.GONE);
            }
            // Padding divides fixed values by density; for example, density 3 gives 6 px on the
            // sides (20/3 truncated) and 6 px on top and bottom.
            view.setPadding((int) (20 / activity.getDeviceInfoService().density), (int) (18 / activity.getDeviceInfoService().density), (int) (20 / activity.getDeviceInfoService().density), (int) (18 / activity.getDeviceInfoService().density));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ActivityNavigator navigator = new ActivityNavigator(activity);
                    // Page code comes from the product type: "3" maps to "1", "4", "5" or "6" map
                    // to "2", and anything else stays "0".
                    String pageCode = "0";
                    if ("3".equals(item.getProductType())) {
                        pageCode = "1";
                    } else if ("4".equals(item.getProductType()) || "5".equals(item.getProductType()) || "6".equals(item.getProductType())) {
                        pageCode = "2";
                    } else {
                        pageCode = "0";
                    }
                    navigator.openGoodsDetailByProduct(item.getVendorId(), item.getGoodsCode(), "", "",pageCode);
                    StatisticsTools.setClickEvent("14000212");
                    // The zero-based position is passed on; reportClick adds one.
                    reportClick(item, position);
                }
            });
            // The cart button exists only when the main product allows it.
            if (product.showCartButton) {
                iv_add_shopcat.setVisibility(View.VISIBLE);
                iv_add_shopcat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Falls back to the vendor id when the item has no shop code.
                        String shopCode = item.getShopCode();
                        if (TextUtils.isEmpty(shopCode)) {
                            shopCode = item.getVendorId();
                        }
                        StatisticsTools.setClickEvent("14000230");
                        addToCart(item.getGoodsCode(), shopCode);
                    }
                });
            } else {
                iv_add_shopcat.setVisibility(View.GONE);
            }
            reportExposure(item, position);
        }
        return view;
    }

    /**
     * The add is skipped when no cart service is registered; a null response is ignored, "Y" shows
     * the success toast and notifies the callback, and anything else shows the failure toast.
     */
    private void addToCart(String productCode, String vendorCode) {
        CartService cartService = (CartService) activity.getService("shop_cart");
        if (cartService != null) {
            cartService.addItemToCart(null, new CartItem(vendorCode, productCode),
                    new CartService.CartAddCallback() {

                        @Override
                        public void onResult(CartResponse response) {
                            if (response != null) {
                                if ("Y".equals(response.isSuccess)) {
                                    activity.displayToast(activity.getString(R.string.add_shopcart_success));
                                    if (callback != null) {
                                        callback.deliverBundle(1002, null);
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
     * Type "104" selects one background and any other non-empty type selects the generic activity
     * background; an empty type hides the label even though the caller had made it visible.
     */
    private void bindActivityLabel(final TextView label, final String title, final String type) {
        if (!TextUtils.isEmpty(type)) {
            label.setVisibility(View.VISIBLE);
            if ("104".equals(type)) {
                setLabel(label, title, R.drawable.act_commodity_cx_hwg);
            } else {
                setLabel(label, title, R.drawable.act_commodity_cx_activity);
            }
        } else {
            label.setVisibility(View.GONE);
        }
    }

    /**
     * Applies 5 dp horizontal and 2 dp vertical padding and a text size of 22 through
     * ScreenAdapter.
     */
    private void setLabel(TextView label, String title, int resId) {
        label.setBackgroundResource(resId);
        label.setText(title);
        label.setPadding(DimenUtils.dip2px(activity,5),DimenUtils.dip2px(activity,2),DimenUtils.dip2px(activity,5),DimenUtils.dip2px(activity,2));
        ScreenAdapter.getInstance().setTextSize(label, 22);
    }

    /**
     * An empty price gives "". Otherwise the value is formatted with thousands separators, the
     * commas are stripped, and the result is placed in the group_price string; a
     * NumberFormatException falls back to the raw string.
     */
    private String formatPrice(String p) {
        if (TextUtils.isEmpty(p)) return "";
        String price = null;
        try {
            price = TextFormatUtil.formatPriceWithComma(p).replace(",", "");
            price = String.format(activity.getString(R.string.group_price), price);
        } catch (NumberFormatException ie) {
            price = String.format(activity.getString(R.string.group_price), p);
        }
        return price;
    }

    /**隐藏所有的模块*/
    private void hideAllViews() {
        // Only section containers and dividers are hidden, so just the sections refilled by this
        // bind reappear; inner views such as the second more-sell slot keep their last state until
        // a fill method sets them.
        moreSellTitle.setVisibility(View.GONE);
        moreSellLayout.setVisibility(View.GONE);
        moreSellLine.setVisibility(View.GONE);

        tongKuanLayout.setVisibility(View.GONE);
        tongKuanLine.setVisibility(View.GONE);

        otherRemTitleLayout.setVisibility(View.GONE);
        otherRemScroll.setVisibility(View.GONE);
        otherLine.setVisibility(View.GONE);

        xianHuoTitleLayout.setVisibility(View.GONE);
        xianHuoLayout.setVisibility(View.GONE);

    }
/**选择搭配*/
    private void pickRecommendations(List<ItemOptionInfo> firstSubList, List<ItemOptionInfo> secondSubList, List<ItemRelation> relations, List<MoreSellItem> items) {
        // Walks first-list options in order and stops once two items are collected; for example,
        // with matches at pairs (0,1) and (1,2), the scan ends during option 1.
        int firstSize = firstSubList.size();
        for (int i = 0; i < firstSize && items.size() < 2; ++i) {
            ItemOptionInfo firstOption = firstSubList.get(i);
            pickPairs(firstOption, secondSubList, relations, items, true);
        }
    }

    private void pickPairs(ItemOptionInfo firstOption, List<ItemOptionInfo> secondSubList, List<ItemRelation> relations, List<MoreSellItem> items, boolean isFirst) {
        // A null or empty tag map means no variant can qualify, so nothing is added.
        if (tagMap == null || tagMap.isEmpty()) {
            return;
        }
        int secondSize = secondSubList.size();
        int relationSize = relations.size();
        // Checks each candidate option against every relation; both loops exit as soon as items
        // holds two entries.
        for (int j = 0; j < secondSize && items.size() < 2; ++j) {
            ItemOptionInfo secondOption = secondSubList.get(j);
            for (int k = 0; k < relationSize && items.size() < 2; ++k) {
                ItemRelation relation = relations.get(k);
                if (isFirst) {
                    addMatchedItem(relation, items, firstOption, secondOption);
                } else {
                    addMatchedItem(relation, items, secondOption, firstOption);
                }
            }
        }
    }

    /**直接利用搭配型号信息处理*/
    private void addMatchedItem(ItemRelation relation, List<MoreSellItem> items, ItemOptionInfo firstOption, ItemOptionInfo secondOption) {
        // A relation matches when its colour id equals the first option's subtitle and its version
        // id equals the second's; a null subtitle never matches.
        if (firstOption.getSubTitle() != null && firstOption.getSubTitle().equals(relation.getColorValueId()) &&
                secondOption.getSubTitle() != null && secondOption.getSubTitle().equals(relation.getVersionValueId())) {
            String productCode = relation.getPartNumber();
            String existCode = "";
            // Only the first collected item is compared, which is enough because collection stops
            // at two.
            if (items.size() > 0 && items.get(0).getPartNumber() != null) {
                existCode = items.get(0).getPartNumber();
            }
            // The related part number must be flagged "1" in tagMap and must differ from the item
            // already collected.
            if ("1".equals(tagMap.get(productCode)) && !existCode.equals(relation.getPartNumber())) {
                MoreSellItem item = new MoreSellItem();
                item.setPartNumber(relation.getPartNumber());
                // The title joins both option titles with two spaces, for example "A  B"; the
                // vendor code is the product's shopName.
                item.setTitle(firstOption.getTitle() + "  " + secondOption.getTitle());
                item.setVendorCode(product.shopName);
                items.add(item);
            }
        }
    }

    /**
     * Uses each option's url as both the tagMap key and the part number and keeps at most two
     * flagged options. A null or empty tagMap returns before the model is touched.
     */
    private void collectMoreSell(List<ItemOptionInfo> optionInfos) {
        List<MoreSellItem> moreSellItems = new ArrayList<>();
        int size = optionInfos.size();
        if (tagMap == null || tagMap.isEmpty()) {
            return;
        }
        for (int i = 0; i < size; ++i) {
            String key = optionInfos.get(i).getUrl();
            if ("1".equals(tagMap.get(key))) {
                MoreSellItem item = new MoreSellItem();
                item.setPartNumber(optionInfos.get(i).getUrl());
                item.setTitle(optionInfos.get(i).getTitle());
                item.setVendorCode(product.shopName);
                moreSellItems.add(item);
                if (moreSellItems.size() == 2) {
                    break;
                }
            }
        }
        if (sellModel != null) {
            sellModel.moreSellItems = moreSellItems;
        }
    }
}
