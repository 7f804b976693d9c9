package cronet;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/**
 * Body backed by Cronet reads. contentLength is -1 when the response carried no usable
 * Content-Length, and a null content type gives a null MediaType.
 */
final class CronetResponseBody extends ResponseBody {

    final String contentType;

    final long contentLength;
    final BufferedSource source;

    CronetResponseBody(String contentType, long contentLength, BufferedSource source) {
        this.contentType = contentType;
        this.contentLength = contentLength;
        this.source = source;
    }

    @Override // okhttp3.ResponseBody
    public final long contentLength() {
        return this.contentLength;
    }

    @Override // okhttp3.ResponseBody
    public final MediaType contentType() {
        String type = this.contentType;
        // No Content-Type header gives a null media type.
        if (type == null) {
            return null;
        }
        return MediaType.parse(type);
    }

    @Override // okhttp3.ResponseBody
    public final BufferedSource source() {
        return this.source;
    }
}
