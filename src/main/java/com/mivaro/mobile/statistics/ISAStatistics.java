/*
 * Callbacks an SA backend implements: fragment page resume and pause, one hook per
 * SAStatisticsEvent id, an immediate send reporting through SendResultCallback, and the name
 * getter that StatisticsTools.getSASPName forwards.
 */
package com.mivaro.mobile.statistics;

import android.app.Fragment;

/**
 * SA埋点接口，定义SA埋点业务
 */
public interface ISAStatistics extends IStatistics {

	void onSuningEvent(SAStatisticsEvent event);
	
	void pagerOnResume(Fragment fragment, IPagerStatistics pagerStatistics);
	
	void pagerOnPause(Fragment fragment, IPagerStatistics pagerStatistics);
	
	void login(Object data);

	void loginOut(Object data);
	
	void order(Object data);
	
	void register(Object data);
	
	void search(Object data);

	void customEvent(Object data);
	
	void advertSource(Object data);
	
	void setADType(Object data);
	
	void location(Object data);

	void setTimelyCustomEvent(SendResultCallback sendResultCallback, String eventName, String keyValues, String extValues1, String extValues2);

	String getSASPName();

}
