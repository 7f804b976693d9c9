package com.jalnolia.umeng.lib;

import com.huawei.hms.api.HuaweiApiClient;

/**
 * Told of the Huawei push client's connection: connected, suspended or failed.
 */
public interface YXPushHWConnectionListener extends HuaweiApiClient.ConnectionCallbacks,
        HuaweiApiClient.OnConnectionFailedListener {
}
