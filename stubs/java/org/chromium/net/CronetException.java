// Stand-in for Cronet (org.chromium.net). Maven Central serves org.chromium.net:cronet-api, but the
// app calls a modified Cronet (extra members such as setHttpDNSResolveIPs, getConnIp, getAttemptIps,
// the impl classes maa0006/maa0009/maa0012) that the served API lacks, and no Java engine is served;
// so this stand-in: the API members the app calls, run by an engine over HttpURLConnection:
// the error a request fails with.
package org.chromium.net;

import java.io.IOException;

public abstract class CronetException extends IOException {
    protected CronetException(String message, Throwable cause) {
        super(message, cause);
    }
}
