/*
 * Holds values fixed at construction, and each getter returns its field, so unset fields read as
 * false, 0 or null. The three constructors without a success flag leave success false, which is
 * what makes them failure results.
 */
package com.mivaro.mobile.ebuy.snsdk.net.model;

/**
 * SuningNetResult 的基本实现。成功的结果带数据（及其类型），失败的结果带错误码和错误信息。
 */
public class BasicNetResult implements SuningNetResult {

    private boolean success;
    private int dataType;
    private Object data;
    private int errorCode;
    private String errorMessage;

    public BasicNetResult(boolean success) {
        this.success = success;
    }

    public BasicNetResult(boolean success, Object data) {
        this.success = success;
        this.data = data;
    }

    /**
     * dataType lets a caller see which kind of object data holds before casting it.
     */
    public BasicNetResult(boolean success, int dataType, Object data) {
        this.success = success;
        this.dataType = dataType;
        this.data = data;
    }

    /** A failed result with only a message. */
    public BasicNetResult(String errorMessage) {
        // errorCode stays 0 here, so a 0 code does not mean success; isSuccess is the test.
        this.errorMessage = errorMessage;
    }

    /** A failed result. */
    public BasicNetResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /** A failed result of the given data type. */
    public BasicNetResult(int dataType, int errorCode, String errorMessage) {
        this.dataType = dataType;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public int getDataType() {
        return dataType;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
}
