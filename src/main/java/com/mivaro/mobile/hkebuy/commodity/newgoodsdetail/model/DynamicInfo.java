/*
 * Empty class with no fields or methods.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

public class DynamicInfo {
}
