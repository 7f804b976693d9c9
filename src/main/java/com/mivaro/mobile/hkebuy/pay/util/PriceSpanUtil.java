/*
 * Price display helpers plus two small guards: a styled, flag-prefixed price string, an Activity
 * finishing check and a lenient long parser.
 */
package com.mivaro.mobile.hkebuy.pay.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;

public class PriceSpanUtil {

	/**
	 * Prefixes source with the act_search_price_flag string and scales the first character by
	 * posScale. When a '.' appears after position 0, everything from the dot on is also scaled by
	 * decScale, and header bolds everything after the first character. flagLen of 1 means the flag
	 * string is expected to be one character. Example: flag "$" and source "12.50" give "$12.50"
	 * with the dot at 3, so "$" gets posScale and ".50" gets decScale. A null or blank source
	 * yields an empty span.
	 */
	public static SpannableString buildPriceSpan(Context context, String source, float posScale, float decScale,
			boolean header) {
		if (source == null || source.trim().isEmpty()) {
			return new SpannableString("");
		}
		String price = context.getString(R.string.act_search_price_flag) + source;
		SpannableString spStr = new SpannableString(price);
		final int len = price.length();
		final int iIndex = price.indexOf('.');
		final int flagLen = 1;
		if (iIndex > 0) {
			spStr.setSpan(new RelativeSizeSpan(posScale), 0, flagLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spStr.setSpan(new RelativeSizeSpan(decScale), iIndex, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			spStr.setSpan(new RelativeSizeSpan(posScale), 0, flagLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (header) {
			spStr.setSpan(new StyleSpan(Typeface.BOLD), flagLen, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spStr;
	}

	/**
	 * 判断当前Activity是否已Finish或Finishing
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean isActivityFinished(Activity activity) {
		// A null Activity also counts as finished, so callers can treat a missing screen the same
		// way.
		if (activity == null || activity.isFinishing()) {
			return true;
		}
		return false;
	}

	/**
	 * @param longStr
	 * @return
	 * 
	 *         添加安全处理，如果longStr为空转换为0
	 */
	public static long parseLongSafe(String longStr) {
		// Null and empty input give 0 without an attempt to parse.
		if (TextUtils.isEmpty(longStr)) {
			return 0;
		} else {
			try {
				return Long.parseLong(longStr);
			} catch (NumberFormatException e) {
				SuningLog.e("TSCommonUtil", e.getMessage());
			}
		}
		return 0;
	}
}
