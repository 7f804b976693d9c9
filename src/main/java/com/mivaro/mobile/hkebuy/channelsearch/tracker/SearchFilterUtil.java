/*
 * Keeps selected filter values in maps from field name to a list of values. Checked values from
 * the server's filter list are collected into these maps, values are toggled on and off, and each
 * map's values are joined into one comma string. Further helpers copy maps, clear them, and reset
 * a ChannelSearchParam's filter fields to their defaults.
 */
package com.mivaro.mobile.hkebuy.channelsearch.tracker;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.search.model.ChannelSearchParam;
import com.mivaro.mobile.hkebuy.search.model.SearchFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 筛选条件处理工具类
 */
public class SearchFilterUtil {

    /**
     * 收集筛选条件值
     */
    public static void collectFilterValues(
            Map<String, List<String>> channelMap,
            Map<String, List<String>> searchMap,
            List<SearchFilter> fitlers) {
        // For each checked value, value goes into searchMap and valueDesc into channelMap under
        // the same field name. Because adding is a toggle, running this twice over the same maps
        // without clearing them first removes what the first run added.
        if (fitlers == null || fitlers.isEmpty()) {
            return;
        }

        int filtersCount = fitlers.size();
        for (int i = 0; i < filtersCount; i++) {
            SearchFilter filter = fitlers.get(i);
            String fieldName = filter.fieldName;

            List<SearchFilter.FilterValue> values = filter.values;
            if (values != null && values.size() > 0) {
                int valueCount = values.size();
                for (int j = 0; j < valueCount; j++) {
                    SearchFilter.FilterValue filterValue = values.get(j);
                    String value = filterValue.value;
                    String desc = filterValue.valueDesc;
                    boolean isChecked = filterValue.checked;
                    if (isChecked) {
                        toggleFilterValue(fieldName, value, searchMap);
                        toggleFilterValue(fieldName, desc, channelMap);

                        SuningLog.i("fieldName======", fieldName);
                        SuningLog.i("value======", value);
                        SuningLog.i("desc======", desc);
                    }
                }

            }
        }
    }

    /**
     * 拼接筛选条件值（如果删除了全部筛选条件，返回空字符串）
     */
    public static String joinFilterValues(Map<String, List<String>> map) {
        // Joins every value of every non-empty list in the map's iteration order. For example,
        // {brand:[a,b], color:[c]} gives "a,b,c", with a different order if the map iterates
        // differently.
        StringBuilder sb = new StringBuilder();
        if (map != null && !map.isEmpty()) {
            Set<Map.Entry<String, List<String>>> entrySet = map.entrySet();
            for (Map.Entry<String, List<String>> entry : entrySet) {
                List<String> list = entry.getValue();
                if (list != null && !list.isEmpty()) {
                    for (String val : list) {
                        sb.append(val).append(",");
                    }
                }
            }
        }
        SuningLog.e("Channel=====filterUtil:::::cf======" + sb.toString());
        String result = sb.toString();
        // Removes only the final comma. A null map, or one whose lists are all empty, returns "".
        if (!TextUtils.isEmpty(result) && result.endsWith(",")) {
            result = result.substring(0, result.lastIndexOf(","));
        }
        return result;
    }

    /**
     * 根据选择状态添加/删除筛选条件
     */
    public static void toggleFilterValue(String fieldName, String value, Map<String, List<String>> map) {
        // If the value is absent it is added; if present, one occurrence is removed. The list is
        // put back under the key even when it is now empty.
        if (map == null) {
            return;
        }
        // A new list is created for an unseen field name and stored by the put below.
        List<String> list = map.get(fieldName);
        if (list == null) {
            list = new ArrayList<String>();
        }
        if (!list.contains(value)) {
            list.add(value);
        } else {
            list.remove(value);
        }
        map.put(fieldName, list);
    }

    public static void copyFilterMap(Map<String, List<String>> src,
                                     Map<String, List<String>> des) {
        if (des == null) {
            return;
        }
        // The destination is cleared first, so keys absent from src do not survive.
        des.clear();
        if (src != null && !src.isEmpty()) {
            Set<Map.Entry<String, List<String>>> entrySet = src.entrySet();
            for (Map.Entry<String, List<String>> entry : entrySet) {
                List<String> list = entry.getValue();
                // Empty or null lists are not copied. Each copied list is a new ArrayList, so
                // toggling values in des leaves the lists in src unchanged.
                if (list != null && !list.isEmpty()) {
                    List<String> newList = new ArrayList<String>();
                    newList.addAll(list);
                    des.put(entry.getKey(), newList);
                }
            }
        }
    }

    public static void clearFilterMap(Map<String, List<String>> map) {
        if (map != null && !map.isEmpty()) {
            map.clear();
        }
    }

    /**
     * 重置筛选条件
     */
    public static void resetFilterParams(Map<String, List<String>> channelMap,
                                         Map<String, List<String>> searchMap,
                                         ChannelSearchParam param) {

        if (channelMap != null && !channelMap.isEmpty()) {
            channelMap.clear();
        }
        if (searchMap != null && !searchMap.isEmpty()) {
            searchMap.clear();
        }
        if (param != null) {
            param.ctParam = "-1";
            param.ivParam = "-1";
            // categoryId is cleared only for keyword searches, so a category listing keeps its
            // category.
            if (param != null && !TextUtils.isEmpty(param.keyword)) {
                param.categoryId = "";
            }
            param.filterCondition = "";
            param.spParam = "";
        }

    }
}
