/*
 * Parses one search filter: its field name, its description and its selectable values. Each value
 * is a FilterValue with a checked state, value, description, picture flag and code. values stays
 * null when the "values" array is absent or empty.
 */
package com.mivaro.mobile.hkebuy.search.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 搜索过滤器
 */
public class SearchFilter {
	public String fieldName; // 字段名称
	public String fieldDescription; // 字段描述
	public List<FilterValue> values; // 值列表
	
	/*
	 * 构造函数
	 * @param jsonObj
	 */
	public SearchFilter(JSONObject jsonObj) {
		fieldName = jsonObj.optString("field");
		fieldDescription = jsonObj.optString("fieldDesc");
		JSONArray valuesJsonArray = jsonObj.optJSONArray("values");
		if (null != valuesJsonArray && valuesJsonArray.length() > 0) {
			values = new ArrayList<FilterValue>();
			int i, length;
			JSONObject jsonObject;
			for (i = 0, jsonObject = null, length = valuesJsonArray.length(); i < length; ++i) {
				jsonObject = valuesJsonArray.optJSONObject(i);
				// Non-object entries are skipped, so values can be shorter than the JSON array.
				if (null != jsonObject) {
					FilterValue filterValue = new FilterValue(jsonObject);
					values.add(filterValue);
				}
			}
		}
	}
	
	/*
	 * 过滤值
	 */
	public class FilterValue {
		/**
		 * optBoolean yields false when "checked" is missing, as it does for checkPic.
		 */
		public boolean checked;
		public String value;
		public String valueDesc;
		public boolean checkPic;
		public String valueCode;

		
		public FilterValue(JSONObject jsonObj) {
			checked = jsonObj.optBoolean("checked");
			value = jsonObj.optString("value");
			valueDesc = jsonObj.optString("valueDesc");
			checkPic = jsonObj.optBoolean("checkPic");
			valueCode = jsonObj.optString("valueCode");
		}
	}
}
