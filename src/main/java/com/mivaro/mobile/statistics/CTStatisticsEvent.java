/*
 * Event carrying a CT statistics id and an optional payload. The one-argument constructor sends
 * null data.
 */
package com.mivaro.mobile.statistics;

import com.mivaro.mobile.event.SuningEvent;

/**
 * CTStatisticsEvent
 *
 */
public class CTStatisticsEvent extends SuningEvent {
	
	public static final int ID_LOGIN = 0;
	public static final int ID_LOGINOUT = 1;
	public static final int ID_CUSTOMDATA = 6;
	public static final int ID_LOCATION = 10;

	public CTStatisticsEvent(int id) {
		super(id, null);
	}

	public CTStatisticsEvent(int id, Object data) {
		super(id, data);
	}

}
