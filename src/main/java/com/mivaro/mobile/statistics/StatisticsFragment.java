/*
 * Fragment counterpart of StatisticsActivity: lazy StatisticsData keyed by class name, plus onShow
 * and onHide hooks that trigger resume and pause reporting only while isPagerStatisticsEnable is
 * true. The SA backend receives the fragment itself, while the CT backend, which has only Activity
 * overloads, receives the host activity.
 */
package com.mivaro.mobile.statistics;

import android.app.Activity;
import android.app.Fragment;

/**
 * abstract StatisticsFragment
 *
 */
public abstract class StatisticsFragment extends Fragment implements IPagerStatistics{

	private StatisticsData mStatisticsData;

	@Override
	public boolean isPagerStatisticsEnable() {
		return true;
	}

	/**
	 * 接触焦点时回调方法执行 pagerStatisticsOnResume()
	 * 触发埋点
	 */
	public void onShow() {
		// A subclass that overrides isPagerStatisticsEnable to return false turns both onShow and
		// onHide into no-ops.
		if (isPagerStatisticsEnable()) {
			pagerStatisticsOnResume();
		}
	}

	/**
	 * 失去焦点时回调方法执行pagerStatisticsOnPause()
	 * 触发埋点
	 */
	public void onHide() {
		if (isPagerStatisticsEnable()) {
			pagerStatisticsOnPause();
		}
	}

	@Override
	public StatisticsData getPageStatisticsData() {
		if (mStatisticsData == null) {
			mStatisticsData = new StatisticsData();
			mStatisticsData.setPageUrl(getClass().getName());
		}
		
		return mStatisticsData;
	}

	@Override
	public void pagerStatisticsOnPause() {
		StatisticsManager sm = StatisticsManager.getInstance();
		if(sm == null){
			return;
		}
		ISAStatistics saStatistics = sm.getSAStatistics();
		if (saStatistics != null) {
			saStatistics.pagerOnPause(this, this);
		}
		ICTStatistics ctStatistics = sm.getCTStatistics();
		if (ctStatistics != null) {
			// A fragment with no host activity skips CT reporting, while SA reporting still
			// happens.
			Activity resumeActivity = getActivity();
			if (resumeActivity != null) {
				ctStatistics.pagerOnPause(resumeActivity, this);
			}
		}
	}

	@Override
	public void pagerStatisticsOnResume() {
		StatisticsManager sm = StatisticsManager.getInstance();
		if(sm == null){
			return;
		}
		ISAStatistics saStatistics = sm.getSAStatistics();
		if (saStatistics != null) {
			saStatistics.pagerOnResume(this, this);
		}
		ICTStatistics ctStatistics = sm.getCTStatistics();
		if (ctStatistics != null) {
			Activity resumeActivity = getActivity();
			if (resumeActivity != null) {
				ctStatistics.pagerOnResume(resumeActivity, this);
			}
		}
	}

}
