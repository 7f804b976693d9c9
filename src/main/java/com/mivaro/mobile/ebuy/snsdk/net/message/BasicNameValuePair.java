/*
 * Adds nothing to ParcelableNameValuePair apart from this name.
 */
package com.mivaro.mobile.ebuy.snsdk.net.message;

/**
 * 请求参数名值对
 */
public class BasicNameValuePair extends ParcelableNameValuePair {

    public BasicNameValuePair(String name, String value) {
        super(name, value);
    }
}
