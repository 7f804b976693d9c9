/*
 * Builds the filter panel data from a search-filter reply: the general filters, the brand-name
 * filter, the brandFilter groups and the category list. SearchFilterTask creates it on a
 * successful reply, and an absent array leaves the matching list null.
 */
package com.mivaro.mobile.hkebuy.search.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFilterResult {
	// 过滤器列表
	public List<SearchFilter> filters;
	// 品牌名字过滤器
	public SearchFilter brandNameFilter;
	// 品牌过滤器
	public BrandFilter brandFilter;
	// 分类列表
	public List<CategoryItem> categories;

	public SearchFilterResult(JSONObject jsonObj) {
		JSONArray filtersJsonArray = jsonObj.optJSONArray("filters");
		if (null != filtersJsonArray && filtersJsonArray.length() > 0) {
			filters = new ArrayList<SearchFilter>();
			int i, length;
			JSONObject jsonObject;
			for (i = 0, jsonObject = null, length = filtersJsonArray.length(); i < length; i++) {
				jsonObject = filtersJsonArray.optJSONObject(i);
				SearchFilter searchFilter = new SearchFilter(jsonObject);
				// Filters are routed by field name. "price" is dropped, "brand_Id_Name" goes to
				// brandNameFilter (a later one replaces an earlier one), and all others go to
				// filters in reply order.
				if ("price".equals(searchFilter.fieldName)) {
					// 跳过价格
					continue;
				} else if ("brand_Id_Name".equals(searchFilter.fieldName)) {
					// 品牌名字
					brandNameFilter = searchFilter;
				} else {
					filters.add(searchFilter);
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

		// Always constructed, even when the reply has no "brandFilter"; its keys and items are
		// then null.
		brandFilter = new BrandFilter(jsonObj);
	}

}
