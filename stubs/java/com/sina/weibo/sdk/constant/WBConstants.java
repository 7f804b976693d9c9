// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which Maven Central does not serve:
// the error codes of the Weibo app's answer to a share.
package com.sina.weibo.sdk.constant;

public class WBConstants {
    public static class ErrorCode {
        public static final int ERR_OK = 0;
        public static final int ERR_CANCEL = 1;
        public static final int ERR_FAIL = 2;
    }
}
