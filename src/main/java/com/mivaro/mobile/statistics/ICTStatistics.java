/*
 * Callbacks a CT backend implements. AbstractCTStatistics maps incoming events onto its four data
 * hooks.
 */
package com.mivaro.mobile.statistics;

/**
 * CT埋点接口，定义CT埋点业务
 */
public interface ICTStatistics extends IStatistics {

	void onSuningEvent(CTStatisticsEvent event);

	void login(Object data);

	void loginOut(Object data);

	void customData(Object data);

	void location(Object data);
}
