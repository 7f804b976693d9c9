/*
 * Reports whether an immediate SA send succeeded and which URL it requested.
 */
package com.mivaro.mobile.statistics;

/**
 * SendResultCallBack 发送成功失败的结果回调
 */
public interface SendResultCallback {

	void sendResultCallback(boolean isSuccess, String requestUrl);
}
