/*
 * Small helpers over channel search data. They find a hot word by name, copy filter-related fields
 * from one parameter object to another, and test whether a result's resultType is one of three
 * accepted values.
 */
package com.mivaro.mobile.hkebuy.channelsearch.tracker;

import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.search.model.ChannelSearchParam;
import com.mivaro.mobile.hkebuy.search.model.HotWordResult;
import com.mivaro.mobile.hkebuy.search.model.SearchResult;

import java.util.List;

/**
 * 搜索数据辅助工具类
 */
public class SearchDataUtil {

    /**
     * 在列表中查找指定 name 且值不为空的项。
     */
    public static HotWordResult.HotWord findAttrByName(String name, List<HotWordResult.HotWord> attrs) {
        // Returns the first entry whose word equals name and whose url is non-empty. Entries with
        // a matching word but an empty url are skipped. name must not be null, since equals is
        // called on it.
        if (attrs == null || attrs.isEmpty()) {
            return null;
        }

        for (HotWordResult.HotWord attr : attrs) {
            if (name.equals(attr.word) && !TextUtils.isEmpty(attr.url)) {
                return attr;
            }
        }

        return null;
    }

    /**
     * Copies seven fields from src to dst. sortType is not among them, so dst keeps its own sort
     * order.
     */
    public static void copyFilterState(ChannelSearchParam src, ChannelSearchParam dst) {
        if (src == null || dst == null) {
            return;
        }
        dst.channelId = src.channelId;
        dst.keyword = src.keyword;
        dst.ctParam = src.ctParam;
        dst.ivParam = src.ivParam;
        dst.categoryId = src.categoryId;
        dst.filterCondition = src.filterCondition;
        dst.spParam = src.spParam;
    }

    /**
     * 判断结果状态是否为 0、1 或 5
     */
    public static boolean isValidStatus(SearchResult result) {
        // A null result or a null resultType yields false.
        boolean ret = false;
        if (result != null) {
            String origin = result.resultType;
            if ("0".equals(origin)
                    || "1".equals(origin)
                    || "5".equals(origin)) {
                ret = true;
            }
        }
        return ret;
    }
}
