package com.mivaro.mobile.hkebuy.transaction.shopcart2.util;

import android.text.Editable;
import android.text.TextWatcher;

import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ShopInfo;

/**
 * Keeps a shop's order remark in step with its input field: each change is stored as the shop's
 * remark, which the order submission sends.
 */
public class RemarkTextWatcher implements TextWatcher {

    private Cart2ShopInfo shopInfo;

    public RemarkTextWatcher(Cart2ShopInfo shopInfo) {
        this.shopInfo = shopInfo;
    }

    public void setShopInfo(Cart2ShopInfo shopInfo) {
        this.shopInfo = shopInfo;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        shopInfo.remark = s.toString();
    }
}
