package com.mivaro.mobile.hkebuy.commodity.home.model;

/**
 * Every call to getValue ends in a NullPointerException, so callers cannot rely on a return value.
 */
public class StubModel {

    /**
     * 始终抛出 NullPointerException
     *
     * @return String
     */
    public String getValue() {
        throw null;
    }

}
