// Stand-in for the AMap (Gaode) location and search SDK (com.amap.api), which Maven Central does not serve:
// told of each position fix (null when none can be had).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
