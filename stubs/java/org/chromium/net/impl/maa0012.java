// Stand-in for Cronet (org.chromium.net), see org.chromium.net.CronetEngine:
// the report of a finished request; c holds the extra report values (RequestFinishedInfo.getExtReportMap).
package org.chromium.net.impl;

import org.chromium.net.CronetException;
import org.chromium.net.RequestFinishedInfo;
import org.chromium.net.UrlResponseInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Reports a finished request; annotations are copied into a new list, empty for null. getConnIp
 * comes from the response info, null without one, and getAttemptIps wraps that single address. c
 * stays null until assigned.
 */
public final class maa0012 extends RequestFinishedInfo {
    private final String url;
    private final Collection<Object> annotations;
    private final Metrics metrics;
    private final int finishedReason;
    private final UrlResponseInfo responseInfo;
    private final CronetException exception;
    public Map<String, Object> c;

    public maa0012(String url, Collection<?> annotations, Metrics metrics, int finishedReason,
                   UrlResponseInfo responseInfo, CronetException exception) {
        this.url = url;
        this.annotations = annotations == null ? new ArrayList<Object>() : new ArrayList<Object>(annotations);
        this.metrics = metrics;
        this.finishedReason = finishedReason;
        this.responseInfo = responseInfo;
        this.exception = exception;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Collection<Object> getAnnotations() {
        return annotations;
    }

    @Override
    public Metrics getMetrics() {
        return metrics;
    }

    @Override
    public int getFinishedReason() {
        return finishedReason;
    }

    @Override
    public UrlResponseInfo getResponseInfo() {
        return responseInfo;
    }

    @Override
    public CronetException getException() {
        return exception;
    }

    @Override
    public String getConnIp() {
        return responseInfo == null ? null : responseInfo.getConnIp();
    }

    @Override
    public String[] getAttemptIps() {
        String ip = getConnIp();
        return ip == null ? null : new String[]{ip};
    }

    @Override
    public Map<String, Object> getExtReportMap() {
        return c;
    }
}
