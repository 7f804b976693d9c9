/*
 * Builds one process-wide Cronet engine from the MAAGlobal settings and sends every finished
 * request into a monitoring pipeline. initEngine must run first. It creates the internal
 * monitoring listener, applies any stored config, builds the engine with QUIC hints and a cache,
 * and registers one combined listener. That listener calls the caller's MetricListener and then
 * the internal one on the reportES thread. The handReport* methods build finished-request records
 * for redirects, unread responses and failures and push them through the same listener. The
 * internal listener turns each non-canceled request that carries a RequestMeta annotation into a
 * StatRecord, adds it to MonitorStat.records and flushes once the count reaches 20.
 */
package com.mivaro.maa.cronet;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.maa.GlobalContext;
import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.config.ConfigManager2;
import com.mivaro.maa.log.AppLogger;
import com.mivaro.maa.util.DeviceInfo;
import com.mivaro.maa.util.PrefsUtil;
import com.mivaro.maa.stat.MonitorStat;
import com.mivaro.maa.stat.StatRecord;

import cronet.CronetDispatcher;
import cronet.NetErrors;
import cronet.RequestMeta;
import cronet.ResponseFactory;

import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.chromium.net.CronetEngine;
import org.chromium.net.CronetException;
import org.chromium.net.ExperimentalCronetEngine;
import org.chromium.net.NetworkException;
import org.chromium.net.RequestFinishedInfo;
import org.chromium.net.UrlResponseInfo;
import org.chromium.net.impl.maa0006;
import org.chromium.net.impl.maa0009;
import org.chromium.net.impl.maa0012;
import org.json.JSONObject;

public class CronetInstance {
    /**
     * Written only inside the synchronized initEngine. Being volatile lets get() on other threads
     * see the fully built engine without taking a lock.
     */
    private static volatile CronetEngine instance = null;
    /**
     * A single worker thread, so every listener callback and every queued report runs one at a
     * time, in the order it was submitted.
     */
    public static final ExecutorService reportES;
    private static final String TAG = "CronetInstance";
    private static CronetDispatcher dispatcher = new CronetDispatcher();
    /**
     * Set by initMaalistener before gListener exists, because gListener calls it without a null
     * check.
     */
    private static MetricListener selfListener;
    /**
     * Stays null until initEngine runs with a non-null listener. While it is null, every
     * handReport* call drops its record without any error.
     */
    static RequestFinishedInfo.Listener gListener;

