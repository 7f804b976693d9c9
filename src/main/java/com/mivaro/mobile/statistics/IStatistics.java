/*
 * Base contract shared by SA and CT backends. StatisticsManager calls init with the Application,
 * and pages report resume and pause.
 */
package com.mivaro.mobile.statistics;

import android.app.Activity;
import android.app.Application;

import com.mivaro.mobile.event.EventBusSubscriber;

/**
 * IStatistic 埋点接口
 */
public interface IStatistics extends EventBusSubscriber {
	
	void init(Application app);
	
	void pagerOnResume(Activity activity, IPagerStatistics pagerStatistics);
	
	void pagerOnPause(Activity activity, IPagerStatistics pagerStatistics);
	
}
