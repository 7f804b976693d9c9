/*
 * Starts the app's location request: it takes the application's LocationService and smart
 * Localizer and hands the localizer a LocationCallback bound to that service, which handles the
 * result.
 */
package com.mivaro.mobile.hkebuy.base.host.initial;

import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.localization.Localizer;

/**
 * 初始化定位任务
 */
public class LocationInitializer {
	/**
	 * 执行定位
	 */
    public void startLocation() {
        locateUser();
    }

	/**
	 * 定位用户
	 */
	private void locateUser() {
		final LocationService locationService = SuningApplication.getInstance().getLocationService();

		Localizer localizer = Localizer.getSmartLocalizer(SuningApplication
				.getInstance());
        Localizer.OnInterceptedCallback localizationCallback = new LocationCallback(this, locationService);
        localizer.locate(localizationCallback);
	}
}
