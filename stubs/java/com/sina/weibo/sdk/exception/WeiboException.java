// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which Maven Central does not serve:
// the error of an authorization or a share.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
