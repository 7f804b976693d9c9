/*
 * Runs one logical request as up to maxSeqNo Cronet requests started one after another, each
 * tagged with its sequence number and given the cname/ip table, and passes the callbacks of a
 * single winning request on to userCallback. A new request starts from startRequest, which runs on
 * the first call from start3, when the n0 subclass's a() callback fires (only with
 * MAAGlobal.mrTriggerSlow), or when retryReason finds a reason on a failure or a 5xx response. The
 * first callback that is not retried claims bestRequest in selectBestRequest, which cancels the
 * others and stops the n0 instance. A static cache shared by all delegates remembers the cname and
 * ip of the last 2xx connection for each set of cnames, and initData moves that ip to the front of
 * its cname's row. currentSeqNo, bestRequest, cancelled and metrics are shared between the
 * starting thread and the callbacks.
 */
package com.mivaro.maa.cronet;

import android.text.TextUtils;
import android.util.Pair;

import com.mivaro.maa.GlobalContext;
import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.log.AppLogger;
import com.mivaro.maa.config.ConfigManager2;
import com.mivaro.maa.cronet.urlconnection.LegacyHttpConnection;
import com.mivaro.maa.util.DeviceInfo;

import cronet.b0;
import cronet.e0;
import e.m0.g.f_2;
import cronet.n0;
import cronet.o;
import cronet.p;
import cronet.v0;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.chromium.net.CronetEngine;
import org.chromium.net.CronetException;
import org.chromium.net.ExperimentalUrlRequest;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

/**
 * Runs one request as several sequential CronetRequests over the resolved cname ips
 * and forwards the callbacks of the first one that answers.
 */
public final class CronetMultiRequestDelegate implements RequestDelegate {

    private static final String TAG = "CronetMRDelegate";
    private static final Map<String, String> lastSucIpCache = new ConcurrentHashMap<>();
    private final CronetEngine cronetEngine;
    private LegacyHttpConnection httpConnection;

    /**
     * start request by seqNo: 1, 2, (0 is a dummy seqNo)
     */
    private volatile int currentSeqNo = 0;
    /**
     * max start request times
     */
    private int maxSeqNo = 1;

    /**
     * Read from MAAGlobal once, at construction. It is used in milliseconds both as the n0 delay
     * and inside retryReason's time window.
     */
    private final int delayInterval = MAAGlobal.mrDelayInterval;

    /**
     * Maps each MultiRequestCallback to the CronetRequest it drives. It is used to cancel the
     * losing requests and to find the winner's UrlRequest in readMoreData.
     */
    public final Map<UrlRequest.Callback, CronetRequest> activeRequests = new ConcurrentHashMap<UrlRequest.Callback, CronetRequest>();
    /**
     * request and timeoutConfig are read only when requestType is 1; they are set from outside
     * this class.
     */
    public e0 request = null;
    public b0 timeoutConfig = null;
    public UrlRequest.Callback userCallback = null;
    /**
     * Guards the single assignment of bestRequest in selectBestRequest.
     */
    private final Object lock = new Object();
    /**
     * Once this is set, the callbacks of every other request cancel their own UrlRequest and
     * forward nothing.
     */
    public volatile MultiRequestCallback bestRequest = null;
    /**
     * Set only by an eligible onCanceled. It blocks further starts and any forwarding to
     * userCallback.
     */
    private volatile boolean cancelled = false;

    /**
     * Each row is [cname, ip1, ip2, ...]. initData skips rows shorter than 2 when it builds the
     * cache key and counts the ips.
     */
    private String[][] cnameIps = new String[0][];
    /**
     * Starts as ("","") so that .first and .second are non-null even when no cached success
     * exists.
     */
    private Pair<String, String> lastSucCnameIp = new Pair<>("", "");
    /**
     * Used for the delay passed to each CronetRequest and for retryReason's elapsed-time window.
     */
    private final long startTime = System.currentTimeMillis();
    /**
     * Holds "mrFailN" entries per sequence number, plus "isMC", "connC" and "mrDnsN", all handed
     * to the UrlRequest in reportMetrics.
     */
    private final Map<String, Object> metrics = new ConcurrentHashMap<>();
    private n0 timer = null;
    /**
     * 1: request, 2: http connection
     */
    public int requestType = 0;

