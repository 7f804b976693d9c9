/*
 * Stands in for an HttpURLConnection and times the request it forwards, writing into an
 * HttpInformationEntry. The constructor stamps the URL, trace id and start time, and connect()
 * brackets the connect. The first getResponseCode() or getInputStream() stamps the status and
 * headers, and the returned stream counts body bytes until it ends or is closed. The entry goes to
 * DataStore.finishEntry once, guarded by the finished flag under this object's lock, together with
 * the IOException that ended it or null.
 */
package com.mivaro.statistics.util;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.data.DataStore;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Hands every call to the connection it wraps and records the request into its entry: the connect,
 * the status and headers of the answer, the body's length; the entry is finished at the end of the
 * body, on an error or on disconnect.
 */
public class HttpConnectionWrapper extends HttpURLConnection {

    /**
     * The real connection: every overridden call ends up here, and the recording code only reads
     * from it.
     */
    private final HttpURLConnection conn;
    /**
     * The record this wrapper fills in, which is handed to DataStore.finishEntry at most once.
     */
    private final HttpInformationEntry entry;
    /**
     * Set by the first call that obtains a status, so a later getResponseCode() does not move the
     * timestamps.
     */
    private boolean responseRecorded;
    /**
     * Written only inside finish, under the lock, so that once it is true no second report can
     * happen.
     */
    private boolean finished;

    public HttpConnectionWrapper(HttpURLConnection conn, HttpInformationEntry entry) {
        // The superclass needs a URL, but the overridden getURL() still answers from conn.
        super(conn.getURL());
        this.conn = conn;
        this.entry = entry;
        entry.setRequestHostUrl(conn.getURL().toString());
        // The id that StatUtils.addTraceHeader puts in the snTraceId header, or null if the
        // request does not have one yet.
        entry.traceId = conn.getRequestProperty("snTraceId");
        // The start is taken when the wrapper is made, not when connect() is called.
        entry.setStartTime(StatUtils.currentTime());
    }

    /**
     * Synchronized and guarded by the flag so that end of stream, close, disconnect and errors
     * arriving from different threads report the entry only once; a null error means a normal end.
     */
    private synchronized void finish(IOException error) {
        if (!finished) {
            finished = true;
            DataStore.finishEntry(entry, error);
        }
    }

    /**
     * Returns the exception it was given, so callers can write throw failed(e) and rethrow the
     * original type after the entry has been closed with it.
     */
    private IOException failed(IOException e) {
        finish(e);
        return e;
    }

    /**
     * The first-packet end and the remaining-packet start are both stamped here, because a status
     * arriving is the first sign of the answer; the headers are stored as String.valueOf of the
     * map.
     */
    private synchronized void recordResponse(int code) {
        if (!responseRecorded) {
            responseRecorded = true;
            entry.setFirstPkgEnd(StatUtils.currentTime());
            entry.setRemainingPkgStart(StatUtils.currentTime());
            entry.setStatusCode(String.valueOf(code));
            entry.setResponseHead(String.valueOf(conn.getHeaderFields()));
        }
    }

    @Override
    public void connect() throws IOException {
        // This is stamped before the attempt. connectEnd is set only if conn.connect() returns, so
        // a failed connect leaves it unset and finishes the entry with the error.
        entry.setConnectStart(StatUtils.currentTime());
        try {
            conn.connect();
        } catch (IOException e) {
            throw failed(e);
        }
        entry.setConnectEnd(StatUtils.currentTime());
    }

    @Override
    public int getResponseCode() throws IOException {
        try {
            int code = conn.getResponseCode();
            recordResponse(code);
            return code;
        } catch (IOException e) {
            throw failed(e);
        }
    }

