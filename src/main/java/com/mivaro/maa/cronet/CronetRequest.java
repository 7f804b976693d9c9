/*
 * Represents one member of a multi-request: its request id, sequence number, multi-request pair
 * and IP table. start2 starts a Cronet UrlRequest for a LegacyHttpConnection at most once, using
 * the dispatcher's executor, the multi-request arguments and the connection's body, headers,
 * annotations and options. cancel acts only after the request has started. addHeaders copies
 * headers onto a builder, tagging trace ids with the sequence number and merging repeated cookies.
 */
package com.mivaro.maa.cronet;

import android.util.Pair;

import com.mivaro.maa.log.AppLogger;
import com.mivaro.maa.cronet.urlconnection.LegacyHttpConnection;

import cronet.Headers;

import java.io.IOException;

import org.chromium.net.CronetEngine;
import org.chromium.net.UrlRequest;

public final class CronetRequest {

    final long requestId;
    final int seqNo;
    /**
     * Defaults to a pair of empty strings, and the constructor keeps that default when it is given
     * null.
     */
    Pair<String, String> multiRequestPair = new Pair<>("", "");
    final String[][] mrIps;
    /**
     * Guards start2 so a second call does nothing. It is set only after start() has returned.
     */
    boolean started;
    public UrlRequest request;

    public CronetRequest(long requestId, int seqNo, Pair<String, String> multiRequestPair, String[][] mrIps) {
        this.requestId = requestId;
        this.seqNo = seqNo;
        if (multiRequestPair != null) {
            this.multiRequestPair = multiRequestPair;
        }
        this.mrIps = mrIps;
    }

    public final void start2(LegacyHttpConnection connection, CronetEngine engine, UrlRequest.Callback callback) throws IOException {
        if (!started) {
            UrlRequest.Builder builder = engine.newUrlRequestBuilder(
                    connection.getURL().toString(), callback, CronetInstance.dispatcher().getExecutorService());
            // Sets the multi-request arguments only when the sequence number is positive and the
            // IP table is not empty. Otherwise it logs a warning and the request starts without
            // them.
            if (seqNo > 0 && mrIps.length > 0) {
                builder.setMultiRequestArgs(multiRequestPair.first, multiRequestPair.second, mrIps, seqNo);
            } else {
                AppLogger.warn("CronetMR", "invalid set mr args!!!");
            }
            connection.setUploadData(builder, CronetInstance.dispatcher().getExecutorService());
            connection.setRequestFlag(builder, "2");
            connection.addRequestHeaders(builder);
            connection.addRequestAnnotations(builder);
            if (!connection.getUseCaches()) {
                builder.disableCache();
            }
            builder.setHttpMethod(connection.getRequestMethod());
            connection.applyRequestOptions(builder);
            UrlRequest mrRequest = builder.build();
            request = mrRequest;
            mrRequest.start();
            started = true;
        }
    }

    static void addHeaders(String url, Headers headers, UrlRequest.Builder builder, int seqNo) {
        StringBuilder cookie = new StringBuilder();
        StringBuilder cookie2 = new StringBuilder();
        for (int i = 0, size = headers.size(); i < size; i++) {
            String name = headers.name(i);
            String value = headers.value(i);

            // Accept-Encoding is left out of the headers copied to the builder.
            if ("Accept-Encoding".equalsIgnoreCase(name)) {
                continue;
            }

            // later requests of a multi request get their sequence number appended to the trace id
            if ("snTraceId".equalsIgnoreCase(name)) {
                // For example, trace id abc on sequence number 3 becomes abcm3, while sequence
                // numbers 0 and 1 keep the original value.
                if (seqNo > 1) {
                    value += "m" + seqNo;
                }
            }

            if ("hiro_trace_id".equalsIgnoreCase(name)) {
                if (seqNo > 1) {
                    value += "m" + seqNo;
                }
            }

            // Repeated Cookie headers, and likewise Cookie2 headers, are joined with "; " into one
            // header added after the loop. For example, a=1 and b=2 become "a=1; b=2".
            if ("Cookie".equalsIgnoreCase(name)) {
                if (cookie.length() > 0) {
                    cookie.append("; ");
                }
                cookie.append(value);
            } else if ("Cookie2".equalsIgnoreCase(name)) {
                if (cookie2.length() > 0) {
                    cookie2.append("; ");
                }
                cookie2.append(value);
            } else {
                builder.addHeader(name, value);
            }
        }
        if (cookie.length() > 0) {
            builder.addHeader("Cookie", cookie.toString());
        }
        if (cookie2.length() > 0) {
            builder.addHeader("Cookie2", cookie2.toString());
        }

        AppLogger.log("CronetMR", "url:%s, traceId: %s", url, headers.get("snTraceId"));
    }

    public final void cancel() {
        // Does nothing until start2 has built and started the request.
        if (started && request != null) {
            AppLogger.log("CronetMR", "prepare to cancel, seqNo=%d", seqNo);
            request.cancel();
        }
    }
}
