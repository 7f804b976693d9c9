/*
 * Records per-call OkHttp timing and trace data into an HttpInformationEntry. FACTORY, which
 * SNInstrumentation installs on clients, decides per call whether to attach a listener. OkHttp
 * then drives the callbacks in request order, and each one stamps StatUtils.currentTime() into one
 * phase field of the shared entry. Connection events add trace pairs through addTraceRouteOther,
 * and DNS completion is reported separately through StatUtils.reportDns. The entry goes to
 * DataStore.finishEntry when the call ends or fails.
 */
package com.mivaro.statistics.tools;

import com.mivaro.dnscache.SNDnsProcessor;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.data.DataStore;
import com.mivaro.statistics.util.Logger;
import com.mivaro.statistics.util.StatUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class SNEventListener extends EventListener {
    public static final EventListener.Factory FACTORY = new EventListener.Factory() {
        @Override
        public EventListener create(Call call) {
            // Only calls that get a DataStore entry are measured, and that entry is also indexed
            // by call.hashCode() in DataStore.entryMap. Every other call (none gets one while the
            // collection is off) gets NONE, so nothing is recorded by this class.
            HttpInformationEntry entry = DataStore.findEntry(call.request().url().toString());
            if (entry != null) {
                DataStore.entryMap.put(call.hashCode(), entry);
                return new SNEventListener(entry);
            }
            return NONE;
        }
    };

    /**
     * Counts failed connection attempts for this call and numbers the "connFail" trace keys.
     */
    public int connFailed = 0;

    /**
     * The same object is indexed in DataStore.entryMap, and every callback writes into it.
     */
    public final HttpInformationEntry entry;
    /**
     * Stays true unless connectStart runs, so connectionAcquired reports 1 only when the call got
     * a connection without opening a new one.
     */
    public boolean reused = true;

    public SNEventListener(HttpInformationEntry entry) {
        super();
        this.entry = entry;
    }

    private void printEvent(String event) {
    }

    @Override
    public void callStart(Call call) {
        printEvent("callStart");
        entry.setStartTime(StatUtils.currentTime());
        entry.setRequestHostUrl(call.request().url().toString());
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        printEvent("dnsStart");
        // A flag of 0 or below adds no "hdns" trace pair, but the start time is stamped either
        // way.
        int httpDnsFlag = SNDnsProcessor.getHttpDnsFlag(domainName);
        if (httpDnsFlag > 0) {
            entry.addTraceRouteOther("hdns", httpDnsFlag + "");
        }
        entry.setDnsStart(StatUtils.currentTime());
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        printEvent("dnsEnd=" + inetAddressList);
        entry.setDnsEnd(StatUtils.currentTime());
        HttpInformationEntry currEntry = entry;
        // The first resolved address becomes the server IP. With a null or empty list the IP is
        // left as it was, and the DNS report is still sent.
        if (inetAddressList != null && inetAddressList.size() > 0) {
            currEntry.setServerIP(inetAddressList.get(0).getHostAddress());
        }
        StatUtils.reportDns(currEntry);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        printEvent("connectStart: " + inetSocketAddress);
        // Opening a new connection marks this call as not reusing one.
        reused = false;
        entry.setConnectStart(StatUtils.currentTime());
    }

    @Override
    public void secureConnectStart(Call call) {
        printEvent("secureConnectStart");
        entry.setSecureConnStart(StatUtils.currentTime());
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        printEvent("secureConnectEnd");
        entry.setSecureConnEnd(StatUtils.currentTime());
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        printEvent("connectEnd");
        entry.setConnectEnd(StatUtils.currentTime());
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                              Protocol protocol, IOException ioe) {
        printEvent("connectFailed: " + ioe);
        // The pre-increment numbers attempts from 1. Failures 1 to 9 are traced as connFail1 to
        // connFail9, and the tenth and later failures only raise the counter.
        if (++connFailed < 10) {
            // Any error while reading the address is swallowed, so the failure callback still
            // reaches super.
            try {
                entry.addTraceRouteOther("connFail" + connFailed,
                        inetSocketAddress.getAddress().getHostAddress());
            } catch (Throwable e) {
            }
        }
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        printEvent("connectionAcquired");
        super.connectionAcquired(call, connection);
        try {
            // Both keys share one try block. If the socket or address lookup throws, "reused" is
            // already recorded but "connIp" is not.
            entry.addTraceRouteOther("reused", reused ? 1 : 0);
            entry.addTraceRouteOther("connIp", connection.socket().getInetAddress().getHostAddress());
        } catch (Throwable e) {
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        printEvent("requestHeadersStart");
        entry.setSendStart(StatUtils.currentTime());
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        printEvent("requestHeadersEnd");
        // For a request without a body this ends the send phase. When a body follows,
        // requestBodyEnd overwrites both stamps with later times.
        entry.setSendEnd(StatUtils.currentTime());
        entry.setFirstPkgStart(StatUtils.currentTime());
    }

    @Override
    public void requestBodyStart(Call call) {
        printEvent("requestBodyStart");
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        printEvent("requestBodyEnd");
        entry.setSendEnd(StatUtils.currentTime());
        entry.setFirstPkgStart(StatUtils.currentTime());
    }

    @Override
    public void responseHeadersStart(Call call) {
        printEvent("responseHeadersStart");
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        printEvent("responseHeadersEnd");
        try {
            // The arrival of headers ends the first-packet wait and starts the body phase at the
            // same moment. Any exception here is logged rather than passed into the call.
            entry.setFirstPkgEnd(StatUtils.currentTime());
            entry.setRemainingPkgStart(StatUtils.currentTime());
            entry.setStatusCode(String.valueOf(response.code()));
            entry.addTraceRouteOther("protocol", response.protocol());
            entry.setResponseHead(response.headers().toString());
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        printEvent("responseBodyStart");
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        printEvent("responseBodyEnd");
        entry.setRemainingPkgEnd(StatUtils.currentTime());
        entry.setResponseLength(byteCount);
    }

    @Override
    public void callEnd(Call call) {
        printEvent("callEnd");
        // A successful call finishes the entry with no error.
        DataStore.finishEntry(entry, null);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        printEvent("callFailed");
        // The entry is finished here only when the call was not canceled; otherwise this listener
        // leaves it unfinished.
        if (!call.isCanceled()) {
            DataStore.finishEntry(entry, ioe);
        }
    }
}
