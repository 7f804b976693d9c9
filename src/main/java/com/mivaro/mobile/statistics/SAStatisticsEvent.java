/*
 * Event carrying an SA statistics id and an optional payload, and AbstractSAStatistics switches on
 * these constants. Ids 0, 1 and 10 share values with CTStatisticsEvent, and StatisticsTools.login
 * posts one of each with the same id.
 */
package com.mivaro.mobile.statistics;

import com.mivaro.mobile.event.SuningEvent;

/**
 * SAStatisticsEvent
 *
 */
public class SAStatisticsEvent extends SuningEvent {
	
	public static final int ID_LOGIN = 0;
	public static final int ID_LOGINOUT = 1;
	public static final int ID_ORDER = 2;
	public static final int ID_REGISTER = 3;
	public static final int ID_SEARCH = 4;
	public static final int ID_CUSTOMEVENT = 5;
	public static final int ID_ADV_SOURCE = 7;
	public static final int ID_AD_TYPE_SOURCE = 8;
	public static final int ID_LOCATION = 10;
	
	public SAStatisticsEvent(int id) {
		super(id, null);
	}

	public SAStatisticsEvent(int id, Object data) {
		super(id, data);
	}

}
