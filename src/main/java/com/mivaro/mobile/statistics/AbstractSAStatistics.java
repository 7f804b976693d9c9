/*
 * Routes an incoming SAStatisticsEvent to the ISAStatistics hook whose constant matches its id and
 * hands over the event's data untouched. Concrete subclasses supply the hooks and init, and
 * unknown ids fall into the empty default.
 */
package com.mivaro.mobile.statistics;

/**
 * SA埋点抽象类，封装SA埋点调用
 */
public abstract class AbstractSAStatistics implements ISAStatistics {

	@Override
	public void onSuningEvent(SAStatisticsEvent event) {
		switch (event.id) {
			case SAStatisticsEvent.ID_LOGIN:
				login(event.data);
				break;
			case SAStatisticsEvent.ID_LOGINOUT:
				loginOut(event.data);
				break;
			case SAStatisticsEvent.ID_ORDER:
				order(event.data);
				break;
			case SAStatisticsEvent.ID_REGISTER:
				register(event.data);
				break;
			case SAStatisticsEvent.ID_SEARCH:
				search(event.data);
				break;
			case SAStatisticsEvent.ID_CUSTOMEVENT:
				customEvent(event.data);
				break;
			case SAStatisticsEvent.ID_ADV_SOURCE:
				advertSource(event.data);
				break;
			// The AD type reaches setADType here as an Object, while StatisticsTools.setADType
			// calls the hook directly with a String.
			case SAStatisticsEvent.ID_AD_TYPE_SOURCE:
				setADType(event.data);
				break;
			case SAStatisticsEvent.ID_LOCATION:
				location(event.data);
				break;
			default:
				break;
		}
	}
	
}
