// Stand-in for Cronet (org.chromium.net). Maven Central serves org.chromium.net:cronet-api, but the
// app calls a modified Cronet (extra members such as setHttpDNSResolveIPs, getConnIp, getAttemptIps,
// the impl classes maa0006/maa0009/maa0012) that the served API lacks, and no Java engine is served;
// so this stand-in: the API members the app calls, run by an engine over HttpURLConnection:
// what an UploadDataProvider reports each read or rewind to.
package org.chromium.net;

public abstract class UploadDataSink {
    public abstract void onReadSucceeded(boolean finalChunk);

    public abstract void onReadError(Exception exception);

    public abstract void onRewindSucceeded();

    public abstract void onRewindError(Exception exception);
}
