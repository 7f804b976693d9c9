/*
 * Contract for one delegated request: start3 begins it on a connection with a callback,
 * readMoreData pulls body bytes, and cancelAll stops it.
 */
package com.mivaro.maa.cronet;

import com.mivaro.maa.cronet.urlconnection.LegacyHttpConnection;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.chromium.net.UrlRequest;

public interface RequestDelegate {

    void start3(LegacyHttpConnection httpConnection, UrlRequest.Callback urlCallback) throws IOException;

    void readMoreData(ByteBuffer buffer) throws IOException;

    void cancelAll();
}
