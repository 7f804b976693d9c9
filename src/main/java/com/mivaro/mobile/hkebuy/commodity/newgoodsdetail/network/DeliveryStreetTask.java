/*
 * Reuses DeliveryDistrictTask's caching and parsing to load the streets of a single district. The
 * district code is put both in the URL path and in the cache key.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network;

import com.mivaro.service.ebuy.config.SuningUrl;

public class DeliveryStreetTask extends DeliveryDistrictTask {

    private String districtCode;

    public DeliveryStreetTask(String districtCode) {
        this.districtCode = districtCode;
    }

    @Override
    public String getUrl() {
        final String url = SuningUrl.IPSERVICE_SUNING_COM + "hk/app/getAllStreetByDistrictCode_" + districtCode + "_.htm";
        return url;
    }

    @Override
    protected String getDeliveryDistrictCacheTag() {
        // Keyed per district, so a district code of 123 caches under DELIVERY_STREET_CACHE123, and
        // an offline fallback only returns streets for the district that was asked for.
        return "DELIVERY_STREET_CACHE" + districtCode;
    }

}
