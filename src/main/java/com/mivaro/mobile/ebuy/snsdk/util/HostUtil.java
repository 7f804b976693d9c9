package com.mivaro.mobile.ebuy.snsdk.util;

import java.util.regex.Pattern;

/**
 * Host names: IP test, root domain and cookie domain.
 */
public class HostUtil {

    private static final Pattern IPV4 =
            Pattern.compile("^(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(\\.(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)){3}$");

    public static boolean isIpAddress(String host) {
        if (host == null) {
            return false;
        }
        return IPV4.matcher(host).matches() || host.indexOf(':') >= 0;
    }

    /**
     * "m.shop.com" gives "shop.com"; under a two-letter country code a generic second level is
     * kept, so "a.shop.com.hk" gives "shop.com.hk". IP addresses and short hosts are returned as
     * they are.
     */
    public static String toRootDomain(String host) {
        if (host == null || isIpAddress(host)) {
            return host;
        }
        String[] labels = host.split("\\.");
        int keep = 2;
        if (labels.length >= 3 && labels[labels.length - 1].length() == 2
                && labels[labels.length - 2].matches("com|net|org|gov|edu|co")) {
            keep = 3;
        }
        if (labels.length <= keep) {
            return host;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = labels.length - keep; i < labels.length; i++) {
            if (sb.length() > 0) {
                sb.append('.');
            }
            sb.append(labels[i]);
        }
        return sb.toString();
    }

    /**
     * The domain a cookie for this host is set on: ".shop.com" for "m.shop.com", the host itself
     * for an IP address.
     */
    public static String getCookieDomain(String host) {
        if (host == null || isIpAddress(host)) {
            return host;
        }
        return "." + toRootDomain(host);
    }
}
