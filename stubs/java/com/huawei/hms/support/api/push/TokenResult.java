// Stand-in for Huawei Mobile Services push (HMS), which Maven Central does not serve:
// the result of HuaweiPush.HuaweiPushApi.getToken.
package com.huawei.hms.support.api.push;

public class TokenResult {
    private final TokenResp tokenResp;

    public TokenResult(TokenResp tokenResp) {
        this.tokenResp = tokenResp;
    }

    public TokenResp getTokenRes() {
        return tokenResp;
    }
}
