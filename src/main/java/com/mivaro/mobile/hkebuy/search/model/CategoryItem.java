/*
 * Holds one category's id and name read from a JSON object; a missing key becomes an empty string.
 */
package com.mivaro.mobile.hkebuy.search.model;

import org.json.JSONObject;

/*
 * 分类项
 */
public class CategoryItem {
	public String id; // ID
	public String name; // 名字

	/*
	 * 构造函数
	 * @param jsonObj
	 */
	public CategoryItem(JSONObject jsonObj) {
		id = jsonObj.optString("id");
		name = jsonObj.optString("name");
		jsonObj.optBoolean("checked");
		
	}
}
