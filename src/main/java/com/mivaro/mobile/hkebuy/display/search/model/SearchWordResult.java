/*
 * Parses the word lists of a search suggestion response into WordItem lists. Each list is built
 * only when its array is present and non-empty; otherwise it stays null.
 */
package com.mivaro.mobile.hkebuy.display.search.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联想词列表 defaultWord 搜索时显示默认输入 hotWord 热搜 directWord 直达主列表
 */
public class SearchWordResult implements Serializable {

    public List<WordItem> defaultWords;
    public List<WordItem> hotWords;
    public List<WordItem> directWords;

    public SearchWordResult(JSONObject jsonObject) {
        JSONArray defaultArray = jsonObject.optJSONArray("defaultWord");
        if (defaultArray != null && defaultArray.length() > 0) {
            defaultWords = new ArrayList<WordItem>();
            // Only the first default word is kept, so defaultWords holds at most one item even
            // when the array has several.
            defaultWords.add(new WordItem(defaultArray.optJSONObject(0)));
        }

        JSONArray hotWordsArray = jsonObject.optJSONArray("hotWord");
        if (hotWordsArray != null && hotWordsArray.length() > 0) {
            // All hot words are kept, in array order.
            hotWords = new ArrayList<WordItem>();
            int length = hotWordsArray.length();
            for (int index = 0; index < length; ++index) {
                JSONObject object = hotWordsArray.optJSONObject(index);
                hotWords.add(new WordItem(object));
            }
        }
        JSONArray directWordsArray = jsonObject.optJSONArray("directWord");
        if (directWordsArray != null && directWordsArray.length() > 0) {
            // Direct words are parsed the same way as hot words.
            this.directWords = new ArrayList<WordItem>();
            int length = directWordsArray.length();
            for (int index = 0; index < length; ++index) {
                JSONObject object = directWordsArray.optJSONObject(index);
                this.directWords.add(new WordItem(object));
            }
        }
    }

}
