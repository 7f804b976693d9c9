package com.mivaro.mobile.ebuy.snsdk.permission.policy;

import com.mivaro.mobile.ebuy.snsdk.permission.PermissionRequest;
import com.mivaro.mobile.ebuy.snsdk.permission.PermissionService;

/**
 * 权限被拒绝时的处理策略
 */
public interface RejectPolicy {

    /** Denied; the system may ask again. */
    void onReject(PermissionService service, PermissionRequest request);

    /** Denied with "don't ask again". */
    void onRejectCompletely(PermissionService service, PermissionRequest request);
}
