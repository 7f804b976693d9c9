/*
 * Builds the block for one shop, adding to this view in order: a title, one vertical row per
 * product followed by that product's gift rows, a remark field, and a totals footer. parserView
 * stores the shop and its products and returns this view itself. With a null shop or a null or
 * empty product list it returns the view without adding children. The color map is cleared before
 * building, so it holds only labels from this build.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.custom;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.AngleBracketFilter;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.RemarkTextWatcher;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ProductInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ShopInfo;
import com.mivaro.mobile.hkebuy.util.TextFormatUtil;

import java.util.List;

public class Cart2ShopView extends Cart2ProductView {

    private Cart2ShopInfo mShopInfo;
    private List<Cart2ProductInfo> mProductInfoList;
    public Cart2ShopView(Context context) {
        super(context);
    }

    public Cart2ShopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 解析构造视图
     */
    public View parserView(Cart2ShopInfo shopInfo, List<Cart2ProductInfo> cartProductList) {
        mShopInfo = shopInfo;
        mProductInfoList = cartProductList;
        return getView();
    }

    protected View getView() {
        if (mShopInfo == null || mProductInfoList == null || mProductInfoList.isEmpty())
            return this;
        if (mNumColorViews != null) {
            mNumColorViews.clear();
        }
        // The order of these calls is the top-to-bottom order of the block's children.
        createTitleView();
        createProductListView();
        createAttachView();
        createEndView();
        return this;
    }

    /**
     * @see 添加标题
     *
     */
    protected void createTitleView() {
        View shopView = inflate(R.layout.layout_cart2_shop_title, null);
        ((TextView) shopView.findViewById(R.id.tv_shopname)).setText(mShopInfo.getShopDisplayName());
        // The title is added with a top margin, separating this shop from the block above.
        addViewMarginTop(shopView);
    }

    /**
     * @see 创建商品列表
     */
    private void createProductListView() {
        // The index is passed so only the first product row hides its divider. isViewMore is
        // false, so no row shows an arrow.
        for (int i = 0; i < mProductInfoList.size(); i++) {
            Cart2ProductInfo cartProductInfo = mProductInfoList.get(i);
            addViewWidthMatch(getVerticalProductView(cartProductInfo, i, false));
            if (cartProductInfo.giftProducts != null) {
                for (Cart2ProductInfo giftInfo : cartProductInfo.giftProducts) {
                    View giftView = getGiftView(giftInfo);
                    addViewWidthMatch(giftView);
                }
            }
        }
    }

    /**
     * @see 创建备注
     */
    private void createAttachView() {
        View view = inflate(R.layout.layout_cart2_shop_remarks, null);
        EditText etAttach = (EditText) view.findViewById(R.id.et_cart2_oshop);
        // Remark editing is offered only to shops that fail both shop-type checks. Other shops
        // still get the layout, but with the field hidden.
        if (!mShopInfo.isSuningSelfOperated() && !mShopInfo.isFirstGlobalPurchase()) {
            if (!TextUtils.isEmpty(mShopInfo.remark)) {
                etAttach.setText(mShopInfo.remark);
            }
            // The watcher writes edits into mShopInfo. The stored remark is set before the watcher
            // is added, so loading it is not counted as an edit. Input is capped at 85 characters.
            etAttach.addTextChangedListener(new RemarkTextWatcher(mShopInfo));
            etAttach.setFilters(new InputFilter[]{new AngleBracketFilter(), new InputFilter.LengthFilter(85)});
        } else {
            etAttach.setVisibility(View.GONE);
        }
        addViewWidthMatch(view);
    }

    /**
     * @see 店铺合计
     */
    protected void createEndView() {
        View shopView = inflate(R.layout.layout_cart2_shop_end, null);
        //保险
        View ll_insurance = shopView.findViewById(R.id.rl_insurance);
        String insurance = "";
        // The insurance line uses the extra-service text of the first product only; an empty text
        // hides the line.
        if(mProductInfoList!=null&&!mProductInfoList.isEmpty()){
            insurance = mProductInfoList.get(0).getExtraServiceText();
        }
        if (TextUtils.isEmpty(insurance)) {
            ll_insurance.setVisibility(View.GONE);
        } else {
            ll_insurance.setVisibility(View.VISIBLE);
            ((TextView) ll_insurance.findViewById(R.id.tv_insurance)).setText(insurance);
        }
        // 运费
        TextView tv_ship_price = (TextView) shopView.findViewById(R.id.tv_ship_price);
        // A delivery fee that parses to 0 shows the free-fare text. Any other value shows the fare
        // string with the fee formatted with commas.
        if (PriceFormatter.parseDouble(mShopInfo.deliveryFee) == 0) {
            tv_ship_price.setText(getString(R.string.free_fare));
        } else {
            tv_ship_price.setText(getString(R.string.fare_rmb, TextFormatUtil.formatPriceWithComma(mShopInfo.deliveryFee)));
        }
        //税金
        TextView tv_tax_price = (TextView) shopView.findViewById(R.id.tv_tax_price);
        // The tax line is always hidden for a shop block.
        tv_tax_price.setVisibility(View.GONE);// 不显示店铺税金
        addViewWidthMatch(shopView);
    }
}
