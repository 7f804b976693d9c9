/*
 * Keeps the selected filters of a search as maps from field name to chosen values, and keeps
 * SearchParams in step with them. collectFilterSelections fills a value map and a description map
 * from checked filter entries, applying each change through toggleFilterValue. joinFilterValues
 * flattens a map into one comma-separated string. Other helpers copy or clear the maps, and copy,
 * reset or test SearchParams against its defaults.
 */
package com.mivaro.mobile.hkebuy.display.search.util;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.display.search.model.CategoryItem;
import com.mivaro.mobile.hkebuy.display.search.model.SearchFilter;
import com.mivaro.mobile.hkebuy.display.search.model.SearchParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchFilterUtil {
    /**
     * Values and descriptions go into the two maps in step, under the same field name. The maps
     * are not cleared first, so a value already present is toggled off; passing empty maps gives a
     * plain collection.
     */
    public static void collectFilterSelections(Map<String, List<String>> valueMap, Map<String, List<String>> descMap, List<SearchFilter> filterList) {
        String fieldName = "";
        String value = "";
        String desc = "";
        boolean visible = false;
        if (filterList != null && !filterList.isEmpty()) {
            int filterCount = filterList.size();
            for (int i = 0; i < filterCount; i++) {
                SearchFilter searchFilter = filterList.get(i);
                fieldName = searchFilter.field;
                visible = searchFilter.visible;
                List<SearchFilter.FilterValue> fieldValues = searchFilter.values;
                if (fieldValues != null && fieldValues.size() > 0) {
                    int valuesCount = fieldValues.size();
                    for (int j = 0; j < valuesCount; j++) {
                        SearchFilter.FilterValue filterItem = fieldValues.get(j);
                        value = filterItem.value;
                        desc = filterItem.valueDesc;
                        if (filterItem.checked) {
                            // The field's visible flag is passed as allowMultiple. For field
                            // "brand" with A and B both checked, a visible field yields [A, B] and
                            // a hidden one yields [B], because the second toggle replaces the
                            // first.
                            toggleFilterValue(fieldName, value, valueMap, visible);
                            toggleFilterValue(fieldName, desc, descMap, visible);
                            SuningLog.i("fieldName======", fieldName);
                            SuningLog.i("value======", value);
                            SuningLog.i("desc======", desc);
                        }
                    }
                }
            }
        }
    }

    public static String joinFilterValues(Map<String, List<String>> filterMap) {
        StringBuilder builder = new StringBuilder();
        if (filterMap != null && !filterMap.isEmpty()) {
            for (Map.Entry<String, List<String>> entry : filterMap.entrySet()) {
                List<String> values = entry.getValue();
                if (values != null && !values.isEmpty()) {
                    for (String current : values) {
                        builder.append(current);
                        builder.append(",");
                    }
                }
            }
        }
        SuningLog.e("filterUtil:::::cf======" + builder.toString());
        String result = builder.toString();
        // Every value is followed by a comma, so the last comma is cut off. {brand: [A, B], color:
        // [C]} gives "A,B,C", with fields in the map's iteration order; an empty or null map gives
        // "".
        if (!TextUtils.isEmpty(result) && result.endsWith(",")) {
            int index = result.lastIndexOf(",");
            result = result.substring(0, index);
        }
        return result;
    }

    public static void copyFilterMap(Map<String, List<String>> sourceMap, Map<String, List<String>> targetMap) {
        if (targetMap == null) {
            return;
        }
        // The target is emptied even when the source is null or empty.
        targetMap.clear();
        if (sourceMap == null || sourceMap.isEmpty()) {
            return;
        }
        Set<String> keys = sourceMap.keySet();
        for (String key : keys) {
            List<String> values = sourceMap.get(key);
            if (values != null && !values.isEmpty()) {
                // Each list is copied into a new ArrayList, so later edits to one map's lists do
                // not reach the other; fields with empty lists are dropped.
                List<String> targetValues = new ArrayList<String>();
                targetValues.addAll(values);
                targetMap.put(key, targetValues);
            }
        }
    }

    public static void toggleFilterValue(String fieldName, String itemValue, Map<String, List<String>> filterMap, boolean allowMultiple) {
        if (filterMap == null) {
            return;
        }
        List<String> values = filterMap.get(fieldName);
        if (values == null) {
            values = new ArrayList<String>();
        }
        // With allowMultiple the value is added if absent and removed if present. Otherwise the
        // list ends as just this value, or empty if it was already selected: [A] toggled with B
        // gives [B], and toggling B again gives [].
        if (allowMultiple) {
            if (!values.contains(itemValue)) {
                values.add(itemValue);
            } else {
                values.remove(itemValue);
            }
        } else if (!values.contains(itemValue)) {
            values.clear();
            values.add(itemValue);
        } else {
            values.clear();
        }
        // The list is put back even when empty, so the field keeps its key with an empty list.
        filterMap.put(fieldName, values);
    }

    public static boolean hasActiveFilters(SearchParams params) {
        if (params == null) return false;

        // The defaults that count as inactive are sortField "-1", stockFlag "0", and empty
        // filterValues and priceRange. categoryId counts only when a keyword is set, and sortOrder
        // is never checked.
        if (!TextUtils.isEmpty(params.keyword)) {
            return !"-1".equals(params.sortField) || !"0".equals(params.stockFlag)
                    || !TextUtils.isEmpty(params.filterValues) || !TextUtils.isEmpty(params.categoryId)
                    || !TextUtils.isEmpty(params.priceRange);
        } else {
            return !"-1".equals(params.sortField) || !"0".equals(params.stockFlag)
                    || !TextUtils.isEmpty(params.filterValues) || !TextUtils.isEmpty(params.priceRange);
        }
    }

    public static void copySearchParams(SearchParams source, SearchParams destination) {
        if (source == null || destination == null) return;

        // Fields are assigned one by one, so both objects then hold the same references; any other
        // fields of destination keep their values.
        destination.keyword = source.keyword;
        destination.sortField = source.sortField;
        destination.sortOrder = source.sortOrder;
        destination.stockFlag = source.stockFlag;
        destination.categoryId = source.categoryId;
        destination.priceRange = source.priceRange;
        destination.filterValues = source.filterValues;
        destination.extra = source.extra;
    }

    public static void clearFilterMap(Map<String, List<String>> filterMap) {
        if (filterMap != null && !filterMap.isEmpty()) {
            filterMap.clear();
        }
    }

    public static void clearFilterMaps(Map<String, List<String>> valueMap, Map<String, List<String>> descMap) {
        if (valueMap != null && !valueMap.isEmpty()) {
            valueMap.clear();
        }
        if (descMap != null && !descMap.isEmpty()) {
            descMap.clear();
        }
    }

    public static void resetFilterState(Map<String, List<String>> valueMap, Map<String, List<String>> descMap, SearchParams searchParams) {
        if (valueMap != null && !valueMap.isEmpty()) {
            valueMap.clear();
        }
        if (descMap != null && !descMap.isEmpty()) {
            descMap.clear();
        }
        if (searchParams != null) {
            // These are the defaults hasActiveFilters treats as inactive, so after this call it
            // returns false for the same params.
            searchParams.sortField = "-1";
            searchParams.stockFlag = "0";
            searchParams.sortOrder = "-1";
            // categoryId is cleared only for keyword searches; without a keyword it is kept.
            if (!TextUtils.isEmpty(searchParams.keyword)) {
                searchParams.categoryId = "";
            }
            searchParams.priceRange = "";
            searchParams.filterValues = "";
            searchParams.extra = "";
        }
    }

    public static String findValueByKey(List<CategoryItem> categories, String targetKey) {
        if (categories != null && !categories.isEmpty()) {
            // Returns the name of the first category whose id equals targetKey, or "" when none
            // matches or the list is null or empty.
            for (CategoryItem category : categories) {
                if (category.id.equals(targetKey)) {
                    return category.name;
                }
            }
        }
        return "";
    }
}
