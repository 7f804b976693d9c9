// Stand-in for Cronet (org.chromium.net). Maven Central serves org.chromium.net:cronet-api, but the
// app calls a modified Cronet (extra members such as setHttpDNSResolveIPs, getConnIp, getAttemptIps,
// the impl classes maa0006/maa0009/maa0012) that the served API lacks, and no Java engine is served;
// so this stand-in: the API members the app calls, run by an engine over HttpURLConnection.
// HTTP DNS: resolve answers a host's addresses, looked up with the system resolver, followed by
// the kind of resolver that answered as the app's monitor reads it ("2": the app's own).
package org.chromium.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class HttpDnsResolver {
    public static final String RESOLVER_KIND = "2";

    private HttpDnsResolver() {
    }

    public static void init() {
    }

    /** Null when the host cannot be resolved. */
    public static String[] resolve(String host) {
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            String[] result = new String[addresses.length + 1];
            for (int i = 0; i < addresses.length; i++) {
                result[i] = addresses[i].getHostAddress();
            }
            result[addresses.length] = RESOLVER_KIND;
            return result;
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
