// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which Maven Central does not serve:
// a recognition error (the platform recognizer's error code).
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int errorCode;

    public SpeechError(int errorCode) {
        super("speech recognition error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
