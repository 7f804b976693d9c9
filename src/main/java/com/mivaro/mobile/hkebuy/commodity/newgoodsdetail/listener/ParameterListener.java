package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener;

/**
 * The "more parameters" entry of the core parameters was tapped.
 */
public interface ParameterListener {
    void onMoreParamClick();
}
