/*
 * Compares place names loosely, so that two names match when they differ only by surrounding
 * spaces or one administrative-division suffix.
 */
package com.mivaro.service.ebuy.service.location.util;

import android.text.TextUtils;

/**
 * 地址名称的比较。
 */
public class LocationUtil {

    /** 行政区名称的后缀，定位结果与地址库往往一个带、一个不带 */
    private static final String[] SUFFIXES = { "特別行政區", "特别行政区", "自治州", "地区", "省", "市", "区", "區", "县", "縣" };

    /**
     * 去掉首尾空白和行政区后缀后相等即视为同一地名，如 "灣仔區" 与 "灣仔"。任一为空时不相等。
     */
    public static boolean isAddressNameEquals(String name1, String name2) {
        if (TextUtils.isEmpty(name1) || TextUtils.isEmpty(name2)) {
            return false;
        }
        return stripSuffix(name1.trim()).equals(stripSuffix(name2.trim()));
    }

    private static String stripSuffix(String name) {
        for (String suffix : SUFFIXES) {
            // Only the first matching suffix in array order is removed, and only once. For
            // example, "香港特别行政区" loses "特别行政区" before "区" is tried. The length check keeps a name
            // that is only a suffix, so "市" stays "市".
            if (name.length() > suffix.length() && name.endsWith(suffix)) {
                return name.substring(0, name.length() - suffix.length());
            }
        }
        return name;
    }
}
