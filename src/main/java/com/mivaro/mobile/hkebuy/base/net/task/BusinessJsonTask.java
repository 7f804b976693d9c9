package com.mivaro.mobile.hkebuy.base.net.task;

import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ErrorInfo;

/**
 * A named business request of the confirm-order pages; it reports its outcome as BaseNetRequest
 * does, an error of the order service by its code and message.
 */
public abstract class BusinessJsonTask extends BaseNetRequest {

    public BusinessJsonTask(int nameResId) {
        super(nameResId);
    }

    protected void reportError(Cart2ErrorInfo errorInfo) {
        reportCart2Error(errorInfo);
    }
}
