/*
 * Builds the text payloads for search analytics events and sends them through StatisticsTools.
 * Click reporters join a prefix, the keyword and a position index with underscores. The
 * search-result reporter maps the result type to a label and to the word that was actually
 * searched, and the exposure reporter encodes a goods item's position, codes and type. Title
 * builders assemble page names from string resources fetched through the application instance.
 * Each reporter returns early when its params or goods item is null.
 */
package com.mivaro.mobile.hkebuy.search.stat;

import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.display.search.model.SearchParams;
import com.mivaro.mobile.hkebuy.display.search.util.SearchAbTestUtil;
import com.mivaro.mobile.hkebuy.search.result.GoodsItem;
import com.mivaro.mobile.hkebuy.search.result.SearchResult;
import com.mivaro.mobile.statistics.StatisticsTools;

/**
 * 搜索页统计上报相关
 */
public class SearchStatisticsReporter {

    /**
     * hexinPage click事件上报
     * @param pgtTitle  pgtTitle
     * @param params    搜索参数
     * @param position  角标
     */
    public static void reportHexinClick(String pgtTitle, SearchParams params, String position) {
        // A null params sends nothing; an empty keyword still sends the event, with an empty
        // detail after the separator.
        if (null == params) {
            return;
        }
        StringBuffer elementAndPar = new StringBuffer();
        if (!TextUtils.isEmpty(params.keyword)) {
            elementAndPar.append("hexinPage_").append(params.keyword).append("_").append(position);
        }
        // Field names and values are joined with the same separator, so clickno pairs with
        // pgtTitle and clickdetail with the built detail; for example, title T, keyword shoe and
        // position 3 give T$@$hexinPage_shoe_3.
        StatisticsTools.customEvent("click", "clickno$@$clickdetail", pgtTitle + "$@$" + elementAndPar.toString());
    }

    /**
     * 带前缀的click事件上报
     * @param pgtTitle  pgtTitle
     * @param params    搜索参数
     * @param element   前缀
     * @param position  角标
     */
    public static void reportHexinClickWithPrefix(String pgtTitle, SearchParams params, String element, String position) {
        if (null == params) {
            return;
        }
        StringBuffer elementAndPar = new StringBuffer();
        if (!TextUtils.isEmpty(params.keyword)) {
            // Same layout as reportHexinClick, with the caller's element in place of the fixed
            // prefix; for example, element brand, keyword tv and position 2 give brand_tv_2.
            elementAndPar.append(element).append("_").append(params.keyword).append("_").append(position);
        }
        StatisticsTools.customEvent("click", "clickno$@$clickdetail", pgtTitle + "$@$" + elementAndPar.toString());
    }

    /**
     * 筛选click事件上报
     */
    public static void reportFilterClick(String cateId, String palaces, SearchParams params, int position, int col) {
        if (null == params) {
            return;
        }
        StringBuffer elementAndPar = new StringBuffer();
        // Unlike the other click reports, the keyword is appended even when empty, and a null
        // keyword appends the text null; the title slot before the separator is left blank.
        elementAndPar.append("newfilterPage_").append(params.keyword).append("_attr_").append(cateId).append("_")
                .append(palaces).append("-").append(buildIndexCode(position, col));
        StatisticsTools.customEvent("click", "clickno$@$clickdetail", "$@$" + elementAndPar.toString());
    }

    /**
     * 构建两段两位数的角标，位置从1开始
     */
    private static String buildIndexCode(int col, int position){
        // Each zero-based index becomes a one-based number padded to two digits: 0 gives 01, 8
        // gives 09 and 9 gives 10. For example, col 1 and position 4 give 0205; indexes of 99 or
        // more give three or more digits.
        StringBuilder indexBuilder = new StringBuilder();
        if(col < 9){
            indexBuilder.append("0");
            indexBuilder.append(col+1);
        } else {
            indexBuilder.append(col+1);
        }

        if(position < 9){
            indexBuilder.append("0");
            indexBuilder.append(position+1);
        } else {
            indexBuilder.append(position+1);
        }

        return indexBuilder.toString();
    }

    /**
     * 上报搜索结果
     */
    public static void reportSearchResult(SearchParams params, SearchResult result){
        // Key from the A/B test helper, sent as the last field of the search event.
        String resultId = SearchAbTestUtil.buildAbTestKey(params);
        if(null == params || null == result){
            return;
        }

        // The result count is sent as text; an empty keyword sends no event at all.
        String counts = "" + result.goodsCount;
        if(TextUtils.isEmpty(params.keyword)){
            return;
        }
        String eventQid = "";
        String eventSource = "";
        String modifiedWord = "";
        // These defaults describe a plain keyword search; the branches below override them by
        // result type.
        String modifiedAttrWord = params.keyword;
        String expandWord = "";
        // Type 0 gets its own label and uses the keyword as the searched word. Types 1, 2, 4 and 5
        // each get a label, take the searched word from the corrected, reduced or rewritten word
        // in the result, and switch the first field to params.attrs. Any other type sets only the
        // source label and expand word, and only when the result reports expanded products.
        if(!"0".equals(result.resultType)){
            if("1".equals(result.resultType)){
                eventQid = "\u66ff\u6362";
                modifiedWord = result.correctedWord;
                modifiedAttrWord = params.attrs;
            } else if("2".equals(result.resultType)){
                eventQid = "\u51cf\u8bcd";
                modifiedWord = result.subKeyWord;
                modifiedAttrWord = params.attrs;
            } else if("4".equals(result.resultType)){
                eventQid = "\u654f\u611f";
                modifiedWord = result.subKeyWord;
                modifiedAttrWord = params.attrs;
            } else if("5".equals(result.resultType)){
                eventQid = "\u6539\u5199";
                modifiedWord = result.rewriteWord;
                modifiedAttrWord = params.attrs;
            } else {
                if(result.hasExpandProducts){
                    eventSource = "\u6269\u5c55";
                    expandWord = result.expandSearchWord;
                }
            }
        } else {
            eventQid = "\u81ea\u7136\u641c\u7d22";
            modifiedWord = params.keyword;
        }
        StatisticsTools.search(modifiedAttrWord, counts, "hxc", eventQid, modifiedWord, eventSource, expandWord, resultId);
    }