    /**
     * Removes this table's cache entry. It is called when request 1 fails with an error. For
     * example, rows [["a","1"],["b","2"]] give the key "a@b". It returns early when initData found
     * no cached pair or the cache is empty.
     */
    private void clearLastSucIpData() {
        try {
            if(TextUtils.isEmpty(lastSucCnameIp.first) || lastSucIpCache.isEmpty()) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            for(int i = 0; i < cnameIps.length; ++i) {
                if (i > 0) sb.append("@");
                sb.append(cnameIps[i][0]);
            }
            lastSucIpCache.remove(sb.toString());
            AppLogger.debug(TAG, "clearLastSucIpData : %s", sb);
        } catch (Exception ignored) {
        }
    }

    /**
     * For example, seqNo 2 gives "mrFail2".
     */
    private static String mrFailKey(int seqNo) {
        return "mrFail" + seqNo;
    }

    /**
     * Does nothing when there is no n0 instance or its c flag is false, so calling it again is
     * harmless. Otherwise it clears c before calling n0.a.
     */
    private void exitTimer() {
        final n0 timer = this.timer;
        if(timer != null) {
            boolean t;
            if (!timer.c) {
                t = false;
            } else {
                timer.c = false;
                t = n0.a(timer);
            }
            if (t) {
                AppLogger.debug(TAG, "timer exit: %s", t);
            }
        }
    }

