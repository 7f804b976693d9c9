// Stand-in for the AMap (Gaode) location and search SDK (com.amap.api), which Maven Central does not serve:
// a position fix with the place it lies in (province, city, district, street).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_WIFI = 5;

    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";
    private int locationType;

    public AMapLocation(Location fix) {
        super(fix);
        locationType = "gps".equals(fix.getProvider()) ? LOCATION_TYPE_GPS : LOCATION_TYPE_WIFI;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public int getLocationType() {
        return locationType;
    }
}
