/*
 * Empty abstract JsonModel subtype that cart entries such as ShopcartShop extend.
 */
package com.mivaro.mobile.hkebuy.service.shopcart.model;

public abstract class CartBaseItem extends JsonModel {
}
