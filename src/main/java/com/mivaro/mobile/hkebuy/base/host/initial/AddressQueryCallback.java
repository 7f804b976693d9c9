/*
 * Receives the result of the address lookup started from LocationCallback and, when an address
 * comes back, stores it in that callback's LocationService; a null result leaves the service
 * untouched.
 */
package com.mivaro.mobile.hkebuy.base.host.initial;

import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.model.SNAddress;

/**
 * 依据城市名查询地址
 */
class AddressQueryCallback implements LocationService.QueryAddressCallback {
    final LocationCallback locationCallback;

    AddressQueryCallback(LocationCallback locationCallback2) {
        locationCallback = locationCallback2;
    }

	@Override
	public void onQueryResult(SNAddress address) {
		if (address != null) {
			locationCallback.locationService.updateAddress(address);
		}
	}
}
