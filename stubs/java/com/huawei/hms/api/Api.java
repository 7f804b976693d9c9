// Stand-in for Huawei Mobile Services push (HMS), which Maven Central does not serve:
// names an API that a HuaweiApiClient is built with (HuaweiPush.PUSH_API).
package com.huawei.hms.api;

public class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
