package com.mivaro.detect.service;

/**
 * What the detect server gave this device: its token (empty until Detect.sendDeviceInfo got one).
 */
public class DeviceParams {

    public static volatile String token = "";
}
