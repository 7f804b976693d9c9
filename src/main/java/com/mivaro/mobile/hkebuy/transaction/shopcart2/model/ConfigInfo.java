/*
 * Holds a flag that counts as enabled only when exactly "Y", plus free-form string extras.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import java.util.Map;

public class ConfigInfo extends BaseJsonModel {

    /**
     * 标记
     */
    private String flag;

    /**
     * 额外信息
     */
    public Map<String, String> extras;

    public boolean isFlagEnabled() {
        return "Y".equals(flag);
    }
}
