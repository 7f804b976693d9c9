// Stand-in for Cronet (org.chromium.net). Maven Central serves org.chromium.net:cronet-api, but the
// app calls a modified Cronet (extra members such as setHttpDNSResolveIPs, getConnIp, getAttemptIps,
// the impl classes maa0006/maa0009/maa0012) that the served API lacks, and no Java engine is served;
// so this stand-in: the API members the app calls, run by an engine over HttpURLConnection:
// the body of a request, read chunk by chunk (getLength -1: of unknown length, sent chunked).
package org.chromium.net;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

public abstract class UploadDataProvider implements Closeable {
    public abstract long getLength() throws IOException;

    public abstract void read(UploadDataSink uploadDataSink, ByteBuffer byteBuffer) throws IOException;

    public abstract void rewind(UploadDataSink uploadDataSink) throws IOException;

    @Override
    public void close() throws IOException {
    }
}
