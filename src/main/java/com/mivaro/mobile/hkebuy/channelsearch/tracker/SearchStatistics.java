/*
 * Builds and sends channel search statistics events through StatisticsTools. Most event strings
 * start with a page prefix made from the search keyword, or from the categoryId when the keyword
 * is empty, followed by an action description. Other helpers format indexes, timestamps, status
 * suffixes and the page title text.
 */
package com.mivaro.mobile.hkebuy.channelsearch.tracker;

import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.search.model.ChannelSearchParam;
import com.mivaro.mobile.hkebuy.search.model.Goods2;
import com.mivaro.mobile.hkebuy.search.model.SearchResult;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 搜索统计类，用于处理搜索页面的埋点逻辑
 */
public class SearchStatistics {

    /**
     * The prefix is "searchPage_" plus keyword, or "listPage_" plus categoryId when the keyword is
     * empty. The detail string is sent behind a "$@$" separator.
     */
    public static void trackClickDetail(ChannelSearchParam searchParams, String desc) {
        if (searchParams != null) {
            StringBuffer statSb = new StringBuffer();
            if (!TextUtils.isEmpty(searchParams.keyword)) {
                statSb.append("searchPage_");
                statSb.append(searchParams.keyword);
            } else {
                statSb.append("listPage_");
                statSb.append(searchParams.categoryId);
            }
            StatisticsTools.customEvent("click", "clickno$@$clickdetail",
                    "$@$" + statSb.append("_").append(desc).toString());
        }
    }

    /**
     * Both branches use "filterPage_". Only the appended keyword or categoryId differs.
     */
    public static void trackFilterClick(ChannelSearchParam searchParams, String desc) {
        if (searchParams != null) {
            StringBuffer statSB = new StringBuffer();
            if (!TextUtils.isEmpty(searchParams.keyword)) {
                statSB.append("filterPage_");
                statSB.append(searchParams.keyword);
            } else {
                statSB.append("filterPage_");
                statSB.append(searchParams.categoryId);
            }
            StatisticsTools.customEvent("click", "clickno$@$clickdetail",
                    "$@$" + statSB.append("_").append(desc).toString());
        }
    }


    /**
     * Builds prefix_keyword_desc, or prefix_categoryId_desc when the keyword is empty.
     */
    public static void trackClickWithPrefix(ChannelSearchParam searchParams, String prefix, String desc) {
        if (searchParams != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(prefix);
            sb.append("_");

            if (!TextUtils.isEmpty(searchParams.keyword)) {
                sb.append(searchParams.keyword);
            } else {
                sb.append(searchParams.categoryId);
            }
            StatisticsTools.customEvent("click", "clickno$@$clickdetail",
                    "$@$" + sb.append("_").append(desc).toString());
        }
    }

    public static String getAppString(int id) {
        return SuningApplication.getInstance().getString(id);
    }

    /**
     * With attribute "size", value "L", roundIndex 0 and attrItemIndex 10, the sent detail ends
     * "_attr_size_L-0111".
     */
    public static void trackAttrFilter(String attrName, String attrValue, ChannelSearchParam searchParams,
                                       int roundIndex, int attrItemIndex) {
        if (searchParams == null) {
            return;
        }
        StringBuffer filterSB = new StringBuffer();
        filterSB.append("filterPage_");
        if (TextUtils.isEmpty(searchParams.keyword)) {
            filterSB.append(searchParams.categoryId);
        } else {
            filterSB.append(searchParams.keyword);
        }
        StatisticsTools.customEvent("click", "clickno$@$clickdetail",
                "$@$" + filterSB.append("_attr_").append(attrName).append("_")
                        .append(attrValue).append("-").append(formatIndexPair(roundIndex, attrItemIndex)).toString());
    }

    /**
     * Each index is shifted by one and padded to two digits when the shifted value is below 10.
     * For example, 0 becomes "01", 8 becomes "09" and 9 becomes "10".
     */
    private static String formatIndexPair(int roundIndex, int attrItemIndex) {
        StringBuilder indexSb = new StringBuilder();
        if (roundIndex < 9) {
            indexSb.append("0");
            indexSb.append(roundIndex + 1);
        } else {
            indexSb.append(roundIndex + 1);
        }
        if (attrItemIndex < 9) {
            indexSb.append("0");
            indexSb.append(attrItemIndex + 1);
        } else {
            indexSb.append(attrItemIndex + 1);
        }
        return indexSb.toString();
    }

