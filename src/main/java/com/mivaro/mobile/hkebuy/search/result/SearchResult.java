/*
 * Turns a search response JSON into lists of goods, directories and filters, along with flags
 * about the query. The constructor reads the single-value fields first. It then fills goods from
 * "goods" plus "expandProducts" when goodsCount is positive, or otherwise from the first
 * "subSearchResults" entry. Directories are read only when a remote switch allows it. Recommend
 * words are added as a trailing goods item only when there are at least 10 goods and versionType
 * is 1 or 3, and filters are parsed last. goods can stay null.
 */
package com.mivaro.mobile.hkebuy.search.result;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.display.search.model.DirectoryItem;
import com.mivaro.mobile.hkebuy.display.search.model.LotteryEntry;
import com.mivaro.mobile.hkebuy.display.search.model.SearchFilter;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索结果
 *
 */
public class SearchResult implements Serializable {
    public List<DirectoryItem> directories;
    public List<GoodsItem> goods;
    public List<SearchFilter> filters;
    public String correctedWord;
    public String rewriteWord;
    public int goodsCount;
    public int expandCount;
    public boolean hasExpandProducts = false;
    public String expandSearchWord;
    public String analysedDirectory;
    public String analysedBrand;
    public String resultType = "0";
    public String bigPicture = "0";
    public boolean waterfall;
    public String showShoppingCart;

    public LotteryEntry souquInfo;
    public boolean isDefaultCt;
    public boolean isDefaultIv;
    public boolean isSubSearch = false;
    public String subKeyWord;
    public boolean hasAnalysis;
    public List<String> recommendWords;


    public SearchResult(JSONObject rtJSON, int versionType) {
        rtJSON.optBoolean("isbaby");
        goodsCount = rtJSON.optInt("goodsCount");
        resultType = rtJSON.optString("resultType", "0");
        bigPicture = rtJSON.optString("bigPicture", "0");
        rtJSON.optBoolean("newArrivalsShown");
        showShoppingCart = rtJSON.optString("ifShowShoppingCart");
        analysedDirectory = rtJSON.optString("analysisedDirectory");
        analysedBrand = rtJSON.optString("analysisedBrand");
        // hasAnalysis becomes true when either the analysed directory or the analysed brand is
        // non-empty.
        if (!TextUtils.isEmpty(analysedDirectory) || !TextUtils.isEmpty(analysedBrand)) {
            hasAnalysis = true;
        }
        rtJSON.optString("bigPromotion");
        "1".equals(rtJSON.optString("isPrune", "0"));
        correctedWord = parseCorrection(rtJSON);
        rewriteWord = rtJSON.optString("rewriteWord");
        // A waterfallPicture value of "1" overrides whatever bigPicture the server sent.
        if ("1".equals(rtJSON.optString("waterfallPicture"))) {
            bigPicture = "1";
            waterfall = true;
        }
        rtJSON.optString("snServiceHiddenFlag");

        JSONObject souQuObj = rtJSON.optJSONObject("souqu");
        if (souQuObj != null) {
            souquInfo = new LotteryEntry(souQuObj);
            // The raw souqu JSON is written to shared preferences under "search_fun_data" every
            // time it is present.
            SuningSP.getInstance().putPreferencesVal("search_fun_data",souQuObj.toString());
        }
        if("2".equals(rtJSON.optString("defaultCt"))){
            isDefaultCt = true;
        }
        if("1".equals(rtJSON.optString("defaultiv"))){
            isDefaultIv = true;
        }
        // The branch depends on the reported goodsCount, not on the array length. goods is created
        // empty even when the "goods" array is missing.
        if (goodsCount > 0) {
            goods = new ArrayList<GoodsItem>();
            JSONArray jsonArray = rtJSON.optJSONArray("goods");
            if (jsonArray != null && jsonArray.length() > 0) {
                int len = jsonArray.length();
                JSONObject itemObj = null;
                for (int i = 0; i < len; i++) {
                    itemObj = jsonArray.optJSONObject(i);
                    if (itemObj != null) {
                        // 跳过 goodsType 为 2、3 的条目
                        String  gType = itemObj.optString("goodsType", "0");
                        if("2".equals(gType)||"3".equals(gType)){
                            continue;
                        }
                        GoodsItem goodsItem = new GoodsItem(itemObj);
                        goods.add(goodsItem);
                    }
                }
            }
            // Expand products are added after the main goods and are not filtered by type.
            // expandCount counts every entry in that array.
            jsonArray = rtJSON.optJSONArray("expandProducts");
            if (jsonArray != null && jsonArray.length() > 0) {
                goods.size();
                hasExpandProducts = true;
                expandCount = jsonArray.length();
                for (int i = 0; i < expandCount; i++) {
                    GoodsItem goodsItem = new GoodsItem(jsonArray.optJSONObject(i));
                    goods.add(goodsItem);
                }
                // expandSearchWord is read only when expand products exist, and only its first
                // element is kept.
                jsonArray = rtJSON.optJSONArray("expandSearchResult");
                if (jsonArray != null && jsonArray.length() > 0) {
                    expandSearchWord = jsonArray.optString(0);
                }
            }
        } else {
            JSONArray jsonArray = rtJSON.optJSONArray("subSearchResults");
            if (jsonArray != null && jsonArray.length() > 0) {
                // Only the first sub-search entry is used, and isSubSearch is set only when that
                // entry has goods.
                JSONArray subGoods = jsonArray.optJSONObject(0).optJSONArray("goods");
                if (subGoods != null && subGoods.length() > 0) {
                    isSubSearch = true;
                    // trimSubKey cuts the key at its first "@". For example, "phone@x" becomes
                    // "phone".
                    String temp = jsonArray.optJSONObject(0).optString("subkey");
                    if (!TextUtils.isEmpty(temp)) {
                        subKeyWord = trimSubKey(temp);
                    }
                    int len = subGoods.length();
                    goods = new ArrayList<GoodsItem>();
                    // 最多取前 10 个商品
                    for (int i = 0; i < len && i != 10; i++) {
                        GoodsItem goodsItem = new GoodsItem(subGoods.optJSONObject(i));
                        goods.add(goodsItem);
                    }
                }
            }
        }
        // Directories are parsed only when the ss_Listwall switch is "1".
        if ("1".equals(SearchViewUtil.getSwitchValue("ss_Listwall"))) {
            JSONArray diectoryArray = rtJSON.optJSONArray("directories");
            if (diectoryArray != null && diectoryArray.length() > 0) {
                directories = new ArrayList<DirectoryItem>();
                int length = diectoryArray.length();
                for (int i = 0; i < length; i++) {
                    DirectoryItem diectoryItem = new DirectoryItem(diectoryArray.optJSONObject(i));
                    directories.add(diectoryItem);
                }
            }
        }
        // The 10-item threshold counts all goods, expand products included, and must be checked
        // after goods is fully built.
        if (goods != null && goods.size() >= 10&&(versionType == 1||versionType == 3)) {
            addRecommendWords(rtJSON,versionType);
        }
        JSONArray filter = rtJSON.optJSONArray("filters");
        if (filter != null && filter.length() > 0) {
            filters = new ArrayList<SearchFilter>();
            JSONObject jsonFilter = null;
            int len = filter.length();
            for (int i = 0; i < len; i++) {
                jsonFilter = filter.optJSONObject(i);
                SearchFilter searchFilter = new SearchFilter(jsonFilter);
                filters.add(searchFilter);
            }
        }
    }

