package com.mivaro.statistics.beans;

import com.mivaro.statistics.util.StatUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The record of one HTTP request: its phases' times (ms), the server's answer and its sizes, filled
 * while the request runs (SNEventListener, the connection wrappers, TrafficInterceptor) and sent
 * when it ends (DataStore.finishEntry). Its public fields are the names and values sent.
 */
public class HttpInformationEntry {
    public String sessionId = StatUtils.getSessionId();
    public String requestHostUrl;
    public String traceId;
    public long startTime, endTime;
    public long dnsStart, dnsEnd;
    public String serverIP;
    public long connectStart, connectEnd;
    public long secureConnStart, secureConnEnd;
    public long sendStart, sendEnd;
    public long firstPkgStart, firstPkgEnd;
    public long remainingPkgStart, remainingPkgEnd;
    public String statusCode;
    public String responseHead;
    public long requestLength, responseLength;
    public String errorMessage;
    /** Further facts of the route, such as connIp, reused, protocol, hdns and connFailN. */
    public final Map<String, Object> traceRouteOther = new LinkedHashMap<String, Object>();
    /** Above 0 while the acceleration (MAA) handles the request; -1 when it did not take it. */
    public int maaFast;

    private final boolean addToHttpList;

    /**
     * @param addToHttpList whether the record is sent when it ends
     */
    public HttpInformationEntry(String url, boolean addToHttpList) {
        this.requestHostUrl = url;
        this.addToHttpList = addToHttpList;
    }

    public boolean isAddToHttpList() {
        return addToHttpList;
    }

    public int getMaaFast() {
        return maaFast;
    }

    public void setMaaFast(int maaFast) {
        this.maaFast = maaFast;
    }

    public synchronized void addTraceRouteOther(String key, Object value) {
        traceRouteOther.put(key, value);
    }

    public void setRequestHostUrl(String requestHostUrl) {
        this.requestHostUrl = requestHostUrl;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setDnsStart(long dnsStart) {
        this.dnsStart = dnsStart;
    }

    public void setDnsEnd(long dnsEnd) {
        this.dnsEnd = dnsEnd;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public void setConnectStart(long connectStart) {
        this.connectStart = connectStart;
    }

    public void setConnectEnd(long connectEnd) {
        this.connectEnd = connectEnd;
    }

    public void setSecureConnStart(long secureConnStart) {
        this.secureConnStart = secureConnStart;
    }

    public void setSecureConnEnd(long secureConnEnd) {
        this.secureConnEnd = secureConnEnd;
    }

    public void setSendStart(long sendStart) {
        this.sendStart = sendStart;
    }

    public void setSendEnd(long sendEnd) {
        this.sendEnd = sendEnd;
    }

    public void setFirstPkgStart(long firstPkgStart) {
        this.firstPkgStart = firstPkgStart;
    }

    public void setFirstPkgEnd(long firstPkgEnd) {
        this.firstPkgEnd = firstPkgEnd;
    }

    public void setRemainingPkgStart(long remainingPkgStart) {
        this.remainingPkgStart = remainingPkgStart;
    }

    public void setRemainingPkgEnd(long remainingPkgEnd) {
        this.remainingPkgEnd = remainingPkgEnd;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setResponseHead(String responseHead) {
        this.responseHead = responseHead;
    }

    public void setResponseLength(long responseLength) {
        this.responseLength = responseLength;
    }
}
