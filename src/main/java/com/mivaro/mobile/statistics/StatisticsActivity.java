/*
 * Base Activity that reports its page to statistics. It lazily creates its own StatisticsData
 * keyed by class name. It forwards pause and resume, passing itself as both the activity and the
 * page, to whichever SA and CT backends StatisticsManager holds, and it skips any backend that was
 * not built.
 */
package com.mivaro.mobile.statistics;

import android.app.Activity;

/**
 * abstract StatisticsActivity
 *
 */
public abstract class StatisticsActivity extends Activity implements IPagerStatistics{

	private StatisticsData mStatisticsData;
	
	@Override
	public boolean isPagerStatisticsEnable() {
		return true;
	}

	@Override
	public StatisticsData getPageStatisticsData() {
		// Created on first request, so the page URL defaults to the concrete subclass's full class
		// name rather than to this base class.
		if(mStatisticsData == null) {
			mStatisticsData = new StatisticsData();
			mStatisticsData.setPageUrl(getClass().getName());
		}
		
		return mStatisticsData;
	}

	@Override
	public void pagerStatisticsOnPause() {
		StatisticsManager sm = StatisticsManager.getInstance();
		if (sm == null){
			return;
		}
		ISAStatistics saStatistics = sm.getSAStatistics();
		if (saStatistics != null) {
			saStatistics.pagerOnPause(this, this);;
		}
		ICTStatistics ctStatistics = sm.getCTStatistics();
		if (ctStatistics != null) {
			ctStatistics.pagerOnPause(this, this);
		}
	}

	@Override
	public void pagerStatisticsOnResume() {
		StatisticsManager sm = StatisticsManager.getInstance();
		if (sm == null){
			return;
		}
		ISAStatistics saStatistics = sm.getSAStatistics();
		if (saStatistics != null) {
			saStatistics.pagerOnResume(this, this);
		}
		ICTStatistics ctStatistics = sm.getCTStatistics();
		if (ctStatistics != null) {
			ctStatistics.pagerOnResume(this, this);
		}
	}
}
