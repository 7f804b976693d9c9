package com.mivaro.mobile.hkebuy.commodity.home.model;

/**
 * Public fields with no initializer; all three start null.
 */
public class ItemOption {
    public String code;
    public String partNumber;
    public String name;
    /**
     * Where tapping the option leads.
     */
    public String link;
}
