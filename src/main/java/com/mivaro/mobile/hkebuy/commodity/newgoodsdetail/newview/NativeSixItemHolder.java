/*
 * Renders a row of up to two recommended-product cards from a CategoryItem, each with an image,
 * name, price and promotion label, and reports exposure and clicks to the statistics service.
 * createView inflates the layout, keeps the card views in fields and sizes each card to half the
 * screen width less a 10dp margin. bindData must run after createView because it writes into those
 * fields. It fills the first card from element 0 and the second from element 1, and hides the
 * second card when only one item exists. When the holder is clickable, tapping a card opens the
 * goods detail page and records a recommendation click built from the same product fields as the
 * exposure report.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.commodity.home.model.SuggestProduct;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CategoryItem;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.service.ebuy.ImageUrlBuilder;

import java.util.List;

public class NativeSixItemHolder extends BaseGoodsItemView {

    private LinearLayout kanOneLayout;
    private LinearLayout kanTwoLayout;

    private ImageView imageOne;
    private ImageView imageTwo;

    private TextView titleOne;
    private TextView nameTwo;

    private TextView priceOne;
    private TextView priceTwo;

    private TextView labelOne;
    private TextView labelTwo;

    /**
     * Fixed by the constructor. When false, bindData attaches no click listeners, so the cards
     * only display and report exposure.
     */
    private boolean clickable = false;

    /**
     * Source segment of the click report string. reportRecommendClick writes "none" in its place
     * when it is null or empty.
     */
    private final String statSource;

    public NativeSixItemHolder(SuningActivity activity, boolean clickable, String cp) {
        super(activity);
        this.clickable = clickable;
        this.statSource = cp;
    }

    /**
     * Joins the product fields with underscores. For example, statSource "abc", index 2, vendorId
     * "V", goodsCode "G" and handwork "H" give "item_abc_recklyk_1-2_p_V_G_H". Unlike
     * reportExposure, empty product fields are not replaced here, and a null field is appended as
     * the text "null" by StringBuilder.
     */
    private void reportRecommendClick(SuggestProduct product) {
        if(product != null) {
            String vendorId = product.getVendorId();
            String goodsCode = product.getGoodsCode();
            String handwork = product.getHandwork();
            int index = product.getIndex();
            StringBuilder builder = new StringBuilder();
            builder.append("item").append("_");
            if(TextUtils.isEmpty(statSource)) {
                builder.append("none");
            } else {
                builder.append(statSource);
            }
            builder.append("_").append("recklyk_").append("1-").append(index).append("_").append("p").append("_").append(vendorId)
                    .append("_").append(goodsCode).append("_").append(handwork);
            StatisticsTools.customEvent("recommendation","recvalue",builder.toString());
        }
    }

    @Override
    public View createView() {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.commodity_native_item_six, null);

        kanOneLayout = (LinearLayout) itemView.findViewById(R.id.ll_native_item_kan_one);
        kanTwoLayout = (LinearLayout) itemView.findViewById(R.id.ll_native_item_kan_two);

        imageOne = (ImageView) itemView.findViewById(R.id.item_goods_image_one);
        imageTwo = (ImageView) itemView.findViewById(R.id.item_goods_image_two);

        labelOne = (TextView) itemView.findViewById(R.id.tv_native_item_act_label_one);
        labelTwo = (TextView) itemView.findViewById(R.id.tv_item_act_label_two);

        titleOne = (TextView) itemView.findViewById(R.id.item_title1_name_one);
        nameTwo = (TextView) itemView.findViewById(R.id.item_goods_name_two);

        priceOne = (TextView) itemView.findViewById(R.id.item_price1_one);
        priceTwo = (TextView) itemView.findViewById(R.id.item_price1_two);

        // Integer division truncates. For example, on a 1080px screen at density 3, dip2px(10) is
        // 30, so (1080 - 30) / 2 = 525: each image becomes 525x525 and each card 525 wide.
        int width = (activity.getScreenWidth() - DimenUtils.dip2px(activity, 10)) / 2;
        ViewGroup.LayoutParams lp = imageOne.getLayoutParams();
        lp.width = width;
        lp.height = width;
        // The same LayoutParams variable is reused for each view. Each assignment changes that
        // view's own params object, which takes effect when the inflated view is laid out.
        lp = imageTwo.getLayoutParams();
        lp.width = width;
        lp.height = width;
        lp = kanOneLayout.getLayoutParams();
        lp.width = width;
        lp = kanTwoLayout.getLayoutParams();
        lp.width = width;

        return itemView;
    }

    @Override
    public void bindData(CategoryItem data) {
        // The raw list is cast element by element to SuggestProduct, so any other element type
        // throws ClassCastException when bound.
        List dataList = data.getItems();
        if (dataList != null && dataList.size() > 0) {
            int size = dataList.size();
            final SuggestProduct product = (SuggestProduct) dataList.get(0);
            String url = ImageUrlBuilder.buildImgMoreURI(product.getGoodsCode(), product.getVendorId(), 1, 200);
            loadImage(imageOne, url, R.drawable.default_background_big);
            titleOne.setText(product.getGoodsName());

            // Thousands separators are stripped before formatting, so "1,299.00" becomes "1299.00"
            // and is then placed into the group_price format string.
            String price = product.getPrice().replace(",", "");
            if (!TextUtils.isEmpty(price)) {
                priceOne.setVisibility(View.VISIBLE);
                price = String.format(activity.getString(R.string.group_price), price);
                priceOne.setText(price);
            } else {
                // INVISIBLE rather than GONE keeps the price row's space, so cards with and
                // without a price stay the same height.
                priceOne.setVisibility(View.INVISIBLE);
            }
            setActivityLabel(labelOne, product.getPromotionInfo(), product.getPromotionType());
            // Sent on every bind. The exposure is skipped only when the product's flag is already
            // set.
            reportExposure(product);
            if(clickable) {
                kanOneLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityNavigator activityNavigator = new ActivityNavigator(activity);
                        // product type 3 maps to "1", types 4-6 map to "2", anything else to "0"
                        String isOversea = "0";
                        if ("3".equals(product.getProductType())) {
                            isOversea = "1";
                        } else if ("4".equals(product.getProductType())){
                            isOversea = "2";
                        } else if ("5".equals(product.getProductType())){
                            isOversea = "2";
                        } else if ("6".equals(product.getProductType())) {
                            isOversea = "2";
                        }
                        activityNavigator.openGoodsDetailByProduct(product.getVendorId(), product.getGoodsCode(), "", "",isOversea);
                        reportRecommendClick(product);
                    }
                });
            }

            // With exactly one item, the second card is hidden and the method returns before
            // dataList.get(1) would throw.
            if (size > 1) {
                kanTwoLayout.setVisibility(View.VISIBLE);
            } else {
                kanTwoLayout.setVisibility(View.GONE);
                return;
            }
            final SuggestProduct secondproduct = (SuggestProduct) dataList.get(1);
            String secondurl = ImageUrlBuilder.buildImgMoreURI(secondproduct.getGoodsCode(), secondproduct.getVendorId(), 1, 200);
            loadImage(imageTwo, secondurl, R.drawable.default_background_big);
            nameTwo.setText(secondproduct.getGoodsName());

            String secondprice = secondproduct.getPrice().replace(",", "");
            if (!TextUtils.isEmpty(secondprice)) {
                priceTwo.setVisibility(View.VISIBLE);
                secondprice = String.format(activity.getString(R.string.group_price), secondprice);
                priceTwo.setText(secondprice);
            } else {
                priceTwo.setVisibility(View.INVISIBLE);
            }
            setActivityLabel(labelTwo, secondproduct.getPromotionInfo(), secondproduct.getPromotionType());
            reportExposure(secondproduct);
            if(clickable) {
                kanTwoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the first card, a click on the second card also records a fixed
                        // click event id before navigating. The product-type mapping is the same
                        // as for the first card.
                        StatisticsTools.setClickEvent("14000161");
                        ActivityNavigator activityNavigator = new ActivityNavigator(activity);
                        String isOversea = "0";
                        if ("3".equals(secondproduct.getProductType())) {
                            isOversea = "1";
                        } else if ("4".equals(secondproduct.getProductType())){
                            isOversea = "2";
                        } else if ("5".equals(secondproduct.getProductType())){
                            isOversea = "2";
                        }else if ("6".equals(secondproduct.getProductType())){
                            isOversea = "2";
                        }
                        activityNavigator.openGoodsDetailByProduct(secondproduct.getVendorId(), secondproduct.getGoodsCode(), "", "",isOversea);
                        reportRecommendClick(secondproduct);
                    }
                });
            }
        }
    }


    /**
     * An empty promotionType hides the label even when text is present. Type "104" uses a
     * different background drawable from every other type.
     */
    private void setActivityLabel(TextView tv, String text, String promotionType) {
        if (!TextUtils.isEmpty(promotionType)) {
            tv.setVisibility(View.VISIBLE);
            if("104".equals(promotionType)){
                setLabelStyle(tv, text, R.drawable.act_commodity_cx_hwg);
            }else{
                setLabelStyle(tv, text, R.drawable.act_commodity_cx_activity);
            }
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Skipped when product.isFlag() is true. The flag is not changed here, so each bind of an
     * unflagged product reports again. Empty fields get placeholders. For example, index 3, empty
     * vendorId, goodsCode "G" and empty handwork give "item_recklyk_1-3_null_G_none". An empty
     * vendor becomes "null" while the other fields become "none".
     */
    private void reportExposure(SuggestProduct product) {
        if(product != null && !product.isFlag()) {
            int index = product.getIndex();
            StringBuilder builder = new StringBuilder();
            builder.append("item_").append("recklyk_").append("1-").append(index).append("_");
            if(TextUtils.isEmpty(product.getVendorId())) {
                builder.append("null");
            } else {
                builder.append(product.getVendorId());
            }
            builder.append("_");
            if(TextUtils.isEmpty(product.getGoodsCode())) {
                builder.append("none");
            } else {
                builder.append(product.getGoodsCode());
            }
            builder.append("_");
            if(TextUtils.isEmpty(product.getHandwork())) {
                builder.append("none");
            } else {
                builder.append(product.getHandwork());
            }
            StatisticsTools.customEvent("exposure","expvalue",builder.toString());
        }
    }

    /**
     * Applies the background, then 5dp horizontal and 2dp vertical padding, then a text size of 22
     * in ScreenAdapter's scaled units.
     */
    private void setLabelStyle(TextView tv, String text, int resId) {
        tv.setBackgroundResource(resId);
        tv.setText(text);
        tv.setPadding(DimenUtils.dip2px(activity, 5), DimenUtils.dip2px(activity, 2),
                DimenUtils.dip2px(activity, 5), DimenUtils.dip2px(activity, 2));
        ScreenAdapter.getInstance().setTextSize(tv, 22);
    }

    /**
     * Type key 6 separates this holder from the others, which return 3 and 1.
     */
    @Override
    public int getViewType() {
        return 6;
    }
}
