/*
 * Holds a mutable static channel code, "20" by default, and exposes the PAS base URL taken from
 * SuningUrl.
 */
package com.mivaro.mobile.hkebuy.commodity.productdetail.parser;

import com.mivaro.service.ebuy.config.SuningUrl;

public class PasConfig {
    public static String channelCode = "20";

    public static String getPasUrl() {
        return SuningUrl.PAS_SUNING_COM;
    }

}
