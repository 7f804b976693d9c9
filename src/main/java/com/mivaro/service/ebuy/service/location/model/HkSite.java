/*
 * Parses logistics site JSON into lesId and name pairs, and turns an array of sites into District
 * objects under one city built from LocationService's default address.
 */
package com.mivaro.service.ebuy.service.location.model;

import com.mivaro.service.ebuy.service.location.LocationService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 香港的物流站点（区域或街道）：lesId 与 name。
 */
public class HkSite {

    public final String lesId;
    public final String name;

    public HkSite(JSONObject json) {
        // optString gives "" when a key is missing.
        lesId = json.optString("lesId");
        name = json.optString("name");
    }

    /**
     * 把站点列表转成香港市下的区县，站点的 lesId 作区县的各级编码。null 数组返回 null，非对象的项跳过。
     */
    public static List<District> parseHKDistrict(JSONArray array) {
        if (array == null) {
            return null;
        }
        // The province and city come from the default address, not from the array, and all the
        // objects built here share one timestamp.
        SNAddress hk = LocationService.getDefaultAddress();
        long time = System.currentTimeMillis();
        Province province = new Province(hk.getProvinceName(), hk.getProvinceB2CCode(),
                hk.getProvincePDCode(), hk.getProvinceMDMCode(), time);
        City city = new City(province, hk.getCityName(), hk.getCityB2CCode(), hk.getCityPDCode(),
                hk.getCityMDMCode(), time);
        List<District> districts = new ArrayList<District>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            HkSite site = new HkSite(item);
            // One lesId fills the B2C, PD and LES codes of each district, so all three are equal.
            districts.add(new District(city, site.name, site.lesId, site.lesId, site.lesId, time));
        }
        return districts;
    }
}
