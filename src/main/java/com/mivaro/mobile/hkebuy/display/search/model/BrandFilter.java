/*
 * Builds the brand filter from the "brandFilter" object of a search response, whose keys are brand
 * initials that map to arrays of brands. The constructor collects and sorts the keys, then walks
 * them in that order and wraps each array element in a BrandValue tagged with its key. As a
 * result, brands is grouped by initial in the same order as brandKeys. When "brandFilter" is
 * absent, both lists stay null.
 */
package com.mivaro.mobile.hkebuy.display.search.model;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.display.search.util.HashLastComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索品牌筛选使用
 */
public class BrandFilter implements Serializable {

    /**
     * 品牌首字母
     */
    public List<String> brandKeys;

    /**
     * 品牌
     */
    public List<BrandValue> brands;

    public BrandFilter(JSONObject jsonObject) {
        JSONObject brandFilter = jsonObject.optJSONObject("brandFilter");
        if (brandFilter != null) {
            Iterator<String> it = brandFilter.keys();
            List<String> keys = new ArrayList<String>();
            while (it.hasNext()) {
                keys.add(it.next());
            }
            // Sorting replaces whatever order keys() yields; brandKeys and the grouping in brands
            // both follow HashLastComparator.
            Collections.sort(keys, new HashLastComparator());
            brandKeys = keys;
            brands = new ArrayList<BrandFilter.BrandValue>();
            for (String key : keys) {
                SuningLog.e("key====", key);
                JSONArray array = brandFilter.optJSONArray(key);
                // A key whose array is missing or empty still appears in brandKeys but adds no
                // brands.
                if (array != null && array.length() > 0) {
                    int length = array.length();
                    for (int index = 0; index < length; ++index) {
                        JSONObject object = array.optJSONObject(index);
                        BrandValue v = new BrandValue(object, key);
                        brands.add(v);
                    }
                }
            }
        }
    }

    /**
     * One brand; brandKey holds the initial it was listed under, so each brand can be matched back
     * to an entry of brandKeys.
     */
    public class BrandValue implements Serializable {

        /**
         * 品牌名称
         */
        public String valueDesc;
        /**
         * 品牌Id
         */
        public String value;

        /**
         * 品牌name
         */
        public String appValueDesc;

        /**
         * 品牌首字母
         */
        public String brandKey;

        public BrandValue(JSONObject jsonObject, String key) {
            this.brandKey = key;
            this.value = jsonObject.optString("value");
            this.valueDesc = jsonObject.optString("valueDesc");
            jsonObject.optBoolean("checked");
            this.appValueDesc = jsonObject.optString("appValueDesc");
            // A non-empty appValueDesc overrides valueDesc, so valueDesc ends up as the label to
            // show.
            if (!TextUtils.isEmpty(this.appValueDesc)) {
                this.valueDesc = this.appValueDesc;
            }
        }

    }

}
