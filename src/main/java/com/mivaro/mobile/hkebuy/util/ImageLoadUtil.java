/*
 * Decides whether images may be loaded, from the app's current network type and the device's image
 * mode setting.
 */
package com.mivaro.mobile.hkebuy.util;

import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.service.system.DeviceInfoService;
import com.mivaro.mobile.service.system.NetConnectService;

public class ImageLoadUtil {

    public static boolean shouldLoadImage() {
        NetConnectService netService = SuningApplication.getInstance().getNetConnectService();
        DeviceInfoService infoService = SuningApplication.getInstance().getDeviceInfoService();
        boolean isForceLoad = netService.getNetworkType() == 2;
        boolean isAllowLoad = (infoService.getImageMode() == 2 || infoService.getImageMode() == 1);

        // Returns false only when the network type is 2 and the image mode is 1 or 2; any other
        // combination allows loading.
        return (!isForceLoad || !isAllowLoad);
    }

}
