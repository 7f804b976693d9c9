/*
 * Turns both kinds of denial straight into a PermissionResult for the request's callback, with no
 * UI. The code is REJECTED or REJECTED_COMPLETELY and the permission is the request's own.
 */
package com.mivaro.mobile.ebuy.snsdk.permission.policy;

import com.mivaro.mobile.ebuy.snsdk.permission.PermissionRequest;
import com.mivaro.mobile.ebuy.snsdk.permission.PermissionResult;
import com.mivaro.mobile.ebuy.snsdk.permission.PermissionService;

/**
 * 拒绝时直接回调请求方
 */
public class CallbackPolicy implements RejectPolicy {

    @Override
    public void onReject(PermissionService service, PermissionRequest request) {
        callBack(request, PermissionResult.REJECTED);
    }

    @Override
    public void onRejectCompletely(PermissionService service, PermissionRequest request) {
        callBack(request, PermissionResult.REJECTED_COMPLETELY);
    }

    /**
     * Does nothing when the request has no callback, so the requester is then told nothing.
     */
    static void callBack(PermissionRequest request, int resultCode) {
        if (request.getCallBack() != null) {
            request.getCallBack().onPermissionResult(new PermissionResult(resultCode, request.getPermission()));
        }
    }
}
