package com.mivaro.mobile.statistics;

/**
 *	页面统计接口，添加统计功能须实现此接口
 */
public interface IPagerStatistics {
	/**
	 * Per页面是否需要页面统计,默认是true
	 * @return
	 */
	boolean isPagerStatisticsEnable();
	
	/**
	 * 获取{@link StatisticsData}
	 * @return
	 */
	StatisticsData getPageStatisticsData();
	
	/**
	 * 暂停页面统计
	 * 
	 */
	void pagerStatisticsOnPause();
	
	/**
	 * 继续页面统计
	 * 
	 */
	void pagerStatisticsOnResume();
	
	/**
	 * 获取页面统计信息
	 */
	@Deprecated
	String getPagerStatistics();
}
