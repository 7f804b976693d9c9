// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which Maven Central does not serve:
// told whether the recognizer could start (code 0) or not (an error code).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
