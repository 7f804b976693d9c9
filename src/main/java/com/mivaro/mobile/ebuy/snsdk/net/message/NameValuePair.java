package com.mivaro.mobile.ebuy.snsdk.net.message;

/**
 * A name/value pair, such as a request parameter.
 */
public interface NameValuePair {

    String getName();

    String getValue();
}
