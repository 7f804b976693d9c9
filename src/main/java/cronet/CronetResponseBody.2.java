package cronet;

import okio.BufferedSource;

/**
 * contentLength is -1 when the response carried no usable Content-Length.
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

    @Override // cronet.ResponseBody
    public final long contentLength() {
        return this.contentLength;
    }

    @Override // cronet.ResponseBody
    public final MediaType contentType() {
        String str = this.contentType;
        // No Content-Type header gives a null media type.
        if (str == null) {
            return null;
        }
        return MediaType.parse(str);
    }

    @Override // cronet.ResponseBody
    public final BufferedSource source() {
        return this.source;
    }
}
