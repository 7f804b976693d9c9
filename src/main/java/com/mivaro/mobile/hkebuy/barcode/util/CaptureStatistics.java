/*
 * Records a named click as a custom "click" statistics event.
 */
package com.mivaro.mobile.hkebuy.barcode.util;

import com.mivaro.mobile.statistics.StatisticsTools;

public class CaptureStatistics {
	/** 统计点击事件
	 * @param pageClick
	 */
	public static void recordClick(String pageClick){
		// The value starts with the same "$@$" token that separates the two key names.
		StatisticsTools.customEvent("click", "clickno$@$clickdetail", "$@$" + pageClick);
	}
}