    static {
        reportES = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public final Thread newThread(Runnable runnable) {
                Thread t = new Thread(runnable, "MAA Report");
                t.setDaemon(false);
                return t;
            }
        });
    }

    private CronetInstance() {
    }

    public static CronetDispatcher dispatcher() {
        return dispatcher;
    }

    public static CronetEngine get() {
        return instance;
    }

    public static RequestFinishedInfo.Listener getListener() {
        return gListener;
    }

    /**
     * Reports a redirect as a finished request. Only status codes 300 to 399 pass the check, and
     * anything thrown while building or queuing the record is swallowed.
     */
    public static void handReport3xxRequestFinished(long requestId, String handleUrl, String traceId, String ip, String queType, UrlResponseInfo urlResponseInfo, Map<String, String> map) {
        try {
            maa0006 requestMetrics = new maa0006(requestId, -1L, -1L, -1L, -1L, -1L, -1L, -1L, -1L, -1L, -1L, System.currentTimeMillis(), System.currentTimeMillis(), false, 0L, 0L);
            // Integer division picks out the status class: 302 / 100 == 3 is reported, while 299 /
            // 100 == 2 and 404 / 100 == 4 are ignored.
            if (urlResponseInfo != null && urlResponseInfo.getHttpStatusCode() / 100 == 3) {
                maa0012 reportRequest = new maa0012(handleUrl, Collections.singletonList(ResponseFactory.create(traceId, ip, queType)), requestMetrics, 0, urlResponseInfo, null);
                reportRequest.c = (Map<String, Object>) (Map) map;
                handReportRequestFinished(reportRequest);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Reports a failed request for handleUrl with no response info and no maa0006 metrics object,
     * passing type into the maa0009 argument.
     */
    public static void handReportRequestFinished(String handleUrl, String ip, String type) {
        maa0012 reportRequest = new maa0012(handleUrl, Collections.singletonList(ResponseFactory.create(ip, null, null)), null, 1, null, new maa0009(type, 4, -7));
        handReportRequestFinished(reportRequest);
    }

    /**
     * Takes its start time from startAt and its end time from the current clock. It chooses
     * between the response form and the exception form depending on whether a status code was
     * received.
     */
    public static void handReportUnReadRequestFinished(long requestId, long startAt, String handleUrl, String traceId, String ip, String queType, String exceptionName, UrlResponseInfo urlResponseInfo, Map<String, String> map) {
        maa0006 requestMetrics = new maa0006(requestId, -1L, -1L, -1L, -1L, -1L, -1L, -1L, -1L, -1L, -1L, startAt, System.currentTimeMillis(), false, 0L, 0L);
        // A status code of 0 or below, or a null urlResponseInfo, goes to the else branch, which
        // records exceptionName instead.
        if (urlResponseInfo != null && urlResponseInfo.getHttpStatusCode() > 0) {
            maa0012 reportRequest = new maa0012(handleUrl, Collections.singletonList(ResponseFactory.create(traceId, ip, queType)), requestMetrics, 0, urlResponseInfo, null);
            reportRequest.c = (Map<String, Object>) (Map) map;
            handReportRequestFinished(reportRequest);
        } else {
            maa0012 reportRequest = new maa0012(handleUrl, Collections.singletonList(ResponseFactory.create(traceId, ip, queType)), requestMetrics, 1, urlResponseInfo, new maa0009(exceptionName, 4, -7));
            reportRequest.c = (Map<String, Object>) (Map) map;
            handReportRequestFinished(reportRequest);

        }
    }

    /**
     * Idempotent: the first call builds and stores the engine, and later calls return that same
     * engine while ignoring their context and listener. Synchronized so two threads making the
     * first call at once cannot build two engines.
     */
    public static synchronized CronetEngine initEngine(Context context, final MetricListener listener) {
        if (instance == null) {
            // Must run before the listener is registered below, because gListener calls
            // selfListener unconditionally.
            initMaalistener();
            // Runs before the builder is configured, so a stored config is applied before the
            // engine reads its settings.
            readLocalConfig(context.getApplicationContext());

            ExperimentalCronetEngine.Builder builder = new ExperimentalCronetEngine.Builder(context.getApplicationContext())
                    .enableHttp2(MAAGlobal.h2Open)
                    .enableQuic(MAAGlobal.quicOpen)
                    .setNormalMaxConnection(MAAGlobal.cronetAllConnMax, MAAGlobal.cronetGroupConnMax)
                    .setHttpDns(MAAGlobal.httpdns)
                    .setV4PreferOn(MAAGlobal.v4Prefer)
                    .setMultiRequest(MAAGlobal.mrOpen)
                    .setMultiRequestHttp2(MAAGlobal.mrOpen && MAAGlobal.mrH2Open)
                    .setTimeout(MAAGlobal.cronetConnTimeout, MAAGlobal.cronetReadTimeout, MAAGlobal.cronetWriteTimeout);
            initQuicCfg(builder);

            if (MAAGlobal.logFileOpen) {
                // Converts the size from MB to bytes, e.g. 10 becomes 10 * 1024 * 1024 = 10485760.
                builder.initLogFile(context.getExternalFilesDir("maa").getAbsolutePath(), MAAGlobal.logFileSizeMB * 1024 * 1024);
            }

            // The cache size is capped at 1 MiB, which is 1048576 bytes.
            builder.enableHttpCache(0, 1 * 1024 * 1024);

            ExperimentalCronetEngine engine = builder.build();

            // With no caller listener, nothing is registered, so internal monitoring and every
            // handReport* call do nothing.
            if (listener != null) {
                // Runs on reportES and notifies the caller's listener before the internal one.
                gListener = new RequestFinishedInfo.Listener(reportES) {
                    @Override
                    public final void onRequestFinished(RequestFinishedInfo requestFinishedInfo) {
                        listener.onRequestFinished(requestFinishedInfo);
                        selfListener.onRequestFinished(requestFinishedInfo);
                    }
                };
                engine.addRequestFinishedListener(gListener);
            }
            // Set last so that get() never returns an engine whose listener is not yet attached.
            instance = engine;
        }
        return instance;
    }

    private static void initMaalistener() {
        selfListener = new MetricListener() {
            @Override
            public final void onRequestFinished(RequestFinishedInfo requestFinishedInfo) {
                MonitorStat mstat = MonitorStat.getInstance();;
                // Collects data only when monitoring upload is enabled and a global context is
                // available.
                if (MAAGlobal.monitorUpOpen && GlobalContext.getContext() != null) {
                    // Fills the device fields once, the first time deviceId is empty, and reuses
                    // them for every later record.
                    if (TextUtils.isEmpty(mstat.deviceId)) {
                        mstat.userId = GlobalContext.ctUserId;
                        mstat.model = DeviceInfo.getModel(GlobalContext.getContext());
                        mstat.sdkVersion = "2.3.2";
                        mstat.operator = DeviceInfo.getOperator(GlobalContext.getContext());
                        mstat.deviceId = DeviceInfo.getDeviceId(GlobalContext.getContext());
                    }
                    StatRecord record;
                    RequestFinishedInfo.Metrics metrics;
                    // Every append to the shared record list, every counter update and the flush
                    // check happen under this lock, so concurrent callbacks cannot interleave.
                    synchronized (MonitorStat.records) {
                        if (requestFinishedInfo.getFinishedReason() == RequestFinishedInfo.CANCELED) {
                            // 取消的不用采集了
                            AppLogger.log("MonitorManager", "cronet cancel not collect it, %s", requestFinishedInfo.getUrl());
                            return;
                        }

                        // Any exception while building a record is logged and that record is
                        // dropped. Examples are a malformed URL, a non-numeric header or a failed
                        // cast.
                        try {
                            Collection<Object> extras = requestFinishedInfo.getAnnotations();
                            RequestMeta meta = null;
                            // Uses the first RequestMeta found among the annotations. A request
                            // without one is not recorded.
                            for (Object obj : extras) {
                                if (obj instanceof RequestMeta) {
                                    meta = (RequestMeta) obj;
                                    break;
                                }
                            }
                            if (meta == null) {
                                AppLogger.log("MonitorManager", "cronet stat is null, not collect it, " + requestFinishedInfo.getUrl());
                                return;
                            }

                            // Copies the app and device fields from the shared MonitorStat, so
                            // each record holds the values current at the time it is created.
                            record = new StatRecord();
                            // appInfo
                            record.deviceId = mstat.deviceId;
                            record.model = mstat.model;
                            record.sdkVersion = mstat.sdkVersion;
                            record.userId = mstat.userId;
                            record.appName = mstat.appName;
                            record.osVersion = mstat.osVersion;
                            record.appVersion = mstat.appVersion;
                            record.operator = mstat.operator;
                            record.traceId = meta.getTraceId();
                            // urlInfo
                            if (requestFinishedInfo.getUrl().length() > 300) {
                                record.url = requestFinishedInfo.getUrl().substring(0, 300);
                            } else {
                                record.url = requestFinishedInfo.getUrl();
                            }
                            record.url = record.url.replace("|", "%7c");
                            record.requestSource = 1;
                            // Host and protocol come from the cut and escaped URL. If parsing
                            // fails, the MalformedURLException reaches the catch below and the
                            // record is dropped.
                            java.net.URL u = new URL(record.url);
                            record.host = u.getHost();
                            record.protocol = u.getProtocol();

                            metrics = requestFinishedInfo.getMetrics();
                            if (metrics != null) {
                                record.sentBytes = metrics.getSentByteCount();
                                record.receivedBytes = metrics.getReceivedByteCount();
                                // MonitorStat.duration turns each end and start timestamp pair
                                // into a phase time. waitTime runs from the end of sending to the
                                // first response byte, and receiveTime from there to the end of
                                // the request.
                                record.dnsTime = MonitorStat.duration(metrics.getDnsEnd(), metrics.getDnsStart());
                                record.connectTime = MonitorStat.duration(metrics.getConnectEnd(), metrics.getConnectStart());
                                record.sslTime = MonitorStat.duration(metrics.getSslEnd(), metrics.getSslStart());
                                record.waitTime = MonitorStat.duration(metrics.getResponseStart(), metrics.getSendingEnd());
                                record.receiveTime = MonitorStat.duration(metrics.getRequestEnd(), metrics.getResponseStart());
                                record.totalTime = metrics.getTotalTimeMs();
                                record.socketReused = metrics.getSocketReused() ? 1 : 0;
                            }

                            // responseInfo
                            UrlResponseInfo responseInfo = requestFinishedInfo.getResponseInfo();
                            if (null != responseInfo) {
                                record.statusCode = responseInfo.getHttpStatusCode();
                                // Keeps the negotiated protocol only for https URLs. Plain http
                                // gets an empty string.
                                record.negotiatedProtocol = "https".equalsIgnoreCase(u.getProtocol()) ? responseInfo.getNegotiatedProtocol() : "";
                            }

                            Map<String, String> headers = meta.getHeaders();
                            if (null != headers) {
                                // The mr and hdns headers must hold integers. A non-numeric value
                                // throws NumberFormatException and the record is dropped.
                                if (headers.get("mr") != null) {
                                    record.multiRequest = Integer.parseInt(headers.get("mr"));
                                }

                                if (headers.get("hdns") != null) {
                                    record.httpDns = Integer.parseInt(headers.get("hdns"));
                                }
                                if (headers.get("method") != null) {
                                    record.method = headers.get("method");
                                }
                            }

                            // httpDns 1 maps to zdns and 2 maps to sndns. Otherwise the first
                            // system DNS server is used, or an empty string when none is known.
                            record.dnsType = record.httpDns == 1 ? "zdns" : record.httpDns == 2 ? "sndns" : mstat.dnsServers == null ? "" : mstat.dnsServers[0];

                            String connectedIp = requestFinishedInfo.getConnIp();
                            String[] ipAddr = requestFinishedInfo.getAttemptIps();
                            // Each attempted IP goes to attemptIps, and the first non-empty one
                            // also to firstIp. The only exception is the last IP of a succeeded
                            // request, which becomes connectedIp. For [a, b, c], success gives
                            // firstIp=a, attemptIps="a,b", connectedIp=c; failure gives
                            // attemptIps="a,b,c" and no connectedIp. getConnIp is used only when
                            // there is no attempt list.
                            if (ipAddr != null && ipAddr.length > 0) {
                                for (int i = 1; i <= ipAddr.length; i++) {
                                    if (!TextUtils.isEmpty(ipAddr[i - 1])) {
                                        if (i != ipAddr.length || requestFinishedInfo.getFinishedReason() != RequestFinishedInfo.SUCCEEDED) {
                                            if (i == 1) {
                                                record.firstIp = ipAddr[i - 1];
                                            }
                                            if (TextUtils.isEmpty(record.attemptIps)) {
                                                record.attemptIps = ipAddr[i - 1];
                                            } else {
                                                record.attemptIps = record.attemptIps + "," + ipAddr[i - 1];
                                            }
                                        } else {
                                            record.connectedIp = ipAddr[i - 1];
                                        }
                                    } // if not empty
                                }
                            } else if (connectedIp != null) {
                                record.connectedIp = connectedIp;
                            }
                            Map<String, Object> vMap;
                            // A connC value wins when present. Otherwise, for HTTP DNS requests
                            // only, the first entry of the mrDns1 list is used.
                            if ((vMap = requestFinishedInfo.getExtReportMap()) != null) {
                                if (vMap.get("connC") != null) {
                                    record.connDetail = (String) vMap.get("connC");
                                } else {
                                    if (record.httpDns > 0) {
                                        Object obj = vMap.get("mrDns1");
                                        if (obj instanceof List) {
                                            List list = (List) obj;
                                            if (!list.isEmpty()) {
                                                record.connDetail = (String) list.get(0);
                                            }
                                        }
                                    }
                                }
                            }

                            CronetException cne = requestFinishedInfo.getException();
                            if (null != cne) {
                                // Only a NetworkException provides an internal error code. The
                                // exception name always comes from the IOException that NetErrors
                                // maps the Cronet exception to.
                                if (cne instanceof NetworkException) {
                                    record.errorCode = ((NetworkException) (cne)).getCronetInternalErrorCode();
                                }
                                record.exceptionName = NetErrors.toIOException(requestFinishedInfo.getException()).getClass().getSimpleName();
                            }
                            // clientInfo
                            record.networkType = mstat.networkType;
                            record.clientIp = mstat.clientIp;
                            record.clientRegion = mstat.clientRegion;
                            record.clientCity = mstat.clientCity;
                            record.clientLocation = mstat.clientLocation;
                            MonitorStat.records.add(record);
                            MonitorStat.recordCount += 1;
                            AppLogger.log("MonitorManager", "SyncMetricToList traceid:%s; mListSize:%d", record.traceId, MonitorStat.recordCount);
                            // Once 20 or more records have been counted, a flush runs with the
                            // global context, still under the records lock.
                            if (MonitorStat.recordCount >= 20) {
                                mstat.flush(GlobalContext.getContext());
                            }
                        } catch (Exception e) {
                            AppLogger.log("MonitorManager", "SyncMetricToList error:" + e.toString());
                        }
                    }
                }
            }
        };
    }

    /**
     * Adds QUIC host hints and sets the experimental-options JSON, doing nothing when QUIC is off
     * or the domain set is empty. A failure is logged, and any hints already added stay on the
     * builder while the options are not set.
     */
    private static void initQuicCfg(ExperimentalCronetEngine.Builder builder) {
        if (!MAAGlobal.quicOpen) {
            return;
        }

        try {
            Set<String> s = Collections.unmodifiableSet(MAAGlobal.quicDomainSet);
            if (!s.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (String hi : s) {
                    // Skips empty domain entries, so they get neither a hint nor a place in the
                    // whitelist.
                    if (TextUtils.isEmpty(hi)) {
                        continue;
                    }
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(hi);

                    int quicPort = 443;
                    // Every hinted host uses port 443 as both its port and its alternate port.
                    builder.addQuicHint(hi, quicPort, quicPort);
                }
                // For the domains a.com and b.com this builds
                // {"QUIC":{"host_whitelist":"a.com,b.com"}}, which gets more keys below.
                JSONObject quicj = new JSONObject().put("host_whitelist", sb.toString());

                if (MAAGlobal.quicIpPrefer == 1) {
                    quicj.put("quic_resolve_ipv4_first", true);
                }
                String quicversion = MAAGlobal.quicVers;
                if (!TextUtils.isEmpty(quicversion)) {
                    StringBuilder v = new StringBuilder();
                    // quicVers "43,46" becomes "QUIC_VERSION_43,QUIC_VERSION_46". A non-numeric
                    // entry such as " 46" makes Integer.valueOf throw, and control jumps to the
                    // catch before the options are set.
                    String[] vers = quicversion.split(",");
                    for (String aVersion : vers) {
                        if (v.length() > 0) {
                            v.append(",");
                        }
                        v.append("QUIC_VERSION_");
                        v.append(Integer.valueOf(aVersion));
                    }
                    quicj.put("quic_version", v.toString());
                }
                JSONObject j = new JSONObject().put("QUIC", quicj);
                builder.setExperimentalOptions(j.toString());
            }
        } catch (Exception e) {
            AppLogger.log(TAG, "init quic param fail", e);
        }
    }

    /**
     * Applies a stored config only when a stored "config" value exists and at least one of the two
     * switches is on. Any exception is swallowed and the current settings stay as they are.
     */
    private static void readLocalConfig(Context context) {
        try {
            String ip = (String) PrefsUtil.get(context, "config", "");
            if (TextUtils.isEmpty(ip)) {
                return;
            }
            boolean sdUp = (Boolean) PrefsUtil.get(context, "appHttpSwitch", false);
            boolean preDomainUp = (Boolean) PrefsUtil.get(context, "appHttpsSwitch", false);

            if (!sdUp && !preDomainUp) {
                return;
            }

            AppLogger.log(TAG, "try to read local config");
            ConfigManager2.getInstance().apply(ip, preDomainUp, sdUp, true);
        } catch (Exception e) {
        }
    }

    /**
     * Queues the record on gListener's executor, which is reportES, so it is handled in order with
     * the engine's own callbacks. Nothing is queued when no listener is registered.
     */
    public static void handReportRequestFinished(final RequestFinishedInfo reportRequest) {
        RequestFinishedInfo.Listener listener = gListener;
        if (listener != null) {
            listener.getExecutor().execute(new Runnable() {
                @Override
                public final void run() {
                    gListener.onRequestFinished(reportRequest);
                }
            });
        }
    }
}