    /**
     * 构建标题
     * @param result    搜索结果返回
     * @param params    搜索参数
     * @return  标题
     */
    public static String buildResultTitle(SearchResult result, SearchParams params, boolean isNoResult){
        // There is no null check on params, so callers must pass one; a null result is treated as
        // a natural result.
        String modifiedWord;
        String pageName;
        String associateWord = "";

        StringBuilder pageTitle = new StringBuilder();
        if(!TextUtils.isEmpty(params.keyword)){
            pageTitle.append(getStringById(R.string.act_search_hxc_page_title));
            pageName = getStringById(R.string.act_search_result_nature);
            modifiedWord = params.keyword;
            // The no-result flag takes precedence over the result type. Types 1, 5 and 2 switch
            // the shown word to params.attrs and keep the keyword as an associated word, while
            // other types keep the natural page name.
            if(isNoResult){
                pageName = getStringById(R.string.act_search_page_noresult);
            } else {
                if(null != result && !"0".equals(result.resultType)){
                    if("1".equals(result.resultType)){
                        pageName = getStringById(R.string.act_search_page_correct);
                        modifiedWord = params.attrs;
                        associateWord = params.keyword;
                    } else if("5".equals(result.resultType)){
                        pageName = getStringById(R.string.act_search_page_rewrite);
                        modifiedWord = params.attrs;
                        associateWord = params.keyword;
                    } else if("2".equals(result.resultType)){
                        pageName = getStringById(R.string.act_search_page_sub_word);
                        modifiedWord = params.attrs;
                        associateWord = params.keyword;
                    }
                }
            }
            // With an associated word, the title is the prefix, page name and shown word, then the
            // $$@@ separator and the keyword; an empty keyword returns an empty string.
            pageTitle.append(pageName).append(modifiedWord);
            if(!TextUtils.isEmpty(associateWord)){
                pageTitle.append("$$@@");
                pageTitle.append(associateWord);
            }
        }
        return pageTitle.toString();
    }

    /**
     * Uses the same prefix and natural page name as buildResultTitle, without result-type
     * handling; null params or an empty keyword give an empty title.
     */
    public static String buildHexinTitle(SearchParams params) {
        StringBuilder pageTitle = new StringBuilder();
        if (null == params || TextUtils.isEmpty(params.keyword)) {
            return pageTitle.toString();
        }
        pageTitle.append(getStringById(R.string.act_search_hxc_page_title));
        String pageName = getStringById(R.string.act_search_result_nature);
        pageTitle.append(pageName).append(params.keyword);
        return pageTitle.toString();
    }

    /**
     * 商品曝光上报
     */
    public static void reportExposure(GoodsItem goodsItem, int position, String resultId) {
        if (null == goodsItem) {
            return;
        }
        StringBuffer sds = new StringBuffer();
        // The payload is appssds_pro_, then the position, sales code, part number and a type code,
        // each followed by an underscore except the type code.
        sds.append("appssds").append("_pro_").append(position).append("_");
        String snCode = goodsItem.salesCode;
        // For type "0" both codes come from adInfo, or are empty when adInfo is null.
        if ("0".equals(goodsItem.goodsType)) {
            snCode = null != goodsItem.adInfo ? goodsItem.adInfo.companyCode : "";
        }
        sds.append(snCode).append("_");
        String partnumber = goodsItem.partNumber;
        if ("0".equals(goodsItem.goodsType)) {
            partnumber = (null != goodsItem.adInfo ? goodsItem.adInfo.cmdCode : "");
        } else if ("0".equals(goodsItem.goodsType)) {
            partnumber = (null != goodsItem.adInfo ? goodsItem.adInfo.cmdCode : "");
        }
        sds.append(partnumber).append("_");
        // Type codes: 2 maps to 1, 0 to 2, 3 to 3 and p to 4. Type 1 gives 0_1 when resultId is 1,
        // 0 when the item's sale flag is set, and nothing otherwise; any other type appends
        // nothing, leaving a trailing underscore.
        if ("2".equals(goodsItem.goodsType)) {
            sds.append("1");
        } else if ("0".equals(goodsItem.goodsType)) {
            sds.append("2");
        } else if ("3".equals(goodsItem.goodsType)) {
            sds.append("3");
        } else if ("p".equals(goodsItem.goodsType)) {
            sds.append("4");
        } else if ("1".equals(goodsItem.goodsType)) {
            if ("1".equals(resultId)) {
                sds.append("0_1");
            } else if(goodsItem.suningSale){
                sds.append("0");
            } else {
                sds.append("");
            }
        }
        StatisticsTools.customEvent("searchexposure", "expvalue", sds.toString());
    }

    /**
     * The suffix is _0 when the item's sale flag is set, and _1 for a null item or an unset flag.
     */
    public static String exposureSuffix(GoodsItem goodsItem){
        if (null != goodsItem && goodsItem.suningSale) {
            return "_0";
        }
        return "_1";
    }

    /**
     * Resolves resources through the application singleton, so callers need not supply a context.
     */
    private static String getStringById(int resId){
        return SuningApplication.getInstance().getString(resId);
    }
}
