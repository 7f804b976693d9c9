/*
 * Parses a group of suggested keywords from the "words" array. It looks at no more than the first
 * ten entries and keeps only those without a category id. The constructor does not set groupName
 * or groupTitle, and it does not parse a Keyword's category or tags.
 */
package com.mivaro.mobile.hkebuy.display.search.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KeywordGroup implements Serializable {

    public String groupName;

    public String groupTitle;

    public List<Keyword> keywords;

    public KeywordGroup(JSONObject jsonObject) {
        JSONArray array = jsonObject.optJSONArray("words");
        // keywords stays null when "words" is absent; when the array is present, keywords is at
        // least an empty list.
        if (array != null) {
            if (keywords == null) {
                keywords = new ArrayList<Keyword>();
            }
            int length = array.length();
            for (int index = 0; index < length; ++index) {
                // Only indexes 0 to 9 are examined. For example, 12 entries where three of the
                // first ten have a categoryId yield 7 keywords.
                if (index == 10) {
                    break;
                }
                Keyword keyword = new Keyword(array.optJSONObject(index));
                // Entries that carry a category id are dropped.
                if (TextUtils.isEmpty(keyword.categoryId)) {
                    keywords.add(keyword);
                }
            }
        }
    }

    public class Keyword implements Serializable {

        /**
         * weight defaults to 1 and is not read from JSON.
         */
        public int weight = 1;

        public String keyword;

        public String keyName;

        /**
         * 品类id
         */
        public String categoryId;

        public KeywordCategory category;

        public List<KeywordTag> tags;

        public Keyword(JSONObject jsonObject) {
            this.keyword = jsonObject.optString("keyword");
            this.keyName = jsonObject.optString("keyname");
            // A missing "categoryId" becomes "", which the group treats as having no category.
            this.categoryId = jsonObject.has("categoryId") ? jsonObject.optString("categoryId") : "";
        }

    }

    public class KeywordCategory {

        public String id;

        public String categoryName;
    }

    public class KeywordTag {

        public String tagName;

        public String tagValue;
    }

}
