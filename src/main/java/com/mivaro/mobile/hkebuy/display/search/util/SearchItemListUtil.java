/*
 * Reads and edits lists of search suggestions, where a non-empty subText marks an entry tied to a
 * category; replaceDirectoryItem stores a directory id there. The join methods build a
 * space-separated query from the texts, and the has methods test for marked entries. The remaining
 * methods change the given list in place and return the same reference. Their removal steps drop
 * only the first marked entry they find.
 */
package com.mivaro.mobile.hkebuy.display.search.util;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.display.search.model.DirectoryItem;
import com.mivaro.mobile.hkebuy.display.search.model.SearchParams;
import com.mivaro.mobile.hkebuy.display.search.model.SearchSuggestion;

import java.util.List;

/**
 * 搜索联想待选词组导购信息工具类
 */
public class SearchItemListUtil {

    /**
     * 待选词中，预判文字拼接
     */
    public static String joinTexts(List<SearchSuggestion> suggestionList){
        StringBuffer stringBuilder = new StringBuffer();
        if(suggestionList != null && !suggestionList.isEmpty()){
            for(SearchSuggestion suggest : suggestionList){
                if(!TextUtils.isEmpty(suggest.text)){
                    stringBuilder.append(suggest.text);
                    stringBuilder.append(" ");
                }
            }
        }
        // Each kept text is followed by a space, and trim removes the last one, so texts "tv", ""
        // and "55" give "tv 55"; a null or empty list gives "".
        return stringBuilder.toString().trim();
    }

    /**
     * 判断待选词中是否有子分类项
     */
    public static boolean hasSubText(List<SearchSuggestion> suggestionList){
        if(suggestionList != null && !suggestionList.isEmpty()){
            for(SearchSuggestion suggest : suggestionList){
                if(!TextUtils.isEmpty(suggest.subText)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 在无分类时，判断待选词中是否有子分类项
     */
    public static boolean hasSubTextWithoutCategory(List<SearchSuggestion> suggestionList, SearchParams params){
        // Unlike hasSubText, this answers false whenever params is null or a category id is
        // already set.
        if(suggestionList != null && !suggestionList.isEmpty() && params != null && TextUtils.isEmpty(params.categoryId)){
            for(SearchSuggestion suggest : suggestionList){
                if(!TextUtils.isEmpty(suggest.subText)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 待选词中，剔除所有含子分类标记的项，仅保留搜索项
     */
    public static String joinTextsWithoutSub(List<SearchSuggestion> suggestionList){
        StringBuffer stringBuilder = new StringBuffer();
        if(suggestionList != null && !suggestionList.isEmpty()){
            for(SearchSuggestion suggest : suggestionList){
                // Entries with a subText are skipped, so ("tv", none) and ("phones", "d1") give
                // just "tv".
                if(!TextUtils.isEmpty(suggest.text) && TextUtils.isEmpty(suggest.subText)){
                    stringBuilder.append(suggest.text);
                    stringBuilder.append(" ");
                }
            }
        }
        return stringBuilder.toString().trim();
    }

    /**
     * 清空待选词，仅保留传入的关键词
     */
    public static List<SearchSuggestion> resetWithText(List<SearchSuggestion> suggestionList, String keyword){
        if(suggestionList != null && !suggestionList.isEmpty()){
            // Only a non-empty list is replaced by the single keyword entry; a null or empty list
            // comes back as is, and nothing is added to it.
            suggestionList.clear();
            SearchSuggestion suggest = new SearchSuggestion();
            suggest.text = keyword;
            suggestionList.add(suggest);
        }
        return suggestionList;
    }

    /**
     * 待选词中，剔除带子聚搜分类项
     */
    public static List<SearchSuggestion> removeSubSuggestion(List<SearchSuggestion> suggestionList, SearchParams params){
        // Acts only when no category id is set; otherwise the list is returned untouched.
        if(suggestionList != null && !suggestionList.isEmpty() && params != null && TextUtils.isEmpty(params.categoryId)){
            for(SearchSuggestion suggest : suggestionList){
                if(!TextUtils.isEmpty(suggest.subText)){
        			SuningLog.e("remove id====" + suggest.subText);
                    suggestionList.remove(suggest);
                    // Leaving the loop right after the removal means the for-each iterator is not
                    // used on the changed list, where it would throw
                    // ConcurrentModificationException.
                    break;
                }
            }
        }
        // Logs the remaining size, or null when no list was given.
        SuningLog.e("remove id====" + (suggestionList == null ? null : suggestionList.size()));
        return suggestionList;
    }

    /**
     * 移除第一个带子分类的项，并追加新的词库项
     */
    public static List<SearchSuggestion> replaceDirectoryItem(List<SearchSuggestion> suggestionList, DirectoryItem directory){
        if(suggestionList != null && !suggestionList.isEmpty()){
            for(SearchSuggestion suggest : suggestionList){
                if(!TextUtils.isEmpty(suggest.subText)){
                    suggestionList.remove(suggest);
                    break;
                }
            }
            // The directory id becomes the new entry's subText, so the added entry counts as
            // marked in later calls. An empty dirId adds nothing, and an empty list gets neither a
            // removal nor an addition.
            if(directory != null && !TextUtils.isEmpty(directory.dirId)){
                SearchSuggestion suggest = new SearchSuggestion();
                suggest.text = directory.dirName;
                suggest.subText = directory.dirId;
                suggestionList.add(suggest);
            }
        }
        return suggestionList;
    }
}
