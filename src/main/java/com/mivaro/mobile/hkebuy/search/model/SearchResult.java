/*
 * Parses a full search reply into goods, counts, display settings, filters, categories and brand
 * options. The scalar fields and flags are read first, and the goods list is built only when
 * goodsCount is positive. Filters are split into general filters, the brand-name filter and a top
 * list. Categories and the brand filter use the same model classes as SearchFilterResult.
 */
package com.mivaro.mobile.hkebuy.search.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//从详细的搜索jsonobject转化过来
public class SearchResult implements Serializable {
	// 商品列表
	public List<Goods2> goods;
	public int goodsCount; // 商品总数
	// 所有过滤器
	public List<SearchFilter> filters;
	// 顶部过滤器
	public List<SearchFilter> topFilters;
	// brandNameFilter
	public SearchFilter brandNameFilter;
	// 分类列表
	public List<CategoryItem> categories;
	// 品牌选项
	public BrandFilter brandFilter;
	/**
	 * "0" when the reply omits resultType; bigPicture uses the same default.
	 */
	public String resultType = "0";
	public String bigPicture = "0";
	/**
	 * True only when "defaultCt" is the string "2".
	 */
	public boolean isDefaultCt;

	/**
	 * @param jsonObj
	 */
	public SearchResult(JSONObject jsonObj) {
		goodsCount = jsonObj.optInt("goodsCount");
		resultType = jsonObj.optString("resultType", "0");
		bigPicture = jsonObj.optString("bigPicture", "0");
		showShoppingCart = jsonObj.optString("ifShowShoppingCart");
		snServiceHiddenFlag = jsonObj.optString("snServiceHiddenFlag");
		channelName = jsonObj.optString("channelName");
		if ("2".equals(jsonObj.optString("defaultCt"))) {
			isDefaultCt = true;
		}
		if ("1".equals(jsonObj.optString("defaultiv"))) {
			isDefaultIv = true;
		}
		// goods depends on goodsCount, not on the array. A count of 0 leaves goods null even if
		// "goods" has entries, while a positive count with no array yields an empty list.
		if (goodsCount > 0) {
			goods = new ArrayList<Goods2>();
			JSONArray goodsJsonArray = jsonObj.optJSONArray("goods");
			if (null != goodsJsonArray && goodsJsonArray.length() > 0) {
				int i, length;
				JSONObject jsonObject;
				for (i = 0, jsonObject = null, length = goodsJsonArray.length(); i < length; ++i) {
					jsonObject = goodsJsonArray.optJSONObject(i);
					// Non-object entries are skipped, so goods can be shorter than the array.
					if (null != jsonObject) {
						Goods2 goodsItem = new Goods2(jsonObject);
						goods.add(goodsItem);
					}
				}
			}
		}

		JSONArray filtersJsonArray = jsonObj.optJSONArray("filters");
		if (null != filtersJsonArray && filtersJsonArray.length() > 0) {
			filters = new ArrayList<SearchFilter>();
			topFilters = new ArrayList<SearchFilter>();
			int i, length;
			JSONObject jsonObject;
			for (i = 0, jsonObject = null, length = filtersJsonArray.length(); i < length; ++i) {
				jsonObject = filtersJsonArray.optJSONObject(i);
				SearchFilter searchFilter = new SearchFilter(jsonObject);
				// A "price" filter is left out of topFilters too, because continue bypasses the
				// check below.
				if ("price".equals(searchFilter.fieldName)) {
					// 跳过价格
					continue;
				} else if ("brand_Id_Name".equals(searchFilter.fieldName)) {
					// fieldname
					brandNameFilter = searchFilter;
				} else {
					filters.add(searchFilter);
				}
				// 前4个
				if (i < 4) {
					topFilters.add(searchFilter);
				}
			}
		}

		JSONArray categoriesJsonArray = jsonObj.optJSONArray("categories");
		if (null != categoriesJsonArray && categoriesJsonArray.length() > 0) {
			categories = new ArrayList<CategoryItem>();
			int i, length;
			JSONObject jsonObject;
			for (i = 0, jsonObject = null, length = categoriesJsonArray.length(); i < length; ++i) {
				jsonObject = categoriesJsonArray.optJSONObject(i);
				CategoryItem categoryItem = new CategoryItem(jsonObject);
				categories.add(categoryItem);
			}
		}

		// Always created; its keys and items are null when the reply has no brandFilter.
		brandFilter = new BrandFilter(jsonObj);
	}

	/**
	 * @Description: 是否展示购物车按钮
	 */
	public String showShoppingCart;

	/**
	 * Raw "snServiceHiddenFlag" string from the reply, "" when missing.
	 */
	public String snServiceHiddenFlag;

	/**
	 * @Description: 渠道名称
	 */
	public String channelName;

	/**
	 * True only when "defaultiv" is the string "1".
	 */
	public boolean isDefaultIv;

}
