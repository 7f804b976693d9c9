/*
 * Parses one attribute filter of a search response: its field name, display name, whether it
 * allows single or multiple selection, and a list of FilterValue entries. Each FilterValue prefers
 * appValueDesc over valueDesc for its label and takes its checked state from the JSON.
 */
package com.mivaro.mobile.hkebuy.display.search.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索筛选
 */
public class SearchFilter implements Serializable {
    /**
     * 属性字段
     */
    public String field;
    /**
     * 属性字段别名
     */
    public String fieldDesc;
    /**
     * 单多选
     */
    public boolean multiSelect;
    /**
     * false表示默认折叠
     */
    public boolean visible = true;

    /**
     * 筛选值列表
     */
    public List<FilterValue> values;


    /**
     * visible is not read from JSON, so it keeps its default of true here.
     */
    public SearchFilter(JSONObject jsonObject) {
        // field and fieldDesc fall back to "" rather than null, so comparisons such as the brand
        // check in SearchConditions do not meet a null.
        this.field = jsonObject.optString("field", "");
        this.fieldDesc = jsonObject.optString("fieldDesc", "");
        this.multiSelect = jsonObject.optBoolean("isMultiSel");
        JSONArray valuesArray = jsonObject.optJSONArray("values");
        // values stays null when the array is missing or empty.
        if (valuesArray != null && valuesArray.length() > 0) {
            values = new ArrayList<FilterValue>();

            int length = valuesArray.length();
            for (int index = 0; index < length; ++index) {
                JSONObject object = valuesArray.optJSONObject(index);
                FilterValue v = new FilterValue(object);
                values.add(v);
            }
        }
    }

    public class FilterValue implements Serializable {

        /**
         * 属性值
         */
        public String value;

        public String valueDesc;

        public String appValueDesc;

        /**
         * 默认为未勾选
         */
        public boolean checked = false;

        public boolean checkPic;

        public String valueCode;

        public FilterValue(JSONObject jsonObject) {
            this.value = jsonObject.optString("value");
            this.appValueDesc = jsonObject.optString("appValueDesc");
            // An empty appValueDesc falls back to valueDesc, so valueDesc always holds the text to
            // display.
            if (TextUtils.isEmpty(appValueDesc)) {
                this.valueDesc = jsonObject.optString("valueDesc");
            } else {
                this.valueDesc = this.appValueDesc;
            }
            // checked and checkPic are false when their keys are absent.
            this.checked = jsonObject.optBoolean("checked");
            this.checkPic = jsonObject.optBoolean("checkPic");
            this.valueCode = jsonObject.optString("valueCode");
        }
    }

}
