package com.mivaro.mobile.hkebuy.common.net.task;

import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ErrorInfo;

/**
 * A named business request of the confirm-order pages whose outcome is tracked as BaseNetRequest
 * does: getTrackEntity records a success, handlerNetErrorDataInfo a failure.
 */
public abstract class TrackedJsonTask extends BaseNetRequest {

    public TrackedJsonTask(int nameResId) {
        super(nameResId);
    }

    protected void getTrackEntity() {
        reportSuccess();
    }

    protected void handlerNetErrorDataInfo(String code, String message) {
        reportFailure(code, message);
    }

    protected void handlerNetErrorDataInfo(Cart2ErrorInfo errorInfo) {
        reportCart2Error(errorInfo);
    }
}