    /**
     * Fills recommendWords and adds one placeholder GoodsItem to the end of goods. Version 1 uses
     * words from the start of the list, while version 3 skips the first six words. Either way the
     * list is cut to 3 words when there are 3 to 5, and to 6 when there are 6 or more. Any
     * exception is logged, and then no item may be added.
     */
    private void addRecommendWords(JSONObject rtJSON,int versionType) {
        try{
            JSONArray recommendWord = rtJSON.optJSONArray("recommendWordList");
            if (recommendWord != null && recommendWord.length() > 0) {
                recommendWords = new ArrayList<String>();
                int len = recommendWord.length();
                for (int i = 0; i < len; i++) {
                    recommendWords.add(recommendWord.optString(i));
                }
                if(versionType == 1) {
                    int size= recommendWords.size();
                    // For example, 4 words become the first 3, 9 words become the first 6, and 2
                    // words stay as they are.
                    if(size>=3&&size<6){
                        recommendWords = recommendWords.subList(0,3);
                    }else if(size>=6){
                        recommendWords = recommendWords.subList(0,6);
                    }
                    GoodsItem wordItem = new GoodsItem(recommendWords);
                    goods.add(wordItem);
                }else if(versionType == 3 && len > 6){
                    recommendWords = recommendWords.subList(6,len);
                    int size= recommendWords.size();
                    if(size>=3&&size<6){
                        recommendWords = recommendWords.subList(0,3);
                    }else if(size>=6){
                        recommendWords = recommendWords.subList(0,6);
                    }
                    GoodsItem wordItem = new GoodsItem(recommendWords);
                    goods.add(wordItem);
                }

            }
        } catch (Exception e){
            SuningLog.e("recommed word parse exception");
        }
    }

    /**
     * Returns the "value" of the first correction, or "" when the array is missing or empty.
     */
    private String parseCorrection(JSONObject rtJSON) {
        JSONArray corrections;
        if (rtJSON != null && (corrections = rtJSON.optJSONArray("corrections")) != null && corrections.length() > 0) {
            return corrections.optJSONObject(0).optString("value");
        }
        return "";
    }

    /**
     * Keeps the text before the first "@". A key with no "@" is returned unchanged.
     */
    private String trimSubKey(String key) {
        if (key.contains("@")) {
            key = key.substring(0, key.indexOf("@"));
        }
        return key;
    }
}
