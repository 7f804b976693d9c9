/*
 * Each query reads the current state from the system on every call and keeps nothing but the
 * application context, so results reflect the connection at the moment of the call. Connection
 * presence and type go through NetUtils.getActiveNetwork, addresses through the Java network
 * interfaces, and the wifi name and MAC through WifiManager. The life-cycle callbacks do nothing
 * and both serve methods return false.
 */
package com.mivaro.mobile.service.system;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.mivaro.mobile.service.ServeCallback;
import com.mivaro.mobile.service.SuningService;
import com.mivaro.mobile.utils.NetUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The state of the device's network connection.
 */
public class NetConnectService implements SuningService {

    /** getNetworkType: no connection. */
    public static final int NETWORK_TYPE_NONE = 0;
    /** getNetworkType: a connection that is neither mobile nor wifi. */
    public static final int NETWORK_TYPE_OTHER = 1;
    /** getNetworkType: a mobile (cellular) connection. */
    public static final int NETWORK_TYPE_MOBILE = 2;
    /** getNetworkType: wifi. */
    public static final int NETWORK_TYPE_WIFI = 3;

    private final Context mContext;

    public NetConnectService(Context context) {
        // Application context when there is one, so no activity is held.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public boolean isNetworkAvailable() {
        // A null active network means no connection, which agrees with getNetworkType returning
        // NETWORK_TYPE_NONE.
        return NetUtils.getActiveNetwork(mContext) != null;
    }

    /**
     * One of the NETWORK_TYPE_ values.
     */
    public int getNetworkType() {
        NetworkInfo info = NetUtils.getActiveNetwork(mContext);
        if (info == null) {
            return NETWORK_TYPE_NONE;
        }
        // Any type other than wifi and mobile, such as ethernet, maps to NETWORK_TYPE_OTHER (1).
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_TYPE_MOBILE;
            default:
                return NETWORK_TYPE_OTHER;
        }
    }

    /**
     * "wifi", "2g", "3g", "4g", ... as NetUtils.getNetType gives it.
     */
    public String getMobileNetType() {
        return NetUtils.getNetType(mContext);
    }

    /**
     * The device's first IPv4 address that is not a loopback one, or "".
     */
    public String getIpAddress() {
        try {
            // Interfaces and addresses are walked in the order the system lists them, and the
            // first match wins; IPv6 addresses are skipped, so a device with only IPv6 gets "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            return "";
        }
        return "";
    }

    /**
     * The name of the wifi network the device is on, or "".
     */
    public String getWifiSSID() {
        WifiInfo info = getWifiInfo();
        String ssid = info != null ? info.getSSID() : null;
        // Android wraps a named network in double quotes, so "\"home\"" comes back as home.
        return ssid != null ? ssid.replace("\"", "") : "";
    }

    /**
     * The device's wifi MAC address, or "".
     */
    public String getMacAddress() {
        WifiInfo info = getWifiInfo();
        String mac = info != null ? info.getMacAddress() : null;
        // A null MAC becomes "", so this method never returns null.
        return mac != null ? mac : "";
    }

    private WifiInfo getWifiInfo() {
        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // Null only when the system has no wifi service.
        return wm != null ? wm.getConnectionInfo() : null;
    }

    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void onApplicationExit(Application application) {
    }

    @Override
    public void onApplicationDestroy(Application application) {
    }

    @Override
    public boolean serve(Context context, String operation, Bundle params) {
        return false;
    }

    @Override
    public boolean serve(Context context, String operation, Bundle params, ServeCallback callback) {
        return false;
    }
}
