/*
 * Parses the "rs" object of a hot-word reply into one default word plus lists of displayed and
 * direct words; each entry is a HotWord holding a word and a link. An absent or empty array leaves
 * the matching field null rather than an empty list, so readers must check for null.
 */
package com.mivaro.mobile.hkebuy.search.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 热词结果
 */
public class HotWordResult implements Serializable {
	public HotWord defaultWord; // 默认热词
	public List<HotWord> hotWords; // 展示热词
	public List<HotWord> directWords; // 直达热词
	

	public HotWordResult(JSONObject jsonObj) {
		// Only the first element of "defaultWord" is used; later ones are ignored.
		JSONArray defaultWordJsonArray = jsonObj.optJSONArray("defaultWord");
		if (defaultWordJsonArray != null && defaultWordJsonArray.length() > 0) {
			defaultWord = new HotWord(defaultWordJsonArray.optJSONObject(0));
		}
		JSONArray hotWordJsonArray = jsonObj.optJSONArray("hotWord");
		if (hotWordJsonArray != null && hotWordJsonArray.length() > 0) {
			hotWords = new ArrayList<HotWord>();
			int i, length;
			JSONObject jsonObject;
			// Each array slot becomes a HotWord in order, so hotWords keeps the reply's ordering.
			for (i = 0, jsonObject = null, length = hotWordJsonArray.length(); i < length; ++i) {
				jsonObject = hotWordJsonArray.optJSONObject(i);
				HotWord hotWord = new HotWord(jsonObject);
				hotWords.add(hotWord);
			}
		}
		JSONArray directJsonArray = jsonObj.optJSONArray("directWord");
		if (directJsonArray != null && directJsonArray.length() > 0) {
			directWords = new ArrayList<HotWord>();
			int i, length;
			JSONObject jsonObject;
			// Built the same way from "directWord", keeping the reply order.
			for (i = 0, jsonObject = null, length = directJsonArray.length(); i < length; ++i) {
				jsonObject = directJsonArray.optJSONObject(i);
				HotWord directWord = new HotWord(jsonObject);
				directWords.add(directWord);
			}
		}
	}

	/*
	 * 热词
	 */
	public class HotWord {
		/**
		 * word and url come from "word" and "url", and each is "" when its key is missing.
		 */
		public String word; // 热词名称
		public String url; // 热词链接
		public HotWord(JSONObject jsonObj) {
			word = jsonObj.optString("word");
			jsonObj.optString("type");
			url = jsonObj.optString("url");
			jsonObj.optInt("id");
		}
	}
}
