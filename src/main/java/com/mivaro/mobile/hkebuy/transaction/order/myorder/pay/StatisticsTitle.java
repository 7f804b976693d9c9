/*
 * Keeps two page titles in static fields so later code can read them back. The getters log the
 * value first and return null until setStatisticsTitles has run.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.pay;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public class StatisticsTitle {

	/**
	 * Shared by the whole process, so each setStatisticsTitles call overwrites the values for
	 * every reader.
	 */
	static String pageStatisticsTitle;
	static String pageNewStatisticsTitle;

	public static void setStatisticsTitles(String pageTitle,String pageNewTitle,Context context){
		pageStatisticsTitle = pageTitle;
		pageNewStatisticsTitle = pageNewTitle;
	}

	public static String getPageStatisticsTitle(){
		SuningLog.d("cax", "==getPageStatisticsTitle==" + pageStatisticsTitle);
		return pageStatisticsTitle;
	}

	public static String getPageNewStatisticsTitle(){
		SuningLog.d("cax", "==getPageNewStatisticsTitle==" + pageNewStatisticsTitle);
		return pageNewStatisticsTitle;
	}
	
}
