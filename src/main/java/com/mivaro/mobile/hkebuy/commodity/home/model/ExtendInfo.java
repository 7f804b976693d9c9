package com.mivaro.mobile.hkebuy.commodity.home.model;

import java.io.Serializable;

/**
 * An extension of a product (CommodityInfo.extendInfos); nothing reads one yet.
 */
public class ExtendInfo implements Serializable {
}
