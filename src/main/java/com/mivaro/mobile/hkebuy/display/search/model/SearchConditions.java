/*
 * Parses the filter conditions of a search response: category lists, attribute filters, the brand
 * filter and hot price ranges. Each of the four JSON arrays is read only when it is present and
 * non-empty; otherwise its field stays null. A filter whose field is "brand_Id_Name" is stored in
 * brandFilter instead of the filters list.
 */
package com.mivaro.mobile.hkebuy.display.search.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索条件
 */
public class SearchConditions implements Serializable {

    public List<CategoryItem> categories;
    public List<CategoryItem> allCategories;

    // 筛选属性列表
    public List<SearchFilter> filters;

    // 筛选属性列表（品牌列表信息单独拿出来）
    public SearchFilter brandFilter;

    public List<PriceRange> hotPrices;

    /**
     * The no-argument constructor leaves every list and brandFilter null.
     */
    public SearchConditions() {
    }

    public SearchConditions(JSONObject jsonObject) {
        // Each category element is wrapped in a CategoryItem, in array order.
        JSONArray categoriesrray = jsonObject.optJSONArray("categories");
        if (categoriesrray != null && categoriesrray.length() > 0) {
            categories = new ArrayList<CategoryItem>();
            int length = categoriesrray.length();
            for (int index = 0; index < length; ++index) {
                JSONObject category = categoriesrray.optJSONObject(index);
                CategoryItem item = new CategoryItem(category);
                categories.add(item);
            }
        }

        // allCategories is parsed the same way as categories, into its own list.
        JSONArray allCategories = jsonObject.optJSONArray("allCategories");
        if (allCategories != null && allCategories.length() > 0) {
            this.allCategories = new ArrayList<CategoryItem>();
            int length = allCategories.length();
            for (int index = 0; index < length; ++index) {
                JSONObject category = allCategories.optJSONObject(index);
                CategoryItem item = new CategoryItem(category);
                this.allCategories.add(item);
            }
        }

        JSONArray filtersArray = jsonObject.optJSONArray("filters");
        if (filtersArray != null && filtersArray.length() > 0) {
            this.filters = new ArrayList<SearchFilter>();
            int length = filtersArray.length();
            for (int index = 0; index < length; ++index) {
                JSONObject object = filtersArray.optJSONObject(index);
                SearchFilter filter = new SearchFilter(object);
                // If several entries carry "brand_Id_Name", the last one wins. When every entry is
                // a brand filter, filters is an empty list rather than null.
                if ("brand_Id_Name".equals(filter.field)) {
                    this.brandFilter = filter;
                } else {
                    this.filters.add(filter);
                }
            }
        }

        JSONArray hotPricesArray = jsonObject.optJSONArray("hotPrices");
        if (hotPricesArray != null && hotPricesArray.length() > 0) {
            hotPrices = new ArrayList<PriceRange>();
            int length = hotPricesArray.length();
            for (int index = 0; index < length; ++index) {
                JSONObject object = hotPricesArray.optJSONObject(index);
                // Each hot price keeps its own range key, as computed by PriceRange.
                PriceRange priceRang = new PriceRange(object);
                hotPrices.add(priceRang);
            }
        }
    }

}
