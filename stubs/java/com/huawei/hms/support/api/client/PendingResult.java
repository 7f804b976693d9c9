// Stand-in for Huawei Mobile Services push (HMS), which Maven Central does not serve:
// the result of an HMS call; await blocks until it is there.
package com.huawei.hms.support.api.client;

public interface PendingResult<R> {
    R await();
}
