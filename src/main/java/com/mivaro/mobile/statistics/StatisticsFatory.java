/*
 * Creates a statistics backend by reflection through its accessible no-argument constructor.
 * Instantiation or access failures are logged and yield null, which StatisticsManager then
 * ignores.
 */
package com.mivaro.mobile.statistics;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * statistic fatory
 *
 */
class StatisticsFatory {

	private static final String TAG = "StatisticsFatory";

	@SuppressWarnings("unchecked")
	IStatistics buildStatistics(Class statisticsClass) {
		try {
			return (IStatistics) statisticsClass.newInstance();
		} catch (InstantiationException e) {
			SuningLog.e(TAG, e);
		} catch (IllegalAccessException e) {
			SuningLog.e(TAG, e);
		}
		return null;
	}

}
