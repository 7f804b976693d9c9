/*
 * Static helpers for cart text: coloring parts of a TextView's text, adding or subtracting price
 * strings with BigDecimal, and building a URL query string from name-value pairs. Both price
 * helpers first pass each input through Utils.getValidPrice and rely on the result parsing as a
 * BigDecimal.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.Utils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.List;

public class CartTextUtils {
	public static void highlightText(String originText, TextView textView, String subText, int color){
		if (TextUtils.isEmpty(subText)) {
			return;
		}
		int len = subText.length();
		// Only the first occurrence of subText is colored. Its index is used directly as the span
		// start, so subText is expected to occur in originText.
		int start = originText.indexOf(subText);
		int end = start + len;
		SpannableStringBuilder style = new SpannableStringBuilder(originText);
		style.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(style);
	}

	/**
	 * 两个金额相减
	 */
	public static String subtractPrice(String left, String right) {
		BigDecimal leftDecimal = new BigDecimal(Utils.getValidPrice(left));
		BigDecimal rightDecimal = new BigDecimal(Utils.getValidPrice(right));
		leftDecimal = leftDecimal.subtract(rightDecimal);
		// Double.toString switches to scientific notation from 1e7 upward, so larger results use
		// toPlainString instead. For example, "12.50" minus "2.5" gives 10.00, printed as "10.0".
		double d = leftDecimal.doubleValue();
		if (d > 1e7) {
			return leftDecimal.toPlainString();
		} else {
			return d + "";
		}
	}

	public static void highlightTwoTexts(String originText, TextView textView, String subText, int color, String subText1,
			int color1){
		if (TextUtils.isEmpty(subText) || TextUtils.isEmpty(subText1)) {
			return;
		}
		
		// Each substring is located and colored separately by its first occurrence, so the two
		// spans may overlap. If either substring is empty, the TextView is left untouched.
		int start = originText.indexOf(subText);
		int len = subText.length();
		int end = start + len;
		SpannableStringBuilder style = new SpannableStringBuilder(originText);
		style.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		start = originText.indexOf(subText1);
		len = subText1.length();
		end = start + len;
		style.setSpan(new ForegroundColorSpan(color1), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(style);
	}

	/**
	 * 为文本设置特定区间的部分高亮，从start开始（包含），end结束（不包含）
	 */
	public static void highlightRange(String originText, TextView textView, int start, int end, int color) {
		if (TextUtils.isEmpty(originText)) {
			return;
		}
		SpannableStringBuilder style = new SpannableStringBuilder(originText);
		style.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(style);
	}

	/**
	 * 两个金额相加
	 */
	public static String addPrice(String left, String right) {
		BigDecimal leftDecimal = new BigDecimal(Utils.getValidPrice(left));
		BigDecimal rightDecimal = new BigDecimal(Utils.getValidPrice(right));
		leftDecimal = leftDecimal.add(rightDecimal);
		// toPlainString keeps the larger input scale and never uses scientific notation; for
		// example, "1.50" plus "2" gives "3.50".
		return leftDecimal.toPlainString();
	}

	/**
	 * 生成URL请求的请求部分
	 * 
	 * @param params 请求参数
	 * @return key1=value1&key2=value2
	 */
	public static String buildQueryString(List<NameValuePair> params) {
		if (params == null || params.isEmpty()) {
			return "";
		}
		StringBuilder queryString = new StringBuilder();
		int size = params.size();
		for (int i = 0; i < size; i++) {
			final NameValuePair param = params.get(i);
			String valueStr;
			String value = param.getValue();
			// A null or empty value gives "name=" with nothing after the equals sign.
			if (TextUtils.isEmpty(value)) {
				valueStr = "";
			} else {
				try {
					// Values are encoded as UTF-8 form data, so a space becomes "+", while names
					// are appended as given. For example, a="x y" and b="" give "a=x+y&b=".
					valueStr = URLEncoder.encode(value, "utf-8");
				} catch (UnsupportedEncodingException e) {
					valueStr = param.getValue();
				}
			}
			queryString.append(param.getName()).append('=').append(valueStr);
			if (i < size - 1) {
				queryString.append('&');
			}
		}
		return queryString.toString();
	}
}
