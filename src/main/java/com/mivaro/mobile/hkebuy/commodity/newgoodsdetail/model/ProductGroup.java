/*
 * Public title, subtitle, count and list of suggested products. Nothing here ties count to the
 * list size.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

import java.util.List;

import com.mivaro.mobile.hkebuy.commodity.home.model.SuggestProduct;

public class ProductGroup {
	public List<SuggestProduct> items;
	public String title;
	public String subtitle;
	public int count;
}
