/*
 * BasicNetResult implements it with getters that return values fixed at construction.
 */
package com.mivaro.mobile.ebuy.snsdk.net.model;

/**
 * 网络请求任务的结果：成功与否、数据及其类型、错误码与错误信息
 */
public interface SuningNetResult {

    boolean isSuccess();

    Object getData();

    int getDataType();

    int getErrorCode();

    String getErrorMessage();
}
