package cronet;

/**
 * Body backed by Cronet reads. A null content type gives a null MediaType, and a length of -1
 * means unknown.
 */
final class CronetResponseBody extends ResponseBody {
    final String contentType;
    final long contentLength;
    final f.e_2 source;

    CronetResponseBody(String contentType, long contentLength, f.e_2 source) {
        this.contentType = contentType;
        this.contentLength = contentLength;
        this.source = source;
    }

    @Override public long contentLength() {
        return contentLength;
    }

    @Override public MediaType contentType() {
        return contentType != null ? MediaType.b(contentType) : null;
    }

    @Override public f.e_2 source() {
        return source;
    }
}
