/*
 * Exposes a request handle's response body as an InputStream. It refills one reusable 32 KiB
 * direct buffer through readBody whenever the buffer is drained, and counts bytes and end of
 * stream as they are returned. Failures arrive through fail(), which stores the error so the next
 * refill throws it. startUnreadBodyTimer registers the stream with UnreadBodyPool and arms a timer
 * that release() stops; if the timer fires, it cancels the request, closes the stream and may
 * report the unread body.
 */
package cronet;

import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.cronet.CronetInstance;
import com.mivaro.maa.log.AppLogger;
import cronet.internal.Util;
import io.Timeout;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.chromium.net.UrlResponseInfo;

/**
 * Reads the response data of Cronet and exposes it as an InputStream.
 */
final class CronetBodyStream extends InputStream {

    UrlRequestHandle urlRequest;

    /**
     * Set only by fail() here; once it is true, fillBuffer never reads again and rethrows any
     * stored error.
     */
    private boolean responseCompleted;

    private boolean released = false;

    private ByteBuffer buffer;

    private String traceId;

    /**
     * Declared body length. The default -1 means unknown, and close() skips its extra read unless
     * the value is positive.
     */
    long contentLength = -1;

    private long bytesRead = 0;

    private IOException error;

    private boolean endOfStream = false;

    private Timeout unreadTimeout;

    String url;

    public CronetBodyStream(UrlRequestHandle urlRequest) {
        this.urlRequest = urlRequest;
    }

    /**
     * Fills {@link #buffer} with more data from the network. If
     * {@link #responseCompleted} is set when this is called we have all the data in the buffer so
     * don't try to read any more.
     *
     * @throws IOException
     */
    private void fillBuffer() throws IOException {
        // After fail() nothing more is read: a stored error is thrown on every later call,
        // otherwise the read simply finds no data and returns -1.
        if (responseCompleted) {
            if (error != null) {
                AppLogger.warn("CronetIS", "getMoreDataIfNeeded, mResponseDataCompleted, throw " + error);
                throw error;
            }
            return;
        }

        // A refill happens only when the buffer is drained, so a partly read chunk is served
        // before more is requested.
        if (!hasBufferedData()) {
            if (buffer == null) {//初始的时候需要new
                buffer = ByteBuffer.allocateDirect(32 * 1024);
            }

            // Switch to writing mode.
            ((Buffer) buffer).clear();
            // Writes ByteBuffer in #buffer
            urlRequest.readBody(buffer);
            if (error != null) {
                AppLogger.warn("CronetIS", "getMoreDataIfNeeded, getMoreData, throw " + error);
                throw error;
            }

            // fail() nulls the buffer, so a failure during readBody would otherwise make flip
            // throw.
            if (buffer != null) {
                // Switch to reading mode.
                ((Buffer) buffer).flip();
            }
        }
    }

    private boolean hasBufferedData() {
        return buffer != null && buffer.hasRemaining();
    }

    @Override
    public void close() throws IOException {
        // 已读完全部bytes但还没读到流结束时，再读一次，这样native层就会close
        AppLogger.info("CronetIS", "close is, traceid: %s", traceId);
        try {
            // Example: contentLength 1000, bytesRead 1000, endOfStream still false and no error
            // leads to one more read(); an unknown length of -1 or a shortfall skips it.
            if (contentLength > 0 && contentLength <= bytesRead && !endOfStream && null == error) {
                AppLogger.info("CronetIS", "Need to read more one time in order to close in native: "
                        + traceId);
                read();
            }
        } catch (IOException e) {
        }
        // Reached even if the extra read fails, because its IOException is caught and ignored.
        super.close();
    }

    @Override
    public int read() throws IOException {
        fillBuffer();
        if (hasBufferedData()) {
            // Mask to the unsigned byte value.
            int result = buffer.get() & 0xff;
            // The mask keeps the result in 0..255, so byte 0xFF yields 255 rather than -1 and is
            // counted as one byte instead of ending the stream.
            recordRead(result >= 0 ? 1 : -1);
            return result;
        } else {
            return recordRead(-1);
        }
    }

