/*
 * Parses the "brandFilter" object of a search reply, where each key maps to an array of brand
 * options. The keys are sorted with HashLastComparator. Every option is then flattened into items
 * in that key order and tagged with the key it came from. When "brandFilter" is absent, both keys
 * and items stay null.
 */
package com.mivaro.mobile.hkebuy.search.model;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.display.search.util.HashLastComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 品牌过滤器
 */
public class BrandFilter {
	//字段名
	public		List<String> keys;
	//品牌选项
	public		List<BrandOption> items;
	public	BrandFilter(JSONObject jsonObj) {
		JSONObject object = jsonObj.optJSONObject("brandFilter");
		if (null != object) {
			Iterator<String>	keyIterator = object.keys();
			ArrayList<String>	keyList = new ArrayList<String>();
			while (keyIterator.hasNext()) {
				keyList.add(keyIterator.next());
			}
			// Sorting before items are built makes items follow the order of keys: keys [A, B] put
			// all A options before any B option.
			Collections.sort(keyList, new HashLastComparator());
			keys = keyList;
			items = new ArrayList<BrandOption>();
			for (String key : keyList) {
				SuningLog.e("key====", key);
				JSONArray arr = object.optJSONArray(key);
				// A key whose value is not an array, or is an empty one, adds nothing to items but
				// still remains in keys.
				if (null != arr && arr.length() > 0) {
					int	length = arr.length();
					for (int s = 0; s < length; s++) {
						JSONObject itemObj = arr.optJSONObject(s);
						BrandOption item = new BrandOption(itemObj, key);
						items.add(item);
					}
				}
			}
		}
	}
	/*
	 * 品牌选项
	 */
	public class BrandOption {
		/**
		 * Key of the brandFilter group this option was listed under.
		 */
		public		String key;
		public		String value; // 值
		public		String valueDesc; // 值描述
		/*
		 * 构造函数
		 * @param jsonObj
		 */
		public		BrandOption(JSONObject jsonObj, String key) {
			this.key = key;
			value = jsonObj.optString("value");
			valueDesc = jsonObj.optString("valueDesc");
			jsonObj.optBoolean("checked");
		}
	}
}