    /**
     * Synchronized, so concurrent starts do not build two n0 instances. The first call creates the
     * instance; later calls run exitTimer first so that the c check below passes. Any exception is
     * swallowed so that the request path is never broken.
     */
    private synchronized void enterTimer() {
        if(!MAAGlobal.mrTriggerSlow) return;
        try { // never crash for timer
            if(timer == null) {
                final n0 created = timer = new n0() {
                    @Override
                    protected final void a() {
                        super.a();
                        try { // never crash for request
                            // Passes the value of currentSeqNo as it is at firing time, so
                            // startRequest's equality check normally passes. The start is then
                            // stopped only by maxSeqNo, cancelled or bestRequest.
                            startRequest(currentSeqNo);
                        } catch (Exception ignored) {
                        }
                    }
                };
                final long timeout = delayInterval;
                final TimeUnit unit = TimeUnit.MILLISECONDS;
                if (timeout < 0L) {
                    throw new IllegalArgumentException("timeout < 0: " + timeout);
                }
                if (unit == null) {
                    throw new IllegalArgumentException("unit == null");
                }
                // For example, a delayInterval of 300 gives d = 300,000,000 ns. A delayInterval of
                // 0 gives d = 0, so the check below skips n0.a and the n0 callback starts no
                // follow-up request.
                created.d = unit.toNanos(timeout);
            } else {
                // Clears c left set by the previous round. Without this, the check below would
                // throw and swallow the new round.
                exitTimer();
            }
            AppLogger.debug(TAG, "timer enter");
            final n0 current = timer;
            if (current.c) {
                throw new IllegalStateException("Unbalanced enter/exit");
            }
            final long timeoutNanos = current.d;
            if (timeoutNanos != 0L) {
                current.c = true;
                n0.a(current, timeoutNanos);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * @param cnameIps store each cname and ips
     */
    public CronetMultiRequestDelegate(CronetEngine cronetEngine, String[][] cnameIps) {
        this.cronetEngine = cronetEngine;
        // initData assigns reordered rows back into the caller's array, so the array passed in is
        // changed.
        initData(cnameIps);  // init param
    }

    private void initData(String[][] _cnameIps) {
        try {
            // 1 get last suc <cname, ip>
            List<String> cnames = new ArrayList<>();
            for(int i = 0; i < _cnameIps.length; ++i) {
                if(_cnameIps[i].length >= 2) {
                    cnames.add(_cnameIps[i][0]);
                }
            }
            final Pair<String, String> old = getLastSucIp(cnames);
            if(old != null) {
                lastSucCnameIp = new Pair<>(old.first, old.second);
            }

            // 2 insert last suc ip to first of ips
            // 3 value seq max
            int seqMax = 0;
            for(int i = 0; i < _cnameIps.length; ++i) {
                if(_cnameIps[i].length >= 2) {
                    if(TextUtils.equals(lastSucCnameIp.first, _cnameIps[i][0])) {
                        List<String> list = new ArrayList<>(Arrays.asList(_cnameIps[i]));
                        // The cached ip is inserted only when DeviceInfo.shouldPrependIp accepts
                        // it against the row's current ips.
                        if(DeviceInfo.shouldPrependIp(lastSucCnameIp.second, list.subList(1, list.size()))) {
                            list.add(1, lastSucCnameIp.second);
                        }
                        _cnameIps[i] = list.toArray(new String[0]);
                    }
                    seqMax += (_cnameIps[i].length - 1);
                }
            }
            this.cnameIps = _cnameIps;
            maxSeqNo = Math.min(10, Math.max(1, seqMax));
            AppLogger.debug(TAG, "lastSucCnameIp: (%s,%s), seqMax=%d", lastSucCnameIp.first, lastSucCnameIp.second, maxSeqNo);
        } catch (Exception e) {
            AppLogger.debug(TAG, "initData failure", e);
        }
    }

    /**
     * url of the current request, for logging
     */
    private String currentUrl(UrlResponseInfo info) {
        // Prefers the url in the response info, then the one from the request or connection for
        // the current requestType, otherwise "".
        if (info != null) return info.getUrl();
        if (requestType == 1 && request != null) {
            return request.g().toString();
        }
        if (requestType == 2 && httpConnection != null) {
            return httpConnection.getURL().toString();
        }
        return "";
    }

    /**
     * start process for an http connection
     */
    @Override
    public final void start3(LegacyHttpConnection httpConnection, UrlRequest.Callback callback) throws IOException {
        this.httpConnection = httpConnection;
        this.userCallback = callback;
        // Must be set before startRequest, which picks the start path from requestType.
        this.requestType = 2;
        // currentSeqNo is still 0 here, so the check seqNo == currentSeqNo lets the first request
        // start.
        startRequest(0);
    }

    /**
     * seqNo: Sequential number starting from 1,
     * start request by seqNo: 1, 2, (0 is a start call)
     */
    public final void startRequest(int seqNo) throws IOException {
        // for start
        if (currentSeqNo < maxSeqNo && !cancelled && bestRequest == null && seqNo == currentSeqNo) {
            // The guard lets a stale trigger fall through to the exit path. For example, if n0 has
            // started MR2 (currentSeqNo 2) and MR1 then fails and calls startRequest(1), then 1 !=
            // 2 and nothing starts.
            ++currentSeqNo;
            // This placeholder stays unless a failure or an HTTP status of 400 or more overwrites
            // it, or reportMetrics removes it for the winning request.
            metrics.put(mrFailKey(currentSeqNo), "slow");
            // The delay argument is the number of milliseconds since startTime, kept non-negative
            // with Math.abs.
            CronetRequest cr = new CronetRequest(Math.abs(System.currentTimeMillis() - startTime), currentSeqNo, lastSucCnameIp, cnameIps);
            MultiRequestCallback mrc = new MultiRequestCallback(currentSeqNo);
            // Registered before the start so that selectBestRequest can cancel this request even
            // if another one wins at once.
            activeRequests.put(mrc, cr);
            AppLogger.debug(TAG, "Starting MR%d, url:%s", currentSeqNo, currentUrl(null));
            if (requestType == 1) {
                final b0 timeoutConfig = this.timeoutConfig;
                final e0 request2 = this.request;
                final CronetEngine dnsEngine = this.cronetEngine;
                if (!cr.started) {
                    final String url = request2.g().o().toString();
                    UrlRequest.Builder builder = dnsEngine.newUrlRequestBuilder(url, mrc, CronetInstance.dispatcher().a());
                    try {
                        // Annotations are only added for the experimental builder, and any failure
                        // here is swallowed so the request still starts. "delayST" carries
                        // cr.requestId, and "addST" follows MAAGlobal.mrAddDT; both are set only
                        // for requests after the first.
                        if (builder instanceof ExperimentalUrlRequest.Builder) {
                            final String pageRegion = request2.a("snTraceId");
                            final String pageSource = request2.a("sn_page_source");
                            final String cto = request2.a("snTraceType");
                            final Map<String, String> mrExts = new HashMap<>();
                            mrExts.put("mr", ""+cr.seqNo);
                            mrExts.put("hdns", "2");
                            if(!request2.e().equals("GET")) {
                                mrExts.put("method", request2.e());
                            }
                            if (cr.seqNo > 1) {
                                mrExts.put("addST", MAAGlobal.mrAddDT ? "1" : "0");
                                mrExts.put("delayST", cr.requestId + "");
                            }
                            String mMode = ConfigManager2.getInstance().getConfigMode();
                            if(!TextUtils.isEmpty(mMode)) {
                                mrExts.put("cfgMode", mMode);
                            }
                            AppLogger.debug("CronetMR", "ctsdk collect extensions:%s", mrExts);
                            ((ExperimentalUrlRequest.Builder)builder).addRequestAnnotation(p.a(pageRegion, cto, pageSource, mrExts));
                        }
                    } catch (Exception ignored) {
                    }
                    // When f_2.b accepts the method, the request body is attached through v0, and
                    // a form Content-Type is added if the request has none.
                    if (f_2.b(request2.e())) {
                        if (request2.a() != null) {
                            builder.setUploadDataProvider(new v0(request2.a()), CronetInstance.dispatcher().a());
                        }
                        if (request2.a("Content-Type") == null) {
                            builder.addHeader("Content-Type", "application/x-www-form-urlencoded");
                        }
                    }
                    CronetRequest.addHeaders(url, request2.c(), builder, cr.seqNo);
                    if (request2.b().g()) {
                        builder.disableCache();
                    }
                    builder.setHttpMethod(request2.e());
                    final int seqNo_ = cr.seqNo;
                    // Multi-request arguments are set only when the request has a positive seqNo
                    // and at least one ip. Otherwise the request goes out without them and a
                    // warning is logged.
                    if (seqNo_ > 0 && cr.mrIps.length > 0) {
                        final Pair<String, String> multiRequestPair = cr.multiRequestPair;
                        builder.setMultiRequestArgs(multiRequestPair.first, multiRequestPair.second, cr.mrIps, seqNo_);
                    } else {
                        AppLogger.warn("CronetMR", "invalid set mr args!!!");
                    }
                    // Per-request connect, read and write timeouts apply only when the global flag
                    // is on and a timeoutConfig was given.
                    if (MAAGlobal.perReqTimeoutOpen && timeoutConfig != null) {
                        AppLogger.debug("CronetMR", "setTimeout conn: %d, read:%d, write:%d", timeoutConfig.d(), timeoutConfig.x(), timeoutConfig.B());
                        builder.setTimeout(timeoutConfig.d(), timeoutConfig.x(), timeoutConfig.B());
                    }
                    cr.request = builder.build();
                    cr.request.start();
                    // started is set only after start() returns, so a throw from build or start
                    // leaves it false.
                    cr.started = true;
                }
            } else if (requestType == 2) {
                cr.start2(httpConnection, cronetEngine, mrc);
            } else {
                // currentSeqNo has already been increased and its metrics entry written before
                // this throw.
                throw new IOException("unknown startRequest");
            }
            // Each start arms n0 again, so the next request is triggered delayInterval after this
            // one started.
            enterTimer();  // loop exec
            return;
        }

        // for exit
        if(currentSeqNo >= maxSeqNo) {
            AppLogger.warn(TAG, "reach max seq multi request: " + currentSeqNo);
        }
        if(cancelled) {
            AppLogger.debug(TAG, "cancel multi req, stop timer");
        }
        if(bestRequest != null) {
            AppLogger.debug(TAG, "get best multi req, stop timer");
        }
        if(seqNo != currentSeqNo) {
            AppLogger.debug(TAG, "not last seq trigger req, e.g. 1->3");
        }
        exitTimer();
    }

    /**
     * read body data
     * @param buffer body data
     */
    @Override
    public final void readMoreData(final ByteBuffer buffer) throws IOException {
        // Reads asked for before a winner exists are dropped. After that, reads go only to the
        // winning UrlRequest.
        if(null == bestRequest) {
            AppLogger.debug(TAG, "callback dismiss");
            return;
        }
        final CronetRequest r = activeRequests.get(bestRequest);
        if (r == null) throw new IOException("invalid getMoreData state");
        if (r.started) {  // userCallback.onReadCompleted
            r.request.read(buffer);
        }
    }

    @Override
    public final void cancelAll() {
        // Cancels every request. Their onCanceled callbacks then decide which single cancel
        // reaches userCallback.
        if(cancelled) return;
        for (CronetRequest cr : activeRequests.values()) {
            cr.cancel();
        }
    }

    /**
     * compare two ips, ipv6 ones by address
     */
    private static boolean ipMatches(final String first, final String second) {
        // Returns false for an empty input. If either string contains "::", both are parsed, so
        // "2001:db8::1" matches "2001:db8:0:0:0:0:0:1". Full-form strings are compared by text
        // only, ignoring case.
        if (TextUtils.isEmpty(first)) return false;
        if (TextUtils.isEmpty(second)) return false;
        if (first.equalsIgnoreCase(second)) {
            return true;
        } else if (first.contains("::") || second.contains("::")) {
            try {
                if (InetAddress.getByName(first).equals(InetAddress.getByName(second))) {
                    return true;
                }
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /**
     * match cname ips and lastSucCnameIp
     * @return cname of the matching ip
     */
    @SuppressWarnings("UnusedReturnValue")
    private String findCname(final String ip, final boolean sucResponse) {
        try {
            // at first, match last suc ip
            if(ipMatches(ip, lastSucCnameIp.second)) {
                return lastSucCnameIp.first;
            }

            // second, match dns all ips, for fix ipv6 equal
            StringBuilder sb = new StringBuilder();
            String cname = "";
            for(int i = 0; i < cnameIps.length; ++i) {
                final String[] c = cnameIps[i];
                if (i > 0) sb.append("@");
                sb.append(c[0]);
                if(TextUtils.isEmpty(cname)) {
                    for(int j = 1; j < c.length; ++j) {
                        if(ipMatches(ip, c[j])) {
                            cname = c[0];
                            break;
                        }
                    }
                }
            }

            if(sucResponse && !TextUtils.isEmpty(cname)) {
                final String key = sb.toString();
                final String value = cname + "@" + ip;
                // Skips the write when the stored value is already the same, ignoring case.
                if (value.equalsIgnoreCase(lastSucIpCache.get(key))) {  // nothing changed!
                    return cname;
                }
                synchronized (lastSucIpCache) {
                    lastSucIpCache.put(key, value);
                }
                AppLogger.debug(TAG, "setLastSucIpData: map.key=%s, value=%s", key, value);
            }
            return cname;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * @return <cname, ip> of the last successful request, or null
     */
    private static Pair<String, String> getLastSucIp(List<String> cnames) {
        // Returns null unless the cached value splits on "@" into exactly two non-empty parts.
        // ipv6 text contains no "@", so it survives the split.
        try {
            if(cnames.size() == 0) {
                return null;
            }
            StringBuilder key = new StringBuilder();
            for(int i = 0; i < cnames.size(); ++i) {
                if (i > 0) key.append("@");
                key.append(cnames.get(i));
            }
            final String cip = lastSucIpCache.get(key.toString());
            AppLogger.debug(TAG, "getLastSucIpData: %s", cip);
            if(TextUtils.isEmpty(cip)) {
                return null;
            }
            final String[] arr = cip.split("@");
            if(arr.length != 2) {
                return null;
            }
            if(TextUtils.isEmpty(arr[0]) || TextUtils.isEmpty(arr[1])) {
                return null;
            }
            return new Pair<>(arr[0], arr[1]);
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * One instance exists per started request, identified by seqNo. Each callback forwards only if
     * no other request has won and nothing was cancelled; otherwise it logs and, in most
     * callbacks, cancels its own request.
     */
    final public class MultiRequestCallback extends UrlRequest.Callback {
        private int seqNo;
        MultiRequestCallback(int seqNo) {
            this.seqNo = seqNo;
        }

        private void logState(final String msg) {
            // A best seqNo of -1 means no request has won yet.
            AppLogger.debug(TAG, "%s, this seqNo:%d, cur seqNo:%d, best seqNo: %d",
                    msg, seqNo, currentSeqNo, (bestRequest != null) ? bestRequest.seqNo : -1);
        }

        @Override
        public final void onCanceled(UrlRequest r, UrlResponseInfo info) {
            AppLogger.debug(TAG, "MR%d onCanceled, url: %s", seqNo, currentUrl(info));
            // Only the first eligible cancel sets cancelled and reaches userCallback. Cancels of
            // losers triggered by selectBestRequest arrive with a different bestRequest, or with
            // cancelled already set, so they are only logged.
            if ((bestRequest == null || bestRequest == this) && !cancelled) {
                cancelled = true;
                selectBestRequest(r, this);
                userCallback.onCanceled(r, info);
            } else {
                logState("onCanceled");
            }
        }

        @Override
        public final void onFailed(UrlRequest r, UrlResponseInfo info, CronetException error) {
            AppLogger.debug(TAG, "MR%d onFailed, url:%s, exception: %s", seqNo, currentUrl(info), error);
            // Only a failure of request 1 with an error drops the cached ip for this cname set.
            if(error != null && seqNo == 1) {
                clearLastSucIpData();
            }
            // The failure is recorded even for a losing request, so the report can show why each
            // request fell short.
            metrics.put(mrFailKey(seqNo), o.a(error));
            if ((bestRequest == null || bestRequest == this) && !cancelled) {
                // When retryReason returns a reason, this failure is not forwarded; the next
                // request is started instead. If that start throws an IOException, this failure is
                // forwarded and reported after all.
                final String meth = retryReason(seqNo, info != null ? info.getHttpStatusCode() : -1, error);
                if(!TextUtils.isEmpty(meth)) {
                    try {
                        startRequest(seqNo);
                        return;
                    } catch (IOException alsoFailed) {
                        // callback onFailed ExceptionInfo of the last recyclable request.
                        userCallback.onFailed(r, info, error);
                        reportMetrics(r, true);
                    }
                } else {
                    // No retry: this request claims the win, and its failure is forwarded and
                    // reported together with the dns ips.
                    selectBestRequest(r, this);
                    userCallback.onFailed(r, info, error);
                    reportMetrics(r, true);
                }
            } else {
                logState("onFailed");
            }
        }

        @Override
        public final void onReadCompleted(UrlRequest r, UrlResponseInfo info, ByteBuffer byteBuffer) throws Exception {
            if ((bestRequest == null || bestRequest == this) && !cancelled) {
                selectBestRequest(r, this);
                userCallback.onReadCompleted(r, info, byteBuffer);
            } else {
                logState("onReadCompleted");
                r.cancel();
            }
        }

        @Override
        public final void onRedirectReceived(UrlRequest r, UrlResponseInfo info, String s) throws Exception {
            AppLogger.debug(TAG, "MR%d onRedirectReceived", seqNo);
            if ((bestRequest == null || bestRequest == this) && !cancelled) {
                selectBestRequest(r, this);
                userCallback.onRedirectReceived(r, info, s);
            } else {
                logState("onRedirectReceived");
                r.cancel();
            }
        }

        @Override
        public final void onResponseStarted(UrlRequest r, UrlResponseInfo info) throws Exception {
            AppLogger.debug(TAG, "MR%d onResponseStarted: %s, code=%d, connIp=%s", seqNo, currentUrl(info), info.getHttpStatusCode(), info.getConnIp());
            // Statuses of 400 or more are recorded for every request, winner or not.
            if(info.getHttpStatusCode() >= 400) {
                metrics.put(mrFailKey(seqNo), info.getHttpStatusCode());
            }
            if ((bestRequest == null || bestRequest == this) && !cancelled) {
                // Only a 5xx status can produce a reason here, since no error is passed. In that
                // case the next request starts and this response is not forwarded.
                final String meth = retryReason(seqNo, info.getHttpStatusCode(), null);
                if(!TextUtils.isEmpty(meth)) {
                    startRequest(seqNo);
                } else {
                    selectBestRequest(r, this);
                    userCallback.onResponseStarted(r, info);
                }
            } else {
                logState("onResponseStarted");
                r.cancel();
            }
        }

        @Override
        public final void onSucceeded(UrlRequest r, UrlResponseInfo info) {
            AppLogger.debug(TAG, "MR%d onSucceeded, url: %s", seqNo, currentUrl(info));

            if ((bestRequest == null || bestRequest == this) && !cancelled) {
                selectBestRequest(r, this);

                // The status is checked inside the branch, so only the winner updates the ip cache
                // and the metrics.
                final int sc = info.getHttpStatusCode();
                try {  // check onSucceeded in dns
                    @SuppressWarnings("UnnecessaryLocalVariable")
                    final boolean sucResponse = sc / 100 == 2;  // 2xx
                    final String cname = findCname(info.getConnIp(), sucResponse);
                    if (!TextUtils.isEmpty(cname)) {
                        if(!cname.equalsIgnoreCase(cnameIps[0][0])) {
                            // isMC is set to 0 when the connection used a cname other than the
                            // first row's.
                            metrics.put("isMC", 0);
                        }
                        metrics.put("connC", cname);
                    }
                } catch (Exception ignored) {
                }
                userCallback.onSucceeded(r, info);

                // Statuses of 400 or more count as failed, except 403 and 404. For example, 500
                // adds the dns rows to the report, while 404 does not.
                final boolean failed = sc >= 400 && sc != 404 && sc != 403;
                reportMetrics(r, failed);
            } else {
                logState("onSucceeded");
            }
        }

        /**
         * @param failed also report the dns ips of every cname
         */
        private void reportMetrics(final UrlRequest r, boolean failed) {
            logState("handReportMetrics");
            // Removes only this request's "mrFail" entry. Entries from earlier requests stay, so
            // the winner's "slow" placeholder is never reported.
            metrics.remove(mrFailKey(seqNo));
            if(failed) {
                for(int i = 1; i <= cnameIps.length; ++i) {
                    metrics.put("mrDns"+i, ""+ Arrays.asList(cnameIps[i-1]));
                }
            }
            // Passes null when there is nothing to report, otherwise a read-only view of the live
            // map.
            r.handReportReportMetrics(metrics.isEmpty() ? null : Collections.unmodifiableMap(metrics));
        }

        /**
         * Returns "5xx", "certerr", "neterr" or null, and every reason needs seqNo < maxSeqNo.
         * Retries are considered when this is not the latest request, when slow triggering is off,
         * or within max(5000, (seqNo+1)*delayInterval) ms of the start. For example, with a delay
         * of 2000, request 2 gets a 6000 ms window; at 7000 ms, as the latest request with
         * mrTriggerSlow on, it returns null.
         */
        private String retryReason(int seqNo, int httpCode, CronetException error) {
            if (currentSeqNo != seqNo || !MAAGlobal.mrTriggerSlow
                    || System.currentTimeMillis() - startTime < Math.max(5000, (seqNo + 1) * delayInterval)) {  // retry
                // With no network available, no reason is returned, so the failure is forwarded.
                if (!DeviceInfo.isNetworkAvailable(GlobalContext.getContext())) {
                    AppLogger.info(TAG, "network closed");
                } else if (MAAGlobal.mrTrigger5xx && httpCode >= 500 && httpCode < 600 && seqNo < maxSeqNo) {
                    return "5xx";
                } else if (MAAGlobal.mrTriggerCertErr && o.b(error) && seqNo < maxSeqNo) {
                    return "certerr";
                } else if (o.d(error) && seqNo < maxSeqNo) {
                    return "neterr";
                }
            } else {
                AppLogger.debug(TAG, "timer invalid, directly use seq=%d result", seqNo);
            }
            return null;
        }

        @Override
        public final boolean isHandReportMode() {
            return true;
        }
    }

    private void selectBestRequest(final UrlRequest r, final MultiRequestCallback mrc) {
        // This fast path reads the volatile field outside the lock, so a winner that calls again
        // skips locking.
        if (bestRequest == mrc) return;
        synchronized (lock) {
            // Another request already won, so the caller's own request is cancelled.
            if (bestRequest != null) {
                r.cancel();
                return;
            }
            bestRequest = mrc;
            // If the winner came from onCanceled, cancelled is already set and the others are not
            // cancelled again here.
            if (!cancelled) {
                for (CronetRequest cr : activeRequests.values()) {
                    if (cr.request != r) {  // prevent killing myself
                        AppLogger.debug(TAG, "cancelOther sucReq = " + r);
                        cr.cancel();
                    }
                }
            }
            // Stops n0, so no further request is started after a winner exists.
            exitTimer();
        }
    }
}