    /**
     * Stores the trace id and url on every call but builds the timer only once, and re-enters it
     * on each call once it exists. A setting of zero or less creates no timer, so a later call
     * tries again. Any exception is swallowed.
     */
    public void startUnreadBodyTimer(long finalReceived, String url, String traceIdstr, String source, String channel, UrlResponseInfo info) {
        try {
            this.traceId = traceIdstr;
            this.url = url;
            if (unreadTimeout == null) {
                final String maaTraceId = traceIdstr == null ? "maa" + System.currentTimeMillis() : traceIdstr;
                final int timeout = MAAGlobal.unReadBodyTimeoutS;
                final long finalStartTime = System.currentTimeMillis();
                if (timeout <= 0) {
                    return;
                }
                final long contentLength = finalReceived;
                AppLogger.info("CronetIS", "unReadBodyTimeout(%d) %s", timeout, url);
                unreadTimeout = new Timeout() {
                    @Override
                    protected final void timedOut() {
                        super.timedOut();
                        AppLogger.info("CronetIS", "unReadBodyTimeout, need close or cancel %s", url);
                        // Read before cancel() is called, so only a request still active when the
                        // timer fired is reported as unread.
                        boolean reqIsReleased = false;
                        if (urlRequest != null) {
                            if (urlRequest.isCanceled() || urlRequest.isDone()) {
                                reqIsReleased = true;
                            }
                            urlRequest.cancel();
                        }
                        UnreadBodyPool.getInstance().removeBody(CronetBodyStream.this, false);
                        Util.closeQuietly(CronetBodyStream.this);
                        if (!reqIsReleased && MAAGlobal.unreadCollect) {
                            AppLogger.info("CronetIS", "unread body exception report:%s", traceIdstr);
                            String errMsg = "timeout after unread body " + timeout + "s";
                            CronetInstance.handReportUnReadRequestFinished(contentLength, finalStartTime,
                                    url, maaTraceId, source, channel, errMsg, info,
                                    Collections.singletonMap("unReadBody", "1"));
                        }
                    }
                };
                // The stream joins the pool only when a timer was actually created.
                unreadTimeout.timeout(timeout, TimeUnit.SECONDS);
                UnreadBodyPool.getInstance().offerBody(this);
            }

            if (unreadTimeout != null) {
                unreadTimeout.enter();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public int read(byte[] bytes, int offset, int length) throws IOException {
        if (offset < 0 || length < 0 || offset + length > bytes.length) {
            throw new IndexOutOfBoundsException();
        }
        if (length == 0) {
            return 0;
        }

        fillBuffer();
        int result = -1;
        if (hasBufferedData()) {
            // Copy at most length bytes.
            result = Math.min(buffer.limit() - buffer.position(), length);
            buffer.get(bytes, offset, result);
        }
        recordRead(result);
        return result;
    }

    /**
     * Acts once, and only after a timer exists; without one, released stays false so a later call
     * can still stop the timer.
     */
    public void release() {
        if (!released && unreadTimeout != null) {
            released = true;
            UnreadBodyPool.getInstance().removeBody(CronetBodyStream.this, true);
            unreadTimeout.exit();
        }
    }

    final void fail(IOException ioException) {
        this.error = ioException;
        this.responseCompleted = true;//用于抛出执行fillBuffer，若不执行抛的可能是EOF
        this.buffer = null;//用于保证hasBufferData返回空
        release();
    }

    /**
     * Returns its argument so callers record and return in one step. A negative value only sets
     * endOfStream and leaves bytesRead unchanged.
     */
    private int recordRead(int amountRead) {
        if (amountRead >= 0) {
            bytesRead += amountRead;
        } else {
            endOfStream = true;
        }
        return amountRead;
    }
}
