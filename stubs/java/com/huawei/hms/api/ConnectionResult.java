// Stand-in for Huawei Mobile Services push (HMS), which Maven Central does not serve:
// why a HuaweiApiClient could not connect.
package com.huawei.hms.api;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    /** The HMS Core app is not on the device. */
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
