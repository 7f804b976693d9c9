/*
 * Null-safe emptiness check for org.json arrays: null and zero length both count as empty.
 */
package com.mivaro.mobile.hkebuy.pay.util;

import org.json.JSONArray;

/**
 * Json数组工具类
 */
public class JsonArrayUtil {

	public static boolean isNotEmpty(JSONArray array) {
		if (array == null) {
			return false;
		}
		return array.length() > 0;
	}
}
