// Stand-in for Cronet (org.chromium.net), see org.chromium.net.CronetEngine:
// the response of a request run over HttpURLConnection.
package org.chromium.net.impl;

import org.chromium.net.UrlResponseInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class UrlResponseInfoImpl extends UrlResponseInfo {
    private final List<String> urlChain;
    private final int statusCode;
    private final String statusText;
    private final Map<String, List<String>> headers;
    private final String connIp;
    private final String tlsVersion;
    private final String cipherSuite;
    private final List<byte[]> peerCertificates;
    private final List<byte[]> localCertificates;
    volatile long receivedByteCount;

    UrlResponseInfoImpl(List<String> urlChain, int statusCode, String statusText, Map<String, List<String>> headers,
                        String connIp, String tlsVersion, String cipherSuite, List<byte[]> peerCertificates,
                        List<byte[]> localCertificates) {
        this.urlChain = new ArrayList<>(urlChain);
        this.statusCode = statusCode;
        this.statusText = statusText;
        this.headers = headers;
        this.connIp = connIp;
        this.tlsVersion = tlsVersion;
        this.cipherSuite = cipherSuite;
        this.peerCertificates = peerCertificates;
        this.localCertificates = localCertificates;
    }

    @Override
    public String getUrl() {
        return urlChain.get(urlChain.size() - 1);
    }

    @Override
    public List<String> getUrlChain() {
        return urlChain;
    }

    @Override
    public int getHttpStatusCode() {
        return statusCode;
    }

    @Override
    public String getHttpStatusText() {
        return statusText;
    }

    @Override
    public Map<String, List<String>> getAllHeaders() {
        return headers;
    }

    /**
     * Always false in this stub, unlike Cronet, which reports whether the response came from its
     * cache.
     */
    @Override
    public boolean wasCached() {
        return false;
    }

    /**
     * This is a fixed value whatever the connection used. Cronet reports the protocol negotiated
     * with the server, or an empty string if none was negotiated.
     */
    @Override
    public String getNegotiatedProtocol() {
        return "http/1.1";
    }

    @Override
    public long getReceivedByteCount() {
        return receivedByteCount;
    }

    @Override
    public String getConnIp() {
        return connIp;
    }

    @Override
    public String getTlsVersion() {
        return tlsVersion;
    }

    @Override
    public String getCipherSuite() {
        return cipherSuite;
    }

    @Override
    public List<byte[]> getPeerCertificates() {
        return peerCertificates;
    }

    @Override
    public List<byte[]> getLocalCertificates() {
        return localCertificates;
    }
}