    /**
     * Keyword searches report the keyword with the goods count. Category listings report
     * channelName with the "category" type instead.
     */
    public static void trackSearchResult(ChannelSearchParam searchParams, SearchResult searchResult, String channelName) {
        if (searchParams != null && searchResult != null) {
            String searchNum = searchResult.goodsCount + "";
            if (!TextUtils.isEmpty(searchParams.keyword)) {
                StatisticsTools.search(searchParams.keyword, searchNum, "", "", "", "", "", "appchannel_search_@");
            } else {
                StatisticsTools.search(channelName, searchNum, "category", "", "", "", "", "appchannel_list_@");
            }
        }
    }

    /**
     * isSku is checked first, so it takes the keyword form even when the keyword is empty. Without
     * either, the title ends with channelName + "@" + categoryId. A null param returns "".
     */
    public static String buildSearchTitle(ChannelSearchParam searchParams, String channelName, boolean isSku) {
        if (searchParams != null) {
            if (isSku) {
                return getAppString(R.string.act_channel_search_result3) + searchParams.keyword;
            } else if (!TextUtils.isEmpty(searchParams.keyword)) {
                return getAppString(R.string.act_channel_search_result2) + searchParams.keyword;
            } else {
                return getAppString(R.string.act_channel_search_result1) + channelName + "@" + searchParams.categoryId;
            }
        }
        return "";
    }

    /**
     * At position 4 the value reads prefix + "_pro_baoguang_4_pic_" + partNumber + "_" + salesCode
     * + "_0".
     */
    public static void trackExposure(Goods2 products, int position, ChannelSearchParam params) {
        if (products == null || params == null) {
            return;
        }
        StringBuffer statSb = new StringBuffer();
        if (!TextUtils.isEmpty(params.keyword)) {
            statSb.append("searchPage_");
            statSb.append(params.keyword);
        } else {
            statSb.append("listPage_");
            statSb.append(params.categoryId);
        }
        StatisticsTools.customEvent("searchexposure", "expvalue",
                statSb.append("_pro_baoguang_").append(position).append(
                        "_pic_").append(products.partNumber).append("_").append(products.salesCode).append(
                        "_0").toString());
    }

    public static void trackCustomClick(String desc) {
        StatisticsTools.customEvent("click", "clickno$@$clickdetail",
                "$@$" + desc);
    }

    /**
     * Both arguments are used without a null check. The key list adds clct_time, so the current
     * timestamp sits between the leading separator and the detail string.
     */
    public static void trackProductClick(ChannelSearchParam searchParams, int index, Goods2 products) {
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(searchParams.keyword)) {
            sb.append("listPage_");
            sb.append(searchParams.categoryId);
        } else {
            sb.append("searchPage_");
            sb.append(searchParams.keyword);
        }
        sb.append("_pro_");
        sb.append(index);
        sb.append("_pic_");
        sb.append(products.partNumber);
        sb.append("_");
        sb.append(products.salesCode);
        sb.append("_");
        // The last field is "0" for products with isSuningSale set and "1" otherwise, the same
        // rule getStatusSuffix applies.
        if (products.isSuningSale) {
            sb.append("0");
        } else {
            sb.append("1");
        }
        StatisticsTools.customEvent("click", "clickno$@$clct_time$@$clickdetail",
                "$@$" + currentTimestamp() + "$@$" + sb.toString());
    }

    /**
     * 小于10时补前导0
     */
    public static String padIndex(int index) {
        // Indexes below 10 gain one leading zero. For example, 7 gives "07" and 12 gives "12".
        String str = index + "";
        if (index < 10) {
            str = "0" + index;
        }
        return str;
    }

    //根据商品状态获取统计后缀
    public static String getStatusSuffix(Goods2 products) {
        String ret = "_1";
        if (products != null && products.isSuningSale) {
            ret = "_0";
        }
        return ret;
    }

    public static String currentTimestamp() {
        // A new formatter is created on each call and uses the device's default time zone and
        // locale. The result looks like "yyyy-MM-dd HH:mm:ss".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        return sdf.format(curDate);
    }

}
