/*
 * Process-wide holder for at most one SA and one CT backend. Callers build each backend from a
 * class through StatisticsFatory, then call initStatistics with the Application. That call inits
 * each present backend and registers it on the event bus, so events posted by StatisticsTools can
 * reach it.
 */
package com.mivaro.mobile.statistics;

import android.app.Application;

import com.mivaro.mobile.event.EventBusProvider;

/**
 * 埋点管理类
 *
 */
public class StatisticsManager {

	private static StatisticsManager instance = new StatisticsManager();
	private StatisticsFatory fatory = new StatisticsFatory();
	
	private ISAStatistics mISAStatistics;
	private ICTStatistics mICTStatistics;
	
	private StatisticsManager(){
		
	}
	
	public static StatisticsManager getInstance() {
		return instance;
	}

	public void buildCTStatistics(Class ctStatisticsClass) {
		IStatistics statistics = fatory.buildStatistics(ctStatisticsClass);
		// A failed build, or a class implementing the other interface, leaves the previous backend
		// in place rather than clearing it.
		if (statistics != null & statistics instanceof ICTStatistics) {
			mICTStatistics = (ICTStatistics) statistics;
		}
	}
	
	public void buildSAStatistics(Class saStatisticsClass) {
		IStatistics statistics = fatory.buildStatistics(saStatisticsClass);
		if (statistics != null & statistics instanceof ISAStatistics) {
			mISAStatistics = (ISAStatistics) statistics;
		}
	}
	
	/**
	 * Use this method carefully.
	 * @return the mICTStatistics
	 */
	public ICTStatistics getCTStatistics() {
		return mICTStatistics;
	}
	
	/**
	 * Use this method carefully.
	 * @return the mISAStatistics
	 */
	public ISAStatistics getSAStatistics() {
		return mISAStatistics;
	}
	
	public void initStatistics(Application app){
		if(mISAStatistics != null){
			mISAStatistics.init(app);
			// The registration check lets initStatistics run again without subscribing the same
			// backend twice.
			if(!EventBusProvider.isRegistered(mISAStatistics)){
				EventBusProvider.register(mISAStatistics);
			}
		}

		if(mICTStatistics != null){
			mICTStatistics.init(app);
			if(!EventBusProvider.isRegistered(mICTStatistics)){
				EventBusProvider.register(mICTStatistics);
			}
		}
	}

	
}
