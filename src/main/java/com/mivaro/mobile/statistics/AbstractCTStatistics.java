/*
 * Routes an incoming CTStatisticsEvent by its id to the matching ICTStatistics hook and passes the
 * event's data on unchanged. Ids with no case are ignored.
 */
package com.mivaro.mobile.statistics;

/**
 *  CT埋点抽象类，封装CT埋点调用
 */
public abstract class AbstractCTStatistics implements ICTStatistics {

	@Override
	public void onSuningEvent(CTStatisticsEvent event) {
		switch (event.id) {
			case CTStatisticsEvent.ID_LOGIN:
				login(event.data);
				break;
			case CTStatisticsEvent.ID_LOGINOUT:
				loginOut(event.data);
				break;
			case CTStatisticsEvent.ID_CUSTOMDATA:
				customData(event.data);
				break;
			case CTStatisticsEvent.ID_LOCATION:
				location(event.data);
				break;
		}
	}
	
}
