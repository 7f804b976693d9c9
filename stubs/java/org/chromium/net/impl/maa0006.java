// Stand-in for Cronet (org.chromium.net), see org.chromium.net.CronetEngine:
// the metrics of a request (times in milliseconds since the epoch, -1 when unknown).
package org.chromium.net.impl;

import org.chromium.net.RequestFinishedInfo;

import java.util.Date;

/**
 * Holds one request's phase times as milliseconds since the epoch and turns each into a Date, null
 * for -1. Total time is requestEnd minus requestStart, null when either is -1 (1000 and 1250 give
 * 250). The byte counts are boxed from primitives, so they are never null.
 */
public final class maa0006 extends RequestFinishedInfo.Metrics {
    private final long requestStart, dnsStart, dnsEnd, connectStart, connectEnd, sslStart, sslEnd, sendingStart,
            sendingEnd, pushStart, pushEnd, responseStart, requestEnd;
    private final boolean socketReused;
    private final long sentByteCount, receivedByteCount;

    public maa0006(long requestStart, long dnsStart, long dnsEnd, long connectStart, long connectEnd, long sslStart,
                   long sslEnd, long sendingStart, long sendingEnd, long pushStart, long pushEnd, long responseStart,
                   long requestEnd, boolean socketReused, long sentByteCount, long receivedByteCount) {
        this.requestStart = requestStart;
        this.dnsStart = dnsStart;
        this.dnsEnd = dnsEnd;
        this.connectStart = connectStart;
        this.connectEnd = connectEnd;
        this.sslStart = sslStart;
        this.sslEnd = sslEnd;
        this.sendingStart = sendingStart;
        this.sendingEnd = sendingEnd;
        this.pushStart = pushStart;
        this.pushEnd = pushEnd;
        this.responseStart = responseStart;
        this.requestEnd = requestEnd;
        this.socketReused = socketReused;
        this.sentByteCount = sentByteCount;
        this.receivedByteCount = receivedByteCount;
    }

    private static Date date(long ms) {
        return ms == -1 ? null : new Date(ms);
    }

    @Override
    public Date getRequestStart() {
        return date(requestStart);
    }

    @Override
    public Date getDnsStart() {
        return date(dnsStart);
    }

    @Override
    public Date getDnsEnd() {
        return date(dnsEnd);
    }

    @Override
    public Date getConnectStart() {
        return date(connectStart);
    }

    @Override
    public Date getConnectEnd() {
        return date(connectEnd);
    }

    @Override
    public Date getSslStart() {
        return date(sslStart);
    }

    @Override
    public Date getSslEnd() {
        return date(sslEnd);
    }

    @Override
    public Date getSendingStart() {
        return date(sendingStart);
    }

    @Override
    public Date getSendingEnd() {
        return date(sendingEnd);
    }

    @Override
    public Date getPushStart() {
        return date(pushStart);
    }

    @Override
    public Date getPushEnd() {
        return date(pushEnd);
    }

    @Override
    public Date getResponseStart() {
        return date(responseStart);
    }

    @Override
    public Date getRequestEnd() {
        return date(requestEnd);
    }

    @Override
    public boolean getSocketReused() {
        return socketReused;
    }

    @Override
    public Long getTotalTimeMs() {
        return requestStart == -1 || requestEnd == -1 ? null : requestEnd - requestStart;
    }

    @Override
    public Long getSentByteCount() {
        return sentByteCount;
    }

    @Override
    public Long getReceivedByteCount() {
        return receivedByteCount;
    }
}
