/*
 * Serializable holder for one located position and the address codes matched to it, filled by
 * LocationDataDelivery.getLastLocationData from saved preferences.
 */
package com.mivaro.service.ebuy.service.location.localization;

import java.io.Serializable;

/**
 * 一次定位的结果：坐标、定位到的省市区街道，及对应到地址库的城市编码。
 */
public class EBuyLocation implements Serializable {
    private static final long serialVersionUID = 1L;

    public double longitude;
    public double latitude;
    public String province;
    public String cityName;
    public String district;
    public String street;

    /** 地址库中城市的 B2C 编码、PD 编码与名称 */
    public String cityId;
    public String cityCodePd;
    public String snCityName;

    /** 定位成功的时刻，0 表示没有可用的定位 */
    public long locateTimeMillion;
}
