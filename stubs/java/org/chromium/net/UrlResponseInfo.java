// Stand-in for Cronet (org.chromium.net). Maven Central serves org.chromium.net:cronet-api, but the
// app calls a modified Cronet (extra members such as setHttpDNSResolveIPs, getConnIp, getAttemptIps,
// the impl classes maa0006/maa0009/maa0012) that the served API lacks, and no Java engine is served;
// so this stand-in: the API members the app calls, run by an engine over HttpURLConnection:
// the response of a request (status, headers, protocol, the connected IP and the TLS session).
package org.chromium.net;

import java.util.List;
import java.util.Map;

public abstract class UrlResponseInfo {
    public abstract String getUrl();

    public abstract List<String> getUrlChain();

    public abstract int getHttpStatusCode();

    public abstract String getHttpStatusText();

    public abstract Map<String, List<String>> getAllHeaders();

    public abstract boolean wasCached();

    public abstract String getNegotiatedProtocol();

    public abstract long getReceivedByteCount();

    /** The IP address the request was sent to. */
    public abstract String getConnIp();

    /** "TLS 1.2", "TLS 1.3", ...; null for plain HTTP. */
    public abstract String getTlsVersion();

    /** The Java name of the cipher suite; null for plain HTTP. */
    public abstract String getCipherSuite();

    /** DER-encoded certificates; null for plain HTTP. */
    public abstract List<byte[]> getPeerCertificates();

    public abstract List<byte[]> getLocalCertificates();
}