    @Override
    public InputStream getInputStream() throws IOException {
        InputStream in;
        // The stream is fetched first. If conn.getInputStream() throws, the entry ends with that
        // exception, and the status is recorded only if getResponseCode() ran earlier.
        try {
            in = conn.getInputStream();
            recordResponse(conn.getResponseCode());
        } catch (IOException e) {
            throw failed(e);
        }
        return new FilterInputStream(in) {
            private long length;

            @Override
            public int read() throws IOException {
                // Goes through the array read so that counting and end detection live in one
                // place; & 0xff turns a byte such as -1 into 255, so data is never mistaken for
                // the -1 end mark.
                byte[] one = new byte[1];
                return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] buffer, int offset, int count) throws IOException {
                int n;
                try {
                    // FilterInputStream's array read goes to the wrapped stream, not back to this
                    // method, so there is no recursion.
                    n = super.read(buffer, offset, count);
                } catch (IOException e) {
                    throw failed(e);
                }
                // A result of -1 ends the body; a read of 0 bytes adds nothing and does not end
                // it.
                if (n == -1) {
                    ended();
                } else {
                    length += n;
                }
                return n;
            }

            @Override
            public void close() throws IOException {
                // Closing before the end still finishes the entry, with the bytes read so far as
                // the length: a caller that reads 1,000 of 5,000 bytes and then closes records
                // 1,000.
                ended();
                super.close();
            }

            private void ended() {
                // The flag check skips the timestamps once the entry is done, and finish repeats
                // the check under the lock.
                if (!finished) {
                    entry.setRemainingPkgEnd(StatUtils.currentTime());
                    entry.setResponseLength(length);
                    finish(null);
                }
            }
        };
    }

    @Override
    public URL getURL() {
        return conn.getURL();
    }

    @Override
    public void disconnect() {
        // The entry is finished after the real disconnect, with no error and, if the body was
        // never read to its end, with no response length.
        conn.disconnect();
        finish(null);
    }

    /**
     * This and the overrides below forward to conn and record nothing, so bytes read from the
     * error stream and request bodies written to the output stream are not counted here.
     */
    @Override
    public boolean usingProxy() {
        return conn.usingProxy();
    }

    @Override
    public InputStream getErrorStream() {
        return conn.getErrorStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return conn.getOutputStream();
    }

    @Override
    public String getResponseMessage() throws IOException {
        return conn.getResponseMessage();
    }

    @Override
    public String getHeaderField(String name) {
        return conn.getHeaderField(name);
    }

    @Override
    public String getHeaderField(int n) {
        return conn.getHeaderField(n);
    }

    @Override
    public String getHeaderFieldKey(int n) {
        return conn.getHeaderFieldKey(n);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return conn.getHeaderFields();
    }

    @Override
    public String getContentType() {
        return conn.getContentType();
    }

    @Override
    public int getContentLength() {
        return conn.getContentLength();
    }

    @Override
    public String getContentEncoding() {
        return conn.getContentEncoding();
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        conn.setRequestMethod(method);
    }

    @Override
    public String getRequestMethod() {
        return conn.getRequestMethod();
    }

    @Override
    public void setRequestProperty(String key, String value) {
        conn.setRequestProperty(key, value);
    }

    @Override
    public void addRequestProperty(String key, String value) {
        conn.addRequestProperty(key, value);
    }

    @Override
    public String getRequestProperty(String key) {
        return conn.getRequestProperty(key);
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return conn.getRequestProperties();
    }

    @Override
    public void setConnectTimeout(int timeout) {
        conn.setConnectTimeout(timeout);
    }

    @Override
    public int getConnectTimeout() {
        return conn.getConnectTimeout();
    }

    @Override
    public void setReadTimeout(int timeout) {
        conn.setReadTimeout(timeout);
    }

    @Override
    public int getReadTimeout() {
        return conn.getReadTimeout();
    }

    @Override
    public void setDoInput(boolean doInput) {
        conn.setDoInput(doInput);
    }

    @Override
    public boolean getDoInput() {
        return conn.getDoInput();
    }

    @Override
    public void setDoOutput(boolean doOutput) {
        conn.setDoOutput(doOutput);
    }

    @Override
    public boolean getDoOutput() {
        return conn.getDoOutput();
    }

    @Override
    public void setUseCaches(boolean useCaches) {
        conn.setUseCaches(useCaches);
    }

    @Override
    public boolean getUseCaches() {
        return conn.getUseCaches();
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        conn.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return conn.getInstanceFollowRedirects();
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        conn.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setChunkedStreamingMode(int chunkLength) {
        conn.setChunkedStreamingMode(chunkLength);
    }
}
