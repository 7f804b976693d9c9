/*
 * Plain holder for a name, code and value string triple, filled by callers.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.model;

import com.mivaro.mobile.hkebuy.service.shopcart.model.JsonModel;

public class ShopCartInfoModel extends JsonModel {
    public String name, code, value;
}
