/*
 * Every query goes through getActiveNetwork, which returns null for a missing context, a missing
 * ConnectivityManager, no active network, or one not yet connected. isWifi and getNetType then
 * read the type of that one network, and getCurrentNetworkType just passes getNetType on. The
 * operator name comes separately from the TelephonyManager.
 */
package com.mivaro.mobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Reads the state of the current network connection.
 */
public class NetUtils {

    /**
     * The connected network, or null when there is none.
     */
    public static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as none here, so callers see "" or false for
        // it.
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * "wifi", "2g", "3g", "4g", "5g", "mobile" for another cellular type, or "" with no network.
     */
    public static String getNetType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            // For a network that is neither Wi-Fi nor cellular this returns the lower-cased type
            // name, so a type named "ETHERNET" gives "ethernet".
            return info.getTypeName().toLowerCase();
        }
        // For cellular, the subtype picks the generation: HSPAP gives "3g", LTE gives "4g" and NR
        // gives "5g".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            // Subtypes not listed, such as an unknown one, fall back to "mobile".
            default:
                return "mobile";
        }
    }

    /**
     * The network type for the web pages, as getNetType gives it.
     */
    public static String getCurrentNetworkType(Context context) {
        return getNetType(context);
    }

    /**
     * The name of the mobile operator, or "" when unknown.
     */
    public static String getCurrentNetworkOprater(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm != null ? tm.getNetworkOperatorName() : null;
        // A missing manager and a null name from the manager both give "".
        return name != null ? name : "";
    }
}
