/*
 * Builds a search page model from one search response JSON object in a single constructor pass.
 * Flags and text fields are read first. The goods list is then filled either from the main goods
 * plus any expansion products, or, when the goods count is zero, from the first sub-search result.
 * Directory items load only when a remote switch is on, and recommended words are appended to
 * goods as one extra entry. Filters are read last, and a lottery block, when present, is saved as
 * raw JSON under a preference key.
 */
package com.mivaro.mobile.hkebuy.display.search.model;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResult implements Serializable {

    /**
     * Count reported by the server; it picks which goods branch runs and can differ from
     * goods.size().
     */
    public int goodsCount;
    /**
     * Null when neither branch finds goods; may end with expansion products and then one
     * recommend-word entry.
     */
    public List<GoodsModel> goods;
    public String ifShowShoppingCart;
    public String analysisedDirectory;
    public String analysisedBrand;
    public String correction;
    public boolean hasAnalysed;
    public String rewriteWord;
    public List<DirectoryItem> directories;
    public List<String> recommendWords;
    public boolean defaultCt;
    public boolean defaultIv;
    /**
     * True only when the main count is zero and the first sub-search result carries goods.
     */
    public boolean subSearch = false;
    public String subSearchKey;
    public String resultType = "0";

    /**
     * Expansion products occupy goods indices expandStart through expandStart + expandCount - 1.
     */
    public boolean hasExpandProducts = false;
    public int expandStart = 0;
    public int expandCount = 0;
    public String expandSearchResult;
    public String bigPicture = "0";
    public boolean waterfall = false;
    public List<SearchFilter> filters;

    /**
     * Only suggestTipsFlag 1 or 3 can add recommended words; any other value skips them.
     */
    public SearchResult(JSONObject searchJson, int suggestTipsFlag) {
        boolean goodsBaby;
        goodsBaby = searchJson.optBoolean("isbaby");
        goodsCount = searchJson.optInt("goodsCount");
        resultType = searchJson.optString("resultType", "0");
        bigPicture = searchJson.optString("bigPicture", "0");
        boolean newArrivalsShown = searchJson.optBoolean("newArrivalsShown");
        //是否显示购物车
        ifShowShoppingCart = searchJson.optString("ifShowShoppingCart");

        analysisedDirectory = searchJson.optString("analysisedDirectory");
        analysisedBrand = searchJson.optString("analysisedBrand");
        // Set when either the directory or the brand analysis is non-empty.
        if (!TextUtils.isEmpty(analysisedDirectory) || !TextUtils.isEmpty(analysisedBrand)) {
            hasAnalysed = true;
        }

        String promotion = searchJson.optString("bigPromotion");
        //剪枝标记
        String isPrune = searchJson.optString("isPrune", "0");
        if ("1".equals(isPrune)) {
        }
        correction = parseCorrection(searchJson);
        rewriteWord = searchJson.optString("rewriteWord");
        // A waterfall layout forces bigPicture to "1" even if the bigPicture key said "0".
        if ("1".equals(searchJson.optString("waterfallPicture"))) {
            bigPicture = "1";
            waterfall = true;
        }
        String serviceFlag = searchJson.optString("snServiceHiddenFlag");
        JSONObject luckyJson = searchJson.optJSONObject("souqu");
        if (luckyJson != null) {
            LotteryEntry lotteryEntry = new LotteryEntry(luckyJson);
            // Keeps the raw lottery JSON under the key search_fun_data, replacing any earlier
            // value.
            SuningSP.getInstance().putPreferencesVal("search_fun_data", luckyJson.toString());
        }
        // Only the string "2" sets defaultCt; a missing key or any other value leaves it false.
        if ("2".equals(searchJson.optString("defaultCt"))) {
            defaultCt = true;
        }
        if ("1".equals(searchJson.optString("defaultiv"))) {
            defaultIv = true;
        }

        // With a positive count, goods is created non-null even if the goods array is missing, so
        // the expansion code below can call goods.size().
        if (goodsCount > 0) {
            goods = new ArrayList<>();
            JSONArray goodsArray = searchJson.optJSONArray("goods");
            if (goodsArray != null && goodsArray.length() > 0) {
                int len = goodsArray.length();
                for (int i = 0; i < len; i++) {
                    GoodsModel goodsModel = new GoodsModel(goodsArray.optJSONObject(i));
                    goods.add(goodsModel);
                }

            }
            JSONArray expandProducts = searchJson.optJSONArray("expandProducts");
            if (expandProducts != null && expandProducts.length() > 0) {
                // Example: 20 main goods and 5 expansion products give expandStart 20 and
                // expandCount 5.
                expandStart = goods.size();
                hasExpandProducts = true;
                expandCount = expandProducts.length();
                for (int j = 0; j < expandCount; j++) {
                    GoodsModel goodsModel = new GoodsModel(expandProducts.optJSONObject(j));
                    goods.add(goodsModel);
                }
                // Only the first element of expandSearchResult is kept.
                JSONArray expandSearchSroduct = searchJson.optJSONArray("expandSearchResult");
                if (expandSearchSroduct != null && expandSearchSroduct.length() > 0) {
                    expandSearchResult = expandSearchSroduct.optString(0);
                }
            }

        } else {
            // Zero or negative count: fall back to the first sub-search result, and only its
            // goods.
            JSONArray subSearchResultsJsonArray = searchJson.optJSONArray("subSearchResults");
            if (subSearchResultsJsonArray != null && subSearchResultsJsonArray.length() > 0) {
                JSONArray subSearchGoodsJsonArray = subSearchResultsJsonArray.optJSONObject(0).optJSONArray("goods");
                if (subSearchGoodsJsonArray != null && subSearchGoodsJsonArray.length() > 0) {
                    subSearch = true;
                    String subKey = subSearchResultsJsonArray.optJSONObject(0).optString("subkey");
                    if (!TextUtils.isEmpty(subKey)) {
                        // The sub-search key is stored without anything from the first "@" on.
                        subSearchKey = stripAtSuffix(subKey);
                    }
                    int length = subSearchGoodsJsonArray.length();
                    goods = new ArrayList<>();
                    for (int k = 0; k < length; k++) {
                        // At most the first 10 sub-search goods are kept.
                        if (k == 10) {
                            break;
                        }

                        GoodsModel goodsModel = new GoodsModel(subSearchGoodsJsonArray.optJSONObject(k));
                        goods.add(goodsModel);
                    }
                }

            }
        }
        // Directories are read only when the ss_Listwall switch returns "1"; otherwise directories
        // stays null.
        if ("1".equals(SearchViewUtil.getSwitchValue("ss_Listwall"))) {
            JSONArray directoriesArray = searchJson.optJSONArray("directories");
            if (directoriesArray != null && directoriesArray.length() > 0) {
                directories = new ArrayList<>();
                int dsize = directoriesArray.length();
                for (int i = 0; i < dsize; i++) {
                    DirectoryItem item = new DirectoryItem(directoriesArray.optJSONObject(i));
                    directories.add(item);
                }
            }
        }

        // Needs at least 10 goods, counting expansion or sub-search goods, before words are added.
        if (goods != null && goods.size() >= 10 && (suggestTipsFlag == 1 || suggestTipsFlag == 3)) {
            addRecommendWords(searchJson, suggestTipsFlag);
        }


        // Filters are read regardless of which goods branch ran; null when absent or empty.
        JSONArray filterArray = searchJson.optJSONArray("filters");
        if (filterArray != null && filterArray.length() > 0) {
            filters = new ArrayList<>();
            int count = filterArray.length();

            for (int position = 0; position < count; position++) {
                SearchFilter g = new SearchFilter(filterArray.optJSONObject(position));
                filters.add(g);
            }
        }

    }

    /**
     * Reads recommendWordList and appends the chosen words to goods as a single GoodsModel. Any
     * exception while building is logged, so the constructor still finishes.
     */
    private void addRecommendWords(JSONObject jsonObjectAll, int suggestTipsFlag) {
        try {
            JSONArray words = jsonObjectAll.optJSONArray("recommendWordList");
            if (words != null && words.length() > 0) {
                recommendWords = new ArrayList<>();
                int length = words.length();
                for (int i = 0; i < length; i++) {
                    recommendWords.add(words.optString(i));
                }
                if (suggestTipsFlag == 1) {
                    int wordSize = recommendWords.size();
                    // Flag 1 trims to 3 or 6 words: 2 words keep 2, 5 keep the first 3, 8 keep the
                    // first 6.
                    if (wordSize < 3) {
                        //不截取
                    } else if (wordSize < 6) {
                        recommendWords = recommendWords.subList(0, 3);
                    } else {
                        recommendWords = recommendWords.subList(0, 6);
                    }
                    // The words appear as one extra item after all goods.
                    goods.add(new GoodsModel(recommendWords));
                } else if (suggestTipsFlag == 3) {
                    // Flag 3 skips the first 6 words. For example, 10 words leave 4, which trim to
                    // the 3 at indices 6 to 8. With 6 or fewer words, nothing is appended, but
                    // recommendWords still holds the full list.
                    if (length > 6) {
                        recommendWords = recommendWords.subList(6, length);
                        int size = recommendWords.size();
                        if (size < 3) {
                            //不截取
                        } else if (size < 6) {
                            recommendWords = recommendWords.subList(0, 3);
                        } else {
                            recommendWords = recommendWords.subList(0, 6);
                        }
                        goods.add(new GoodsModel(recommendWords));
                    }
                }
            }
        } catch (Exception e) {
            SuningLog.e("recommed word parse exception");
        }

    }

    /**
     * Returns the value of the first corrections entry, or "" when the object is null or the array
     * is missing or empty.
     */
    private String parseCorrection(JSONObject jsonObject) {
        JSONArray array;
        String result = "";
        if (jsonObject != null && (array = jsonObject
                .optJSONArray("corrections")) != null && array.length() > 0) {
            JSONObject obj = array.optJSONObject(0);
            result = obj.optString("value");
        }
        return result;
    }

    /**
     * Cuts at the first "@": "phone@abc" becomes "phone", and a string without "@" is returned
     * unchanged.
     */
    private String stripAtSuffix(String string) {
        String sstring = string;
        int i = 0;
        if (string.contains("@")) {
            i = sstring.indexOf("@");
            if (i >= 0) {
                sstring = sstring.substring(0, i);
            }
        }
        return sstring;
    }

}
