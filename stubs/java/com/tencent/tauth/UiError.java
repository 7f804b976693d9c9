// Stand-in for the Tencent QQ Open SDK (com.tencent.tauth), which Maven Central does not serve:
// the error a QQ share reports to its IUiListener.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
