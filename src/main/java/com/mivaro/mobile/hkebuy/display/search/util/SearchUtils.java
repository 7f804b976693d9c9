/*
 * Static helpers for the search screens. They look up hot-word entries in SearchActivity's static
 * lists, join suggestion texts into a space-separated keyword, and open a result activity with the
 * keyword and search type as Intent extras. findItemExcluding builds the same joined string as
 * joinKeywordsExcluding and hands it to findItemByKey, so both lookups read static state held by
 * SearchActivity.
 */
package com.mivaro.mobile.hkebuy.display.search.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.display.newsearch.ui.NewSearchResultActivity;
import com.mivaro.mobile.hkebuy.display.search.model.SearchSuggestion;
import com.mivaro.mobile.hkebuy.display.search.model.WordItem;
import com.mivaro.mobile.hkebuy.display.search.ui.SearchActivity;
import com.mivaro.mobile.hkebuy.display.search.ui.SearchResultActivity;

import java.util.List;

public class SearchUtils {

    /**
     * 根据关键词精确匹配查找词条
     */
    public static WordItem findItemByKey(String key) {
        // Exact, case-sensitive lookup in SearchActivity.hotWordExtras. The first match wins, and null
        // comes back when the list is null, empty or has no match. key must not be null, since
        // equals is called on it.
        List<WordItem> list = SearchActivity.hotWordExtras;
        if (list != null && !list.isEmpty()) {
            for (WordItem wordItem : list) {
                if (key.equals(wordItem.word)) {
                    return wordItem;
                }
            }
        }
        return null;
    }

    /**
     * 忽略大小写根据关键词匹配查找带链接的词条
     */
    public static WordItem findItemByKeyIgnoreCase(String key) {
        // Unlike findItemByKey, this reads SearchActivity.hotWordSuggestions, ignores case and
        // skips entries whose url is null or empty. It returns the first matching word that has a
        // link, or null when none qualifies; key must not be null.
        List<WordItem> list = SearchActivity.hotWordSuggestions;
        if (list != null && !list.isEmpty()) {
            for (WordItem wordItem : list) {
                if (key.equalsIgnoreCase(wordItem.word) && !TextUtils.isEmpty(wordItem.url)) {
                    return wordItem;
                }
            }
        }
        return null;
    }

    /**
     * 根据词条列表拼接关键字
     *
     * @param list   词条列表
     * @param except 排除的下标
     */
    public static String joinKeywordsExcluding(List<SearchSuggestion> list, int except) {
        StringBuffer stringBuffer = new StringBuffer();
        // A null or empty list, or an except at or past the end, gives an empty string, and a
        // negative except skips no index. Example: for texts "red", "shoe" (which has a subText)
        // and "bag" with except 2, the result is "red", because "shoe" is dropped for its subText
        // and "bag" for its index.
        if (list != null && !list.isEmpty() && except < list.size()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                SearchSuggestion suggestion = list.get(i);
                // 跳过空词和带副文本的词
                if (!TextUtils.isEmpty(suggestion.text) && TextUtils.isEmpty(suggestion.subText) && i != except) {
                    stringBuffer.append(suggestion.text);
                    stringBuffer.append(" ");
                }
            }
        }
        // trim removes the space left after the last word.
        return stringBuffer.toString().trim();
    }

    /**
     * 根据词条列表拼接关键字并查找词条
     *
     * @param list   词条列表
     * @param except 排除的下标
     */
    public static WordItem findItemExcluding(List<SearchSuggestion> list, int except) {
        StringBuffer stringBuffer = new StringBuffer();
        if (list != null && !list.isEmpty() && except < list.size()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                SearchSuggestion suggestion = list.get(i);
                // 跳过空词和带副文本的词
                if (!TextUtils.isEmpty(suggestion.text) && TextUtils.isEmpty(suggestion.subText) && i != except) {
                    stringBuffer.append(suggestion.text);
                    stringBuffer.append(" ");
                }
            }
        }
        // Uses the same joining rules as joinKeywordsExcluding, then matches the joined string,
        // which may be empty, exactly against hotWordExtras.
        return findItemByKey(stringBuffer.toString().trim());
    }

    public static void startNewSearchResult(Context context, String keyword, String coreUrl, String searchType) {
        // 如果关键字为空就不执行跳转
        if (!TextUtils.isEmpty(keyword)) {
            Intent intent = new Intent(context, NewSearchResultActivity.class);
            // Null coreUrl or searchType values are put into the extras as they are.
            intent.putExtra("keyword", keyword);
            intent.putExtra("searchType", searchType);
            intent.putExtra("coreUrl", coreUrl);
            context.startActivity(intent);
        }
    }

    public static void startSearchResult(Context context, String keyword, String searchType) {
        // 如果关键字为空就不执行跳转
        if (!TextUtils.isEmpty(keyword)) {
            // Works like startNewSearchResult but opens SearchResultActivity and sends no coreUrl
            // extra.
            Intent intent = new Intent(context, SearchResultActivity.class);
            intent.putExtra("keyword", keyword);
            intent.putExtra("searchType", searchType);
            context.startActivity(intent);
        }
    }

}
