/*
 * Hands both kinds of denial to the service's shouldShowPermissionUi: false for a plain denial
 * (explain, then ask again), true for a permanent one (lead to the settings).
 */
package com.mivaro.mobile.ebuy.snsdk.permission.policy;

import com.mivaro.mobile.ebuy.snsdk.permission.PermissionRequest;
import com.mivaro.mobile.ebuy.snsdk.permission.PermissionService;

/**
 * 拒绝时显示权限说明：可再次请求时说明后再请求，彻底拒绝时引导去设置
 */
public class UIRejectPolicy implements RejectPolicy {

    @Override
    public void onReject(PermissionService service, PermissionRequest request) {
        service.shouldShowPermissionUi(request, false);
    }

    @Override
    public void onRejectCompletely(PermissionService service, PermissionRequest request) {
        service.shouldShowPermissionUi(request, true);
    }
}
