// Stand-in for Cronet (org.chromium.net), see org.chromium.net.CronetEngine:
// a network error with its Cronet error code and Chromium's internal net error code.
package org.chromium.net.impl;

import org.chromium.net.NetworkException;

public final class maa0009 extends NetworkException {
    private final int errorCode;
    private final int cronetInternalErrorCode;

    public maa0009(String message, int errorCode, int cronetInternalErrorCode) {
        this(message, errorCode, cronetInternalErrorCode, null);
    }

    public maa0009(String message, int errorCode, int cronetInternalErrorCode, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
        this.cronetInternalErrorCode = cronetInternalErrorCode;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public int getCronetInternalErrorCode() {
        return cronetInternalErrorCode;
    }

    @Override
    public boolean immediatelyRetryable() {
        return errorCode == ERROR_NETWORK_CHANGED || errorCode == ERROR_CONNECTION_RESET;
    }
}
