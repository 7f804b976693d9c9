package com.mivaro.mobile.ebuy.snsdk.permission.ui;

import com.mivaro.mobile.ebuy.snsdk.permission.PermissionRequest;

/**
 * 权限说明界面
 */
public interface PermissionUi {

    /**
     * @param isShowSystemDialog true when only the system settings can grant the permission now
     *                           (the UI leads there); false to explain and then ask the system again
     */
    void showRequestPermissionRationale(PermissionRequest request, boolean isShowSystemDialog);
}
