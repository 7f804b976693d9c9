/*
 * Matches keywords against a keyword-to-URL list held in the switch config under
 * "soft_search_keywords". The config is parsed again on every lookup, so changes to it show up at
 * the next call.
 */
package com.mivaro.mobile.hkebuy.display.search.util;

import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.display.search.model.SearchKeyword;
import com.mivaro.mobile.switchs.util.SwitchConfigManager;

import java.util.ArrayList;
import java.util.List;

public class SoftSearchUtil {
	private static List<SearchKeyword> loadKeywords(){
		String keywordsConfig = SwitchConfigManager.getInstance(SuningApplication.getInstance()).getSwitchValue("soft_search_keywords");
        if(!TextUtils.isEmpty(keywordsConfig)){
            // Entries are comma-separated keyword_url pairs, so "tv_u1,pc_u2" gives (tv, u1) and
            // (pc, u2). A pair that does not split into exactly two parts on "_" is skipped, so a
            // URL containing an underscore loses its entry.
            String[] keywordPairs =  keywordsConfig.split(",");
			// A value made only of commas splits into an empty array and yields null, as an empty
			// config does.
			if(keywordPairs != null && keywordPairs.length > 0){
				List<SearchKeyword> keywords = new ArrayList<SearchKeyword>();
				for(String keywordPair : keywordPairs) {
					if(!TextUtils.isEmpty(keywordPair)){
						String[] pair = keywordPair.split("_");
						if(pair != null && pair.length == 2){
							SearchKeyword keyword = new SearchKeyword();
							keyword.keyword = pair[0];
							keyword.keywordUrl = pair[1];
							keywords.add(keyword);
						}
					}
				}
				return keywords;
			}
        }
        return null;
	}
	
	/**
	 * 获取跳转url
	 */
	public static String findKeywordUrl(String keyword){
		List<SearchKeyword> keywords = loadKeywords();
		if(keywords != null && !keywords.isEmpty() && !TextUtils.isEmpty(keyword)){
			for(SearchKeyword keywordModel : keywords){
				// The match is exact and case-sensitive, and the first matching entry wins; "" is
				// returned when none matches.
				if(keyword.equals(keywordModel.keyword)){
					return keywordModel.keywordUrl;
				}
			}
		}
		return "";
	}

	/**
	 * 获取软广位词
	 */
	public static String getSoftSearchName(){
		String softSearchConfig = SwitchConfigManager.getInstance(SuningApplication.getInstance()).getSwitchValue("soft_search_name");
		return softSearchConfig;
	}

	/**
	 * 判断是否为软广词
	 */
	public static boolean containsKeyword(String keyword){
		List<SearchKeyword> keywords = loadKeywords();
		if(keywords != null && !keywords.isEmpty() && !TextUtils.isEmpty(keyword)){
			for(SearchKeyword keywordModel : keywords){
				if(keyword.equals(keywordModel.keyword)){
					return true;
				}
			}
		}
		return false;
	}

}
