package com.mivaro.mobile.hkebuy.commodity.home.custom;

/**
 * 空的标记接口
 */
public interface ItemMarker {

}
