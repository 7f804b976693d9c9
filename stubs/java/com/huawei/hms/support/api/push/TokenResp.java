// Stand-in for Huawei Mobile Services push (HMS), which Maven Central does not serve:
// the answer to a token request; ret code 0 means accepted (the token itself comes by broadcast).
package com.huawei.hms.support.api.push;

public class TokenResp {
    private final int retCode;

    public TokenResp(int retCode) {
        this.retCode = retCode;
    }

    public int getRetCode() {
        return retCode;
    }
}
