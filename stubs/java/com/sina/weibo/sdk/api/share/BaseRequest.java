// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which Maven Central does not serve:
// a request handed to the Weibo app; transaction ties its response to it.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
