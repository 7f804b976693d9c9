/*
 * Feeds an OkHttp-style RequestBody to Cronet's upload API by writing the whole body into memory
 * on the first read, then copying slices of it into each buffer Cronet supplies. getLength reports
 * the body's contentLength until that copy exists and the copy's size afterwards, and rewind moves
 * back to the copy's start so a retried upload sends the same bytes.
 */
package cronet;

import java.io.IOException;
import java.nio.ByteBuffer;

import okio.Buffer;

import org.chromium.net.UploadDataProvider;
import org.chromium.net.UploadDataSink;

public final class UploadBodyProvider extends UploadDataProvider {
    RequestBody source;

    /**
     * Filled on the first read; its position marks how many bytes have been handed to Cronet.
     */
    private ByteBuffer bodyBuffer;

    public UploadBodyProvider(RequestBody requestBody) {
        this.source = requestBody;
    }

    @Override // org.chromium.net.UploadDataProvider
    public final long getLength() throws IOException {
        ByteBuffer byteBuffer = this.bodyBuffer;
        if (byteBuffer != null) {
            return byteBuffer.limit();
        }
        return this.source.contentLength();
    }

    @Override // org.chromium.net.UploadDataProvider
    public final void read(UploadDataSink uploadDataSink, ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer.hasRemaining()) {
            if (this.bodyBuffer == null) {
                Buffer okBuffer = new Buffer();
                this.source.writeTo(okBuffer);
                this.bodyBuffer = ByteBuffer.wrap(okBuffer.readByteArray()).slice();
            }
            // When Cronet's buffer is smaller, the limit is narrowed for the copy and then
            // restored; a 10-byte body read into 4-byte buffers goes out as 4, 4 and 2 bytes.
            if (byteBuffer.remaining() >= this.bodyBuffer.remaining()) {
                byteBuffer.put(this.bodyBuffer);
            } else {
                int oldLimit = this.bodyBuffer.limit();
                this.bodyBuffer.limit(this.bodyBuffer.position() + byteBuffer.remaining());
                byteBuffer.put(this.bodyBuffer);
                this.bodyBuffer.limit(oldLimit);
            }
            // true only for the last chunk of a chunked upload (unknown length); false otherwise.
            uploadDataSink.onReadSucceeded(this.source.contentLength() < 0 && !this.bodyBuffer.hasRemaining());
            return;
        }
        // Cronet must always supply a buffer with room left.
        throw new IllegalStateException("Cronet passed a buffer with no bytes remaining");
    }

    @Override // org.chromium.net.UploadDataProvider
    public final void rewind(UploadDataSink uploadDataSink) throws IOException {
        ByteBuffer byteBuffer = this.bodyBuffer;
        if (byteBuffer != null) {
            // A rewind before the first read has no copy to reset, and the body is written fresh
            // on the next read.
            byteBuffer.position(0);
        }
        uploadDataSink.onRewindSucceeded();
    }
}
