/*
 * Handles the result of the start-up location request. Every result is first passed to
 * LocationService and logged as a LocationType event, and processing stops if the location has no
 * locate time. Otherwise it logs full province, city and district data, records in preferences
 * whether a city was found along with that city and its coordinates, updates the service's
 * location and, on the first app entry, looks up the address by city name through
 * AddressQueryCallback.
 */
package com.mivaro.mobile.hkebuy.base.host.initial;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.localization.EBuyLocation;
import com.mivaro.service.ebuy.service.location.localization.Localizer;

/**
 * 本地定位回调处理
 */

class LocationCallback implements Localizer.OnInterceptedCallback {
    /**
     * Shared with AddressQueryCallback, which writes the looked-up address back into this same
     * service.
     */
    final LocationService locationService;

    /**
     * Only the service is kept; the initializer argument is not stored.
     */
    LocationCallback(LocationInitializer initializer, LocationService locationService2) {
        locationService = locationService2;
    }

    @Override
    public void onDataDelivered(boolean success, EBuyLocation location) {
        // The service is told the outcome before any other step, including failures and results
        // with no locate time.
        locationService.onEnterAppLocationCompleted(success, location);

        // The LocationType value is "0" on success and "1" on failure.
        if(success){
            StatisticsTools.customEvent("LocationType",
                    "LocationType",
                    "0");
        }else{
            StatisticsTools.customEvent("LocationType",
                    "LocationType",
                    "1");
        }
        // location is dereferenced here, so it must be non-null even when success is false; a
        // locate time of 0 ends processing after the event above.
        if(location.locateTimeMillion==0){
            return;
        }
        final String addressProvince = location.province;
        final String addressDistrict = location.district;
        String addressCityName = location.cityName;
        double latitude = location.latitude;
        double longitude = location.longitude;

        // The location statistic needs all three of province, city and district; street may be
        // empty, and coordinates go out as strings, so 31.2 becomes "31.2".
        if (!TextUtils.isEmpty(addressProvince)
                && !TextUtils.isEmpty(addressCityName)
                && !TextUtils.isEmpty(addressDistrict)) {
            StatisticsTools.location(addressProvince, addressCityName,
                    addressDistrict, location.street, latitude + "", longitude
                            + "");
        }
        // goodsDetialGpsSucess records whether a city name was obtained; when it is "false", the
        // previously stored city and coordinates stay in preferences.
        if (TextUtils.isEmpty(location.cityName)) {
            SuningSP.getInstance().putPreferencesVal(
                    "goodsDetialGpsSucess", "false");
        } else {
            SuningSP.getInstance().putPreferencesVal(
                    "goodsDetialGpsSucess", "true");
            SuningSP.getInstance().putPreferencesVal(
                    "locationCity", addressCityName);

            SuningSP.getInstance().putPreferencesVal(
                    "initialLocationCityLatitude", latitude + "");
            SuningSP.getInstance().putPreferencesVal(
                    "initialLocationCityLongitude", longitude + "");
            locationService.updateLocation(location);
            // The address lookup by city runs only on the first app entry; its result arrives in
            // AddressQueryCallback.onQueryResult.
            if(SuningApplication.getInstance().getDeviceInfoService().isFirstEnterApp()) {
                locationService.queryAddressByCityName(location.cityName, new AddressQueryCallback(this));
            }
        }
    }

}
