/*
 * Formats price strings for display, tests for blank text and reads string resources through the
 * application.
 */
package com.mivaro.mobile.hkebuy.display.search.util;

import android.content.res.Resources;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.SuningApplication;

import java.text.DecimalFormat;

public class StringFormatUtil {
	public static String formatPrice(String pStr) {
		String str = "0.00";
		if (pStr != null && !"".equals(pStr)) {
			// Null or empty input gives "0.00"; otherwise the result has two decimals, so "12.5"
			// gives "12.50". Text that is not a number makes parseDouble throw.
			double sss = Double.parseDouble(pStr);
			DecimalFormat df = new DecimalFormat("##0.00");
			str = df.format(sss);
		}
		return str;
	}
	/**
	 * 字符串格式化为整数字符串
	 */
	public static String toIntString(String price) {
		double _price;
		if (price == null || price.length() < 1 || price.equals("null")) {
			SuningLog.d("StringUtil", "Format Price String Error!");
			return "0";
		}

		try {
			_price = Double.parseDouble(price);
		} catch (NumberFormatException e) {
			_price = 0;
		}

		// The cast truncates toward zero, so "12.9" gives "12" and "-3.7" gives "-3"; unparseable
		// text gives "0".
		return Integer.toString((int) _price);
	}
	/**
	 * 判断是否为空白字符串
	 */
	public static boolean isBlank(String str) {
		if (str == null || "".equals(str)) {
			return true;
		}

		int strLen = str.length();

		for (int i = 0; i < strLen; i++) {
			// Only space, carriage return, tab and newline count as blank.
			switch (str.charAt(i)) {
			case ' ':
			case '\r':
			case '\t':
			case '\n':
				break;
			default:
				return false;
			}
		}
		return true;
	}

	public static String getString(int res) {
		SuningApplication app = SuningApplication.getInstance();
		Resources resources = app.getResources();
		return resources.getString(res);
	}
	
	
}
